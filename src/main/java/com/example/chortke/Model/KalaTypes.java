/*
 * Reads rows from the table held in DbManager.kalaTypesTable in three ways: a filtered list of id
 * and title pairs, a title looked up by id, and an id looked up by title. Each query builds its
 * condition as SQL text, walks the cursor and closes it in finally. On an exception it logs
 * through ErrorHandeling and returns its default or the rows collected so far.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class KalaTypes {
    private String TitleKala;
    private long IdKala;

    public String getTitleKala() {
        return TitleKala;
    }

    public void setTitleKala(String titleKala) {
        TitleKala = titleKala;
    }

    public long getIdKala() {
        return IdKala;
    }

    public void setIdKala(long idKala) {
        IdKala = idKala;
    }

    /**
     * Returns every row except those whose IdKala is 9, 10 or 11, with null passed as the order
     * argument to getRecordes.
     */
    public ArrayList<KalaTypes> getListKalaTypes() {
        ArrayList<KalaTypes> kalaTypes = new ArrayList<>();
        Cursor cursor = null;
        try {
            String Condition = "IdKala!= 9 and IdKala != 10 and IdKala!= 11";
            cursor = DbManager.kalaTypesTable.getRecordes(Condition, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // IdKala is fetched as a string and parsed, so a non-numeric or null value
                        // throws NumberFormatException; the catch then returns the rows read so
                        // far.
                        long idKala = Long.parseLong(cursor.getString(cursor.getColumnIndex("IdKala")));
                        String titleKala = cursor.getString(cursor.getColumnIndex("TitleKala"));
                        KalaTypes kalaType = new KalaTypes();
                        kalaType.setTitleKala(titleKala);
                        kalaType.setIdKala(idKala);
                        kalaTypes.add(kalaType);

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            String log = e.getMessage();
            String className = this.getClass().getSimpleName();
            String methodName = "getListKalaTypes";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return kalaTypes;
    }

    /**
     * Returns a title only when exactly one row matches; no row, several rows or an error leave
     * the value set at the start. For idKala 5 the condition is IdKala=5.
     */
    public String getTitleKala(long idKala) {
        String titleKala = "";
        Cursor cursor = null;
        try {
            String Condition = "IdKala=" + idKala;
            cursor = DbManager.kalaTypesTable.getRecordes(Condition, null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        titleKala = cursor.getString(cursor.getColumnIndex("TitleKala"));

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            String log = e.getMessage();
            String className = this.getClass().getSimpleName();
            String methodName = "getTitleKala";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return titleKala;
    }

    /**
     * The reverse of getTitleKala: it returns 0 unless exactly one row has this title.
     */
    public long getIdKala(String titleKala) {
        long idKala = 0;
        Cursor cursor = null;
        try {
            // escape single quotes so the title cannot break out of the SQL literal
            String Condition = "TitleKala='" + String.valueOf(titleKala).replace("'", "''") + "'";
            cursor = DbManager.kalaTypesTable.getRecordes(Condition, null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        idKala = cursor.getInt(cursor.getColumnIndex("IdKala"));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            String log = e.getMessage();
            String className = this.getClass().getSimpleName();
            String methodName = "getIdKala";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return idKala;
    }
}
