/*
 * Helpers that check one Android runtime permission and, if it is missing, start the system
 * request for it. Each boolean method returns false right after calling requestPermissions. The
 * request is asynchronous, so the user's answer comes later through the activity's
 * onRequestPermissionsResult, keyed by one of the REQUEST_ codes. The methods return true when the
 * permission is already granted, and also when the check itself throws, because the exception is
 * only logged. permissionFineLocation differs from the others: it returns nothing and asks for the
 * whole Wi-Fi group.
 */
package com.example.chortke;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class Permissions {

    /**
     * Request codes are echoed back in onRequestPermissionsResult. Both fine-location helpers use
     * code 1, so that result cannot tell which of them made the request.
     */
    public static final int REQUEST_FINE_LOCATION = 1;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 4;
    public static final int REQUEST_CHANGE_WIFI_STATE = 5;
    public static final int REQUEST_ACCESS_WIFI_STATE = 6;

    /**
     * Requested together by permissionFineLocation, so a single dialog covers location and Wi-Fi
     * state.
     */
    private static String[] PERMISSIONS_WIFI = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE

    };

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only fine location is checked, but when it is missing all four PERMISSIONS_WIFI entries are
     * requested under code 1. If fine location is already granted, nothing is requested, even when
     * the others are missing.
     */
    public static void permissionFineLocation(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_WIFI,
                    REQUEST_FINE_LOCATION
            );
        }
    }

    /**
     * Returns false only when WRITE_EXTERNAL_STORAGE is not yet granted and a request was just
     * started. Callers should retry the operation from the result callback rather than assume the
     * grant.
     */
    public static boolean verifyStoragePermissions(Activity activity) {

        Log.d("test","verifyStoragePermissions enter");

        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test","Manifest.permission.WRITE_EXTERNAL_STORAGE not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
                return false; // Permission is not granted
            }
            Log.d("test","Manifest.permission.WRITE_EXTERNAL_STORAGE PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted
    }

    /**
     * Same check, request and return pattern for READ_EXTERNAL_STORAGE, using request code 3.
     */
    public static boolean permissionReadExternalStorage(Activity activity){
        Log.d("test", "permissionReadExternalStorage called");
        try{
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.READ_EXTERNAL_STORAGE
            );
            if(permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "Manifest.permission.READ_EXTERNAL_STORAGE not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_EXTERNAL_STORAGE);
                return false; // Permission is not granted
            }
            Log.d("test", "Manifest.permission.READ_EXTERNAL_STORAGE PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted;
    }

    /**
     * Same pattern for ACCESS_FINE_LOCATION alone, with code 1 shared with permissionFineLocation.
     */
    public static boolean permissionAccessFineLocation(Activity activity){
        Log.d("test", "permissionAccessFineLocation called");
        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
            );
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "Manifest.permission.ACCESS_FINE_LOCATION not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_FINE_LOCATION);
                return false; // Permission is not granted
            }
            Log.d("test", "Manifest.permission.ACCESS_FINE_LOCATION PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted;
    }

    /**
     * Same pattern for ACCESS_COARSE_LOCATION, using request code 4.
     */
    public static boolean permissionAccessCorseLocation(Activity activity){
        Log.d("test", "permissionAccessCorseLocation called");
        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_COARSE_LOCATION
            );
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "Manifest.permission.ACCESS_COARSE_LOCATION not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_ACCESS_COARSE_LOCATION);
                return false; // Permission is not granted
            }
            Log.d("test", "Manifest.permission.ACCESS_COARSE_LOCATION PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted;
    }

    /**
     * Same pattern for CHANGE_WIFI_STATE, using request code 5.
     */
    public static boolean permissionChangeWifiState(Activity activity){
        Log.d("test", "permissionChangeWifiState called");
        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.CHANGE_WIFI_STATE
            );
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "Manifest.permission.CHANGE_WIFI_STATE not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.CHANGE_WIFI_STATE},
                        REQUEST_CHANGE_WIFI_STATE);
                return false; // Permission is not granted
            }
            Log.d("test", "Manifest.permission.CHANGE_WIFI_STATE PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted;
    }

    /**
     * Same pattern for ACCESS_WIFI_STATE, using request code 6.
     */
    public static boolean permissionAccessWifiState(Activity activity){
        Log.d("test", "permissionAccessWifiState called");
        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_WIFI_STATE
            );
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d("test", "Manifest.permission.ACCESS_WIFI_STATE not PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                        REQUEST_ACCESS_WIFI_STATE);
                return false; // Permission is not granted
            }
            Log.d("test", "Manifest.permission.ACCESS_WIFI_STATE PERMISSION_GRANTED");
        }catch (Exception e){
            Log.d("test",e.getMessage());
        }
        return true; // Permission is granted;
    }


}
