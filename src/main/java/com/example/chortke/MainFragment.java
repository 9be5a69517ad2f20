package com.example.chortke;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;

/**
 * Base of the main tabs (Seke, Abshode, Pelak, Other, Sale). MainActivity keeps them in one list
 * and forwards the keypad, the scale weight, the price updates and the elapsed time to the tab
 * shown. Each tab overrides what it needs; here the hooks do nothing.
 */
public class MainFragment extends Fragment {

    /** The activity that feeds the tab; a tab the fragment manager rebuilds takes it when attached. */
    protected MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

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
        return DbManager.settingTable.getValue(SettingTable.PURE, "");
    }
}
