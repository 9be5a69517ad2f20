/*
 * Holds the app's one SQLite database and a static object per table, and wires them together.
 * initial must run first to build the helper; openTables then gets a writable database, hands that
 * single handle to every table object and runs each table's CREATE statement. closeTables closes
 * through each table and releases the handle. exportDB dumps every table of the database into one
 * CSV file on external storage.
 */
package com.example.chortke.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class DbManager {
    /**
     * Passed to DbHelper with DB_NAME only when initial runs; changing it afterwards does not
     * affect a helper already built.
     */
    public  static int DB_VERSION = 2;
    private static final String DB_NAME = "ScaleDB";
    private static DbHelper dbh;
    private static SQLiteDatabase sqldb;
    /**
     * Table objects exist once the class loads but have no database until openTables gives them
     * one.
     */
    public static SettingTable settingTable = new SettingTable();
    public static ThreePriceTable threePriceTable = new ThreePriceTable();
    public static RowTitleTable rowTitleTable = new RowTitleTable();
    public static SubtitleTable subtitleTable = new SubtitleTable();
    public static UpgradeTable upgradeTable = new UpgradeTable();
    public static ScaleTable scaleTable = new ScaleTable();
    public static NodesTable nodesTable = new NodesTable();
    public static KalaTypesTable kalaTypesTable = new KalaTypesTable();
    public static TempFactorItemsTable tempFactorItemsTable = new TempFactorItemsTable();
    public static CustomerTable customerTable = new CustomerTable();
    public static FactorTable factorTable = new FactorTable();
    public static FactorItemsTable factorItemsTable = new FactorItemsTable();
    public static InfoSekeTable infoSekeTable = new InfoSekeTable();
    public static ChequeTable chequeTable = new ChequeTable();
    public static TempChequeTable tempChequeTable = new TempChequeTable();
    public static OptionsTable optionsTable = new OptionsTable();
    public static TabTable tabTable = new TabTable();
    public static InvoiceFormatTable invoiceFormatTable = new InvoiceFormatTable();
    public static BankCardTable bankCardTable = new BankCardTable();


    public static void initial(Context ctx) {
        dbh = new DbHelper(ctx, DB_NAME, DB_VERSION);
    }

    public static void openTables() {
            // Requires initial to have run, otherwise dbh is null and this throws.
            sqldb = dbh.getWritableDatabase();
            // Every table receives the same SQLiteDatabase object.
            settingTable.openDb(sqldb);
            threePriceTable.openDb(sqldb);
            rowTitleTable.openDb(sqldb);
            subtitleTable.openDb(sqldb);
            upgradeTable.openDb(sqldb);
            scaleTable.openDb(sqldb);
            nodesTable.openDb(sqldb);
            kalaTypesTable.openDb(sqldb);
            tempFactorItemsTable.openDb(sqldb);
            factorTable.openDb(sqldb);
            factorItemsTable.openDb(sqldb);
            customerTable.openDb(sqldb);
            infoSekeTable.openDb(sqldb);
            chequeTable.openDb(sqldb);
            optionsTable.openDb(sqldb);
            tabTable.openDb(sqldb);
            invoiceFormatTable.openDb(sqldb);
            bankCardTable.openDb(sqldb);
            tempChequeTable.openDb(sqldb);


            // These run on every open; IF NOT EXISTS makes them no-ops for tables already present,
            // so an existing table keeps its old columns even when its schema arrays change.
            sqldb.execSQL(settingTable.getCreateTableString());
            sqldb.execSQL(threePriceTable.getCreateTableString());
            sqldb.execSQL(rowTitleTable.getCreateTableString());
            sqldb.execSQL(subtitleTable.getCreateTableString());
            sqldb.execSQL(upgradeTable.getCreateTableString());
            sqldb.execSQL(scaleTable.getCreateTableString());
            sqldb.execSQL(nodesTable.getCreateTableString());
            sqldb.execSQL(kalaTypesTable.getCreateTableString());
            sqldb.execSQL(tempFactorItemsTable.getCreateTableString());
            sqldb.execSQL(customerTable.getCreateTableString());
            sqldb.execSQL(factorItemsTable.getCreateTableString());
            sqldb.execSQL(factorTable.getCreateTableString());
            sqldb.execSQL(infoSekeTable.getCreateTableString());
            sqldb.execSQL(chequeTable.getCreateTableString());
            sqldb.execSQL(optionsTable.getCreateTableString());
            sqldb.execSQL(tabTable.getCreateTableString());
            sqldb.execSQL(invoiceFormatTable.getCreateTableString());
            sqldb.execSQL(bankCardTable.getCreateTableString());
            sqldb.execSQL(tempChequeTable.getCreateTableString());
    }

    public static void closeTables() {
        // Each closeDb calls close on the shared handle, and releaseReference afterwards drops one
        // more reference on it.
        settingTable.closeDb();
        threePriceTable.closeDb();
        rowTitleTable.closeDb();
        subtitleTable.closeDb();
        upgradeTable.closeDb();
        scaleTable.closeDb();
        nodesTable.closeDb();
        kalaTypesTable.closeDb();
        tempFactorItemsTable.closeDb();
        customerTable.closeDb();
        factorItemsTable.closeDb();
        factorTable.closeDb();
        infoSekeTable.closeDb();
        chequeTable.closeDb();
        optionsTable.closeDb();
        tabTable.closeDb();
        invoiceFormatTable.closeDb();
        bankCardTable.closeDb();
        tempChequeTable.closeDb();


        sqldb.releaseReference();
    }

    public static void exportDB() {

        // Fixed folder under external storage, created together with any missing parents.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "Zarbaha_chortke/databaseBackUp");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, "csvname1.csv");
        CSVWriter csvWrite = null;
        Cursor curCSV = null;
        boolean result = false;
        try {
            // createNewFile returns false when csvname1.csv already exists, and then nothing is
            // exported, so a repeat export needs the old file removed first.
            result = file.createNewFile();

            SQLiteDatabase db = dbh.getReadableDatabase();
            if (result) {

                ArrayList<String> tables = getTablesOnDataBase(db);

                csvWrite = new CSVWriter(new FileWriter(file));
                // Layout: a dbVersion=N line such as dbVersion=2, then for each table a table=name
                // line, a header of column names and one line per row.
                csvWrite.writeNext(new String[]{"dbVersion=" + db.getVersion()});

                for (String str : tables) {
                    csvWrite.writeNext(new String[]{"table=" + str});
                    // The previous table's cursor is closed before the next query; the last one is
                    // closed in finally.
                    if (curCSV != null) {
                        curCSV.close();
                    }
                    curCSV = db.rawQuery("SELECT * FROM " + str, null);
                    csvWrite.writeNext(curCSV.getColumnNames());

                    while (curCSV.moveToNext()) {
                        int colCount = curCSV.getColumnCount();
                        String arrStr[] = new String[colCount];
                        for (int i = 0; i < colCount; i++) {
                            // getString gives numbers as text and null for NULL values, so every
                            // column is written as a string.
                            arrStr[i] = curCSV.getString(i);
                        }
                        csvWrite.writeNext(arrStr);
                    }
                }
            }
        } catch (Exception sqlEx) {
            Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
            // The file is deleted only when this call created it, so a failed export leaves no
            // partial file behind.
            if (result) {
                file.delete();
            }
        } finally {
            if (csvWrite != null) {
                try {
                    csvWrite.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (curCSV != null) {
                curCSV.close();
            }
        }
    }

    public static ArrayList<String> getTablesOnDataBase(SQLiteDatabase db) {
        Cursor c = null;
        ArrayList<String> tables = new ArrayList<>();
        try {
            // sqlite_master lists every table, including SQLite's own such as sqlite_sequence used
            // by AUTOINCREMENT, so those appear in the export as well.
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    tables.add(c.getString(0));
                    c.moveToNext();
                }
            }
        } catch (Exception throwable) {
            // On failure the names collected so far are returned, possibly none.
            Log.d("test", "Could not get the table names from db", throwable);
        } finally {
            if (c != null) c.close();
        }
        return tables;
    }
}
