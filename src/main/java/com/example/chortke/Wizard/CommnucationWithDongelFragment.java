/*
 * Drives the wizard step that joins the phone to the dongle's Wi-Fi access point, opens a TCP
 * socket to it, sends the chosen Wi-Fi credentials and waits for the dongle's reply before the
 * pager may move on. When the page becomes visible, setUserVisibleHint builds a network callback
 * and calls connectToSpecificWifi. On Android 10 and later that requests the network by SSID and
 * WPA2 passphrase; on older versions it reuses a saved configuration or starts a scan, whose
 * results reach connectToWifiNotConfigure through the broadcast receiver. When the callback
 * reports a network, setNameWifiConnected compares its SSID with the dongle's access point name
 * and creates the socket once. The public setText methods then react to socket status and replies,
 * and the target SSID, password, socket and created flag are shared across all these callbacks.
 */
package com.example.chortke.Wizard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.chortke.ClientSocketDongel;
import com.example.chortke.Database.DbManager;
import com.example.chortke.DeviceInfo;
import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.example.chortke.Error.ErrorHandeling.writeError;

public class CommnucationWithDongelFragment extends Fragment {

    /**
     * The scan entry whose SSID matched the target; its capabilities string chooses the WEP, WPA
     * or open configuration.
     */
    ScanResult scanResultSpecefic;
    LinearLayout linear_more, linear_next;
    TextView tv_status_tcp_socket, tv_timer, tv_recive_from_tcp, tv_name_wifi_connected;
    TextView tv_wait;
    LinearLayout linear_waiting;
    ConnectivityManager connectivityManager;
    /**
     * Reset to false on each connectToSpecificWifi call and set true only when a saved
     * configuration with the target SSID is found, which is what skips the scan.
     */
    boolean wifi_is_configure = false;
    /**
     * A single callback instance, built in setUserVisibleHint on API 21 and later and null below
     * that. requestNetwork registers it, several paths unregister it, and onLost registers it
     * again through connectToSpecificWifi.
     */
    ConnectivityManager.NetworkCallback networkCallback = null;
    WifiNetworkSpecifier specifier = null;
    NetworkRequest request = null;
    ImageView hourglass_img;
    /**
     * Target access point credentials read from DongelInfo when the page becomes visible, and
     * reused by the scan receiver and by onLost to retry the connection.
     */
    String ssidWhichWantToconnect, passWhichWantToconnect;
    private WifiManager wifiManager;
    /**
     * Written by the scan receiver and read by connectToWifiNotConfigure, so it must be filled
     * before that method runs because its loop reads the size.
     */
    private List<ScanResult> mScanResults;
    private ClientSocketDongel clientSocketDongel;
    /**
     * Seconds shown in the countdown after a successful reply: starts at 10 and is decremented
     * once per tick, and nothing here resets it.
     */
    int counter = 10;
    /**
     * Guard so repeated onAvailable reports for the dongle's network create only one
     * ClientSocketDongel; onLost clears it so a reconnect builds a fresh socket.
     */
    private boolean isSocketDongelCreate = false;
    /**
     * Created inside the runnable posted to the UI thread, so the no-argument Handler binds to the
     * main looper before it is handed to the socket.
     */
    private Handler updateGuiHandler;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Context context;
    private CustomViewPager customViewPager;
    private Activity activity;

