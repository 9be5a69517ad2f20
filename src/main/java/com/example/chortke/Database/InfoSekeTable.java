/*
 * Defines the InfoSeke table, an autoincrement integer key and three text columns, and reads every
 * row back as InfoSekeModel objects. getListInfoSeke queries through the shared
 * DbManager.infoSekeTable instance rather than this object. It walks the cursor from the first row
 * to the last and copies each column, looked up by name, into a new model.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.InfoSekeModel;

import java.util.ArrayList;

public class InfoSekeTable extends BaseDbTable {
    public static String ID_FILED = "Id";
    public static String PRORITY_FILED = "Prority";
    public static String AYAR_FILED = "Ayar";
    public static String WEIGHT_FILED = "Weight";
    public static String NAMETABLE = "InfoSeke";

    public InfoSekeTable() {
        super(NAMETABLE, 4);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = PRORITY_FILED;
        this.culomnFiledsName[2] = AYAR_FILED;
        this.culomnFiledsName[3] = WEIGHT_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
        this.culomnFiledsType[2] = " TEXT";
        this.culomnFiledsType[3] = " TEXT";
    }

    /**
     * Returns an empty list when the table has no rows or the query fails. Any exception is logged
     * through ErrorHandeling and swallowed, so callers get no signal to tell an empty table from
     * an error. Rows read before a failure stay in the returned list.
     */
    public ArrayList<InfoSekeModel> getListInfoSeke() {
        ArrayList<InfoSekeModel> arrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = DbManager.infoSekeTable.getRecordes(null, null);
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                do {
                    InfoSekeModel infoSekelModel = new InfoSekeModel();
                    infoSekelModel.setId(cur.getLong(cur.getColumnIndex(ID_FILED)));
                    infoSekelModel.setAyar(cur.getString(cur.getColumnIndex(AYAR_FILED)));
                    infoSekelModel.setPrority(cur.getString(cur.getColumnIndex(PRORITY_FILED)));
                    infoSekelModel.setWeight(cur.getString(cur.getColumnIndex(WEIGHT_FILED)));

                    arrayList.add(infoSekelModel);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getListInfoSeke");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return arrayList;
    }
}
