/*
 * Wizard page that sends the user to the system Wi-Fi settings and unlocks paging once Wi-Fi is
 * on. Showing the page while resumed locks paging and hides the keyboard. The button sets
 * isGoTOWifi and opens the settings through WifiInfoCustom. When the fragment resumes after that,
 * onResume checks isWifiOn with the WifiManager taken in onCreateView. If Wi-Fi is on, it shows
 * the next control and unlocks paging.
 */
package com.example.chortke.Wizard;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;

public class TurnOnWifiFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    LinearLayout linear_turn_on_wifi , linear_next;
    Button btn_show_wifi;
    Activity activity;
    CustomViewPager viewPager;
    private Context context;
    WifiManager wifiManager;
    TextView tv_info;
    /**
     * Set by the button and never cleared in this class, so after the first trip to the settings
     * every later resume repeats the Wi-Fi check.
     */
    boolean isGoTOWifi = false;
    /**
     * The activity is the fallback for opening the settings and is used to post the keyboard
     * hiding. The pager is locked and unlocked from this page.
     */
    public TurnOnWifiFragment(Context context , Activity activity , CustomViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.context = context;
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
        Log.d("test","onCreateView TurnOnWifiFragment");
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_turn_on_wifi, container, false);
        try{
            btn_show_wifi = fragmentView.findViewById(R.id.btn_show_wifi);
            linear_turn_on_wifi = fragmentView.findViewById(R.id.linear_turn_on_wifi);
            linear_next = fragmentView.findViewById(R.id.linear_next);
            tv_info = fragmentView.findViewById(R.id.tv_info);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            btn_show_wifi.setOnClickListener(view -> {
                isGoTOWifi = true;
                WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                // Prefers the attached activity and falls back to the one given to the constructor
                // when getActivity returns null.
                if (getActivity() != null){
                    wifiInfoCustom.showWifiAndroid(getActivity());
                }else {
                    wifiInfoCustom.showWifiAndroid(activity);
                }
            });

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"onCreateView");
        }

        return fragmentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("test","onResume TurnOnWifiFragment");
        // returning from the system Wi-Fi settings: allow moving on once Wi-Fi is on
        if (isGoTOWifi){
            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
            // If Wi-Fi is still off, nothing changes and paging stays locked until a later resume
            // finds it on.
            if (wifiInfoCustom.isWifiOn(wifiManager)) {
                linear_next.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
            }
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("test","onStart TurnOnWifiFragment");
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d("test","onStop TurnOnWifiFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("test","onPause TurnOnWifiFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page is shown while resumed. Paging is locked here and stays locked
        // until onResume finds Wi-Fi on.
        if (isVisibleToUser && isResumed()) {

            Log.d("test","CommnucationWithDongelFragment is visible");
            viewPager.setPagingEnabled(false);

            // The task is posted through the constructor activity but reads getActivity and
            // getView, so it needs the fragment attached with its view created.
            activity.runOnUiThread(() -> {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            });
        }
     }
}
