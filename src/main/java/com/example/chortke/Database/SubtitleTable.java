/*
 * Stores subtitle texts in the Subtitle table, each with a date, a time and a server id, all as
 * text columns behind an autoincrement id. insertText writes one row through the inherited insert
 * and returns its result. getSomeRecord builds a select with an optional raw where clause and an
 * optional order by clause and runs it through DoQuery. It maps each row to a SubtitleModel that
 * holds only the date and the text.
 */
package com.example.chortke.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.SubtitleModel;

import java.util.ArrayList;

public class SubtitleTable extends BaseDbTable {
    public static String ID_FILED = "id";
    public static String DATE_FILED = "date";
    public static String TIME_FIELD = "time";
    public static String TEXT_FILED = "text";
    public static String ID_SERVER_FILED = "id_server";
    public static String NAME_TABLE = "Subtitle";


    public SubtitleTable() {
        super("Subtitle", 5);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = DATE_FILED;
        this.culomnFiledsName[2] = TIME_FIELD;
        this.culomnFiledsName[3] = TEXT_FILED;
        this.culomnFiledsName[4] = ID_SERVER_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
        this.culomnFiledsType[2] = " TEXT";
        this.culomnFiledsType[3] = " TEXT";
        this.culomnFiledsType[4] = " TEXT";


    }

    public static String getIdFiled() {
        return ID_FILED;
    }

    public static String getDateFiled() {
        return DATE_FILED;
    }

    public static String getTimeField() {
        return TIME_FIELD;
    }

    public static String getTextFiled() {
        return TEXT_FILED;
    }

    public static String getIdServerFiled() {
        return ID_SERVER_FILED;
    }

    public static String getNameTable() {
        return NAME_TABLE;
    }


    /**
     * date must not be null, since carriage returns are stripped from it before storing; time,
     * text and id_server are stored as given. There is no try/catch here, so an exception reaches
     * the caller.
     */
    public long insertText(String date, String time, String text, String id_server) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DATE_FILED, date.replace("\r", ""));
        initialValues.put(TIME_FIELD, time);
        initialValues.put(TEXT_FILED, text);

        initialValues.put(ID_SERVER_FILED, id_server);
        return insert(initialValues);
    }

    public ArrayList<SubtitleModel> getSomeRecord(String condition, String order) {
        ArrayList<SubtitleModel> array_subtitleModel = new ArrayList<>();
        Cursor c = null;
        try {

            // condition and order are appended verbatim and must already be valid SQL. For example
            // ("id_server='5'", "id desc") gives select * from the table where id_server='5' order
            // by id desc. Either argument may be null to leave its clause out.
            String q = "select * from " + tableName;
            if (condition != null)
                q += " where " + condition;
            if (order != null)
                q += " order by " + order;

            c = DoQuery(q);

            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    SubtitleModel t = new SubtitleModel();
                    t.setExp_date(c.getString(c.getColumnIndex(DATE_FILED)));
                    t.setTextSub((c.getString(c.getColumnIndex(TEXT_FILED))));
                    array_subtitleModel.add(t);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getSomeRecord");

        } finally {
            if (c != null)
                c.close();
        }
        return array_subtitleModel;
    }


}
