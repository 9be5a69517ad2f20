package com.example.chortke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.example.chortke.Database.DbManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app's settings as a shop has them, and MainActivity as the app starts it. */
public class Shop {

    /** Opens the app's database the way MainActivity does. */
    public static void openDatabase() {
        DbManager.initial(RuntimeEnvironment.getApplication());
        DbManager.openTables();
    }

    /** Writes a Setting row, inserted when missing. */
    public static void setting(String parameter, String value) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        if (DbManager.settingTable.update(cv, "parameter='" + parameter + "'") == 0) {
            cv.put("parameter", parameter);
            DbManager.settingTable.insert(cv);
        }
    }

    public static String setting(String parameter) {
        Cursor c = DbManager.settingTable.getRecordes("parameter='" + parameter + "'", null);
        if (c == null || !c.moveToFirst()) return null;
        return c.getString(c.getColumnIndex("value"));
    }

    /** A shop that went through the wizard without a dongle: the device serial is stored. */
    public static void registeredWithoutDongle() {
        setting("ImeiDevice", "6611ab123456789");
        setting("WantDongel", "0");
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Taps the views one by one, the looper idled after each. */
    public static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, at most millis; then what it posted runs too. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
