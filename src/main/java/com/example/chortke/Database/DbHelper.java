package com.example.chortke.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. onCreate runs the same "Create Table If Not Exists" strings that
 * DbManager.openTables runs, taken from each table object, so a new database has every table with
 * exactly the columns the table classes name (the columns DefaultData adds included: each of its
 * ALTERs runs only when existsColumnInTable finds the column missing).
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbManager.settingTable.getCreateTableString());
        db.execSQL(DbManager.threePriceTable.getCreateTableString());
        db.execSQL(DbManager.rowTitleTable.getCreateTableString());
        db.execSQL(DbManager.subtitleTable.getCreateTableString());
        db.execSQL(DbManager.upgradeTable.getCreateTableString());
        db.execSQL(DbManager.scaleTable.getCreateTableString());
        db.execSQL(DbManager.nodesTable.getCreateTableString());
        db.execSQL(DbManager.kalaTypesTable.getCreateTableString());
        db.execSQL(DbManager.tempFactorItemsTable.getCreateTableString());
        db.execSQL(DbManager.customerTable.getCreateTableString());
        db.execSQL(DbManager.factorItemsTable.getCreateTableString());
        db.execSQL(DbManager.factorTable.getCreateTableString());
        db.execSQL(DbManager.infoSekeTable.getCreateTableString());
        db.execSQL(DbManager.chequeTable.getCreateTableString());
        db.execSQL(DbManager.optionsTable.getCreateTableString());
        db.execSQL(DbManager.tabTable.getCreateTableString());
        db.execSQL(DbManager.invoiceFormatTable.getCreateTableString());
        db.execSQL(DbManager.bankCardTable.getCreateTableString());
        db.execSQL(DbManager.tempChequeTable.getCreateTableString());
    }

    /**
     * Nothing is dropped. Missing tables are created (the CREATEs keep existing tables and rows);
     * missing columns are added by DefaultData at every start.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
