/*
 * Runs the app's ClientSocketPrice link against a PriceServer on a local port and checks how
 * MainActivity handles each message kind. connect registers the shop, points PortNumber at the
 * server, starts MainActivity and fires onAvailable from a separate HandlerThread. It then waits
 * for the options ACK that ends the greeting. Further lines go through sendAndSettle, which
 * follows each line with a Text1 message and waits for one more Text1 ACK. Results are read from
 * the database tables, the Setting rows, the screen, and the replies the server records. @After
 * drops the network, cancels the socket's timer and closes both servers.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.RowTitleModel;
import com.example.chortke.Sale.SaleFragment;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import standin.PriceServer;

/** The price server link: ClientSocketPrice and MainActivity's handlers against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PriceServerTest {
    private PriceServer server;
    private MainActivity main;
    /**
     * Set by connect; it stays null in tests that never connect, which is why stop checks it.
     */
    private ConnectivityManager.NetworkCallback network;
    /**
     * Only upgradeDownloadsTheApkAndStoresIt creates an HTTP server.
     */
    private HttpServer http;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; connect reads its port back through getPort.
        server = new PriceServer(0, new File("stubs/standin/shop.txt"), 0);
        server.start();
    }

    @After
    public void stop() {
        // Read before onLost, because losing the network clears the static cSocket.
        ClientSocketPrice socket = MainActivity.cSocket;
        // the network is lost: the app closes its price socket
        if (network != null)
            network.onLost(ShadowNetwork.newInstance(1));
        if (socket != null)
            socket.timer.cancel();
        server.close();
        if (http != null)
            http.stop(0);
    }

    /** A registered shop's app, Setting PortNumber on the stand-in; the network comes up, the greeting is handled. */
    private void connect() {
        Shop.registeredWithoutDongle();
        // Stored before the activity starts, so the client dials this server's port.
        Shop.setting("PortNumber", String.valueOf(server.getPort()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        main = Shop.startMain().get();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        network = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // Android tells the callback on a looper thread of its own (ConnectivityThread)
        HandlerThread connectivityThread = new HandlerThread("ConnectivityThread");
        connectivityThread.start();
        // The test thread stays free to wait for the reply while the callback runs on its own
        // looper.
        new Handler(connectivityThread.getLooper()).post(() -> network.onAvailable(ShadowNetwork.newInstance(1)));
        // By the time the options ACK arrives, the tests find the ROWS, DT and KALATYPES ACKs
        // already recorded.
        awaitAck("#ZarTablo#OPTIONSACK");
    }

    private void awaitAck(String ack) {
        await(() -> server.received().contains(ack));
    }

    /** Sends a line, then a Text1 message, and waits for the Text1 ACK: the line has been handled. */
    private void sendAndSettle(String line) {
        // Counting first means ACKs from earlier lines do not satisfy the wait.
        int acks = count("#ZarTablo#TXT1ACK");
        server.send(line);
        server.send("#ZarbahA#Text1#");
        // A strictly higher count shows the Text1 sent after the line was answered. This relies on
        // lines being handled in the order they arrive.
        await(() -> count("#ZarTablo#TXT1ACK") > acks);
    }

    private int count(String message) {
        int n = 0;
        // Only exact matches count, so an ACK carrying an id suffix is not counted under its bare
        // prefix.
        for (String s : server.received())
            if (s.equals(message))
                n++;
        return n;
    }

    private static void await(BooleanSupplier condition) {
        Shop.waitFor("condition", 10000, condition);
    }

    /** The prices ThreePrice holds for a row title, in order of insertion. */
    private static List<String> prices(String nameEng) {
        List<String> prices = new ArrayList<>();
        // Returns the price strings whose idPhysicalRow equals the matching title's id. The list
        // is empty when no title matches or a cursor is null.
        Cursor title = DbManager.rowTitleTable.getRecordes(null, null);
        Cursor price = DbManager.threePriceTable.getRecordes(null, "id");
        while (title != null && title.moveToNext()) {
            if (!title.getString(title.getColumnIndex("nameEng")).equals(nameEng))
                continue;
            long id = title.getLong(title.getColumnIndex("id"));
            while (price != null && price.moveToNext())
                if (price.getLong(price.getColumnIndex("idPhysicalRow")) == id)
                    prices.add(price.getString(price.getColumnIndex("Price")));
        }
        return prices;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesLandInThreePriceAndSetting() {
        connect();
        List<String> received = server.received();
        // The first reply is the serial with its prefix; the second starts with the app version.
        assertEquals("#ZarTablo#IMEI:6611ab123456789", received.get(0));
        assertTrue(received.get(1), received.get(1).startsWith("#VER:2.20.04-"));
        // ip.vendor.example resolved to this machine and cached
        assertEquals("127.0.0.1", Shop.setting("IpAddrress"));
        assertTrue(received.contains("#ZarTablo#ACK"));
        // The greeting's price line fills eight ThreePrice rows.
        assertEquals(8, DbManager.threePriceTable.getNumberOfRowsTable(null, null));
        assertEquals("[41000000]", prices("R01").toString());
        assertEquals("[95000000]", prices("C08").toString());
        assertEquals("35000000", Shop.setting("Pure"));
        // The values come from the server's data, so only their lengths are checked.
        assertEquals(8, Shop.setting("K").length());
        assertEquals(6, Shop.setting("T").length());
        assertEquals("41,000,000", saleTab(R.id.tv_R01_value));

        // a new price: the shown sale tab follows
        sendAndSettle("#Zb#3P,#K:14030101#T:120000#Pure:35000000#R01:42000000");
        assertEquals("[42000000]", prices("R01").toString());
        assertEquals("42,000,000", saleTab(R.id.tv_R01_value));
    }

    /** The text of a view of the sale tab on screen. */
    private String saleTab(int id) {
        return ((TextView) sale().getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no sale tab is resumed, so callers then fail with a NullPointerException.
     */
    private SaleFragment sale() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof SaleFragment && fragment.isResumed())
                return (SaleFragment) fragment;
        return null;
    }

    @Test
    public void saleTabItemTakesItsRowsAyarAndTheChosenGoodsType() throws Exception {
        connect();
        View tab = sale().getView();
        PowerSpinnerView goodsTypes = tab.findViewById(R.id.powerSpinner_kala_types);
        // Index 1 is the second goods type; it is saved as KalaId 2 with the same title.
        goodsTypes.selectItemByIndex(1);
        assertEquals("دستبند", goodsTypes.getText().toString());
        tab.findViewById(R.id.btn_get_from_scale_sale).performClick();
        Shop.press(main, R.id.btn2, R.id.btn_dot, R.id.btn5);
        tab.findViewById(R.id.edt_ojrat).requestFocus();
        Shop.press(main, R.id.btn1, R.id.btn0);

        // what the save button runs once the licence allows it
        Method save = SaleFragment.class.getDeclaredMethod("SaveSale");
        save.setAccessible(true);
        save.invoke(sale());
        Cursor item = DbManager.tempFactorItemsTable.getRecordes(null, null);
        assertEquals(1, item.getCount());
        item.moveToFirst();
        // The ayar comes from the sale row, not from anything typed.
        assertEquals("750", item.getString(item.getColumnIndex("Ayar")));
        assertEquals(2, item.getLong(item.getColumnIndex("KalaId")));
        assertEquals("دستبند", item.getString(item.getColumnIndex("KalaTypeTitle")));
    }

    @Test
    public void rowTitlesRebuildTheTabs() {
        connect();
        assertTrue(server.received().contains("#ZarTablo#ROWSACK"));
        // The greeting delivered eight row titles, which give six tabs.
        assertEquals(8, DbManager.rowTitleTable.getNumberOfRowsTable(null, null));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("فروش", tabs.getTabAt(5).getText());

        sendAndSettle("#ZarbahA#RowContent#R01:طلای ۱۸ عیار_1_750#C04:سکه امامی_4_900");
        // A new RowContent replaces the table rather than adding to it: two rows, not ten, and
        // four tabs.
        assertEquals(2, DbManager.rowTitleTable.getNumberOfRowsTable(null, null));
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void dateTimeSetsTheAppsDateAndTheServerClock() {
        connect();
        assertTrue(server.received().contains("#ZarTablo#DTACK"));
        // Fourteen digits give the date 1402/12/29 and the shown server time 23:59:58.
        sendAndSettle("#ZarbahA#DateTime#14021229235958");
        assertEquals("1402/12/29", DateInApp.getCurrentDate());
        assertEquals("23:59:58", text(R.id.tvTimeCurrentServer));
    }

    @Test
    public void goodsTypesFillKalaTypesTable() {
        connect();
        assertTrue(server.received().contains("#ZarTablo#KALATYPESACK"));
        assertEquals(7, DbManager.kalaTypesTable.getNumberOfRowsTable(null, null));
        assertEquals("آبشده", DbManager.kalaTypesTable.getKalaTypesById(10).getTitleKala());
        sendAndSettle("#ZarbahA#KalaTypes#Type=Id:12,Title:نقره");
        // A KalaTypes message replaces the greeting's seven types with just the one it carries.
        assertEquals(1, DbManager.kalaTypesTable.getNumberOfRowsTable(null, null));
        assertEquals("نقره", DbManager.kalaTypesTable.getKalaTypesById(12).getTitleKala());
    }

    @Test
    public void optionsOffLeaveTheGatedButtonsRefusing() {
        connect();
        assertTrue(server.received().contains("#ZarTablo#OPTIONSACK"));
        for (String feature : new String[]{"NodeFactor", "Taxpayers", "Print"}) {
            // A fixed feature name is placed into the where clause; each feature must have a row,
            // and that row must be Off.
            Cursor c = DbManager.optionsTable.getRecordes("Name='" + feature + "'", null);
            assertTrue(c.moveToFirst());
            assertEquals(feature, "Off", c.getString(c.getColumnIndex("Enable")));
        }
        for (int button : new int[]{R.id.btnSaveFactor, R.id.btnListFactors, R.id.btnListCustomer, R.id.btnFactorBefore}) {
            // Reset for each button, so every button must raise its own refusal toast.
            ShadowToast.reset();
            main.findViewById(button).performClick();
            Shop.idle();
            assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
            // Refused buttons start no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void shopNameIsStoredAndShown() {
        connect();
        assertEquals("طلافروشی نمونه", Shop.setting("ShopName"));
        assertEquals("طلافروشی نمونه", text(R.id.tv_name_store));
    }

    @Test
    public void subtitlesAndMessages() {
        connect();
        // Stored with id_server 7; the id is what Text2Delete later names.
        sendAndSettle("#ZarbahA#Text2#حراج ویژه#Exp:1499/12/29#Id:7");
        assertEquals(1, DbManager.subtitleTable.getNumberOfRowsTable("id_server='7'", null));
        assertTrue(text(R.id.tv_subtitle), text(R.id.tv_subtitle).contains("حراج ویژه"));

        // Deleting by id empties the subtitle table and removes the text from the screen.
        sendAndSettle("#ZarbahA#Text2Delete#7");
        assertTrue(server.received().contains("#ZarTablo#TEXT2DELETEACK"));
        assertEquals(0, DbManager.subtitleTable.getNumberOfRowsTable(null, null));
        assertFalse(text(R.id.tv_subtitle).contains("حراج ویژه"));

        // acknowledged, nothing else
        sendAndSettle("#ZarbahA#Message#Id:42#سلام");
        sendAndSettle("#ZarbahA#MessageDelete#Id:42#");
        sendAndSettle("#ZarbahA#MessageEdit#Id:43#");
        sendAndSettle("#ZarbahA#Archive#");
        List<String> received = server.received();
        // The list is the failure message, so a failing check prints every reply received.
        assertTrue(received.toString(), received.contains("#ZarTablo#MSGACK:42"));
        assertTrue(received.contains("#ZarTablo#MSGDELACK:42"));
        assertTrue(received.contains("#ZarTablo#MSGEDITACK:43"));
        assertTrue(received.contains("#ZarTablo#ARCHIVEACK"));
    }

    @Test
    public void remoteSettingsUpdateTheSettingRows() {
        connect();
        sendAndSettle("#ZarbahA#Setting#Profit:12#Tax:10");
        assertTrue(server.received().contains("#ZarTablo#SETTINGTACK"));
        assertEquals("12", Shop.setting("Profit"));
        assertEquals("10", Shop.setting("Tax"));
        // The stored values also appear in the shown sale tab's fields.
        assertEquals("12", saleTab(R.id.edt_profit));
        assertEquals("10", saleTab(R.id.edt_tax));
    }

    @Test
    public void upgradeDownloadsTheApkAndStoresIt() throws Exception {
        byte[] apk = "not really an apk".getBytes("UTF-8");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same fixed body, whatever file name the URL asks for.
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        http.start();
        connect();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/chortke_02.20.05.apk";
        // The version recorded below, 02.20.05, matches the digits in this URL's file name.
        sendAndSettle("#ZarbahA#Upgrade#Url:" + url);
        assertTrue(server.received().contains("#ZarTablo#MSGUPGRADEACK"));
        // The download runs asynchronously, so the test waits for the stored version.
        await(() -> "02.20.05".equals(DbManager.upgradeTable.getVersion()));
        assertEquals(url, DbManager.upgradeTable.getUrl());
        // Saved as zarBaha/<app name>.apk under the app's external files directory.
        File file = new File(main.getExternalFilesDir(null), "zarBaha/" + main.getString(R.string.app_name) + ".apk");
        assertEquals("not really an apk", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The watchdog's tick, as its timer runs it, driven here instead of every 23 s. */
    private static TimerTask watchdog(ClientSocketPrice socket) throws Exception {
        // Tries ClientSocketPrice$1, $2 and so on, and takes the first anonymous class created
        // inside a constructor. It builds that class with the socket as its enclosing instance.
        // When no class qualifies, Class.forName throws ClassNotFoundException and the test fails.
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(ClientSocketPrice.class.getName() + "$" + i);
            if (c.getEnclosingConstructor() != null) {
                Constructor<?> constructor = c.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                return (TimerTask) constructor.newInstance(socket);
            }
        }
    }

    @Test
    public void watchdogReconnectsAfterSilence() throws Exception {
        connect();
        ClientSocketPrice socket = MainActivity.cSocket;
        // The real timer is stopped so only the test decides when ticks happen.
        socket.watchDogTimer.cancel();
        TimerTask tick = watchdog(socket);
        for (int i = 0; i < 3; i++)
            tick.run();
        // a recognised line resets the count
        sendAndSettle("#ZarbahA#DateTime#14021229235958");
        // Three silent ticks after the reset still leave the link connected on its first
        // handshake.
        for (int i = 0; i < 3; i++)
            tick.run();
        assertEquals(ClientSocketPrice.enConnectState.csConnected, ClientSocketPrice.connectState);
        assertEquals(1, server.handshakes());
        // The fourth silent tick reconnects, and the server then sees a second handshake.
        tick.run();
        await(() -> server.handshakes() == 2);
        // the old socket's reader has stopped: a line is answered once, not once per reader
        await(() -> count("#ZarTablo#OPTIONSACK") == 2);
        int acks = count("#ZarTablo#DTACK");
        sendAndSettle("#ZarbahA#DateTime#14021229235958");
        // Exactly one more DTACK shows that only the new reader is answering.
        assertEquals(acks + 1, count("#ZarTablo#DTACK"));
    }

    @Test
    public void priceParsingRules() {
        // No connect here: the parsing methods are called directly on the activity.
        main = Shop.startMain().get();
        ThreePrice threePrice = new ThreePrice();
        // no row titles yet: the prices are dropped
        main.prerequisitesThreePrice("#Zb#3P,#K:14030101#T:120000#Pure:35000000#R01:41000000");
        // With no row titles stored, the prices are dropped and Pure stays unset.
        assertEquals(0, DbManager.threePriceTable.getNumberOfRowsTable(null, null));
        assertNull(Shop.setting("Pure"));

        new RowTitleModel().extractRows1(
                "#ZarbahA#RowContent#R01:فروش_1_750#V01:تعویض_2_750#R02:خرید_3_750#R03:سکه_4_900", main, main);
        // plain values, "V" copies the row it names, "a_b" copies each row it names
        threePrice.extractThreePrices("#Zb#3P,#K:14030101#T:120000#Pure:35000000#R01:41000000#V01:40000000#R02:V01#R03:R01_V01", main);
        assertEquals("[41000000]", prices("R01").toString());
        assertEquals("[40000000]", prices("R02").toString());
        // R02:V01 takes V01's 40,000,000. R03:R01_V01 takes R01 then V01, giving 41,000,000
        // followed by 40,000,000.
        assertEquals("[41000000, 40000000]", prices("R03").toString());
        assertEquals("14030101", Shop.setting("K"));
        assertEquals("120000", Shop.setting("T"));
        assertEquals("35000000", Shop.setting("Pure"));
    }

    @Test
    public void markersPastIndex20AreIgnoredWhereTheCodeSaysSo() {
        connect();
        String date = DateInApp.getCurrentDate();
        // Twenty characters, so each marker that follows starts at index 20.
        String padding = "....................";
        sendAndSettle(padding + "#ZarbahA#DateTime#14021229235958");
        sendAndSettle(padding + "#ZarbahA#Message#Id:42#سلام");
        sendAndSettle(padding + "#ZarbahA#ShopName#دیگر");
        assertEquals(date, DateInApp.getCurrentDate());
        // Only the greeting's DTACK exists; the padded DateTime changed neither the date nor the
        // count.
        assertEquals(1, count("#ZarTablo#DTACK"));
        assertFalse(server.received().contains("#ZarTablo#MSGACK:42"));
        assertEquals("طلافروشی نمونه", Shop.setting("ShopName"));
        // goods types are taken anywhere in the line
        sendAndSettle(padding + "#ZarbahA#KalaTypes#Type=Id:12,Title:نقره");
        // Unlike the others, the padded KalaTypes line is acknowledged: this is the second ACK,
        // after the greeting's.
        assertEquals(2, count("#ZarTablo#KALATYPESACK"));
    }
}
