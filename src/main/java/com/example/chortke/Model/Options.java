/*
 * Reads on or off switches from the options table, one method per switch. All three run the same
 * steps: query DbManager.optionsTable for the row whose name column equals a fixed key, read the
 * enable column, and map "On" to true. A missing row, more than one matching row, any other stored
 * text or any exception leaves the result false. Each method closes its cursor in a finally block,
 * so no cursor outlives the call.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.OptionsTable;
import com.example.chortke.Error.ErrorHandeling;

public class Options {

    /**
     * Reads the switch stored under the NODEFACTOR key.
     */
    public boolean isNodeFactorEnable() {
        boolean isNodeFactorEnable = false;
        Cursor cursorNodeFactor = null;
        try {
            // The key is quoted and concatenated into the WHERE text, and no selection arguments
            // are passed, so the key constant must not contain a single quote.
            String selection = OptionsTable.NAME_FILED + "='" + OptionsTable.NODEFACTOR + "'";
            cursorNodeFactor = DbManager.optionsTable.getRecordes(selection, null);
            if (cursorNodeFactor != null) {
                // Exactly one row is required; zero or duplicate rows skip the read and keep the
                // false default.
                if (cursorNodeFactor.getCount() == 1) {
                    if (cursorNodeFactor.moveToFirst()) {
                        do {
                            String nodeFactor = cursorNodeFactor.getString(cursorNodeFactor.getColumnIndex(OptionsTable.ENABLE_FILED));
                            // Any value other than "", "Off" or "On" matches neither branch and
                            // leaves the default false.
                            if (nodeFactor.equals("") || nodeFactor.equals("Off")) {
                                isNodeFactorEnable = false;
                            } else if (nodeFactor.equals("On")) {
                                isNodeFactorEnable = true;
                            }
                        } while (cursorNodeFactor.moveToNext());
                    }
                }
            } else {
                isNodeFactorEnable = false;
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), "Options", "closeDialog");
        } finally {
            // Runs on every path, including after the catch, so the cursor is released even when
            // reading fails.
            if (cursorNodeFactor != null) {
                cursorNodeFactor.close();
            }
        }
        return isNodeFactorEnable;
    }

    /**
     * Same steps as isNodeFactorEnable, for the row under the TAXPAYERS key.
     */
    public boolean isTaxpayersEnable() {
        boolean isTaxpayersEnable = false;
        Cursor cursorTaxpayers = null;
        try {
            String selection = OptionsTable.NAME_FILED + "='" + OptionsTable.TAXPAYERS + "'";
            cursorTaxpayers = DbManager.optionsTable.getRecordes(selection, null);
            if (cursorTaxpayers != null) {
                if (cursorTaxpayers.getCount() == 1) {
                    if (cursorTaxpayers.moveToFirst()) {
                        do {
                            String nodeFactor = cursorTaxpayers.getString(cursorTaxpayers.getColumnIndex(OptionsTable.ENABLE_FILED));
                            if (nodeFactor.equals("") || nodeFactor.equals("Off")) {
                                isTaxpayersEnable = false;
                            } else if (nodeFactor.equals("On")) {
                                isTaxpayersEnable = true;
                            }
                        } while (cursorTaxpayers.moveToNext());
                    }
                }
            } else {
                isTaxpayersEnable = false;
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), "Options", "isTaxpayersEnable");
        } finally {
            if (cursorTaxpayers != null) {
                cursorTaxpayers.close();
            }
        }
        return isTaxpayersEnable;
    }


    /**
     * Same steps as isNodeFactorEnable, for the row under the PRINT key.
     */
    public boolean isPrintEnable() {
        boolean isPrintEnable = false;
        Cursor cursorPrint = null;
        try {
            String selection = OptionsTable.NAME_FILED + "='" + OptionsTable.PRINT + "'";
            cursorPrint = DbManager.optionsTable.getRecordes(selection, null);
            if (cursorPrint != null) {
                if (cursorPrint.getCount() == 1) {
                    if (cursorPrint.moveToFirst()) {
                        do {
                            String nodeFactor = cursorPrint.getString(cursorPrint.getColumnIndex(OptionsTable.ENABLE_FILED));
                            if (nodeFactor.equals("") || nodeFactor.equals("Off")) {
                                isPrintEnable = false;
                            } else if (nodeFactor.equals("On")) {
                                isPrintEnable = true;
                            }
                        } while (cursorPrint.moveToNext());
                    }
                }
            } else {
                isPrintEnable = false;
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), "Options", "isPrintEnable");
        } finally {
            if (cursorPrint != null) {
                cursorPrint.close();
            }
        }
        return isPrintEnable;
    }
}
