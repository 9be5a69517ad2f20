/*
 * Checks that the app may write to shared storage and that the PDF output folder exists, and asks
 * for access when it is missing. checkRequirement is the entry point: it calls
 * checkStoragePermissions, creates the folder named by PdfInfo.getPath when access is held, and
 * otherwise hands off to requestForStoragePermissons. The grant arrives later, through the
 * activityResultLauncher callback on Android 11 and above or the activity's permission result
 * below it, so the caller must call checkRequirement again afterwards.
 */
package com.example.chortke.PDF;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.Model.PdfInfo;

import java.io.File;

public class PrintClass {
    Activity activity;
    Context context;
    Fragment fragment;
    /**
     * Request code passed to ActivityCompat.requestPermissions; the activity's permission-result
     * callback receives it back to match the answer to this request.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;

    ActivityResultLauncher<Intent> activityResultLauncher;


    public PrintClass(Activity activity, Context context, Fragment fragment, ActivityResultLauncher<Intent> aResultLauncher) {
        this.activity = activity;
        this.context = context;
        this.fragment = fragment;
        activityResultLauncher = aResultLauncher;
    }

    /**
     * Leaves fragment null; the methods here use only the activity, the context and the launcher.
     */
    public PrintClass(Activity activity, Context context, ActivityResultLauncher<Intent> aResultLauncher) {
        this.activity = activity;
        this.context = context;
        activityResultLauncher = aResultLauncher;
    }

    /**
     * Returns true only when access is held and the folder exists, either already or because
     * mkdirs just made it. When access is missing it starts the request and returns false at once;
     * any exception is logged and also yields false.
     */
    public boolean checkRequirement() {
        try {
            if (checkStoragePermissions(context)) {
                PdfInfo pdfInfo = new PdfInfo();
                File folder = new File(pdfInfo.getPath());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }

                // Checked again after mkdirs, so a failed creation falls through to false.
                if (folder.exists()) {
                    return true;
                }

            } else {
                requestForStoragePermissons(activity);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), PrintClass.class.getSimpleName(), "checkRequirement");
        }
        return false;
    }

    /**
     * On Android 11 (API 30) and above, all-files access is granted on a system settings screen.
     * That screen is opened through the caller's launcher, so the result returns to the caller's
     * callback. Below Android 11 the runtime dialog asks for read and write.
     */
    private void requestForStoragePermissons(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11 (R) or above
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activityResultLauncher.launch(intent);
            } catch (Exception e) {
                //Fall back to the settings screen without the package uri
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                activityResultLauncher.launch(intent);
            }
        } else {
            //Below android 11 (R)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Below Android 11 both read and write must be granted; either one alone gives false.
     */
    private boolean checkStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11 (R) or above
            return Environment.isExternalStorageManager();
        } else {
            //Below android 11
            int writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);

            return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

}
