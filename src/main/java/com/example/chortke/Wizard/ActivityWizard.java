/*
 * Runs a first-run setup wizard. The user first says whether they want a dongle. That choice is
 * saved as a row in the settings table, and it also decides which step pages go into a custom view
 * pager, together with whether Wi-Fi is on. The pages get this activity and the pager through
 * their constructors. They call back into the public methods here, which forward text and actions
 * to the matching page, or store a Wi-Fi name and password that are not yet saved. Separately, a
 * chain of runtime permission requests starts in onCreate and moves one step forward on each
 * result. The back key opens an exit dialog instead of closing the screen.
 */
package com.example.chortke.Wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.ExitApp;
import com.example.chortke.Permissions;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;
import com.layer_net.stepindicator.StepIndicator;

import java.util.ArrayList;

/**
 * The page fragments are fields so that the forwarding methods below can reach them. They stay
 * null until the save button is clicked, so an earlier forwarded call ends in a
 * NullPointerException that the method's catch block only logs.
 */
public class ActivityWizard extends AppCompatActivity {

    /**
     * Assigned in onCreate before checkIsWifiOn runs, which reads it.
     */
    WifiManager wifiManager;
    /**
     * Read only for the KitKat check in onCreate.
     */
    private int currentApiVersion;
    /**
     * Copied from the static MainActivity.activityInstance, so it can be null. FinalFragment is
     * built only when it is non-null, and the exit dialog hands it to ExitApp.
     */
    public Activity refrenceMainActivity;

    /**
     * radiobtn is reassigned on each save click to the button checked at that moment.
     */
    RadioButton radioDontWantDongel, radioWantDongel, radiobtn;
    Button btnSaveStatusWantDongel;
    RadioGroup radioGPDongel;
    /**
     * linearDongelChoosed holds the dongle question and linearViewPager holds the wizard; a save
     * click hides the first and shows the second.
     */
    LinearLayout linearRadioBtn, linearOther, linearDongelChoosed, linearViewPager, linearTool, linearToolFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages take their context, activity and pager through their constructors, so the
        // fragment manager must not recreate them: a recreated wizard starts again at the choice.
        super.onCreate(null);

