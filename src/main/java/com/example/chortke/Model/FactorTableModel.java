/*
 * Represents one factor record as a mutable bean and builds lists of such records from the table
 * reached through DbManager.factorTable. A caller either fills a model through the constructors
 * and setters, or asks a model instance for a list. In that case a query cursor is walked row by
 * row, and each column is copied into a fresh model through its setter. Both list methods request
 * rows ordered by the factor-number column descending and close the cursor in a finally block. On
 * any exception they log the message through ErrorHandeling and return whatever rows were
 * collected before the failure.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

/**
 * Instances serve both as data holders and as entry points for the list queries; the query methods
 * ignore the calling instance's own field values and build new instances for every row.
 */
public class FactorTableModel {
    /**
     * Row key taken from the ID_FILED column by the list methods; left at 0 by the no-argument
     * constructor and by the constructor that starts at customerId.
     */
    private long id;
    private long customerId;
    private long shomarehFactor;
    private long gheymatYekGeram;
    private long rebate;
    /**
     * mablaghKol and mablaghPardakhti are copied as stored; nothing in this class derives one from
     * the other or from rebate.
     */
    private long mablaghKol;
    private long mablaghPardakhti;
    /**
     * Date and time stay as the strings the table returns; no parsing or formatting happens in
     * this class.
     */
    private String dateFactor;
    private String timeFactor;
    /**
     * cash and cheque are filled by both list methods, while money, cardReader and cardByCard
     * change only through their setters and stay 0 on models built from the table.
     */
    private long cash;
    private long cheque;
    /**
     * dateAD is kept separately from dateFactor, and the list methods fill each one from its own
     * column.
     */
    private String dateAD;
    private String uId;
    private String taxId;
    private String statusTaxpayer;
    private String descriptionTaxpayer;
    /**
     * isSendToTaxpayer and sumTax are ints read with getInt, unlike the long amount fields.
     */
    private int isSendToTaxpayer;
    private int sumTax;
    private long money;
    private long cardReader;
    private long cardByCard;

    //for cancellation
    private String uIdCancellation;
    private String taxIdCancellation;
    private String statusCancellation;
    /**
     * Both cancellation ids are filled from their own columns, read through getInt and widened to
     * long by the setters.
     */
    private long idMain;
    private long idCancellation;
    /**
     * dateSend comes from DATE_TIME_SEND and dateCancellation from DATE_TIME_CANCELLAION, so each
     * holds whatever text those columns store.
     */
    private String dateSend;
    private String dateCancellation;
    private String internalNumber;
    /**
     * Filled from the REFERENCE_NUMBER column by getListFactors.
     */
    private String irInno;

    public String getDescriptionCancellation() {
        return descriptionCancellation;
    }

    public void setDescriptionCancellation(String descriptionCancellation) {
        this.descriptionCancellation = descriptionCancellation;
    }

    /**
     * Declared after its accessors but belongs to the cancellation group; both list methods fill
     * it from DESCRIPTION_CANCELLATION_FILED.
     */
    private String descriptionCancellation;

    /**
     * Used by both list methods, which then set each mapped column through a setter; fields they
     * do not map keep Java defaults of 0 or null.
     */
    public FactorTableModel() {
    }

    /**
     * Sets only these eight values; id and all the remaining fields stay 0 or null until their
     * setters are called.
     */
    public FactorTableModel(long customerId, long shomarehFactor, long gheymatYekGeram, long rebate, long mablaghKol, long mablaghPardakhti, String dateFactor, String timeFactor) {
        this.customerId = customerId;
        this.shomarehFactor = shomarehFactor;
        this.gheymatYekGeram = gheymatYekGeram;
        this.rebate = rebate;
        this.mablaghKol = mablaghKol;
        this.mablaghPardakhti = mablaghPardakhti;
        this.dateFactor = dateFactor;
        this.timeFactor = timeFactor;
    }

