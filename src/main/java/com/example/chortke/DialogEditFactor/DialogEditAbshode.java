/*
 * Shows an edit dialog for one stored factor item, recomputes its total live as the user types,
 * and on save writes the edited values back to the temp factor items table. showSale is the public
 * entry point and hands off to the private showDialog, which fills the fields and attaches one
 * text watcher per input plus a save handler. Each watcher calls calculateFinalPrice, which sums
 * the calculate* helpers; these read the EditText fields stored on the instance, and the total is
 * shown through setMablaghKol. The view fields are assigned in showDialog, so the helpers have
 * nothing to read before it runs.
 */
package com.example.chortke.DialogEditFactor;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Calculation;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.ProformaInvoices.FragmentOtherProformaInvoice;
import com.example.chortke.ProformaInvoices.FragmentSaleProformaInvoice;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

public class DialogEditAbshode {

    /**
     * Assigned in showDialog from the current content view; every helper reads its input from
     * these, not from tempFactorItem.
     */
    EditText edtWazn, edtAyar, edtProfit, edtGheymatVahed, edtRebates;
    TextView tvMablaghKol, tvTitleDialog;
    /**
     * Last total computed by a text watcher; the save handler computes its own local total and
     * does not read this field.
     */
    long mablaghKol = 0;

    /**
     * Binds the dialog to the item at position index in factorItems. If
     * fragmentOtherProformaInvoice is null the save refreshes the sale fragment; otherwise the
     * other fragment is refreshed only when fragmentSaleProformaInvoice is null.
     */
    private void showDialog(TempFactorItem tempFactorItem, int index, Dialog dialogEdit,
                            Context context, ArrayList<TempFactorItem> factorItems,
                            FragmentSaleProformaInvoice fragmentSaleProformaInvoice,
                            FragmentOtherProformaInvoice fragmentOtherProformaInvoice, String title) {
        try {
            // setContentView must come first, because findViewById only searches the view inflated
            // by this call.
            dialogEdit.setContentView(R.layout.dialog_edit_abshode_factor);
            EditText edtNameItem = (EditText) dialogEdit.findViewById(R.id.edtNameItem);
            edtWazn = (EditText) dialogEdit.findViewById(R.id.edtWazn);
            edtAyar = (EditText) dialogEdit.findViewById(R.id.edtAyar);
            edtProfit = (EditText) dialogEdit.findViewById(R.id.edtProfit);
            edtGheymatVahed = (EditText) dialogEdit.findViewById(R.id.edtGheymatVahed);
            edtRebates = (EditText) dialogEdit.findViewById(R.id.edtRebates);
            tvMablaghKol = (TextView) dialogEdit.findViewById(R.id.tvMablaghKol);
            tvTitleDialog = (TextView) dialogEdit.findViewById(R.id.tvTitleDialog);
            Button btnSaveEditAbshode = (Button) dialogEdit.findViewById(R.id.btnSaveEditAbshode);

            tvTitleDialog.setText(title);
            edtNameItem.setText(tempFactorItem.getNameItem());
            // Weight is shown with three decimals, e.g. 4.5 shows as 4.500 in an English locale;
            // other default locales can change the separator, which is why the parsers replace "٫"
            // before parsing.
            edtWazn.setText(String.format(Locale.getDefault(), "%.3f", tempFactorItem.getWazn()));
            // A null ayar leaves the field empty, which blocks saving until the user fills it.
            if (tempFactorItem.getAyar() != null) {
                edtAyar.setText(tempFactorItem.getAyar());
            }
            edtProfit.setText(String.format(Locale.getDefault(), "%,.2f", tempFactorItem.getSod()));
            edtGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getPure()));
            edtRebates.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getRebate()));
            // The stored total is shown as is; it is only recomputed once a watched field changes.
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getMablagh()));

            dialogEdit.show();

            // Watchers are attached after the fields are filled, so the initial setText calls do
            // not trigger a recalculation.
            edtWazn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        // A lone "." becomes "0."; that setText re-enters this method with length
                        // 2, so it does not loop, and the cursor is moved back to the end.
                        if (s.length() == 1 && s.toString().equals(".")) {
                            edtWazn.setText("0.");
                            edtWazn.setSelection(edtWazn.getText().length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The cast truncates toward zero, e.g. 1,234,567.9 becomes 1,234,567.
                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            edtProfit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        if (s.length() == 1 && s.toString().equals(".")) {
                            edtProfit.setText("0.");
                            edtProfit.setSelection(edtProfit.getText().length());
                        } else {
                            // Arabic decimal separator to dot
                            StringBuilder newProfit = new StringBuilder(s.toString().replace("٫", "."));
                            ReFormatString reFormat = new ReFormatString();
                            // Stripped text such as "12.5" is what gets parsed; a partial entry
                            // that fails to parse falls to the catch below.
                            newProfit = new StringBuilder(reFormat.removeAllNonDecimalCharacter(newProfit.toString()));
                            try {
                                double newProfitDouble = Double.parseDouble(newProfit.toString());
                                // A profit above 100 clears the field, e.g. typing 1, 0, 5 clears
                                // it on the 5; the cleared text then recomputes the total with
                                // profit 0.
                                if (newProfitDouble > 100) {
                                    edtProfit.setText("");
                                }
                            } catch (NumberFormatException e) {
                                // An incomplete number is left as typed.
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });
            edtAyar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ayar feeds the adjusted price used by profit, tax and gold price, so every
                    // part of the total changes with it.
                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });
            edtGheymatVahed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field skips reformatting; the total is still recomputed, with unit
                    // price 0.
                    if (s.length() != 0) {
                        String originalString = s.toString();

                        long longval;
                        ReFormatString reFormatString = new ReFormatString();
                        originalString = reFormatString.removeAllNonNumericCharacter(originalString);
                        longval = Long.parseLong(originalString);
                        // The watcher removes itself before setText so the reformatted text does
                        // not call this method again, then re-adds itself; e.g. typing 12345 shows
                        // 12,345.
                        edtGheymatVahed.removeTextChangedListener(this);
                        edtGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", longval));
                        // The cursor goes to the end because adding separators changes the text
                        // length.
                        edtGheymatVahed.setSelection(edtGheymatVahed.getText().length());
                        edtGheymatVahed.addTextChangedListener(this);
                    }

                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });
            edtRebates.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() != 0) {
                        String originalString = s.toString();
                        long longval;
                        ReFormatString reFormatString = new ReFormatString();
                        originalString = reFormatString.removeAllNonNumericCharacter(originalString);
                        longval = Long.parseLong(originalString);
                        // Same self-removal as the unit price watcher, so setText does not
                        // re-enter this method.
                        edtRebates.removeTextChangedListener(this);
                        edtRebates.setText(String.format(Locale.getDefault(), "%,d", longval));
                        edtRebates.setSelection(edtRebates.getText().length());
                        edtRebates.addTextChangedListener(this);
                    }
                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            btnSaveEditAbshode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newWazn = edtWazn.getText().toString();
                    String newAyar = edtAyar.getText().toString();
                    String newProfit = edtProfit.getText().toString();
                    String newGheymatVahed = edtGheymatVahed.getText().toString();
                    String newNameItem = edtNameItem.getText().toString();
                    String newRebate = edtRebates.getText().toString();

                    // Weight, ayar, profit and unit price are required; name and rebate may be
                    // empty, and an empty rebate is stored as 0.
                    if (newWazn.equals("") || newAyar.equals("") || newProfit.equals("") || newGheymatVahed.equals(""))
                        Toast.makeText(context, R.string.fillAllFields, Toast.LENGTH_LONG).show();
                    else {
                        ContentValues contentValues = new ContentValues();
                        ReFormatString reFormatString = new ReFormatString();

                        double profit = getProfit();
                        double wazn = getWeight();
                        String ayar = getAyar();
                        // GHEYMATYEKGERAM stores the ayar-adjusted price, truncated to long, while
                        // PURE below stores the raw entered unit price from getMablaghVahed18.
                        long gheymatVahed = (long) getCustomMablagh();
                        long gheymatVahed18 = getMablaghVahed18();
                        // This local shadows the field and is recomputed from the current inputs,
                        // so a total from a watcher that never ran is not needed.
                        long mablaghKol = (long) calculateFinalPrice();
                        long rebate = 0;
                        if (newRebate.length() > 0) {
                            rebate = Long.parseLong(reFormatString.removeAllNonNumericCharacter(newRebate));
                        }
                        contentValues.put(TempFactorItemsTable.SOD_FILED, profit);
                        contentValues.put(TempFactorItemsTable.WAZN_FILED, wazn);
                        contentValues.put(TempFactorItemsTable.AYAR_FILED, ayar);
                        contentValues.put(TempFactorItemsTable.GHEYMATYEKGERAM_FILED, gheymatVahed);
                        contentValues.put(TempFactorItemsTable.NAMEITEM_FILED, newNameItem);
                        contentValues.put(TempFactorItemsTable.MABLAGH_FILED, mablaghKol);
                        contentValues.put(TempFactorItemsTable.PURE_FILED, gheymatVahed18);
                        contentValues.put(TempFactorItemsTable.REBATE_FILED, rebate);

                        // The row is matched by an id clause built from
                        // tempFactorItem.getIdItem().
                        DbManager.tempFactorItemsTable.update(contentValues,
                                TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());
                        dialogEdit.dismiss();

                        //Refresh the list
                        if (fragmentOtherProformaInvoice == null) {
                            //Getting the current edited object to pass it to the arrayList
                            TempFactorItem newTempFactoritem = DbManager.tempFactorItemsTable
                                    .getTempFactorItemById(tempFactorItem.getIdItem());
                            // The row is read back by id and replaces the list entry at index, so
                            // the list shows the values as stored rather than as typed.
                            factorItems.set(index, newTempFactoritem);
                            fragmentSaleProformaInvoice.refreshList();
                            // The sale path also refreshes the price-per-gram spinner; the
                            // other-fragment path does not.
                            fragmentSaleProformaInvoice.refreshSpinnerGheymatHarGeram();
                            Toast.makeText(context, R.string.editSuccessfully, Toast.LENGTH_LONG).show();
                        } else if (fragmentSaleProformaInvoice == null) {
                            //Getting the current edited object to pass it to the arrayList
                            TempFactorItem newTempFactoritem = DbManager.tempFactorItemsTable
                                    .getTempFactorItemById(tempFactorItem.getIdItem());
                            factorItems.set(index, newTempFactoritem);
                            fragmentOtherProformaInvoice.refreshList();
                            Toast.makeText(context, R.string.editSuccessfully, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // This catch only covers building the dialog; watcher and click callbacks run later,
            // outside this try.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialog");
        }
    }

    /**
     * Sale entry point: passes null for the other fragment, so a save refreshes
     * fragmentSaleProformaInvoice and its spinner.
     */
    public void showSale(Dialog dialogEdit, TempFactorItem tempFactorItem, int index,
                         Context context, ArrayList<TempFactorItem> factorItems,
                         FragmentSaleProformaInvoice fragmentSaleProformaInvoice, String title) {
        try {
            showDialog(tempFactorItem, index, dialogEdit, context, factorItems,
                    fragmentSaleProformaInvoice, null, title);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showSale");
        }
    }

    /**
     * Total is ojrat + profit + tax + gold price minus rebate, e.g. 0 + 50,000 + 9,000 + 1,000,000
     * − 20,000 = 1,039,000. If the rebate fails to parse, the sum is returned without the rebate
     * taken off.
     */
    private double calculateFinalPrice() {
        double result = 0;
        try {
            result = calculateOjrat() + calculateProfit() + calculateTax() + calculateGoldPrice();
            String rebateString = edtRebates.getText().toString();
            long rebateLong = 0;
            if (rebateString.length() > 0) {
                ReFormatString reFormatString = new ReFormatString();
                rebateLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebateString));
            }
            result -= rebateLong;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");

        }
        return result;
    }

    /**
     * Always returns 0, so the ojrat term adds nothing to the total and is passed as 0 to every
     * Calculation call.
     */
    private double calculateOjrat() {
        return 0;
    }

    //PROFIT
    private double calculateProfit() {
        // An empty profit field counts as 0; the value goes to calculation.calculateProfit with
        // ojrat, weight and the ayar-adjusted price. A parse failure logs and returns 0.
        double result = 0;
        double profitD = 0;
        try {
            if (!edtProfit.getText().toString().equals("")) {
                String profit = edtProfit.getText().toString();
                // Arabic decimal separator to dot
                profit = profit.replace("٫", ".");
                ReFormatString reFormatString = new ReFormatString();
                profit = reFormatString.removeAllNonDecimalCharacter(profit);
                profitD = Double.parseDouble(profit);
            }

            Calculation calculation = new Calculation();
            double pure = getCustomMablagh();
            result = calculation.calculateProfit(profitD, calculateOjrat(), getWeight(), pure);
            Log.d("test", "calculateProfit:" + result);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfit");
        }
        return result;
    }

    /*ManufacturingGold*/
    private double calculateGoldPrice() {
        double resultMadenGoldPrice = 0;
        try {
            // An empty weight field leaves wazn at 0; the gold price comes from
            // calculation.calculateGoldPrice with the weight and the ayar-adjusted price.
            double pure, wazn = 0;
            pure = getCustomMablagh();

            if (edtWazn.getText().toString().length() != 0) {
                String waznStr = edtWazn.getText().toString().replace("٫", ".");
                ReFormatString reFormatString = new ReFormatString();
                wazn = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(waznStr));
            }

            Calculation calculation = new Calculation();
            resultMadenGoldPrice = calculation.calculateGoldPrice(wazn, pure);
            Log.d("test", "resultMadenGoldPrice:" + resultMadenGoldPrice);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateMadenGold");
        }
        return resultMadenGoldPrice;
    }

    private double calculateTax() {
        double result = 0;
        try {
            // The tax setting is read on each call, so a change to GlobalSettings.globalTax
            // applies at the next recalculation.
            double globalTax = GlobalSettings.globalTax;

            //find the custom price
            Calculation calculation = new Calculation();
            double pure = getCustomMablagh();
            result = calculation.calculateTax(calculateOjrat(), getWeight(), pure, getProfit(),
                    globalTax);
            Log.d("test", "calculateTax:" + result);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTax");
        }
        return result;
    }

    /**
     * Returns the entered unit price scaled by ayar / 750; either field empty counts as 0, so the
     * result is 0.
     */
    private double getCustomMablagh() {
        double pureVahedj = 0;
        try {
            long pure = 0;
            String gheymatVahed;
            if (edtGheymatVahed.getText().toString().length() != 0) {
                gheymatVahed = edtGheymatVahed.getText().toString();
                ReFormatString reFormatString = new ReFormatString();
                gheymatVahed = reFormatString.removeAllNonNumericCharacter(gheymatVahed);
                pure = Long.parseLong(gheymatVahed);
            }
            int ayar = 0;
            if (!edtAyar.getText().toString().equals("")) {
                // A non-integer ayar such as "18.5" throws; the catch logs it and the method
                // returns 0.
                ayar = Integer.parseInt(edtAyar.getText().toString());
            }

            // ayar * pure is computed as a long and turned into a double before the division, so
            // nothing is truncated: 900 × 1,000,000 / 750 = 1,200,000.0, and ayar 750 returns the
            // price unchanged.
            pureVahedj = (double) (ayar * pure) / 750;

            Log.d("test", "getCustomMablagh:" + pureVahedj);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getCustomMablagh");
        }
        return pureVahedj;
    }

    /**
     * Reads the value column of the settings row whose parameter is 'Pure'; it returns "" when no
     * row or more than one row matches, or on error.
     */
    public String getPure() {
        String pure = "";
        try {
            String where = "parameter='Pure'";
            Cursor cursor = DbManager.settingTable.getRecordes(where, null);
            // Only a cursor with exactly one row is read, so the do-while body runs once.
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        pure = cursor.getString(cursor
                                .getColumnIndex("value"));

                    } while (cursor.moveToNext());
                }
            }
            // The cursor is closed whether or not a value was read.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPure");
        }
        return pure;
    }

    /**
     * Shows the total with grouping separators in the default locale.
     */
    private void setMablaghKol(long mablaghKol) {
        try {
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", mablaghKol));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }

    /**
     * Parses the weight the same way calculateGoldPrice does; an empty field or a parse failure
     * gives 0.
     */
    private double getWeight() {
        double wazn = 0;
        try {
            ReFormatString reFormatString = new ReFormatString();
            String waznStr = edtWazn.getText().toString();
            waznStr = waznStr.replace("٫", ".");// Arabic decimal separator to dot
            if (waznStr.length() != 0)
                wazn = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(waznStr));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getWeight");
        }
        return wazn;
    }

    /**
     * Returns the ayar text as typed; the save handler stores it as a string, without the integer
     * parse used in getCustomMablagh.
     */
    private String getAyar() {
        String ayar = "";
        try {
            ayar = edtAyar.getText().toString();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getAyar");
        }
        return ayar;
    }

    private double getProfit() {
        double profit = 0;
        try {
            ReFormatString reFormatString = new ReFormatString();
            String profitString = edtProfit.getText().toString();
            profitString = profitString.replace("٫", ".");// Arabic decimal separator to dot
            if (profitString.length() != 0)
                profit = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(profitString));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getProfit");
        }
        return profit;
    }

    /**
     * Raw unit price as entered, with separators stripped and no ayar scaling, e.g. "1,000,000"
     * gives 1000000.
     */
    private long getMablaghVahed18() {
        long gheymatVahed18 = 0;
        try {
            String gheymatVahed = edtGheymatVahed.getText().toString();
            ReFormatString reFormatString = new ReFormatString();
            if (gheymatVahed.length() != 0)
                gheymatVahed18 = Long.parseLong(reFormatString.removeAllNonNumericCharacter(gheymatVahed));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getMablaghVahed");
        }
        return gheymatVahed18;
    }

    /**
     * Parses the displayed total back to a number by stripping its grouping separators; empty text
     * or a parse failure gives 0.
     */
    private long getMablaghKol() {
        long mablagh = 0;
        try {
            String totalPrice = tvMablaghKol.getText().toString();
            ReFormatString reFormatString = new ReFormatString();
            if (totalPrice.length() != 0)
                mablagh = Long.parseLong(reFormatString.removeAllNonNumericCharacter(totalPrice));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getMablaghKol");
        }
        return mablagh;
    }
}
