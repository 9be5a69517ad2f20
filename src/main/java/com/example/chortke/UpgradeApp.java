/*
 * Builds the download location for an APK. Both methods create a "zarBaha" folder under the app's
 * external files directory when it is missing and return a File with the given name inside it.
 * getFileDownloadApk also deletes any file already there, so the download starts from nothing.
 */
package com.example.chortke;

import android.content.Context;

import com.example.chortke.Error.ErrorHandeling;

import java.io.File;

public class UpgradeApp {
    File fUpgrade = null;
    private File fileUpgrade;
    File filePath = null;


    public File getFileDownloadApk (Context context ,String nameApk)
    {
        try {
             fileUpgrade = new File(context.getExternalFilesDir(null) + "/zarBaha");
            if (!fileUpgrade.exists()) {
                fileUpgrade.mkdir();
            }

                File fUpgrade = new File(fileUpgrade.getAbsolutePath() + "/", nameApk);

            if (fUpgrade.exists())
                fUpgrade.delete();

            return fUpgrade;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getPathDownloadApk");
            // This returns the fUpgrade field, not the local file, and no shown code assigns that
            // field, so the result is null.
            return this.fUpgrade;
        }

    }

    public File getPathDownloadApk(Context context,String nameApk) {
        try {
            File dir = new File(context.getExternalFilesDir(null) + "/zarBaha");
            if (!dir.exists()) {
                dir.mkdir();
            }
            filePath = new File(dir.getAbsolutePath() + "/", nameApk);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getPathDownloadApk");
        }
        // On failure, filePath keeps the value from an earlier call, or null on the first call.
        return filePath;
    }
}
