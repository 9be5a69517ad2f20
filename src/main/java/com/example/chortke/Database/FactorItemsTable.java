/*
 * Stores rows that belong to a factor, linked by FactorId, in a SQLite table, and reads them back.
 * The constructor fills parallel column-name and column-type arrays for the base class. insert
 * turns each FactorItemModel in a list into ContentValues tagged with one parent factor id.
 * getItemsSpecificFactor selects every row carrying that id and rebuilds the models. Both methods
 * go through the shared DbManager.factorItemsTable instance, not the object they are called on,
 * and report failures through ErrorHandeling.writeError instead of throwing.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorItemModel;

import java.util.ArrayList;

public class FactorItemsTable extends BaseDbTable {

    /**
     * These column names feed three places at once: the schema arrays, the ContentValues keys in
     * insert and the getColumnIndex lookups in getItemsSpecificFactor. They are public and not
     * final, so a reassignment anywhere changes all three together.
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
    public static String FACTORID_FILED = "FactorId";
    public static String NUMBER_FILED = "Number";
    public static String PURE_FILED = "Pure";
    public static String KALATYPESTITLE_FILED = "KalaTypeTitle";
    public static String KARMOZD_FILED = "Karmozd";
    public static String REBATE_FILED = "Rebate";
    public static String TABTYPE_FILED = "TabType";
    public static String PROFITREBATE_FILED = "ProfitRebate";

    public static String NAMETABLE = "FactorItemsTable";




    /**
     * The count 21 matches slots 0 to 20 filled in each array below. A new column needs the count
     * raised and the same index set in both arrays.
     */
    public FactorItemsTable(){
        super(NAMETABLE,21);

        // Index i of culomnFiledsName pairs with index i of culomnFiledsType. Pure sits at 14 and
        // Number at 15, even though the fields above are declared the other way round.
        culomnFiledsName[0]= ID_FILED;
        culomnFiledsName[1]= KALAID_FILED;
        culomnFiledsName[2]= WAZN_FILED;
        culomnFiledsName[3]= OJRAT_FILED;
        culomnFiledsName[4]= SOD_FILED;
        culomnFiledsName[5]= MALIAT_FILED;
        culomnFiledsName[6]= GHEYMATYEKGERAM_FILED;
        culomnFiledsName[7]= TYPE_FILED;
        culomnFiledsName[8]= AYAR_FILED;
        culomnFiledsName[9]= MABLAGH_FILED;
        culomnFiledsName[10]= DATE_FILED;
        culomnFiledsName[11]= TIME_FILED;
        culomnFiledsName[12]= NAMEITEM_FILED;
        culomnFiledsName[13]= FACTORID_FILED;
        culomnFiledsName[14]= PURE_FILED;
        culomnFiledsName[15]= NUMBER_FILED;
        culomnFiledsName[16]= KALATYPESTITLE_FILED;
        culomnFiledsName[17]= KARMOZD_FILED;
        culomnFiledsName[18]= REBATE_FILED;
        culomnFiledsName[19]= TABTYPE_FILED;
        culomnFiledsName[20]= PROFITREBATE_FILED;
        // Id is the only key and SQLite assigns it, which is why insert never puts it.
        culomnFiledsType[0]=" INTEGER PRIMARY KEY AUTOINCREMENT";
        culomnFiledsType[1]=" INTEGER";
        culomnFiledsType[2]=" REAL";
        culomnFiledsType[3]=" REAL";
        culomnFiledsType[4]=" REAL";
        culomnFiledsType[5]=" REAL";
        culomnFiledsType[6]=" INTEGER";
        culomnFiledsType[7]=" INTEGER";
        culomnFiledsType[8]=" TEXT";
        culomnFiledsType[9]=" INTEGER";
        culomnFiledsType[10]=" TEXT";
        culomnFiledsType[11]=" TEXT";
        culomnFiledsType[12]=" TEXT";
        culomnFiledsType[13]=" INTEGER";
        culomnFiledsType[14]=" INTEGER";
        culomnFiledsType[15]=" INTEGER";
        culomnFiledsType[16]=" TEXT";
        culomnFiledsType[17]=" INTEGER";
        // Rebate is the only column here with a declared default, 0. Any other column an insert
        // leaves out stores NULL.
        culomnFiledsType[18]=" INTEGER default 0 ";
        culomnFiledsType[19]=" INTEGER";
        culomnFiledsType[20]=" INTEGER";
    }

    /**
     * Writes one row per list element, each with FactorId set to idFactor. An empty list inserts
     * nothing and still returns true. A null list or any exception stops the loop, is logged and
     * returns false; rows already passed to insert before the failure are not removed here.
     */
    public boolean insert(ArrayList<FactorItemModel> factors,long idFactor){
        boolean isSuccess = false;
        try {
            for (int i = 0; i < factors.size(); i++) {
                ContentValues itemFactor = new ContentValues();
                itemFactor.put(KALAID_FILED, factors.get(i).getKalaId());
                itemFactor.put(WAZN_FILED, factors.get(i).getWazn());
                itemFactor.put(OJRAT_FILED, factors.get(i).getOjrat());
                itemFactor.put(SOD_FILED, factors.get(i).getSod());
                itemFactor.put(MALIAT_FILED, factors.get(i).getMaliat());
                itemFactor.put(GHEYMATYEKGERAM_FILED, factors.get(i).getGheymatVahed());
                itemFactor.put(TYPE_FILED, factors.get(i).getType());
                itemFactor.put(AYAR_FILED, factors.get(i).getAyar());
                itemFactor.put(MABLAGH_FILED, factors.get(i).getMablagh());
                itemFactor.put(DATE_FILED, factors.get(i).getDateItem());
                itemFactor.put(TIME_FILED, factors.get(i).getTimeItem());
                itemFactor.put(NAMEITEM_FILED, factors.get(i).getNameItem());
                itemFactor.put(PURE_FILED, factors.get(i).getPure());
                itemFactor.put(NUMBER_FILED, factors.get(i).getNumber());
                itemFactor.put(KARMOZD_FILED, factors.get(i).getKarmozd());
                itemFactor.put(REBATE_FILED, factors.get(i).getRebate());
                itemFactor.put(FACTORID_FILED, idFactor);
                // A value of -1 means no profit rebate. The column is then left out of the row, so
                // it stores NULL, since no default is declared for it.
                if (factors.get(i).getProfitRebate()!=-1)
                    itemFactor.put(PROFITREBATE_FILED,factors.get(i).getProfitRebate());
                DbManager.factorItemsTable.insert(itemFactor);
            }
            isSuccess = true;
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(),"insert");
        }
        return isSuccess;
    }

    /**
     * Returns every row whose FactorId equals idFactor, in cursor order. idFactor is a long
     * concatenated into the selection, so no quoting is needed. No match or a null cursor gives an
     * empty list. An exception midway is logged, and the list then holds only the models built
     * before it.
     */
    public ArrayList<FactorItemModel> getItemsSpecificFactor(long idFactor){
        ArrayList<FactorItemModel> factorItemModels = new ArrayList<FactorItemModel>();
        Cursor curs = null;
        try {
        curs = DbManager.factorItemsTable.getRecordes(FACTORID_FILED+"="+idFactor ,null);
        if (curs != null) {
            if (curs.getCount()>0) {
                if (curs.moveToFirst()) {
                    do {
                        long id = curs.getLong(curs.getColumnIndex(ID_FILED));
                        long kalaId = curs.getLong(curs.getColumnIndex(KALAID_FILED));
                        long gheymatVahed=curs.getLong(curs.getColumnIndex(GHEYMATYEKGERAM_FILED));
                        long type=curs.getLong(curs.getColumnIndex(TYPE_FILED));
                        long mablagh=curs.getLong(curs.getColumnIndex(MABLAGH_FILED));
                        long factorId=curs.getLong(curs.getColumnIndex(FACTORID_FILED));
                        // Wazn is read as a float from a REAL column, so digits past float
                        // precision are lost; 12.3456789 comes back near 12.345679.
                        float waznG = curs.getFloat(curs.getColumnIndex(WAZN_FILED));
                        double ojratG = curs.getDouble(curs.getColumnIndex(OJRAT_FILED));
                        double sodG = curs.getDouble(curs.getColumnIndex(SOD_FILED));
                        double maliatG = curs.getDouble(curs.getColumnIndex(MALIAT_FILED));
                        String ayar = curs.getString(curs.getColumnIndex(AYAR_FILED));
                        String dateItem = curs.getString(curs.getColumnIndex(DATE_FILED));
                        String timeItem = curs.getString(curs.getColumnIndex(TIME_FILED));
                        String nameItem = curs.getString(curs.getColumnIndex(NAMEITEM_FILED));
                        // Number and Pure are read as text and parsed, so a stored 3 becomes "3"
                        // and then 3L. A NULL value gives parseLong a null string, which throws
                        // and ends the loop through the catch below.
                        long number = Long.parseLong(curs.getString(curs.getColumnIndex(NUMBER_FILED)));
                        long pure = Long.parseLong(curs.getString(curs.getColumnIndex(PURE_FILED)));
                        int karmozd=curs.getInt(curs.getColumnIndex(KARMOZD_FILED));
                        int rebate=curs.getInt(curs.getColumnIndex(REBATE_FILED));
                        int profitRebate=curs.getInt(curs.getColumnIndex(PROFITREBATE_FILED));
                        curs.getInt(curs.getColumnIndex(TABTYPE_FILED));
                        FactorItemModel factorItemModel = new FactorItemModel();
                        factorItemModel.setId(id);
                        factorItemModel.setKalaId(kalaId);
                        factorItemModel.setGheymatVahed(gheymatVahed);
                        factorItemModel.setType(type);
                        factorItemModel.setMablagh(mablagh);
                        factorItemModel.setFactorId(factorId);
                        factorItemModel.setWazn(waznG);
                        factorItemModel.setOjrat(ojratG);
                        factorItemModel.setSod(sodG);
                        factorItemModel.setMaliat(maliatG);
                        factorItemModel.setAyar(ayar);
                        factorItemModel.setDateItem(dateItem);
                        factorItemModel.setTimeItem(timeItem);
                        factorItemModel.setNameItem(nameItem);
                        factorItemModel.setNumber(number);
                        factorItemModel.setPure(pure);
                        factorItemModel.setKarmozd(karmozd);
                        factorItemModel.setRebate(rebate);
                        factorItemModel.setProfitRebate(profitRebate);
                        factorItemModels.add(factorItemModel);
                    } while (curs.moveToNext());
                }

            }
        }
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(),"insert");
        }finally {
            // The cursor is closed here on every path, including after an exception.
            if (curs != null)
                curs.close();
        }

        return factorItemModels;

    }

}
