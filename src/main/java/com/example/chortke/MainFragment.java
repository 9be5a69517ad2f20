package com.example.chortke;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

/**
 * Base of the main tabs (Seke, Abshode, Pelak, Other, Sale). MainActivity keeps them in one list
 * and forwards the keypad, the scale weight, the price updates and the elapsed time to the tab
 * shown. Each tab overrides what it needs; here the hooks do nothing.
 */
public class MainFragment extends Fragment {

    public void setBtnValuePress(String value) {
    }

    public void changePriceAndTitle() {
    }

    public void reciveWazn(String wazn) {
    }

    public void setTimeElapsed(String time) {
    }

    public void removeFocus() {
    }

    public void fillKalaTypes() {
    }

    /**
     * Returns the stored text of the Pure row (the gram-18 price from the price server). It
     * returns "" when there is no row, more than one row, or the read fails.
     */
    public String getPure() {
        String pure = "";
        try {
            Cursor cursor = DbManager.settingTable.getRecordes("parameter='Pure'", null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        pure = cursor.getString(cursor.getColumnIndex("value"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPure");
        }
        return pure;
    }
}
