/*
 * Lets the user edit the stored device IMEI after passing a four-digit password check. The enter
 * button compares the typed code with the stored IMEI from index 11 onward and, on a match, hides
 * the password panel and shows the edit panel. The edit box is pre-filled with the stored IMEI
 * minus its first four characters. Saving requires eleven characters, deletes the ImeiDevice
 * setting row, stores "6611" plus the input through DeviceInfo and closes the dialog.
 */
package com.example.chortke.DialogSetting;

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
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;

public class SettingSerialDeviceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    /**
     * Set only by the one-argument constructor; used for toasts and closing the dialog.
     */
    MainActivity contextMain;

    public SettingSerialDeviceFragment() {
    }

    public SettingSerialDeviceFragment(MainActivity mainActivity) {
        contextMain = mainActivity;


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
        View activity2 = inflater.inflate(R.layout.fragment_setting_serial_device, container, false);
        // Exceptions during view lookup and listener setup are logged with the class name and
        // "onCreateView", and the inflated view is still returned; code inside the click listeners
        // runs later, outside this try.
        try {
            Button btn_save_imei_device = (Button) activity2.findViewById(R.id.btn_save_imei_device);
            EditText edt_imei_device = (EditText) activity2.findViewById(R.id.edt_imei_device);
            LinearLayout linear_pass = (LinearLayout) activity2.findViewById(R.id.linear_pass);
            LinearLayout linear_serial_device_setting = (LinearLayout) activity2.findViewById(R.id.linear_serial_device_setting);
            EditText edt_enter_pass = (EditText) activity2.findViewById(R.id.edt_enter_pass);
            Button btn_enter = (Button) activity2.findViewById(R.id.btn_enter);

            btn_enter.setOnClickListener(view -> {
                String passEntered = String.valueOf(edt_enter_pass.getText());
                if (passEntered.length() == 4) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    String storedImei = deviceInfo.getImie();
                    // For a 15-character IMEI this is its last four characters; a null IMEI makes
                    // the comparison false and shows the error toast.
                    String fourDigitSerialDevice = storedImei == null ? null : storedImei.substring(11);
                    if (passEntered.equals(fourDigitSerialDevice)) {
                        linear_pass.setVisibility(View.GONE);
                        linear_serial_device_setting.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(contextMain.getApplicationContext(), "رمز وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(contextMain.getApplicationContext(), "رمز وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                }
            });

            DeviceInfo deviceInfo = new DeviceInfo();
            String imei = deviceInfo.getImie();
            if (imei != null) {
                // Shows the IMEI without its first four characters, so a 15-character value shows
                // 11, the length the save button requires.
                edt_imei_device.setText(imei.substring(4));
            }

            btn_save_imei_device.setOnClickListener(view -> {
                String imie_device = String.valueOf(edt_imei_device.getText());
                // 15 - 4 = 11 characters; with the four-character prefix added on save the stored
                // value is again 15 long.
                if (imie_device.length() == (15 - 4)) {

                    // Removes the old ImeiDevice row before setImie stores the new value.
                    DbManager.settingTable.Delete("parameter='ImeiDevice'");
                    // Uses the DeviceInfo instance created when the view was built, captured by
                    // this lambda.
                    deviceInfo.setImie("6611" + imie_device);
                    Toast.makeText(contextMain.getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
                    contextMain.closeDialog();
                } else
                    Toast.makeText(contextMain.getApplicationContext(), R.string.mustbe15, Toast.LENGTH_LONG).show();
            });


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }

        return activity2;
    }
}
