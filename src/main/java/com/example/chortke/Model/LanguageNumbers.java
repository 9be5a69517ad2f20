/*
 * Reads the LANGUAGENUMBERS entry from DbManager.settingTable and turns its value into either a
 * Locale or a language name. Both methods need exactly one matching row and react only to the
 * exact values persian and english. They log failures through ErrorHandeling.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;

import java.util.Locale;

public class LanguageNumbers {
    /**
     * Returns null when the row is missing or duplicated, holds another value, or the read fails,
     * so callers must handle null; persian gives fa-IR and english gives the language-only en.
     */
    public Locale getLocale() {
        Locale locale =null;
        Cursor cursor = null;
        try {
            String condition = "parameter='" + SettingTable.LANGUAGENUMBERS + "'";
            cursor = DbManager.settingTable.getRecordes(condition, null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        String languageNumbers = cursor.getString(cursor.getColumnIndex("value"));
                        // A null stored value makes equals throw; the catch then leaves locale
                        // null.
                        if(languageNumbers.equals("persian"))
                      locale = new Locale("fa","IR");
                           else  if(languageNumbers.equals("english"))
                            locale = new Locale("en");

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            String log = e.getMessage();
            // Logged under the simple name of FinalFactors rather than this class, so entries from
            // both methods appear under that name.
            String className = FinalFactors.class.getSimpleName();
            String methodName = "getLocale";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return locale;
    }

    /**
     * Same lookup, but it falls back to persian instead of null, so it always returns one of the
     * two names.
     */
    public String getLanguageNumbers() {
        String languageNumbers="persian";
        Cursor cursor = null;
        try {
            String condition = "parameter='" + SettingTable.LANGUAGENUMBERS + "'";
            cursor = DbManager.settingTable.getRecordes(condition, null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        String value = cursor.getString(cursor.getColumnIndex("value"));
                        // Only these two exact, case-sensitive strings change the result; any
                        // other value, or a null that throws into the catch, keeps the default.
                        if (value.equals("persian"))
                            languageNumbers = "persian";
                           else  if (value.equals("english"))
                                languageNumbers = "english";

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            String log = e.getMessage();
            String className = FinalFactors.class.getSimpleName();
            String methodName = "getLanguageNumbers";
            ErrorHandeling.writeError(log, className, methodName);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return languageNumbers;
    }
}
