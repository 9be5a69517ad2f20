/*
 * Drives the splash screen and MainActivity under Robolectric on a landscape tablet configuration.
 * It checks start-up routing, the price link's network callback, the tab strip, keypad pricing in
 * each tab, the dialogs and exit. Most tests begin with startShop, which stores a registered shop
 * with Wi-Fi settings and builds MainActivity. deliverPrices then feeds ROWS and PRICES through
 * UpdateUIThread so the tabs and prices exist. Input goes through Shop.press on keypad buttons
 * after a field is focused. Results are read back from fragment views through shown and text, or
 * from the temporary factor-items table.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.chortke.Shop.press;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Abshode.AbshodeFragment;
import com.example.chortke.Database.DbManager;
import com.example.chortke.OtherFragment.OtherFragment;
import com.example.chortke.Pelak.PelakFragment;
import com.example.chortke.Sale.SaleFragment;
import com.example.chortke.Seke.SekeFragment;
import com.example.chortke.Wizard.ActivityWizard;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The start and the main screen: splash, MainActivity's start-up, its tabs, keypad and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the shop's tablet
public class MainScreenTest {
    /** What the price server sends: the rows (nameEng:namePer_priority_ayar) and their prices. */
    private static final String ROWS = "#ZarbahA#RowContent#R01:طلا فروش_1_750#R02:خرید نو_3_750"
            + "#R03:خرید کهنه_3_740#R04:تعویض_2_750#S01:سکه امامی_4_900";
    /**
     * Keyed by the same row names as ROWS. The tests rely on R01 at 10,000,000 for sale, R02 at
     * 9,500,000 for buy (2.5 g gives 23,750,000), R03 at 9,400,000 as the lowest priority-3 price,
     * and Pure at 9,800,000.
     */
    private static final String PRICES = "#Zb#3P,1#R01:10000000#R02:9500000#R03:9400000#R04:9700000"
            + "#S01:80000000#Pure:9800000#K:14030101#T:103000";

    /**
     * Runs before each test, so every test starts with the scale flag true, whatever value an
     * earlier test left in the static field.
     */
    @Before
    public void scaleReadingsOn() throws Exception {
        // the sale and buy/exchange tabs keep their scale/manual switch in a static field
        for (Class<?> tab : new Class<?>[] {SaleFragment.class, OtherFragment.class}) {
            // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails
            // every test in the class rather than one.
            Field scale = tab.getDeclaredField("is_get_from_scale");
            scale.setAccessible(true);
            // The first argument is null because the field is static, so no fragment instance is
            // needed.
            scale.set(null, true);
        }
    }

    /** A shop that went through the wizard without a dongle: serial and Wi-Fi stored. */
    private static MainActivity startShop() {
        // Without this registration the start goes to the wizard instead, as
        // firstStartOpensTheWizard shows.
        Shop.registeredWithoutDongle();
        Shop.setting("NameWifi", "shop");
        Shop.setting("PassWifi", "12345678");
        return Shop.startMain().get();
    }

    /** The price server's rows and prices, delivered as its socket hands them on. */
    private static MainActivity deliverPrices(MainActivity main) {
        // Rows go first: priceParsingRules shows that prices arriving with no row titles are
        // dropped. run() executes on the test thread, and Shop.idle then drains whatever it posted
        // to the main looper.
        new UpdateUIThread(main, ROWS, UpdateUIThread.UpdateObjectType.uotRowsContent).run();
        Shop.idle();
        new UpdateUIThread(main, PRICES, UpdateUIThread.UpdateObjectType.uotPrice).run();
        Shop.idle();
        return main;
    }

    /**
     * Returns the first fragment of the type that is resumed. Instances that exist but are not
     * resumed are skipped, so the page in front is read. A missing page fails with a named
     * AssertionError instead of a NullPointerException later.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * The cast also covers EditText fields, since EditText extends TextView. The method throws if
     * the fragment has no view yet.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 10 s of wall-clock time. Each round advances the paused main looper by 100 ms
     * and sleeps 50 ms so background threads can post their results. The final assert re-checks
     * once, so a condition met on the last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A null cursor counts as an empty cart.
     */
    private static int cartRows() {
        Cursor c = DbManager.tempFactorItemsTable.getRecordes(null, null);
        return c == null ? 0 : c.getCount();
    }

    /**
     * The long cast truncates the fraction before grouping, so 23,750,000.9 prints as "23,750,000"
     * in the default locale.
     */
    private static String money(double amount) {
        return String.format(Locale.getDefault(), "%,d", (long) amount);
    }

    @Test
    public void firstStartOpensTheWizard() {
        MainActivity main = Shop.startMain().get();
        // getNextStartedActivity consumes the recorded intent, so a later call would not see it
        // again.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWizard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashShowsTheVersionThenStartsMain() throws Exception {
        Context app = Shop.context();
        // The launcher entry must resolve to SplashScreen, so the app starts at the splash.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity check
        // below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("نگارش : 02.20.04", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        waitFor(splash::isFinishing);
    }

    @Test
    public void networkStartsThePriceLinkAndItsLossStopsIt() throws Exception {
        MainActivity main = startShop();
        // A registered shop starts nothing: no wizard intent is recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first registered callback; iterator().next() throws if MainActivity registered
        // none.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        // Invoked directly on the test thread. Afterwards the setting reads "1" and the static
        // cSocket exists.
        callback.onAvailable(ShadowNetwork.newInstance(1));
        assertEquals("1", Shop.setting("IsConnectToInternet"));
        assertNotNull(MainActivity.cSocket);

        // Losing the network reverses both: the setting goes back to "0" and cSocket is cleared.
        callback.onLost(ShadowNetwork.newInstance(1));
        assertEquals("0", Shop.setting("IsConnectToInternet"));
        assertNull(MainActivity.cSocket);
    }

    @Test
    public void tabsFollowTheRowTitleRows() {
        MainActivity main = startShop();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Before any rows arrive, the strip has three tabs.
        assertEquals(3, tabs.getTabCount());

        deliverPrices(main);
        assertEquals(6, tabs.getTabCount());
        String[] titles = {"سکه", "آبشده", "پلاک(سکه پارسیان)", "خرید", "تعویض", "فروش"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // After delivery, the last tab is selected, and that tab holds the SaleFragment read
        // below.
        assertEquals(5, tabs.getSelectedTabPosition());
        assertEquals("10,000,000", text(shown(main, SaleFragment.class), R.id.tv_R01_value));
    }

    /** Weight 2.5 and ojrat 10 typed on the keypad in the Sale tab (profit 7 and tax 9 stored). */
    private static SaleFragment typeSale(MainActivity main) {
        SaleFragment sale = shown(main, SaleFragment.class);
        // The click comes after scaleReadingsOn has set the flag true. The digits typed next land
        // in the weight field, as keypadWeightInTheSaleTabShowsThePrice checks.
        sale.getView().findViewById(R.id.btn_get_from_scale_sale).performClick();
        press(main, R.id.btn2, R.id.btn_dot, R.id.btn5);
        // The focused field decides where keypad digits go, so ojrat gets the 1 and 0.
        sale.getView().findViewById(R.id.edt_ojrat).requestFocus();
        press(main, R.id.btn1, R.id.btn0);
        return sale;
    }

    @Test
    public void keypadWeightInTheSaleTabShowsThePrice() {
        MainActivity main = deliverPrices(startShop());
        SaleFragment sale = typeSale(main);
        Calculation c = new Calculation();
        // The expected value comes from Calculation with the same inputs: ojrat 10, weight 2.5,
        // price 10,000,000, profit 7, tax 9. The test therefore checks how the screen wires these
        // together, not the formulas.
        double price = c.calculateOjrat(10, 2.5, 10000000) + c.calculateProfit(7, 10, 2.5, 10000000)
                + c.calculateTax(10, 2.5, 10000000, 7, 9) + c.calculateGoldPrice(2.5, 10000000);
        assertEquals("2.5", text(sale, R.id.edt_weight));
        assertEquals(money(price), text(sale, R.id.tv_final_price));
        // With no rebate typed, the price with rebate equals the final price.
        assertEquals(money(price), text(sale, R.id.tvFinalPriceWithRebate));
    }

    @Test
    public void saveRefusesWithoutLicenceAndBehindTheGatePutsOneRowInTheCart() throws Exception {
        MainActivity main = deliverPrices(startShop());
        // One goods type with id 1 is given; it appears as Type 1 in the saved cart row.
        main.insertKalaTypes("#ZarbahA#KalaTypes#Type=Id:1,Title:انگشتر");
        SaleFragment sale = typeSale(main);
        String price = text(sale, R.id.tv_final_price);

        sale.getView().findViewById(R.id.btn_save_sale).performClick();
        // The button shows the callCompany toast and writes nothing to the cart.
        assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cartRows());

        // what the save button runs once the licence allows it
        Method save = SaleFragment.class.getDeclaredMethod("SaveSale");
        // The private method is reached by reflection to skip the button's check; a rename makes
        // getDeclaredMethod throw.
        save.setAccessible(true);
        save.invoke(sale);
        Cursor c = DbManager.tempFactorItemsTable.getRecordes(null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("Type")));
        assertEquals(2.5, c.getDouble(c.getColumnIndex("Wazn")), 1e-6);
        // Mablagh is stored without grouping commas, so the commas are stripped from the shown
        // price before comparing.
        assertEquals(price.replace(",", ""), c.getString(c.getColumnIndex("Mablagh")));
        assertEquals("9800000", c.getString(c.getColumnIndex("Pure")));
    }

    @Test
    public void buyTabPricesTheWeightAtItsRowPrice() {
        MainActivity main = deliverPrices(startShop());
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        // A paused looper does not move by itself; one second lets the page change finish before
        // shown looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        OtherFragment buy = shown(main, OtherFragment.class);
        assertEquals("9,500,000", text(buy, R.id.tv_value));
        buy.getView().findViewById(R.id.btn_get_from_scale).performClick();
        press(main, R.id.btn2, R.id.btn_dot, R.id.btn5);
        // Buy has no ojrat, profit or tax: 2.5 × 9,500,000 = 23,750,000, and rounding leaves it
        // unchanged.
        assertEquals("23,750,000", text(buy, R.id.tv_final_price));
        assertEquals("23,750,000", text(buy, R.id.edtFinalPriceRounded));
    }

    @Test
    public void meltedGoldTabPricesTheWeightByItsAyar() {
        MainActivity main = deliverPrices(startShop());
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        AbshodeFragment melted = shown(main, AbshodeFragment.class);
        assertEquals("9,800,000", text(melted, R.id.edt18)); // the gram-18 price is Pure
        melted.getView().findViewById(R.id.edtAyar).requestFocus();
        press(main, R.id.btn9, R.id.btn0, R.id.btn0);
        melted.getView().findViewById(R.id.edtWeight).requestFocus();
        press(main, R.id.btn2);
        // Weight 2 at ayar 900: 9,800,000 × 900 / 750 = 11,760,000 per gram, × 2 = 23,520,000.
        assertEquals(money(2 * 9800000d * 900 / 750), text(melted, R.id.tvJamKol));
    }

    @Test
    public void pingsGoToTheAddressesTheirSettingsName() throws Exception {
        MainActivity main = startShop();
        // Both targets are the loopback address, so each ping reaches this machine.
        Shop.setting("PingWifi", "127.0.0.1");
        Shop.setting("PingInternet", "127.0.0.1");
        for (int button : new int[] {R.id.btn_ping_wifi, R.id.btn_ping_internet}) {
            // Cleared for each button, so a "reachable" from the first ping cannot satisfy the
            // wait for the second.
            ShadowToast.reset();
            press(main, R.id.img_wifi);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            // The result comes back asynchronously, so the test waits for the toast.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("reachable", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void statusPriceListDongleAndUpgradeDialogs() {
        // The database is opened before the activity exists so the upgrade row can be stored
        // first.
        Shop.openDatabase();
        // A version above the 02.20.04 shown on the splash, so start-up raises the upgrade dialog.
        DbManager.upgradeTable.insertRecord("02.20.05", "http://ip.vendor.example/chortke_02.20.05.apk");
        MainActivity main = deliverPrices(startShop());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(upgrade.findViewById(R.id.tv_close_dialog));
        upgrade.findViewById(R.id.tv_close_dialog).performClick();
        assertFalse(upgrade.isShowing());

        // An error message is delivered the same way as prices; the status dialog then shows it
        // verbatim.
        new UpdateUIThread(main, "E0: no host", UpdateUIThread.UpdateObjectType.uotErrors).run();
        Shop.idle();
        press(main, R.id.img_server);
        Dialog status = ShadowDialog.getLatestDialog();
        // The serial stored by registeredWithoutDongle, with an "SN:" prefix.
        assertEquals("SN:ab123456789", ((TextView) status.findViewById(R.id.tv_serial_device)).getText().toString());
        assertEquals("E0: no host", ((TextView) status.findViewById(R.id.tv_status)).getText().toString());

        press(main, R.id.linear_price);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_price);
        // Five entries: one per row of ROWS (R01 to R04 and S01).
        assertEquals(5, list.getAdapter().getItemCount());

        press(main, R.id.linear_dongel);
        Dialog dongle = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dongle.findViewById(R.id.linearBtnAdd).getVisibility());
        dongle.findViewById(R.id.btnAddDongel).performClick();
        // The dongle dialog's add button leads back to the wizard.
        assertEquals(ActivityWizard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitAsksThenClosesTheLinksAndLeaves() {
        MainActivity main = startShop();
        press(main, R.id.linear_close);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and leaves the activity running.
        exit.findViewById(R.id.btn_not_exit).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // Back opens the same exit question.
        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // System.exit asks the security manager first. Throwing from checkExit records the status
        // and keeps the test JVM alive. checkPermission allows everything else, including putting
        // the previous manager back in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            exit.findViewById(R.id.btn_exit).performClick();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(main.isFinishing());
        // Before leaving, the link is marked down and the home screen is started.
        assertEquals("0", Shop.setting("IsConnectToInternet"));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void coinsByCountPlaqueBuyAtTheLowestBuyPriceAndTheWeightLock() {
        MainActivity main = deliverPrices(startShop());
        TabLayout tabs = main.findViewById(R.id.tablayout);

        // coins: unit = Pure × ayar/750 × coin weight (InfoSeke, priority 4: 900, 8.133), total = count × unit
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        SekeFragment seke = shown(main, SekeFragment.class);
        // 9,800,000 × 1.2 × 8.133 = 95,644,080 per coin; a count of 3 gives 286,932,240.
        long unit = Math.round(9800000 * (900 / 750d) * 8.133);
        assertEquals(money(unit), text(seke, R.id.edtMablaghVahed));
        seke.getView().findViewById(R.id.edtNumber).requestFocus();
        press(main, R.id.btn3);
        assertEquals(money(3 * unit), text(seke, R.id.tvJamKol));

        // plaque, buy: the per-gram price is the lowest priority-3 price, unscaled by the ayar
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        PelakFragment pelak = shown(main, PelakFragment.class);
        ((RadioButton) pelak.getView().findViewById(R.id.radioBuy)).setChecked(true);
        // The lower of the two priority-3 prices: R03 at 9,400,000 against R02 at 9,500,000.
        assertEquals("9,400,000", text(pelak, R.id.tvGheymatKharid));
        pelak.getView().findViewById(R.id.edtProfit).requestFocus();
        // btn_c goes to the focused profit field before the weight is typed, so the expected total
        // holds no profit: 2 × 9,400,000 = 18,800,000.
        press(main, R.id.btn_c);
        pelak.getView().findViewById(R.id.edtWeight).requestFocus();
        press(main, R.id.btn2);
        assertEquals(money(2 * 9400000), text(pelak, R.id.tvJamKol));

        // sale, weight lock: readings within 0.1 g of the last are ignored; a larger change shows and unlocks
        tabs.getTabAt(5).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        SaleFragment sale = shown(main, SaleFragment.class);
        // Readings come as an "Imei:...#Wazn:..." line, the same form for each call below.
        main.reciveWaznFromScale("Imei:6666C1#Wazn:5.0");
        Shop.idle();
        // Locks the weight at the 5.0 just shown.
        sale.getView().findViewById(R.id.btnFixWazn).performClick();
        main.reciveWaznFromScale("Imei:6666C1#Wazn:5.05");
        Shop.idle();
        // 5.05 is only 0.05 g from the locked 5.0, so it is ignored.
        assertEquals("5.0", text(sale, R.id.edt_weight));
        main.reciveWaznFromScale("Imei:6666C1#Wazn:5.2");
        Shop.idle();
        // 5.2 is 0.2 g away, so it is shown and the lock is released.
        assertEquals("5.2", text(sale, R.id.edt_weight));
        main.reciveWaznFromScale("Imei:6666C1#Wazn:5.25");
        Shop.idle();
        // With the lock gone, 5.25 shows even though it is only 0.05 g from 5.2.
        assertEquals("5.25", text(sale, R.id.edt_weight));
    }

    @Test
    public void plaqueIsSavedAtThePriceOfThePurityChosenLast() throws Exception {
        MainActivity main = deliverPrices(startShop());
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page scrolls in
        PelakFragment pelak = shown(main, PelakFragment.class); // Sale and 750 checked
        pelak.getView().findViewById(R.id.edtWeight).requestFocus();
        press(main, R.id.btn2);
        pelak.getView().findViewById(R.id.edtRebate).requestFocus();
        // Types 100,000 as the rebate; the weight of 2 was typed just before.
        press(main, R.id.btn1, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0);
        // The price with rebate at 750, kept to show that switching the purity changes it.
        String at750 = text(pelak, R.id.tvMablaghWithRebate);

        ((RadioButton) pelak.getView().findViewById(R.id.radio900)).setChecked(true);
        Shop.idle();
        long total = Long.parseLong(text(pelak, R.id.tvJamKol).replace(",", ""));
        // After switching to 900, the total is recomputed and the rebate is taken from the new
        // total.
        assertEquals(money(total - 100000), text(pelak, R.id.tvMablaghWithRebate));
        assertFalse(at750.equals(text(pelak, R.id.tvMablaghWithRebate)));

        // what the save button runs once the licence allows it
        Method save = PelakFragment.class.getDeclaredMethod("savePelak");
        save.setAccessible(true);
        save.invoke(pelak);
        Cursor c = DbManager.tempFactorItemsTable.getRecordes(null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("900", c.getString(c.getColumnIndex("Ayar")));
        // The saved amount is the 900 total minus the rebate, without grouping commas.
        assertEquals(String.valueOf(total - 100000), c.getString(c.getColumnIndex("Mablagh")));
    }
}
