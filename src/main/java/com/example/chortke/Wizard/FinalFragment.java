package com.example.chortke.Wizard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;

/**
 * Last wizard page. The finish button hands the network over to the running MainActivity through
 * connectedToWifi (which starts the dongle link when WantDongel is "1", and the price server), then
 * finishes the wizard so MainActivity comes back to the front. The name passed is the saved shop
 * Wi-Fi (NameWifi) with a dongle, else the Wi-Fi the tablet is on, as MainActivity's own network
 * callbacks do.
 */
public class FinalFragment extends Fragment {

    private Context context;
    private ActivityWizard activityWizard;
    private Activity mainActivity;
    Button btn_finish;

    /**
     * mainActivity is MainActivity.activityInstance; ActivityWizard builds this page only when it
     * is set. The pager is not needed by this page.
     */
    public FinalFragment(Context context, ActivityWizard activityWizard, CustomViewPager customViewPager, Activity mainActivity) {
        this.context = context;
        this.activityWizard = activityWizard;
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_final, container, false);
        try {
            Log.d("test", "onCreateView FinalFragment");
            btn_finish = viewFragment.findViewById(R.id.btn_finish);
            btn_finish.setOnClickListener(view -> finishWizard());
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return viewFragment;
    }

    private void finishWizard() {
        Cursor cursor_want_dongel = null;
        try {
            String wantDongel = "";
            cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cursor_want_dongel != null && cursor_want_dongel.getCount() == 1) {
                if (cursor_want_dongel.moveToFirst()) {
                    do {
                        wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                    } while (cursor_want_dongel.moveToNext());
                }
            }

            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
            String nameWifi;
            if (wantDongel.equals("1")) {
                nameWifi = wifiInfoCustom.getNameWifiChoosed();
            } else {
                nameWifi = wifiInfoCustom.getConnectionSSID(context);
            }
            ((MainActivity) mainActivity).connectedToWifi(nameWifi);

            activityWizard.finish();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "finishWizard");
        } finally {
            if (cursor_want_dongel != null) {
                cursor_want_dongel.close();
            }
        }
    }
}
