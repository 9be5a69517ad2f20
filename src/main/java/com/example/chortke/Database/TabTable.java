/*
 * Defines the TabTable schema of an autoincrement Id and a text Title, and resolves a tab title to
 * its Id through the shared DbManager.tabTable instance.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;

public class TabTable extends BaseDbTable {
    public static String ID_FILED = "Id";
    public static String TITLE_TAB_FILED = "Title";
    public static String NAMETABLE = "TabTable";
    public TabTable() {
        super(NAMETABLE, 2);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = TITLE_TAB_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
    }

    /**
     * Returns 0 when no row or more than one row has the title, or when the query fails. SQLite
     * AUTOINCREMENT ids start at 1, so 0 never names a real row. Errors are logged through
     * ErrorHandeling.
     */
    public int getId(String tabTitle) {
        int res = 0;
        Cursor cursor = null;
        try {
            // quotes are doubled so the title stays a single SQL string literal
            String safeTitle = tabTitle == null ? null : tabTitle.replace("'", "''");
            cursor = DbManager.tabTable.getRecordes(TITLE_TAB_FILED + "='" + safeTitle + "'", null);
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                do {
                    res = cursor.getInt(cursor.getColumnIndex(ID_FILED));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getId");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }
}
