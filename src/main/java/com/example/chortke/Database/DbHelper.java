package com.example.chortke.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. The tables are created by DbManager.openTables, which runs each table's
 * "Create Table If Not Exists" right after opening; DefaultData adds the later columns at every
 * start. So creating and upgrading have nothing left to do here.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