    /**
     * Same as the eight-value constructor but also sets id; the remaining fields still start at 0
     * or null.
     */
    public FactorTableModel(long id, long customerId, long shomarehFactor, long gheymatYekGeram, long rebate, long mablaghKol, long mablaghPardakhti, String dateFactor, String timeFactor) {
        this.id = id;
        this.customerId = customerId;
        this.shomarehFactor = shomarehFactor;
        this.gheymatYekGeram = gheymatYekGeram;
        this.rebate = rebate;
        this.mablaghKol = mablaghKol;
        this.mablaghPardakhti = mablaghPardakhti;
        this.dateFactor = dateFactor;
        this.timeFactor = timeFactor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getShomarehFactor() {
        return shomarehFactor;
    }

    public void setShomarehFactor(long shomarehFactor) {
        this.shomarehFactor = shomarehFactor;
    }

    public long getGheymatYekGeram() {
        return gheymatYekGeram;
    }

    public void setGheymatYekGeram(long gheymatYekGeram) {
        this.gheymatYekGeram = gheymatYekGeram;
    }

    public long getRebate() {
        return rebate;
    }

    public void setRebate(long rebate) {
        this.rebate = rebate;
    }

    public long getMablaghKol() {
        return mablaghKol;
    }

    public void setMablaghKol(long mablaghKol) {
        this.mablaghKol = mablaghKol;
    }

    public long getMablaghPardakhti() {
        return mablaghPardakhti;
    }

    public void setMablaghPardakhti(long mablaghPardakhti) {
        this.mablaghPardakhti = mablaghPardakhti;
    }

    public String getDateFactor() {
        return dateFactor;
    }

    public void setDateFactor(String dateFactor) {
        this.dateFactor = dateFactor;
    }

    public String getTimeFactor() {
        return timeFactor;
    }

    public void setTimeFactor(String timeFactor) {
        this.timeFactor = timeFactor;
    }

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public long getCheque() {
        return cheque;
    }

    public void setCheque(long cheque) {
        this.cheque = cheque;
    }


    public String getDateAD() {
        return dateAD;
    }

    public void setDateAD(String dateAD) {
        this.dateAD = dateAD;
    }


    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getStatusTaxpayer() {
        return statusTaxpayer;
    }

    public void setStatusTaxpayer(String statusTaxpayer) {
        this.statusTaxpayer = statusTaxpayer;
    }

    public String getDescriptionTaxpayer() {
        return descriptionTaxpayer;
    }

    public void setDescriptionTaxpayer(String descriptionTaxpayer) {
        this.descriptionTaxpayer = descriptionTaxpayer;
    }

    public int getIsSendToTaxpayer() {
        return isSendToTaxpayer;
    }

    public void setIsSendToTaxpayer(int isSendToTaxpayer) {
        this.isSendToTaxpayer = isSendToTaxpayer;
    }

    public int getSumTax() {
        return sumTax;
    }

    public void setSumTax(int sumTax) {
        this.sumTax = sumTax;
    }

    public String getuIdCancellation() {
        return uIdCancellation;
    }

    public void setuIdCancellation(String uIdCancellation) {
        this.uIdCancellation = uIdCancellation;
    }

    public String getTaxIdCancellation() {
        return taxIdCancellation;
    }

    public void setTaxIdCancellation(String taxIdCancellation) {
        this.taxIdCancellation = taxIdCancellation;
    }

    public String getStatusCancellation() {
        return statusCancellation;
    }

    public void setStatusCancellation(String statusCancellation) {
        this.statusCancellation = statusCancellation;
    }

    public long getIdMain() {
        return idMain;
    }

    public void setIdMain(long idMain) {
        this.idMain = idMain;
    }

    public long getIdCancellation() {
        return idCancellation;
    }

    public void setIdCancellation(long idCancellation) {
        this.idCancellation = idCancellation;
    }

    public String getDateSend() {
        return dateSend;
    }

    public void setDateSend(String dateSend) {
        this.dateSend = dateSend;
    }

    public String getDateCancellation() {
        return dateCancellation;
    }

    public void setDateCancellation(String dateCancellation) {
        this.dateCancellation = dateCancellation;
    }

    public String getInternalNumber() {
        return internalNumber;
    }

    public void setInternalNumber(String internalNumber) {
        this.internalNumber = internalNumber;
    }

    public String getIrInno() {
        return irInno;
    }

    public void setIrInno(String irInno) {
        this.irInno = irInno;
    }


    public long getCardByCard() {
        return cardByCard;
    }

    public void setCardByCard(long cardByCard) {
        this.cardByCard = cardByCard;
    }

    public long getCardReader() {
        return cardReader;
    }

    public void setCardReader(long cardReader) {
        this.cardReader = cardReader;
    }
    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }


