/*
 * Wizard page that collects the dongle serial and passes it to DongelInfo. Each time the page is
 * shown while resumed, paging is locked. saveSerialDongel, run from the save button, accepts
 * exactly 10 characters and prepends a 5-character prefix. It then stores the result through
 * setImeiDongel and unlocks paging. Unlike the device page, no earlier stored value is read back
 * when the view is created.
 */
package com.example.chortke.Wizard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;

public class SerialDongelFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context context;
    private String mParam1;
    private String mParam2;
    EditText edt_serial_dongel ;
    Button btn_save_serial_dongel;
    private LinearLayout linear_next;
    private CustomViewPager customViewPager;
    ImageView imgBack;

    /**
     * Only a context and the pager are kept; this page needs no hosting activity.
     */
    public SerialDongelFragment(Context context ,   CustomViewPager customViewPager) {

        this.context = context;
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
        View viewFragment = inflater.inflate(R.layout.fragment_serial_dongel, container, false);
        try{
            Log.d("test","onCreateView SerialDongelFragment");
            edt_serial_dongel = viewFragment.findViewById(R.id.edt_serial_dongel);
            btn_save_serial_dongel = viewFragment.findViewById(R.id.btn_save_serial_dongel);
            linear_next = viewFragment.findViewById(R.id.linear_next);


            btn_save_serial_dongel.setOnClickListener(view -> saveSerialDongel());
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"onCreateView");
        }
        return viewFragment;
    }
    private void saveSerialDongel(){
        try{
            String serial = String.valueOf(edt_serial_dongel.getText());
            // Exactly 10 characters are required. Any other length, including an empty field,
            // shows the error toast and keeps paging locked.
            if ( serial.length() == 10 ){

                // The 5-character prefix turns a 10-character serial into 15 characters before it
                // reaches setImeiDongel.
                serial = "6666C"+serial;
                DongelInfo dongelInfo = new DongelInfo();
                dongelInfo.setImeiDongel(serial);
                // Clearing focus takes the cursor out of the field once the value is accepted.
                edt_serial_dongel.clearFocus();
                Toast.makeText(context, R.string.saved, Toast.LENGTH_LONG).show();
                linear_next.setVisibility(View.VISIBLE);
                customViewPager.setPagingEnabled(true);

            }else {
                Toast.makeText(context,R.string.mustbe15, Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"saveSerialDongel");
        }


    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("test","onStart SerialDongelFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("test","onPause SerialDongelFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("test","onResume SerialDongelFragment");
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d("test","onStop SerialDongelFragment");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page is shown while resumed, so coming back here locks paging again
        // even after an earlier save. linear_next stays visible, and saving again unlocks paging.
        if (isVisibleToUser && isResumed()) {
            Log.d("test","SerialDongelFragment is visible");
            customViewPager.setPagingEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("test","onDestroy SerialDongelFragment");
    }
}
