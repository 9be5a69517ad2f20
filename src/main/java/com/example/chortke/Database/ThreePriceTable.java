/*
 * Stores prices in the four-column ThreePrice table, and each insert ties the row through
 * idPhysicalRow to a RowTitleTable row found by its English name. The three insert methods differ
 * in where the price comes from: a literal value, a copy of the price already stored for another
 * named row, or that copy plus the other row's id in idContentRow. The copying methods depend on
 * order, because the source row must already be in ThreePrice or its subquery yields NULL.
 * getMinimunGheymatKharid reads back the lowest price among rows whose RowTitleTable priority is
 * 3. All SQL is built as strings with names passed through escapeSql, and errors are logged rather
 * than thrown.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;

public class ThreePriceTable extends BaseDbTable{


    public static String ID_FILED = "id";
    public static String IDPHYSICALROW_FILED = "idPhysicalRow";
    public static String IDCONTENTROW_FILED = "idContentRow";
    public static String PRICE_FILED = "Price";
    public static String NAMETABLE = "ThreePrice";

    /**
     * Static accessors let other tables' queries name these columns and this table.
     */
    public static String getIdFiled () {
        return ID_FILED;
    }

    public static String getIdPhysicalRowFiled () {
        return IDPHYSICALROW_FILED;
    }

    public static String getIdContentRowFiled () {
        return IDCONTENTROW_FILED;
    }

    public static String getPriceFiled () {
        return PRICE_FILED;
    }

    public static String getNameTable () {
        return NAMETABLE;
    }

    /**
     * Price is a TEXT column, which is why getMinimunGheymatKharid casts it before comparing.
     */
    public ThreePriceTable() {
        super(NAMETABLE, 4);
        culomnFiledsName[0] = ID_FILED;
        culomnFiledsName [1] = IDPHYSICALROW_FILED;
        culomnFiledsName[2] = IDCONTENTROW_FILED;
        culomnFiledsName [3] = PRICE_FILED;

        culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        culomnFiledsType[1] = " INTEGER";
        culomnFiledsType[2] = " TEXT";
        culomnFiledsType [3] = " TEXT";
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql (String _value) {
        // For example, O'Brien becomes O''Brien. A null passes through as null, and Java
        // concatenation then writes the text null into the query.
        return _value == null ? null : _value.replace("'", "''");
    }

    /**
     * Inserts a literal price for the row titled _nameEngPhysical. An empty string is stored as
     * "0", while a null price throws on equals and is only logged. If no RowTitleTable row has
     * that name, the subquery yields NULL for idPhysicalRow.
     */
    public void insertToThreePriceOneValue (String _nameEngPhysical, String _priceValue)
    {
        try{

            if(_priceValue.equals("")){
                _priceValue = "0";
            }

            String _query = "Insert into " + tableName + " ( " + IDPHYSICALROW_FILED + "," + PRICE_FILED +
                    ") Values (" +
                    "(select " + RowTitleTable.getIdFiled() + " from " + RowTitleTable.getNameTable() + " where " + RowTitleTable.getNameEngFiled() + " ='" + escapeSql(_nameEngPhysical) + "')" +
                    ",'" + escapeSql(_priceValue) + "')";
           insert(_query);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "insertToThreePriceOneValue");
        }
    }

    /**
     * Copies into the row named _nameEngPhysical the price already stored for the row named
     * _nameEngValue, so that row must be inserted first or Price is NULL. When several ThreePrice
     * rows match, SQLite uses the first row the subquery returns.
     */
    public void insertToThreePriceVValue (String _nameEngPhysical, String _nameEngValue)
    {
        try{
            String _query = "Insert into " + tableName + " ( " + IDPHYSICALROW_FILED + "," + PRICE_FILED +
                    ") Values ( " +
                    "( select " + RowTitleTable.getIdFiled() + " from " + RowTitleTable.getNameTable() + " where " + RowTitleTable.getNameEngFiled() + " ='" + escapeSql(_nameEngPhysical) + "')" +
                    ", ( select "+ PRICE_FILED +" from "+ NAMETABLE +" where "+ IDPHYSICALROW_FILED +" = " +
                    "( select "+ RowTitleTable.getIdFiled() +" from "+ RowTitleTable.getNameTable() +" where "+
                    RowTitleTable.getNameEngFiled() +" ='"+ escapeSql(_nameEngValue) +"'" +
                    ")))";

            insert(_query);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "insertToThreePriceVValue");
        }
    }

    /**
     * Works like insertToThreePriceVValue but also stores the id of the _nameEngMainValue row in
     * idContentRow, so the copied price keeps a link to its source row.
     */
    public void insertToThreePriceMultipleValue (String _nameEngMainPhysical, String _nameEngMainValue)
    {
        try{

            String _query = "Insert into " + tableName + "(" + IDPHYSICALROW_FILED + "," + IDCONTENTROW_FILED +
                    "," + PRICE_FILED + ")" +
                    " Values (  ( select " + RowTitleTable.getIdFiled() + " from " + RowTitleTable.getNameTable() + " where " + RowTitleTable.getNameEngFiled() + " ='" + escapeSql(_nameEngMainPhysical) + "')" +
                    ", ( select "+ RowTitleTable.getIdFiled() +" from "+ RowTitleTable.getNameTable() +" where "+
                    RowTitleTable.getNameEngFiled() +"='"+ escapeSql(_nameEngMainValue) +"')" +
                    ", ( select "+ PRICE_FILED +" from "+ NAMETABLE +" where "+ IDPHYSICALROW_FILED + " = " +
                    "( select "+ RowTitleTable.getIdFiled() + " from "+ RowTitleTable.getNameTable() +" where "+
                    RowTitleTable.getNameEngFiled() +"='"+ escapeSql(_nameEngMainValue) +"'" +
                    ")))";

            insert(_query);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "insertToThreePriceMultipleValue");
        }
    }


    /**
     * Returns the lowest Price among ThreePrice rows joined to a RowTitleTable row of priority 3,
     * or 0 when there are none or the query fails.
     */
    public long getMinimunGheymatKharid(){

        String _minimunPrice = "";

        String _query = "";

        Cursor cursorMin = null;

        try{

            // CAST makes the comparison numeric. For prices "1500" and "900", a text min would
            // give "1500" but this gives 900, and text such as "12.7" casts to 12.
            _query =  "select min(CAST(" + getNameTable() +"."+ PRICE_FILED + " AS INTEGER))" + " as gheymatKharid" +
                    " from " + RowTitleTable.getNameTable() +" inner join " + getNameTable() + " on " +
                    RowTitleTable.getNameTable() + "." + RowTitleTable.ID_FILED + " = " + getNameTable() + "." + IDPHYSICALROW_FILED +
                    " where " + RowTitleTable.PRORITY_FILED + " =3" ;

            cursorMin = DbManager.rowTitleTable.doQuery(_query);

            // MIN over no rows still returns one row holding NULL, and getString returns that as
            // null, which the check below turns into 0.
            if ((cursorMin != null && cursorMin.getCount() == 1 && cursorMin.moveToFirst())) {
                do {
                    _minimunPrice = cursorMin.getString(cursorMin.getColumnIndex("gheymatKharid"));
                }while (cursorMin.moveToNext());
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(),
                    "getMinimunGheymatKharid");
        } finally {
            if (cursorMin != null) {
                cursorMin.close();
            }
        }
        // An empty result and the initial "" left by a failed query both end up as 0 here.
        // parseLong runs outside the try, so a value it cannot parse would throw to the caller.
        if(_minimunPrice == null || _minimunPrice.equals("")) {
            _minimunPrice = "0";
        }
        return Long.parseLong(_minimunPrice);

    }


}