    /**
     * Passes a null condition to getRecordes and maps each returned row to a model, including
     * irInno from the reference-number column.
     */
    public ArrayList<FactorTableModel> getListFactors() {
        ArrayList<FactorTableModel> factorTableModelArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {

            // The second argument is an order term built from the factor-number column name
            // followed by desc; for example, a column named X gives "X desc".
            cursor = DbManager.factorTable.getRecordes(null, FactorTable.SHOMAREHFACTOR_FILED + " desc");
            // Both checks cover the empty case: a null cursor or zero rows skips the loop, and the
            // empty list is returned.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // A do-while is sound here because moveToFirst already confirmed a current
                    // row; moveToNext returns false after the last row and ends the loop.
                    do {
                        // getColumnIndex returns -1 for a column absent from the result, so every
                        // FactorTable column named below must be present in what getRecordes
                        // selects.
                        long id = cursor.getLong(cursor.getColumnIndex(FactorTable.ID_FILED));
                        long customerId = cursor.getLong(cursor.getColumnIndex(FactorTable.CUSTOMERID_FILED));
                        String date = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_FILED));
                        String time = cursor.getString(cursor.getColumnIndex(FactorTable.TIME_FILED));
                        long shomarehFactor = cursor.getLong(cursor.getColumnIndex(FactorTable.SHOMAREHFACTOR_FILED));
                        long gheymatYekGeram = cursor.getLong(cursor.getColumnIndex(FactorTable.GHEYMATYEKGERAM_FILED));
                        long rebate = cursor.getLong(cursor.getColumnIndex(FactorTable.REBATE_FILED));
                        long mablaghPardakhti = cursor.getLong(cursor.getColumnIndex(FactorTable.MABLAGHPARDAKHTI_FILED));
                        long mablaghKol = cursor.getLong(cursor.getColumnIndex(FactorTable.MABLAGHKOL_FILED));
                        long cash = cursor.getLong(cursor.getColumnIndex(FactorTable.CASH_FILED));
                        long cheque = cursor.getLong(cursor.getColumnIndex(FactorTable.CHEQUE_FILED));
                        String uId = cursor.getString(cursor.getColumnIndex(FactorTable.UID_FILED));
                        String taxId = cursor.getString(cursor.getColumnIndex(FactorTable.TAXID_FILED));
                        String statusTaxpayer = cursor.getString(cursor.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                        String descriptionTaxpayer = cursor.getString(cursor.getColumnIndex(FactorTable.DESCRIPTION_TAXPAYER_FILED));
                        int isSendToTaxpayer = cursor.getInt(cursor.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                        String dateAD = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_AD_FILED));
                        // for Cancellation
                        String dateSend = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_TIME_SEND));
                        int sumTax = cursor.getInt(cursor.getColumnIndex(FactorTable.SUM_TAX_FILED));
                        String uIdCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.UID_CANCELLATION_FILED));
                        String taxIdCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.TAXID_CANCELLATION_FILED));
                        String statusCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.STATUS_CANCELLATION_FILED));
                        // Read with getInt into ints and widened to long when passed to setIdMain
                        // and setIdCancellation.
                        int idMain = cursor.getInt(cursor.getColumnIndex(FactorTable.ID_Main_FILED));
                        int idCancellation = cursor.getInt(cursor.getColumnIndex(FactorTable.ID_CANCELLATION_FILED));
                        String descriptionCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.DESCRIPTION_CANCELLATION_FILED));
                        String dateCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_TIME_CANCELLAION));
                        String internalNumber = cursor.getString(cursor.getColumnIndex(FactorTable.INTERNAL_NUMBER));
                        // This value is stored in irInno through the setIrInno call below; no
                        // other field receives it.
                        String referenceNumber = cursor.getString(cursor.getColumnIndex(FactorTable.REFERENCE_NUMBER));

                        // A new model per row keeps the rows independent; reusing one instance
                        // would make every list entry show the last row's values.
                        FactorTableModel factorTableModel = new FactorTableModel();
                        factorTableModel.setId(id);
                        factorTableModel.setCustomerId(customerId);
                        factorTableModel.setShomarehFactor(shomarehFactor);
                        factorTableModel.setGheymatYekGeram(gheymatYekGeram);
                        factorTableModel.setRebate(rebate);
                        factorTableModel.setMablaghKol(mablaghKol);
                        factorTableModel.setMablaghPardakhti(mablaghPardakhti);
                        factorTableModel.setDateFactor(date);
                        factorTableModel.setTimeFactor(time);
                        factorTableModel.setCash(cash);
                        factorTableModel.setCheque(cheque);
                        factorTableModel.setuId(uId);
                        factorTableModel.setTaxId(taxId);
                        factorTableModel.setStatusTaxpayer(statusTaxpayer);
                        factorTableModel.setDescriptionTaxpayer(descriptionTaxpayer);
                        factorTableModel.setIsSendToTaxpayer(isSendToTaxpayer);
                        factorTableModel.setDateAD(dateAD);
                        factorTableModel.setSumTax(sumTax);
                        factorTableModel.setuIdCancellation(uIdCancellation);
                        factorTableModel.setTaxIdCancellation(taxIdCancellation);
                        factorTableModel.setStatusCancellation(statusCancellation);
                        factorTableModel.setIdMain(idMain);
                        factorTableModel.setIdCancellation(idCancellation);
                        factorTableModel.setDateSend(dateSend);
                        factorTableModel.setDateCancellation(dateCancellation);
                        factorTableModel.setDescriptionCancellation(descriptionCancellation);
                        factorTableModel.setInternalNumber(internalNumber);
                        factorTableModel.setIrInno(referenceNumber);

                        // Rows are appended in cursor order, so the list keeps whatever order
                        // getRecordes returned.
                        factorTableModelArrayList.add(factorTableModel);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // A failure partway through the loop lands here; rows added before it stay in the list
            // and are returned. The message, which getMessage may give as null, is logged with
            // this class's simple name and the method name.
            String log = e.getMessage();
            String className = this.getClass().getSimpleName();
            String methodName = "getListFactors";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path; the null check covers a failure before getRecordes returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: at worst an empty list, or a partial one after an exception.
        return factorTableModelArrayList;
    }

    /**
     * Same mapping as getListFactors, but the caller's condition goes to getRecordes; the
     * reference-number column is not read, so irInno stays null on these models.
     */
    public ArrayList<FactorTableModel> getListFactorsWithCondition(String condition) {
        ArrayList<FactorTableModel> factorTableModelArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {

            // The condition is not altered here, so the caller must pass a complete expression
            // over FactorTable columns, quoting text values itself in the way getIdKala in
            // KalaTypes does.
            cursor = DbManager.factorTable.getRecordes(condition, FactorTable.SHOMAREHFACTOR_FILED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(FactorTable.ID_FILED));
                        long customerId = cursor.getLong(cursor.getColumnIndex(FactorTable.CUSTOMERID_FILED));
                        String date = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_FILED));
                        String time = cursor.getString(cursor.getColumnIndex(FactorTable.TIME_FILED));
                        long shomarehFactor = cursor.getLong(cursor.getColumnIndex(FactorTable.SHOMAREHFACTOR_FILED));
                        long gheymatYekGeram = cursor.getLong(cursor.getColumnIndex(FactorTable.GHEYMATYEKGERAM_FILED));
                        long rebate = cursor.getLong(cursor.getColumnIndex(FactorTable.REBATE_FILED));
                        long mablaghPardakhti = cursor.getLong(cursor.getColumnIndex(FactorTable.MABLAGHPARDAKHTI_FILED));
                        long mablaghKol = cursor.getLong(cursor.getColumnIndex(FactorTable.MABLAGHKOL_FILED));
                        long cash = cursor.getLong(cursor.getColumnIndex(FactorTable.CASH_FILED));
                        long cheque = cursor.getLong(cursor.getColumnIndex(FactorTable.CHEQUE_FILED));
                        String uId = cursor.getString(cursor.getColumnIndex(FactorTable.UID_FILED));
                        String taxId = cursor.getString(cursor.getColumnIndex(FactorTable.TAXID_FILED));
                        String statusTaxpayer = cursor.getString(cursor.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                        String descriptionTaxpayer = cursor.getString(cursor.getColumnIndex(FactorTable.DESCRIPTION_TAXPAYER_FILED));
                        int isSendToTaxpayer = cursor.getInt(cursor.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                        String dateAD = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_AD_FILED));
                        // for Cancellation
                        String dateSend = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_TIME_SEND));
                        int sumTax = cursor.getInt(cursor.getColumnIndex(FactorTable.SUM_TAX_FILED));
                        String uIdCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.UID_CANCELLATION_FILED));
                        String taxIdCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.TAXID_CANCELLATION_FILED));
                        String statusCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.STATUS_CANCELLATION_FILED));
                        int idMain = cursor.getInt(cursor.getColumnIndex(FactorTable.ID_Main_FILED));
                        int idCancellation = cursor.getInt(cursor.getColumnIndex(FactorTable.ID_CANCELLATION_FILED));
                        String descriptionCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.DESCRIPTION_CANCELLATION_FILED));
                        // Same column as dateCancellation in getListFactors, held under a
                        // different local name.
                        String dateTimeCancellation = cursor.getString(cursor.getColumnIndex(FactorTable.DATE_TIME_CANCELLAION));
                        String internalNumber = cursor.getString(cursor.getColumnIndex(FactorTable.INTERNAL_NUMBER));

                        FactorTableModel factorTableModel = new FactorTableModel();
                        factorTableModel.setId(id);
                        factorTableModel.setCustomerId(customerId);
                        factorTableModel.setShomarehFactor(shomarehFactor);
                        factorTableModel.setGheymatYekGeram(gheymatYekGeram);
                        factorTableModel.setRebate(rebate);
                        factorTableModel.setMablaghKol(mablaghKol);
                        factorTableModel.setMablaghPardakhti(mablaghPardakhti);
                        factorTableModel.setDateFactor(date);
                        factorTableModel.setTimeFactor(time);
                        factorTableModel.setCash(cash);
                        factorTableModel.setCheque(cheque);
                        factorTableModel.setuId(uId);
                        factorTableModel.setTaxId(taxId);
                        factorTableModel.setStatusTaxpayer(statusTaxpayer);
                        factorTableModel.setDescriptionTaxpayer(descriptionTaxpayer);
                        factorTableModel.setIsSendToTaxpayer(isSendToTaxpayer);
                        factorTableModel.setDateAD(dateAD);
                        factorTableModel.setSumTax(sumTax);
                        factorTableModel.setuIdCancellation(uIdCancellation);
                        factorTableModel.setTaxIdCancellation(taxIdCancellation);
                        factorTableModel.setStatusCancellation(statusCancellation);
                        factorTableModel.setIdMain(idMain);
                        factorTableModel.setIdCancellation(idCancellation);
                        factorTableModel.setDateSend(dateSend);
                        factorTableModel.setDateCancellation(dateTimeCancellation);
                        factorTableModel.setDescriptionCancellation(descriptionCancellation);
                        factorTableModel.setInternalNumber(internalNumber);

                        factorTableModelArrayList.add(factorTableModel);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // Same partial-result behaviour as getListFactors; only the logged method name
            // differs.
            String log = e.getMessage();
            String className = this.getClass().getSimpleName();
            String methodName = "getListFactorsWithCondition";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return factorTableModelArrayList;
    }
}
