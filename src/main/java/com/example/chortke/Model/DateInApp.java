/*
 * Keeps one application-wide current date string in a static field. It also turns a Shamsi date
 * plus a time into a Gregorian string of the form year-month-dayThour:minute:second. The date part
 * uses PersianDate.jalali_to_gregorian, and each time part passes through
 * ReFormatString.removeAllNonDecimalCharacter.
 */
package com.example.chortke.Model;

import com.example.chortke.Error.ErrorHandeling;

import saman.zamani.persiandate.PersianDate;

public class DateInApp {
    /**
     * Static, so every caller shares one value until it is set again. It stays null before the
     * first setCurrentDate.
     */
    private static String currentDate;

    public static String getCurrentDate() {
        return currentDate;
    }

    public static void setCurrentDate(String currentDate) {
        DateInApp.currentDate = currentDate;
    }



    /**
     * Expects date as year/month/day separated by "/" and time separated by ":". Any failure is
     * logged and yields an empty string, since the result is assigned only at the end.
     */
    public String convertShamsiDateToGregorian(String date, String time) {
        String finalDateGregorianFormat = "";
        try {
            String[] d = date.split("/");
            PersianDate pe = new PersianDate();
            int[] gre = pe.jalali_to_gregorian(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            String stReturn = gre[0] + "-";
            // Month and day are zero-padded to two digits, so month 3 and day 9 give "-03-09".
            if (gre[1] < 10) {
                stReturn += "0" + gre[1];
            } else {
                stReturn += gre[1];
            }
            if (gre[2] < 10) {
                stReturn += "-0" + gre[2];
            } else {
                stReturn += "-" + gre[2];
            }
            String timewithoutpersianChar = "";
            String[] timeItems = time.split(":");
            for (int i = 0; i < timeItems.length; i++) {
                ReFormatString reFormatString = new ReFormatString();
                String time2 = reFormatString.removeAllNonDecimalCharacter(timeItems[i]);
                // A colon follows every part except the third. A two-part time such as "12:05"
                // therefore becomes "12:05:".
                if (i != 2) {
                    timewithoutpersianChar += time2 + ":";
                } else {
                    timewithoutpersianChar += time2;
                }
            }
            finalDateGregorianFormat = stReturn + "T" + timewithoutpersianChar;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"ConvertShamsiDateToGregorian");
        }
        return finalDateGregorianFormat;
    }
}