    /**
     * Keeps the context, the host activity and the pager: the activity is used for UI-thread posts
     * and ActivityWizard casts, and the pager to lock and unlock swiping.
     */
    public CommnucationWithDongelFragment(Context context, Activity activity, CustomViewPager customViewPager) {
        this.context = context;
        this.activity = activity;
        this.customViewPager = customViewPager;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("test", "onCreateView CommnucationWithDongelFragment");
        // Inflate the layout for this fragment
        View viewFragment = inflater.inflate(R.layout.fragment_commnucation_with_dongel, container, false);
        // View lookups sit in a try so a failure is logged and the view is still returned; fields
        // left null are checked by the setText methods before use.
        try {
            hourglass_img = viewFragment.findViewById(R.id.hourglass_img);
            tv_wait = viewFragment.findViewById(R.id.tv_wait);
            tv_timer = viewFragment.findViewById(R.id.tv_timer);
            tv_status_tcp_socket = viewFragment.findViewById(R.id.tv_status_tcp_socket);
            linear_more = viewFragment.findViewById(R.id.linear_more);
            linear_next = viewFragment.findViewById(R.id.linear_next);
            linear_waiting = viewFragment.findViewById(R.id.linear_waiting);
            tv_name_wifi_connected = viewFragment.findViewById(R.id.tv_name_wifi_connected);
            tv_recive_from_tcp = viewFragment.findViewById(R.id.tv_recive_from_tcp);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "onCreateView");
        }
        return viewFragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page drops the scan receiver; unregisterScanReceiver tolerates the case
        // where it was never registered.
        if (!isVisibleToUser) unregisterScanReceiver();
        // Setup runs only when the page is both visible and resumed, so onCreateView has already
        // filled hourglass_img and the other views.
        if (isVisibleToUser && isResumed()) {
            Log.d("test", "CommnucationWithDongelFragment is visible");
            // Swiping stays locked until the countdown in setTextReciveFromTcp reaches -1 and
            // unlocks it.
            customViewPager.setPagingEnabled(false);
            hourglass_img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The receiver is registered before connectToSpecificWifi so that a scan started there
            // delivers its results here.
            context.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            DongelInfo dongelInfo = new DongelInfo();
            // ConnectivityManager.NetworkCallback needs API 21, so below that networkCallback
            // stays null and no callback is used.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        Log.d("test", "onAvailable called");
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Clearing and then binding sends the sockets this process opens over
                            // the network that just came up; bindProcessToNetwork exists from API
                            // 23.
                            connectivityManager.bindProcessToNetwork(null);
                            connectivityManager.bindProcessToNetwork(network);
                        }
                        WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                        String name_wifi = "";
                        // The SSID is read only when both permissions are granted. Otherwise the
                        // permissions are requested and an empty name is passed on. For example,
                        // with location denied name_wifi stays "" and setNameWifiConnected shows
                        // the red disconnected message.
                        boolean allPermissionsEnable = true;
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            Log.d("test", "permission ACCESS_FINE_LOCATION not granted");
                            allPermissionsEnable = false;
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2003);

                        }

                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                            Log.d("test", "permission ACCESS_NETWORK_STATE not granted");
                            allPermissionsEnable = false;
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 2004);
                        }
                                       if (allPermissionsEnable) {
                               name_wifi = wifiInfoCustom.getConnectionSSID(context);
                    }
                    // Passed with any quotes intact; setNameWifiConnected strips them only for the
                    // comparison with the access point name.
                    setNameWifiConnected(name_wifi);
                    Log.d("test", "onAvailable CommnucationWithDongelFragment name wifi :" + name_wifi);
                }

                @Override
                public void onLost (Network network){
                    super.onLost(network);
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    Log.d("test", "onLost CommnucationWithDongelFragment");
                    // Closes only when the socket object exists and reports itself open, then
                    // drops the reference so the next onAvailable can build a new one.
                    if (clientSocketDongel != null) {
                        if (!clientSocketDongel.isNull() && !clientSocketDongel.isClose())
                            clientSocketDongel.closeSocket();
                        clientSocketDongel = null;
                    }
                    isSocketDongelCreate = false;
                    // Unregistered before connectToSpecificWifi calls requestNetwork again,
                    // because ConnectivityManager rejects a callback that is still registered.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    connectToSpecificWifi(ssidWhichWantToconnect, passWhichWantToconnect);

                    if (activity != null) {
                        // View changes are posted to the UI thread because network callbacks do
                        // not run on it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_name_wifi_connected.setText("");
                                tv_status_tcp_socket.setText("");
                                tv_recive_from_tcp.setText("");
                            }
                        });
                    }
                    // An empty name makes setNameWifiConnected show the red disconnected banner
                    // with the dongle serial.
                    setNameWifiConnected("");
                }

                @Override
                public void onCapabilitiesChanged (Network
                network, NetworkCapabilities
                networkCapabilities){
                    Log.d("test", "onCapabilitiesChanged called");
                    super.onCapabilitiesChanged(network, networkCapabilities);

                }
            };
        }

        // Stored in fields so the receiver and onLost can retry with the same credentials later.
        ssidWhichWantToconnect = dongelInfo.getNameAccessPoint();
        passWhichWantToconnect = dongelInfo.getPassAccessPoint();
        Log.d("test", "ssidWhichWantToconnect : " + ssidWhichWantToconnect);
        connectToSpecificWifi(ssidWhichWantToconnect, passWhichWantToconnect);
    }

}

