package com.example.chortke.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.example.chortke.Database.DbManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the taxpayer API (RetrofitServices). The base URL is the value of
 * the Setting row HostTaxpayer, seeded by DefaultData.insertDefaultData; it must end with "/".
 * Callbacks run on the main thread, as Retrofit does on Android.
 */
public class RetrofitClient {

    public static final String HOST_TAXPAYER = "HostTaxpayer";
    public static final String DEFAULT_HOST_TAXPAYER = "https://tp.vendor.example:8080/";

    public static Retrofit initialize() {
        return new Retrofit.Builder()
                .baseUrl(DbManager.settingTable.getValue(HOST_TAXPAYER, DEFAULT_HOST_TAXPAYER))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
