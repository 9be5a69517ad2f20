/*
 * Drives the app's main screen: it makes the window fullscreen, prepares the local database with
 * default rows, watches the network and builds a tab pager whose fragments receive keypad input,
 * prices and Wazn values. When a network appears it starts a UDP broadcast, a local Dongel server
 * and a price socket, each once until the static is_udp_run, is_server_run and is_socket_price_run
 * flags are cleared. Public methods take message strings, parse them, write the database and
 * forward results to the fragment at currnetFragmentIndex. A one-minute timer recomputes the time
 * since the last price update, and a 30-second timer marks the Dongel disconnected.
 */
package com.example.chortke;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.chortke.Abshode.AbshodeFragment;
import com.example.chortke.Conversions.Conversion;
import com.example.chortke.Customer.ShowlistCustomer;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.DefaultData;
import com.example.chortke.Database.OptionsTable;
import com.example.chortke.Database.RowTitleTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Database.SubtitleTable;
import com.example.chortke.Database.ThreePriceTable;
import com.example.chortke.DialogSetting.DialogSetting;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.Dongel;
import com.example.chortke.Model.FileUtils;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.RowTitleModel;
import com.example.chortke.Model.Store;
import com.example.chortke.Model.SubtitleModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Model.WebApi.TaxpayerSettings;
import com.example.chortke.OtherFragment.OtherFragment;
import com.example.chortke.Pelak.PelakFragment;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.example.chortke.Report.Reporting;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import com.example.chortke.Sale.SaleFragment;
import com.example.chortke.Seke.SekeFragment;
import com.example.chortke.Taxpayer.TaxpayerSystemSocket;
import com.example.chortke.Wifi.WifiInfoCustom;
import com.example.chortke.Wizard.ActivityWizard;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles every click of the main screen in one onClick and tells views apart by id; views inside
 * dialogs get their own listeners instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_wifi, img_server, img_setting,imgBattery,img_scale_off,img_dongel;
    /**
     * tv_status, tvNameWifiDongel, tv_check_internet and tv_serial_dongel are bound only when
     * their dialogs are built. They stay null until the first show and then point at the views of
     * the most recent dialog, which is why setTextStatusServerPrice null-checks tv_status.
     */
    TextView tv_status,tvNameWifiDongel,tv_check_internet,tv_serial_dongel,tvMablaghKol,tvTimeCurrentServer;
    /**
     * Holds the scan result whose SSID matched in connectToWifiNotConfigure; its capabilities
     * string picks the WEP, WPA or open configuration.
     */
    private ScanResult scanResultSpecefic;

    private LinearLayout linear_setting, linear_price, linear_btn, linear_btn_icon,linear_hide_btn,
            linear_close,linear_dongel,linearClockAnalog,linearClockServer;
    Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn_dot, btn_c,btnSaveFactor,btnConversion,
    btnListFactors,btnListCustomer,btnFactorBefore,btnBackupDb,btnReporting;
    /**
     * Callback passed to requestNetwork and registerNetworkCallback by connectToSpecificWifi when
     * it joins a named network.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * The callback registered in onCreate, kept so onDestroy can unregister it; it stays null when
     * onCreate opens the wizard instead of registering.
     */
    private ConnectivityManager.NetworkCallback requestedNetworkCallback = null;
    /**
     * Fires changeTimeUpdate every 60 seconds, after a 1-second delay, on its own Timer thread;
     * onDestroy cancels it and clears the reference.
     */
    private Timer timerTimeUpdatePrice;

    /**
     * Scan results that connectToWifiNotConfigure searches by SSID, with quotes stripped before
     * comparing.
     */
    private List<ScanResult> mScanResults; // list of all Scan Results
    private WifiManager wifiManager;
    /**
     * Marks that a join attempt was issued. It is set true at once on Android 10 and later, and
     * below that only when a saved configuration matched; if it is still false after the search,
     * connectToSpecificWifi starts a new scan.
     */
    private boolean wifi_is_configure = false;
    private WifiNetworkSpecifier specifier = null;
    private NetworkRequest request = null;
    TextView tv_name_wifi, tv_percentage_battery, tv_name_store, tv_subtitle,tvCounterFactorItem;
    TextView tv_phone_zarbaha;

    /**
     * The socket and run-state fields below are static, so every instance of this activity shares
     * them and they outlive any single instance. Each start path checks is_udp_run, is_server_run
     * and is_socket_price_run and then sets it, so a second network event does not start the same
     * service twice.
     */
    private static SimpleUdpClientSocket udpSocket;
    private Timer timerDongel;
    public static ClientSocketPrice cSocket;
    private ThreadedEchoServer threadedEchoServer;
    private static boolean is_server_run = false;
    private static boolean is_socket_price_run = false;
    /**
     * Counts 30-second watchdog ticks since the last packet reached reciveWaznFromScale. Each tick
     * increments it and, since it is then at least 1, sets the disconnected icon; a packet resets
     * it to 0, and a packet carrying Status sets the connected icon again.
     */
    private static int counterDisconnectDongel = 0;
    private static boolean is_udp_run = false;
    MyServerDongel myServerDongel;
    ServerDongel serverDongel;

    TabLayout tabLayout;
    ViewPager2 viewPager2;
    /**
     * Set in onCreate after the views are bound; insertKalaTypes and receiveOptions read string
     * resources through it.
     */
    public static Activity activityInstance;
    ViewPagerAdapterFirst viewPagerAdapterFirst;

    private ArrayList<String> tabTitles;
    private int currentApiVersion;
    /**
     * Main-looper handler given to the price socket by connectToServerPrice, so anything that
     * socket posts through it runs on the UI thread.
     */
    public Handler updateGuiHandler;
    /**
     * Created by createSocketSamene with no looper argument, so it binds to the looper of whatever
     * thread calls that method.
     */
    public Handler updateGuiHandlerTaxpayer;

    private PriceListAdapter priceListAdapter;

    /**
     * Result flag of UpdateApp. It is set true when a download begins and false on any exception,
     * and onPostExecute reads it to store or clear the pending upgrade.
     */
    public boolean is_download = true;
    public boolean is_register = false;
    /**
     * Time of the last price update as HH:mm:ss, rebuilt from the six-digit T setting;
     * changeTimeUpdate needs both this and currentTimeFromServer to be non-empty.
     */
    private String lastTimeUpdate = "";
    /**
     * Latest time string from setTime, parsed with the same HH:mm:ss pattern as lastTimeUpdate.
     */
    private String currentTimeFromServer = "";
    /**
     * Static so the latest status text survives between dialogs: showDialogServer shows it when it
     * opens, and setTextStatusServerPrice keeps it current.
     */
    private static String statusServerPrice;
    AnalogClock analogClock;
    public static TaxpayerSystemSocket socketTaxpayerDialogSetting;

    /**
     * Index of the phone number that animationPhoneZarbaha is showing; it wraps to 0 after the
     * last entry.
     */
    int counterAnim = 0;
    /**
     * Tab count computed by createTab: three fixed tabs plus one for each of priorities 1, 2 and 3
     * that has at least one title row, so the value is between 3 and 6.
     */
    int counterTab = 0;

    /**
     * Request code used when asking for the legacy read and write storage permissions below
     * Android 11.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;

    private Animation upgradeAnim;
    private ConnectivityManager connectivityManager;

    LinearLayout linearNameWifiDongel,linearOjratProfit;
    Dialog dialogBackup;

    EditText edtWazn,edtGeram18,edtOjrat,edtProfit,edtAyar;
    PowerSpinnerView powerSpinnerKalaTypes;

    PriceAndTitle priceAndTitleObj;
    RadioButton  radioSale, radioExchange, radioBuy;
    RadioGroup radioGPTypeFactor;
    String ipSearch = "";
    String nameCurrentConnectedWifi = "";

    /**
     * Fragments kept in the same order as the pager's pages and the tab titles, so
     * currnetFragmentIndex from the selected tab indexes straight into this list. Keypad input,
     * Wazn packets, price refreshes and elapsed time all go to that entry.
     */
    ArrayList<MainFragment> arrayListFragments = new ArrayList<>();
    Conversion conversion = null;
    /**
     * Request code of the backup file chooser; onActivityResult handles only results that carry
     * this code.
     */
    int selectBackup = 220;
    /**
     * Position of the selected tab, updated by onTabSelected; every forward to arrayListFragments
     * uses it.
     */
    private int currnetFragmentIndex = 0;

    double weightPrevious = 0.0;

    /**
     * Countdown shown after a successful restore. Each second it is displayed and then
     * decremented, and closeApp runs when it reaches -1, so the user sees 9 down to 0.
     */
    int counterTimerClose = 9;
    String pass;
    String SSID;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * AndroidX result API requires. It receives the return from the all-files-access settings
     * screen and only logs whether access was granted.
     */
    private ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        if (Environment.isExternalStorageManager()){
                            Log.d("test", "onActivityResult:manage external storage permission granted");
                        }else {
                            Log.d("test", "onActivityResult:manage external storage permission denied");
                        }
                    }
                }
            }
    );
    /**
     * Sale fragments built by createTab; setProfitAndTax pushes the Profit and Tax values into
     * each of them.
     */
    ArrayList<SaleFragment> arrayListSale = new ArrayList<>();


    ArrayList<OtherFragment> arrayListOther = new ArrayList<>();

    SekeFragment sekeFragment;
    AbshodeFragment abshodeFragment;

    /**
     * Marquee text built by setMarqueeText. It is a field because the string is reassigned while
     * it is built, and a lambda posted to the UI thread can capture only effectively final locals.
     */
    String s = "";
    /**
     * Last date passed to setDate; the marquee is rebuilt only when a new value differs from it.
     */
    String currentDate = "";
    /**
     * Snapshot of the one-value price list from the previous showDialogPrice, handed to the
     * adapter beside the fresh list. It starts empty and is replaced by a shallow clone after each
     * dialog.
     */
    ArrayList<ThreePrice> arrayListOneValuePre = new ArrayList<>();

    Button btnProformaInvoice, btnFinalFactors;

    /**
     * Sets up the screen in a fixed order: fullscreen flags, layout, view binding, database
     * preparation, network watching, price model, tabs, upgrade check, last-update time, timer and
     * tax. Everything runs inside one try, so an exception at any step is logged and every later
     * step is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            Log.d("test","onCreate MainActivity called");
            currentApiVersion = android.os.Build.VERSION.SDK_INT;
            // Immersive sticky mode hides both the status bar and the navigation bar, and the
            // stable layout flags keep the content from moving when the bars appear for a moment.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
                final View decorView = getWindow().getDecorView();
                // When the system clears the fullscreen bit, for example after a swipe shows the
                // bars, the same flags are applied again to return to fullscreen.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
            }

            // The layout must be set before initView, and initView must run before batteryLevel
            // and animationPhoneZarbaha, because both of them write to views that initView binds.
            setContentView(R.layout.activity_main);
            initView();
            activityInstance = this;
            batteryLevel();
            animationPhoneZarbaha();
            priceAndTitleObj = new PriceAndTitle();

            img_wifi.setOnClickListener(this);
            img_server.setOnClickListener(this);
            linear_setting.setOnClickListener(this);
            linear_price.setOnClickListener(this);
            linear_btn_icon.setOnClickListener(this);
            linear_btn.setOnClickListener(this);
            linear_hide_btn.setOnClickListener(this);
            linear_close.setOnClickListener(this);
            linear_dongel.setOnClickListener(this);
            linearClockServer.setOnClickListener(this);
            analogClock.setOnClickListener(this);
            //numberPad
            btn0.setOnClickListener(this);
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn3.setOnClickListener(this);
            btn4.setOnClickListener(this);
            btn5.setOnClickListener(this);
            btn6.setOnClickListener(this);
            btn7.setOnClickListener(this);
            btn8.setOnClickListener(this);
            btn9.setOnClickListener(this);
            btn0.setOnClickListener(this);

            btn_c.setOnClickListener(this);
            btn_dot.setOnClickListener(this);

            btnSaveFactor.setOnClickListener(this);
            btnListFactors.setOnClickListener(this);
            btnListCustomer.setOnClickListener(this);

            btnConversion.setOnClickListener(this);
            btnFactorBefore.setOnClickListener(this);
            btnBackupDb.setOnClickListener(this);
            btnReporting.setOnClickListener(this);


            // The database must be initialised with a context and its tables opened before any
            // DbManager table field is used; the scale table is emptied on every launch.
            DbManager.initial(MainActivity.this);
            DbManager.openTables();
            DbManager.scaleTable.deleteAllRows();
            //insert default data for first time enter the app
            DefaultData defaultData = new DefaultData();
            defaultData.insertDefaultData();
            defaultData.addColumnToTempFactorItem();
            defaultData.addColumnToFactorItem();
            defaultData.addColumnToFactor();
            defaultData.insertDefaultDataToOptions();
            defaultData.insertDefaultDataToTab(this);
            defaultData.addRowsToInvoiceFormat();

            // Clears the stored name of the current Wi-Fi so that a value from an earlier run is
            // not taken as live before a network callback sets it.
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", "");
            DbManager.settingTable.update(contentValues, "parameter='NameCurrentWifi'");


            ErrorHandeling.CreateFile(getApplicationContext());

            // Forces the HostDNS setting to the fixed host written below when exactly one row
            // exists and it holds anything else; with zero rows or several rows nothing changes.
            Cursor cursorHostDns = DbManager.settingTable.getRecordes("parameter='HostDNS'", null);
            if (cursorHostDns != null) {
                if ((cursorHostDns.getCount() == 1)) {
                    if (cursorHostDns.moveToFirst()) {
                        do {
                            String host = cursorHostDns.getString(cursorHostDns.getColumnIndex("value"));
                            if (!host.equals("http://ip.vendor.example")) {
                                ContentValues cv = new ContentValues();
                                cv.put("value", "http://ip.vendor.example");
                                DbManager.settingTable.update(cv, "parameter='HostDNS'");
                            }
                        } while (cursorHostDns.moveToNext());
                    }
                }
            }

            DeviceInfo deviceInfo = new DeviceInfo();
            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String imeiDevice = deviceInfo.getImie();
            String nameWifiChoosed = wifiInfoCustom.getNameWifiChoosed();
            String passWifiChoosed = wifiInfoCustom.getPassWifiChoosed();

            Dongel dongel = new Dongel();
            boolean hasDongel = dongel.hasDongel();


            // With a Dongel, both the device IMEI and the chosen Wi-Fi password are needed,
            // otherwise the setup wizard opens; without one, only the IMEI is needed. When the
            // IMEI and password exist but no Wi-Fi name has been chosen, no network callback is
            // registered at all.
            if (hasDongel) {
                if (imeiDevice == null || passWifiChoosed == null) {
                    Intent intent = new Intent(MainActivity.this, ActivityWizard.class);
                    startActivity(intent);
                } else if (nameWifiChoosed != null) {

                    final ConnectivityManager newConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Transport types added to one NetworkRequest are alternatives, so this
                    // matches any internet-capable network over Wi-Fi or cellular.
                    NetworkRequest networkRequest = new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .build();
                    final ConnectivityManager.NetworkCallback newNetworkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            Log.d("test", "onAvailable networkCallback1 called");
                            NetworkCapabilities networkCapabilities = newConnectivityManager.getNetworkCapabilities(network);
                            String nameChoosed = wifiInfoCustom.getNameWifiChoosed();
                            // Reading the SSID needs the fine-location and network-state
                            // permissions. If either is missing it is requested, and
                            // nameCurrentConnectedWifi keeps its previous value for this event.
                            boolean flag_ActivatePermissions = true;
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("test", "permission ACCESS_FINE_LOCATION not granted");
                                flag_ActivatePermissions = false;
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2003);
                            }
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("test", "permission ACCESS_NETWORK_STATE not granted");
                                flag_ActivatePermissions = false;
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 2004);
                            }
                            if (flag_ActivatePermissions)
                                nameCurrentConnectedWifi = wifiInfoCustom.getConnectionSSID(getApplicationContext());

                            // The Dongel services start only on the network the user chose. A
                            // match turns the icon on, marks IsConnectToInternet and starts the
                            // UDP broadcast, the Dongel server and the price socket; any other
                            // network only shows the off icon.
                            if (nameCurrentConnectedWifi.equals(nameChoosed)) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img_wifi.setImageResource(R.drawable.wifi_on);
                                    }
                                });

                                // The flag is written only when exactly one IsConnectToInternet
                                // row exists; the update filters by parameter, so the loop body
                                // runs once.
                                Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
                                if (cursor_is_connect_to_internet != null) {
                                    if ((cursor_is_connect_to_internet.getCount() == 1)) {
                                        if (cursor_is_connect_to_internet.moveToFirst()) {
                                            do {
                                                ContentValues cv = new ContentValues();
                                                cv.put("value", "1");
                                                DbManager.settingTable.update(cv, "parameter='IsConnectToInternet'");

                                            } while (cursor_is_connect_to_internet.moveToNext());

                                        }
                                    }
                                    cursor_is_connect_to_internet.close();
                                }

                                // createUdp announces this device to the Dongel and then starts
                                // the local server; runSocketPrice opens the price connection once
                                // per is_socket_price_run cycle.
                                createUdp();
                                runSocketPrice();

                            } else {
                                Log.d("test", "onAvailable networkCallback1 not equal");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img_wifi.setImageResource(R.drawable.ic_wifi_off);
                                    }
                                });
                            }
                            // The connected name and the connected flag are stored whether or not
                            // the SSID matched the chosen one.
                            wifiInfoCustom.setNameWifiConneted(nameCurrentConnectedWifi);
                            WifiInfoCustom.setIsConnectToWifi(true);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            Log.d("test", "onLost networkCallback1 called");
                            nameCurrentConnectedWifi = "";
                            notConnectedToWifi();
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                            boolean isNotMetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                            Log.d("test", "onCapabilitiesChanged networkCallback1 called");
                        }
                    };
                    // requestNetwork keeps the request active until it is unregistered, so the
                    // callback is kept for onDestroy.
                    newConnectivityManager.requestNetwork(networkRequest, newNetworkCallback);
                    requestedNetworkCallback = newNetworkCallback;
                }
            } else {
                if (imeiDevice == null) {
                    Intent intent = new Intent(MainActivity.this, ActivityWizard.class);
                    startActivity(intent);
                } else {
                    final ConnectivityManager newConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkRequest networkRequest = new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .build();
                    final ConnectivityManager.NetworkCallback newNetworkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            Log.d("test", "onAvailable networkCallback1 called");
                            NetworkCapabilities networkCapabilities = newConnectivityManager.getNetworkCapabilities(network);
                            boolean flag_ActivatePermissions = true;
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("test", "permission ACCESS_FINE_LOCATION not granted");
                                flag_ActivatePermissions = false;
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2003);
                            }
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                                Log.d("test", "permission ACCESS_NETWORK_STATE not granted");
                                flag_ActivatePermissions = false;
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 2004);
                            }
                            if (flag_ActivatePermissions)
                                nameCurrentConnectedWifi = wifiInfoCustom.getConnectionSSID(getApplicationContext());

                            // Without a Dongel, any matching network counts. The icon turns on,
                            // IsConnectToInternet is set and only the price socket starts; there
                            // is no UDP broadcast and no local server.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_wifi.setImageResource(R.drawable.wifi_on);
                                }
                            });

                            Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
                            if (cursor_is_connect_to_internet != null) {
                                if ((cursor_is_connect_to_internet.getCount() == 1)) {
                                    if (cursor_is_connect_to_internet.moveToFirst()) {
                                        do {
                                            ContentValues cv = new ContentValues();
                                            cv.put("value", "1");
                                            DbManager.settingTable.update(cv, "parameter='IsConnectToInternet'");

                                        } while (cursor_is_connect_to_internet.moveToNext());

                                    }
                                }
                                cursor_is_connect_to_internet.close();
                            }

                            runSocketPrice();
                            wifiInfoCustom.setNameWifiConneted(nameCurrentConnectedWifi);
                            WifiInfoCustom.setIsConnectToWifi(true);

                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            Log.d("test", "onLost networkCallback1 called");
                            nameCurrentConnectedWifi = "";
                            notConnectedToWifi();
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                            boolean isNotMetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                            Log.d("test", "onCapabilitiesChanged networkCallback1 called");
                        }
                    };
                    newConnectivityManager.requestNetwork(networkRequest, newNetworkCallback);
                    requestedNetworkCallback = newNetworkCallback;
                }

            }

            // The price model is filled only when both the title table and the price table have
            // rows; otherwise priceAndTitleObj is left without lists from this step.
            int counterRowTitle = DbManager.rowTitleTable.getNumberOfRowsTable(null, null);
            if (counterRowTitle > 0) {
                int counterPrice = DbManager.threePriceTable.getNumberOfRowsTable(null, null);
                if (counterPrice > 0) {
                    //set object
                    Cursor cursorTitle = DbManager.rowTitleTable.getRecordes(null, null);
                    Cursor cursorPrice = DbManager.threePriceTable.getRecordes(null, null);
                    // Both lists are filled from cursors and handed to priceAndTitleObj only when
                    // their cursor has at least one row.
                    ArrayList<RowTitleModel> arrayTitle = new ArrayList<>();
                    ArrayList<ThreePrice> arrayPrice = new ArrayList<>();
                    if (cursorTitle != null) {
                        if (cursorTitle.getCount() > 0) {
                            if (cursorTitle.moveToFirst()) {
                                do {
                                    // Each title row supplies two name columns and the priority
                                    // that later decides which tab shows it.
                                    String nameEng = cursorTitle.getString(cursorTitle.getColumnIndex(RowTitleTable.getNameEngFiled()));
                                    String namePre = cursorTitle.getString(cursorTitle.getColumnIndex(RowTitleTable.getNamePerFiled()));
                                    String prority = cursorTitle.getString(cursorTitle.getColumnIndex(RowTitleTable.getProrityFiled()));
                                    arrayTitle.add(new RowTitleModel(nameEng, namePre, prority));
                                } while (cursorTitle.moveToNext());
                                priceAndTitleObj.setArrayListTitle(arrayTitle);
                            }
                        }
                    }
                    if (cursorPrice != null) {
                        if (cursorPrice.getCount() > 0) {
                            if (cursorPrice.moveToFirst()) {
                                do {
                                    // Each price row points at its title row through the
                                    // physical-row id. The title is looked up for every price, and
                                    // a price is kept only when exactly one title row has that id,
                                    // so prices without a title are skipped.
                                    int id = cursorPrice.getInt(cursorPrice.getColumnIndex(ThreePriceTable.getIdPhysicalRowFiled()));
                                    Cursor cursorInfo = DbManager.rowTitleTable.getRecordes(RowTitleTable.getIdFiled() + "=" + id, null);
                                    if (cursorInfo != null) {
                                        if (cursorInfo.getCount() == 1) {
                                            if (cursorInfo.moveToFirst()) {
                                                do {
                                                    String nameEng = cursorInfo.getString(cursorInfo.getColumnIndex(RowTitleTable.getNameEngFiled()));
                                                    String namePresian = cursorInfo.getString(cursorInfo.getColumnIndex(RowTitleTable.getNamePerFiled()));
                                                    String price = cursorPrice.getString(cursorPrice.getColumnIndex(ThreePriceTable.getPriceFiled()));
                                                    ThreePrice threePrice = new ThreePrice();
                                                    threePrice.setPrice(price);
                                                    threePrice.setNamePre(namePresian);
                                                    threePrice.setNameEng(nameEng);
                                                    arrayPrice.add(threePrice);
                                                } while (cursorInfo.moveToNext());
                                            }

                                        }
                                    }
                                } while (cursorPrice.moveToNext());
                                // The whole list is set once, after the loop has walked every
                                // price row.
                                priceAndTitleObj.setArrayListPrice(arrayPrice);
                            }
                        }
                    }
                }
            }
            //create tab:
            createTab();

            // A pending upgrade row holds a version and a URL. If both are non-empty and the
            // version differs from the running one, the upgrade dialog appears; if it matches,
            // that version is already installed and the row is dropped.
            String new_version = DbManager.upgradeTable.getVersion();
            String strNewUrl = DbManager.upgradeTable.getUrl();
            if (!new_version.equals("") && !strNewUrl.equals("")) {
                if (!new_version.equals(ChortkeInfo.getVersion()))
                    showUpgrade();
                else {
                    DbManager.upgradeTable.deleteAllRows();

                }
            }

            // The T setting holds the last price update as six digits HHmmss, for example 142305
            // becomes 14:23:05, so the value needs at least six characters; with several rows the
            // last one wins.
            Cursor cursor_time = DbManager.settingTable.getRecordes("parameter='T'", null);
            if (cursor_time != null) {
                while (cursor_time.moveToNext()) {
                    int index = cursor_time.getColumnIndexOrThrow("value");
                    String time = cursor_time.getString(index);
                    String h = time.substring(0, 2);
                    String m = time.substring(2, 4);
                    String s = time.substring(4, 6);
                    lastTimeUpdate = h + ":" + m + ":" + s;
                }

            }
            Store store = new Store();
            tv_name_store.setText(store.getNameStoreFromDb());

            // The task runs on the Timer's own thread, first after 1 second and then every minute,
            // until onDestroy cancels it.
            timerTimeUpdatePrice = new Timer();
            timerTimeUpdatePrice.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("test", "timer");
                    changeTimeUpdate();

                }
            }, 1000, 60000);

            //set default tax from db
            GlobalSettings.setGlobalTax(getTaxDB());
            // Shows the number of temporary factor items on the counter label when the screen
            // opens.
            setCounterFactorItem();

            //log current date and time
            Date date = new Date();
            // Formats with an English locale so the logged digits stay ASCII whatever the device
            // language is.
            String strDateFormat = "yyyyMMdd HH:mm:ss";
            DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
            String formattedDate = dateFormat.format(date);
            Log.d("test", "r:" + formattedDate);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreate");
        }

    }

    /**
     * Reads the Tax setting as a double. It returns 0.0 when the row is missing or duplicated, or
     * when the value is not a number, because the parse failure is caught and tax keeps its
     * starting value.
     */
    private double getTaxDB() {
        double tax = 0.0;
        try {
            Cursor cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if (cursor_tax != null) {
                if ((cursor_tax.getCount() == 1)) {
                    if (cursor_tax.moveToFirst()) {
                        do {
                            String s = cursor_tax.getString(cursor_tax.getColumnIndex("value"));
                            tax = Double.parseDouble(s);
                        } while (cursor_tax.moveToNext());
                    }
                }
                cursor_tax.close();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getTaxDB");
        }
        return tax;
    }

    @Override
    public void onClick(View view) {
        try {
            final int id = view.getId();
            if (id == R.id.img_wifi) {
                showDialogInfoWifi();
            } else if (id == R.id.img_server) {
                showDialogServer();
            } else if (id == R.id.linear_setting) {
                // dialogSetting is kept in a field so that closeDialog can close this dialog
                // later.
                arrayListFragments.get(currnetFragmentIndex).removeFocus();
                dialogSetting = new DialogSetting();
                dialogSetting.showDialogSetting(MainActivity.this,getApplicationContext());

            } else if (id == R.id.linear_price) {
                showDialogPrice();
            } else if (id == R.id.linear_btn_icon) {
                linear_btn_icon.setVisibility(View.GONE);
                linear_btn.setVisibility(View.VISIBLE);
            } else if (id == R.id.linear_hide_btn) {
                linear_btn.setVisibility(View.GONE);
                linear_btn_icon.setVisibility(View.VISIBLE);
            } else if (id == R.id.linear_close) {
                onBackPressed();
            } else if (id == R.id.linear_dongel) {

                showDialogDongel();
            } else if (id == R.id.btnSaveFactor) {
                // Saving a factor needs the NodeFactor option and at least one temporary item. A
                // non-null but empty cursor does nothing, and only a null cursor shows the
                // no-factor toast.
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    Cursor cursorTemp = DbManager.tempFactorItemsTable.getRecordes(null, null);
                    if (cursorTemp != null) {
                        if (cursorTemp.getCount() > 0) {
                            Intent intent = new Intent(MainActivity.this, ProformaInvoice.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.noFactorForSave, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }

            } else if (id == R.id.btnListFactors) {
                // The factor list, the customer list and the previous-factor dialog are gated by
                // the same option check and show the same toast when it is off.
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    Intent intent = new Intent(MainActivity.this, FinalFactors.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.btnListCustomer) {
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    Intent intent = new Intent(MainActivity.this, ShowlistCustomer.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.analogClock) {
                linearClockAnalog.setVisibility(View.GONE);
                linearClockServer.setVisibility(View.VISIBLE);
            } else if (id == R.id.linearClockServer) {
                linearClockAnalog.setVisibility(View.VISIBLE);
                linearClockServer.setVisibility(View.GONE);
            }else if (id == R.id.btnConversion) {
                conversion = new Conversion();
                conversion.showDialogConversion(MainActivity.this);
            } else if (id == R.id.btnFactorBefore) {
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    showDialogFactorBefore();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.btnBackupDb) {
                showDialogChooseBackup();
            } else if (id == R.id.btnReporting) {
                Intent intent = new Intent(MainActivity.this, Reporting.class);
                startActivity(intent);
            } else if (id == R.id.btn0) {
                numberPress("0");
            } else if (id == R.id.btn1) {
                numberPress("1");
            } else if (id == R.id.btn2) {
                numberPress("2");
            } else if (id == R.id.btn3) {
                numberPress("3");
            } else if (id == R.id.btn4) {
                numberPress("4");
            } else if (id == R.id.btn5) {
                numberPress("5");
            } else if (id == R.id.btn6) {
                numberPress("6");
            } else if (id == R.id.btn7) {
                numberPress("7");
            } else if (id == R.id.btn8) {
                numberPress("8");
            } else if (id == R.id.btn9) {
                numberPress("9");
            } else if (id == R.id.btn_c) {
                numberPress("c");
            } else if (id == R.id.btn_dot) {
                numberPress("dot");
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "onClick");
        }

    }

    /**
     * requestFeature must come before the window gets any content, so the window settings are
     * applied first and the dialog is handed to DialogSavedPreviousFactor afterwards.
     */
    private void showDialogFactorBefore() {
        try {
            Dialog dialogFactorBefore = new Dialog(MainActivity.this);
            dialogFactorBefore.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogFactorBefore.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            DialogSavedPreviousFactor dialogSavedPreviousFactor = new DialogSavedPreviousFactor();
            dialogSavedPreviousFactor.showDialogSavedPreviousFactor(dialogFactorBefore, getApplicationContext(), MainActivity.this);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogFactorBefore");
        }
    }

    private void showDialogChooseBackup() {
        try {
            // Without storage access the permission request starts instead of the dialog, and the
            // user has to tap the button again after granting it.
            if (checkStoragePermissions()) {
                dialogBackup = new Dialog(MainActivity.this);
                dialogBackup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogBackup.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
                DialogChooseBackup dialogChooseBackup = new DialogChooseBackup();
                dialogChooseBackup.showDialogChooseBackup(dialogBackup, getApplicationContext(), MainActivity.this);
            } else {
                requestForStoragePermissons();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogChooseBackup");
        }
    }

    /**
     * From Android 11 on, all-files access is the only test; below that, both the legacy read and
     * write permissions must be granted.
     */
    private boolean checkStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int write = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Android 11 and later have no runtime prompt for all-files access, so the settings screen is
     * opened. The first try targets this package, and if launching throws, the general all-files
     * screen opens instead; older versions use the normal runtime prompt.
     */
    private void requestForStoragePermissons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11 (R) or above
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                storageActivityResultLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }

        } else {
            //Android is below 11 (R)
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    STORAGE_PERMISSION_CODE
            );
        }
    }

    /**
     * Works on the activity passed in, not necessarily this one, for both the input service and
     * the focused view.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the settings dialog opened from onClick; if the settings button was never pressed,
     * dialogSetting is null and the exception is only logged.
     */
    public void closeDialog() {
        try {
            dialogSetting.close();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "closeDialog");
        }
    }

    public DialogSetting dialogSetting;

    /**
     * Replaces any earlier taxpayer socket with a new one and schedules two one-shot steps:
     * connect after 1 second, then send the private-key packet after 3 seconds. Each Timer cancels
     * itself inside its task, so its thread ends after that single run. The handler binds to the
     * calling thread's looper, so this must be called from a thread that has one.
     */
    public void createSocketSamene(String tins, String memoryId) {
        try {

            if (socketTaxpayerDialogSetting != null) {
                socketTaxpayerDialogSetting.closeSocket();
            }

            socketTaxpayerDialogSetting = null;
            Log.d("test", "socketTaxpayerDialogSetting is null or close,want to create another one");
            socketTaxpayerDialogSetting = new TaxpayerSystemSocket();
            updateGuiHandlerTaxpayer = new Handler();

            DeviceInfo device = new DeviceInfo();
            String ip = "";
            // Port and host are fixed for this connection and the IP is left empty; the socket is
            // configured and the timers scheduled only when the device IMEI is known.
            String port = "1028";
            String hostdns = "http://tp.vendor.example";
            String imeiDevice = device.getImie();
            if (imeiDevice != null) {
                socketTaxpayerDialogSetting.setServerIpPort(ip, port, imeiDevice, hostdns);
                socketTaxpayerDialogSetting.setActivity(MainActivity.this);
                socketTaxpayerDialogSetting.setHandler(updateGuiHandlerTaxpayer);


                if (socketTaxpayerDialogSetting != null) {
                    Timer timerConnect = new Timer();
                    timerConnect.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerConnect.cancel();
                            socketTaxpayerDialogSetting.connect(0);
                        }
                    }, 1000);

                    Timer timerPrivateKey = new Timer();
                    timerPrivateKey.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerPrivateKey.cancel();
                            createPacketSendPrivateKey(tins,memoryId);
                        }
                    }, 3000);


                }
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createSocketSamene");
        }

    }


    /**
     * Posts the taxpayer settings through Retrofit and returns at once. On Android, enqueue
     * delivers onResponse and onFailure on the main thread, and the toasts and closeDialog rely on
     * that.
     */
    public void sendSettingsToServer(TaxpayerSettings taxpayerSettings) {
        try {

            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            Call<ServerResponseModel> saveSettingsTaxpayer = retrofitServices.sendSettings(taxpayerSettings);
            saveSettingsTaxpayer.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                    // A 200 reply with a body decides the stored HASPRIVATEKRY flag. When the
                    // server reports success it stores 1 and closes the dialog; otherwise it
                    // stores 0 and shows the first server error message. A 200 reply without a
                    // body changes nothing.
                    if (response.code() == 200) {
                        ServerResponseModel serverResponseModel = response.body();
                        if (serverResponseModel != null) {
                            if (serverResponseModel.isServerStatus()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("value","1");
                                DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.HASPRIVATEKRY + "'");
                                Toast.makeText(getApplicationContext(),"با موفقیت ذخیره شد",Toast.LENGTH_LONG).show();

                                closeDialog();
                            }else{
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("value","0");
                                DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.HASPRIVATEKRY + "'");
                                Toast.makeText(getApplicationContext(), serverResponseModel.getErrorMessages().get(0).getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }

                    } else {
                        // Any other HTTP code is written to the error log and shown as a toast
                        // with the code number.
                        ErrorHandeling.writeError("onResponse code:" + response.code(), getClass().getSimpleName(), "sendSettingsToServer");
                        Log.d("test", "onResponse code:" + response.code());
                        Toast.makeText(getApplicationContext(), "code:" + response.code(), Toast.LENGTH_LONG).show();

                    }

                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendSettingsToServer");
                    Log.d("test", "errorSaveSettings:" + t.getMessage());
                    Toast.makeText(getApplicationContext(),"با خطا مواجه شد",Toast.LENGTH_LONG).show();
                }
            });


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "sendSettingsToServer");
        }

    }


    /**
     * Sends the packet only when the socket exists and is connected. After a successful send the
     * reference is cleared without closing; after a failed send the socket is closed first. In
     * both cases the next createSocketSamene builds a fresh socket, and when the socket is not
     * connected nothing is sent and it is kept.
     */
    private void createPacketSendPrivateKey(String tins,String memoryId) {

        try {

            if (!socketTaxpayerDialogSetting.isNull() && socketTaxpayerDialogSetting.isConnected()) {
                if (socketTaxpayerDialogSetting.sendDataToServer(getPacketPrivateKey(tins,memoryId), true)) {
                    Log.d("test", "packet private key send");
                    socketTaxpayerDialogSetting = null;
                } else {
                    socketTaxpayerDialogSetting.closeSocket();
                    socketTaxpayerDialogSetting = null;
                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createPacketSendPrivateKey");
        }

    }

    /**
     * Builds the configuration packet: for example, tins 9 and memoryId M1 give the fixed prefix
     * followed by the device IMEI, then ,Tins=9,MemoryId=M1. On an exception, whatever was built
     * so far is returned.
     */
    private String getPacketPrivateKey(String tins,String memoryId) {
        String strPacket = "";
        try {

            DeviceInfo deviceInfo = new DeviceInfo();
            strPacket += "#ZarbahA#ConfigPrivateKey#Client:Imei=";
            strPacket += deviceInfo.getImie() + ",Tins="+tins+",MemoryId="+memoryId;
            Log.d("test", "packet:" + strPacket);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketPrivateKey");
        }

        return strPacket;
    }



    /**
     * Removes the response prefix, then splits sections on #, a section name from its body on :,
     * fields on , and key from value on =, and reads the PrivateKey field of the Config section.
     * For example, Config:PrivateKey=Success stores 1 in HASPRIVATEKRY and shows a toast,
     * Unsuccess stores 0 and shows a hint, and any other value changes nothing. When several
     * Config sections carry the field, the last one wins.
     */
    public void receiveConfigurationResponsePacket(String msg) {
        try {
            String result = "";
            // The prefix comes from a string resource and is removed wherever it occurs before
            // splitting.
            String newMsg = msg.replace(getResources().getString(R.string.ZarbahaConfigResponse), "");
            String[] listResponse = newMsg.split("#");

            for (int i = 0; i < listResponse.length; i++) {
                String[] listItems = listResponse[i].split(":");
                if (listItems[0].equals("Config")) {
                    String[] listInfoItem = listItems[1].split(",");
                    for (int k = 0; k < listInfoItem.length; k++) {
                        String[] info = listInfoItem[k].split("=");
                        if (info[0].equals("PrivateKey")) {
                            result = info[1];
                        }
                    }
                }
            }
            // Only the exact words Success and Unsuccess are acted on; the comparison is
            // case-sensitive.
            if (result.equals("Success")) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("value","1");
                DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.HASPRIVATEKRY + "'");
                Toast.makeText(getApplicationContext(),"با موفقیت ذخیره شد",Toast.LENGTH_LONG).show();

            }else if (result.equals("Unsuccess")){
                ContentValues contentValues = new ContentValues();
                contentValues.put("value","0");
                DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.HASPRIVATEKRY + "'");
                Toast.makeText(getApplicationContext(),"لطفا شماره اقتصادی فروشنده،کد حافظه مالیاتی و کلیدها را بررسی نمایید",Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "receiveConfigurationResponsePacket");
        }

    }

    /**
     * Dialogs and other windows can bring the bars back, so the immersive flags are applied again
     * each time this window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Builds the Dongel dialog on every opening and rebinds the shared TextView fields to it. With
     * a Dongel it shows the serial, the chosen Wi-Fi and, after at least one watchdog tick since
     * the last packet, the re-broadcast button; without one it offers the wizard to add a Dongel.
     */
    private void showDialogDongel() {
        try {
            Dialog dialog_serial_dongel = new Dialog(this);
            dialog_serial_dongel.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog_serial_dongel.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialog_serial_dongel.setContentView(R.layout.dialog_serial_dongel);
            LinearLayout linearBtnAdd = (LinearLayout) dialog_serial_dongel.findViewById(R.id.linearBtnAdd);
            LinearLayout linear_btn_upd_again = (LinearLayout) dialog_serial_dongel.findViewById(R.id.linear_btn_upd_again);
            linearNameWifiDongel = (LinearLayout) dialog_serial_dongel.findViewById(R.id.linearNameWifiDongel);


            LinearLayout linearSerial = (LinearLayout) dialog_serial_dongel.findViewById(R.id.linearSerial);
            Button btn_dongel_udp_again = (Button) dialog_serial_dongel.findViewById(R.id.btn_dongel_udp_again);
            Button btnAddDongel = (Button) dialog_serial_dongel.findViewById(R.id.btnAddDongel);
            tv_serial_dongel = (TextView) dialog_serial_dongel.findViewById(R.id.tv_serial_dongel);
            tvNameWifiDongel = (TextView) dialog_serial_dongel.findViewById(R.id.tvNameWifiDongel);
            final DongelInfo dongelInfo = new DongelInfo();

            Dongel dongel = new Dongel();
            boolean hasDongel = dongel.hasDongel();
            if (hasDongel) {
                linearSerial.setVisibility(View.VISIBLE);
                linear_btn_upd_again.setVisibility(View.VISIBLE);
                linearNameWifiDongel.setVisibility(View.VISIBLE);
                linearBtnAdd.setVisibility(View.GONE);
                String imei = dongelInfo.getImeiDongel();
                if (imei != null) {
                    // Shows the Dongel IMEI from its sixth character on; the stored value needs at
                    // least five characters, otherwise substring throws and the dialog is not
                    // shown.
                    tv_serial_dongel.setText(imei.substring(5));
                }

                WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                String nameChoosed = wifiInfoCustom.getNameWifiChoosed();
                tvNameWifiDongel.setText(nameChoosed);
                // This overrides the VISIBLE set above: a counterDisconnectDongel of 1 or more
                // means at least one 30-second tick has passed since the last packet.
                if (counterDisconnectDongel >= 1) {
                    linear_btn_upd_again.setVisibility(View.VISIBLE);
                } else {
                    linear_btn_upd_again.setVisibility(View.INVISIBLE);
                }
            } else {
                linearSerial.setVisibility(View.GONE);
                linear_btn_upd_again.setVisibility(View.GONE);
                linearNameWifiDongel.setVisibility(View.INVISIBLE);
                linearBtnAdd.setVisibility(View.VISIBLE);
            }

            btn_dongel_udp_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A one-off UDP client whose replies are ignored; it only sends the
                    // announcement below.
                    SimpleUdpClientSocket simpleUdpClientSocket = new SimpleUdpClientSocket(getApplicationContext(), new SimpleUdpClientSocket.ReceivedMessage() {
                        @Override
                        public void receivedString(String string) {
                        }
                    });
                    String imeiDongel = dongelInfo.getImeiDongel();
                    DeviceInfo deviceInfo = new DeviceInfo();
                    String imeiDevice = deviceInfo.getImie();
                    String ipDevice = deviceInfo.getIpDevice();
                    // The broadcast carries the Dongel IMEI, this device's IMEI and IP, and port
                    // 1026 as the port to reply on, ending with CR LF. If any of the three values
                    // is missing only a toast appears and the dialog stays open.
                    if (imeiDevice == null || imeiDongel == null || ipDevice == null) {
                        Toast.makeText(getApplicationContext(), "آی پی پیدا نشد", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "آی پی پیدا شد", Toast.LENGTH_LONG).show();
                        simpleUdpClientSocket.sendBroadcast("Imei:" + imeiDongel + "#Master:Imei:" + imeiDevice + ",Ip:" + ipDevice + ",Port:1026\r\n");
                        dialog_serial_dongel.dismiss();
                    }


                }
            });
            btnAddDongel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, ActivityWizard.class);
                    startActivity(intent);
                }
            });
            dialog_serial_dongel.show();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogDongel");
        }
    }

    /**
     * Binds the views of the main layout, so it must run after setContentView. Because the whole
     * body is one try, an exception while binding is logged and leaves the later fields null.
     */
    private void initView() {
        try {
            tv_name_wifi = (TextView) findViewById(R.id.tv_name_wifi);
            tv_phone_zarbaha = (TextView) findViewById(R.id.tv_phone_zarbaha);
            tv_name_store = (TextView) findViewById(R.id.tv_name_store);
            tv_percentage_battery = (TextView) findViewById(R.id.tv_percentage_battery);
            tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
            tvTimeCurrentServer = (TextView) findViewById(R.id.tvTimeCurrentServer);
            tabLayout = findViewById(R.id.tablayout);
            viewPager2 = findViewById(R.id.viewPager2);

            img_wifi = (ImageView) findViewById(R.id.img_wifi);
            imgBattery = (ImageView) findViewById(R.id.imgBattery);
            img_scale_off = (ImageView) findViewById(R.id.img_scale_off);
            img_server = (ImageView) findViewById(R.id.img_server);
            img_dongel = (ImageView) findViewById(R.id.img_dongel);
            img_setting = (ImageView) findViewById(R.id.img_setting);

            linear_setting = (LinearLayout) findViewById(R.id.linear_setting);
            linear_price = (LinearLayout) findViewById(R.id.linear_price);
            linear_btn = (LinearLayout) findViewById(R.id.linear_btn);
            linear_btn_icon = (LinearLayout) findViewById(R.id.linear_btn_icon);
            linear_hide_btn = (LinearLayout) findViewById(R.id.linear_hide_btn);
            linear_close = (LinearLayout) findViewById(R.id.linear_close);
            linear_dongel = (LinearLayout) findViewById(R.id.linear_dongel);
            linearClockAnalog = (LinearLayout)findViewById(R.id.linearClockAnalog);
            linearClockServer = (LinearLayout)findViewById(R.id.linearClockServer);
            analogClock = (AnalogClock) findViewById(R.id.analogClock);
            //btn pad
            btn0 = (Button) findViewById(R.id.btn0);
            btn1 = (Button) findViewById(R.id.btn1);
            btn2 = (Button) findViewById(R.id.btn2);
            btn3 = (Button) findViewById(R.id.btn3);
            btn4 = (Button) findViewById(R.id.btn4);
            btn5 = (Button) findViewById(R.id.btn5);
            btn6 = (Button) findViewById(R.id.btn6);
            btn7 = (Button) findViewById(R.id.btn7);
            btn8 = (Button) findViewById(R.id.btn8);
            btn9 = (Button) findViewById(R.id.btn9);
            btn_c = (Button) findViewById(R.id.btn_c);
            btn_dot = (Button) findViewById(R.id.btn_dot);
            btnSaveFactor = (Button) findViewById(R.id.btnSaveFactor);
            btnListCustomer = (Button) findViewById(R.id.btnListCustomer);
            btnListFactors = (Button) findViewById(R.id.btnListFactors);
            btnConversion = (Button) findViewById(R.id.btnConversion);
            btnBackupDb = (Button) findViewById(R.id.btnBackupDb);

            // The upgrade animation is loaded once here and reused by showUpgrade.
            upgradeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.upgrade);
            btnFactorBefore = (Button) findViewById(R.id.btnFactorBefore);
            tvCounterFactorItem = (TextView) findViewById(R.id.tvCounterFactorItem);

            btnReporting = (Button)findViewById(R.id.btnReporting);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "initView");
        }
    }

    /**
     * Cycles the phone numbers on tv_phone_zarbaha with alpha fades. out holds the text through
     * its 3-second start offset and then fades it out over 3 seconds. Its end listener advances
     * counterAnim, sets the next number and starts in, a 3-second fade-in kept at full alpha by
     * setFillAfter. The end of in starts out again, so each number stays on screen about 9 seconds
     * per round.
     */
    private void animationPhoneZarbaha() {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("02100000000");
            arrayList.add("02100000001");


            tv_phone_zarbaha.setText(arrayList.get(counterAnim));
            Animation in = new AlphaAnimation(0.0f, 1.0f);
            in.setDuration(3000);
            in.setFillAfter(true);

            Animation out = new AlphaAnimation(1.0f, 0.0f);
            out.setDuration(3000);
            AnimationSet as = new AnimationSet(true);
            as.addAnimation(out);
            out.setStartOffset(3000);
            as.addAnimation(in);

            // Only out is started here; in starts from out's end listener, so the cycle begins
            // with the first number already shown.
            tv_phone_zarbaha.startAnimation(out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    counterAnim++;
                    // With two entries the index runs 0, 1, 0, 1 and so on.
                    if (counterAnim == arrayList.size()) {
                        counterAnim = 0;
                    }
                    tv_phone_zarbaha.setText(arrayList.get(counterAnim));
                    tv_phone_zarbaha.startAnimation(in);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_phone_zarbaha.startAnimation(out);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "animationPhoneZarbaha");
        }

    }

    /**
     * Both the label change and the ShopName write run inside the posted UI runnable, so this
     * method can be called from a background thread.
     */
    public void setShopName(String s) {
        try {
            runOnUiThread(() -> {
                tv_name_store.setText(s);
                ContentValues contentValues = new ContentValues();
                contentValues.put("value", s);
                DbManager.settingTable.update(contentValues, "parameter='ShopName'");
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setShopName");
        }

    }

    /**
     * Key presses go to whichever fragment is selected; an index outside arrayListFragments is
     * caught and logged.
     */
    public void numberPress(String value) {
        try {
            arrayListFragments.get(currnetFragmentIndex).setBtnValuePress(value);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "numberPress");
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at
     * once and then every change; onReceive runs on the main thread, which lets it set views
     * directly.
     */
    private void batteryLevel() {
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);

                int batteryLevel = level;
                // The percent is level*100/scale in integer arithmetic: level 45 with scale 50
                // gives 90 and the six-bar icon. If either extra is missing, the raw level is
                // shown as it is.
                if (level >= 0 && scale > 0) {
                    batteryLevel = (level * 100) / scale;
                }
                // Bands: 100 is full, then 90 to 99, 70 to 89, 50 to 69, 30 to 49, 21 to 29, 2 to
                // 20 as alert, and 0 or 1 as one bar; a value outside 0 to 100 leaves the icon
                // unchanged.
                if (batteryLevel == 100) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_full_24);
                } else if (batteryLevel >= 90 && batteryLevel < 100) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_6_bar_24);
                } else if (batteryLevel >= 70 && batteryLevel < 90) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_5_bar_24);
                } else if (batteryLevel >= 50 && batteryLevel < 70) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_4_bar_24);
                } else if (batteryLevel >= 30 && batteryLevel < 50) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_3_bar_24);
                } else if (batteryLevel > 20 && batteryLevel < 30) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_2_bar_24);
                } else if (batteryLevel <= 20 && batteryLevel > 1) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_alert_24);
                } else if (batteryLevel == 0 || batteryLevel == 1) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_1_bar_24);
                }
                //charge status
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Charging replaces whichever level icon was just chosen, while the percent text
                // still shows the level.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    imgBattery.setImageResource(R.drawable.ic_baseline_battery_charging_full_24);
                }
                String setPreValue = String.valueOf(batteryLevel).concat("%");
                tv_percentage_battery.setText(setPreValue);
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    /**
     * Shows how long ago prices were updated, as hours:minutes with a fixed suffix, from two
     * HH:mm:ss time-of-day values. For example, an update at 10:15:00 and a server time of
     * 12:40:30 differ by 9030000 ms, which is 2 h 25 min 30 s and is shown as 02:25. The % 24
     * drops whole days, and a server time earlier than the update gives negative parts because
     * Java's % keeps the sign.
     */
    private void changeTimeUpdate() {
        try {
            SimpleDateFormat dates = new SimpleDateFormat("HH:mm:ss");
            try {
                Log.d("test", "enter watch");
                // Nothing is shown until both a last-update time and a server time are known.
                if (!lastTimeUpdate.equals("") && !currentTimeFromServer.equals("")) {
                    Date dateUpdate = dates.parse(lastTimeUpdate);
                    Date dateCurrent = dates.parse(currentTimeFromServer);
                    long time_difference = dateCurrent.getTime() - dateUpdate.getTime();

                    long differ_seconds = (time_difference / 1000) % 60;
                    long differ_minutes = (time_difference / (60 * 1000)) % 60;
                    long differ_hours = (time_difference / (3600 * 1000)) % 24;

                    String s1 = "";
                    if (differ_hours < 10) {
                        s1 = "0" + differ_hours + ":";
                    } else {
                        s1 = differ_hours + ":";
                    }
                    if (differ_minutes < 10) {
                        s1 = s1 + "0" + differ_minutes + " پیش ";
                    } else {
                        s1 = s1 + differ_minutes + " پیش ";
                    }

                    // Only the selected fragment receives the text.
                    arrayListFragments.get(currnetFragmentIndex).setTimeElapsed(s1);

                }
            } catch (ParseException e) {
                e.printStackTrace();
                ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "changeTimeUpdate");
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "changeTimeUpdate");
        }
    }

    /**
     * Builds the server status dialog and binds tv_status to it, so later setTextStatusServerPrice
     * calls update the open dialog. The serial is the device IMEI from its fifth character on; a
     * missing IMEI throws after the dialog is shown, and the serial stays blank.
     */
    private void showDialogServer() {
        try {
            Dialog dialogServer = new Dialog(this);
            dialogServer.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogServer.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogServer.setContentView(R.layout.dialog_status_server);
            tv_status = (TextView) dialogServer.findViewById(R.id.tv_status);
            TextView tv_serial_device = (TextView) dialogServer.findViewById(R.id.tv_serial_device);
            dialogServer.show();

            DeviceInfo deviceInfo = new DeviceInfo();
            String imie = deviceInfo.getImie().substring(4);
            tv_serial_device.setText("SN:" + imie);
            tv_status.setText(statusServerPrice);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogServer");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test","onresume main called");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("test","onStop main called");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("test","onStart main called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("test","onPause main called");
    }

    /**
     * On return to the activity the Wi-Fi icon is set to off if the shared connected flag was
     * cleared meanwhile; switching it back on is left to the network paths.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("test","onRestart main called");
        if (!WifiInfoCustom.getIsConnectToWifi()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img_wifi.setImageResource(R.drawable.ic_wifi_off);
                }
            });

        }

    }

    /**
     * Stops the elapsed-time timer and unregisters the onCreate network callback; the sockets, the
     * Dongel server and its timer are torn down only through notConnectedToWifi.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTimeUpdatePrice != null) {
            timerTimeUpdatePrice.cancel();
            timerTimeUpdatePrice = null;
        }
        if (requestedNetworkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(requestedNetworkCallback);
            requestedNetworkCallback = null;
        }

        ErrorHandeling.writeError("onDestroy main called",MainActivity.class.getSimpleName(),"onDestroy");
    }

    /**
     * Stores the text in the static field and, if the dialog has been built, updates its label;
     * the work is posted to the UI thread, so callers may run on a socket thread.
     */
    public void setTextStatusServerPrice(String s) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusServerPrice = s;
                    if (tv_status != null) {
                        tv_status.setText(statusServerPrice);
                    }
                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setTextStatusServerPrice");
        }


    }

    /**
     * Sets the server icon to on or off, posted to the UI thread so socket threads can call it.
     */
    public void setIconStatusServerPrice(boolean is_connect) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (is_connect) {
                        img_server.setImageResource(R.drawable.server_on);

                    } else {
                        img_server.setImageResource(R.drawable.server_off);

                    }
                }
            });


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setIconStatusServerPrice");
        }
    }

    /**
     * Joins a given network. On Android 10 and later it asks the system through a
     * WifiNetworkSpecifier with a WPA2 passphrase. Below that, with fine location granted, it
     * looks for a saved configuration whose unquoted SSID matches and switches to it by disabling
     * the current network, disconnecting, enabling the target and reconnecting; if none matches it
     * starts a scan.
     */
    private void connectToSpecificWifi(String networkSSID, String networkPass) {
        try {
            Log.d("test", "connectToSpecificWifi MainActivity called");
            wifi_is_configure = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wifi_is_configure = true;
                specifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(networkSSID)
                        .setWpa2Passphrase(networkPass)
                        .build();

                request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .setNetworkSpecifier(specifier)
                        .build();


                connectivityManager.requestNetwork(request, networkCallback);
                connectivityManager.registerNetworkCallback(request, networkCallback);

            } else {
                Log.d("test", "android version is less than 10");
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
                        connectivityManager.registerNetworkCallback(request, networkCallback);

                        List<WifiConfiguration> confs = wifiManager.getConfiguredNetworks();
                        for (WifiConfiguration conf : confs) {
                            // Saved SSIDs are stored in double quotes, so the quotes are removed
                            // before comparing with the plain name.
                            String SSID = conf.SSID.replace("\"", "");
                            if (SSID.equals(networkSSID)) {
                                Log.d("test", "wifi is configured before");

                                int netIdPre = wifiManager.getConnectionInfo().getNetworkId();
                                Log.d("test", "net id pre :" + netIdPre);
                                boolean is_disable = wifiManager.disableNetwork(netIdPre);
                                Log.d("test", "is_disable : " + is_disable);
                                boolean isDisconnected = wifiManager.disconnect();
                                Log.d("test", "isDisconnected : " + isDisconnected);
                                boolean isEnabled = wifiManager.enableNetwork(conf.networkId, true);
                                Log.d("test", "isEnabled : " + isEnabled);
                                boolean isReconnected = wifiManager.reconnect();
                                Log.d("test", "isReconnected : " + isReconnected);
                                wifi_is_configure = true;
                                break;
                            }
                        }
                        if (!wifi_is_configure) {
                            // startScan only requests a scan; the results arrive later through the
                            // system's scan broadcast.
                            boolean t = wifiManager.startScan();
                            Log.d("test","result scan :" + t);
                        }


                    }
                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "connectToSpecificWifi");
        }
    }

    /**
     * Builds and adds a configuration for a network that has not been saved before, using the scan
     * result with the same SSID to pick the security type. The sequence at the end drops the
     * current network, adds the new one, enables it ahead of the others and reconnects.
     */
    private void connectToWifiNotConfigure(String networkSSID, String networkPass) {
        try {
            Log.d("test", "ssid in not configure :" + networkSSID);
            for (int i = 0; i < mScanResults.size(); i++) {
                Log.d("test", "ScanResults :" + mScanResults.get(i).SSID.replace("\"", ""));
                if (mScanResults.get(i).SSID.replace("\"", "").equals(networkSSID)) {
                    scanResultSpecefic = mScanResults.get(i);
                    break;
                }
            }

            final WifiConfiguration conf = new WifiConfiguration();
            // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
            conf.SSID = "\"" + networkSSID + "\"";
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 40;
            if (scanResultSpecefic.capabilities.toUpperCase().contains("WEP")) {
                Log.d("test", "Configuring WEP");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

                // A WEP key made only of hex digits is stored raw, such as 0A1B2C3D4E; any other
                // key is quoted as ASCII, so secret becomes "secret".
                if (networkPass.matches("^[0-9a-fA-F]+$")) {
                    conf.wepKeys[0] = networkPass;
                } else {
                    conf.wepKeys[0] = "\"".concat(networkPass).concat("\"");
                }

                conf.wepTxKeyIndex = 0;

            } else if (scanResultSpecefic.capabilities.toUpperCase().contains("WPA")) {
                Log.d("test", "Configuring WPA");
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

                // A quoted pre-shared key is read as a passphrase rather than as a raw hex key.
                conf.preSharedKey = "\"" + networkPass + "\"";
            } else {
                Log.d("test", "Configuring OPEN network");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.clear();
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            }
            int netIdPre = wifiManager.getConnectionInfo().getNetworkId();
            boolean is_disable = wifiManager.disableNetwork(netIdPre);
            Log.d("test", "is_disable" + is_disable);
            boolean isDisconnected = wifiManager.disconnect();
            Log.d("test", "isDisconnected : " + isDisconnected);
            // addNetwork returns -1 when it fails, and enableNetwork then returns false for that
            // id.
            int netId = wifiManager.addNetwork(conf);
            Log.d("test", "network id new : " + netId);
            boolean isEnabled = wifiManager.enableNetwork(netId, true);
            Log.d("test", "isEnabled : " + isEnabled);
            boolean isReconnected = wifiManager.reconnect();
            Log.d("test", "isReconnected : " + isReconnected);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "connectToWifiNotConfigure");
        }


    }


    /**
     * Parses a Dongel packet in which the part after the first # holds comma-separated name:value
     * pairs. For example, a packet ending #Wazn:12.5,Type:2,Status:Connect sends 12.5 to the
     * selected fragment, sets DeviceInfo.receivedIndexScale to 2 and shows the connected icon
     * without the scale-off marker. counterDisconnectDongel is reset first so the watchdog count
     * starts again with each packet.
     */
    public void reciveWaznFromScale(String packet) {
        try {
            counterDisconnectDongel = 0;
            String[] detailList = packet.split("#")[1].split(",");
            for (int j = 0; j < detailList.length; j++) {
                String[] eachDetail = detailList[j].split(":");
                if (eachDetail[0].equals("Wazn")) {
                    // A Wazn field without a value, or with an extra colon, is skipped.
                    if (eachDetail.length == 2) {
                        String wazn = eachDetail[1];
                        arrayListFragments.get(currnetFragmentIndex).reciveWazn(wazn);
                    }
                }
                else if (eachDetail[0].equals("Type")) {
                    // Type must be an integer; otherwise parseInt throws, which ends the loop and
                    // skips the later fields of the packet.
                    DeviceInfo.receivedIndexScale = Integer.parseInt(eachDetail[1]);
                } else if (eachDetail[0].equals("Status")) {
                    String status = eachDetail[1];
                    if (status.equals("Connect")) {
                        isDongelConnected(true, true);
                    } else if (status.equals("DisConnect")) {
                        isDongelConnected(true, false);
                    }
                }
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "reciveWaznFromScale");
        }

    }

    /**
     * Three icon states: when not connected, the disconnected cable; when connected, the connected
     * cable, with the scale-off marker added when is_scale_connected is false.
     */
    public void isDongelConnected(boolean is_connect, boolean is_scale_connected) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {

                    if (is_connect) {
                        if (is_scale_connected) {
                            img_dongel.setImageResource(R.drawable.ic_outline_cable_connect_24);
                            img_scale_off.setVisibility(View.GONE);

                        } else {
                            img_dongel.setImageResource(R.drawable.ic_outline_cable_connect_24);
                            img_scale_off.setVisibility(View.VISIBLE);
                        }
                    } else {
                        img_dongel.setImageResource(R.drawable.ic_outline_cable_disconnect_24);
                        img_scale_off.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "isDongelConnected");
        }
    }

    /**
     * Builds the Wi-Fi info dialog. It reports that Wi-Fi is off, shows the connected name, or
     * says there is no connection; with a Dongel it also shows the change button and a hint when
     * the connected network is not the chosen one.
     */
    private void showDialogInfoWifi() {
        try {
            Dialog dialogInfoWifi = new Dialog(MainActivity.this);
            dialogInfoWifi.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogInfoWifi.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogInfoWifi.setContentView(R.layout.dialog_wifi_info);
            TextView tv_name_wifi_dialog = (TextView) dialogInfoWifi.findViewById(R.id.tv_name_wifi_dialog);
            tv_check_internet = (TextView) dialogInfoWifi.findViewById(R.id.tv_check_internet);
            Button btn_change_wifi = (Button) dialogInfoWifi.findViewById(R.id.btn_change_wifi);
            Button btn_ping_internet = (Button) dialogInfoWifi.findViewById(R.id.btn_ping_internet);
            Button btn_ping_wifi = (Button) dialogInfoWifi.findViewById(R.id.btn_ping_wifi);
            dialogInfoWifi.show();
            btn_change_wifi.setVisibility(View.INVISIBLE);


            final WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();

            boolean isWifiOn = wifiInfoCustom.isWifiOn(wifiManager);
            if (!isWifiOn) {
                tv_name_wifi_dialog.setText("وایفای دستگاه خاموش می باشد");
            } else {
                String result = wifiInfoCustom.getNameWifiConnected();

                // With no stored name and no callback name, the no-connection text is set; with no
                // stored name but a name from the callback, the label keeps its layout text.
                if (result.equals("")) {
                    if (nameCurrentConnectedWifi.equals("")) {
                        tv_name_wifi_dialog.setText("اتصال وجود ندارد");
                    }


                } else {
                    tv_name_wifi_dialog.setText("به " + wifiInfoCustom.getNameWifiConnected() + " متصل هست");
                }
                Dongel dongel = new Dongel();
                if (dongel.hasDongel()) {
                    btn_change_wifi.setVisibility(View.VISIBLE);
                    String nameChoosed = wifiInfoCustom.getNameWifiChoosed();
                    if (!nameChoosed.equals(wifiInfoCustom.getNameWifiConnected())) {
                        tv_check_internet.setText("دستگاه باید به وایفای " + nameChoosed + " متصل باشد");
                    }
                } else {
                    btn_change_wifi.setVisibility(View.INVISIBLE);
                }
            }


            // Changing the Wi-Fi stops everything the connect paths started, clears all three run
            // flags so the services can start again, and opens the wizard.
            btn_change_wifi.setOnClickListener(view -> {
                dialogInfoWifi.dismiss();
                is_server_run = false;
                is_socket_price_run = false;
                is_udp_run = false;
                if (cSocket != null) {
                    cSocket.setSocketNull();
                }
                cSocket = null;
                if (udpSocket != null) {
                    udpSocket.setSocketNull();
                }
                udpSocket = null;
                if (myServerDongel != null) {
                    myServerDongel.stopServer();
                    myServerDongel = null;
                }
                if (timerDongel != null) {
                    timerDongel.cancel();
                    timerDongel = null;
                }
                Intent intent = new Intent(MainActivity.this, ActivityWizard.class);
                startActivity(intent);
            });
            btn_ping_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ping target comes from settings, with a default, and reaches the task
                    // through the ipSearch field.
                    ipSearch = DbManager.settingTable.getValue(SettingTable.PING_WIFI, SettingTable.DEFAULT_PING_WIFI);
                    new ping().execute("");
                }
            });
            btn_ping_internet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ipSearch = DbManager.settingTable.getValue(SettingTable.PING_INTERNET, SettingTable.DEFAULT_PING_INTERNET);
                    new ping().execute("");
                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogInfoWifi");
        }
    }

    /**
     * Checks that ipSearch is reachable off the UI thread with InetAddress.isReachable and a
     * 5-second timeout, then posts the toast back with runOnUiThread; a failed lookup or any other
     * exception shows no toast.
     */
    class ping extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... params) {
            Boolean result = true;

            int timeout = 5000; // Timeout 5 seconds.
            try {
                InetAddress Address = InetAddress.getByName(ipSearch);
                result = Address.isReachable(timeout);
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "reachable", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    Log.d("test","not reachable");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "not reachable", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                result = false;
            }

            return null;
        }

        protected void onPostExecute() {

        }
    }

    /**
     * Shows the rows that carry a single price. The adapter gets the fresh list and the list from
     * the previous opening, which is empty the first time, and the fresh list is then kept as the
     * next previous list. ArrayList.clone is shallow, so both lists share the same ThreePrice
     * objects.
     */
    private void showDialogPrice() {
        try {
            Dialog dialogPrice = new Dialog(this);
            dialogPrice.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogPrice.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogPrice.setContentView(R.layout.dialog_price);
            RecyclerView recycler_view_price = (RecyclerView) dialogPrice.findViewById(R.id.recycler_view_price);
            dialogPrice.show();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recycler_view_price.setLayoutManager(layoutManager);

            ArrayList<ThreePrice> arrayListOneValue = new ArrayList<>();
            Cursor cursor_one_value_rows = DbManager.rowTitleTable.getOneValueRows();
            if (cursor_one_value_rows != null) {
                if ((cursor_one_value_rows.getCount() > 0)) {
                    if (cursor_one_value_rows.moveToFirst()) {
                        do {

                            ThreePrice threePrice = new ThreePrice();
                            threePrice.setPrice(cursor_one_value_rows.getString(cursor_one_value_rows.getColumnIndex(ThreePriceTable.PRICE_FILED)));
                            threePrice.setNameEng(cursor_one_value_rows.getString(cursor_one_value_rows.getColumnIndex(RowTitleTable.getNameEngFiled())));
                            threePrice.setNamePre(cursor_one_value_rows.getString(cursor_one_value_rows.getColumnIndex(RowTitleTable.getNamePerFiled())));
                            arrayListOneValue.add(threePrice);
                        } while
                        (cursor_one_value_rows.moveToNext());

                    }
                }
            }
            priceListAdapter = new PriceListAdapter(this, arrayListOneValue, arrayListOneValuePre);

            recycler_view_price.setAdapter(priceListAdapter);
            arrayListOneValuePre = (ArrayList<ThreePrice>) arrayListOneValue.clone();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogPrice");
        }
    }

    /**
     * Creates the price socket only when there is none or the current one is closed, and
     * configures it only when the IP, port, host and IMEI are all known. The connect call runs 1
     * second later on a timer thread and passes 1, where the taxpayer socket passes 0; the field
     * can change in between, hence the null check inside.
     */
    private void connectToServerPrice() {
        try {
            Log.d("test", "connectToServerPrice enter");
            if (cSocket == null || cSocket.isNull() || cSocket.isClose()) {
                Log.d("test", "socket price is null or close,want to create another one");
                cSocket = new ClientSocketPrice();
                updateGuiHandler = new Handler(Looper.getMainLooper());
                Timer timer_socket = new Timer();
                SocketPriceInfo socketPriceInfo = new SocketPriceInfo();
                DeviceInfo device = new DeviceInfo();
                String ip = socketPriceInfo.getIp();
                String port = socketPriceInfo.getPort();
                String hostdns = socketPriceInfo.getHostDns();
                String imeiDevice = device.getImie();
                if (ip != null && port != null && hostdns != null && imeiDevice != null) {
                    //set handler
                    cSocket.setServerIpPort(ip, port, imeiDevice, hostdns);
                    cSocket.setActivity(MainActivity.this);
                    cSocket.setHandler(updateGuiHandler);
                    timer_socket.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (cSocket != null) {
                                cSocket.connect(1);
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "connectToServerPrice");
        }
    }

    /**
     * Handles a price message. Old prices and the settings that come with prices are deleted
     * first. Then, only when title rows exist, ThreePrice parses the message, the selected
     * fragment reloads, the last-update time is reread, the elapsed time is recomputed, and the
     * alarm plays if it is set to on. With no title rows the prices stay deleted.
     */
    public void prerequisitesThreePrice(String message) {
        try {
            DbManager.threePriceTable.deleteAllRows();
            DbManager.settingTable.deleteSettingsComeWithPrice();
            int n = DbManager.rowTitleTable.getNumberOfRowsTable(null, null);
            if (n > 0) {
                ThreePrice threeObject = new ThreePrice();
                threeObject.extractThreePrices(message, this);
                arrayListFragments.get(currnetFragmentIndex).changePriceAndTitle();
                setDateLastUpdatePrice();
                changeTimeUpdate();

                DeviceInfo deviceInfo = new DeviceInfo();
                String alarm = deviceInfo.getAlarm();
                // Only the value on plays the alarm; off and any other value stay silent.
                if (!alarm.equals("off")) {
                    if (alarm.equals("on")) {
                        playAlarm();

                    }

                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "prerequisitesThreePrice");
        }

    }

    /**
     * Pings a fixed address once through the system ping binary and blocks the calling thread
     * until the process exits. Exit code 0 gives true, anything written to stderr is logged, and
     * I/O or interrupt errors give false.
     */
    public boolean isConnectedToThisServer(String host, String ip) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            ipProcess.waitFor();
            int exit = ipProcess.exitValue();
            Log.d("test123", String.valueOf(exit));

            int len = 0;
            if ((len = ipProcess.getErrorStream().available()) > 0) {
                byte[] buf = new byte[len];
                ipProcess.getErrorStream().read(buf);
                String errorString = new String(buf);
                Log.d("test123", "Command error:" + errorString);
            }
            return (exit == 0);
        } catch (IOException e) {
            Log.d("test123", e.getMessage());
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            Log.d("test123", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, which ends in the catch;
     * the player releases itself once playback completes.
     */
    private void playAlarm() {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.notification);
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "palyAlarm");
        }

    }

    /**
     * Rereads the T setting into lastTimeUpdate, formatted as in onCreate; with several rows the
     * last one wins.
     */
    private void setDateLastUpdatePrice() {
        try {
            Cursor cursor_date = DbManager.settingTable.getRecordes("parameter='K'", null);
            if (cursor_date != null) {
                while (cursor_date.moveToNext()) {
                    int index = cursor_date.getColumnIndexOrThrow("value");
                    String date = cursor_date.getString(index);
                    String y = date.substring(0, 4);
                    String m = date.substring(4, 6);
                    String d = date.substring(6, 8);
                    String s = y + "/" + m + "/" + d;


                }
            }
            Cursor cursor_time = DbManager.settingTable.getRecordes("parameter='T'", null);
            if (cursor_time != null) {
                while (cursor_time.moveToNext()) {
                    int index = cursor_time.getColumnIndexOrThrow("value");
                    String time = cursor_time.getString(index);
                    String h = time.substring(0, 2);
                    String m = time.substring(2, 4);
                    String s = time.substring(4, 6);
                    lastTimeUpdate = h + ":" + m + ":" + s;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setDateLastUpdatePrice");
        }
    }

    /**
     * Rebuilds the tab pager. The three fixed fragments always come first, then at most one
     * fragment each for priorities 3, 2 and 1, built from the first row of that priority.
     * getDynamicTabs adds titles in the same order, so titles, pages and arrayListFragments line
     * up. Counting runs on the calling thread, while the adapter and fragments are built in a
     * runnable posted to the UI thread.
     */
    public void createTab() {
        try {
            //saleFragment
            counterTab = 3;
            // The lists are cleared so that a rebuild does not append to fragments from an earlier
            // call.
            arrayListSale.clear();
            arrayListOther.clear();
            arrayListFragments.clear();
            Cursor cursorRowSale = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "1", null);
            if (cursorRowSale != null) {
                if (cursorRowSale.getCount() > 0) {
                    counterTab++;

                }
            }
            //otherFragment
            Cursor cursorRowExchange = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "2", null);
            if (cursorRowExchange != null) {
                if (cursorRowExchange.getCount() > 0) {
                    counterTab++;

                }
            }
            Cursor cursorRowBuy = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "3", null);
            if (cursorRowBuy != null) {
                if (cursorRowBuy.getCount() > 0) {
                    counterTab++;

                }
            }
            Log.d("test", "number of tab :" + counterTab);
            if (counterTab > 0) {
                // tabLayout and viewPager2 are touched only inside this UI runnable, so createTab
                // itself may be called from a background thread.
                runOnUiThread(() -> {
                    tabLayout.removeAllTabs();


                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    // The adapter gets counterTab, which equals the number of fragments added
                    // below because both come from the same three priority queries.
                    viewPagerAdapterFirst = new ViewPagerAdapterFirst(getSupportFragmentManager(), getLifecycle(), counterTab);
                    tabTitles = getDynamicTabs();


                    sekeFragment = new SekeFragment(this);

                    viewPagerAdapterFirst.addFragment(sekeFragment);
                    // Each fragment goes into the adapter and into arrayListFragments in the same
                    // step, so their indexes stay equal.
                    arrayListFragments.add(sekeFragment);

                    abshodeFragment = new AbshodeFragment(MainActivity.this);
                    viewPagerAdapterFirst.addFragment(abshodeFragment);
                    arrayListFragments.add(abshodeFragment);


                    PelakFragment pelakFragment = new PelakFragment(MainActivity.this);
                    viewPagerAdapterFirst.addFragment(pelakFragment);
                    arrayListFragments.add(pelakFragment);

                    Cursor cursorRowBuy1 = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "3", null);

                    if (cursorRowBuy1 != null) {
                        if (cursorRowBuy1.getCount() > 0) {
                            if (cursorRowBuy1.moveToFirst()) {
                                String namePre = cursorRowBuy1.getString(cursorRowBuy1.getColumnIndex(RowTitleTable.getNamePerFiled()));
                                String prority = cursorRowBuy1.getString(cursorRowBuy1.getColumnIndex(RowTitleTable.getProrityFiled()));
                                // The priority column is parsed to an int for the fragment
                                // constructor; the query has already limited it to the value being
                                // added.
                                OtherFragment otherFragment = new OtherFragment(Integer.parseInt(prority), MainActivity.this);
                                arrayListOther.add(otherFragment);
                                viewPagerAdapterFirst.addFragment(otherFragment);
                                arrayListFragments.add(otherFragment);
                            }

                        }
                    }

                    Cursor cursorRowExchange1 = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "2", null);
                    if (cursorRowExchange1 != null) {
                        if (cursorRowExchange1.getCount() > 0) {
                            if (cursorRowExchange1.moveToFirst()) {
                                String namePre = cursorRowExchange1.getString(cursorRowExchange1.getColumnIndex(RowTitleTable.getNamePerFiled()));
                                String prority = cursorRowExchange1.getString(cursorRowExchange1.getColumnIndex(RowTitleTable.getProrityFiled()));

                                OtherFragment otherFragment = new OtherFragment(Integer.parseInt(prority), MainActivity.this);
                                arrayListOther.add(otherFragment);
                                viewPagerAdapterFirst.addFragment(otherFragment);
                                arrayListFragments.add(otherFragment);
                            }

                        }
                    }
                    Cursor cursorRowSale1 = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "1", null);
                    if (cursorRowSale1 != null) {
                        if (cursorRowSale1.getCount() > 0) {
                            if (cursorRowSale1.moveToFirst()) {
                                String namePre = cursorRowSale1.getString(cursorRowSale1.getColumnIndex(RowTitleTable.getNamePerFiled()));
                                String prority = cursorRowSale1.getString(cursorRowSale1.getColumnIndex(RowTitleTable.getProrityFiled()));

                                SaleFragment saleFragment1 = new SaleFragment(Integer.parseInt(prority), MainActivity.this);
                                arrayListSale.add(saleFragment1);
                                viewPagerAdapterFirst.addFragment(saleFragment1);
                                arrayListFragments.add(saleFragment1);

                            }

                        }
                    }


                    //set adapter to viewpager that consist fragment
                    viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    // Swiping is disabled, so pages change only through the tabs, and
                    // onTabSelected keeps currnetFragmentIndex in step.
                    viewPager2.setUserInputEnabled(false);
                    viewPager2.setAdapter(viewPagerAdapterFirst);
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            // Titles are read by the same position as the pages, so tabTitles must
                            // hold one entry per fragment.
                            tab.setText(tabTitles.get(position));
                        }
                    });
                    // attach creates one tab for each adapter page and calls onConfigureTab for
                    // each position.
                    tabLayoutMediator.attach();

                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager2.setCurrentItem(tab.getPosition());
                            currnetFragmentIndex = tab.getPosition();
                            Log.d("test", "tab position:" + currnetFragmentIndex);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    // With any optional tab the last page opens first, which is the Sale page when
                    // priority 1 rows exist; with only the three fixed tabs the first page opens.
                    if (counterTab > 3) {
                        viewPager2.setCurrentItem(counterTab - 1, false);
                    } else {
                        viewPager2.setCurrentItem(0,false);
                    }

                    // Keeps two pages on each side of the current one alive.
                    viewPager2.setOffscreenPageLimit(2);

                    setDateLastUpdatePrice();
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "createTab");
        }


    }

    /**
     * Returns the tab titles: three fixed ones, then one for each of priorities 3, 2 and 1 that
     * has rows, in the same order in which createTab adds fragments.
     */
    private ArrayList<String> getDynamicTabs() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("سکه");
        tabs.add("آبشده");
        tabs.add("پلاک(سکه پارسیان)");
        Cursor cursorRowBuy = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "3", null);

        if (cursorRowBuy != null) {
            if (cursorRowBuy.getCount() > 0) {
                if (cursorRowBuy.moveToFirst()) {
                    String namePre = cursorRowBuy.getString(cursorRowBuy.getColumnIndex(RowTitleTable.getNamePerFiled()));
                    String prority = cursorRowBuy.getString(cursorRowBuy.getColumnIndex(RowTitleTable.getProrityFiled()));

                    tabs.add("خرید");
                }

            }
        }

        Cursor cursorRowExchange = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "2", null);
        if (cursorRowExchange != null) {
            if (cursorRowExchange.getCount() > 0) {
                if (cursorRowExchange.moveToFirst()) {
                    String namePre = cursorRowExchange.getString(cursorRowExchange.getColumnIndex(RowTitleTable.getNamePerFiled()));
                    String prority = cursorRowExchange.getString(cursorRowExchange.getColumnIndex(RowTitleTable.getProrityFiled()));

                    tabs.add("تعویض");
                }

            }
        }

        Cursor cursorRowSale1 = DbManager.rowTitleTable.getRecordes(RowTitleTable.getProrityFiled() + "=" + "1", null);
        if (cursorRowSale1 != null) {
            if (cursorRowSale1.getCount() > 0) {
                if (cursorRowSale1.moveToFirst()) {
                    String namePre = cursorRowSale1.getString(cursorRowSale1.getColumnIndex(RowTitleTable.getNamePerFiled()));
                    String prority = cursorRowSale1.getString(cursorRowSale1.getColumnIndex(RowTitleTable.getProrityFiled()));

                    tabs.add("فروش");
                }

            }
        }

        return tabs;
    }

    /**
     * Returns the price model built in onCreate, or null if it was never created.
     */
    public PriceAndTitle getCurrentPriceTitleObj() {
        try {
            if (priceAndTitleObj != null)
                return priceAndTitleObj;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "getCurrentPriceTitleObj");
        }
        return null;

    }

    /**
     * Applies a settings message. After the prefix is removed, each #-separated item is name:value
     * and updates the setting row with that parameter, escaped for SQL: Profit:5#Tax:9 sets Profit
     * to 5 and Tax to 9. Only existing rows change, since this updates and never inserts. An item
     * without a colon throws, which stops the remaining items and skips setProfitAndTax.
     */
    public void insertDataDefaultSettingToDb(String strDefaultSetting) {
        try {
            Log.d("test", "enter insertDataDefaultSettingToDb");
            String modifiedMessage = strDefaultSetting.replace(getResources().getString(R.string.ZarbahaSetting), "");
            String[] lstVariables = modifiedMessage.split("#");
            for (String s : lstVariables) {
                String[] lst = s.split(":");
                ContentValues cv = new ContentValues();
                cv.put("value", lst[1]);
                // The name is escaped with sqlEscapeString, so text from the message is matched
                // literally inside the where clause.
                DbManager.settingTable.update(cv, "parameter=" + DatabaseUtils.sqlEscapeString(lst[0]));
            }
            // The sale fragments then get the new Profit and Tax values.
            setProfitAndTax();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "insertDataDefaultSettingToDb");
        }

    }

    /**
     * Pushes the stored Profit and Tax values to every sale fragment, each only when its setting
     * has exactly one row.
     */
    private void setProfitAndTax() {
        try {
            //set profit
            Cursor cursor_profit = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            if (cursor_profit != null) {
                if ((cursor_profit.getCount() == 1)) {
                    if (cursor_profit.moveToFirst()) {
                        do {
                            String s = cursor_profit.getString(cursor_profit.getColumnIndex("value"));
                            for (int i = 0; i < arrayListSale.size(); i++) {
                                arrayListSale.get(i).setProfit(s);
                            }
                        } while (cursor_profit.moveToNext());
                    }
                }
            }
            //set tax
            Cursor cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if (cursor_tax != null) {
                if ((cursor_tax.getCount() == 1)) {
                    if (cursor_tax.moveToFirst()) {
                        do {
                            String s = cursor_tax.getString(cursor_tax.getColumnIndex("value"));
                            for (int i = 0; i < arrayListSale.size(); i++) {
                                arrayListSale.get(i).setTax(s);
                            }
                        } while (cursor_tax.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setProfitAndTax");
        }
    }

    /**
     * Keeps the current date and rebuilds the marquee only on the first call or when the date
     * changes; DateInApp is updated on every call.
     */
    public void setDate(String date) {
        try {
            Log.d("test", currentDate);
            if (currentDate.equals("")) {
                currentDate = date;
                setMarqueeText(date);
            } else {
                if (!currentDate.equals(date)) {
                    currentDate = date;
                    setMarqueeText(date);

                }
            }
            DateInApp.setCurrentDate(currentDate);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setDate");
        }

    }

    /**
     * Stores the server time for changeTimeUpdate and shows it; the label is set directly, so the
     * caller must be on the UI thread.
     */
    public void setTime(String time) {
        try {
            currentTimeFromServer = time;
            tvTimeCurrentServer.setText(time);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setDate");
        }
    }

    /**
     * After the prefix is removed, the rest of the message is the server id of the subtitle to
     * delete. The marquee is then rebuilt with an empty date, and any non-empty text compares
     * greater than the empty string, so all remaining subtitles that have a date are shown.
     */
    public void deleteSubtitle(String message) {
        try {
            String finalMessage = message.replace(getResources().getString(R.string.ZarbahaText2Delete), "");

            // The id is escaped with sqlEscapeString, so whatever the message carries is matched
            // literally.
            DbManager.subtitleTable.delete(SubtitleTable.getIdServerFiled() + "=" + DatabaseUtils.sqlEscapeString(finalMessage));
            setMarqueeText("");

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "deleteSubtitle");
        }
    }

    /**
     * Stores a subtitle with the current local time and its expiry date, then rebuilds the marquee
     * from that date, so subtitles dated on or after it are shown.
     */
    public void setSubtitle(String s, String expdate, String id_server) {
        try {

            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            DbManager.subtitleTable.insertText(expdate, currentTime, s, id_server);
            setMarqueeText(expdate);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setSubtitle");
        }
    }

    /**
     * Marks the connection, stores the given network name and starts the services. With
     * WANT_DONGEL set to 1 it broadcasts once per is_udp_run cycle and starts the Dongel server
     * and a 30-second watchdog once per is_server_run cycle; the price socket starts once per
     * is_socket_price_run cycle either way.
     */
    public void connectedToWifi(String message) {
        try {
            Log.d("test", "connectedToWifi called");
            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();

            runOnUiThread(() -> img_wifi.setImageResource(R.drawable.wifi_on));

            Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
            if (cursor_is_connect_to_internet != null) {
                if ((cursor_is_connect_to_internet.getCount() == 1)) {
                    if (cursor_is_connect_to_internet.moveToFirst()) {
                        do {
                            ContentValues cv = new ContentValues();
                            cv.put("value", "1");
                            DbManager.settingTable.update(cv, "parameter='IsConnectToInternet'");

                        } while (cursor_is_connect_to_internet.moveToNext());

                    }
                }
                cursor_is_connect_to_internet.close();
            }
            wifiInfoCustom.setNameWifiConneted(message);
            WifiInfoCustom.setIsConnectToWifi(true);

            String wantDongel = "";
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cursor_want_dongel != null) {
                if ((cursor_want_dongel.getCount() == 1)) {
                    if (cursor_want_dongel.moveToFirst()) {
                        do {
                            wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));

                        } while (cursor_want_dongel.moveToNext());

                    }

                }
            }
            // Any value other than 1, including a missing row, skips the Dongel part.
            if (wantDongel.equals("1")) {
                if (!is_udp_run) {
                    is_udp_run = true;
                    udpSocket = new SimpleUdpClientSocket(getApplicationContext(), new SimpleUdpClientSocket.ReceivedMessage() {
                        @Override
                        public void receivedString(String string) {
                        }
                    });
                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();
                    DeviceInfo deviceInfo = new DeviceInfo();
                    String imeiDevice = deviceInfo.getImie();
                    String ipDevice = deviceInfo.getIpDevice();
                    Log.d("test", "iptablet : " + ipDevice);
                    if (imeiDevice != null && imeiDongel != null && ipDevice != null) {
                        // The announcement has the same format as the one sent from the Dongel
                        // dialog and from createUdp.
                        udpSocket.sendBroadcast("Imei:" + imeiDongel + "#Master:Imei:" + imeiDevice + ",Ip:" + ipDevice + ",Port:1026\r\n");
                    }
                }
                if (!is_server_run) {
                    if (myServerDongel == null) {
                        myServerDongel = new MyServerDongel(MainActivity.this);
                        myServerDongel.startServer();
                    }
                    is_server_run = true;
                    // The watchdog first runs after 1 second and then every 30 seconds; each tick
                    // raises the counter and sets the disconnected icon, until the next packet
                    // carrying Status sets the connected icon again.
                    timerDongel = new Timer();
                    timerDongel.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            counterDisconnectDongel++;
                            Log.d("test", "counter :" + counterDisconnectDongel);
                            if (counterDisconnectDongel >= 1) {
                                runOnUiThread(() -> {
                                    img_dongel.setImageResource(R.drawable.ic_outline_cable_disconnect_24);
                                    img_scale_off.setVisibility(View.GONE);
                                });

                            }
                        }
                    }, 1000, 30000);
                }
            }
            if (!is_socket_price_run) {
                connectToServerPrice();
                is_socket_price_run = true;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "connectedToWifi");
        }

    }


    /**
     * Tears down what the connect paths started: sets the icon off, clears the connected name and
     * flag, sets IsConnectToInternet to 0, releases the price socket, the UDP socket and the echo
     * server, stops the Dongel server and cancels its watchdog. is_server_run and
     * is_socket_price_run are cleared so the next connection restarts them. is_udp_run is not
     * cleared here, unlike in the change-Wi-Fi button handler.
     */
    public void notConnectedToWifi() {
        try {
            Log.d("test", "enter notConnectedToWifi");
            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();

            runOnUiThread(() -> {
                img_wifi.setImageResource(R.drawable.ic_wifi_off);
            });
            wifiInfoCustom.setNameWifiConneted("");
            WifiInfoCustom.setIsConnectToWifi(false);

            Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
            if (cursor_is_connect_to_internet != null) {
                if ((cursor_is_connect_to_internet.getCount() == 1)) {
                    if (cursor_is_connect_to_internet.moveToFirst()) {
                        do {
                            ContentValues cv = new ContentValues();
                            cv.put("value", "0");
                            DbManager.settingTable.update(cv, "parameter='IsConnectToInternet'");

                        } while (cursor_is_connect_to_internet.moveToNext());

                    }
                }
                cursor_is_connect_to_internet.close();
            }

            is_server_run = false;
            is_socket_price_run = false;
            if (cSocket != null) {
                cSocket.setSocketNull();
            }
            cSocket = null;
            if (udpSocket != null) {
                udpSocket.setSocketNull();
            }
            udpSocket = null;

            if (threadedEchoServer != null) {
                threadedEchoServer.setSocketNull();
            }
            threadedEchoServer = null;

            if (myServerDongel != null) {
                Log.d("test", "wifi lost,my server dongel is not null");
                myServerDongel.stopServer();
                myServerDongel = null;
            }


            if (timerDongel != null) {
                timerDongel.cancel();
                timerDongel = null;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "notConnectedToWifi");
        }
    }

    /**
     * Forwards a message to the Dongel server when it is running; otherwise the message is
     * dropped.
     */
    public void sendMessageToDongel(String message) {
        try {
            if (myServerDongel != null) {
                Log.d("test", "message want to send to dongel : " + message);
                myServerDongel.sendMessage(message);
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "sendMessageToDongel");
        }
    }

    /**
     * Builds the marquee from subtitles dated on or after d, each preceded by five spaces. If
     * there are none, it falls back to the non-blank default subtitle setting, and otherwise to
     * the empty string. The label changes only when the text differs, and it is selected because a
     * TextView set to marquee scrolls only while selected.
     */
    private void setMarqueeText(String d) {
        try {
            s = "";
            String s1 = d.trim();
            String quotedDate = DatabaseUtils.sqlEscapeString(s1);
            // Dates are compared as text, so the on-or-after order holds only when all stored
            // dates share one fixed-width format.
            ArrayList<SubtitleModel> array_subtitle = DbManager.subtitleTable.getSomeRecord(SubtitleTable.getDateFiled() + " >" + quotedDate + " or " + SubtitleTable.getDateFiled() + " =" + quotedDate, null);
            if (array_subtitle.size() > 0) {
                for (int i = 0; i < array_subtitle.size(); i++) {
                    s = s + "     " + array_subtitle.get(i).getTextSub();
                }
            } else {
                Cursor c = DbManager.settingTable.getRecordes("parameter='" + SettingTable.DEFAULT_SUBTITLE + "'", null);
                if (c != null) {
                    if (c.getCount() == 1) {
                        if (c.moveToFirst()) {
                            do {
                                String default_text_db = c.getString(c.getColumnIndex("value"));
                                if (default_text_db != null) {
                                    if (default_text_db.trim().compareTo("") != 0) {
                                        s = default_text_db.trim();
                                    }

                                }
                            } while (c.moveToNext());
                        }
                    }
                }
            }
            if (!tv_subtitle.getText().toString().trim().equals(s)) {
                runOnUiThread(() -> {
                    tv_subtitle.setText(s);
                    if (!tv_subtitle.isSelected()) {
                        tv_subtitle.setSelected(true);
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "setMarqueeText");
        }
    }

    /**
     * Back does not finish the activity directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showDialogExit();
    }

    private void showDialogExit() {
        try {
            Dialog dialogExit = new Dialog(MainActivity.this);
            dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogExit.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogExit.setContentView(R.layout.dialog_exit);
            dialogExit.show();
            Button btn_exit = (Button) dialogExit.findViewById(R.id.btn_exit);
            Button btn_not_exit = (Button) dialogExit.findViewById(R.id.btn_not_exit);
            btn_exit.setOnClickListener(view -> {
                dialogExit.dismiss();

                closeApp();
            });
            btn_not_exit.setOnClickListener(view -> dialogExit.dismiss());
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showDialogExit");
        }
    }

    /**
     * Stops the network services, finishes the activity, brings the home screen forward and then
     * ends the process with System.exit, so the next launch starts a fresh process and reopens the
     * database.
     */
    private void closeApp() {
        try {
            notConnectedToWifi();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "closeApp");
        }
    }

    /**
     * Takes everything after the first colon as the APK URL, and the text between the last
     * underscore and .apk as its version: a message ending :files/app_25.apk gives version 25. The
     * download starts only if that version differs from the running one; a message without a colon
     * or an underscore does nothing.
     */
    public void receiveUpgrade(String message) {
        String strURL = "-1";
        try {
            Log.d("msg recive ", message);
            int i = message.indexOf(':');
            if (i != -1)
                strURL = message.substring(i + 1);

            String s = strURL.replace(".apk", "");
            int j = s.lastIndexOf('_');
            if (j != -1) {
                String ver = s.substring(j + 1);
                if (!ver.equals(ChortkeInfo.getVersion())) {
                    Log.d("url ", strURL);
                    new UpdateApp().execute(strURL);
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "receiveUpgrade");
        }
    }

    /**
     * Downloads the APK in the background with a GET, writes it in 1 KB chunks to the file
     * UpgradeApp provides, and makes that file readable by all users. onPostExecute runs on the
     * main thread: on success it stores the version and URL as the pending upgrade and shows the
     * prompt, and on failure it clears the pending row.
     */
    private class UpdateApp extends AsyncTask<String, String, Void> {
        String strURL, ver;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strURL) {
            try {
                is_download = true;
                URL url = new URL(strURL[0]);
                this.strURL = url.toString();
                // The version is derived again here, the same way receiveUpgrade does it, so that
                // onPostExecute can store it.
                String s = this.strURL.replace(".apk", "");
                int j = s.lastIndexOf('_');
                if (j != -1) {
                    ver = s.substring(j + 1);
                }

                Log.d("test", "url : " + this.strURL + " version : " + ver);
                int total = 0;
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                try {
                    c.setRequestMethod("GET");
                    c.connect();

                    String AppName = getString(R.string.app_name) + ".apk";
                    UpgradeApp upgradeApp = new UpgradeApp();
                    File outputFile = upgradeApp.getFileDownloadApk(getApplicationContext(), AppName);

                    if (outputFile != null) {
                        FileOutputStream fos = null;
                        InputStream is = null;
                        try {
                            fos = new FileOutputStream(outputFile);
                            is = c.getInputStream();

                            int file_size = c.getContentLength();
                            int len;
                            byte[] buffer = new byte[1024];
                            Log.d("test ", "downlaod start");
                            // read returns -1 at the end of the stream; total counts the bytes
                            // written.
                            while ((len = is.read(buffer)) != -1) {
                                total += len;
                                fos.write(buffer, 0, len);
                            }

                            fos.flush();
                            fos.close();
                            is.close();
                        } finally {
                            // The finally block also closes the streams when the copy throws; a
                            // second close on an already closed file stream has no effect.
                            closeQuietly(fos);
                            closeQuietly(is);
                        }
                        outputFile.setReadable(true, false);
                        Log.d("test ", "download finish");

                    }
                } finally {
                    c.disconnect();
                }
            } catch (MalformedURLException e) {
                is_download = false;
                ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "UpdateApp doInBackground1");
            } catch (IOException e) {
                is_download = false;
                ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "UpdateApp doInBackground2");
            } catch (Exception e) {
                is_download = false;
                ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "UpdateApp doInBackground3");
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (is_download) {
                DbManager.upgradeTable.deleteAllRows();
                // The pending row is replaced rather than added, so only the newest downloaded
                // version is remembered.
                DbManager.upgradeTable.insertRecord(ver, strURL);
                showUpgrade();
            } else {
                DbManager.upgradeTable.deleteAllRows();
            }
        }
    }

    /**
     * Shows the upgrade dialog and gives the settings icon the upgrade drawable and animation,
     * which stay after the dialog is dismissed.
     */
    private void showUpgrade() {
        try {
            Dialog dialogUpgrade = new Dialog(MainActivity.this);
            dialogUpgrade.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogUpgrade.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogUpgrade.setContentView(R.layout.dialog_alert_upgrade);
            TextView tv_close_dialog = (TextView) dialogUpgrade.findViewById(R.id.tv_close_dialog);
            dialogUpgrade.show();
            img_setting.setImageResource(R.drawable.ic_outline_settings_suggest_24);
            img_setting.startAnimation(upgradeAnim);
            tv_close_dialog.setOnClickListener(view -> dialogUpgrade.dismiss());
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "showUpgrade");
        }
    }


    /**
     * Replaces the Kala types. The table is emptied, then, after the prefix is removed, each
     * #-separated item Type=Id:<n>,Title:<text> becomes one row:
     * Type=Id:5,Title:Ring#Type=Id:6,Title:Chain inserts (5, Ring) and (6, Chain). A field missing
     * from an item leaves that KalaTypes value unset. Afterwards the selected fragment reloads its
     * list.
     */
    public void insertKalaTypes(String message) {
        try {
            DbManager.kalaTypesTable.deleteAllRows();
            String[] lstKalaTypes = message.replace(activityInstance.getResources().getString(R.string.ZarbahaKalaTypes),"").split("#");
            for (int i = 0; i < lstKalaTypes.length; i++) {
                String[] lstEnternalKala = lstKalaTypes[i].replace("Type=", "").split(",");
                KalaTypes kalaTypes = new KalaTypes();
                for (int j = 0; j < lstEnternalKala.length; j++) {
                    String[] lstDetailKala = lstEnternalKala[j].split(":");
                    if (lstDetailKala[0].equals("Id")) {
                        kalaTypes.setIdKala(Long.parseLong(lstDetailKala[1]));

                    } else if (lstDetailKala[0].equals("Title")) {
                        kalaTypes.setTitleKala(lstDetailKala[1]);
                    }
                }
                DbManager.kalaTypesTable.insertKalaTypes(kalaTypes.getIdKala(), kalaTypes.getTitleKala());
            }
            arrayListFragments.get(currnetFragmentIndex).fillKalaTypes();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "insertKalaTypes");
        }

    }

    /**
     * Starts the price socket only once, until notConnectedToWifi or the change-Wi-Fi button
     * clears the flag.
     */
    private void runSocketPrice() {
        try {
            if (!is_socket_price_run) {
                connectToServerPrice();
                is_socket_price_run = true;
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "runSocketPrice");
        }
    }


    /**
     * Applies feature options from #-separated name:body items, where each body holds
     * comma-separated key=value pairs. For NodeFactor, Taxpayers and Print, Enable is written to
     * the feature's settings row and options row, and DateExpire to the options row. A row is
     * updated only when exactly one exists, and inserted only when the query returns a null
     * cursor; an empty result changes nothing.
     */
    public void receiveOptions(String message) {
        try {
            String setModified = message.replace(activityInstance.getResources().getString(R.string.ZarbahaOption), "");
            String[] lstOptions = setModified.split("#");
            for (int i = 0; i < lstOptions.length; i++) {
                String[] lstOneOption = lstOptions[i].split(":");
                if (lstOneOption.length == 2) {
                    if (lstOneOption[0].equals("NodeFactor")) {

                        String[] listProperties = lstOneOption[1].split(",");
                        for (int k = 0; k < listProperties.length; k++) {
                            String[] valueProperties = listProperties[k].split("=");
                            if (valueProperties[0].equals("Enable")) {
                                Cursor cursorNodeFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.NODEFACTOR + "'", null);
                                if (cursorNodeFactor != null) {
                                    if (cursorNodeFactor.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("value", valueProperties[1]);
                                        DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.NODEFACTOR + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("parameter", SettingTable.NODEFACTOR);
                                    contentValues.put("value", valueProperties[1]);
                                    DbManager.settingTable.insert(contentValues);
                                }

                                Cursor cursorNodeFactorOption = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.NODEFACTOR + "'", null);
                                if (cursorNodeFactorOption != null) {
                                    if (cursorNodeFactorOption.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.NODEFACTOR + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.NODEFACTOR);
                                    contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);

                                }
                                // Turning NodeFactor off also turns the Taxpayers option off, but
                                // leaves the Taxpayers settings row alone: NodeFactor:Enable=Off
                                // sets both option rows and the NodeFactor setting to Off.
                                if(valueProperties[1].equals("Off")){
                                    Cursor cursorTaxpayersOption = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'", null);
                                    if (cursorTaxpayersOption != null) {
                                        if (cursorTaxpayersOption.getCount() == 1) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                            DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'");
                                        }
                                    } else {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.NAME_FILED, OptionsTable.TAXPAYERS);
                                        contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.insert(contentValues);
                                    }
                                }

                            } else if (valueProperties[0].equals("DateExpire")) {

                                Cursor cursorDateExpireNode = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.NODEFACTOR + "'", null);
                                if (cursorDateExpireNode != null) {
                                    if (cursorDateExpireNode.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.NODEFACTOR + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.NODEFACTOR);
                                    contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);
                                }

                            }
                        }

                    }else if (lstOneOption[0].equals("Taxpayers")) {

                        String[] listProperties = lstOneOption[1].split(",");
                        for (int k = 0; k < listProperties.length; k++) {
                            String[] valueProperties = listProperties[k].split("=");
                            if (valueProperties[0].equals("Enable")) {
                                Cursor cursorTaxpayers = DbManager.settingTable.getRecordes("parameter='" + SettingTable.TAXPAYERS + "'", null);
                                if (cursorTaxpayers != null) {
                                    if (cursorTaxpayers.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("value", valueProperties[1]);
                                        DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.TAXPAYERS + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("parameter", SettingTable.TAXPAYERS);
                                    contentValues.put("value", valueProperties[1]);
                                    DbManager.settingTable.insert(contentValues);
                                }

                                Cursor cursorTaxpayersOption = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'", null);
                                if (cursorTaxpayersOption != null) {
                                    if (cursorTaxpayersOption.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.TAXPAYERS);
                                    contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);

                                }

                            } else if (valueProperties[0].equals("DateExpire")) {

                                Cursor cursorDateExpireNode = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'", null);
                                if (cursorDateExpireNode != null) {
                                    if (cursorDateExpireNode.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.TAXPAYERS + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.TAXPAYERS);
                                    contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);
                                }

                            }
                        }

                    }
                }
                // Print is checked in its own block and follows the same rules as the two features
                // above.
                if (lstOneOption.length == 2) {
                    if (lstOneOption[0].equals("Print")) {
                        String[] listProperties = lstOneOption[1].split(",");
                        for (int k = 0; k < listProperties.length; k++) {
                            String[] valueProperties = listProperties[k].split("=");
                            if (valueProperties[0].equals("Enable")) {
                                Cursor cursorPrint = DbManager.settingTable.getRecordes("parameter='" + SettingTable.PRINT + "'", null);
                                if (cursorPrint != null) {
                                    if (cursorPrint.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("value", valueProperties[1]);
                                        DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.PRINT + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("parameter", SettingTable.PRINT);
                                    contentValues.put("value", valueProperties[1]);
                                    DbManager.settingTable.insert(contentValues);
                                }

                                Cursor cursorPrintOption = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.PRINT + "'", null);
                                if (cursorPrintOption != null) {
                                    if (cursorPrintOption.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.PRINT + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.PRINT);
                                    contentValues.put(OptionsTable.ENABLE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);

                                }

                            } else if (valueProperties[0].equals("DateExpire")) {

                                Cursor cursorDateExpirePrint = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.PRINT + "'", null);
                                if (cursorDateExpirePrint != null) {
                                    if (cursorDateExpirePrint.getCount() == 1) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                        DbManager.optionsTable.update(contentValues, OptionsTable.NAME_FILED + "=" + "'" + OptionsTable.PRINT + "'");
                                    }
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(OptionsTable.NAME_FILED, OptionsTable.PRINT);
                                    contentValues.put(OptionsTable.DATE_EXPIRE_FILED, valueProperties[1]);
                                    DbManager.optionsTable.insert(contentValues);
                                }

                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "receiveOptions");
        }
    }

    /**
     * Runs the same start sequence as connectedToWifi, without setting the icon, the network name
     * or the connected flag.
     */
    private void doThingsToConnectToServer() {
        try {

            Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
            if (cursor_is_connect_to_internet != null) {
                if ((cursor_is_connect_to_internet.getCount() == 1)) {
                    if (cursor_is_connect_to_internet.moveToFirst()) {
                        do {
                            ContentValues cv = new ContentValues();
                            cv.put("value", "1");
                            DbManager.settingTable.update(cv, "parameter='IsConnectToInternet'");

                        } while (cursor_is_connect_to_internet.moveToNext());

                    }
                }
                cursor_is_connect_to_internet.close();
            }

            String wantDongel = "";
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cursor_want_dongel != null) {
                if ((cursor_want_dongel.getCount() == 1)) {
                    if (cursor_want_dongel.moveToFirst()) {
                        do {
                            wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));

                        } while (cursor_want_dongel.moveToNext());

                    }

                }
            }
            if (wantDongel.equals("1")) {
                if (!is_udp_run) {
                    is_udp_run = true;
                    udpSocket = new SimpleUdpClientSocket(getApplicationContext(), new SimpleUdpClientSocket.ReceivedMessage() {
                        @Override
                        public void receivedString(String string) {
                        }
                    });

                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();
                    DeviceInfo deviceInfo = new DeviceInfo();
                    String imeiDevice = deviceInfo.getImie();
                    String ipDevice = deviceInfo.getIpDevice();
                    Log.d("test", "iptablet : " + ipDevice);
                    if (imeiDevice != null && imeiDongel != null && ipDevice != null) {
                        udpSocket.sendBroadcast("Imei:" + imeiDongel + "#Master:Imei:" + imeiDevice + ",Ip:" + ipDevice + ",Port:1026\r\n");
                    }
                }
                if (!is_server_run) {
                    if (myServerDongel == null) {
                        myServerDongel = new MyServerDongel(MainActivity.this);
                        myServerDongel.startServer();
                    }
                    is_server_run = true;
                    timerDongel = new Timer();
                    timerDongel.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            counterDisconnectDongel++;
                            Log.d("test", "counter :" + counterDisconnectDongel);
                            if (counterDisconnectDongel >= 1) {
                                runOnUiThread(() -> {
                                    img_dongel.setImageResource(R.drawable.ic_outline_cable_disconnect_24);
                                    img_scale_off.setVisibility(View.GONE);
                                });

                            }
                        }
                    }, 1000, 30000);
                }
            }
            if (!is_socket_price_run) {
                connectToServerPrice();
                is_socket_price_run = true;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "doThingsToConnectToServer");
        }
    }

    /**
     * Announces this device to the Dongel once per is_udp_run cycle, with a toast saying whether
     * the IMEIs and the IP were found. It then starts the Dongel server whether or not the
     * broadcast ran.
     */
    private void createUdp() {
        try {
            if (!is_udp_run) {
                is_udp_run = true;
                udpSocket = new SimpleUdpClientSocket(getApplicationContext(), new SimpleUdpClientSocket.ReceivedMessage() {
                    @Override
                    public void receivedString(String string) {
                    }
                });

                DongelInfo dongelInfo = new DongelInfo();
                String imeiDongel = dongelInfo.getImeiDongel();
                DeviceInfo deviceInfo = new DeviceInfo();
                String imeiDevice = deviceInfo.getImie();
                String ipDevice = deviceInfo.getIpDevice();
                Log.d("test", "iptablet : " + ipDevice);
                if (imeiDevice == null || imeiDongel == null || ipDevice == null) {
                    Toast.makeText(getApplicationContext(),"آی پی پیدا نشد",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),"آی پی پیدا شد",Toast.LENGTH_LONG).show();
                    udpSocket.sendBroadcast("Imei:" + imeiDongel + "#Master:Imei:" + imeiDevice + ",Ip:" + ipDevice + ",Port:1026\r\n");
                }
            }
            runServerDongel();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "doThingsToConnectToServer");
        }
    }


    /**
     * Starts the Dongel server and the 30-second watchdog once per is_server_run cycle; unlike the
     * other two start paths, it first cancels any earlier watchdog timer.
     */
    private void runServerDongel() {
        try {
            if (!is_server_run) {
                if (myServerDongel == null) {
                    myServerDongel = new MyServerDongel(MainActivity.this);
                    myServerDongel.startServer();
                }
                is_server_run = true;

                if (timerDongel != null) {
                    timerDongel.cancel();
                    timerDongel = null;
                }
                timerDongel = new Timer();
                timerDongel.schedule(new TimerTask() {
                    @Override

                    public void run() {
                        counterDisconnectDongel++;
                        Log.d("test", "counter dongel :" + counterDisconnectDongel);
                        if (counterDisconnectDongel >= 1) {
                            runOnUiThread(() -> {
                                img_dongel.setImageResource(R.drawable.ic_outline_cable_disconnect_24);
                                img_scale_off.setVisibility(View.GONE);
                            });
                        }
                    }
                }, 1000, 30000);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "runServerDongel");
        }
    }

    /**
     * Shows the number of temporary factor items on the counter label, or hides the label when
     * there are none or the query returns null.
     */
    public void setCounterFactorItem() {
        try {
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(null, null);
            if (cursorItems != null) {
                if (cursorItems.getCount() > 0) {
                    tvCounterFactorItem.setVisibility(View.VISIBLE);
                    tvCounterFactorItem.setText("" + cursorItems.getCount());
                } else {
                    tvCounterFactorItem.setVisibility(View.INVISIBLE);
                }
                cursorItems.close();
            } else {
                tvCounterFactorItem.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setCounterFactorItem");
        }
    }

    /**
     * Round-trips the database through external storage. It creates the ZarbahaDbFiles/database
     * folder if needed and copies ScaleDB out to copy1.db; only after a successful copy is the
     * live file deleted and refilled from that copy.
     */
    private void createFolderInInternalStorage() {
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "ZarbahaDbFiles/database");
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {// if any thing goes wrong:

                Log.d("App", "failed to create directory");
            }
            //copy current db out, then replace current db with the copy
            boolean resultCopy = copyDb();
            if (resultCopy) {
                // The live database file is found through getDatabasePath under the name ScaleDB.
                String pathCurrentDb = getApplicationContext().getDatabasePath("ScaleDB").getAbsolutePath();
                File fileDbCurrent = new File(pathCurrentDb);
                if (fileDbCurrent.exists()) {
                    fileDbCurrent.delete();
                }
                copyDbToMain(pathCurrentDb);
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createFolderInInternalStorage");
        }
    }

    /**
     * Copies the live ScaleDB file to copy1.db in the backup folder, deleting an older copy first,
     * and returns false on any exception.
     */
    private boolean copyDb() {
        boolean result = true;
        try {

            File file = Environment.getExternalStorageDirectory();
            // Concatenating copy with 1 gives the fixed name copy1.db, the same name copyDbToMain
            // reads.
            String copyDbPath = file.getAbsolutePath() + "/ZarbahaDbFiles/database" + "/" + "copy" + 1 + ".db";

            File fileDbCopy = new File(copyDbPath);
            if (fileDbCopy.exists()) {
                fileDbCopy.delete();
            }
            String outFileName = copyDbPath;
            String pathCurrentDb = getApplicationContext().getDatabasePath("ScaleDB").getAbsolutePath();

            InputStream myInput = new FileInputStream(pathCurrentDb);
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            result = false;
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "copyDb");
        }
        return result;
    }

    /**
     * Writes copy1.db back to the given path. The output is opened before the input, so if
     * copy1.db cannot be read the target is left as an empty file.
     */
    private void copyDbToMain(String pathDestination) {
        InputStream myInput;
        String outFileName = pathDestination;
        try {
            OutputStream myOutput = new FileOutputStream(outFileName);
            File file = Environment.getExternalStorageDirectory();
            String pathCurrentDb = file.getAbsolutePath() + "/ZarbahaDbFiles/database" + "/" + "copy" + 1 + ".db";
            myInput = new FileInputStream(pathCurrentDb);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "copyDb");
        }
    }

    /**
     * Opens the system document picker for any file type and asks it to start in a folder on
     * primary storage; the choice comes back to onActivityResult with the selectBackup code.
     */
    public void fileChooser() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*" + "/" + "*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + "Zarbaha_chortke");
            i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }

        startActivityForResult(i, selectBackup);
    }

    /**
     * Returns the SSID of the current connection without its quotes, so "Shop" becomes Shop. If a
     * permission is missing, it requests it and returns a message text in place of a name.
     */
    public String getConnectionSSID() {
        String SSIDResult = "";
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "permission ACCESS_FINE_LOCATION not granted");
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2003);
            return "permission ACCESS_FINE_LOCATION not granted";
        }

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "permission ACCESS_NETWORK_STATE not granted");
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 2004);
            return "permission ACCESS_NETWORK_STATE not granted";
        }

        WifiInfo wifiInfo1 = null;
        WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // All three branches read WifiManager.getConnectionInfo; on Android 10 and later the
        // transport check only decides which log text is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager1 = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager1.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager1.getNetworkCapabilities(activeNetwork);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifiInfo1 = wifiManager1.getConnectionInfo();
                Log.d("test", "ssiddd:" + wifiInfo1.getSSID().replace("\"", ""));
                SSIDResult = wifiInfo1.getSSID().replace("\"", "");

            } else {
                wifiInfo1 = wifiManager1.getConnectionInfo();
                Log.d("test", "ssiddd212:" + wifiInfo1.getSSID().replace("\"", ""));
                SSIDResult = wifiInfo1.getSSID().replace("\"", "");
            }
        } else {
            wifiInfo1 = wifiManager1.getConnectionInfo();
            Log.d("test", "ssiddd212:" + wifiInfo1.getSSID().replace("\"", ""));
            SSIDResult = wifiInfo1.getSSID().replace("\"", "");
        }
        return SSIDResult;
    }


    /**
     * Reads the first result of the two location and network-state requests but does nothing with
     * it; the network callbacks check the permissions again on their next event.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2003) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }

        } else if (requestCode == 2004) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }

    /**
     * Looks up a file in the external MediaStore by its absolute path and returns its content URI,
     * which is the files URI with the row id appended, or null when no row matches; the cursor is
     * closed in both cases.
     */
    public Uri getFileContentUri(Context context, String filePath) {

        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri contentUri = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "" + id);
            cursor.close();
            return contentUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Returns the conversion dialog object, which is null until the conversion button has been
     * pressed.
     */
    public Conversion getConversionInstance(){
        return conversion;
    }

    /**
     * Handles the backup picked in the chooser. A confirmation panel appears; on yes, the picked
     * file must end in .db, it is copied next to the live database as DbBack.db, ScaleDB is
     * deleted, and DbBack.db is renamed to ScaleDB. Success starts a countdown that closes the
     * app, while a failed copy, delete or rename shows error text numbered 1, 2 or 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == selectBackup && data != null && data.getData() != null) {
            Dialog dialogConfirmRestore = new Dialog(MainActivity.this);
            dialogConfirmRestore.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogConfirmRestore.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogConfirmRestore.setContentView(R.layout.dialog_confirm_create_backup);
            // Touching outside does not dismiss, so the dialog is closed only through its buttons
            // or the close icon.
            dialogConfirmRestore.setCanceledOnTouchOutside(false);
            dialogConfirmRestore.show();

            Button btnYesRestore = (Button) dialogConfirmRestore.findViewById(R.id.btnYesRestore);
            Button btnNoRestore = (Button) dialogConfirmRestore.findViewById(R.id.btnNoRestore);
            ImageView imgCloseDialog = (ImageView) dialogConfirmRestore.findViewById(R.id.imgCloseDialog);
            LinearLayout linearRestoreBackupConfirm = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearRestoreBackupConfirm);
            LinearLayout linearCreateBackupConfirm = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearCreateBackupConfirm);
            LinearLayout linearResultCreateBackup = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearResultCreateBackup);
            LinearLayout linearCreatingBackup = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearCreatingBackup);
            LinearLayout linearRestoringBackup = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearRestoringBackup);
            LinearLayout linearResultRestoreBackup = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearResultRestoreBackup);

            LinearLayout linearTimer = (LinearLayout) dialogConfirmRestore.findViewById(R.id.linearTimer);
            TextView tvResultRestoreBackup = (TextView) dialogConfirmRestore.findViewById(R.id.tvResultRestoreBackup);
            TextView tvTimerClose = (TextView) dialogConfirmRestore.findViewById(R.id.tvTimerClose);
            Button btnCloseApp = (Button) dialogConfirmRestore.findViewById(R.id.btnCloseApp);

            linearResultCreateBackup.setVisibility(View.GONE);
            linearCreatingBackup.setVisibility(View.GONE);
            linearCreateBackupConfirm.setVisibility(View.GONE);
            linearRestoreBackupConfirm.setVisibility(View.VISIBLE);
            linearRestoringBackup.setVisibility(View.GONE);
            linearResultRestoreBackup.setVisibility(View.GONE);

            btnNoRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogConfirmRestore.dismiss();
                }
            });
            btnYesRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearResultRestoreBackup.setVisibility(View.GONE);
                    linearRestoreBackupConfirm.setVisibility(View.GONE);
                    linearRestoringBackup.setVisibility(View.VISIBLE);
                    Log.d("test", "test1111:" + data.getData().getPath());
                    final String selectedDbPath = FileUtils.getPath(getApplicationContext(), data.getData());
                    Log.d("test", "test5555:" + selectedDbPath);
                    // split with limit -1 keeps a trailing empty part: backup.db gives [backup,
                    // db] and passes, while backup.db. ends in an empty part and is rejected. An
                    // unresolved path becomes a single empty part and is rejected too.
                    String[] arrayPath = selectedDbPath == null ? new String[]{""} : selectedDbPath.split("\\.", -1);
                    if (arrayPath.length > 0) {
                        if (arrayPath[arrayPath.length - 1].equals("db")) {
                            //get current database path
                            String pathCurrentDatabase = getApplicationContext().getDatabasePath("ScaleDB").getAbsolutePath();
                            //create file for current database file located on /data/data/...
                            File currentDbFile = new File(pathCurrentDatabase);
                            //create path for save backup database
                            String pathWithoutNameDb = pathCurrentDatabase.replace("ScaleDB", "");
                            // The copy goes into the database directory under a temporary name, so
                            // the live file is deleted only after the copy exists.
                            String newPathBackUpDatabase = pathWithoutNameDb + "DbBack.db";
                            Log.d("test", "test6666:" + newPathBackUpDatabase);
                            //copy db for achieve backup
                            boolean resultCopy = copyDb(selectedDbPath, newPathBackUpDatabase);
                            if (resultCopy) {
                                // If ScaleDB does not exist, or the directory or the copy is
                                // missing, no result panel appears and the restoring panel stays
                                // on screen.
                                if (currentDbFile.exists()) {
                                    boolean resultDelete = currentDbFile.delete();
                                    Log.d("test", "test7777:" + resultDelete);
                                    if (resultDelete) {
                                        File dir = new File(pathWithoutNameDb);
                                        if (dir.exists()) {
                                            File from = new File(dir, "DbBack.db");
                                            File to = new File(dir, "ScaleDB");
                                            if (from.exists()) {
                                                // renameTo returns false rather than throwing when
                                                // the rename cannot be done, which leads to error 3.
                                                boolean resultRename = from.renameTo(to);
                                                if (resultRename) {
                                                    linearRestoreBackupConfirm.setVisibility(View.GONE);
                                                    linearRestoringBackup.setVisibility(View.GONE);
                                                    linearResultRestoreBackup.setVisibility(View.VISIBLE);
                                                    linearTimer.setVisibility(View.VISIBLE);
                                                    tvResultRestoreBackup.setText("بازگرداندن پشتیبان با موفقیت به اتمام رسید، لطفا از برنامه خارج شوید و دوباره وارد شوید.");
                                                    // The countdown runs on a Timer thread and posts
                                                    // each step to the UI; the close button cancels it
                                                    // and closes at once.
                                                    Timer timer = new Timer();
                                                    timer.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tvTimerClose.setText("" + counterTimerClose);
                                                                    counterTimerClose--;
                                                                    // The label shows the value before the decrement, so
                                                                    // the last number shown is 0, and closing happens on
                                                                    // the tick after it.
                                                                    if (counterTimerClose == -1) {
                                                                        timer.cancel();
                                                                        closeApp();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }, 0, 1000);
                                                    btnCloseApp.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            timer.cancel();
                                                            closeApp();
                                                        }
                                                    });
                                                } else {
                                                    linearRestoreBackupConfirm.setVisibility(View.GONE);
                                                    linearRestoringBackup.setVisibility(View.GONE);
                                                    linearResultRestoreBackup.setVisibility(View.VISIBLE);
                                                    linearTimer.setVisibility(View.GONE);
                                                    tvResultRestoreBackup.setText("خطا در هنگام بازگرداندن پشتیبان 3");
                                                }
                                            }
                                        }
                                    } else {
                                        linearRestoreBackupConfirm.setVisibility(View.GONE);
                                        linearRestoringBackup.setVisibility(View.GONE);
                                        linearResultRestoreBackup.setVisibility(View.VISIBLE);
                                        linearTimer.setVisibility(View.GONE);
                                        tvResultRestoreBackup.setText("خطا در هنگام بازگرداندن پشتیبان 2");
                                    }
                                }
                            } else {
                                linearRestoreBackupConfirm.setVisibility(View.GONE);
                                linearRestoringBackup.setVisibility(View.GONE);
                                linearResultRestoreBackup.setVisibility(View.VISIBLE);
                                linearTimer.setVisibility(View.GONE);
                                tvResultRestoreBackup.setText("خطا در هنگام بازگرداندن پشتیبان 1");
                            }

                        } else {
                            linearRestoreBackupConfirm.setVisibility(View.GONE);
                            linearRestoringBackup.setVisibility(View.GONE);
                            linearResultRestoreBackup.setVisibility(View.VISIBLE);
                            linearTimer.setVisibility(View.GONE);
                            tvResultRestoreBackup.setText("فرمت فایل انتخاب شده نادرست می باشد");
                        }
                    }
                }
            });
            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogConfirmRestore.dismiss();
                }
            });

        }
    }

    /**
     * Copies pathSource to pathTarget in 1 KB chunks and returns false on any exception; the
     * finally block closes whatever was opened, even when the copy fails partway.
     */
    private boolean copyDb(String pathSource, String pathTarget) {

        boolean result = true;
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = new FileInputStream(pathSource);

            String outFileName = pathTarget;
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            result = false;
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "copyDb");
        } finally {
            closeQuietly(myOutput);
            closeQuietly(myInput);
        }
        return result;
    }

    /**
     * Closes the stream if it is not null and ignores any IOException from close.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }


}
