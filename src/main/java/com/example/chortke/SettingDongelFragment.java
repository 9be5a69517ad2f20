/*
 * Shows a two-choice setting for whether a dongle is used, backed by the WANT_DONGEL row of the
 * settings table. On creation the stored "1" or "0" pre-selects a radio button. A change writes
 * the new value and removes the NameWifi and PassWifi rows. It re-creates each of those rows as a
 * bare row when its lookup returns null, then shows a toast and asks MainActivity to close the
 * dialog.
 */
package com.example.chortke;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;

public class SettingDongelFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys read in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used to close the hosting dialog after a change; set by the one-argument constructor or,
     * when still null, from the host activity in onCreate.
     */
    MainActivity contextMain;
    RadioButton radioDontWantDongelSetting, radioWantDongelSetting;
    RadioGroup radioGPDongelSetting;
    RadioButton radiobtn;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;


    /**
     * Android recreates fragments through the no-argument constructor, for example after a
     * configuration change; contextMain is then filled in onCreate.
     */
    public SettingDongelFragment() {
    }

    public SettingDongelFragment(MainActivity context) {
        contextMain = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back only when the host is a MainActivity; otherwise contextMain stays null.
        if (contextMain == null && getActivity() instanceof MainActivity) {
            contextMain = (MainActivity) getActivity();
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_dongel, container, false);
        try {
            this.radioGPDongelSetting = (RadioGroup) view.findViewById(R.id.radioGPDongelSetting);
            this.radioDontWantDongelSetting = (RadioButton) view.findViewById(R.id.radioDontWantDongelSetting);
            this.radioWantDongelSetting = (RadioButton) view.findViewById(R.id.radioWantDongelSetting);
            String wantDongel = "";
            // Looks up the WANT_DONGEL row, whose value column is expected to hold "1" or "0".
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            // The value is read only when exactly one row matches, so the do-while runs once; with
            // zero or several rows wantDongel stays "" and neither button is checked.
            if (cursor_want_dongel != null && cursor_want_dongel.getCount() == 1) {
                if (cursor_want_dongel.moveToFirst()) {
                    do {
                        wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                    } while (cursor_want_dongel.moveToNext());
                }
            }
            if (cursor_want_dongel != null) {
                cursor_want_dongel.close();
            }
            // The saved choice is applied before the listener is attached, so restoring it writes
            // nothing and does not close the dialog.
            if (wantDongel.equals("1")) {
                this.radioWantDongelSetting.setChecked(true);
                this.radioDontWantDongelSetting.setChecked(false);
            } else if (wantDongel.equals("0")) {
                this.radioWantDongelSetting.setChecked(false);
                this.radioDontWantDongelSetting.setChecked(true);
            }

            this.radioGPDongelSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Both cases run the same steps and differ only in the stored value: "0" when
                    // the dongle is not wanted, "1" when it is.
                    switch (i) {
                        case R.id.radioDontWantDongelSetting:
                            ContentValues cv = new ContentValues();
                            cv.put("value", "0");
                            DbManager.settingTable.update(cv, "parameter='" + SettingTable.WANT_DONGEL + "'");
                            // Both Wi-Fi rows are deleted on either choice, so a saved network
                            // name and password are cleared by every change.
                            DbManager.settingTable.delete("parameter='NameWifi'");
                            DbManager.settingTable.delete("parameter='PassWifi'");
                            // When this lookup returns null, a row with only the parameter name is
                            // inserted; its value column is left unset.
                            Cursor cursor_access_point = DbManager.settingTable.getRecordes("parameter='NameWifi'", null);
                            if (cursor_access_point == null) {
                                ContentValues cv_access_point = new ContentValues();
                                cv_access_point.put("parameter", "NameWifi");
                                DbManager.settingTable.insert(cv_access_point);
                            }
                            if (cursor_access_point != null) {
                                cursor_access_point.close();
                            }
                            Cursor cursor_pass_wifi = DbManager.settingTable.getRecordes("parameter='PassWifi'", null);
                            if (cursor_pass_wifi == null) {
                                ContentValues cv_pass_wifi = new ContentValues();
                                cv_pass_wifi.put("parameter", "PassWifi");
                                DbManager.settingTable.insert(cv_pass_wifi);
                            }
                            if (cursor_pass_wifi != null) {
                                cursor_pass_wifi.close();
                            }

                            Toast.makeText(getActivity(), "با موفقیت تغییر کرد", Toast.LENGTH_LONG).show();
                            // The dialog closes right after the write, so each opening of the
                            // dialog applies one change.
                            contextMain.closeDialog();
                            break;
                        case R.id.radioWantDongelSetting:
                            ContentValues cv2 = new ContentValues();
                            cv2.put("value", "1");
                            DbManager.settingTable.update(cv2, "parameter='" + SettingTable.WANT_DONGEL + "'");
                            DbManager.settingTable.delete("parameter='NameWifi'");
                            DbManager.settingTable.delete("parameter='PassWifi'");
                            Cursor cursor_access_point2 = DbManager.settingTable.getRecordes("parameter='NameWifi'", null);
                            if (cursor_access_point2 == null) {
                                ContentValues cv_access_point2 = new ContentValues();
                                cv_access_point2.put("parameter", "NameWifi");
                                DbManager.settingTable.insert(cv_access_point2);
                            }
                            if (cursor_access_point2 != null) {
                                cursor_access_point2.close();
                            }
                            Cursor cursor_pass_wifi2 = DbManager.settingTable.getRecordes("parameter='PassWifi'", null);
                            if (cursor_pass_wifi2 == null) {
                                ContentValues cv_pass_wifi2 = new ContentValues();
                                cv_pass_wifi2.put("parameter", "PassWifi");
                                DbManager.settingTable.insert(cv_pass_wifi2);
                            }
                            if (cursor_pass_wifi2 != null) {
                                cursor_pass_wifi2.close();
                            }
                            Toast.makeText(getActivity(), "با موفقیت تغییر کرد", Toast.LENGTH_LONG).show();
                            contextMain.closeDialog();
                            break;
                    }
                }
            });
        } catch (Exception e) {

        }


        // Returned in every case; if binding threw, the buttons may lack their saved state or the
        // listener.
        return view;
    }


}
