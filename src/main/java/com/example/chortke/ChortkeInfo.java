/*
 * Exposes the build's version name, read once from generated build constants.
 */
package com.example.chortke;

public class ChortkeInfo {
    private static String version = BuildConfig.VERSION_NAME;

    public static String getVersion()
    {
            return version;
    }


}
