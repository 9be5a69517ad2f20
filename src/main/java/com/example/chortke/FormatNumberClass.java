/*
 * Turns numbers into text with thousands separators for display.
 */
package com.example.chortke;

import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;

import java.text.DecimalFormat;
import java.util.Locale;

public class FormatNumberClass {


    /**
     * The cast truncates toward zero before grouping, so 1234567.89 gives 1,234,567. The separator
     * follows the default locale, and the logging below does not change the result.
     */
    public String apply_format_to_number(double sale) {
        String num = "";
        num = String.format("%,d", (long) sale);
        try {
            Log.d("test", "current lan :" + Locale.getDefault().getDisplayLanguage());
            Locale.getDefault().getDisplayLanguage();
            return num;


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "apply_format_to_number");
            return num;
        }
    }


    /**
     * DecimalFormat rounds half-even to a whole number, so 1234.5 gives 1,234 and 1235.5 gives
     * 1,236.
     */
    public String applyFormatThreeDigit(double l) {
        String num = null;
        try {

            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            num = decimalFormat.format(l);

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "applyFormatThreeDigit");

        }

        return num;
    }
}
