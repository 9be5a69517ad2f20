/*
 * Covers the customer list and the factor report. The list is built directly because its button is
 * licence-gated; the report is started from the main button's intent or directly. Customers are
 * added through the list's own form. Factors and their items are written straight into the tables
 * by the factor helper, so report totals can be worked out by hand. allFilesAccess is shared with
 * BackupTest to grant or deny shared-storage access.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Customer.ShowlistCustomer;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Model.Customer;
import com.example.chortke.Report.Reporting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Customers: the list behind the licence gate, adding and deleting; the factor report. */
@RunWith(RobolectricTestRunner.class)
public class CustomersReportsTest {
    private MainActivity main;

    @Before
    public void start() {
        // Every test starts with the app registered without a dongle and MainActivity running.
        Shop.registeredWithoutDongle();
        main = Shop.startMain().get();
    }

    /**
     * FileProvider keeps the folders of its paths in a static cache, made in the test that used it
     * first; each test has its own folders, so the cache is dropped before and after this class's tests.
     */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The customers button refuses without the licence; the list it would start adds customers. */
    @Test
    public void customersAreAddedWithNameAndFamilyName() {
        main.findViewById(R.id.btnListCustomer).performClick();
        assertEquals(main.getString(R.string.callCompany), toast());
        // The refusal also starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        ShowlistCustomer list = Robolectric.buildActivity(ShowlistCustomer.class,
                new Intent(main, ShowlistCustomer.class)).setup().get();
        GridView grid = list.findViewById(R.id.gridViewListCustomer);
        // Each row holds a name, a family name and the resource name of the expected toast. The
        // empty name tests the required-field rule and adds no customer.
        String[][] customers = {{"Ali", "Ahmadi", "saved"}, {"", "Karimi", "nameAndFamilyNameRequired"},
                {"Sara", "Rahimi", "saved"}};
        for (String[] c : customers) {
            list.findViewById(R.id.btnAddCustomer).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            type(form, R.id.edtName, c[0]);
            type(form, R.id.edtFamilyName, c[1]);
            // Phone and national code are built from the family name's length, so Rahimi gives
            // 09126 and 006, checked below.
            type(form, R.id.edtPhone, "0912" + c[1].length());
            type(form, R.id.edtCodeMeli, "00" + c[1].length());
            type(form, R.id.edtAddress, c[1] + " St.");
            form.findViewById(R.id.btnSaveNewBuyer).performClick();
            // The expected toast is looked up by resource name in the list activity's package.
            assertEquals(list.getString(list.getResources().getIdentifier(c[2], "string", list.getPackageName())), toast());
        }
        // Two customers were saved and one refused. Sara is at position 1, and her row number
        // shows 2 because numbering counts from 1.
        assertEquals(2, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("2", ((TextView) row.findViewById(R.id.tvRadifListCustomer)).getText().toString());
        assertEquals("Sara", ((TextView) row.findViewById(R.id.tvNameListCustomer)).getText().toString());
        assertEquals("Rahimi", ((TextView) row.findViewById(R.id.tvFamilyNameListCustomer)).getText().toString());
        assertEquals("09126", ((TextView) row.findViewById(R.id.tvPhoneListCustomer)).getText().toString());
        // Clicking the row opens a detail dialog with fields the grid row does not show.
        grid.performItemClick(row, 1, 1);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("006", text(detail, R.id.tvNationalCodeDialog));
        assertEquals("Rahimi St.", text(detail, R.id.tvAddressDialog));
    }

    /** The grid refuses to delete a customer a factor names; one without factors is deleted. */
    @Test
    public void deleteIsRefusedWhileAFactorNamesTheCustomer() {
        DbManager.customerTable.insert(new Customer("Ali", "Tehran", "0912", "123", "Ahmadi"));
        DbManager.customerTable.insert(new Customer("Sara", "Qom", "0935", "456", "Rahimi"));
        ContentValues factor = new ContentValues();
        // The factor names the first customer by id, which the delete below must respect.
        factor.put(FactorTable.CUSTOMERID_FILED, new Customer().getAllCustomer().get(0).getIdCustomer());
        DbManager.factorTable.insert(factor);

        ShowlistCustomer list = Robolectric.buildActivity(ShowlistCustomer.class,
                new Intent(main, ShowlistCustomer.class)).setup().get();
        GridView grid = list.findViewById(R.id.gridViewListCustomer);
        // Deleting Ali is refused at once with a toast naming him, without a confirmation step;
        // the grid still holds both customers.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDeleteCustomer).performClick();
        assertEquals("Ali Ahmadi " + list.getString(R.string.hasFactor), toast());
        assertEquals(2, grid.getAdapter().getCount());

        // Sara has no factor, so her delete asks for confirmation naming her, then removes her
        // from both the grid and the table.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnDeleteCustomer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, R.id.tvTextDelete).contains("Rahimi"));
        confirm.findViewById(R.id.btnYesDelete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, new Customer().getAllCustomer().size());
        assertEquals("Ali", new Customer().getAllCustomer().get(0).getName());
    }

