/*
 * Keeps rows of an app version string and an upgrade value, stored in the column named value, in
 * the tUpgrade table. insertRecord appends a row, and getVersion and getUrl each read their column
 * from the last row the cursor returns, giving "" when the table is empty.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

public class UpgradeTable extends BaseDbTable {

    private static final String ID_FIELD = "id";
    private static final String AppVersion = "appVersion";
    private static final String urlUpgrade = "value";

    public UpgradeTable() {
        super("tUpgrade", 3);
        culomnFiledsName[0] = ID_FIELD;
        culomnFiledsName[1] = AppVersion;
        culomnFiledsName[2] = urlUpgrade;
    }

    /**
     * Queries every row and keeps only the last one the cursor returns. moveToLast fails only on
     * an empty result, so the loop body runs at most once, closing the cursor and returning "".
     */
    public String getVersion() {
        String query = "select * from " + tableName;
        Cursor c = DoQuery(query);
        while (!c.moveToLast()) {
            c.close();
            return "";
        }

        String version = (c.getString(c.getColumnIndex(AppVersion)));

        c.close();
        return version;
    }

    public String getUrl() {
        String query = "select * from " + tableName;
        Cursor c = DoQuery(query);
        // Follows the same last-row rule as getVersion, applied to the value column.
        while (!c.moveToLast()) {
            c.close();
            return "";
        }
        String url = (c.getString(c.getColumnIndex(urlUpgrade)));

        c.close();
        return url;
    }

    /**
     * Returns whatever the base insert returns for the new row. Earlier rows stay in the table,
     * and later reads use whichever row the cursor returns last.
     */
    public long insertRecord(String appVersion, String url) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(AppVersion, appVersion);
        initialValues.put(urlUpgrade, url);
        return insert(initialValues);
    }
}
