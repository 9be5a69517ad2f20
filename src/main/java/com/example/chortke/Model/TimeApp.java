package com.example.chortke.Model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeApp {

    /**
     * The device's current time as "HH:mm:ss" with English digits, always 8 characters, e.g.
     * "09:05:30".
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
