/*
 * Reports whether the WANT_DONGEL setting is switched on by reading its row from the settings
 * table through DbManager.settingTable.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;

public class Dongel {
    public Dongel() {

    }
    /**
     * Returns true only when exactly one matching row exists and its value is exactly "1". A
     * missing row leaves CheckDongel empty, and a read error is logged; both give false. The
     * cursor is closed either way.
     */
    public Boolean hasDongel(){
       Boolean has_dongel = false;
        Cursor cur = null;
        try {
            String CheckDongel="";
            cur = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                do {
                    CheckDongel = cur.getString(cur.getColumnIndex("value"));
                }

                while (cur.moveToNext());
            }
            if(CheckDongel.equals("1"))
            {
                has_dongel=true;
            }

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"hasDongel");
        }finally {
            if (cur != null) {
                cur.close();
            }
        }
        return has_dongel;
    }
}