private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context c, Intent intent) {
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            try {
                Log.d("test", "mWifiScanReceiver CommnucationWithDongelFragment onReceive called");
                // Without fine location the broadcast is ignored and no connection attempt is
                // made.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mScanResults = wifiManager.getScanResults();

                Log.d("test", "size :" + mScanResults.size());
                // Each results broadcast received while registered triggers a connection attempt
                // to the target SSID.
                connectToWifiNotConfigure(ssidWhichWantToconnect, passWhichWantToconnect);
            } catch (Exception ex) {
                writeError(ex.getMessage(), this.getClass().getSimpleName(), "onReceive");
            }

        }

    }
};


private void connectToWifiNotConfigure(String networkSSID, String networkPass) {
    try {
        Log.d("test", "connectToWifiNotConfigure CommnucationWithDongelFragment called");
        // Linear search in which the first entry with a matching SSID is configured and the loop
        // breaks; with no match nothing happens.
        for (int i = 0; i < mScanResults.size(); i++) {
            Log.d("test", "ScanResults :" + mScanResults.get(i).SSID.replace("\"", ""));
            // Quotes are stripped before comparing, so a scan SSID of "\"Dongle\"" matches a
            // target of Dongle.
            if (mScanResults.get(i).SSID.replace("\"", "").equals(networkSSID)) {
                scanResultSpecefic = mScanResults.get(i);

                WifiConfiguration conf = new WifiConfiguration();
                // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
                conf.SSID = "\"" + networkSSID + "\"";
                conf.status = WifiConfiguration.Status.ENABLED;
                conf.priority = 40;

                // WEP is tested before WPA, so a capabilities string containing both is configured
                // as WEP; anything with neither, such as "[ESS]", is treated as open.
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

                    // A hex-only password is stored raw as a hex key; anything else is quoted as
                    // an ASCII key. For example, 1A2B3C4D5E stays as is, while pass!9 becomes
                    // "\"pass!9\"".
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
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    // Quoting marks the pre-shared key as an ASCII passphrase rather than a hex
                    // key.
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
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                }
                // Order: disable the current network, disconnect, add the new configuration,
                // enable it with disableOthers true, then reconnect. The returned booleans are
                // only logged, and addNetwork returns -1 on failure.
                int netIdPre = wifiManager.getConnectionInfo().getNetworkId();
                Log.d("test", "id pre :" + netIdPre);
                boolean is_disable = wifiManager.disableNetwork(netIdPre);
                Log.d("test", "is_disable" + is_disable);
                boolean isDisconnected = wifiManager.disconnect();
                Log.d("test", "isDisconnected : " + isDisconnected);
                int netId = wifiManager.addNetwork(conf);
                Log.d("test", "network id new : " + netId);
                boolean isEnabled = wifiManager.enableNetwork(netId, true);
                Log.d("test", "isEnabled : " + isEnabled);

                boolean isReconnected = wifiManager.reconnect();
                Log.d("test", "isReconnected : " + isReconnected);
                break;
            }
        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "connectToWifiNotConfigure");
    }

}

