/*
 * Wizard page that scans for Wi-Fi networks, lists them and takes a password for the chosen one.
 * When the page is shown while resumed, setUserVisibleHint locks paging and registers
 * mWifiScanReceiver. It then either starts a scan or asks for location permission, and in the
 * second case onRequestPermissionsResult starts the scan. Each scan-results broadcast stores the
 * results in mScanResults, and showListWifi rebuilds the list from them. showLinearPassWifi opens
 * the password panel and hands the network name to the hosting ActivityWizard; the save button
 * hands over the password, then unregisterBroadcast unlocks paging and shows the next control. The
 * activity passed in must be an ActivityWizard, since both handlers cast it.
 */
package com.example.chortke.Wizard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;

import java.util.List;

public class ListWifiFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context context;
    private Activity activity;
    private CustomViewPager viewPager;
    private String mParam1;
    private String mParam2;
    RecyclerView recycler_view_wifi;
    Button btn_pass_wifi;
    LinearLayout linear_no_list , linear_recycler ,linear_next ,linear_pass_wifi , linear_btn_save_pass_wifi;
    private WifiListAdapter wifiListAdapter;
    private WifiManager wifiManager;
    /**
     * Filled only by mWifiScanReceiver from WifiManager.getScanResults; it is null until the first
     * broadcast arrives, and showListWifi treats null as nothing to show.
     */
    private List<ScanResult> mScanResults;
    private final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;// request code for the location permissions
    private EditText edt_pass_wifi;
    /**
     * Registered with the constructor context in setUserVisibleHint and removed in
     * unregisterBroadcast or onDestroy. It reads results straight from wifiManager, which
     * onCreateView sets before the page can be resumed and visible.
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                /*
                 * BroadcastReceiver will be called when scanning done
                 */
                Log.d("test","mWifiScanReceiver ListWifiFragment onReceive called ");
                /*
                 * Getting list of scanning result
                 */
                mScanResults = wifiManager.getScanResults();

                showListWifi();
            }
        }
    };
    /**
     * The context serves the Wi-Fi service, the receiver and the toasts, and the pager is locked
     * and unlocked from this page.
     */
    public ListWifiFragment(Context context  , Activity activity , CustomViewPager viewPager) {
        this.context = context;
        this.activity = activity;
        this.viewPager = viewPager;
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
        View viewFragment = inflater.inflate(R.layout.fragment_list_wifi, container, false);


        // An exception while finding views or wiring listeners is logged through ErrorHandeling,
        // and the inflated view is still returned.
        try{
            Log.d("test","onCreateView ListWifiFragment called");
             recycler_view_wifi = viewFragment.findViewById(R.id.recycler_view_wifi);
             linear_no_list = viewFragment.findViewById(R.id.linear_no_list);
             linear_recycler = viewFragment.findViewById(R.id.linear_recycler);
             linear_next = viewFragment.findViewById(R.id.linear_next);
             linear_pass_wifi = viewFragment.findViewById(R.id.linear_pass_wifi);
             linear_btn_save_pass_wifi = viewFragment.findViewById(R.id.linear_btn_save_pass_wifi);
             edt_pass_wifi = viewFragment.findViewById(R.id.edt_pass_wifi);
             wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

             btn_pass_wifi = viewFragment.findViewById(R.id.btn_pass_wifi);

             edt_pass_wifi.addTextChangedListener(new TextWatcher() {
                 @Override
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                 }

                 @Override
                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                     // The save button shows only while the text holds at least 8 characters: 7
                     // typed characters keep it gone, the 8th makes it visible, and deleting back
                     // to 7 hides it again.
                     if (String.valueOf(edt_pass_wifi.getText()).length() >= 8) {
                         linear_btn_save_pass_wifi.setVisibility(View.VISIBLE);
                     } else {
                         linear_btn_save_pass_wifi.setVisibility(View.GONE);
                     }

                 }

                 @Override
                 public void afterTextChanged(Editable s) {

                 }
             });

             // Saving passes the typed text to ActivityWizard as the chosen password, confirms
             // with a toast, and then reads the WANT_DONGEL setting.
             btn_pass_wifi.setOnClickListener(view -> {

                 String pass = edt_pass_wifi.getText().toString();
                 edt_pass_wifi.clearFocus();
                 ((ActivityWizard)activity).setPass_wifi_choosed_not_save(pass);
                 Toast.makeText(context,R.string.saved,Toast.LENGTH_LONG).show();
                 Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);

                 String wantDongel = "";
                 if (cursor_want_dongel != null) {
                     // The value is read only when exactly one row matches. With zero or several
                     // rows, wantDongel stays empty and matches neither "1" nor "0".
                     if (cursor_want_dongel.getCount() == 1) {
                         if (cursor_want_dongel.moveToFirst()) {
                             do {
                                 wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                             } while (cursor_want_dongel.moveToNext());
                         }
                     }
                     cursor_want_dongel.close();
                 }

                 if (wantDongel.equals("1")) {
                 } else if (wantDongel.equals("0")) {
                     WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                     wifiInfoCustom.setPassWifiChoosed(((ActivityWizard) activity).getPass_wifi_choosed_not_save());

                 }
                 // This runs after the password is stored; it also unlocks paging and shows the
                 // next control so the user can leave this page.
                 unregisterBroadcast();

                 // Closes the keyboard that was opened by focusing the password field.
                 hideKeyboard();

             });

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return viewFragment;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Only the first result is checked, and it belongs to ACCESS_FINE_LOCATION because that
        // permission is first in the request. On a grant a scan starts, and the list is filled
        // later by mWifiScanReceiver, not here.
        if (requestCode == MY_PERMISSIONS_ACCESS_FINE_LOCATION && grantResult.length > 0
                && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            boolean isScan = wifiManager.startScan();
            Log.d("test", "result scan :" + isScan);
        }
    }
    /**
     * Null leaves both panels as they are, an empty list shows the no-list panel, and any results
     * show the recycler. A new WifiListAdapter is built on each call, so every broadcast replaces
     * the previous list.
     */
    private void showListWifi(){
        try {
            if (mScanResults != null) {
                if (mScanResults.size() > 0) {
                    linear_recycler.setVisibility(View.VISIBLE);
                    linear_no_list.setVisibility(View.GONE);


                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    recycler_view_wifi.setLayoutManager(layoutManager);
                    wifiListAdapter = new WifiListAdapter(context, getActivity() , activity,mScanResults);
                    recycler_view_wifi.setAdapter(wifiListAdapter);

                } else {
                    linear_recycler.setVisibility(View.GONE);
                    linear_no_list.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showListWifi");
        }
    }
    /**
     * The receiver is removed first. If it is not registered at that point, unregisterReceiver
     * throws IllegalArgumentException, which is logged, and the next control and paging are left
     * unchanged.
     */
    public void unregisterBroadcast(){
        try{
            Log.d("test","unregisterBroadcast called");
            context.unregisterReceiver(mWifiScanReceiver);
            linear_next.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"unregisterBroadcast");
        }

    }
    /**
     * Posts to the UI thread to hide the soft keyboard with this fragment's view token and to keep
     * it hidden for the window. This needs the fragment attached and its view created.
     */
    public void hideKeyboard() {
        try{
            getActivity().runOnUiThread(() -> {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            });

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"hideKeyboard");
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("test","onStart ListWifiFragment called");
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("test","onResume ListWifiFragment called");
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d("test","onStop ListWifiFragment called");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("test","onPause ListWifiFragment called");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only when the page is shown while resumed; a hint that arrives while not resumed
        // does nothing. Each call that passes this check registers the receiver again.
        if (isVisibleToUser && isResumed()) {

            Log.d("test","ListWifiFragment is visible");
            // Paging stays locked until unregisterBroadcast runs after a password is saved.
            viewPager.setPagingEnabled(false);
            /*
             * Receiver will execute when WifiScanner done scanning successfully
             */
            context.registerReceiver(mWifiScanReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

            /*
             * Getting permission to use wifi module
             */
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            // When the permission is missing, only the request is made and no scan starts here.
            // onRequestPermissionsResult starts the scan once the permission is granted.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION

                        },
                        MY_PERMISSIONS_ACCESS_FINE_LOCATION);

            } else {

                // Right after startScan, mScanResults still holds whatever an earlier broadcast
                // stored, or null. showListWifi shows that now, and the receiver refreshes the
                // list when the new scan finishes.
                boolean isScan = wifiManager.startScan();
                Log.d("test", "result scan :" + isScan);

                showListWifi();
            }

        }
    }
    /**
     * The hint embeds the chosen name and the field takes focus. The name is stored on
     * ActivityWizard before the WANT_DONGEL setting is read the same way as on save.
     */
    public void showLinearPassWifi(String name){
        try{

            linear_pass_wifi.setVisibility(View.VISIBLE);
            edt_pass_wifi.setHint("رمز "+name+" را وارد کنید");
            edt_pass_wifi.requestFocus();
            ((ActivityWizard)activity).setName_wifi_choosed_not_save(name);
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);

            String wantDongel = "";
            if (cursor_want_dongel != null) {
                if (cursor_want_dongel.getCount() == 1) {
                    if (cursor_want_dongel.moveToFirst()) {
                        do {
                            wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                        } while (cursor_want_dongel.moveToNext());
                    }
                }
                cursor_want_dongel.close();
            }
            if (wantDongel.equals("1")) {
            } else if (wantDongel.equals("0")) {
                WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                wifiInfoCustom.setNameWifiChoosed(((ActivityWizard) activity).getName_wifi_choosed_not_save());
            }
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"showLinearPassWifi");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("test","onDestroy ListWifiFragment");
        try {
            // Removes the receiver when the page is destroyed before a password was saved.
            context.unregisterReceiver(mWifiScanReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered, e.g. already removed after a password was saved.
        }
    }
}
