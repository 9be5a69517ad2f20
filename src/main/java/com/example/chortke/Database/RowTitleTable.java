/*
 * Defines the RowTitle table, where each row holds an English and a Persian name, a priority and
 * an ayar value. It offers a batch insert of RowTitleModel objects and a lookup of the ayar value
 * by Persian name. The static getters return the column and table name constants. Writes go
 * through the inherited insert(ContentValues) overload, and the lookup runs through the shared
 * DbManager.rowTitleTable instance.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.RowTitleModel;

import java.util.ArrayList;

public class RowTitleTable extends BaseDbTable {
    public static String ID_FILED = "id";
    public static String NAMEENG_FILED = "nameEng";
    public static String NAMEPER_FILED = "namePer";
    public static String PRORITY_FILED = "prority";
    public static String AYAR_FILED = "ayar";
    public static String NAMETABLE = "RowTitle";

    public RowTitleTable() {
        super("RowTitle", 5);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = NAMEENG_FILED;
        this.culomnFiledsName[2] = NAMEPER_FILED;
        this.culomnFiledsName[3] = PRORITY_FILED;
        this.culomnFiledsName[4] = AYAR_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
        this.culomnFiledsType[2] = " TEXT";
        this.culomnFiledsType[3] = " TEXT";
        this.culomnFiledsType[4] = " TEXT";

    }

    public static String getIdFiled() {
        return ID_FILED;
    }

    public static String getNameEngFiled() {
        return NAMEENG_FILED;
    }

    public static String getNamePerFiled() {
        return NAMEPER_FILED;
    }

    public static String getProrityFiled() {
        return PRORITY_FILED;
    }

    public static String getNameTable() {
        return NAMETABLE;
    }

    /**
     * Inserts one row per model in list order and leaves the id to autoincrement. An exception
     * midway stops the loop and is logged, and this method does not undo rows already passed to
     * insert. A null list is logged the same way.
     */
    public void insert(ArrayList<RowTitleModel> lst) {
        try {
            for (int i = 0; i < lst.size(); i++) {
                RowTitleModel r = lst.get(i);
                ContentValues v = new ContentValues();
                v.put(RowTitleTable.NAMEENG_FILED, r.getNameEng());
                v.put(RowTitleTable.NAMEPER_FILED, r.getNamePer());
                v.put(RowTitleTable.PRORITY_FILED, r.getProrityRow());
                v.put(RowTitleTable.AYAR_FILED, r.getAyar());
                insert(v);
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "insert");

        }
    }

    /**
     * Returns the ayar of the one row whose namePer equals the argument. It returns "" when no row
     * or several rows match, or when the query fails.
     */
    public String GetAyar(String namePersian) {
        String result = "";
        Cursor cursor_name_per = null;
        try {
            // quotes are doubled so the name stays a single SQL string literal
            String safeName = namePersian == null ? null : namePersian.replace("'", "''");
            cursor_name_per = DbManager.rowTitleTable.getRecordes(RowTitleTable.NAMEPER_FILED + "='" + safeName + "'", null);
            if (cursor_name_per != null && cursor_name_per.getCount() == 1 && cursor_name_per.moveToFirst()) {
                do {
                    result = cursor_name_per.getString(cursor_name_per.getColumnIndex(RowTitleTable.AYAR_FILED));

                } while (cursor_name_per.moveToNext());
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "GetAyar");
        } finally {
            if (cursor_name_per != null) {
                cursor_name_per.close();
            }
        }
        return result;
    }
}