private void setNameWifiConnected(String name) {
    try {
        Log.d("test", "setNameWifiConnected called name :" + name);
        if (activity != null) {
            // The whole body runs on the UI thread because it touches views and is called from
            // network callbacks.
            activity.runOnUiThread(() -> {
                Log.d("test", "t1");
                // Hides the soft keyboard; getActivity and getView must be non-null here.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                Log.d("test", "t2");
                // A non-empty name means some Wi-Fi is up, and its SSID decides what happens next.
                if (!name.equals("")) {
                    Log.d("test", "t3");
                    DongelInfo dongelInfo = new DongelInfo();
                    // The serial shown is the dongle IMEI from index 5 onward; for example
                    // 123456789 gives 6789.
                    String serialDongel = dongelInfo.getImeiDongel().substring(5);
                    Log.d("test", "t4");
                    String nameAccessPointDongel = dongelInfo.getNameAccessPoint();
                    Log.d("test", "t5");
                    Log.d("test", "nameAccessPointDongel:" + nameAccessPointDongel);
                    WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                    String nameWifiChoosed = wifiInfoCustom.getNameWifiChoosed();
                    Log.d("test", "t6");

                    Log.d("test", "nameWifiChoosed:" + nameWifiChoosed);
                    // Quotes are stripped only in this comparison; the comparison with
                    // nameWifiChoosed below uses the raw name.
                    if (name.replace("\"", "").equals(nameAccessPointDongel)) {
                        Log.d("test", "name.equals(nameAccessPointDongel)");
                        tv_name_wifi_connected.setText("دستگاه به \"افزونه ترازو\" با سریال " + serialDongel + " متصل شد");
                        tv_name_wifi_connected.setBackgroundColor(getResources().getColor(R.color.green));
                        // The flag is set before the socket is built, so a second onAvailable for
                        // the same network skips this block.
                        if (!isSocketDongelCreate) {
                            isSocketDongelCreate = true;
                            updateGuiHandler = new Handler();
                            clientSocketDongel = new ClientSocketDongel();
                            // Address and port come from the settings table with defaults, and the
                            // address is passed both as the server IP and as the third argument.
                            String ipAccessPoint = DbManager.settingTable.getValue(DongelInfo.IP_ACCESS_POINT, DongelInfo.DEFAULT_IP_ACCESS_POINT);
                            clientSocketDongel.setServerIpPort(ipAccessPoint, DbManager.settingTable.getValue(DongelInfo.PORT_ACCESS_POINT, DongelInfo.DEFAULT_PORT_ACCESS_POINT), ipAccessPoint);
                            clientSocketDongel.setActivity(activity);
                            clientSocketDongel.setHandler(updateGuiHandler);
                            clientSocketDongel.connect(1);
                        }
                    } else if (name.equals(nameWifiChoosed)) {
                        if (android.os.Build.VERSION.SDK_INT >= 21)
                            connectivityManager.unregisterNetworkCallback(networkCallback);

                    }
                } else {
                    DongelInfo dongelInfo = new DongelInfo();
                    String serialDongel = dongelInfo.getImeiDongel().substring(5);
                    tv_name_wifi_connected.setText("دستگاه از \"افزونه ترازو\" با سریال " + serialDongel + " قطع شد");
                    tv_name_wifi_connected.setBackgroundColor(getResources().getColor(R.color.red));
                }
            });
        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "setNameWifiConnected");
    }

}

private void connectToSpecificWifi(String ssid, String pass) {
    try {
        Log.d("test", "connectToSpecificWifi CommnucationWithDongelFragment called");
        // Reset so a true left over from an earlier call cannot skip the scan below.
        wifi_is_configure = false;
        // On Android 10 and later the request names the exact SSID and WPA2 passphrase, and the
        // callback's onAvailable fires once that network is matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(pass)
                    .build();

            request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();
            connectivityManager.requestNetwork(request, networkCallback);

        } else {
            Log.d("test", "android version is less than 10");
            // On older versions without fine location, the method returns before registering the
            // callback or scanning.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }


            if (android.os.Build.VERSION.SDK_INT >= 21) {

                // Asks for any Wi-Fi network, so the callback reports whichever Wi-Fi comes up and
                // setNameWifiConnected decides by SSID.
                request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                connectivityManager.requestNetwork(request, networkCallback);

                // A saved configuration with the target SSID is switched to directly using the
                // same disable, disconnect, enable, reconnect order as the scan path.
                List<WifiConfiguration> confs = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration conf : confs) {
                    if (conf.SSID.replace("\"", "").equals(ssid)) {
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
                // Only an unsaved target starts a scan; its results come back through
                // mWifiScanReceiver.
                if (!wifi_is_configure) {
                    boolean returnScan = wifiManager.startScan();
                    Log.d("test", "result scan :" + returnScan);
                }
            }
        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "connectToSpecificWifi");
    }

}

/**
 * Compares the socket status with R.string.conncet: a match sends the credentials, and any other
 * value shows the red not-connected status.
 */
