/*
 * Wraps one SQLite table: a subclass fills the column name and type arrays, DbManager hands every
 * table object the same SQLiteDatabase through openDb, and the remaining methods build SQL strings
 * from the table name and run them on that handle. getCreateTableString turns the arrays into a
 * CREATE TABLE IF NOT EXISTS statement. Queries return a Cursor the caller must close, or null
 * when nothing matched or the query threw. Many methods log exceptions through ErrorHandeling and
 * return a default, while doQuery, DoQuery, update, Delete, dropTable and alterTable let them
 * reach the caller.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.chortke.Error.ErrorHandeling;

public class BaseDbTable {

    protected final String tableName;
    protected final int filedNumber;
    /**
     * Both arrays have filedNumber slots filled by the subclass constructor; index i of the names
     * pairs with index i of the types.
     */
    protected String[] culomnFiledsName;
    protected String[] culomnFiledsType;


    /**
     * Most fragments start with a space so they can be appended directly, as INT_TYPE + PRIM_KEY +
     * AUTO_INC gives " INTEGER PRIMARY KEY AUTOINCREMENT".
     */
    protected static final String INT_TYPE = " INTEGER";
    protected static final String TEXT_TYPE = " TEXT";
    protected static final String REAL_TYPE = " REAL";
    protected static final String BOLB_TYPE = " BOLB";
    protected static final String PRIM_KEY = " PRIMARY KEY";
    protected static final String AUTO_INC = " AUTOINCREMENT";
    protected static final String DEFAULT = " default";
    protected static final String NOT_NULL = " NOT NULL";
    protected static final String NUM_TYPE = " NUMERIC";
    protected static final String UNIQUE =  "UNIQUE";


    /**
     * Null until openDb runs, so a database call made earlier throws a NullPointerException, which
     * only the try-wrapped methods log.
     */
    private SQLiteDatabase sqlDB = null;



    /**
     * Only allocates the arrays; the subclass must fill every slot because getCreateTableString
     * reads all of them.
     */
    public BaseDbTable(String tabelname, int fnumber) {
        tableName = tabelname;
        filedNumber = fnumber;
        culomnFiledsName = new String[fnumber];
        culomnFiledsType = new String[fnumber];
    }


    public void openDb(SQLiteDatabase sqldb) throws SQLException {
        try {
            // Only stores the handle passed in; nothing is opened here.
            sqlDB = sqldb;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"openDb");
        }
    }

    public void closeDb() {
        try {
            // Closes the handle this table holds, which DbManager gives to every table object.
            sqlDB.close();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"closeDb");
        }
    }



    public String getCreateTableString() {
        String res = "";
        try {
            // For BankCardTable this yields "Create Table If Not Exists BankCard ( Id  INTEGER
            // PRIMARY KEY AUTOINCREMENT , IdCustomer  INTEGER , BankCardNumber  TEXT ); ", the
            // doubled spaces coming from the leading space of each type fragment.
            res = "Create Table If Not Exists " + tableName + " ( ";
            // The first column is written outside the loop so the " , " separators go only between
            // columns.
            res += (culomnFiledsName[0]);
            if (culomnFiledsType != null) res += " " + culomnFiledsType[0];

            for (int i = 1; i < culomnFiledsName.length; i++) {
                res += " , " + culomnFiledsName[i];
                if (culomnFiledsType != null) res += " " + culomnFiledsType[i];
            }

            res += " ); ";
        } catch (Exception e) {
            // On an exception the partly built string is returned, e.g. just "Create Table If Not
            // Exists X ( " when the arrays are empty.
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"getCreateTableString");
        }
        return res;
    }

    public String getDroptableString() {
        return "DROP TABLE IF EXISTS " + tableName;
    }


    public Cursor getRecordes(String query, String sort){
        Cursor cursor;
        try {
            // query is the raw WHERE body and sort the raw ORDER BY body, each skipped when null;
            // ("FactorId is null", null) on the Cheque table runs SELECT * FROM Cheque WHERE
            // FactorId is null.
            String tempQuery = "SELECT * FROM " + tableName;
            if (query != null)
                tempQuery += " WHERE " + query;
            if (sort != null)
                tempQuery += " ORDER BY " + sort;

            cursor = doQuery(tempQuery);
            if (cursor != null) {
                // An empty result is closed here and reported as null, so callers test for null
                // rather than a zero count; a returned cursor sits before its first row.
                if (cursor.getCount() > 0) {
                    return cursor;
                }
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"getRecordes");
        }
        return null;
    }

    public Cursor getOneValueRows(){
        Cursor cursor;
        try {
            // Joins RowTitleTable to ThreePriceTable on the row-title id and keeps rows whose
            // content-row id is null; it reads those two tables whichever table object calls it.
            String tempQuery = "SELECT * FROM " + RowTitleTable.getNameTable() +
                    " inner join " + ThreePriceTable.getNameTable() +
                    " on " + RowTitleTable.getNameTable() +"." + RowTitleTable.getIdFiled() + " = " + ThreePriceTable.getIdPhysicalRowFiled() +
                    " where " + ThreePriceTable.getIdContentRowFiled() + " is null";

            cursor = doQuery(tempQuery);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return cursor;
                }
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"getOneValue");
        }
        return null;
    }


    public Cursor doQuery(String query) {
        return sqlDB.rawQuery(query, null);
    }

    public int update(ContentValues cv, String where) {
        // where is a raw WHERE body with no arguments; a null where updates every row, and the
        // number of changed rows is returned.
        return sqlDB.update(tableName, cv, where, null);
    }

    public long insert(ContentValues cv) {
        long id=0;
        try {
            // SQLiteDatabase.insert returns the new row id or -1 on failure; 0 comes back only
            // when it threw.
            id = sqlDB.insert(tableName, null, cv);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"insert");
        }
        return id;
    }

    public void insert(String cv) {
        try {
            // Executes whatever SQL statement it is given, not only an insert, and returns
            // nothing.
            sqlDB.execSQL(cv);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"insert");
        }
    }


    public int Delete(String wherStr) {
        // Returns the number of rows removed; a null wherStr removes all of them, as deleteAllRows
        // does.
        return sqlDB.delete(tableName, wherStr, null);
    }

    public void deleteAllRows() {
        try {
            sqlDB.delete(tableName, null, null);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"deleteAllRows");
        }
    }


    public int getNumberOfRowsTable(String query, String sort){
        int numbrerOfRows = -1;
        Cursor cursor;
        try {
            // Returns the count, e.g. 4 for four matching rows, or -1 when the query threw or
            // produced no row.
            String tempQuery = "SELECT count(*) as counter FROM " + tableName;
            if (query != null)
                tempQuery += " WHERE " + query;
            if (sort != null)
                tempQuery += " ORDER BY " + sort;

            cursor = DoQuery(tempQuery);
            if (cursor != null && cursor.moveToFirst()) {
                numbrerOfRows = cursor.getInt(0);
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"getNumberOfRowsTable");
            numbrerOfRows = -1;
        }
        return numbrerOfRows;
    }

    public Cursor DoQuery(String query) {
        return sqlDB.rawQuery(query, null);
    }


    public void delete(String condition) {
        try {
            // Same delete as Delete, but errors are logged and the removed-row count is discarded.
            sqlDB.delete(tableName, condition, null);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"delete");
        }
    }

    /**
     * DROP table in database
     */
    public void dropTable(String nameTable) {
        // Drops the table named by the argument, which need not be this object's table.
        sqlDB.execSQL("DROP TABLE IF EXISTS " + nameTable);
    }

    /**
     * Check if table has column
     * @return boolean
     */
    public boolean existsColumnInTable(String nameTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column names are needed
            mCursor = sqlDB.rawQuery("SELECT * FROM " + nameTable + " LIMIT 0", null);
            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;

            else
                return false;
        } catch (Exception Exp) {
            // A missing table makes the query throw, so it also ends here and reports false, the
            // same as a missing column.
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * ALTER TABLE query
     */
    public void alterTable(String sqlStr) {
        // Runs the statement as given; exceptions reach the caller.
        sqlDB.execSQL(sqlStr);
    }
}