    /** A stored factor: its customer, date, paid amount and tax, and items as {type, mablagh, rebate}. */
    private static void factor(long customerId, String date, long paid, long tax, long[]... items) {
        ContentValues f = new ContentValues();
        f.put(FactorTable.CUSTOMERID_FILED, customerId);
        f.put(FactorTable.DATE_FILED, date);
        f.put(FactorTable.TIME_FILED, "10:30");
        f.put(FactorTable.MABLAGHPARDAKHTI_FILED, paid);
        f.put(FactorTable.SUM_TAX_FILED, tax);
        // The factor's new row id links its items to it.
        long id = DbManager.factorTable.insert(f);
        for (long[] item : items) {
            ContentValues v = new ContentValues();
            v.put(FactorItemsTable.FACTORID_FILED, id);
            // Item types as the report counts them below: 1 adds to sales, 2 to exchanges and 3 to
            // buys.
            v.put(FactorItemsTable.TYPE_FILED, item[0]);
            v.put(FactorItemsTable.MABLAGH_FILED, item[1]);
            v.put(FactorItemsTable.REBATE_FILED, item[2]);
            v.put(FactorItemsTable.NUMBER_FILED, "0");
            v.put(FactorItemsTable.PURE_FILED, "0");
            v.put(FactorItemsTable.AYAR_FILED, "750");
            DbManager.factorItemsTable.insert(v);
        }
    }

    /** The device's shared storage, and whether the user granted the app all-files access (Android 11+). */
    static void allFilesAccess(boolean granted) {
        Context app = Shop.context();
        // An external dir gives the shadow Environment shared storage. The app-op mode controls
        // the all-files grant, with MODE_ERRORED standing for not granted.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void check(View root, int id, boolean checked) {
        ((CheckBox) root.findViewById(id)).setChecked(checked);
    }