public void setTextStatusTcpSocket(String status) {
    try {
        Log.d("test", "setTextStatusTcpSocket called");
        Log.d("test", "setTextStatusTcpSocket called status :" + status);
        if (linear_more != null && tv_status_tcp_socket != null) {
            String connect = getResources().getString(R.string.conncet);
            if (status.equals(connect)) {
                DongelInfo dongelInfo = new DongelInfo();
                final String imeiDongel = dongelInfo.getImeiDongel();
                // The host activity must be an ActivityWizard; otherwise the cast throws and the
                // catch below logs it.
                final String SSID = ((ActivityWizard) activity).getName_wifi_choosed_not_save();
                final String pass = ((ActivityWizard) activity).getPass_wifi_choosed_not_save();
                DeviceInfo deviceInfo = new DeviceInfo();
                final String imieDevice = deviceInfo.getImie();
                // Data is sent only when all four values are non-null; otherwise nothing is sent
                // and the view is left unchanged.
                if (imeiDongel != null && imieDevice != null && SSID != null && pass != null) {
                    // A zero-delay Timer runs the send once on the Timer's own thread. Payload
                    // example: Imei:A,SSID:B,Pass:C,MasterImei:D followed by CRLF.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            clientSocketDongel.sendData2Server("Imei:" + imeiDongel + "," + "SSID:" + SSID + "," + "Pass:" + pass + "," + "MasterImei:" + imieDevice + "\r\n");
                        }
                    };
                    timer.schedule(timerTask, 0);
                }

            } else {
                tv_status_tcp_socket.setText(R.string.socket_not_connected);
                tv_status_tcp_socket.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "setTextStatusTcpSocket");

    }
}

/**
 * Only the two resource strings change the view; any other status leaves it as it is.
 */
public void setTextStatusSend(String status) {
    try {
        Log.d("test", "setTextStatusSend called");
        Log.d("test", "setTextStatusSend called status :" + status);
        if (linear_more != null) {
            Log.d("test", "linear_more != null");
            if (tv_status_tcp_socket != null) {
                Log.d("test", "tv_status_tcp_socket != null");
                String successful = getResources().getString(R.string.sendSuccessfully);
                String unSuccessful = getResources().getString(R.string.sendUnscuccessfully);
                if (status.equals(successful)) {
                    tv_status_tcp_socket.setBackgroundColor(getResources().getColor(R.color.green));
                    tv_status_tcp_socket.setText(R.string.send_message_successfully);
                } else if (status.equals(unSuccessful)) {
                    tv_status_tcp_socket.setBackgroundColor(getResources().getColor(R.color.red));
                    tv_status_tcp_socket.setText(R.string.send_message_unsucessfully);
                }
            }

        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "setTextStatusSend");

    }
}

/**
 * Dispatches on the dongle's reply: exact success text, text containing the error prefix, or
 * anything else.
 */
public void setTextReciveFromTcp(String text) {
    try {
        Log.d("test", "setTextReciveFromTcp called");
        Log.d("test", "setTextReciveFromTcp called text :" + text);
        if (linear_more != null && tv_recive_from_tcp != null) {
            if (text.equals("WIFI Connected")) {
                tv_recive_from_tcp.setText(R.string.reciveSuccessfully);
                tv_recive_from_tcp.setBackgroundColor(getResources().getColor(R.color.green));
                // On success the dongle link is torn down: the socket is closed, and on API 21 and
                // later the callback is unregistered, the current network removed and the scan
                // receiver dropped.
                clientSocketDongel.closeSocket();
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    // Removes whichever network is current at this moment, which is the dongle's
                    // access point while this flow holds it.
                    int netIdPre = wifiManager.getConnectionInfo().getNetworkId();
                    boolean isRemoved  = wifiManager.removeNetwork(netIdPre);
                    // Unregistered without a guard; if it is not registered, the exception ends
                    // the method in the catch below before the countdown starts.
                    context.unregisterReceiver(mWifiScanReceiver);
                    String name = ((ActivityWizard) activity).getName_wifi_choosed_not_save();

                    activity.runOnUiThread(() -> {

                                tv_timer.setVisibility(View.VISIBLE);
                            }
                    );

                    // Ticks every 1000 ms from time zero, showing counter and then decrementing
                    // it. Starting at 10, the texts show 10 down to 0, and the eleventh tick makes
                    // it -1 and ends the countdown.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            activity.runOnUiThread(() -> {
                                tv_timer.setText("جهت ادامه روند و اتصال به وایفای " + name + " تا سپری شدن " + counter + " ثانیه صبر کنید");
                                counter--;
                                // At -1 the timer stops, the waiting view is swapped for next,
                                // paging is unlocked and the chosen Wi-Fi name and password are
                                // saved to WifiInfoCustom.
                                if (counter == -1) {
                                    timer.cancel();
                                    hourglass_img.clearAnimation();
                                    linear_waiting.setVisibility(View.INVISIBLE);
                                    linear_next.setVisibility(View.VISIBLE);
                                    customViewPager.setPagingEnabled(true);
                                    WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
                                    wifiInfoCustom.setNameWifiChoosed(name);
                                    wifiInfoCustom.setPassWifiChoosed(((ActivityWizard) activity).getPass_wifi_choosed_not_save());
                                }
                            });

                        }
                    }, 0, 1000);

                }
            } else if (text.contains("WIFI Error:")) {
                // Digits are checked with contains in the order 2, 1, 3, 4, 5, so the first one
                // found wins; for example, WIFI Error:2 shows the wrong-password message.
                String name = ((ActivityWizard) activity).getName_wifi_choosed_not_save();
                    /*
                    1 - connection time exceeded
                    2 - wifi pass is wrong
                    3 - wifi not found
                    4 - cannot connect
                    5 - unknown
                     */
                if (text.contains("2")) {
                    tv_recive_from_tcp.setText("رمز وایفای " + name + "اشتباه وارد شده است");
                } else if (text.contains("1")) {
                    tv_recive_from_tcp.setText("مدت زمان برای اتصال به وایفای " + name + " اتمام یافت");
                } else if (text.contains("3")) {
                    tv_recive_from_tcp.setText("وایفای " + name + " یافت نشد");
                } else if (text.contains("4")) {
                    tv_recive_from_tcp.setText("امکان برقراری ارتباط با " + name + " مقدور نیست");
                }else if (text.contains("5")) {
                    tv_recive_from_tcp.setText("خطای ناشناخته رخ داد");
                }

                // The background turns red for any error reply, even when no digit matched and the
                // text is unchanged.
                tv_recive_from_tcp.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                // Any other reply is shown as nothing received, in red.
                tv_recive_from_tcp.setText("چیزی دریافت نشد");
                tv_recive_from_tcp.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    } catch (Exception ex) {
        writeError(ex.getMessage(), this.getClass().getSimpleName(), "setTextReciveFromTcp");
    }


}


