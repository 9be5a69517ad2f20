/*
 * Hands out sequential transaction ids from a SharedPreferences counter: each call returns the
 * stored value (0 on first use) and saves the next, wrapping to 0 after Integer.MAX_VALUE.
 */
package com.example.chortke.AsanPardakht.Classes;

import android.content.SharedPreferences;

import com.example.chortke.AsanPardakht.Application.App;

public class TransactionIdGenerator {
    private static final String PREF_TRAN_KEY = "tran_id";

    public static int readTranIdWithIncrement() {
        SharedPreferences preferences = App.getPreferences();
        int currentTranId = preferences.getInt(PREF_TRAN_KEY, 0);

        if (currentTranId == Integer.MAX_VALUE) {
            preferences.edit().putInt(PREF_TRAN_KEY, 0).apply();
        } else {
            preferences.edit().putInt(PREF_TRAN_KEY, currentTranId + 1).apply();
        }

        return currentTranId;
    }
}
