/*
 * Stores factor headers in a 31-column SQLite table and reads one back by its Id. The constructor
 * fills parallel name and type arrays for the base class. insertFactor writes a subset of a
 * FactorTableModel's values through the shared DbManager.factorTable instance. getFactorsById
 * queries that same instance by Id and copies the columns it reads into a new model. Errors are
 * logged through ErrorHandeling.writeError, so callers see false or null rather than an exception.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorTableModel;

public class FactorTable extends BaseDbTable {

    /**
     * These column names are used by the schema arrays, the ContentValues keys and the cursor
     * lookups. DATE_TIME_SEND, DATE_TIME_CANCELLAION, INTERNAL_NUMBER, CARD_BY_CARD, CARD_READER,
     * MONEY and REFERENCE_NUMBER are column names too, despite lacking the _FILED suffix.
     */
    public static String ID_FILED = "Id";
    public static String CUSTOMERID_FILED = "CustomerId";
    public static String DATE_FILED = "DateFactor";
    public static String TIME_FILED = "TimeFactor";
    public static String SHOMAREHFACTOR_FILED = "ShomarehFactor";
    public static String GHEYMATYEKGERAM_FILED = "GheymatYekGeram";
    public static String REBATE_FILED = "Rebate";
    public static String MABLAGHPARDAKHTI_FILED = "MablaghPardakhti";
    public static String MABLAGHKOL_FILED = "MablaghKol";
    public static String CASH_FILED = "Cash";
    public static String CHEQUE_FILED = "Cheque";
    public static String DATE_AD_FILED = "DateAD";
    public static String IS_SEND_TAXPAYER_FILED = "IsSendTaxpayer";
    public static String STATUS_TAXPAYER_FILED = "StatusTaxpayer";
    public static String DESCRIPTION_TAXPAYER_FILED = "DescriptionTaxpayer";
    public static String UID_FILED = "Uid";
    public static String TAXID_FILED = "TaxId";
    public static String ID_Main_FILED = "IdMain";
    public static String SUM_TAX_FILED = "SumTax";
    public static String UID_CANCELLATION_FILED = "UidCancellation";
    public static String TAXID_CANCELLATION_FILED = "TaxIdCancellation";
    public static String STATUS_CANCELLATION_FILED = "StatusCancellation";
    public static String ID_CANCELLATION_FILED ="IdCancellation";
    public static String DATE_TIME_SEND  ="DateTimeSend";
    public static String DATE_TIME_CANCELLAION ="DateTimeCancellation";
    public static String DESCRIPTION_CANCELLATION_FILED="DescriptionCancellation";
    public static String INTERNAL_NUMBER= "InternalNumber";
    public static String CARD_BY_CARD="CardByCard";
    public static String CARD_READER="CardReader";
    public static String MONEY="Money";
    public static String REFERENCE_NUMBER="ReferenceNumber";

    public static String NAMETABLE = "FactorTable";

    /**
     * The count 31 matches slots 0 to 30 filled in each array. Adding a column means raising it
     * and setting the same index in both arrays.
     */
    public FactorTable(){
        super(NAMETABLE,31);

        // Names and types pair by index, not by declaration order. Uid and TaxId sit at 12 and 13,
        // before IsSendTaxpayer at 14, and CardReader is 27 while CardByCard is 28.
        culomnFiledsName[0]= ID_FILED;
        culomnFiledsName[1]= CUSTOMERID_FILED;
        culomnFiledsName[2]= DATE_FILED;
        culomnFiledsName[3]= TIME_FILED;
        culomnFiledsName[4]= SHOMAREHFACTOR_FILED;
        culomnFiledsName[5]= GHEYMATYEKGERAM_FILED;
        culomnFiledsName[6]= REBATE_FILED;
        culomnFiledsName[7]= MABLAGHPARDAKHTI_FILED;
        culomnFiledsName[8]= MABLAGHKOL_FILED;
        culomnFiledsName[9]= CASH_FILED;
        culomnFiledsName[10]= CHEQUE_FILED;
        culomnFiledsName[11]= DATE_AD_FILED;
        culomnFiledsName[12]= UID_FILED;
        culomnFiledsName[13]= TAXID_FILED;
        culomnFiledsName[14]= IS_SEND_TAXPAYER_FILED;
        culomnFiledsName[15]= STATUS_TAXPAYER_FILED;
        culomnFiledsName[16]= DESCRIPTION_TAXPAYER_FILED;
        culomnFiledsName[17]= SUM_TAX_FILED;
        culomnFiledsName[18]= UID_CANCELLATION_FILED;
        culomnFiledsName[19]= TAXID_CANCELLATION_FILED;
        culomnFiledsName[20]= STATUS_CANCELLATION_FILED;
        culomnFiledsName[21]= ID_Main_FILED;
        culomnFiledsName[22]= ID_CANCELLATION_FILED;
        culomnFiledsName[23]= DATE_TIME_SEND;
        culomnFiledsName[24]= DATE_TIME_CANCELLAION;
        culomnFiledsName[25]= DESCRIPTION_CANCELLATION_FILED;
        culomnFiledsName[26]= INTERNAL_NUMBER;
        culomnFiledsName[27]= CARD_READER;
        culomnFiledsName[28]= CARD_BY_CARD;
        culomnFiledsName[29]= MONEY;
        culomnFiledsName[30]= REFERENCE_NUMBER;

        // SQLite assigns Id through AUTOINCREMENT, so insertFactor never puts it. No column here
        // declares a default, so any column an insert leaves out stores NULL.
        culomnFiledsType[0]=" INTEGER PRIMARY KEY AUTOINCREMENT";
        culomnFiledsType[1]=" INTEGER";
        culomnFiledsType[2]=" TEXT";
        culomnFiledsType[3]=" TEXT";
        culomnFiledsType[4]=" INTEGER";
        culomnFiledsType[5]=" INTEGER";
        culomnFiledsType[6]=" INTEGER";
        culomnFiledsType[7]=" INTEGER";
        culomnFiledsType[8]=" INTEGER";
        culomnFiledsType[9]=" INTEGER";
        culomnFiledsType[10]=" INTEGER";
        culomnFiledsType[11]=" TEXT";
        culomnFiledsType[12]=" TEXT";
        culomnFiledsType[13]=" TEXT";
        // IsSendTaxpayer is an INTEGER flag, read with getInt in getFactorsById, while the status
        // and description beside it are TEXT.
        culomnFiledsType[14]=" INTEGER";
        culomnFiledsType[15]=" TEXT";
        culomnFiledsType[16]=" TEXT";
        culomnFiledsType[17]=" INTEGER";
        culomnFiledsType[18]=" TEXT";
        culomnFiledsType[19]=" TEXT";
        culomnFiledsType[20]=" TEXT";
        culomnFiledsType[21]=" INTEGER";
        culomnFiledsType[22]=" INTEGER";
        culomnFiledsType[23]=" TEXT";
        culomnFiledsType[24]=" TEXT";
        culomnFiledsType[25]=" TEXT";
        culomnFiledsType[26]=" TEXT";
        culomnFiledsType[27]=" INTEGER";
        culomnFiledsType[28]=" INTEGER";
        culomnFiledsType[29]=" INTEGER";
        culomnFiledsType[30]=" TEXT";

    }


    /**
     * Builds one row from thirteen model values and inserts it. It returns true as soon as the
     * insert call returns without throwing; the new row's Id is not passed back to the caller. Any
     * exception, including one from a null model, is logged under insertFactor and yields false.
     */
    public boolean insertFactor(FactorTableModel factorTableModel){
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put(CUSTOMERID_FILED, factorTableModel.getCustomerId());
            values.put(DATE_FILED, factorTableModel.getDateFactor());
            values.put(TIME_FILED, factorTableModel.getTimeFactor());
            values.put(GHEYMATYEKGERAM_FILED, factorTableModel.getGheymatYekGeram());
            values.put(MABLAGHKOL_FILED, factorTableModel.getMablaghKol());
            values.put(MABLAGHPARDAKHTI_FILED, factorTableModel.getMablaghPardakhti());
            values.put(REBATE_FILED, factorTableModel.getRebate());
            values.put(SHOMAREHFACTOR_FILED, factorTableModel.getShomarehFactor());
            values.put(CASH_FILED, factorTableModel.getCash());
            values.put(CHEQUE_FILED, factorTableModel.getCheque());
            values.put(SUM_TAX_FILED, factorTableModel.getSumTax());
            values.put(ID_Main_FILED,factorTableModel.getIdMain());
            values.put(ID_CANCELLATION_FILED,factorTableModel.getIdCancellation());
            // The call goes through the shared DbManager.factorTable rather than this instance.
            // The row therefore lands in the table held by DbManager, whichever FactorTable object
            // receives the call.
            DbManager.factorTable.insert(values);
            isSuccess =true;
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(),"insertFactor");
        }

        return isSuccess;
    }



    /**
     * Returns the factor whose Id equals idF. It returns null when no row matches, when the cursor
     * is null, or when reading throws. Id is the primary key, so a match yields exactly the one
     * row the count check below accepts.
     */
    public FactorTableModel getFactorsById(long idF){

        Cursor curs = null;
        try {
            curs = DbManager.factorTable.getRecordes(ID_FILED + "=" + idF, null);
            if (curs != null) {
                // Exactly one row is required; zero rows falls through to the final return null.
                if (curs.getCount() == 1) {
                    if (curs.moveToFirst()) {
                        long id = curs.getLong(curs.getColumnIndex(ID_FILED));
                        long customerId = curs.getLong(curs.getColumnIndex(CUSTOMERID_FILED));
                        String date = curs.getString(curs.getColumnIndex(DATE_FILED));
                        String time = curs.getString(curs.getColumnIndex(TIME_FILED));
                        long shomarehFactor = curs.getLong(curs.getColumnIndex(SHOMAREHFACTOR_FILED));
                        long gheymatHarGeram=curs.getLong(curs.getColumnIndex(GHEYMATYEKGERAM_FILED));
                        long rebate=curs.getLong(curs.getColumnIndex(REBATE_FILED));
                        long mablaghPardakhti=curs.getLong(curs.getColumnIndex(MABLAGHPARDAKHTI_FILED));
                        long mablaghKol= curs.getLong(curs.getColumnIndex(MABLAGHKOL_FILED));
                        long cash = curs.getLong(curs.getColumnIndex(CASH_FILED));
                        long cheque= curs.getLong(curs.getColumnIndex(CHEQUE_FILED));
                        // insertFactor never writes Uid, TaxId, the taxpayer status fields, the
                        // cancellation fields or the payment split columns. For a factor that has
                        // only been inserted, these reads see NULL columns.
                        String uId= curs.getString(curs.getColumnIndex(UID_FILED));
                        String taxId= curs.getString(curs.getColumnIndex(TAXID_FILED));
                        String status= curs.getString(curs.getColumnIndex(STATUS_TAXPAYER_FILED));
                        String description= curs.getString(curs.getColumnIndex(DESCRIPTION_TAXPAYER_FILED));
                        int isSendToTaxpayer= curs.getInt(curs.getColumnIndex(IS_SEND_TAXPAYER_FILED));
                        String dateAd = curs.getString(curs.getColumnIndex(DATE_AD_FILED));
                        String sendDate = curs.getString(curs.getColumnIndex(DATE_TIME_SEND));
                        int sumTax = curs.getInt(curs.getColumnIndex(SUM_TAX_FILED));
                        String uIdCancellation = curs.getString(curs.getColumnIndex(UID_CANCELLATION_FILED));
                        String taxIdCancellation = curs.getString(curs.getColumnIndex(TAXID_CANCELLATION_FILED));
                        String statusCancellation = curs.getString(curs.getColumnIndex(STATUS_CANCELLATION_FILED));
                        int idMain = curs.getInt(curs.getColumnIndex(ID_Main_FILED));
                        int idCancellation = curs.getInt(curs.getColumnIndex(ID_CANCELLATION_FILED));
                        String descriptionCancelation = curs.getString(curs.getColumnIndex(DESCRIPTION_CANCELLATION_FILED));
                        String dateTimeCancellationSend = curs.getString(curs.getColumnIndex(DATE_TIME_CANCELLAION));
                        String internalNumber = curs.getString(curs.getColumnIndex(INTERNAL_NUMBER));
                        int money = curs.getInt(curs.getColumnIndex(MONEY));
                        int cardByCard = curs.getInt(curs.getColumnIndex(CARD_BY_CARD));
                        int cardReader = curs.getInt(curs.getColumnIndex(CARD_READER));

                        FactorTableModel fTableModel= new FactorTableModel();
                        fTableModel.setId(id);
                        fTableModel.setCustomerId(customerId);
                        fTableModel.setShomarehFactor(shomarehFactor);
                        fTableModel.setGheymatYekGeram(gheymatHarGeram);
                        fTableModel.setRebate(rebate);
                        fTableModel.setMablaghKol(mablaghKol);
                        fTableModel.setMablaghPardakhti(mablaghPardakhti);
                        fTableModel.setDateFactor(date);
                        fTableModel.setTimeFactor(time);
                        fTableModel.setCash(cash);
                        fTableModel.setCheque(cheque);
                        fTableModel.setuId(uId);
                        fTableModel.setTaxId(taxId);
                        fTableModel.setStatusTaxpayer(status);
                        fTableModel.setDescriptionTaxpayer(description);
                        fTableModel.setIsSendToTaxpayer(isSendToTaxpayer);
                        fTableModel.setDateAD(dateAd);
                        fTableModel.setSumTax(sumTax);
                        fTableModel.setuIdCancellation(uIdCancellation);
                        fTableModel.setTaxIdCancellation(taxIdCancellation);
                        fTableModel.setStatusCancellation(statusCancellation);
                        fTableModel.setIdMain(idMain);
                        fTableModel.setIdCancellation(idCancellation);
                        fTableModel.setDateSend(sendDate);
                        fTableModel.setDateCancellation(dateTimeCancellationSend);
                        fTableModel.setDescriptionCancellation(descriptionCancelation);
                        fTableModel.setInternalNumber(internalNumber);
                        fTableModel.setCardByCard(cardByCard);
                        fTableModel.setCardReader(cardReader);
                        fTableModel.setMoney(money);
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed before the model reaches the caller.
                        return fTableModel;
                    }
                }
            }
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(),"getFactorsById");
        }finally {
            if (curs != null) {
                curs.close();
            }
        }
        // Reached for no match, a null cursor or a logged exception, so callers must check the
        // result for null before using it.
        return null;

    }
}
