/*
 * Wizard page that collects the device serial and stores it as the IMEI through DeviceInfo.
 * Creating the view locks paging. If DeviceInfo already returns an IMEI, the serial part is shown,
 * the save button is hidden and paging is unlocked at once. Otherwise saveSerialDevice, run from
 * the save button, accepts an 11-character entry, stores it behind a 4-character prefix and
 * unlocks paging.
 */
package com.example.chortke.Wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;

public class SerialDeviceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Button btn_save_serial_device;
    EditText edt_serial_device;
    LinearLayout linear_next;
    TextView tv_label_serial;
    private Activity activity;
    private CustomViewPager customViewPager;
    Context context;
    public SerialDeviceFragment(Context context , Activity activity  , CustomViewPager customViewPager) {
        this.context = context;
        this.activity = activity;
        this.customViewPager = customViewPager;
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
        View fragmentView = inflater.inflate(R.layout.fragment_serial_device, container, false);
        try{
            Log.d("test","onCreateView SerialDeviceFragment is called");
            btn_save_serial_device = fragmentView.findViewById(R.id.btn_save_serial_device);
            edt_serial_device   = fragmentView.findViewById(R.id.edt_serial_device);
            linear_next = fragmentView.findViewById(R.id.linear_next);
            tv_label_serial = fragmentView.findViewById(R.id.tv_label_serial);
            btn_save_serial_device.setOnClickListener(view -> saveSerialDevice());
            // Paging is locked before the stored IMEI is checked, so it stays locked unless that
            // check or a successful save unlocks it.
            customViewPager.setPagingEnabled(false);

            DeviceInfo deviceInfo = new DeviceInfo();
            String imei = deviceInfo.getImie();
            // substring(4) undoes the prefix added in saveSerialDevice: an 11-character serial is
            // stored as 15 characters and shown as its last 11. An IMEI shorter than 4 characters
            // throws here, and the catch below logs it.
            if ( imei != null ){
                // the stored IMEI carries a 4-character prefix in front of the serial
                edt_serial_device.setText(imei.substring(4));
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btn_save_serial_device.setVisibility(View.INVISIBLE);
                linear_next.setVisibility(View.VISIBLE);
                customViewPager.setPagingEnabled(true);
                tv_label_serial.setText("سریال این دستگاه به شرح زیر می باشد : ");
            }

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"onCreateView");
        }
        return fragmentView;
    }
    private void saveSerialDevice(){
        try{
            String serial = String.valueOf(edt_serial_device.getText());

            // Only exactly 11 characters are accepted. Ten or 12 characters, or an empty field,
            // show the error toast and leave paging locked.
            if (serial.length() == 11){
                // Existing 'ImeiDevice' setting rows are deleted before the new value is passed to
                // setImie.
                DbManager.settingTable.delete("parameter='ImeiDevice'");
                DeviceInfo deviceInfo = new DeviceInfo();
                // The 4-character prefix makes a 15-character value, which onCreateView later
                // splits with substring(4).
                deviceInfo.setImie("6611"+serial);
                Toast.makeText(context, R.string.saved, Toast.LENGTH_LONG).show();
                linear_next.setVisibility(View.VISIBLE);
                customViewPager.setPagingEnabled(true);

            }else {
                Toast.makeText(context,R.string.mustbe15, Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"saveSerialDevice");
        }


    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("test","setUserVisibleHint SerialDeviceFragment is called");
        // Only logs; the paging lock for this page is set in onCreateView, not here.
        if (isVisibleToUser && isResumed()) {

            Log.d("test","SerialDeviceFragment is visible");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("test","onDestroy SerialDeviceFragment");
    }
}