    private static void typeIn(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** The report opened from the main screen filters factors by date range and by customer name. */
    @Test
    public void reportFiltersFactorsByDateAndNameWithTotals() {
        DbManager.customerTable.insert(new Customer("Ali", "Tehran", "0912", "123", "Ahmadi"));
        DbManager.customerTable.insert(new Customer("Sara", "Qom", "0935", "456", "Rahimi"));
        long ali = new Customer().getAllCustomer().get(0).getIdCustomer();
        long sara = new Customer().getAllCustomer().get(1).getIdCustomer();
        // Three factors, dated 1403/01/15, 1403/02/10 and 1403/03/01; the first and last belong to
        // Ali and each has a buy item.
        factor(ali, "1403/01/15", 1_000_000, 50_000, new long[]{1, 1_000_000, 20_000}, new long[]{3, 300_000, 0});
        factor(sara, "1403/02/10", 2_000_000, 100_000, new long[]{2, 500_000, 0}, new long[]{1, 1_500_000, 5_000});
        factor(ali, "1403/03/01", 700_000, 0, new long[]{3, 700_000, 0});

        main.findViewById(R.id.btnReporting).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The report is built from the intent the main button sent, since the click only records
        // that intent.
        Reporting reporting = Robolectric.buildActivity(Reporting.class, started).setup().get();
        Shop.idle();
        // The filter controls live in the report's first fragment, which is attached after idling.
        View root = reporting.getSupportFragmentManager().getFragments().get(0).getView();

        check(root, R.id.checkboxDate, true);
        check(root, R.id.checkboxBetween, true);
        typeIn(root, R.id.edtDateYearStartFilter, "1403");
        typeIn(root, R.id.edtDateMonthStartFilter, "01");
        typeIn(root, R.id.edtDateDayStartFilter, "01");
        typeIn(root, R.id.edtDateYearUntilFilter, "1403");
        typeIn(root, R.id.edtDateMonthUntilFilter, "02");
        typeIn(root, R.id.edtDateDayUntilFilter, "31");
        root.findViewById(R.id.btnFilter).performClick();
        // Between 1403/01/01 and 1403/02/31 the first two factors match. Paid is 1,000,000 +
        // 2,000,000, tax 50,000 + 100,000, sales 1,000,000 + 1,500,000, buys 300,000, exchanges
        // 500,000 and rebates 20,000 + 5,000.
        assertEquals("2", shown(root, R.id.tvRecordsNum));
        assertEquals("3,000,000", shown(root, R.id.tvTotalPardakhti));
        assertEquals("150,000", shown(root, R.id.tvTotalTax));
        assertEquals("2,500,000", shown(root, R.id.tvTotalSaleFactors));
        assertEquals("300,000", shown(root, R.id.tvTotalBuyFactors));
        assertEquals("500,000", shown(root, R.id.tvTotalExchangeFactors));
        assertEquals("25,000", shown(root, R.id.tvTotalRebateFactors));

        check(root, R.id.checkboxDate, false);
        check(root, R.id.checkboxCustomer, true);
        typeIn(root, R.id.edtNameCustomerFilter, "Al");
        root.findViewById(R.id.btnFilter).performClick();
        // The partial name Al matches Ali. With the date filter off, both his factors count: paid
        // 1,000,000 + 700,000, buys 300,000 + 700,000, sales 1,000,000.
        assertEquals("2", shown(root, R.id.tvRecordsNum));
        assertEquals("1,700,000", shown(root, R.id.tvTotalPardakhti));
        assertEquals("1,000,000", shown(root, R.id.tvTotalBuyFactors));
        assertEquals("1,000,000", shown(root, R.id.tvTotalSaleFactors));

        check(root, R.id.checkboxCustomer, false);
        // With neither filter checked, the search shows a no-result dialog and every total resets
        // to 0.
        root.findViewById(R.id.btnFilter).performClick();
        assertEquals("نتیجه ای یافت نشد", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals("0", shown(root, R.id.tvRecordsNum));
        assertEquals("0", shown(root, R.id.tvTotalPardakhti));
        assertEquals("0", shown(root, R.id.tvTotalTax));
    }

    /** The report's single-date modes and name fields narrow the factors; a chosen factor previews. */
    @Test
    public void reportDateModesNamesAndTheChosenFactor() throws InterruptedException {
        DbManager.customerTable.insert(new Customer("Ali", "Tehran", "0912", "123", "Ahmadi"));
        DbManager.customerTable.insert(new Customer("Sara", "Qom", "0935", "456", "Rahimi"));
        long ali = new Customer().getAllCustomer().get(0).getIdCustomer();
        long sara = new Customer().getAllCustomer().get(1).getIdCustomer();
        factor(ali, "1403/01/15", 1_000_000, 0, new long[]{1, 1_000_000, 0});
        factor(sara, "1403/02/10", 2_000_000, 0, new long[]{1, 2_000_000, 0});
        factor(ali, "1403/03/01", 700_000, 0, new long[]{1, 700_000, 0});
        // Started without an intent here; the report still opens its filter fragment.
        Reporting reporting = Robolectric.buildActivity(Reporting.class).setup().get();
        Shop.idle();
        View root = reporting.getSupportFragmentManager().getFragments().get(0).getView();

        check(root, R.id.checkboxDate, true);
        // Each mode compares against 1403/02/10. Smaller keeps 1403/01/15, equal keeps that date
        // itself, and bigger keeps 1403/03/01, one factor each time.
        int[] modes = {R.id.checkboxSmaller, R.id.checkboxEqual, R.id.checkboxBigger};
        String[] paid = {"1,000,000", "2,000,000", "700,000"};
        for (int m = 0; m < modes.length; m++) {
            check(root, modes[m], true);
            typeIn(root, R.id.edtDateYearFilter, "1403");
            typeIn(root, R.id.edtDateMonthFilter, "02");
            typeIn(root, R.id.edtDateDayFilter, "10");
            root.findViewById(R.id.btnFilter).performClick();
            assertEquals("1", shown(root, R.id.tvRecordsNum));
            assertEquals(paid[m], shown(root, R.id.tvTotalPardakhti));
        }
        // A one-digit month is refused with a format toast, and the result is cleared to 0
        // records.
        typeIn(root, R.id.edtDateMonthFilter, "2");
        root.findViewById(R.id.btnFilter).performClick();
        assertEquals("فرمت تاریخ وارد شده صحیح نمی باشد", toast());
        assertEquals("0", shown(root, R.id.tvRecordsNum));

        check(root, R.id.checkboxDate, false);
        check(root, R.id.checkboxCustomer, true);
        typeIn(root, R.id.edtFamilyNameFilter, "Rahimi");
        root.findViewById(R.id.btnFilter).performClick();
        // The family name alone finds Sara. Adding the name Ali below requires both to match, so
        // nothing is found.
        assertEquals("2,000,000", shown(root, R.id.tvTotalPardakhti));
        typeIn(root, R.id.edtNameCustomerFilter, "Ali");
        root.findViewById(R.id.btnFilter).performClick();
        assertEquals("0", shown(root, R.id.tvRecordsNum));

        // Clearing the family name leaves the name Ali, so his two factors fill the list again.
        typeIn(root, R.id.edtFamilyNameFilter, "");
        root.findViewById(R.id.btnFilter).performClick();
        root.findViewById(R.id.btnPreviewFactor).performClick();
        // Preview needs a chosen factor first.
        assertEquals("فاکتور انتخاب نشده است", toast());
        RecyclerView rows = root.findViewById(R.id.recyclerViewFilterFactor);
        // The RecyclerView is measured and laid out by hand so that getChildAt has row views to
        // click; child 1 is the second row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(1).performClick();
        // Choosing a row makes the preview button visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnPreviewFactor).getVisibility());
        root.findViewById(R.id.btnPrintPos).performClick();
        // POS printing is refused on this device with a toast.
        assertEquals("این قابلیت تنها در دستگاه های پوز فعال می باشد.", toast());

        allFilesAccess(true);
        root.findViewById(R.id.btnPreviewFactor).performClick();
        Intent view = null;
        // The view intent does not appear at once, so the loop idles every 20 ms for up to 5 s. If
        // the intent never comes, view stays null and the next line fails.
        for (long end = System.currentTimeMillis() + 5000; view == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shop.idle();
            view = shadowOf(reporting).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewed URI names a factor_ file.
        assertTrue(view.getData().toString(), view.getData().toString().contains("factor_"));
    }
}
