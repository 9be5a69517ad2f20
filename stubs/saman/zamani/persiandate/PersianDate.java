// Stand-in for the PersianDate library (saman.zamani.persiandate.PersianDate, a JitPack library no
// registry here serves). Own code written from the callers: DateInApp, SettingBackupFragment and
// the ProformaInvoice pieces use only the members below.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;

/**
 * A moment as a Solar Hijri (Jalali) date in the device's time zone. Months and days count from 1.
 * Leap years follow the 33-year cycle (leap when (year - 1370) mod 33 is 0, 5, 9, 13, 17, 21, 25 or
 * 29), which matches the calendar from 1210 to 1605 AH, so 1399 and 1403 are leap years.
 */
public class PersianDate {
    // 1 Farvardin 1403 fell on 20 March 2024.
    private static final int BASE_YEAR = 1403;
    private static final long BASE_EPOCH_DAY = epochDay(2024, 3, 20);
    private static final int[] LEAP_OFFSETS = {0, 5, 9, 13, 17, 21, 25, 29};

    private int shYear;
    private int shMonth;
    private int shDay;

    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] jalali = gregorianToJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        shYear = jalali[0];
        shMonth = jalali[1];
        shDay = jalali[2];
    }

    public int getShYear() {
        return shYear;
    }

    public int getShMonth() {
        return shMonth;
    }

    public int getShDay() {
        return shDay;
    }

    /**
     * Returns {year, month, day} of the Gregorian date of the given Jalali date.
     */
    public int[] jalali_to_gregorian(int jy, int jm, int jd) {
        long day = firstDayOfYear(jy) + dayOfYear(jm, jd) - 1;
        return civilFromEpochDay(day);
    }

    private static int[] gregorianToJalali(int gy, int gm, int gd) {
        long day = epochDay(gy, gm, gd);
        // Nowruz falls on 20 or 21 March, so the Jalali year is gy - 621 or gy - 622.
        int jy = gy - 621;
        if (day < firstDayOfYear(jy)) {
            jy--;
        }
        int dayOfYear = (int) (day - firstDayOfYear(jy));
        int jm;
        int jd;
        if (dayOfYear < 186) {
            jm = dayOfYear / 31 + 1;
            jd = dayOfYear % 31 + 1;
        } else {
            jm = (dayOfYear - 186) / 30 + 7;
            jd = (dayOfYear - 186) % 30 + 1;
        }
        return new int[]{jy, jm, jd};
    }

    private static boolean isLeap(int jy) {
        int position = Math.floorMod(jy - 1370, 33);
        for (int offset : LEAP_OFFSETS) {
            if (position == offset) {
                return true;
            }
        }
        return false;
    }

    /**
     * Days since 1970-01-01 of 1 Farvardin of the year jy.
     */
    private static long firstDayOfYear(int jy) {
        long day = BASE_EPOCH_DAY;
        for (int y = BASE_YEAR; y < jy; y++) {
            day += isLeap(y) ? 366 : 365;
        }
        for (int y = BASE_YEAR - 1; y >= jy; y--) {
            day -= isLeap(y) ? 366 : 365;
        }
        return day;
    }

    /**
     * 1-based day in the year: the first six months have 31 days, the next five 30, Esfand 29 or 30.
     */
    private static int dayOfYear(int jm, int jd) {
        if (jm <= 7) {
            return (jm - 1) * 31 + jd;
        }
        return 6 * 31 + (jm - 7) * 30 + jd;
    }

    /**
     * Days since 1970-01-01 of a proleptic Gregorian date.
     */
    private static long epochDay(int y, int m, int d) {
        long year = m <= 2 ? y - 1 : y;
        long era = Math.floorDiv(year, 400);
        long yearOfEra = year - era * 400;
        long dayOfYear = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    private static int[] civilFromEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int d = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        int y = (int) (yearOfEra + era * 400 + (m <= 2 ? 1 : 0));
        return new int[]{y, m, d};
    }
}
