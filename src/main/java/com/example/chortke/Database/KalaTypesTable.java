/*
 * Stores item types as pairs of an IdKala number and a TitleKala text, and maps between them in
 * both directions. insertKalaTypes adds a pair only if no row already has the same title, so
 * titles stay unique for rows written through it. The two lookups query through the shared
 * DbManager.kalaTypesTable instance. Each returns a KalaTypes that carries the input key, with the
 * other half set only when exactly one row matches.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.KalaTypes;

public class KalaTypesTable extends BaseDbTable {
    public static final String NAMETABLE = "KalaTypesTable";
    public static final String IDTABLE_FIELD = "Id";
    public static final String IDKALA_FILED = "IdKala";
    public static final String TITLEKALA_FILED = "TitleKala";

    public KalaTypesTable() {
        super(NAMETABLE, 3);
        this.culomnFiledsName[0] = IDTABLE_FIELD;
        this.culomnFiledsName[1] = IDKALA_FILED;
        this.culomnFiledsName[2] = TITLEKALA_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " INTEGER";
        this.culomnFiledsType[2] = " TEXT";
    }

    /**
     * Builds a single INSERT ... SELECT ... WHERE NOT EXISTS statement, so the duplicate check and
     * the insert run as one SQL statement; inserting a title that is already present adds nothing.
     * Errors are logged, not thrown.
     */
    public void insertKalaTypes(long idKala, String titleKala) {
        try {
            // quotes are doubled so the title stays a single SQL string literal
            String safeTitle = titleKala == null ? null : titleKala.replace("'", "''");
            String query = "Insert into " + tableName +
                    "( IdKala,TitleKala) " +
                    " select " + idKala + ",'" + safeTitle + "'" +
                    " where not exists ( select 1 from " + tableName + " where TitleKala = '" + safeTitle + "' )";
            insert(query);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "insertKalaTypes");
        }
    }

    /**
     * Matches on the IdKala column, not on the Id key. With zero or several matching rows the
     * returned object has only IdKala set, and setTitleKala is never called.
     */
    public KalaTypes getKalaTypesById(long idKalaTypes) {
        KalaTypes kalaTypes = new KalaTypes();
        Cursor cursorChild = null;
        try {

            kalaTypes.setIdKala(idKalaTypes);
            cursorChild = DbManager.kalaTypesTable.getRecordes(IDKALA_FILED + "=" + idKalaTypes, null);
            if (cursorChild != null && cursorChild.getCount() == 1 && cursorChild.moveToFirst()) {
                do {
                    kalaTypes.setTitleKala((cursorChild
                            .getString(cursorChild.getColumnIndex(TITLEKALA_FILED))));
                } while (cursorChild.moveToNext());
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(),"getKalaTypesById");
        } finally {
            if (cursorChild != null) cursorChild.close();
        }
        return kalaTypes;
    }

    public KalaTypes getKalaTypesByName(String title) {
        KalaTypes kalaTypes = new KalaTypes();
        Cursor cursorChild = null;
        try {
            kalaTypes.setTitleKala(title);
            // Quotes are doubled as in insertKalaTypes, so a title such as it's becomes it''s in
            // the condition. A null title is concatenated as the text null.
            String safeTitle = title == null ? null : title.replace("'", "''");
            cursorChild = DbManager.kalaTypesTable.getRecordes(TITLEKALA_FILED + "='" + safeTitle + "'", null);
            if (cursorChild!=null&&cursorChild.getCount()==1&&cursorChild.moveToFirst()) {
                do {
                    kalaTypes.setIdKala
                            (cursorChild.getLong(cursorChild.getColumnIndex(IDKALA_FILED)));
                } while (cursorChild.moveToNext());
            }
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getKalaTypesByName");
        } finally {
            if (cursorChild != null) cursorChild.close();
        }
        return kalaTypes;
    }

}
