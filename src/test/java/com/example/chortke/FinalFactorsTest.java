/*
 * Robolectric tests for the saved-factor screen FinalFactors and for the taxpayer send, status and
 * cancel flows, run against TaxpayerApi, a local HTTP server whose base URL is stored as
 * HostTaxpayer. @Before starts a fresh server, registers the shop, moves LastIdTax past the
 * previous test's ids and starts MainActivity; @After closes the current server. saveFactor writes
 * factors straight into the database, and each test then drives the screen's rows, dialogs and
 * buttons and checks what the server received and what the factor row stores. The server answers
 * on other threads, so send, queryStatus and the tests poll the database through waitFor instead
 * of asserting at once.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DialogSetting.SettingTaxpayersFragment;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.Model.WebApi.TaxpayerSettings;
import com.example.chortke.ProformaInvoices.ProformaInvoice;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.TaxpayerApi;

/** Saved factors (FinalFactors) and the taxpayer system, against the taxpayer API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FinalFactorsTest {
    /**
     * Each test numbers its tax ids apart: the 15-s status query the app schedules after a send
     * runs on a Timer that outlives the test, and must find no factor of a later test.
     */
    private static int taxIds = 100000;
    private TaxpayerApi api;
    private MainActivity main;

    @Before
    public void startShop() throws Exception {
        api = new TaxpayerApi(0, -1, 0);
        Shop.registeredWithoutDongle();
        Shop.setting("HostTaxpayer", api.baseUrl());
        // Each test starts 1000 above the last. saveFactor uses LastIdTax+1 as the main id and
        // LastIdTax+2 as the cancellation id, so a test may save up to 500 factors before its ids
        // reach the next test's range.
        Shop.setting("LastIdTax", String.valueOf(taxIds += 1000));
        main = Shop.startMain().get();
    }

    @After
    public void stopStandIn() {
        api.close();
    }

    // ---------------------------------------------------------------------------------- helpers

    private static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 10 seconds, naming what was awaited.
        Shop.waitFor(what, 10000, condition);
    }

    /** An item as the item tabs put it in the cart (type 1 sale, 3 buy). */
    private static TempFactorItem item(long kala, long type, float wazn, long number, long price, double ojrat, long mablagh) {
        // Apart from the arguments, every item gets the same sod 7, maliat 9, ayar "750", pure,
        // name and date. The invoice rules test relies on ayar "750" coming back as the line's cui
        // value.
        TempFactorItem item = new TempFactorItem();
        KalaTypes kalaTypes = new KalaTypes();
        kalaTypes.setIdKala(kala);
        item.setKalaTypes(kalaTypes);
        item.setType(type);
        item.setWazn(wazn);
        item.setNumber(number);
        item.setGheymatYekGeram(price);
        item.setOjrat(ojrat);
        item.setSod(7.0);
        item.setMaliat(9.0);
        item.setMablagh(mablagh);
        item.setAyar("750");
        item.setPure(35000000);
        item.setNameItem("kala" + kala);
        item.setDateItemFactor("1403/01/01");
        item.setTimeItemFactor("10:00");
        return item;
    }

    /**
     * Puts the items in the cart and saves it as ProformaInvoice.saveFactor does for a new factor:
     * number and tax ids from Setting, the items and the unlinked cheques moved to the factor.
     */
    private static long saveFactor(long rebate, long cash, TempFactorItem... items) {
        // The items go through the cart table first because factorItemsTable.insert reads them
        // back from there.
        for (TempFactorItem item : items) DbManager.tempFactorItemsTable.Insert(item);
        long number = Long.parseLong(Shop.setting("EndShomarehFactor"));
        long lastIdTax = Long.parseLong(Shop.setting("LastIdTax"));
        long total = 0;
        // Sales add and buys subtract. For example, in rowShowsTheFactorsItemsTotalsAndCheques the
        // total is 50,000,000 + 110,000,000 - 40,000,000 = 120,000,000, and with a rebate of
        // 500,000 the amount to pay is 119,500,000.
        for (TempFactorItem item : items) total += item.getType() == 1 ? item.getMablagh() : -item.getMablagh();
        FactorTableModel factor = new FactorTableModel(-1, number, 40000000, rebate, total, total - rebate,
                "1403/01/01", "10:00:00");
        factor.setCash(cash);
        // The cheque flag is 1 only when unlinked cheques exist, and those cheques are linked to
        // this factor below.
        factor.setCheque(DbManager.chequeTable.sumMablaghChequesWithoutFactor() != 0 ? 1 : 0);
        factor.setIdMain(lastIdTax + 1);
        factor.setIdCancellation(lastIdTax + 2);
        DbManager.factorTable.insertFactor(factor);
        // The new factor's id is read back as the highest id in the table.
        Cursor last = DbManager.factorTable.getRecordes(null, FactorTable.ID_FILED + " DESC LIMIT 1");
        last.moveToFirst();
        long id = last.getLong(last.getColumnIndex(FactorTable.ID_FILED));
        DbManager.factorItemsTable.insert(DbManager.tempFactorItemsTable.getTempFactorItems(), id);
        ContentValues link = new ContentValues();
        link.put("FactorId", id);
        // Every cheque not yet linked, meaning one with FactorId null, is given this factor's id.
        DbManager.chequeTable.update(link, "FactorId is null");
        DbManager.tempFactorItemsTable.deleteAllRows();
        // The number and tax-id counters move on as a real save would, so the next factor gets
        // number+1 and the next pair of ids.
        Shop.setting("EndShomarehFactor", String.valueOf(number + 1));
        Shop.setting("LastIdTax", String.valueOf(lastIdTax + 2));
        return id;
    }

    /** What the main screen's list button starts once its NodeFactor check has passed. */
    private FinalFactors openFactors() {
        // The screen is started directly, because the list button itself is refused in these tests
        // (see the first test).
        return Robolectric.buildActivity(FinalFactors.class,
                new Intent(main, FinalFactors.class)).setup().get();
    }

    private static View row(FinalFactors screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewFactors);
        // A detached RecyclerView binds no view holders until it is measured and laid out. Without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static FactorTableModel factor(long id) {
        // A linear search over all factors, reread on every call so that the latest database state
        // is seen; it returns null when the id is absent.
        for (FactorTableModel factor : new FactorTableModel().getListFactors())
            if (factor.getId() == id) return factor;
        return null;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Stores Tins and MemoryId and registers them with the taxpayer API as the settings tab does. */
    private void registerTaxpayer() throws InterruptedException {
        Shop.setting("Tins", "14001234567890");
        Shop.setting("MemoryId", "A1B2C3");
        // Sends the settings the way the tab does, then waits for the server's answer to set
        // HasPrivateKey to "1". The later sends depend on that.
        main.sendSettingsToServer(new TaxpayerSettings(new DeviceInfo().getImie(), "14001234567890", "A1B2C3", "token", "key"));
        waitFor("HasPrivateKey", () -> "1".equals(Shop.setting("HasPrivateKey")));
    }

    /** The send dialog the row's status button opens for an unsent factor (behind its gate), then Yes. */
    private void send(FinalFactors screen, long id) throws InterruptedException {
        // The status notSendBefore with mode 0 opens the send dialog directly, bypassing the
        // status button's gate. The wait ends when the stored status becomes pending.
        screen.showDialogSendInvoiceToTaxpayer(screen.getString(R.string.notSendBefore), factor(id), 0);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the send", () -> screen.getString(R.string.pending).equals(factor(id).getStatusTaxpayer()));
    }

    /** The dialog of a pending factor, then Yes: the status query, until its answer is stored. */
    private void queryStatus(FinalFactors screen, long id, int expected) throws InterruptedException {
        // The number of status queries for this uId before the click. The wait below also needs a
        // new query and a stored description, so a status already equal to the expected one cannot
        // end it early.
        int before = queries(id);
        screen.showDialogSendInvoiceToTaxpayer(screen.getString(R.string.pending), factor(id), 1);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the status answer", () -> queries(id) > before && factor(id).getDescriptionTaxpayer() != null
                && screen.getString(expected).equals(factor(id).getStatusTaxpayer()));
    }

    private int queries(long id) {
        // Counts how often the server was queried for this factor's uId.
        return Collections.frequency(api.statusQueries(), factor(id).getuId());
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void listButtonIsRefusedWithoutTheLicenceAndTheListShowsTheSavedFactors() {
        saveFactor(0, 0, item(11, 1, 8.133f, 1, 50000000, 0, 50000000));
        saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));

        // Without the licence the list button shows callCompany and starts no activity.
        main.findViewById(R.id.btnListFactors).performClick();
        assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        FinalFactors screen = openFactors();
        RecyclerView list = screen.findViewById(R.id.recyclerViewFactors);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest number first
        assertEquals("2", text(row(screen, 0), R.id.tvShomareFactor));
        assertEquals("1", text(row(screen, 1), R.id.tvShomareFactor));
        assertEquals("1403/01/01", text(row(screen, 1), R.id.tvDate));
    }

    @Test
    public void rowShowsTheFactorsItemsTotalsAndCheques() {
        // Saved before the factor, this cheque is linked to it by saveFactor and later counted as
        // its cheque amount.
        DbManager.chequeTable.insert(new ChequeModel("1403/02/01", "Melli", "Ali", "123", 30000000, 0));
        saveFactor(500000, 20000000, item(11, 1, 8.133f, 1, 50000000, 0, 50000000),
                item(10, 1, 2.5f, 0, 40000000, 10, 110000000), item(10, 3, 1f, 0, 40000000, 0, 40000000));
        FinalFactors screen = openFactors();

        // Clicking a row fills the detail part of the same activity, which is why the values are
        // read from the window's decor view.
        row(screen, 0).performClick();
        View shown = screen.getWindow().getDecorView();
        assertEquals("1", text(shown, R.id.tvInvoiceNumFinalFactor));
        assertEquals("10:00:00", text(shown, R.id.tvTimeFinalFactor));
        assertEquals("120,000,000", text(shown, R.id.tvMablaghKolFinalFactor));
        assertEquals("500,000", text(shown, R.id.tvRebateFinalFactor));
        assertEquals("119,500,000", text(shown, R.id.tvMablaghPardakhtiFinalFactor));
        assertEquals("20,000,000", text(shown, R.id.tvCashFinalFactor));
        assertEquals("30,000,000", text(shown, R.id.tvChequeFinalFactor));
        GridView items = screen.findViewById(R.id.gridviewItemFinalFactor);
        assertEquals(3, items.getAdapter().getCount());
        // The buy item, third of three, is shown as a buy with its own amount.
        View buy = items.getAdapter().getView(2, null, items);
        assertEquals("خرید", text(buy, R.id.tvTypeTransactionFinalFactor));
        assertEquals("40,000,000", text(buy, R.id.tvMablaghFinalFactor));

        screen.findViewById(R.id.imgBtnInfoCheque).performClick();
        RecyclerView cheques = latestDialog().findViewById(R.id.recyclerViewInfoCheque);
        assertEquals(1, cheques.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheFactorItsItemsAndCheques() {
        DbManager.chequeTable.insert(new ChequeModel("1403/02/01", "Melli", "Ali", "123", 30000000, 0));
        long id = saveFactor(0, 0, item(11, 1, 8.133f, 1, 50000000, 0, 50000000));
        saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();

        // Row 1 is the older factor, the one with the cheque. Deleting it removes its items and
        // linked cheques and leaves one row.
        row(screen, 1).performClick();
        screen.findViewById(R.id.btnDeleteFactor).performClick();
        latestDialog().findViewById(R.id.btnYesDelete).performClick();

        assertNull(DbManager.factorTable.getFactorsById(id));
        assertEquals(0, DbManager.factorItemsTable.getItemsSpecificFactor(id).size());
        assertEquals(0, DbManager.chequeTable.getChequesFactor(id).size());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerViewFactors)).getAdapter().getItemCount());
    }

    @Test
    public void editRefusesASentFactorAndCopiesAnUnsentOneIntoTheCart() throws Exception {
        registerTaxpayer();
        long sent = saveFactor(0, 0, item(11, 1, 8.133f, 1, 50000000, 0, 50000000));
        long unsent = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000),
                item(10, 3, 1f, 0, 40000000, 0, 40000000));
        // The first factor is sent, so it is the one that cannot be edited.
        send(openFactors(), sent);

        FinalFactors screen = openFactors();
        // Row 1 is the sent factor: editing is refused with a toast and the cart stays empty.
        row(screen, 1).performClick();
        screen.findViewById(R.id.btnEditFactor).performClick();
        assertEquals("قابلیت ویرایش برای این فاکتور موجود نمی باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DbManager.tempFactorItemsTable.getTempFactorItems().size());

        row(screen, 0).performClick();
        screen.findViewById(R.id.btnEditFactor).performClick();
        // The unsent factor's two items, the sale and the buy, are copied into the cart, the cart
        // remembers the edited factor's id, and ProformaInvoice is started while this screen
        // finishes.
        assertEquals(2, DbManager.tempFactorItemsTable.getTempFactorItems().size());
        assertEquals(unsent, DbManager.tempFactorItemsTable.getFactorIdEditForm());
        assertEquals(ProformaInvoice.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendingStoresTheTaxIdAndPendingThenTheStatusQueryGivesSuccess() throws Exception {
        registerTaxpayer();
        long id = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        // The row's status button is still gated here, even with the taxpayer registered, which is
        // why send opens the dialog directly.
        row(screen, 0).findViewById(R.id.btnStatusTaxpayer).performClick();
        assertEquals(screen.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());

        send(screen, id);
        // the answer reaches the list on the UI thread: the row shows pending
        ImageView status = row(screen, 0).findViewById(R.id.btnStatusTaxpayer);
        assertEquals(R.drawable.ic_pending_black, shadowOf(status.getDrawable()).getCreatedFromResId());
        TaxpayerApi.Invoice received = api.invoices().get(0);
        FactorTableModel sent = factor(id);
        // The factor id sent is the main id from saveFactor. The tax id, uId and internal number
        // the server recorded are stored on the factor row, and it is marked as sent.
        assertEquals(String.valueOf(sent.getIdMain()), received.factorId);
        assertEquals(received.taxId, sent.getTaxId());
        assertEquals(received.uId, sent.getuId());
        assertEquals(received.inno, sent.getInternalNumber());
        assertEquals(1, sent.getIsSendToTaxpayer());

        queryStatus(screen, id, R.string.successful);
        assertEquals(screen.getString(R.string.facterSavedInSamane), factor(id).getDescriptionTaxpayer());
    }

    @Test
    public void cancellingASuccessfulInvoiceIsStoredBothSides() throws Exception {
        registerTaxpayer();
        long id = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        send(screen, id);
        queryStatus(screen, id, R.string.successful);

        // The cancellation dialog in mode 3 sends a second invoice with ins 3 under the
        // cancellation id, referring to the original tax id.
        screen.showDialogCancellationInvoice(screen.getString(R.string.notCancelBefore), factor(id), 3);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the cancellation", () -> factor(id).getStatusCancellation() != null);
        TaxpayerApi.Invoice cancellation = api.invoices().get(1);
        assertEquals(3, cancellation.ins);
        assertEquals(String.valueOf(factor(id).getIdCancellation()), cancellation.factorId);
        assertEquals(factor(id).getTaxId(), cancellation.irTaxId);
        assertEquals(screen.getString(R.string.pending), factor(id).getStatusCancellation());
        assertEquals(cancellation.taxId, factor(id).getTaxIdCancellation());
        assertNotNull(factor(id).getDateCancellation());

        // The same dialog on a pending cancellation queries its status. Success is stored and the
        // server marks the original invoice as cancelled.
        screen.showDialogCancellationInvoice(screen.getString(R.string.pending), factor(id), 3);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the cancellation status", () -> factor(id).getDescriptionCancellation() != null);
        assertEquals(screen.getString(R.string.successful), factor(id).getStatusCancellation());
        assertTrue(api.invoices().get(0).cancelled);

        // the factor number shows both tax ids
        FinalFactors list = openFactors();
        row(list, 0).performClick();
        // Clicking the number shows the original tax id and the cancellation's tax id side by
        // side.
        list.findViewById(R.id.tvShomare).performClick();
        View numbers = latestDialog().getWindow().getDecorView();
        assertEquals(factor(id).getTaxId(), text(numbers, R.id.tvInvoiceTaxIdSent));
        assertEquals(cancellation.taxId, text(numbers, R.id.tvInvoiceTaxIdCanceled));
    }

    /**
     * What the print button runs once its Print check has passed; returns the PDF written (named by
     * the second, so an earlier one of the same second is removed first).
     */
    private static File print(FinalFactors screen) throws Exception {
        File folder = screen.getExternalFilesDir(null);
        // PDFs are named by the second, so any earlier PDF is removed first. Otherwise two prints
        // within one second could not be told apart and the length check would see two files.
        for (File old : pdfs(folder)) assertTrue(old.delete());
        // printFactor is private and is reached through reflection, bypassing the print button's
        // licence check.
        Method printFactor = FinalFactors.class.getDeclaredMethod("printFactor");
        printFactor.setAccessible(true);
        printFactor.invoke(screen);
        // The PDF is written asynchronously; the wait requires exactly one non-empty file.
        waitFor("the PDF", () -> pdfs(folder).length == 1 && pdfs(folder)[0].length() > 0);
        return pdfs(folder)[0];
    }

    private static File[] pdfs(File folder) {
        // Only files of factor number 1 count. listFiles returns null when the folder cannot be
        // listed, and an empty array is returned in that case.
        File[] files = folder.listFiles((dir, name) -> name.startsWith("factor_1_") && name.endsWith(".pdf"));
        return files == null ? new File[0] : files;
    }

    /** The page height of a one-page PDF, from its MediaBox. */
    private static int pageHeight(File pdf) throws Exception {
        // ISO-8859-1 maps every byte to one character, so the regex can scan the binary PDF
        // without decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(text);
        assertTrue(box.find());
        // Group 2 is the height, the fourth MediaBox value.
        return Integer.parseInt(box.group(2));
    }

    @Test
    public void printIsRefusedWithoutTheLicenceAndWritesTheA5PdfOfTheChosenTemplate() throws Exception {
        saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        row(screen, 0).performClick();
        screen.findViewById(R.id.btnPrint).performClick();
        assertEquals(screen.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());

        // An external storage directory is registered so that the app has somewhere to write the
        // PDF.
        ShadowEnvironment.addExternalDir("storage");
        Shop.setting("CurrentInvoiceFormat", "1");
        int first = pageHeight(print(screen));
        Shop.setting("CurrentInvoiceFormat", "3");
        // the third template gives phone and mobile a row each
        assertTrue(pageHeight(print(screen)) > first);
    }

    /** The settings dialog leaves the taxpayer tab out; the tab as the dialog would make it otherwise. */
    private View taxpayerTab() {
        main.findViewById(R.id.linear_setting).performClick();
        Shop.idle();
        TabLayout tabs = latestDialog().findViewById(R.id.tabLayoutSetting);
        // With the licence off, the dialog has five tabs and no taxpayer tab, so the fragment is
        // added to the activity by hand instead.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++)
            assertTrue(!"اطلاعات مودیان".equals(String.valueOf(tabs.getTabAt(i).getText())));
        latestDialog().dismiss();
        SettingTaxpayersFragment tab = new SettingTaxpayersFragment(main);
        // commitNow creates the view at once, so getView is not null on return.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    @Test
    public void taxpayerSettingsTabSendsTheSettingsAndTheAnswerSetsHasPrivateKey() throws Exception {
        View tab = taxpayerTab();
        ((EditText) tab.findViewById(R.id.edtTins)).setText("14001234567890");
        ((EditText) tab.findViewById(R.id.edtMemoryId)).setText("A1B2C3");
        ((EditText) tab.findViewById(R.id.edtToken)).setText("token");
        ((EditText) tab.findViewById(R.id.edtPrivateKey)).setText("-----PRIVATE KEY-----");
        tab.findViewById(R.id.btnSaveTaxpayersInfo).performClick();

        // The server's answer sets HasPrivateKey, and the server stores the memory id and key sent
        // by the tab.
        waitFor("HasPrivateKey", () -> "1".equals(Shop.setting("HasPrivateKey")));
        assertEquals("با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        String imei = new DeviceInfo().getImie();
        assertEquals("A1B2C3", api.taxpayer(imei).memoryId);
        assertEquals("-----PRIVATE KEY-----", api.taxpayer(imei).privateKey);
        assertEquals("14001234567890", Shop.setting("Tins"));
        // the key file stays in the app's own storage, out of the external files folder
        assertEquals("-----PRIVATE KEY-----", new String(Files.readAllBytes(
                new File(main.getFilesDir(), "zarBaha/PrivateKey.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(main.getExternalFilesDir(null), "zarBaha/PrivateKey.txt").exists());
    }

    @Test
    public void configSocketAnswerSetsHasPrivateKey() throws Exception {
        // This test needs a server built with other arguments, so the one from @Before is closed
        // first.
        api.close();
        api = new TaxpayerApi(0, 1028, 0);
        Shop.setting("Tins", "14001234567890");
        Shop.setting("MemoryId", "A1B2C3");
        // The flag starts at "0", so the config button is what turns it to "1".
        assertEquals("0", Shop.setting("HasPrivateKey"));

        taxpayerTab().findViewById(R.id.btnConfigPrivateKey).performClick();
        waitFor("HasPrivateKey", () -> "1".equals(Shop.setting("HasPrivateKey")));
        assertEquals("A1B2C3", api.taxpayer(new DeviceInfo().getImie()).memoryId);
    }

    // ----------------------------------------------------------------------------------- rules

    private static JsonObject line(JsonArray body, long kala) {
        // Finds the invoice line whose sStid equals the item's kala id, or returns null.
        for (JsonElement line : body)
            if (line.getAsJsonObject().get("sStid").getAsString().equals(String.valueOf(kala))) return line.getAsJsonObject();
        return null;
    }

    @Test
    public void invoiceLinesCountCoinsAndWeighWeighedGoodsAndLeaveOutBuys() throws Exception {
        registerTaxpayer();
        // A weighed item with a fee (karmozd) and a rebate, used to check consfee and dis.
        TempFactorItem pelak = item(9, 1, 1.2345f, 0, 30000000, 0, 40000000);
        pelak.setKarmozd(300000);
        pelak.setRebate(5);
        long id = saveFactor(0, 0, item(11, 1, 16.266f, 2, 50000000, 0, 100000000),
                item(10, 1, 2.5f, 0, 40000000, 10, 110000000), pelak, item(10, 3, 1f, 0, 40000000, 0, 40000000));
        send(openFactors(), id);

        JsonArray body = api.invoices().get(0).request.getAsJsonArray("body");
        // Four items give three lines: the buy is left out.
        assertEquals(3, body.size());
        JsonObject coin = line(body, 11), abshode = line(body, 10), plaque = line(body, 9);
        // The coin (kala 11) counts pieces: am is the number 2 with mu "3", and fee is ten times
        // the per-piece amount, 100,000,000 / 2 × 10 = 500,000,000.
        assertEquals(2, coin.get("am").getAsDouble(), 0);
        assertEquals("3", coin.get("mu").getAsString());
        assertEquals(500000000, coin.get("fee").getAsDouble(), 0);
        // Kala 10 is weighed: 2.5 g gives am 2500 with mu "1". fee is 40,000,000 × 10 / 1000 =
        // 400,000, prdis is 2500 × 400,000 = 1,000,000,000, consfee is 10% of that, and cui is
        // ayar 750.
        assertEquals(2500, abshode.get("am").getAsDouble(), 0);
        assertEquals("1", abshode.get("mu").getAsString());
        assertEquals(400000, abshode.get("fee").getAsDouble(), 0);
        assertEquals(1000000000, abshode.get("prdis").getAsLong());
        assertEquals(100000000, abshode.get("consfee").getAsLong());
        assertEquals(750, abshode.get("cui").getAsDouble(), 0);
        // 1.2345 g gives am 1234, and the fee 300,000 gives consfee 3,000,000.
        assertEquals(1234, plaque.get("am").getAsDouble(), 0);
        assertEquals(3000000, plaque.get("consfee").getAsLong());
        // dis is 50 from the rebate of 5, plus the units digit of prdis + tcpbs + vam.
        long units = (plaque.get("prdis").getAsLong() + plaque.get("tcpbs").getAsLong() + plaque.get("vam").getAsLong()) % 10;
        assertEquals(50 + units, plaque.get("dis").getAsLong());
    }

    @Test
    public void statusAnswersMapToTheStoredStatus() throws Exception {
        api.close();
        // This server answers status queries with pending for 2000 ms after a send, as the wait at
        // the second status check shows.
        api = new TaxpayerApi(0, -1, 2000);
        Shop.setting("HostTaxpayer", api.baseUrl());
        registerTaxpayer();
        // A zero price makes the server fail the line check.
        long failing = saveFactor(0, 0, item(11, 1, 8.133f, 1, 0, 0, 0));
        long unsigned = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        long good = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        send(screen, failing);
        // The middle factor is sent under a memory id with no registered key, and the id is then
        // restored for the good factor.
        Shop.setting("MemoryId", "Z9Z9Z9");
        send(screen, unsigned);
        Shop.setting("MemoryId", "A1B2C3");
        send(screen, good);
        long sent = System.currentTimeMillis();

        queryStatus(screen, good, R.string.pending);
        assertEquals("The invoice is in the queue of the taxpayer system", factor(good).getDescriptionTaxpayer());

        // Once more than 2000 ms have passed since the last send, the good factor turns successful
        // and the two bad ones map to otherError with the server's text.
        waitFor("the processing time", () -> System.currentTimeMillis() > sent + 2000);
        queryStatus(screen, good, R.string.successful);
        queryStatus(screen, failing, R.string.otherError);
        assertEquals("Line 1: amount and fee must be positive\n", factor(failing).getDescriptionTaxpayer());
        queryStatus(screen, unsigned, R.string.otherError);
        assertEquals("No private key is registered for memory id Z9Z9Z9", factor(unsigned).getDescriptionTaxpayer());
    }

    @Test
    public void notFoundIsQueriedAgainWithinADayAndResentAfter1440Minutes() throws Exception {
        registerTaxpayer();
        long id = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        send(screen, id);
        // a taxpayer server that never got the invoice
        TaxpayerApi first = api;
        // A new server that never received the invoice stands in for a lost one; the first one is
        // closed after HostTaxpayer points to the new URL.
        api = new TaxpayerApi(0, -1, 0);
        Shop.setting("HostTaxpayer", api.baseUrl());
        first.close();

        queryStatus(screen, id, R.string.notFound);
        String notFound = screen.getString(R.string.notFound);

        // Asked again within a day, the factor is only queried a second time, and nothing is
        // resent.
        screen.showDialogSendInvoiceToTaxpayer(notFound, factor(id), 1);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the second query", () -> queries(id) == 2);
        assertEquals(0, api.invoices().size());

        ContentValues sentTwoDaysAgo = new ContentValues();
        // The English locale keeps the digits ASCII. 2 × 86,400,000 ms is 48 hours, past the 1440
        // minutes after which a not-found factor is sent again.
        sentTwoDaysAgo.put(FactorTable.DATE_TIME_SEND, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - 2 * 86_400_000L)));
        DbManager.factorTable.update(sentTwoDaysAgo, FactorTable.ID_FILED + "=" + id);
        screen.showDialogSendInvoiceToTaxpayer(notFound, factor(id), 1);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the resend", () -> screen.getString(R.string.pending).equals(factor(id).getStatusTaxpayer()));
        assertEquals(1, api.invoices().size());
        // After the resend the factor carries the tax id of the new server's invoice.
        assertEquals(api.invoices().get(0).taxId, factor(id).getTaxId());
    }

    @Test
    public void aSendWhoseAnswerWasLostIsLookedUpByFactorId() throws Exception {
        registerTaxpayer();
        long id = saveFactor(0, 0, item(10, 1, 2.5f, 0, 40000000, 10, 110000000));
        FinalFactors screen = openFactors();
        send(screen, id);
        // the row as sendFactorToServer leaves it until the answer comes
        ContentValues lost = new ContentValues();
        // A row left as "clicked", with no tax id and not marked sent, makes the Yes button look
        // up the earlier send by factor id instead of sending again; the stored tax id then
        // matches the server's first invoice.
        lost.put(FactorTable.STATUS_TAXPAYER_FILED, "clicked");
        lost.putNull(FactorTable.TAXID_FILED);
        lost.put(FactorTable.IS_SEND_TAXPAYER_FILED, 0);
        DbManager.factorTable.update(lost, FactorTable.ID_FILED + "=" + id);

        screen.showDialogSendInvoiceToTaxpayer("clicked", factor(id), 1);
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the look-up", () -> screen.getString(R.string.pending).equals(factor(id).getStatusTaxpayer()));
        assertEquals(api.invoices().get(0).taxId, factor(id).getTaxId());
        assertEquals(1, factor(id).getIsSendToTaxpayer());
    }

    @Test
    public void showFactorIsRegisteredAndShowsItsFactorView() throws Exception {
        // Throws NameNotFoundException unless ShowFactor is declared in the manifest.
        main.getPackageManager().getActivityInfo(new ComponentName(main, ShowFactor.class), 0);
        ShowFactor screen = Robolectric.buildActivity(ShowFactor.class).setup().get();
        assertNotNull(screen.findViewById(R.id.tvDetailNameItem));
        // createPdf finds the parts of its factor view and runs through (Robolectric has no
        // native PDF back end, so it writes no file here)
        screen.createPdf();
    }
}
