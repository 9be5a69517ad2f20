/*
 * Stores and reads Wi-Fi settings rows in DbManager.settingTable, each found by its parameter
 * column with its text in the value column: the chosen network name and password, and the current
 * network name. It also asks the device for Wi-Fi state, the connected SSID and local IPv4 and
 * broadcast addresses. The getters cache what they read in instance fields. The setters update the
 * row with the same parameter and insert nothing. Connection state is a static flag shared by all
 * instances. getBroadcast uses a stored setting first and only scans network interfaces when that
 * setting is empty.
 */
package com.example.chortke.Wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.example.chortke.Database.DbManager;
import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class WifiInfoCustom {

    /**
     * Static, so one value is shared by every instance; it is read and written only through the
     * static accessors below.
     */
    static boolean isConnectToWifi = false;
    /**
     * Holds the last name read or written here, but the getter always queries the database again
     * instead of returning this field.
     */
    private String nameWifi;
    private String passWifi;

    /**
     * Returns the value column only when exactly one row has parameter NameWifi; zero or several
     * matching rows give null. The cursor is closed on both paths.
     */
    public String getNameWifiChoosed() {
        Cursor cursor_name_wifi = DbManager.settingTable.getRecordes("parameter='NameWifi'", null);
        if (cursor_name_wifi != null && cursor_name_wifi.getCount() == 1 && cursor_name_wifi.moveToFirst()) {
            nameWifi = cursor_name_wifi.getString(cursor_name_wifi.getColumnIndex("value"));
            cursor_name_wifi.close();
            return nameWifi;
        }
        if (cursor_name_wifi != null) cursor_name_wifi.close();
        return null;
    }

    /**
     * Sets the field first, then updates the value of the NameWifi row; nothing is inserted, so
     * the row must already exist for the value to be stored.
     */
    public void setNameWifiChoosed(String nameWifi) {
        this.nameWifi = nameWifi;
        ContentValues cv = new ContentValues();
        cv.put("value", nameWifi);
        DbManager.settingTable.update(cv, "parameter='NameWifi'");
    }

    /**
     * Follows the same single-row rule as getNameWifiChoosed, for the PassWifi row, returning null
     * unless exactly one row matches.
     */
    public String getPassWifiChoosed() {
        Cursor cursor_pass_wifi = DbManager.settingTable.getRecordes("parameter='PassWifi'", null);
        if (cursor_pass_wifi != null && cursor_pass_wifi.getCount() == 1 && cursor_pass_wifi.moveToFirst()) {
            passWifi = cursor_pass_wifi.getString(cursor_pass_wifi.getColumnIndex("value"));
            cursor_pass_wifi.close();
            return passWifi;
        }
        if (cursor_pass_wifi != null) cursor_pass_wifi.close();
        return null;

    }

    /**
     * Writes the PassWifi row the same way as setNameWifiChoosed, by update only.
     */
    public void setPassWifiChoosed(String passWifi) {
        this.passWifi = passWifi;
        ContentValues cv = new ContentValues();
        cv.put("value", passWifi);
        DbManager.settingTable.update(cv, "parameter='PassWifi'");
    }

    /**
     * Returns true only for a non-null manager that reports Wi-Fi enabled; a null manager, a
     * disabled radio or an exception from isWifiEnabled (which is logged) all give false.
     */
    public boolean isWifiOn(WifiManager wm) {

        if (wm != null) {
            try {
                if (wm.isWifiEnabled()) {
                    return true;
                }

            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "isWifiOn");
                return false;
            }
            return false;
        } else
            return false;
    }

    /**
     * Returns what setWifiEnabled(true) reports, or false if it throws. A null manager throws a
     * NullPointerException here, which is caught and logged, so the result is false.
     */
    public boolean setWifiEnable(WifiManager wm) {
        boolean res = false;
        try {
            res = wm.setWifiEnabled(true);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setWifiEnable");
        }
        return res;
    }

    /**
     * Tries an explicit launcher intent aimed at the system settings WifiSettings component first.
     * If no such activity exists, it logs and falls back to the generic ACTION_WIFI_SETTINGS
     * action.
     */
    public void showWifiAndroid(Activity activity) {

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showWifiAndroid");
            activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

        }
    }

    /**
     * On API 31 (S) and later the SSID comes from the capabilities' transport info, cast to
     * WifiInfo, and stays empty when the capabilities are null; earlier versions ask the
     * WifiManager. Double quotes are removed, so "Office" becomes Office. Any exception, such as a
     * failed cast or a null SSID, is logged and the empty string is returned.
     */
    public String getNameWifiConnected(WifiManager w, NetworkCapabilities networkCapabilities) {
        String ssid = "";
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (networkCapabilities != null) {
                    @SuppressLint("WrongConstant") WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                    ssid = wifiInfo.getSSID().replace("\"", "");
                }
            } else {
                WifiInfo info = w.getConnectionInfo();
                ssid = info.getSSID().replace("\"", "");
            }

        } catch (Exception e) {
            Log.d("test", e.getMessage());
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getNameWifiConnected");
        }


        return ssid;
    }


    /**
     * Unlike the two-argument overload, this reads the stored NameCurrentWifi setting, not the
     * live connection. It returns null, not an empty string, when no single row matches or an
     * error occurs.
     */
    public String getNameWifiConnected() {
        String ssid = "";
        try {
            Cursor cursor_current_wifi = DbManager.settingTable.getRecordes("parameter='NameCurrentWifi'", null);
            if (cursor_current_wifi != null && cursor_current_wifi.getCount() == 1 && cursor_current_wifi.moveToFirst()) {
                ssid = cursor_current_wifi.getString(cursor_current_wifi.getColumnIndex("value"));
                cursor_current_wifi.close();
                return ssid;
            }
            if (cursor_current_wifi != null) cursor_current_wifi.close();
        } catch (Exception e) {
            Log.d("test", e.getMessage());
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getNameWifiConnected");
        }
        return null;
    }

    /**
     * Writes only when exactly one NameCurrentWifi row exists, so the do-while body runs once for
     * that row; if the row is missing nothing is stored.
     */
    public void setNameWifiConneted(String name) {
        try {
            Cursor cursor_current_wifi = DbManager.settingTable.getRecordes("parameter='NameCurrentWifi'", null);
            if (cursor_current_wifi != null && cursor_current_wifi.getCount() == 1 && cursor_current_wifi.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    cv.put("value", name);
                    DbManager.settingTable.update(cv, "parameter='NameCurrentWifi'");
                } while (cursor_current_wifi.moveToNext());
            }
            if (cursor_current_wifi != null) cursor_current_wifi.close();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setNameWifiConneted");

        }
    }

    /**
     * Uses no instance state, so it is static. Returns null when the stored value is empty and no
     * interface yields a broadcast address, or when any outer step throws.
     */
    public static InetAddress getBroadcast() {

        try {
            // Setting BroadcastIpDongel, when not empty, stands for the computed address.
            String broadcast = DbManager.settingTable.getValue(DongelInfo.BROADCAST_IP, "");
            if (!broadcast.equals("")) {
                return InetAddress.getByName(broadcast);
            }

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                     InetAddress iAddr ;
                    // Only non-loopback IPv4 addresses are considered; loopback and IPv6 addresses
                    // are skipped.
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {

                        inetAddress.getHostAddress();
                        try {

                            NetworkInterface temp;
                            // Looks up the interface again from the address to get its
                            // InterfaceAddress list, which carries a broadcast address for each
                            // assigned address that has one.
                            temp = NetworkInterface.getByInetAddress(inetAddress);
                            List<InterfaceAddress> addresses = temp.getInterfaceAddresses();
                            iAddr = null;
                            // The broadcast of the interface's last address that has one is used
                            for (InterfaceAddress inetAddress1 : addresses) {

                                if (inetAddress1.getBroadcast() != null)
                                    iAddr = inetAddress1.getBroadcast();
                            }
                            // Returns from the first non-loopback IPv4 interface that has a
                            // broadcast address; otherwise later interfaces are tried.
                            if (iAddr != null)
                                return iAddr;

                        } catch (SocketException e) {
                            ErrorHandeling.writeError(e.getMessage(),  "WifiInfo","getBroadcast");
                            e.printStackTrace();
                            Log.d("test","getBroadcast"+e.getMessage());

                        }
                    }
                }
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),  "WifiInfo","getBroadcast");
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address in the platform's interface order as text, such
     * as 192.168.1.20. No interface type is checked, so with several active interfaces the result
     * need not be the Wi-Fi one. Returns null when none is found or on error.
     */
    public String getLocalIpAddress() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                            String ip = inetAddress.getHostAddress().toString();
                            Log.d("test", "ip broadcast---::" + ip);
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getLocalIpAddress");

            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    public static boolean getIsConnectToWifi() {
        return isConnectToWifi;
    }

    /**
     * Writes the shared static flag, so every later call to getIsConnectToWifi sees the change.
     */
    public static void setIsConnectToWifi(boolean isConnectToWifi) {
        WifiInfoCustom.isConnectToWifi = isConnectToWifi;
    }

    /**
     * On API 29 (Q) and later it checks whether the active network has the Wi-Fi transport, but
     * every branch reads the SSID from WifiManager.getConnectionInfo and strips its quotes. So the
     * result always comes from the Wi-Fi manager. Unlike getNameWifiConnected, exceptions are not
     * caught here and reach the caller.
     */
    public String getConnectionSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
                Log.d("test", "ssiddd:" + wifiInfo.getSSID().replace("\"", ""));
                 return wifiInfo.getSSID().replace("\"", "");
            } else {
                WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
                Log.d("test", "ssiddd212:" + wifiInfo.getSSID().replace("\"", ""));
                return wifiInfo.getSSID().replace("\"", "");

            }
        } else {
            WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
            Log.d("test", "ssiddd212:" + wifiInfo.getSSID().replace("\"", ""));
            return wifiInfo.getSSID().replace("\"", "");
        }
    }

}
