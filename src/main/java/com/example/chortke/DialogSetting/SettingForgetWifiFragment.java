/*
 * Shows a settings screen that first asks for a four-digit code taken from the device id and then
 * reveals a button that forgets the saved Wi-Fi. Forgetting deletes the NameWifi and PassWifi rows
 * from the settings table and reinserts each one with only its parameter name. It then reads the
 * WANT_DONGEL setting to decide whether to also send a ForgetWifi message to the dongle before
 * confirming and closing the dialog. contextMain comes from the constructor or, failing that, from
 * onAttach.
 */
package com.example.chortke.DialogSetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;

public class SettingForgetWifiFragment extends Fragment {

    /**
     * Bundle keys that onCreate reads into mParam1 and mParam2 when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    MainActivity contextMain;
    private String mParam1;
    private String mParam2;

    public SettingForgetWifiFragment() {
    }

    /**
     * This constructor receives the host activity directly. contextMain is needed by every toast and by closeDialog.
     */
    public SettingForgetWifiFragment(MainActivity contextMain) {
        this.contextMain=contextMain;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Covers the empty constructor, for example when the fragment is recreated by the system.
        // A contextMain passed to the constructor is kept.
        if (contextMain == null && context instanceof MainActivity) {
            contextMain = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_forget_wifi, container, false);

        // Only the wiring is guarded here; the listeners run later, outside this try.
        try {
            LinearLayout linear_pass = (LinearLayout)  view.findViewById(R.id.linear_pass);
            EditText edt_enter_pass = (EditText)  view.findViewById(R.id.edt_enter_pass);
            Button btn_enter = (Button)  view.findViewById(R.id.btn_enter);

            LinearLayout linear_forget = (LinearLayout)  view.findViewById(R.id.linear_forget);
            Button btn_forget_wifi = (Button)  view.findViewById(R.id.btn_forget_wifi);

            btn_enter.setOnClickListener(view1->{
                String passEntered = String.valueOf(edt_enter_pass.getText());
                // Any length other than four shows the same wrong-code toast as a mismatch.
                if (passEntered.length()==4){
                    DeviceInfo deviceInfo1 = new DeviceInfo();
                    String storedImei = deviceInfo1.getImie();
                    // From index 11 onward, a 15-character id such as "123456789012345" yields
                    // "2345". A null id gives null, which never equals the entered text.
                    String fourDigitSerialDevice = storedImei == null ? null : storedImei.substring(11);
                    if (passEntered.equals(fourDigitSerialDevice)){
                        linear_pass.setVisibility(View.GONE);
                        linear_forget.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(contextMain.getApplicationContext(),"رمز وارد شده صحیح نمی باشد",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(contextMain.getApplicationContext(),"رمز وارد شده صحیح نمی باشد",Toast.LENGTH_LONG).show();
                }
            });

            btn_forget_wifi.setOnClickListener(view2->{
                DbManager.settingTable.delete("parameter='NameWifi'");
                DbManager.settingTable.delete("parameter='PassWifi'");

                // A null cursor is treated as no row. A row with only the parameter name is then
                // inserted, so the key exists again without its old value.
                Cursor cursor_NameWifi = DbManager.settingTable.getRecordes("parameter='NameWifi'", null);
                if (cursor_NameWifi==null) {
                    ContentValues cv = new ContentValues();
                    cv.put("parameter", "NameWifi");
                    DbManager.settingTable.insert(cv);
                }
                else {
                    cursor_NameWifi.close();
                }

                Cursor cursor_pass_wifi = DbManager.settingTable.getRecordes("parameter='PassWifi'", null);
                if (cursor_pass_wifi==null){
                    ContentValues cv = new ContentValues();
                    cv.put("parameter", "PassWifi");
                    DbManager.settingTable.insert(cv);
                }
                else {
                    cursor_pass_wifi.close();
                }
                String wantDongel="";
                Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
                // The value is only taken when exactly one WANT_DONGEL row exists. Otherwise
                // wantDongel stays empty.
                if (cursor_want_dongel != null && cursor_want_dongel.getCount() == 1 && cursor_want_dongel.moveToFirst()) {
                    do {
                        wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                    } while (cursor_want_dongel.moveToNext());
                }
                if (cursor_want_dongel != null) {
                    cursor_want_dongel.close();
                }
                // With "1" the dongle is told to forget its Wi-Fi, using the id from DongelInfo,
                // as "Imei:<id>,ForgetWifi". With "0" only the toast and close happen. With any
                // other value, empty included, the rows are already reset but no toast is shown
                // and the dialog stays open.
                if (wantDongel.equals("1")){
                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();
                    contextMain.sendMessageToDongel("Imei:"+imeiDongel+",ForgetWifi");
                    Toast.makeText(contextMain.getApplicationContext(),"فراموشی وایفای فعلی با موفقیت انجام شد",Toast.LENGTH_LONG).show();
                    contextMain.closeDialog();
                }
                else if (wantDongel.equals("0")){
                    Toast.makeText(contextMain.getApplicationContext(),"فراموشی وایفای فعلی با موفقیت انجام شد",Toast.LENGTH_LONG).show();
                    contextMain.closeDialog();
                }
            });
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"onCreateView");
        }
        return view;
    }
}
