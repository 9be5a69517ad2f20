/*
 * Pairs a Persian and an English name for a currency unit and adds helpers around it.
 * getCurrencyUnitFactor reads the configured unit from the settings table. The four conversion
 * methods move amounts between toman and rial by a factor of ten and use no instance state.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;

public class CurrencyUnits {
    private String namePersian;
    private String nameEnglish;

    public CurrencyUnits() {

    }

    public CurrencyUnits(String namePersian, String nameEnglish) {
        this.namePersian = namePersian;
        this.nameEnglish = nameEnglish;
    }

    public String getNamePersian() {
        return namePersian;
    }

    public void setNamePersian(String namePersian) {
        this.namePersian = namePersian;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    /**
     * Falls back to "toman" when the setting row is missing or appears more than once. It also
     * does so when the value is anything other than "toman" or "rial", is null, or reading fails.
     * The cursor is closed in every case.
     */
    public String getCurrencyUnitFactor() {
        String currencyUnit = "toman";
        Cursor cursor = null;
        try {
            cursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.CURRENCYUNIT + "'", null);
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                do {
                    String cunit = cursor.getString(cursor.getColumnIndex("value"));
                    if (cunit.equals("toman")) {
                        currencyUnit = "toman";
                    } else if (cunit.equals("rial")) {
                        currencyUnit = "rial";
                    }
                }
                while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "getCurrencyUnitFactor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currencyUnit;
    }
    /**
     * Multiplies by 10, so 25 toman gives 250 rial. Long inputs above Long.MAX_VALUE / 10 wrap
     * around.
     */
    public long tomanToRial(long toman)
    {
        return toman*10;
    }
    public double tomanToRial(double toman)
    {
        return toman*10;
    }
    /**
     * Integer division truncates, so 255 rial gives 25 toman and the 5 is dropped. The double
     * overload keeps it as 25.5.
     */
    public long rialToToman(long rial)
    {
        return rial/10;
    }
    public double rialToToman(double rial)
    {
        return rial/10;
    }
}