        currentApiVersion = Build.VERSION.SDK_INT;
        // The immersive setup needs API 19 or later; older devices skip it and keep the normal
        // system bars.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // The listener below sets the same value again; change both together.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            // Re-apply immersive mode whenever the system bars come back
            final View decorView = getWindow().getDecorView();
            // The listener runs whenever the system changes the bar visibility, for example after
            // the user swipes the bars back in.
            decorView
                    .setOnSystemUiVisibilityChangeListener((visibility) -> {
                        // The fullscreen bit is cleared when the bars are visible, so the masked
                        // value is 0 and the flags are applied again; while still fullscreen the
                        // masked value is nonzero and nothing happens.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(5894);

                        }
                    });
        }
        // Must run before initView, because findViewById only finds views after the layout is
        // inflated.
        setContentView(R.layout.activity_wizard);

        // Any exception during setup is logged, and the screen keeps whatever was set up before
        // the failure.
        try {

            initView();
            // Starts the permission chain; each answer arrives in onRequestPermissionsResult,
            // which asks for the next permission.
            Permissions.verifyStoragePermissions(this);
            // Read once here; the click listener later uses this value when it decides whether to
            // build FinalFragment.
            refrenceMainActivity = MainActivity.activityInstance;
            // Must be set before checkIsWifiOn on the next lines, or that method would be passed a
            // null manager.
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Created once per onCreate and captured by the click listener, so pages added on one
            // click remain in this list for any later click.
            ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

            // Wi-Fi state is sampled once, and the sampling may switch Wi-Fi on. The click
            // listener uses this fixed value even if Wi-Fi changes later.
            boolean wifi_on = checkIsWifiOn();
            // Empty default: with no usable settings row, neither radio button is set here and the
            // layout's own checked state stays.
            String wantDongel = "";

            // Looks up the WANT_DONGEL row by its parameter name; the value column holds "1" or
            // "0".
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);

            // A value is read only when exactly one row matches. Zero or several rows leave
            // wantDongel empty, and with a count of 1 the loop body runs once.
            if (cursor_want_dongel != null && cursor_want_dongel.getCount() == 1) {
                if (cursor_want_dongel.moveToFirst()) {
                    do {
                        wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                    } while (cursor_want_dongel.moveToNext());
                }
            }
            // Closed whether or not a value was read, including when the count check failed.
            if (cursor_want_dongel != null) {
                cursor_want_dongel.close();
            }

            // "1" preselects want-dongle and "0" preselects no-dongle; any other stored value
            // leaves the radios as the layout defines them.
            if (wantDongel.equals("1")) {
                radioWantDongel.setChecked(true);
                radioDontWantDongel.setChecked(false);
            } else if (wantDongel.equals("0")) {
                radioWantDongel.setChecked(false);
                radioDontWantDongel.setChecked(true);
            }

            // All page building happens on this click, not in onCreate, so the pager stays empty
            // until the user confirms a choice.
            btnSaveStatusWantDongel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // get selected radio button from radioGroup
                    int selectedId = radioGPDongel.getCheckedRadioButtonId();


                    // find the radiobutton by returned id
                    radiobtn = (RadioButton) findViewById(selectedId);

                    // The checked button is matched by its label text rather than by id, so the
                    // two radio buttons must keep different labels.
                    if (radiobtn.getText().equals(radioWantDongel.getText())) {

                        linearDongelChoosed.setVisibility(View.GONE);
                        linearViewPager.setVisibility(View.VISIBLE);

                        // Saves the choice so that the next launch preselects want-dongle through
                        // the check above.
                        ContentValues cv = new ContentValues();
                        cv.put("value", "1");

                        DbManager.settingTable.update(cv, "parameter='" + SettingTable.WANT_DONGEL + "'");

                        //دانگل گفته که مرا داشته باشد
                        if (wifi_on) {

                            //وای فای روشن است
                            serialDeviceFragment = new SerialDeviceFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            // Wi-Fi on with a dongle gives five pages in this order: serial
                            // device, Wi-Fi list, dongle serial, communication with dongle, and
                            // final.
                            listWifiFragment = new ListWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            serialDongelFragment = new SerialDongelFragment(getApplicationContext(), viewPagerWizard);
                            commnucationWithDongelFragment = new CommnucationWithDongelFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            // If the main activity reference is missing, finalFragment keeps its
                            // previous value (null on the first click), and that value is still
                            // added as the last page.
                            if (refrenceMainActivity != null && refrenceMainActivity.getApplicationContext() != null) {
                                finalFragment = new FinalFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard, refrenceMainActivity);
                            }
                            // The order of add calls is the page order in the pager and in the
                            // step indicator.
                            fragmentArrayList.add(serialDeviceFragment);
                            fragmentArrayList.add(listWifiFragment);
                            fragmentArrayList.add(serialDongelFragment);
                            fragmentArrayList.add(commnucationWithDongelFragment);
                            fragmentArrayList.add(finalFragment);

                        } else {

                            //وای فای خاموش است
                            serialDeviceFragment = new SerialDeviceFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            // Wi-Fi off adds a turn-on-Wi-Fi page as the second step, giving six
                            // pages; the rest match the Wi-Fi-on case.
                            turnOnWifiFragment = new TurnOnWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            listWifiFragment = new ListWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            serialDongelFragment = new SerialDongelFragment(getApplicationContext(), viewPagerWizard);
                            commnucationWithDongelFragment = new CommnucationWithDongelFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            if (refrenceMainActivity != null && refrenceMainActivity.getApplicationContext() != null) {
                                finalFragment = new FinalFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard, refrenceMainActivity);
                            }

                            fragmentArrayList.add(serialDeviceFragment);
                            fragmentArrayList.add(turnOnWifiFragment);
                            fragmentArrayList.add(listWifiFragment);
                            fragmentArrayList.add(serialDongelFragment);
                            fragmentArrayList.add(commnucationWithDongelFragment);
                            fragmentArrayList.add(finalFragment);

                        }

                        // The adapter is given the full list at once, so the set of pages is fixed
                        // when the adapter is attached.
                        viewPagerAdapterWizard = new ViewPagerAdapterWizard(getSupportFragmentManager(), fragmentArrayList);
                        viewPagerWizard.setAdapter(viewPagerAdapterWizard);

                        // Binds one indicator step to each page. Making the indicator
                        // non-clickable means steps change only when the pager moves, and the
                        // pages can move it because they hold viewPagerWizard.
                        stepIndicatorWizard.setupWithViewPager(viewPagerWizard);
                        stepIndicatorWizard.setClickable(false);


                    } else if (radiobtn.getText().equals(radioDontWantDongel.getText())) {

                        linearDongelChoosed.setVisibility(View.GONE);
                        linearViewPager.setVisibility(View.VISIBLE);
                        ContentValues cv = new ContentValues();
                        // Saves "0", so the next launch preselects no-dongle.
                        cv.put("value", "0");

                        DbManager.settingTable.update(cv, "parameter='" + SettingTable.WANT_DONGEL + "'");
                        if (wifi_on) {

                            //وای فای روشن است
                            serialDeviceFragment = new SerialDeviceFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            // Without a dongle and with Wi-Fi on, listWifiFragment is built but
                            // not added, so only two pages show: serial device and final.
                            listWifiFragment = new ListWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            if (refrenceMainActivity != null && refrenceMainActivity.getApplicationContext() != null) {
                                finalFragment = new FinalFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard, refrenceMainActivity);
                            }

                            fragmentArrayList.add(serialDeviceFragment);
                            fragmentArrayList.add(finalFragment);

                            // This branch attaches the adapter and indicator inside each Wi-Fi
                            // case, unlike the dongle branch, which does it once after both cases.
                            viewPagerAdapterWizard = new ViewPagerAdapterWizard(getSupportFragmentManager(), fragmentArrayList);
                            viewPagerWizard.setAdapter(viewPagerAdapterWizard);

                            stepIndicatorWizard.setupWithViewPager(viewPagerWizard);
                            stepIndicatorWizard.setClickable(false);
                        } else {
                            // Without a dongle and with Wi-Fi off there are four pages: serial
                            // device, turn on Wi-Fi, Wi-Fi list, and final.
                            serialDeviceFragment = new SerialDeviceFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            turnOnWifiFragment = new TurnOnWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            listWifiFragment = new ListWifiFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard);
                            if (refrenceMainActivity != null && refrenceMainActivity.getApplicationContext() != null) {
                                finalFragment = new FinalFragment(getApplicationContext(), ActivityWizard.this, viewPagerWizard, refrenceMainActivity);
                            }

                            fragmentArrayList.add(serialDeviceFragment);
                            fragmentArrayList.add(turnOnWifiFragment);
                            fragmentArrayList.add(listWifiFragment);
                            fragmentArrayList.add(finalFragment);

                            viewPagerAdapterWizard = new ViewPagerAdapterWizard(getSupportFragmentManager(), fragmentArrayList);
                            viewPagerWizard.setAdapter(viewPagerAdapterWizard);

                            stepIndicatorWizard.setupWithViewPager(viewPagerWizard);
                            stepIndicatorWizard.setClickable(false);
                        }

                    }

                }
            });


        } catch (Exception e) {
            // Only the exception message is logged, together with the class and method names; the
            // stack trace is not written.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreate");
        }

    }

    ViewPagerAdapterWizard viewPagerAdapterWizard;

    SerialDeviceFragment serialDeviceFragment;
    ListWifiFragment listWifiFragment;
    SerialDongelFragment serialDongelFragment;
    CommnucationWithDongelFragment commnucationWithDongelFragment;
    FinalFragment finalFragment;
    TurnOnWifiFragment turnOnWifiFragment;

    CustomViewPager viewPagerWizard;
    StepIndicator stepIndicatorWizard;

    /**
     * Finds every view in activity_wizard by id. If a cast fails, the exception is logged and the
     * fields after it stay null, which later code would hit.
     */
    private void initView() {
        try {
            viewPagerWizard = (CustomViewPager) findViewById(R.id.viewPagerWizard);
            // The pager does not save or restore its own page position either, so a rebuilt screen
            // always starts from its first page.
            viewPagerWizard.setSaveEnabled(false);
            stepIndicatorWizard = (StepIndicator) findViewById(R.id.stepIndicatorWizard);
            linearRadioBtn = (LinearLayout) findViewById(R.id.linearRadioBtn);
            linearOther = (LinearLayout) findViewById(R.id.linearOther);
            linearDongelChoosed = (LinearLayout) findViewById(R.id.linearDongelChoosed);
            linearViewPager = (LinearLayout) findViewById(R.id.linearViewPager);
            linearTool = (LinearLayout) findViewById(R.id.linearTool);
            radioDontWantDongel = (RadioButton) findViewById(R.id.radioDontWantDongel);
            radioWantDongel = (RadioButton) findViewById(R.id.radioWantDongel);
            radioGPDongel = (RadioGroup) findViewById(R.id.radioGPDongel);
            btnSaveStatusWantDongel = (Button) findViewById(R.id.btnSaveStatusWantDongel);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "initView");
        }
    }

    /**
     * Returns true when Wi-Fi is already on. Otherwise it tries to turn Wi-Fi on and returns
     * whether that call reported success, and it returns false if anything throws. Calling it can
     * therefore change the device's Wi-Fi state.
     */
    private boolean checkIsWifiOn() {
        try {
            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
            if (wifiInfoCustom.isWifiOn(wifiManager)) {

                return true;

            } else {
                // The result of the enable attempt is returned unchanged; true means the Wi-Fi
                // pages are built without the turn-on step.
                boolean wifi_enable = wifiInfoCustom.setWifiEnable(wifiManager);
                if (wifi_enable) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "checkIsWifiOn");
            return false;

        }
    }

    /**
     * Called by a page so that the Wi-Fi list page can drop its broadcast receiver. Before any
     * save click the field is null, and the call is only logged.
     */
    public void unregisterBroadcastListWifiFragment() {
        try {
            Log.d("test", "unregisterBroadcastListWifiFragment called");
            listWifiFragment.unregisterBroadcast();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "unregisterBroadcastListWifiFragment");
        }
    }

    /**
     * Forwarded to the Wi-Fi list page; that page exists in every wizard layout once a choice is
     * saved.
     */
    public void hideKeyboardListWifi() {
        try {
            listWifiFragment.hideKeyboard();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "hideKeyboardListWifi");
        }
    }

    /**
     * The communication page is built only on the want-dongle path. After a no-dongle choice this
     * and the next two methods always end in the catch block.
     */
    public void setTextStatusTcpSocket(String status) {
        try {
            commnucationWithDongelFragment.setTextStatusTcpSocket(status);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "setTextStatusTcpSocket");
        }
    }

    /**
     * Shows data received over TCP on the communication page; a failure is logged under the
     * setTextStatusTcpSocket method name.
     */
    public void setTextReciveFromTcp(String s) {
        try {
            commnucationWithDongelFragment.setTextReciveFromTcp(s);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "setTextStatusTcpSocket");
        }
    }

    /**
     * Updates the send status text on the communication page.
     */
    public void setTextStatusSend(String status) {
        try {
            commnucationWithDongelFragment.setTextStatusSend(status);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "setTextStatusSend");
        }
    }

    /**
     * Asks the Wi-Fi list page to show its password field for the given network name.
     */
    public void showLinearPassWifi(String ssid) {
        try {
            listWifiFragment.showLinearPassWifi(ssid);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "showLinearPassWifi");
        }
    }

    /**
     * The Wi-Fi name and password the user picked in the wizard, held only in memory. They are set
     * and read through the accessors below and are lost when the activity is destroyed.
     */
    private String name_wifi_choosed_not_save, pass_wifi_choosed_not_save;

    public String getName_wifi_choosed_not_save() {
        return name_wifi_choosed_not_save;
    }

    public void setName_wifi_choosed_not_save(String name_wifi_choosed_not_save) {
        this.name_wifi_choosed_not_save = name_wifi_choosed_not_save;
    }

    public String getPass_wifi_choosed_not_save() {
        return pass_wifi_choosed_not_save;
    }

    public void setPass_wifi_choosed_not_save(String pass_wifi_choosed_not_save) {
        this.pass_wifi_choosed_not_save = pass_wifi_choosed_not_save;
    }

    /**
     * Each answer requests the next permission whether it was granted or not: write storage, then
     * read storage, then fine location, then coarse location, then change Wi-Fi state. Every
     * result is written both to Logcat and to the error log.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Write storage is the first link; either outcome moves on to read storage.
        if (requestCode == Permissions.REQUEST_WRITE_EXTERNAL_STORAGE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("test", "REQUEST_WRITE_EXTERNAL_STORAGE  PERMISSION_GRANTED");
                ErrorHandeling.writeError("REQUEST_WRITE_EXTERNAL_STORAGE  PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionReadExternalStorage(this);

            } else {
                Log.d("test", "REQUEST_WRITE_EXTERNAL_STORAGE not PERMISSION_GRANTED");
                ErrorHandeling.writeError("REQUEST_WRITE_EXTERNAL_STORAGE not PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionReadExternalStorage(this);

            }

        }
        else if (requestCode == Permissions.REQUEST_READ_EXTERNAL_STORAGE) {

            // The read storage result, granted or not, leads to the fine location request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "READ_EXTERNAL_STORAGE  PERMISSION_GRANTED");
                ErrorHandeling.writeError("READ_EXTERNAL_STORAGE  PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionAccessFineLocation(this);

            } else {
                Log.d("test", "READ_EXTERNAL_STORAGE not PERMISSION_GRANTED");
                ErrorHandeling.writeError("READ_EXTERNAL_STORAGE not PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionAccessFineLocation(this);

            }

        }
        // Fine location moves on to coarse location whatever the user chose.
        if (requestCode == Permissions.REQUEST_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("test", "FINE_LOCATION  PERMISSION_GRANTED");
                ErrorHandeling.writeError("FINE_LOCATION  PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionAccessCorseLocation(this);

            } else {
                Log.d("test", "FINE_LOCATION not PERMISSION_GRANTED");
                ErrorHandeling.writeError("FINE_LOCATION not PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionAccessCorseLocation(this);
            }

        }
        // Coarse location leads to the Wi-Fi state change request.
        if (requestCode == Permissions.REQUEST_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("test", "ACCESS_COARSE_LOCATIONN  PERMISSION_GRANTED");
                ErrorHandeling.writeError("ACCESS_COARSE_LOCATION  PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionChangeWifiState(this);

            } else {

                Log.d("test", "ACCESS_COARSE_LOCATION not PERMISSION_GRANTED");
                ErrorHandeling.writeError("ACCESS_COARSE_LOCATION not PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionChangeWifiState(this);
            }

        }

        // The else here belongs only to this if, so super also receives the results for the
        // request codes handled above.
        if (requestCode == Permissions.REQUEST_CHANGE_WIFI_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("test", "CHANGE_WIFI_STATE  PERMISSION_GRANTED");
                ErrorHandeling.writeError("CHANGE_WIFI_STATE  PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");

                Permissions.permissionChangeWifiState(this);

            } else {
                Log.d("test", "CHANGE_WIFI_STATE not PERMISSION_GRANTED");
                ErrorHandeling.writeError("CHANGE_WIFI_STATE not PERMISSION_GRANTED", getClass().getSimpleName(), "onRequestPermissionsResult");
                Permissions.permissionChangeWifiState(this);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * super is never called, so the back key cannot close the wizard by itself; leaving goes only
     * through the exit dialog.
     */
    @Override
    public void onBackPressed() {


        showDialogExit();

    }

    /**
     * A new dialog is built on every back press; any failure while building it is logged and no
     * dialog appears.
     */
    private void showDialogExit() {

        try {

            Dialog dialogExit = new Dialog(this);
            // A window feature must be requested before setContentView, so these two lines must
            // stay in this order.
            dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogExit.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogExit.setContentView(R.layout.dialog_exit);
            // The buttons are looked up after setContentView, which makes the dialog_exit views
            // available to findViewById.
            dialogExit.show();
            Button btn_exit = (Button) dialogExit.findViewById(R.id.btn_exit);
            Button btn_not_exit = (Button) dialogExit.findViewById(R.id.btn_not_exit);
            btn_exit.setOnClickListener((view) -> {
                // Closes the app through the main activity reference captured in onCreate, not
                // through this activity.
                ExitApp.closeAppCompletely(refrenceMainActivity);
            });
            btn_not_exit.setOnClickListener((view) -> {
                // Dismissing only closes the dialog, and the wizard stays on its current page.
                dialogExit.dismiss();
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ActivityWizard.class.getSimpleName(), "showDialogExit");
        }

    }

    /**
     * The lifecycle overrides only add Logcat traces under the tag "test"; each one calls super
     * first, as Android requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test", "onResume ActivityWizard called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("test", "onStop ActivityWizard called");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("test", "onStart ActivityWizard called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("test", "onDestroy ActivityWizard called");
    }

}
