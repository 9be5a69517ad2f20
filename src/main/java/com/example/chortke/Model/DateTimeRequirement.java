package com.example.chortke.Model;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeRequirement {

    /**
     * Time from date1 to date2 in the given unit, truncated; negative when date2 is earlier.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }
}
