package com.example.chortke.Retrofit;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the taxpayer API (RetrofitServices). The base URL is the value of
 * the Setting row HostTaxpayer, seeded by DefaultData.insertDefaultData; it must end with "/".
 */
public class RetrofitClient {

    public static final String HOST_TAXPAYER = "HostTaxpayer";
    public static final String DEFAULT_HOST_TAXPAYER = "http://tp.vendor.example:8080/";

    public static Retrofit initialize() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The HostTaxpayer value when exactly one such row exists; otherwise, and on error, the
     * default.
     */
    private static String getBaseUrl() {
        String result = DEFAULT_HOST_TAXPAYER;
        try {
            Cursor cursorHost = DbManager.settingTable.getRecordes("parameter='" + HOST_TAXPAYER + "'", null);
            if (cursorHost != null && cursorHost.getCount() == 1) {
                if (cursorHost.moveToFirst()) {
                    do {
                        result = cursorHost.getString(cursorHost.getColumnIndex("value"));
                    } while (cursorHost.moveToNext());
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), RetrofitClient.class.getSimpleName(), "getBaseUrl");
        }
        return result;
    }
}
