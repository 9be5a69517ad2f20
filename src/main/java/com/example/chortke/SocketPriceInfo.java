/*
 * Reads the server IP, port and DNS host strings from the settings table, one row per getter keyed
 * by the parameter column. Each getter caches the value in its field and returns it.
 */
package com.example.chortke;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

public class SocketPriceInfo {
    private String ip;

    private String port;

    private String hostDns ;

    public String getIp() {
        // The try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor_ip=DbManager.settingTable.getRecordes("parameter='IpAddrress'", null)) {
            // Exactly one matching row is required; no row, duplicate rows or a null cursor fall
            // through to return null.
            if (cursor_ip != null && cursor_ip.getCount() == 1) {
                if (cursor_ip.moveToFirst()) {
                    @SuppressLint("Range")
                    String ipAddr = cursor_ip.getString(cursor_ip.getColumnIndex("value"));
                    ip = ipAddr;
                    return ip;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getIp");
        }
        // Also reached after a logged exception, so null means missing, ambiguous or unreadable,
        // and the field keeps its earlier value.
        return null;
    }

    public String getPort() {
        // Same lookup as getIp, for the PortNumber row; the port stays a string for the caller to
        // parse.
        try (Cursor cursor_port=DbManager.settingTable.getRecordes("parameter='PortNumber'", null)) {
            if (cursor_port != null && cursor_port.getCount() == 1) {
                if (cursor_port.moveToFirst()) {
                    @SuppressLint("Range")
                    String portStr = cursor_port.getString(cursor_port.getColumnIndex("value"));
                    port = portStr;
                    return port;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getPort");
        }
        return null;
    }

    public String getHostDns() {
        try (Cursor cursor_host_dns=DbManager.settingTable.getRecordes("parameter='HostDNS'", null)) {
            if (cursor_host_dns != null && cursor_host_dns.getCount() == 1) {
                if (cursor_host_dns.moveToFirst()) {
                    @SuppressLint("Range")
                    String dnsStr = cursor_host_dns.getString(cursor_host_dns.getColumnIndex("value"));
                    hostDns = dnsStr;
                    return hostDns;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getHostDns");
        }
        return null;
    }

}
