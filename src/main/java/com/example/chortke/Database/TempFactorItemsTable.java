/*
 * Keeps a scratch table of factor item rows in SQLite, one row per item with Wazn, Ojrat, Sod,
 * Maliat, GheymatYekGeram, Mablagh, Ayar, Pure, Number, Karmozd, Rebate and the kala id. Rows come
 * in through Insert, or through insertForEdit, which also stores a FactorId. They are read back in
 * three ways: every row as a FactorItemModel, one row by id or all rows of one Type as a
 * TempFactorItem through the shared cursor mapper getTempFactorItem, and a FactorId scan that
 * tells whether the rows belong to an existing factor and which one. Every database call in the
 * class goes through the shared DbManager.tempFactorItemsTable instance. Each failure is logged
 * through ErrorHandeling instead of thrown, so callers get an empty or default result.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;

import java.util.ArrayList;

public class TempFactorItemsTable extends BaseDbTable {

    /**
     * Column names serve both as the schema entries below and as the keys of every ContentValues
     * put and cursor lookup in this class, so renaming one changes the stored column.
     */
    public static String ID_FILED = "Id";
    public static String KALAID_FILED = "KalaId";
    public static String WAZN_FILED = "Wazn";
    public static String OJRAT_FILED = "Ojrat";
    public static String SOD_FILED = "Sod";
    public static String MALIAT_FILED = "Maliat";
    public static String GHEYMATYEKGERAM_FILED = "GheymatYekGeram";
    public static String TYPE_FILED = "Type";
    public static String AYAR_FILED = "Ayar";
    public static String MABLAGH_FILED = "Mablagh";
    public static String DATE_FILED = "DateItemFactor";
    public static String TIME_FILED = "TimeItemFactor";
    public static String NAMEITEM_FILED = "NameItem";
    public static String SERVERID_FILED = "ServerId";
    public static String FACTORID_FILED = "FactorId";
    public static String NUMBER_FILED = "Number";
    public static String PURE_FILED = "Pure";
    public static String KALATYPESTITLE_FILED = "KalaTypeTitle";
    public static String KARMOZD_FILED = "Karmozd";
    public static String REBATE_FILED = "Rebate";
    public static String TABTYPE_FILED = "TabType";
    public static String PROFITREBATE_FILED = "ProfitRebate";

    public static String NAMETABLE = "TempFactorItemsTable";

    public TempFactorItemsTable() {

        // The 22 passed here must stay in step with slots 0 to 21 filled below. Index i of the
        // name array pairs with index i of the type array, so a new column needs an entry in both
        // at the same index and a higher count.
        super(NAMETABLE, 22);

        culomnFiledsName[0] = ID_FILED;
        culomnFiledsName[1] = KALAID_FILED;
        culomnFiledsName[2] = WAZN_FILED;
        culomnFiledsName[3] = OJRAT_FILED;
        culomnFiledsName[4] = SOD_FILED;
        culomnFiledsName[5] = MALIAT_FILED;
        culomnFiledsName[6] = GHEYMATYEKGERAM_FILED;
        culomnFiledsName[7] = TYPE_FILED;
        culomnFiledsName[8] = AYAR_FILED;
        culomnFiledsName[9] = MABLAGH_FILED;
        culomnFiledsName[10] = DATE_FILED;
        culomnFiledsName[11] = TIME_FILED;
        culomnFiledsName[12] = NAMEITEM_FILED;
        culomnFiledsName[13] = SERVERID_FILED;
        culomnFiledsName[14] = FACTORID_FILED;
        culomnFiledsName[15] = NUMBER_FILED;
        culomnFiledsName[16] = PURE_FILED;
        culomnFiledsName[17] = KALATYPESTITLE_FILED;
        culomnFiledsName[18] = KARMOZD_FILED;
        culomnFiledsName[19] = REBATE_FILED;
        culomnFiledsName[20] = TABTYPE_FILED;
        culomnFiledsName[21] = PROFITREBATE_FILED;

        // Id is the only autoincrement key, and Rebate is the only column with a default (0), so a
        // row inserted without Rebate still reads back 0.
        culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        culomnFiledsType[1] = " INTEGER";
        culomnFiledsType[2] = " REAL";
        culomnFiledsType[3] = " REAL";
        culomnFiledsType[4] = " REAL";
        culomnFiledsType[5] = " REAL";
        culomnFiledsType[6] = " INTEGER";
        culomnFiledsType[7] = " INTEGER";
        culomnFiledsType[8] = " TEXT";
        culomnFiledsType[9] = " INTEGER";
        culomnFiledsType[10] = " TEXT";
        culomnFiledsType[11] = " TEXT";
        culomnFiledsType[12] = " TEXT";
        culomnFiledsType[13] = " INTEGER";
        culomnFiledsType[14] = " INTEGER";
        culomnFiledsType[15] = " INTEGER";
        culomnFiledsType[16] = " INTEGER";
        culomnFiledsType[17] = " TEXT";
        culomnFiledsType[18] = " INTEGER";
        culomnFiledsType[19] = " INTEGER default 0 ";
        culomnFiledsType[20] = " INTEGER";
        culomnFiledsType[21] = " INTEGER";

    }

    /**
     * Adds one row that is not tied to a stored factor. FactorId, ServerId and TabType are never
     * put here, and an unset FactorId is what lets isEditForm tell these rows from those written
     * by insertForEdit.
     */
    public void Insert(TempFactorItem _tmpFactorItem) {

        try {

            ContentValues initialValues = new ContentValues();

            // Both the kala title and the kala id are copied from the attached KalaTypes. A null
            // getKalaTypes() throws here, the catch below logs it, and no row is inserted.
            initialValues.put(KALATYPESTITLE_FILED, _tmpFactorItem.getKalaTypes().getTitleKala());
            initialValues.put(KALAID_FILED, _tmpFactorItem.getKalaTypes().getIdKala());

            initialValues.put(WAZN_FILED, _tmpFactorItem.getWazn());
            initialValues.put(OJRAT_FILED, _tmpFactorItem.getOjrat());
            initialValues.put(SOD_FILED, _tmpFactorItem.getSod());
            initialValues.put(MALIAT_FILED, _tmpFactorItem.getMaliat());
            initialValues.put(GHEYMATYEKGERAM_FILED, _tmpFactorItem.getGheymatYekGeram());
            initialValues.put(TYPE_FILED, _tmpFactorItem.getType());
            initialValues.put(AYAR_FILED, _tmpFactorItem.getAyar());
            initialValues.put(MABLAGH_FILED, _tmpFactorItem.getMablagh());
            initialValues.put(DATE_FILED, _tmpFactorItem.getDateItemFactor());
            initialValues.put(TIME_FILED, _tmpFactorItem.getTimeItemFactor());
            initialValues.put(NAMEITEM_FILED, _tmpFactorItem.getNameItem());

            initialValues.put(NUMBER_FILED, _tmpFactorItem.getNumber());
            initialValues.put(PURE_FILED, _tmpFactorItem.getPure());
            initialValues.put(KARMOZD_FILED, _tmpFactorItem.getKarmozd());

            initialValues.put(REBATE_FILED, _tmpFactorItem.getRebate());
            // -1 means no profit rebate was set; the column is then left empty
            if( _tmpFactorItem.getProfitRebate() != -1L)
                initialValues.put(PROFITREBATE_FILED, _tmpFactorItem.getProfitRebate());

            // Writes through the shared DbManager instance rather than through this object. Any
            // exception is only logged, so the caller gets no sign that the row is missing.
            DbManager.tempFactorItemsTable.insert ( initialValues);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "Insert");
        }
    }

    /**
     * Works like Insert but also stores FactorId, which marks the row as part of an existing
     * factor. KalaTypeTitle is not written here, and getTempFactorItem rebuilds the title from the
     * kala id instead.
     */
    public void insertForEdit(TempFactorItem _tmpFactorItem) {

        try {
            ContentValues initialValues = new ContentValues();


            initialValues.put(KALAID_FILED, _tmpFactorItem.getKalaTypes().getIdKala());
            initialValues.put(WAZN_FILED, _tmpFactorItem.getWazn());
            initialValues.put(OJRAT_FILED, _tmpFactorItem.getOjrat());
            initialValues.put(SOD_FILED, _tmpFactorItem.getSod());
            initialValues.put(MALIAT_FILED, _tmpFactorItem.getMaliat());
            initialValues.put(GHEYMATYEKGERAM_FILED, _tmpFactorItem.getGheymatYekGeram());
            initialValues.put(TYPE_FILED, _tmpFactorItem.getType());
            initialValues.put(AYAR_FILED, _tmpFactorItem.getAyar());
            initialValues.put(MABLAGH_FILED, _tmpFactorItem.getMablagh());
            initialValues.put(DATE_FILED, _tmpFactorItem.getDateItemFactor());
            initialValues.put(TIME_FILED, _tmpFactorItem.getTimeItemFactor());
            initialValues.put(NAMEITEM_FILED, _tmpFactorItem.getNameItem());

            // A nonzero FactorId here is the value that isEditForm and getFactorIdEditForm look
            // for.
            initialValues.put(FACTORID_FILED, _tmpFactorItem.getFactorId());

            initialValues.put(NUMBER_FILED, _tmpFactorItem.getNumber());
            initialValues.put(PURE_FILED, _tmpFactorItem.getPure());
            initialValues.put(KARMOZD_FILED, _tmpFactorItem.getKarmozd());

            initialValues.put(REBATE_FILED, _tmpFactorItem.getRebate());
            // Uses the same -1 sentinel as Insert, so ProfitRebate is left empty rather than
            // stored as -1.
            if( _tmpFactorItem.getProfitRebate() != -1L)
                initialValues.put(PROFITREBATE_FILED, _tmpFactorItem.getProfitRebate());


            DbManager.tempFactorItemsTable.insert ( initialValues);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "Insert");
        }

    }

    /**
     * Reads every row, with no filter or order clause, into FactorItemModel objects. Returns an
     * empty list for an empty table. If a row fails to parse, the exception ends the loop and the
     * list holds only the rows read before it.
     */
    public ArrayList<FactorItemModel> getTempFactorItems() {

        ArrayList<FactorItemModel> _lstfactorItems = new ArrayList<FactorItemModel>();


        Cursor cursorItems = null;
        try {
            cursorItems = DbManager.tempFactorItemsTable.getRecordes ( null, null);
            if ((cursorItems != null && cursorItems.getCount() > 0 && cursorItems.moveToFirst())) {

                do {
                    float Wazn = cursorItems.getFloat((cursorItems.getColumnIndex(WAZN_FILED)));
                    double Ojrat = cursorItems.getDouble((cursorItems.getColumnIndex(OJRAT_FILED)));
                    long Mablagh = cursorItems.getLong((cursorItems.getColumnIndex(MABLAGH_FILED)));
                    String Date = cursorItems.getString((cursorItems.getColumnIndex(DATE_FILED)));
                    String Time = cursorItems.getString((cursorItems.getColumnIndex(TIME_FILED)));
                    String NameItem = cursorItems.getString((cursorItems.getColumnIndex(NAMEITEM_FILED)));
                    double Sod = cursorItems.getDouble((cursorItems.getColumnIndex(SOD_FILED)));
                    double Maliat = cursorItems.getDouble((cursorItems.getColumnIndex(MALIAT_FILED)));
                    long GheymatYekGeram = cursorItems.getLong((cursorItems.getColumnIndex(GHEYMATYEKGERAM_FILED)));
                    String Ayar = cursorItems.getString((cursorItems.getColumnIndex(AYAR_FILED)));
                    String KalaTypeTitle = cursorItems.getString((cursorItems.getColumnIndex(KALATYPESTITLE_FILED)));
                    long KalaTypeId = cursorItems.getLong((cursorItems.getColumnIndex(KALAID_FILED)));
                    // Id, Pure and Number go through getString and Long.parseLong, so a null in
                    // any of them throws NumberFormatException and stops the read. For example, a
                    // Pure of "750" becomes 750L.
                    Long Id = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(ID_FILED)));
                    long Pure = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(PURE_FILED)));
                    long number = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(NUMBER_FILED)));
                    long Type = cursorItems.getLong((cursorItems.getColumnIndex(TYPE_FILED)));
                    long Karmozd = cursorItems.getLong((cursorItems.getColumnIndex(KARMOZD_FILED)));
                    int Rebate = cursorItems.getInt((cursorItems.getColumnIndex(REBATE_FILED)));
                    // ProfitRebate may have been left empty by Insert or insertForEdit, and getInt
                    // on the SQLite cursor then yields 0.
                    int ProfitRebate = cursorItems.getInt((cursorItems.getColumnIndex(PROFITREBATE_FILED)));
                    int TabType = cursorItems.getInt((cursorItems.getColumnIndex(TABTYPE_FILED)));

                    FactorItemModel _factorItem = new FactorItemModel();
                    _factorItem.setWazn(Wazn);
                    _factorItem.setOjrat(Ojrat);
                    _factorItem.setMablagh(Mablagh);
                    _factorItem.setDateItem(Date);
                    _factorItem.setTimeItem(Time);
                    _factorItem.setNameItem(NameItem);
                    _factorItem.setSod(Sod);
                    _factorItem.setMaliat(Maliat);
                    // The stored GheymatYekGeram value goes into the model's GheymatVahed field.
                    _factorItem.setGheymatVahed(GheymatYekGeram);
                    _factorItem.setAyar(Ayar);
                    _factorItem.setKalaId(KalaTypeId);
                    _factorItem.setPure(Pure);
                    _factorItem.setNumber(number);
                    _factorItem.setType(Type);
                    _factorItem.setKarmozd(Karmozd);
                    _factorItem.setRebate(Rebate);
                    _factorItem.setProfitRebate(ProfitRebate);

                    _lstfactorItems.add ( _factorItem);


                } while (cursorItems.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getTempFactorItems");
        } finally {
            // Closing in finally releases the cursor on both the normal path and the error path.
            if (cursorItems != null)
                cursorItems.close();
        }
        return _lstfactorItems;

    }

    /**
     * Looks up one row by primary key and maps it with getTempFactorItem. Returns null when no row
     * matches, when the count is not exactly 1, or when mapping fails.
     */
    public TempFactorItem getTempFactorItemById(long _idTempFactorItem) {

        TempFactorItem _tmpfactorItem = null;
        Cursor cursorItems = null;

        try {

            // The id is a long, so concatenation yields a plain numeric condition such as Id=42.
            cursorItems = DbManager.tempFactorItemsTable.getRecordes ( ID_FILED + "=" + _idTempFactorItem, null);
            if ((cursorItems != null && cursorItems.getCount() == 1 && cursorItems.moveToFirst())) {

                do {

                    _tmpfactorItem = getTempFactorItem ( cursorItems);

                } while (cursorItems.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getTempFactorItemById");
        } finally {
            if (cursorItems != null)
                cursorItems.close();
        }

        return _tmpfactorItem;

    }

    /**
     * Returns the rows whose Type equals _typeTransction, in cursor order. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<TempFactorItem> getTempFactorItemsByTypeTransaction ( int _typeTransction) {

        ArrayList<TempFactorItem> _tmpListFactorItem = new ArrayList<TempFactorItem> ();
        Cursor cursorItems = null;

        try {

            cursorItems = DbManager.tempFactorItemsTable.getRecordes ( TYPE_FILED + "=" + _typeTransction, null);
            if ((cursorItems != null && cursorItems.getCount() > 0 && cursorItems.moveToFirst())) {
                do {

                    // getTempFactorItem returns null for a row it cannot parse, and that null is
                    // added to the list as it is.
                    TempFactorItem _tmpItem  = getTempFactorItem( cursorItems);
                    _tmpListFactorItem.add ( _tmpItem);

                } while (cursorItems.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getTempFactorItemsByTypeTransaction");
        } finally {
            if (cursorItems != null)
                cursorItems.close();
        }
        return _tmpListFactorItem;
    }

    /**
     * Maps the row the cursor is already positioned on to a TempFactorItem and does not move the
     * cursor. Numeric columns are read as strings and parsed, so a null or non-numeric value
     * throws, is logged, and null is returned. Type, FactorId, ServerId, TabType and ProfitRebate
     * are not read here.
     */
    private TempFactorItem getTempFactorItem ( Cursor _cursorItems) {

        TempFactorItem _tmpItem = null;

        try{
            // For example, a stored Wazn of 2.5 comes back as the string "2.5" and parses to 2.5f.
            float Wazn = Float.parseFloat (_cursorItems.getString((_cursorItems.getColumnIndex(WAZN_FILED))));
            Double Ojrat = Double.parseDouble ( _cursorItems.getString((_cursorItems.getColumnIndex(OJRAT_FILED))));
            long Mablagh = Long.parseLong ( _cursorItems.getString((_cursorItems.getColumnIndex(MABLAGH_FILED))));
            String Date =  _cursorItems.getString((_cursorItems.getColumnIndex(DATE_FILED)));
            String Time =  _cursorItems.getString((_cursorItems.getColumnIndex(TIME_FILED)));
            String NameItem =  _cursorItems.getString((_cursorItems.getColumnIndex(NAMEITEM_FILED)));
            Double Sod =  Double.parseDouble(_cursorItems.getString((_cursorItems.getColumnIndex(SOD_FILED))));
            Double Maliat =  Double.parseDouble( _cursorItems.getString((_cursorItems.getColumnIndex(MALIAT_FILED))));
            long GheymatYekGeram =  Long.parseLong ( _cursorItems.getString((_cursorItems.getColumnIndex(GHEYMATYEKGERAM_FILED))));
            String Ayar =  _cursorItems.getString((_cursorItems.getColumnIndex(AYAR_FILED)));
            long KalaTypeId =  Long.parseLong ( _cursorItems.getString((_cursorItems.getColumnIndex(KALAID_FILED))));
            long idItem =  Long.parseLong ( _cursorItems.getString(_cursorItems.getColumnIndex(ID_FILED)));
            long _pure =  Long.parseLong( _cursorItems.getString(_cursorItems.getColumnIndex(PURE_FILED)));
            long _number =  Long.parseLong ( _cursorItems.getString((_cursorItems.getColumnIndex(NUMBER_FILED))));

            long _karmozd = Long.parseLong(_cursorItems.getString((_cursorItems.getColumnIndex(KARMOZD_FILED))));
            long _rebate = Long.parseLong(_cursorItems.getString((_cursorItems.getColumnIndex(REBATE_FILED))));

            // The title is fetched through kalaTypes.getTitleKala using the stored kala id, not
            // from the KalaTypeTitle column.
            KalaTypes kalaTypes = new KalaTypes();
            kalaTypes.setIdKala(KalaTypeId);


            String _titleKala = kalaTypes.getTitleKala(KalaTypeId);
            kalaTypes.setTitleKala(_titleKala);

            _tmpItem = new TempFactorItem(Wazn, Ojrat, Sod, Maliat, GheymatYekGeram, Mablagh, Ayar, Date, Time, NameItem, kalaTypes, idItem, _pure, _number, _karmozd, _rebate);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getTempFactorItem");
        }

        return _tmpItem;
    }

    /**
     * Returns true as soon as any row has a nonzero FactorId. An empty table, a table holding only
     * Insert rows, or a query error gives false.
     */
    public boolean isEditForm () {

        boolean flagEdit = false;
        Cursor cursorItems = null;

        try {

            cursorItems = DbManager.tempFactorItemsTable.getRecordes ( null, null);
            if ((cursorItems != null && cursorItems.getCount() > 0 && cursorItems.moveToFirst())) {

                do {
                    int FactorId = (cursorItems.getInt((cursorItems.getColumnIndex(FACTORID_FILED))));
                    if (FactorId != 0) {
                        flagEdit = true;
                        break;
                    }
                } while (cursorItems.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "isEditForm");
        } finally {
            if (cursorItems != null)
                cursorItems.close();
        }
        return flagEdit;

    }

    /**
     * Returns the first nonzero FactorId in cursor order, or -1 when there is none or the query
     * fails. For example, rows with FactorId 0, 0, 17 give 17. If rows carry different nonzero
     * ids, only the first one is reported.
     */
    public int getFactorIdEditForm () {

        int facotrIdEdit = -1;
        Cursor cursorItems = null;

        try {

            cursorItems = DbManager.tempFactorItemsTable.getRecordes ( null, null);
            if ((cursorItems != null && cursorItems.getCount() > 0 && cursorItems.moveToFirst())) {

                do {
                    int FactorId = (cursorItems.getInt((cursorItems.getColumnIndex(FACTORID_FILED))));
                    if (FactorId != 0) {
                        facotrIdEdit = FactorId;
                        break;
                    }
                } while (cursorItems.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getFactorIdEditForm");
        } finally {
            if (cursorItems != null)
                cursorItems.close();
        }
        return facotrIdEdit;

    }

}
