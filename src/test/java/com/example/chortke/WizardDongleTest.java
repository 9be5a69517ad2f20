/*
 * Drives the setup wizard and MainActivity under Robolectric against a Dongle object listening on
 * the local host, checking what lands in the Setting table, what the Dongle prints and what the
 * views show. Each test starts MainActivity through Shop.startMain, takes the wizard Intent it
 * fires, and walks the pages by setting the view pager, checking radios, typing into fields and
 * clicking, with the main looper idled after each step. Wi-Fi state and network availability come
 * from the WifiManager and ConnectivityManager shadows. Work on background threads is awaited by
 * polling the Dongle's printed log or view text, and stop resets static MainActivity flags that
 * outlive a test.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.RowTitleTable;
import com.example.chortke.Wizard.ActivityWizard;
import com.example.chortke.Wizard.CustomViewPager;
import com.example.chortke.Wizard.TurnOnWifiFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.Dongle;

/**
 * The setup wizard, with and without the scale dongle, and the dongle's link at run time, against
 * the dongle stand-in on 127.0.0.1. Wi-Fi itself is Robolectric's WifiManager and
 * ConnectivityManager shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardDongleTest {
    private static final String SHOP_WIFI = "ShopWifi";
    private static final String SHOP_PASS = "secret123";
    /**
     * Ten digits; the wizard stores it behind a 6666C prefix, so ImeiDongel becomes
     * 6666C0123456789, while nine or eleven digits are refused.
     */
    private static final String SERIAL_DONGLE = "0123456789";

    /**
     * Collects all the Dongle prints through an autoflushing PrintStream; tests search
     * printed.toString() for lines such as dongle: connected, heard and command.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Dongle dongle;
    /**
     * Kept so stop can make MainActivity drop its Wi-Fi link after the test.
     */
    private MainActivity main;

    @After
    public void stop() throws Exception {
        // Both are null-checked because a test that fails early leaves main unset, and only some
        // tests create a Dongle.
        if (main != null) main.notConnectedToWifi();
        if (dongle != null) dongle.close();
        // MainActivity's link state is static, and the sandbox keeps it from one test to the next.
        for (String name : new String[]{"is_udp_run", "is_server_run", "is_socket_price_run"}) {
            // The flags are found by name through reflection, so renaming one in MainActivity
            // makes every test's teardown throw NoSuchFieldException; set(null, false) works only
            // because they are static.
            Field f = MainActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    /** The dongle stand-in on the shop's Wi-Fi (password pass); the app's fixed addresses point at it. */
    private void startDongle(String pass, Double... weights) throws Exception {
        // The weights become the list the Dongle sends; calling with no weights gives an empty
        // list, which the dialog test uses for a scale that sends nothing.
        dongle = new Dongle(null, SHOP_WIFI, pass, Arrays.asList(weights), 3, 200, 0, 0,
                new PrintStream(printed, true));
        // Shop.setting opens the database itself, so this works before MainActivity starts; the
        // four rows point the app's access point and broadcast addresses at the local host, with
        // ports read back from the Dongle rather than fixed.
        Shop.setting(DongelInfo.IP_ACCESS_POINT, "127.0.0.1");
        Shop.setting(DongelInfo.PORT_ACCESS_POINT, String.valueOf(dongle.getAccessPointPort()));
        Shop.setting(DongelInfo.BROADCAST_IP, "127.0.0.1");
        Shop.setting(DongelInfo.BROADCAST_PORT, String.valueOf(dongle.getUdpPort()));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait here gets a 20 second limit; Shop.waitFor idles the looper and sleeps 10 ms
        // per round, so threads of the app and the Dongle get real time, and it throws
        // AssertionError on timeout.
        Shop.waitFor("condition", 20000, condition);
    }

    /** The tablet's Wi-Fi: joined to ssid, with the location and network permissions granted. */
    private static void onWifi(String ssid) {
        // Without the location grant recent Android versions hide the SSID and scan results from
        // apps, so the permissions are granted before the connection info is set; onWifi("")
        // models a tablet joined to no named network.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) Shop.context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Android reports the requested network as available to the callbacks the app registered. */
    private static void networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Shop.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback hears onAvailable on the test thread; the idle afterwards runs
        // what the app posts to the main looper in response.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        Shop.idle();
    }

    /** MainActivity started on a new install opens the wizard; that wizard, started. */
    private static ActivityController<ActivityWizard> startWizardController(MainActivity main) {
        // getNextStartedActivity hands out each started Intent once, and the assertion fails when
        // MainActivity opened something other than the wizard; building from this Intent keeps its
        // extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWizard.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the wizard's views exist when the test
        // reads them.
        ActivityController<ActivityWizard> wizard = Robolectric.buildActivity(ActivityWizard.class, intent).setup();
        Shop.idle();
        return wizard;
    }

    private static ActivityWizard startWizard(MainActivity main) {
        return startWizardController(main).get();
    }

    private static void scanFinds(String ssid) {
        // A single secured network; tapWifi waits for exactly one row, which this one-element list
        // gives.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[WPA2-PSK-CCMP]";
        shadowOf((WifiManager) Shop.context().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(result));
    }

    /** Taps the network in the wizard's scanned list. */
    private static void tapWifi(ActivityWizard wizard) throws InterruptedException {
        RecyclerView list = wizard.findViewById(R.id.recycler_view_wifi);
        // The list fills asynchronously, so the click waits until the row exists.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
    }

    /**
     * The radio is checked without a click, so only the save button's handler acts on the choice.
     */
    private static void choose(ActivityWizard wizard, int radio) {
        ((RadioButton) wizard.findViewById(radio)).setChecked(true);
        wizard.findViewById(R.id.btnSaveStatusWantDongel).performClick();
        Shop.idle();
    }

    /**
     * Text is set before the click so the button's handler reads the new value; the decor view as
     * root finds fields inside the wizard's fragments.
     */
    private static void type(View root, int edit, String text, int button) {
        ((EditText) root.findViewById(edit)).setText(text);
        root.findViewById(button).performClick();
        Shop.idle();
    }

    /**
     * Pages are switched on the CustomViewPager directly, counting from 0, instead of through the
     * wizard's own next buttons.
     */
    private static void page(ActivityWizard wizard, int position) {
        ((CustomViewPager) wizard.findViewById(R.id.viewPagerWizard)).setCurrentItem(position);
        Shop.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A price row of priority 1, so MainActivity shows the Sale tab (and selects it). */
    private static void saleRow() {
        // Opens the tables itself because it runs before MainActivity does.
        Shop.openDatabase();
        ContentValues v = new ContentValues();
        v.put(RowTitleTable.NAMEENG_FILED, "gold18");
        v.put(RowTitleTable.NAMEPER_FILED, "طلای ۱۸");
        v.put(RowTitleTable.PRORITY_FILED, 1);
        v.put(RowTitleTable.AYAR_FILED, "750");
        DbManager.rowTitleTable.insert(v);
    }

    private View saleTab() {
        // Valid only once MainActivity built its Sale fragments from a priority-1 row; without
        // saleRow the list is empty and get(0) throws.
        return main.arrayListSale.get(0).getView();
    }

    /**
     * A first start with the dongle, through the wizard's pages to the provisioning page: device
     * serial, the shop Wi-Fi from the scan and its password, the dongle serial; then the tablet is
     * on the dongle's access point.
     */
    private ActivityWizard wizardToProvisioning(String pass) throws Exception {
        // Callers start the Dongle first, so the address rows exist when the provisioning page
        // connects.
        main = Shop.startMain().get();
        ActivityWizard wizard = startWizard(main);
        // The tablet is on no named network and the scan holds only the shop Wi-Fi, so page 1
        // lists one row.
        onWifi("");
        scanFinds(SHOP_WIFI);

        choose(wizard, R.id.radioWantDongel);
        // Typing ab123456789 stores 6611ab123456789, the value the Dongle later receives as
        // MasterImei.
        type(wizard.getWindow().getDecorView(), R.id.edt_serial_device, "ab123456789", R.id.btn_save_serial_device);
        page(wizard, 1);
        tapWifi(wizard);
        type(wizard.getWindow().getDecorView(), R.id.edt_pass_wifi, pass, R.id.btn_pass_wifi);
        page(wizard, 2);
        type(wizard.getWindow().getDecorView(), R.id.edt_serial_dongel, SERIAL_DONGLE, R.id.btn_save_serial_dongel);
        assertEquals("6666C" + SERIAL_DONGLE, Shop.setting("ImeiDongel"));

        // Joining the SSID built from the fixed prefix and the dongle serial puts the tablet on
        // the dongle's access point; then the provisioning page is shown and the network reported,
        // which starts the app's request to the Dongle.
        onWifi("Examplegold-" + SERIAL_DONGLE);
        page(wizard, 3);
        networkAvailable();
        return wizard;
    }

    /**
     * A shop set up with the dongle starting again on its Wi-Fi: Android reports the network, the
     * app announces itself and the dongle stand-in (sending weights) connects to it.
     */
    private void dongleShopOnItsWifi(Double... weights) throws Exception {
        // These rows match what a finished wizard leaves, written before startMain so MainActivity
        // reads them when it starts.
        saleRow();
        startDongle(SHOP_PASS, weights);
        Shop.setting("ImeiDevice", "6611ab123456789");
        Shop.setting("ImeiDongel", "6666C" + SERIAL_DONGLE);
        Shop.setting("NameWifi", SHOP_WIFI);
        Shop.setting("PassWifi", SHOP_PASS);
        onWifi(SHOP_WIFI);
        main = Shop.startMain().get();
        // Reporting the network is what lets the app announce itself; waiting for dongle:
        // connected gives every caller a live link.
        networkAvailable();
        waitFor(() -> printed.toString().contains("dongle: connected"));
    }

    @Test
    public void firstStartWithoutDongleWalksTheWizardToTheMainScreen() {
        main = Shop.startMain().get();
        ActivityWizard wizard = startWizard(main);
        // Without the dongle, page 1 is the last page and its finish button ends the wizard.
        choose(wizard, R.id.radioDontWantDongel);
        assertEquals("0", Shop.setting("WantDongel"));

        type(wizard.getWindow().getDecorView(), R.id.edt_serial_device, "ab123456789", R.id.btn_save_serial_device);
        assertEquals("6611ab123456789", Shop.setting("ImeiDevice"));

        page(wizard, 1);
        wizard.findViewById(R.id.btn_finish).performClick();
        Shop.idle();
        assertTrue(wizard.isFinishing());
        assertEquals("1", Shop.setting("IsConnectToInternet"));
    }

    @Test
    public void withWifiOffTheWizardOpensWifiSettingsThenStoresTheChosenWifi() throws Exception {
        main = Shop.startMain().get();
        // Android 10 and later do not let an app switch Wi-Fi on
        WifiManager wifi = (WifiManager) Shop.context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setWifiModifiable(false);
        onWifi("");
        scanFinds(SHOP_WIFI);
        ActivityController<ActivityWizard> controller = startWizardController(main);
        ActivityWizard wizard = controller.get();
        View root = wizard.getWindow().getDecorView();
        choose(wizard, R.id.radioDontWantDongel);
        type(root, R.id.edt_serial_device, "ab123456789", R.id.btn_save_serial_device);

        page(wizard, 1);
        wizard.findViewById(R.id.btn_show_wifi).performClick();
        // With Wi-Fi not modifiable the button opens the system Wi-Fi settings activity instead of
        // switching Wi-Fi on.
        assertEquals("com.android.settings.wifi.WifiSettings",
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        View next = wizard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TurnOnWifiFragment).findFirst().get().getView().findViewById(R.id.linear_next);
        // linear_next stays hidden while Wi-Fi is off; after allowing changes and enabling Wi-Fi,
        // the pause and resume cycle is what makes the fragment check again and show it.
        assertEquals(View.GONE, next.getVisibility());
        shadowOf(wifi).setWifiModifiable(true);
        wifi.setWifiEnabled(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, next.getVisibility());

        // The Wi-Fi-on page shifts the rest by one: the network list is page 2 and finish is on
        // page 3, against page 1 for finish in the first test.
        page(wizard, 2);
        tapWifi(wizard);
        // Tapping the row stores NameWifi at once; PassWifi is stored only after the password is
        // saved.
        assertEquals(SHOP_WIFI, Shop.setting("NameWifi"));
        type(root, R.id.edt_pass_wifi, SHOP_PASS, R.id.btn_pass_wifi);
        assertEquals(SHOP_PASS, Shop.setting("PassWifi"));

        page(wizard, 3);
        wizard.findViewById(R.id.btn_finish).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void provisioningTheDongleStoresTheShopWifiAndItsWeightsReachTheSaleTab() throws Exception {
        saleRow();
        startDongle(SHOP_PASS, 12.345);
        ActivityWizard wizard = wizardToProvisioning(SHOP_PASS);

        // PassWifi appears only after the Dongle answers the provisioning request, so it is
        // awaited; the printed line shows one message carried the dongle serial, SSID, password
        // and device serial.
        waitFor(() -> SHOP_PASS.equals(Shop.setting("PassWifi")));
        assertEquals(SHOP_WIFI, Shop.setting("NameWifi"));
        assertEquals(SHOP_WIFI, dongle.getJoinedSsid());
        assertTrue(printed.toString().contains("Imei:6666C" + SERIAL_DONGLE + ",SSID:" + SHOP_WIFI
                + ",Pass:" + SHOP_PASS + ",MasterImei:6611ab123456789"));

        page(wizard, 4);
        wizard.findViewById(R.id.btn_finish).performClick();
        assertTrue(wizard.isFinishing());
        // After finish MainActivity connects on its own, and the 12.345 given to startDongle must
        // reach the Sale tab's weight field.
        waitFor(() -> "12.345".equals(text(saleTab(), R.id.edt_weight)));
    }

    @Test
    public void provisioningWithAWrongPasswordShowsTheDonglesError() throws Exception {
        startDongle(SHOP_PASS, 12.345);
        ActivityWizard wizard = wizardToProvisioning("wrongpass1");

        // Waits on the start of the message, then compares the whole text with the SSID inside it;
        // a refused password leaves PassWifi unset and the Dongle joined to no network.
        waitFor(() -> text(wizard.getWindow().getDecorView(), R.id.tv_recive_from_tcp).startsWith("رمز وایفای"));
        assertEquals("رمز وایفای " + SHOP_WIFI + "اشتباه وارد شده است", text(wizard.getWindow().getDecorView(), R.id.tv_recive_from_tcp));
        assertNull(Shop.setting("PassWifi"));
        assertNull(dongle.getJoinedSsid());
    }

    @Test
    public void weightsFromTheDongleReachTheSaleTab() throws Exception {
        dongleShopOnItsWifi(12.345);
        waitFor(() -> "12.345".equals(text(saleTab(), R.id.edt_weight)));
        assertEquals(3, DeviceInfo.receivedIndexScale);
        ImageView dongleIcon = main.findViewById(R.id.img_dongel);
        // Compares the resource id the drawable was created from; the connected cable icon shows
        // once weights arrive.
        waitFor(() -> shadowOf(dongleIcon.getDrawable()).getCreatedFromResId() == R.drawable.ic_outline_cable_connect_24);
        // The heard line shows the announcement carries the dongle serial, the device serial and
        // an Ip part.
        assertTrue(printed.toString().contains("heard Imei:6666C" + SERIAL_DONGLE
                + "#Master:Imei:6611ab123456789,Ip:"));
    }

    @Test
    public void zeroScaleOnTheSaleTabReachesTheDongle() throws Exception {
        dongleShopOnItsWifi(12.345);
        waitFor(() -> "12.345".equals(text(saleTab(), R.id.edt_weight)));
        // The zero button on the Sale tab must produce a ZeroScale command addressed with the
        // dongle serial.
        saleTab().findViewById(R.id.btn_zero_scale).performClick();
        waitFor(() -> printed.toString().contains("command Imei:6666C" + SERIAL_DONGLE + "#Command:ZeroScale"));
    }

    @Test
    public void dongleDialogShowsTheDongleAndAnnouncesAgainOrOffersTheWizard() throws Exception {
        // a scale that sends nothing: after a second the app shows the dongle disconnected
        dongleShopOnItsWifi();
        ImageView dongleIcon = main.findViewById(R.id.img_dongel);
        // With no weights the app shows the disconnected cable icon, which the dialog then offers
        // to fix.
        waitFor(() -> shadowOf(dongleIcon.getDrawable()).getCreatedFromResId() == R.drawable.ic_outline_cable_disconnect_24);

        main.findViewById(R.id.linear_dongel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SERIAL_DONGLE, text(dialog.getWindow().getDecorView(), R.id.tv_serial_dongel));
        assertEquals(SHOP_WIFI, text(dialog.getWindow().getDecorView(), R.id.tvNameWifiDongel));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_btn_upd_again).getVisibility());
        dialog.findViewById(R.id.btn_dongel_udp_again).performClick();
        // Splitting on dongle: heard gives 3 pieces once the log holds two heard lines: the
        // announcement at start and the one from the dialog's button.
        waitFor(() -> printed.toString().split("dongle: heard").length == 3);

        // With WantDongel set to 0 the same dialog shows the add button instead, which starts the
        // wizard again.
        Shop.setting("WantDongel", "0");
        main.findViewById(R.id.linear_dongel).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearBtnAdd).getVisibility());
        dialog.findViewById(R.id.btnAddDongel).performClick();
        assertEquals(ActivityWizard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serialsAndPasswordNeedTheirLengths() {
        main = Shop.startMain().get();
        ActivityWizard wizard = startWizard(main);
        View root = wizard.getWindow().getDecorView();
        choose(wizard, R.id.radioWantDongel);
        // Ten and twelve characters raise the mustbe15 toast and store nothing; eleven are
        // accepted, and with the four-character 6611 prefix make 15.
        for (String serial : new String[]{"ab12345678", "ab1234567890"}) {
            type(root, R.id.edt_serial_device, serial, R.id.btn_save_serial_device);
            assertEquals(wizard.getString(R.string.mustbe15), ShadowToast.getTextOfLatestToast());
            assertNull(Shop.setting("ImeiDevice"));
        }
        type(root, R.id.edt_serial_device, "ab123456789", R.id.btn_save_serial_device);
        assertEquals("6611ab123456789", Shop.setting("ImeiDevice"));

        page(wizard, 1);
        // Called directly to show the password field without a scan; the button's visibility is
        // read right after setText, with no idle, so it follows the typed length: seven characters
        // hide it, eight show it.
        wizard.showLinearPassWifi(SHOP_WIFI);
        EditText pass = wizard.findViewById(R.id.edt_pass_wifi);
        pass.setText("1234567");
        assertEquals(View.GONE, wizard.findViewById(R.id.linear_btn_save_pass_wifi).getVisibility());
        pass.setText("12345678");
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.linear_btn_save_pass_wifi).getVisibility());

        page(wizard, 2);
        // Nine and eleven digits leave ImeiDongel unset; only ten are accepted.
        for (String serial : new String[]{"012345678", "01234567890"}) {
            type(root, R.id.edt_serial_dongel, serial, R.id.btn_save_serial_dongel);
            assertNull(Shop.setting("ImeiDongel"));
        }
        type(root, R.id.edt_serial_dongel, SERIAL_DONGLE, R.id.btn_save_serial_dongel);
        assertEquals("6666C" + SERIAL_DONGLE, Shop.setting("ImeiDongel"));
    }

    @Test
    public void eachDongleErrorNumberHasItsText() {
        main = Shop.startMain().get();
        ActivityWizard wizard = startWizard(main);
        choose(wizard, R.id.radioWantDongel);
        Shop.setting("ImeiDongel", "6666C" + SERIAL_DONGLE);
        page(wizard, 3);
        // Gives the SSID the error texts include; error 5's text is the one without it.
        wizard.setName_wifi_choosed_not_save(SHOP_WIFI);
        String[][] answers = {
                {"WIFI Error:1", "مدت زمان برای اتصال به وایفای " + SHOP_WIFI + " اتمام یافت"},
                {"WIFI Error:3", "وایفای " + SHOP_WIFI + " یافت نشد"},
                {"WIFI Error:4", "امکان برقراری ارتباط با " + SHOP_WIFI + " مقدور نیست"},
                {"WIFI Error:5", "خطای ناشناخته رخ داد"},
        };
        for (String[] answer : answers) {
            // Each WIFI Error string passed in sets its own text in tv_recive_from_tcp, checked
            // against the table above.
            wizard.setTextReciveFromTcp(answer[0]);
            assertEquals(answer[1], text(wizard.getWindow().getDecorView(), R.id.tv_recive_from_tcp));
        }
    }
}
