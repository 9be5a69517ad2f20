package com.example.chortke.Error;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log of the app. CreateFile makes ErrorLog.txt in the app's external files directory (beside
 * the zarBaha folder) and keeps it in a static field; writeError appends one line per error. Before
 * CreateFile, or when the file cannot be made, errors go to Log only.
 */
public class ErrorHandeling {

    private static File file = null;

    public static void CreateFile(Context c) {
        try {
            File errorFile = new File(c.getExternalFilesDir(null), "ErrorLog.txt");
            if (!errorFile.exists()) {
                errorFile.createNewFile();
            }
            file = errorFile;
        } catch (Exception e) {
            Log.d("test", "CreateFile error:" + e.getMessage());
        }
    }

    /**
     * Writes "yyyy/MM/dd HH:mm:ss | className | method | message" to Log and, once CreateFile has
     * made the file, appends the same line to it. Never throws.
     */
    public static synchronized void writeError(String message, String className, String method) {
        String dateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String line = dateTime + " | " + className + " | " + method + " | " + message;
        Log.d("test", "error:" + line);
        if (file == null) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            fileWriter.write(line + "\n");
        } catch (Exception e) {
            Log.d("test", "writeError error:" + e.getMessage());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