/**
 * The lifecycle methods below only log; setup happens in setUserVisibleHint and cleanup in
 * onDestroy.
 */
@Override
public void onResume() {
    super.onResume();
    Log.d("test", "onResume CommnucationWithDongelFragment");
}

@Override
public void onStart() {
    super.onStart();
    Log.d("test", "onStart CommnucationWithDongelFragment");

}

@Override
public void onStop() {
    super.onStop();
    Log.d("test", "onStop CommnucationWithDongelFragment");
}

@Override
public void onPause() {
    super.onPause();
    Log.d("test", "onPause CommnucationWithDongelFragment");
}

@Override
public void onDestroy() {
    super.onDestroy();
    Log.d("test", "onDestroy CommnucationWithDongelFragment");
    unregisterScanReceiver();
    // The callback may already be unregistered by onLost, setNameWifiConnected or a success reply,
    // so the IllegalArgumentException for that case is ignored.
    if (connectivityManager != null && networkCallback != null) {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException ignored) {
        }
        // Undoes the process binding so this process's sockets go back to the default network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            connectivityManager.bindProcessToNetwork(null);
    }
}

/**
 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, and
 * ignoring it lets callers invoke this at any time.
 */
private void unregisterScanReceiver() {
    try {
        context.unregisterReceiver(mWifiScanReceiver);
    } catch (IllegalArgumentException ignored) {
    }
}

/**
 * Returns the current SSID without quotes, or a message naming the missing permission, so callers
 * must tell the two apart. For example, "\"Home\"" becomes Home.
 */
public String getConnectionSSID() {
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        Log.d("test", "permission ACCESS_FINE_LOCATION not granted");
        return "permission ACCESS_FINE_LOCATION not granted";
    }
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
        Log.d("test", "permission ACCESS_NETWORK_STATE not granted");
        return "permission ACCESS_NETWORK_STATE not granted";

    }
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // If the active network on Android 10 and later is not Wi-Fi, the code falls through to
        // the same connection-info read below.
        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.d("test", "ssiddd:" + wifiInfo.getSSID().replace("\"", ""));
            return wifiInfo.getSSID().replace("\"", "");
        }
    }
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    Log.d("test", "ssiddd212:" + wifiInfo.getSSID().replace("\"", ""));
    return wifiInfo.getSSID().replace("\"", "");
}
}
