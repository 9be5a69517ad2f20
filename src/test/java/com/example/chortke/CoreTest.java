/*
 * Exercises the database setup and the pure helpers, using a bare Activity as context instead of
 * MainActivity. Before each test, seed opens and fills the database in the same order as the app's
 * start, so tests can check the seeded rows. The price-rule, date and format tests work on fixed
 * numbers and read no rows.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.DefaultData;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.AyarTypes;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The app's core without a screen: database and seed, error log, dates and the price rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Activity activity;

    @Before
    public void openDatabase() {
        // A plain Activity is enough context for the database, the seed and the error log's
        // external files folder.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        seed();
    }

    /** As MainActivity.onCreate opens and seeds the database at every start. */
    private void seed() {
        DbManager.initial(activity);
        DbManager.openTables();
        // Scale rows are cleared before seeding, so a second seed leaves their count at 20 instead
        // of doubling it.
        DbManager.scaleTable.deleteAllRows();
        DefaultData defaultData = new DefaultData();
        defaultData.insertDefaultData();
        defaultData.addColumnToTempFactorItem();
        defaultData.addColumnToFactorItem();
        defaultData.addColumnToFactor();
        defaultData.insertDefaultDataToOptions();
        defaultData.insertDefaultDataToTab(activity);
        defaultData.addRowsToInvoiceFormat();
    }

    /**
     * Treats a null cursor as no rows, so counts can be compared without a null check.
     */
    private static int count(Cursor cursor) {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The parameter is quoted into the where clause; the value column of the first matching row is
     * returned.
     */
    private static String setting(String parameter) {
        Cursor c = DbManager.settingTable.getRecordes("parameter='" + parameter + "'", null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("value"));
    }

    @Test
    public void startSeedsTheDatabaseOnceWithTheLicenceOff() {
        // Counted before the second seed, so an unchanged count below shows that seeding again
        // adds no setting rows.
        int settings = count(DbManager.settingTable.getRecordes(null, null));
        assertEquals("1024", setting("PortNumber"));
        assertEquals("http://ip.company.example", setting("HostDNS"));
        // the taxpayer API carries the token and the private key: TLS by default
        assertEquals("https://tp.vendor.example:8080/", setting("HostTaxpayer"));
        assertEquals(20, count(DbManager.scaleTable.getRecordes(null, null)));
        assertEquals(7, count(DbManager.infoSekeTable.getRecordes(null, null)));
        assertEquals(3, count(DbManager.invoiceFormatTable.getRecordes(null, null)));
        assertFalse(new Options().isNodeFactorEnable());

        // Runs the start sequence again, as a second app start does; settings, scales and invoice
        // formats must keep the same counts.
        seed();
        assertEquals(settings, count(DbManager.settingTable.getRecordes(null, null)));
        assertEquals(20, count(DbManager.scaleTable.getRecordes(null, null)));
        assertEquals(3, count(DbManager.invoiceFormatTable.getRecordes(null, null)));
    }

    @Test
    public void customerIsStoredAndReadBack() {
        DbManager.customerTable.insert(new Customer("Ali", "Tehran", "0912", "123", "Ahmadi"));
        Cursor c = DbManager.customerTable.getRecordes("Name='Ali'", null);
        assertEquals(1, count(c));
        c.moveToFirst();
        // getSpecificCustomer takes the row's Id, read from the cursor found by name.
        Customer read = new Customer().getSpecificCustomer(c.getLong(c.getColumnIndex("Id")));
        assertEquals("Ahmadi", read.getFamilyName());
        assertEquals("123", read.getCodeMeli());
    }

    @Test
    public void errorIsAppendedToTheLog() throws Exception {
        // The log file is created first, in the activity's external files folder, where the test
        // reads it back.
        ErrorHandeling.CreateFile(activity);
        ErrorHandeling.writeError("boom", "CoreTest", "errorIsAppendedToTheLog");
        String log = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "ErrorLog.txt").toPath()), "UTF-8");
        // Each entry holds the class, method and message, separated by " | ".
        assertTrue(log, log.contains("CoreTest | errorIsAppendedToTheLog | boom"));
    }

    @Test
    public void persianDatesConvertToGregorian() {
        DateInApp dateInApp = new DateInApp();
        // 1 Farvardin 1403 is 20 March 2024. 30 Esfand, the last day of 1403, is 20 March 2025.
        // The time is appended unchanged after a T.
        assertEquals("2024-03-20T12:30:45", dateInApp.convertShamsiDateToGregorian("1403/01/01", "12:30:45"));
        assertEquals("2025-03-20T08:05:00", dateInApp.convertShamsiDateToGregorian("1403/12/30", "08:05:00"));
        assertEquals("2024-01-01T10:00:00", dateInApp.convertShamsiDateToGregorian("1402/10/11", "10:00:00"));
        // A date without month and day parts gives an empty string instead of throwing.
        assertEquals("", dateInApp.convertShamsiDateToGregorian("1403", "10:00:00"));
    }

    @Test
    public void salePriceFollowsOjratProfitAndTax() {
        Calculation calculation = new Calculation();
        // Ojrat at 10 percent of 2 · 100 = 200 gives 20. Profit at 5 percent of 200 + 20 gives 11.
        // Tax at 9 percent of ojrat plus profit (20 + 11) gives 2.79.
        assertEquals(20, calculation.calculateOjrat(10, 2, 100), 1e-9);
        assertEquals(11, calculation.calculateProfit(5, 10, 2, 100), 1e-9);
        assertEquals(2.79, calculation.calculateTax(10, 2, 100, 5, 9), 1e-9);
        // a plaque's ojrat is an amount, not a rate
        assertEquals(11, calculation.calculateProfitPelak(5, 20, 2, 100), 1e-9);
        // With the ojrat passed as the amount 20, profit and tax match the rate case above: 11 and
        // 2.79.
        assertEquals(2.79, calculation.calculateTaxPelak(20, 2, 100, 5, 9), 1e-9);
    }

    @Test
    public void numbersAndAyarsForInvoices() {
        assertEquals(5, new AyarTypes().getAyars().size());
        assertEquals("875", new AyarTypes().getAyars().get(2).getValue2());
        // The fraction is dropped, not rounded: 1,234,567.89 shows as 1,234,567.
        assertEquals("1,234,567", new FormatNumberClass().apply_format_to_number(1234567.89));
        ReFormatString reFormat = new ReFormatString();
        assertEquals("۱۲۳", reFormat.toPersianNumber("123"));
        assertEquals("123", reFormat.toEnglishNumber("۱۲۳"));
        // Zero gives no words at all; grouped input with commas is accepted.
        assertEquals("", reFormat.ConvertNumbersToLetters("0"));
        assertFalse(reFormat.ConvertNumbersToLetters("1,250,000").isEmpty());
    }
}
