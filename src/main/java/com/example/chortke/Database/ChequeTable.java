/*
 * Defines the Cheque table schema and reads and writes cheques as ChequeModel objects. A cheque
 * whose FactorId is null is not tied to any factor: insert stores cheques that way, the
 * without-factor methods list or sum them, and the factorId methods filter on one FactorId value.
 * Every query and insert method reaches the database through the shared DbManager.chequeTable
 * instead of this object, so DbManager.openTables must have run first. Reads go through
 * getRecordes, which returns null for no rows, so an empty match gives an empty list or 0; errors
 * are logged and whatever was gathered is returned.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ChequeModel;

import java.util.ArrayList;

public class ChequeTable extends BaseDbTable {
    public static String ID_FILED = "Id";
    public static String FACTORID_FILED = "FactorId";
    public static String DATE_FILED = "DateCheque";
    public static String MABLAGH_FILED = "Mablagh";
    public static String ACCOUNTOWNER_FILED = "AccountOwner";
    public static String BANKNAME_FILED = "BankName";
    public static String SERIALCHEQUE_FILED = "Serial";
    public static String NAMETABLE = "Cheque";

    public ChequeTable() {
        // The assignment order fixes the column order in the CREATE statement; Mablagh is declared
        // INTEGER and every reader fetches it with getLong.
        super(NAMETABLE, 7);
        culomnFiledsName[0] = ID_FILED;
        culomnFiledsName[1] = FACTORID_FILED;
        culomnFiledsName[2] = DATE_FILED;
        culomnFiledsName[3] = MABLAGH_FILED;
        culomnFiledsName[4] = ACCOUNTOWNER_FILED;
        culomnFiledsName[5] = BANKNAME_FILED;
        culomnFiledsName[6] = SERIALCHEQUE_FILED;
        culomnFiledsType[0] = INT_TYPE + PRIM_KEY + AUTO_INC;
        culomnFiledsType[1] = INT_TYPE;
        culomnFiledsType[2] = TEXT_TYPE;
        culomnFiledsType[3] = INT_TYPE;
        culomnFiledsType[4] = TEXT_TYPE;
        culomnFiledsType[5] = TEXT_TYPE;
        culomnFiledsType[6] = TEXT_TYPE;
    }


    public long sumMablaghChequesWithoutFactor() {
        long sumMablaghCheques = 0;
        Cursor cursorCheques = null;
        try {
            // "FactorId is null" matches cheques not linked to a factor; two such cheques of 1000
            // and 2500 give a sum of 3500, and none gives 0.
            cursorCheques = DbManager.chequeTable.getRecordes(ChequeTable.FACTORID_FILED + " is null", null);
            if (cursorCheques != null) {
                // getCount is positive whenever the cursor is not null, since getRecordes returns
                // null for no rows; moveToFirst places the cursor on the first row for the
                // do-while.
                if (cursorCheques.getCount() > 0 && cursorCheques.moveToFirst()) {
                    do {
                        // The column index is looked up by name on every row; SELECT * brings
                        // every table column, so the name is found.
                        long mablagh = cursorCheques.getLong(cursorCheques.getColumnIndex(ChequeTable.MABLAGH_FILED));
                        sumMablaghCheques += mablagh;
                    } while (cursorCheques.moveToNext());
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sumMablaghChequesWithoutFactor");
        } finally {
            // Closing in finally releases the cursor even after a read error, in which case the
            // sum read so far is returned.
            if (cursorCheques != null) cursorCheques.close();
        }
        return sumMablaghCheques;
    }

    public ArrayList<ChequeModel> getChequesWithoutFactor() {
        ArrayList<ChequeModel> chequeModelList = new ArrayList<>();
        Cursor cursorCheques = null;
        try {
            cursorCheques = DbManager.chequeTable.getRecordes(ChequeTable.FACTORID_FILED + " is null", null);
            if (cursorCheques != null) {
                if (cursorCheques.getCount() > 0 && cursorCheques.moveToFirst()) {
                    do {
                        String date = cursorCheques.getString(cursorCheques.getColumnIndex(ChequeTable.DATE_FILED));
                        String bank = cursorCheques.getString(cursorCheques.getColumnIndex(ChequeTable.BANKNAME_FILED));
                        String accountOwner = cursorCheques.getString(cursorCheques.getColumnIndex(ChequeTable.ACCOUNTOWNER_FILED));
                        String serial = cursorCheques.getString(cursorCheques.getColumnIndex(ChequeTable.SERIALCHEQUE_FILED));
                        long mablagh = cursorCheques.getLong(cursorCheques.getColumnIndex(ChequeTable.MABLAGH_FILED));
                        long id = cursorCheques.getLong(cursorCheques.getColumnIndex(ChequeTable.ID_FILED));
                        // Values go to the six-argument constructor in the order date, bank,
                        // owner, serial, amount, id; FactorId is not read because it is null for
                        // every row of this query.
                        ChequeModel chequeModel = new ChequeModel(date, bank, accountOwner, serial, mablagh, id);
                        chequeModelList.add(chequeModel);
                    } while (cursorCheques.moveToNext());
                }
            }
        } catch (Exception e) {
            // After an error the list keeps the cheques built before it.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getChequesWithoutFactor");
        } finally {
            if (cursorCheques != null) cursorCheques.close();
        }
        return chequeModelList;
    }

    public void insert(ChequeModel chequeModel) {
        try {
            // FactorId is left out, so the new row has a null FactorId and is listed by
            // getChequesWithoutFactor; Id is left to AUTOINCREMENT and the returned row id is
            // discarded.
            ContentValues ChequeContentValues = new ContentValues();
            ChequeContentValues.put(ChequeTable.DATE_FILED, chequeModel.getDateCheque());
            ChequeContentValues.put(ChequeTable.MABLAGH_FILED, chequeModel.getMablagh());
            ChequeContentValues.put(ChequeTable.ACCOUNTOWNER_FILED, chequeModel.getAccountOwner());
            ChequeContentValues.put(ChequeTable.BANKNAME_FILED, chequeModel.getBank());
            ChequeContentValues.put(ChequeTable.SERIALCHEQUE_FILED, chequeModel.getSerial());
            DbManager.chequeTable.insert(ChequeContentValues);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "insert");
        }
    }

    public ArrayList<ChequeModel> getChequesFactor(long factorId) {
        ArrayList<ChequeModel> chequeModelList = new ArrayList<>();
        Cursor cheques = null;
        try {
            // factorId is appended as a number, so factorId 7 gives the filter FactorId=7.
            cheques = DbManager.chequeTable.getRecordes(ChequeTable.FACTORID_FILED + "=" + factorId, null);
            if (cheques != null)
                if (cheques.getCount() > 0 && cheques.moveToFirst()) {
                    do {
                        // Each row gets a fresh model filled through setters; setIdFactor reuses
                        // the argument since every matching row carries that FactorId.
                        ChequeModel chequeModel = new ChequeModel();
                        long chequeId = cheques.getLong(cheques.getColumnIndex(ChequeTable.ID_FILED));
                        chequeModel.setIdCheque(chequeId);
                        chequeModel.setIdFactor(factorId);
                        String date = cheques.getString(cheques.getColumnIndex(ChequeTable.DATE_FILED));
                        chequeModel.setDateCheque(date);
                        long mablagh = cheques.getLong(cheques.getColumnIndex(ChequeTable.MABLAGH_FILED));
                        chequeModel.setMablagh(mablagh);
                        String accountOwner = cheques.getString(cheques.getColumnIndex(ChequeTable.ACCOUNTOWNER_FILED));
                        chequeModel.setAccountOwner(accountOwner);
                        String bank = cheques.getString(cheques.getColumnIndex(ChequeTable.BANKNAME_FILED));
                        chequeModel.setBank(bank);
                        String serial = cheques.getString(cheques.getColumnIndex(ChequeTable.SERIALCHEQUE_FILED));
                        chequeModel.setSerial(serial);

                        chequeModelList.add(chequeModel);
                    } while (cheques.moveToNext());
                }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getChequesFactor");
        } finally {
            if (cheques != null) cheques.close();
        }
        return chequeModelList;
    }

    public long sumMablaghChequesFactor(long factorId) {
        long sumMablghCheqes = 0;
        Cursor cheques = null;
        try {
            // Same filter as getChequesFactor; cheques of 500 and 700 on factor 7 sum to 1200, and
            // a factor with no cheques sums to 0.
            cheques = DbManager.chequeTable.getRecordes(ChequeTable.FACTORID_FILED + "=" + factorId, null);
            if (cheques != null)
                if (cheques.getCount() > 0 && cheques.moveToFirst()) {
                    do {
                        long mablagh = cheques.getLong(cheques.getColumnIndex(ChequeTable.MABLAGH_FILED));
                        sumMablghCheqes += mablagh;
                    } while (cheques.moveToNext());
                }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sumMablaghChequesFactor");
        } finally {
            if (cheques != null) cheques.close();
        }
        return sumMablghCheqes;
    }

    public long getCountChequesFactor(long factorId) {
        long counter = 0;
        Cursor cheques = null;
        try {
            cheques = DbManager.chequeTable.getRecordes(ChequeTable.FACTORID_FILED + "=" + factorId, null);
            if (cheques != null)
                if (cheques.getCount() > 0) {
                    // The count is the cursor's row count, not a COUNT query; a factor without
                    // cheques leaves 0 because getRecordes returns null.
                    counter = cheques.getCount();
                }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getCountChequesFactor");
        } finally {
            if (cheques != null) cheques.close();
        }
        return counter;
    }
}
