/*
 * Saves a key string to PrivateKey.txt inside a zarBaha folder under the app's internal files
 * directory. createFilePrivateKey must run first, because it sets the shared static folder that
 * writePrivateKey builds its path from. Writing deletes any earlier file, creates a new one and
 * writes the string's bytes. Failures inside the write are printed as stack traces and are not
 * passed on to the caller.
 */
package com.example.chortke.Taxpayer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrivateKey
{
    /**
     * Folder shared by both methods; it stays null until createFilePrivateKey runs.
     */
    private static File file = null;

    /**
     * Creates the "zarBaha" folder under the app's internal files directory if absent, where no
     * other app can read the key.
     */
    public static void createFilePrivateKey(Context c)
    {
        file = new File(c.getFilesDir() + "/zarBaha");
        if (!file.exists())
        {
            file.mkdir();
        }
    }

    /**
     * Replaces PrivateKey.txt with pk. The path is built outside the try, so calling this before
     * createFilePrivateKey throws a NullPointerException to the caller.
     */
    public static void writePrivateKey(String pk)
    {
        String FileName = "PrivateKey.txt";
        File filePrivateKey = new File(file.getAbsolutePath() + "/", FileName);

        Log.d("test", "want to save pk");

        // Removing the old file means createNewFile below starts from a new empty file.
        if (filePrivateKey.exists())
        {
            filePrivateKey.delete();
        }
        try
        {
            filePrivateKey.createNewFile();
            if(filePrivateKey.exists())
            {
                try
                {
                    String pathPrivateKey = filePrivateKey.getAbsolutePath();
                    FileOutputStream fileOutputStream = new FileOutputStream(pathPrivateKey);
                    try
                    {
                        // getBytes uses the platform default charset.
                        fileOutputStream.write(pk.getBytes());
                    }
                    finally
                    {
                        // Closing in finally releases the stream even when write throws.
                        fileOutputStream.close();
                    }
                }
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
