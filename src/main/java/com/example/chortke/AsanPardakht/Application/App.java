package com.example.chortke.AsanPardakht.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application class: keeps the application context and the app's preferences for classes that
 * have no context of their own. Both are set in onCreate, so the manifest must name this class.
 */
public class App extends Application {

    public static Context applicationContext;
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        preferences = getSharedPreferences("App", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
