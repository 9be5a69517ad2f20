/*
 * Drives the proforma invoice screen end to end under Robolectric on a landscape 1280 by 800
 * configuration. It checks tab contents, totals, payment dialogs, saving, PDF output and POS
 * terminal round trips. Most tests seed the cart table directly through the coin, sale and other
 * helpers, then open the screen with openProforma. openProforma first confirms that the main
 * screen's save-factor button refuses, and only then builds the activity itself. Saving gets past
 * the licence gate by invoking the private saveFactor reflectively, and results are read back from
 * the DbManager tables and the shop settings. Terminal tests bind a PosTerminal service and feed
 * its payment screen's result back through terminalAnswers.
 */
package com.example.chortke.ProformaInvoices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.AsanPardakht.PurchaseActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;
import com.example.chortke.Shop;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.PosTerminal;

/** The proforma invoice as the main screen's save-factor button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProformaInvoiceTest {
    /**
     * The main screen started in setup; openProforma clicks its save-factor button before each
     * proforma is built.
     */
    private MainActivity main;
    /**
     * Controller of the most recent proforma from openProforma, kept so a test can recreate the
     * activity as a rotation would.
     */
    private ActivityController<ProformaInvoice> proforma;

    /**
     * Runs before each test: registers the shop without a dongle, starts the main screen and fixes
     * the app date, so every item and factor date the tests compare comes out the same.
     */
    @Before
    public void shop() {
        Shop.registeredWithoutDongle();
        main = Shop.startMain().get();
        // the date the price server sends
        DateInApp.setCurrentDate("1403/01/15");
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void cartShowsOnItsTabsWithTheTotals() {
        // Two sale coins at 100,000,000 each (200,000,000), one buy coin at 90,000,000, and 4.5 g
        // of exchange at 10,000,000 a gram (45,000,000).
        coin(1, 2, 100_000_000);
        coin(3, 1, 90_000_000);
        other(2, 4.5f, 10_000_000);
        ProformaInvoice p = openProforma();

        // Row 0 of the sale tab is the two-coin line, whose weight is 2 x 8.133 = 16.266 as
        // coinLine computes it.
        View row = row(grid(p, 0), 0);
        assertEquals("200,000,000", text(row, R.id.tvGheymatKol));
        assertEquals("16.266", text(row, R.id.tvWazn));
        // The buy and exchange lines go to their own tabs, one row each.
        assertEquals(1, grid(p, 1).getAdapter().getCount());
        assertEquals("45,000,000", text(row(grid(p, 1), 0), R.id.tvGheymatKol));
        assertEquals(1, grid(p, 2).getAdapter().getCount());

        // Total is sale less exchange and buy: 200,000,000 - (45,000,000 + 90,000,000) =
        // 65,000,000. The cash field starts at that total, so the remainder is 0 and the
        // description shows its zero-remainder text.
        assertEquals("200,000,000", text(p, R.id.tvSumSale));
        assertEquals("90,000,000", text(p, R.id.tvSumBuy));
        assertEquals("45,000,000", text(p, R.id.tvSumExchange));
        assertEquals("135,000,000", text(p, R.id.tvSumExchangeAndBuy));
        assertEquals("65,000,000", text(p, R.id.tvMablaghKol));
        assertEquals("65,000,000", text(p, R.id.edtCash));
        assertEquals("0", text(p, R.id.tvRemaining));
        assertEquals("تسویه", text(p, R.id.tvDescription));

        // a long press shows the coin's details
        GridView sale = grid(p, 0);
        // The listener is called directly with the row built by row(), as a long press would call
        // it.
        sale.getOnItemLongClickListener().onItemLongClick(sale, row, 0, 0);
        // The details dialog shows the line's coin count, 2.
        assertEquals("2", text(ShadowDialog.getLatestDialog(), R.id.tvDetailNumber));

        // a rotation: the fragment manager brings the pages back, each with its own items
        proforma.recreate();
        // Idling lets the restored fragments attach before their grids are read; the recreated
        // activity is a new object, so it is fetched again from the controller.
        Shop.idle();
        p = proforma.get();
        assertEquals("200,000,000", text(row(grid(p, 0), 0), R.id.tvGheymatKol));
        assertEquals("45,000,000", text(row(grid(p, 1), 0), R.id.tvGheymatKol));
        assertEquals(1, grid(p, 2).getAdapter().getCount());
    }

    @Test
    public void editingACoinLineChangesItsRowAndDeletingRemovesOne() {
        // Two sale lines, 2 coins at 100,000,000 and 1 coin at 95,000,000, so the starting total
        // is 295,000,000.
        coin(1, 2, 100_000_000);
        coin(1, 1, 95_000_000);
        ProformaInvoice p = openProforma();

        // The edit icon on the first row opens the coin edit dialog; typing 3 recomputes its total
        // to 3 x 100,000,000 while the dialog is still open.
        row(grid(p, 0), 0).findViewById(R.id.imgEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtNumber)).setText("3");
        assertEquals("300,000,000", text(edit, R.id.tvMablaghKol));
        // After saving, the row is rebuilt from the cart table: weight 3 x 8.133 = 24.399, and the
        // invoice total becomes 300,000,000 + 95,000,000 = 395,000,000.
        edit.findViewById(R.id.btnSaveEditSeke).performClick();
        Shop.idle();
        View row = row(grid(p, 0), 0);
        assertEquals("300,000,000", text(row, R.id.tvGheymatKol));
        assertEquals("24.399", text(row, R.id.tvWazn));
        assertEquals("395,000,000", text(p, R.id.tvMablaghKol));

        // Deleting asks for confirmation. Only after the yes button is the second line removed
        // from the cart table, and the total falls to 300,000,000.
        row(grid(p, 0), 1).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDelete).performClick();
        Shop.idle();
        assertEquals(1, grid(p, 0).getAdapter().getCount());
        assertEquals(1, DbManager.tempFactorItemsTable.getRecordes(null, null).getCount());
        assertEquals("300,000,000", text(p, R.id.tvMablaghKol));

        // Back with the cart emptied drops the cheques no factor took
        cheque(20_000_000);
        // This empties the cart. Pressing Back afterwards removes the unattached cheque, and
        // getRecordes then answers null rather than an empty cursor.
        row(grid(p, 0), 0).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDelete).performClick();
        p.onBackPressed();
        assertNull(DbManager.chequeTable.getRecordes(null, null));
    }

    @Test
    public void addingAChequeChangesPaidAndRemaining() {
        // A single sale line of 200,000,000. Typing 150,000,000 as cash leaves 50,000,000
        // remaining and switches the description to another text.
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        ((EditText) p.findViewById(R.id.edtCash)).setText("150000000");
        assertEquals("150,000,000", text(p, R.id.tvMablaghPardakhti));
        assertEquals("50,000,000", text(p, R.id.tvRemaining));
        assertEquals("بدهکار", text(p, R.id.tvDescription));

        // The cheque list dialog opens first and its add button opens a second dialog on top, so
        // getLatestDialog is read again after each click.
        p.findViewById(R.id.btnAddChequeFactor).performClick();
        Dialog cheques = ShadowDialog.getLatestDialog();
        cheques.findViewById(R.id.btnAddCheque).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The date is typed as eight digits; the stored value has the slashes inserted.
        type(add, R.id.edtDateCheque, "14030220");
        type(add, R.id.edtMablaghCheque, "30000000");
        type(add, R.id.edtAccountOwner, "Ali Karimi");
        type(add, R.id.edtBank, "Melli");
        type(add, R.id.edtSerial, "123456");
        add.findViewById(R.id.btnSaveCheque).performClick();
        Shop.idle();

        // The new cheque has a null FactorId and belongs to no factor until one is saved.
        Cursor cheque = DbManager.chequeTable.getRecordes(null, null);
        cheque.moveToFirst();
        assertEquals("1403/02/20", cheque.getString(cheque.getColumnIndex("DateCheque")));
        assertTrue(cheque.isNull(cheque.getColumnIndex("FactorId")));
        // With a 30,000,000 cheque, the cash field drops to 200,000,000 - 30,000,000 =
        // 170,000,000, which keeps paid at 200,000,000 and remaining at 0.
        assertEquals("30,000,000", text(p, R.id.tvCheque));
        assertEquals("170,000,000", text(p, R.id.edtCash));
        assertEquals("200,000,000", text(p, R.id.tvMablaghPardakhti));
        assertEquals("0", text(p, R.id.tvRemaining));
        // listed under the header row; a tap on it deletes it
        RecyclerView list = cheques.findViewById(R.id.recyclerViewCheque);
        // The adapter holds a header row plus the one cheque, so the cheque sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out by hand so that
        // findViewHolderForAdapterPosition has bound holders to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearItem).performClick();
        // Confirming the delete removes the cheque and gives its 30,000,000 back to the cash
        // field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDelete).performClick();
        assertNull(DbManager.chequeTable.getRecordes(null, null));
        assertEquals("0", text(p, R.id.tvCheque));
        assertEquals("200,000,000", text(p, R.id.edtCash));
    }

    @Test
    public void buyerAddedInTheSearchIsTheFactorsBuyer() throws Exception {
        coin(1, 1, 100_000_000);
        ProformaInvoice p = openProforma();
        // Typing a family name with no match in the customer search shows the add-buyer form with
        // that family name already filled in.
        p.findViewById(R.id.tvSearchCustomer).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        type(search, R.id.edit_text, "Karimi");
        // Polls, for up to five seconds, until the add-buyer form is visible.
        waitFor(() -> search.findViewById(R.id.linearAddBuyer).getVisibility() == View.VISIBLE);
        assertEquals("Karimi", text(search, R.id.edtFamilyName));
        type(search, R.id.edtName, "Ali");
        type(search, R.id.edtPhone, "0912");
        // After the new buyer is saved, the list is polled until it holds that one buyer. Clicking
        // it sets the proforma's name field and the search label to name, family name and phone.
        search.findViewById(R.id.btnSaveNewBuyer).performClick();
        ListView list = search.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("Ali", text(p, R.id.tvName));
        assertEquals("Ali Karimi 0912", text(p, R.id.tvSearchCustomer));

        // The saved factor's CustomerId must equal the Id the customer table gave the new buyer.
        assertTrue(saveBehindTheGate(p));
        Cursor factor = factor();
        Cursor customer = DbManager.customerTable.getRecordes("FamilyName='Karimi'", null);
        customer.moveToFirst();
        assertEquals(customer.getLong(customer.getColumnIndex("Id")), factor.getLong(factor.getColumnIndex("CustomerId")));
    }

    @Test
    public void savingWritesTheFactorLinksTheChequesAndEmptiesTheCart() throws Exception {
        // Sale 200,000,000 and buy 90,000,000, plus one unattached cheque of 20,000,000 added
        // after opening.
        coin(1, 2, 100_000_000);
        coin(3, 1, 90_000_000);
        ProformaInvoice p = openProforma();
        cheque(20_000_000);
        // The visible save button shows the call-company toast and writes no factor, so the save
        // itself goes through saveBehindTheGate.
        p.findViewById(R.id.btnSaveFactor).performClick();
        assertEquals(p.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        assertNull(DbManager.factorTable.getRecordes(null, null));

        assertTrue(saveBehindTheGate(p));
        Cursor factor = factor();
        long id = factor.getLong(factor.getColumnIndex("Id"));
        // The first factor takes number 1 and the two tax ids after the stored LastIdTax, 1001 and
        // 1002. The settings then hold the next factor number, 2, and the last tax id used, 1002.
        assertEquals(1, factor.getLong(factor.getColumnIndex("ShomarehFactor")));
        assertEquals(1001, factor.getLong(factor.getColumnIndex("IdMain")));
        assertEquals(1002, factor.getLong(factor.getColumnIndex("IdCancellation")));
        assertEquals("1403/01/15", factor.getString(factor.getColumnIndex("DateFactor")));
        // MablaghKol is sale less buy, 200,000,000 - 90,000,000 = 110,000,000. GheymatYekGeram
        // matches the 50,000,000 pure value that line() gives every item.
        assertEquals(110_000_000, factor.getLong(factor.getColumnIndex("MablaghKol")));
        assertEquals(50_000_000, factor.getLong(factor.getColumnIndex("GheymatYekGeram")));
        // The Cheque column reads 1 with the one cheque on file. With no buyer chosen, CustomerId
        // is -1.
        assertEquals(1, factor.getLong(factor.getColumnIndex("Cheque")));
        assertEquals(-1, factor.getLong(factor.getColumnIndex("CustomerId")));
        // Both cart lines become items of the factor, the cheque takes the factor's Id, and the
        // cart table is left empty.
        assertEquals(2, DbManager.factorItemsTable.getItemsSpecificFactor(id).size());
        Cursor cheque = DbManager.chequeTable.getRecordes(null, null);
        cheque.moveToFirst();
        assertEquals(id, cheque.getLong(cheque.getColumnIndex("FactorId")));
        assertNull(DbManager.tempFactorItemsTable.getRecordes(null, null));
        assertEquals("2", Shop.setting("EndShomarehFactor"));
        assertEquals("1002", Shop.setting("LastIdTax"));
    }

    @Test
    public void payingOnAnotherCardReaderSavesTheFactorAndItsSplit() {
        // No POS device is set up here, so the cash dialog preselects the other-card-reader option
        // and fills the card reader field with the full 200,000,000.
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        p.findViewById(R.id.btnAddCashFactor).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) cash.findViewById(R.id.otherCardReaderRb)).isChecked());
        assertEquals("200,000,000", text(cash, R.id.edtCardReader));
        // Card reader 150,000,000 + card-to-card 30,000,000 + money 20,000,000 = 200,000,000, so
        // remaining reads 0.
        type(cash, R.id.edtCardReader, "150000000");
        type(cash, R.id.edtCardByCard, "30000000");
        type(cash, R.id.edtMoney, "20000000");
        assertEquals("0", text(cash, R.id.tvRemaining));
        // Saving the cash info writes the factor at once, with each part in its own column and
        // their sum in both Cash and MablaghPardakhti.
        cash.findViewById(R.id.saveCashInfo).performClick();

        Cursor factor = factor();
        assertEquals(150_000_000, factor.getLong(factor.getColumnIndex("CardReader")));
        assertEquals(30_000_000, factor.getLong(factor.getColumnIndex("CardByCard")));
        assertEquals(20_000_000, factor.getLong(factor.getColumnIndex("Money")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("Cash")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("MablaghPardakhti")));
        // After the dialog closes, the proforma's cash field shows the same 200,000,000 and the
        // cash button stays disabled.
        cash.findViewById(R.id.btnClose).performClick();
        assertEquals("200,000,000", text(p, R.id.edtCash));
        assertTrue(!p.findViewById(R.id.btnAddCashFactor).isEnabled());
        // a saved factor takes no more edits
        row(grid(p, 0), 0).findViewById(R.id.imgEdit).performClick();
        // The edit icon answers with a refusal toast instead of opening the edit dialog.
        assertEquals("امکان ایجاد تغییرات در فاکتور ثبت شده وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewWritesThePdfOfTheSavedFactor() throws Exception {
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        // The preview button is gated like save and writes no factor.
        p.findViewById(R.id.btnPreviewFactor).performClick();
        assertEquals(p.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        assertNull(DbManager.factorTable.getRecordes(null, null));

        // without all-files access it asks for it and writes nothing
        allFilesAccess(false);
        // previewFactor is called reflectively to get past the gate. With the storage app-op
        // ignored, it starts the settings screen for all-files access and saves nothing.
        call(p, "previewFactor");
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(p).getNextStartedActivity().getAction());
        assertNull(DbManager.factorTable.getRecordes(null, null));

        // With access granted, the factor is saved and a PDF is written to the app's external
        // files folder.
        allFilesAccess(true);
        call(p, "previewFactor");
        File folder = p.getExternalFilesDir(null);
        // Polls, for up to five seconds, until exactly one PDF is in the folder.
        waitFor(() -> pdfs(folder).length == 1);
        File pdf = pdfs(folder)[0];
        // The file name starts with factor_1_, where 1 is the saved factor's number, and its first
        // four bytes are the PDF signature.
        assertTrue(pdf.getName(), pdf.getName().startsWith("factor_1_"));
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").substring(0, 4));
        assertEquals(1, factor().getLong(factor().getColumnIndex("ShomarehFactor")));
        // The written PDF is then opened with a view intent of type application/pdf.
        Intent open = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void printHandsTheSavedFactorsPdfToThePrinter() throws Exception {
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        // Print is gated the same way; printFactor is then called reflectively with access
        // granted.
        p.findViewById(R.id.btnPrintFactor).performClick();
        assertEquals(p.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());

        allFilesAccess(true);
        call(p, "printFactor");
        File folder = p.getExternalFilesDir(null);
        waitFor(() -> pdfs(folder).length == 1);
        // Printing saves the factor too, as number 1.
        assertEquals(1, factor().getLong(factor().getColumnIndex("ShomarehFactor")));

        // what the print framework asks of the print adapter handed to PrintManager.print
        File printer = new File(folder, "printer.out");
        // A one-element array lets the anonymous callback hand back the page ranges it receives.
        PageRange[][] written = new PageRange[1][];
        // (the adapter closes the descriptor's stream itself)
        ParcelFileDescriptor out = ParcelFileDescriptor.open(printer,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        // pda is the print adapter the activity keeps. onWrite is called as the print framework
        // would call it, with all pages and a fresh cancellation signal.
        p.pda.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        // The callback must report all pages, and the bytes written to the descriptor must equal
        // the saved PDF byte for byte.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(pdfs(folder)[0].toPath()), Files.readAllBytes(printer.toPath()));
    }

    @Test
    public void terminalsAnswerSavesTheFactorAndItsSplit() {
        // posDevice is set up before the cart, so the cash dialog sees a POS device and preselects
        // this card reader.
        PosTerminal terminal = posDevice();
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        p.findViewById(R.id.btnAddCashFactor).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) cash.findViewById(R.id.thisCardReaderRb)).isChecked());
        // Card reader 180,000,000 plus money 20,000,000 covers the 200,000,000 total. Saving
        // starts the terminal transaction rather than writing the factor.
        type(cash, R.id.edtCardReader, "180000000");
        type(cash, R.id.edtMoney, "20000000");
        cash.findViewById(R.id.saveCashInfo).performClick();
        Shop.idle();

        // Once the terminal returns OK, the amount it approved is 1,800,000,000, ten times the
        // card-reader figure. Only then is the factor written and the cart emptied.
        terminalAnswers(p, Activity.RESULT_OK);
        assertEquals("1800000000", terminal.approved.get(0));
        assertTrue(text(cash, R.id.tvResultPay), text(cash, R.id.tvResultPay).contains("پرداخت با موفقیت انجام شد"));
        Cursor factor = factor();
        assertEquals(180_000_000, factor.getLong(factor.getColumnIndex("CardReader")));
        assertEquals(20_000_000, factor.getLong(factor.getColumnIndex("Money")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("Cash")));
        assertNull(DbManager.tempFactorItemsTable.getRecordes(null, null));
    }

    @Test
    public void aPaymentApprovedByCreditSavesTheFactor() {
        posDevice();
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        p.findViewById(R.id.btnAddCashFactor).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        type(cash, R.id.edtCardReader, "180000000");
        type(cash, R.id.edtMoney, "20000000");
        cash.findViewById(R.id.saveCashInfo).performClick();
        Shop.idle();

        // the customer paid by credit: the terminal's screen says so in its result
        int requestCode = shadowOf(p).getLastIntentSenderRequest().requestCode;
        // These are the same steps as terminalAnswers, done inline so the credit extra can be set
        // to true before the intent is delivered. The result still counts as a success and saves
        // the same split.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen.putExtra("is_payment_by_credit", true);
        shadowOf(p).callOnActivityResult(requestCode, Activity.RESULT_OK, screen);
        Shop.idle();
        assertTrue(text(cash, R.id.tvResultPay), text(cash, R.id.tvResultPay).contains("پرداخت با موفقیت انجام شد"));
        Cursor factor = factor();
        assertEquals(180_000_000, factor.getLong(factor.getColumnIndex("CardReader")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("Cash")));
    }

    @Test
    public void terminalsAnswerOnAnEditedFactorIsStoredInItsRow() throws Exception {
        posDevice();
        coin(1, 1, 100_000_000);
        // A one-coin factor of 100,000,000 is saved past the gate first.
        assertTrue(saveBehindTheGate(openProforma()));
        // edited to two coins, the second paid on this card reader
        TempFactorItem line = coinLine(1, 2, 100_000_000);
        // The two-coin line carries that factor's Id and goes in through insertForEdit, so the
        // proforma opens as an edit of the saved factor.
        line.setFactorId(factor().getLong(factor().getColumnIndex("Id")));
        DbManager.tempFactorItemsTable.insertForEdit(line);
        ProformaInvoice p = openProforma();
        p.findViewById(R.id.btnAddCashFactor).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        // Only 100,000,000 is typed for the card reader.
        type(cash, R.id.edtCardReader, "100000000");
        cash.findViewById(R.id.saveCashInfo).performClick();
        Shop.idle();

        terminalAnswers(p, Activity.RESULT_OK);
        Cursor factor = factor();
        // The terminal's OK updates the existing row, so there is still one factor. Its card
        // reader, cash and paid columns all stand at the edited total of 200,000,000.
        assertEquals(1, factor.getCount());
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("CardReader")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("Cash")));
        assertEquals(200_000_000, factor.getLong(factor.getColumnIndex("MablaghPardakhti")));
    }

    @Test
    public void aCancelledRefusedOrUnreachablePaymentSavesNothing() {
        PosTerminal terminal = posDevice();
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        p.findViewById(R.id.btnAddCashFactor).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        // Saving with the dialog's default amounts starts a transaction. The cancelled result
        // brings back no intent, and no factor is written.
        cash.findViewById(R.id.saveCashInfo).performClick();
        Shop.idle();
        terminalAnswers(p, Activity.RESULT_CANCELED);
        assertNull(DbManager.factorTable.getRecordes(null, null));

        // nothing left to pay on the card: the terminal refuses the amount 0
        type(cash, R.id.edtCardReader, "0");
        // With 0 on the card reader, the terminal's OK carries a failure result. The approval
        // count stays at one, the result text shows the failure message, no factor is saved and
        // the cart line stays.
        cash.findViewById(R.id.saveCashInfo).performClick();
        Shop.idle();
        terminalAnswers(p, Activity.RESULT_OK);
        assertEquals(1, terminal.approved.size());
        assertTrue(text(cash, R.id.tvResultPay), text(cash, R.id.tvResultPay).contains("Canceled OR PosService Internal Failure"));
        assertNull(DbManager.factorTable.getRecordes(null, null));
        assertEquals(1, DbManager.tempFactorItemsTable.getRecordes(null, null).getCount());

        // a device without the terminal's app: nothing to bind
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.cyvirel.smartpos.coreservice.ApplicationService");
        // With the terminal's service action declared unbindable, binding fails, a toast reports
        // it and nothing is saved.
        cash.findViewById(R.id.saveCashInfo).performClick();
        assertEquals("Fail to connect to PosService", ShadowToast.getTextOfLatestToast());
        assertNull(DbManager.factorTable.getRecordes(null, null));
    }

    @Test
    public void posPrintSavesTheFactorAndPrintsItOnTheTerminal() {
        PosTerminal terminal = posDevice();
        coin(1, 2, 100_000_000);
        ProformaInvoice p = openProforma();
        // The POS print button saves the factor, sends one bitmap 650 pixels wide to the
        // terminal's printer and then toasts success.
        p.findViewById(R.id.btnPrintPos).performClick();
        Shop.idle();
        assertEquals(1, factor().getCount());
        assertEquals(1, terminal.printed.size());
        assertEquals(650, terminal.printed.get(0).getWidth());
        assertEquals("پرینت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseScreenShowsTheMerchantAndPaysWithAnIbanSplit() {
        PosTerminal terminal = posDevice();
        // PurchaseActivity is built directly. Once idle, it shows the bound terminal's merchant
        // name and its merchant code formatted into the merchant_code string.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        Shop.idle();
        assertEquals("Example Gold", text(purchase, R.id.tvMerchantName));
        assertEquals(purchase.getString(R.string.merchant_code, "88776655"), text(purchase, R.id.tvMerchantCode));

        // An amount of 1,000,000 is split between two IBANs, 600,000 and 400,000.
        type(purchase, R.id.edtAmount, "1000000");
        type(purchase, R.id.edtIban1, "IR010000000000000000000001");
        type(purchase, R.id.edtIbanAmount1, "600000");
        type(purchase, R.id.edtIban2, "IR020000000000000000000002");
        type(purchase, R.id.edtIbanAmount2, "400000");
        purchase.findViewById(R.id.btnPay).performClick();
        Shop.idle();
        terminalAnswers(purchase, Activity.RESULT_OK);
        // The approved request reads the amount, a space, the IBAN:amount pairs joined by commas,
        // then a hash and the first IBAN.
        assertEquals("1000000 IR010000000000000000000001:600000,IR020000000000000000000002:400000"
                + "#IR010000000000000000000001", terminal.approved.get(0));
        // The result text carries the reference number and the message the terminal returned.
        String result = text(purchase, R.id.tvResult);
        assertTrue(result, result.contains("شماره مرجع : 000000000001"));
        assertTrue(result, result.contains("پیام :  Approved"));
    }

    // ---------------------------------------------------------------- the rules

    /** Two sale lines less a buy and an exchange: a factor of -852 that the shop owes the customer. */
    private ProformaInvoice openSaleLessBuyAndExchange() {
        // 1000 a gram, 2 g, ojrat 10 %, profit 7 %, tax 9 %: tax (200 + 154) * 9 % = 31.86, cut to 31
        sale(50_000_000, 1000, 2, 10, 7, 9, 2574, 5, 3);
        // The second sale line is the same as the first but with pure 52,000,000 and no rebates.
        // The buy line is 1 g at 6,000.
        sale(52_000_000, 1000, 2, 10, 7, 9, 2574, 0, 0);
        other(3, 1f, 6000);
        return openProforma();
    }

    @Test
    public void totalIsSaleLessBuyAndExchangeWithTaxOnOjratAndProfit() {
        ProformaInvoice p = openSaleLessBuyAndExchange();
        // the price per gram offered: the sale lines' gram-18 prices, the last one chosen
        assertEquals("52,000,000", text(p, R.id.powerSpinnerGheymatHarGeram));
        // Tax is 31 per sale line, 62 in all, and the rebates come from the first line, 5 + 3 = 8.
        // The total is 2,574 + 2,574 - 6,000 = -852.
        assertEquals("62", text(p, R.id.tvSumTax));
        assertEquals("8", text(p, R.id.tvSumRebate));
        assertEquals("-852", text(p, R.id.tvMablaghKol));
        ((EditText) p.findViewById(R.id.edtCash)).setText("0");
        // With cash 0, the remainder is the whole -852 and the description switches to another
        // text.
        assertEquals("-852", text(p, R.id.tvRemaining));
        assertEquals("بستانکار", text(p, R.id.tvDescription));
    }

    @Test
    public void aFactorOwingTheCustomerKeepsTheMinusOfItsCash() throws Exception {
        // The cash field starts at the negative total, so remaining is 0. Saving keeps -852 in
        // both Cash and MablaghKol.
        ProformaInvoice p = openSaleLessBuyAndExchange();
        assertEquals("-852", text(p, R.id.edtCash));
        assertEquals("0", text(p, R.id.tvRemaining));

        assertTrue(saveBehindTheGate(p));
        Cursor factor = factor();
        assertEquals(-852, factor.getLong(factor.getColumnIndex("Cash")));
        assertEquals(-852, factor.getLong(factor.getColumnIndex("MablaghKol")));
    }

    @Test
    public void savingAnUneditedLineKeepsItsThreeDecimalWeight() {
        // Registers a kala type with Id 1, the kala id that line() gives sale lines, before the
        // sale line goes in.
        main.insertKalaTypes("#ZarbahA#KalaTypes#Type=Id:1,Title:انگشتر");
        sale(50_000_000, 1000, 2.345f, 10, 7, 9, 3018, 0, 0);
        other(2, 4.126f, 10_000_000);
        ProformaInvoice p = openProforma();

        // Each edit dialog is saved unchanged, and its row must still show all three decimals.
        row(grid(p, 1), 0).findViewById(R.id.imgEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveEdit).performClick();
        Shop.idle();
        assertEquals("4.126", text(row(grid(p, 1), 0), R.id.tvWazn));

        row(grid(p, 0), 0).findViewById(R.id.imgEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveEdit).performClick();
        Shop.idle();
        assertEquals("2.345", text(row(grid(p, 0), 0), R.id.tvWazn));

        // Ordered by Type, the sale line (1) comes before the exchange line (2). Both stored
        // weights keep their three decimals within 0.0001.
        Cursor lines = DbManager.tempFactorItemsTable.getRecordes(null, "Type");
        lines.moveToFirst();
        assertEquals(2.345, lines.getDouble(lines.getColumnIndex("Wazn")), 0.0001);
        lines.moveToNext();
        assertEquals(4.126, lines.getDouble(lines.getColumnIndex("Wazn")), 0.0001);
    }

    @Test
    public void eachNewFactorTakesTheNextNumberAndTwoTaxIds() throws Exception {
        // LastIdTax is set to 40, and two factors are then saved one after the other.
        Shop.setting("LastIdTax", "40");
        coin(1, 1, 100_000_000);
        assertTrue(saveBehindTheGate(openProforma()));
        coin(1, 1, 95_000_000);
        assertTrue(saveBehindTheGate(openProforma()));

        Cursor factors = DbManager.factorTable.getRecordes(null, "Id");
        factors.moveToFirst();
        // Each factor takes the next number and the next two tax ids: 1 with 41 and 42, then 2
        // with 43 and 44. That leaves the counters at 3 and 44.
        assertEquals("1 41 42", numbers(factors));
        factors.moveToNext();
        assertEquals("2 43 44", numbers(factors));
        assertEquals("3", Shop.setting("EndShomarehFactor"));
        assertEquals("44", Shop.setting("LastIdTax"));
    }

    @Test
    public void anEditedFactorReplacesItsItemsAndKeepsItsNumbers() throws Exception {
        coin(1, 2, 100_000_000);
        coin(3, 1, 90_000_000);
        assertTrue(saveBehindTheGate(openProforma()));
        Cursor saved = factor();
        long id = saved.getLong(saved.getColumnIndex("Id"));

        // the saved factor back in the cart for editing, one coin sold
        TempFactorItem line = coinLine(1, 1, 100_000_000);
        // The edit line, one coin of 100,000,000 tied to the saved factor's Id, is the only cart
        // line.
        line.setFactorId(id);
        DbManager.tempFactorItemsTable.insertForEdit(line);
        ProformaInvoice p = openProforma();
        // The date field shows the saved factor's date.
        assertEquals("1403/01/15", text(p, R.id.edtDateFactor));
        assertTrue(saveBehindTheGate(p));

        Cursor factor = factor();
        // Saving again updates the same row and keeps its numbers 1, 1001 and 1002. Its items are
        // replaced by the single edited line, and both counters stay where the first save put
        // them.
        assertEquals(1, factor.getCount());
        assertEquals("1 1001 1002", numbers(factor));
        assertEquals(100_000_000, factor.getLong(factor.getColumnIndex("MablaghKol")));
        assertEquals(1, DbManager.factorItemsTable.getItemsSpecificFactor(id).size());
        assertNull(DbManager.tempFactorItemsTable.getRecordes(null, null));
        assertEquals("2", Shop.setting("EndShomarehFactor"));
        assertEquals("1002", Shop.setting("LastIdTax"));
    }

    // ---------------------------------------------------------------- helpers

    /** A coin line as the coin tab's save button puts it in the cart (type 1 sale, 3 buy). */
    private static void coin(long type, long count, long unitPrice) {
        // Writes through the temp factor items table as a cart line; nothing shows until a
        // proforma is opened.
        DbManager.tempFactorItemsTable.Insert(coinLine(type, count, unitPrice));
    }

    private static TempFactorItem coinLine(long type, long count, long unitPrice) {
        // Kala Id 11, weight count x 8.133 g, total count x unit price, and fineness 900 instead
        // of line()'s 750. For example, count 2 at 100,000,000 gives 16.266 g and 200,000,000.
        TempFactorItem item = line(type, 11, count * 8.133f, unitPrice, count * unitPrice, 0, 0, 0);
        item.setNumber(count);
        item.setNameItem("سکه امامی");
        item.setAyar("900");
        return item;
    }

    /** A line of the sale tab (priority-1 rows). */
    private static void sale(long pure, long perGram, float wazn, double ojrat, double profit, double tax, long mablagh,
                             long rebate, long profitRebate) {
        // Kala Id 1 and type 1. mablagh is taken as given and is not computed from the other
        // figures.
        TempFactorItem item = line(1, 1, wazn, perGram, mablagh, ojrat, profit, tax);
        item.setPure(pure);
        item.setRebate(rebate);
        item.setProfitRebate(profitRebate);
        DbManager.tempFactorItemsTable.Insert(item);
    }

    /** A line of the exchange (2) or buy (3) tab: total = weight x row price. */
    private static void other(long type, float wazn, long perGram) {
        // The total is weight times price, and the long cast drops any fraction: 4.5 g x
        // 10,000,000 = 45,000,000.
        DbManager.tempFactorItemsTable.Insert(line(type, 1, wazn, perGram, (long) (wazn * perGram), 0, 0, 0));
    }

    private static TempFactorItem line(long type, long kalaId, float wazn, long unitPrice, long mablagh,
                                       double ojrat, double profit, double tax) {
        // Base for every cart line: the given type, kala id, weight, prices and rates, fineness
        // 750, pure 50,000,000 and a fixed time. Callers override what they need.
        TempFactorItem item = new TempFactorItem();
        KalaTypes kala = new KalaTypes();
        kala.setIdKala(kalaId);
        item.setKalaTypes(kala);
        item.setType(type);
        item.setWazn(wazn);
        item.setOjrat(ojrat);
        item.setSod(profit);
        item.setMaliat(tax);
        item.setAyar("750");
        item.setPure(50_000_000);
        item.setGheymatYekGeram(unitPrice);
        item.setMablagh(mablagh);
        item.setNameItem("");
        // The date comes from DateInApp, so lines built after setup carry the date it set.
        item.setDateItemFactor(DateInApp.getCurrentDate());
        item.setTimeItemFactor("10:30");
        return item;
    }

    /**
     * The main screen's save-factor button refuses without the NodeFactor licence; the proforma is
     * then started as that button starts it when the licence is on.
     */
    private ProformaInvoice openProforma() {
        // The button must refuse with the call-company toast and start no activity. The proforma
        // is then built for the same target, and its controller is kept in the proforma field.
        main.findViewById(R.id.btnSaveFactor).performClick();
        assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        proforma = Robolectric.buildActivity(ProformaInvoice.class,
                new Intent(main, ProformaInvoice.class)).setup();
        // Idling lets the pager's fragments and their grids load before the test reads them.
        Shop.idle();
        return proforma.get();
    }

    /** What the proforma's save button runs once its NodeFactor check passed. */
    private static boolean saveBehindTheGate(ProformaInvoice p) throws Exception {
        // saveFactor is private and takes no arguments; the tests expect its Boolean result to be
        // true.
        return (Boolean) call(p, "saveFactor");
    }

    /** The shared storage volume, and the all-files access the user grants on the settings screen. */
    private static void allFilesAccess(boolean granted) {
        // Registers the external storage directory with the shadow environment. It then sets the
        // manage-external-storage app-op for this app's uid and package: allowed when granted,
        // ignored otherwise.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static Object call(Object target, String name) throws Exception {
        // getDeclaredMethod finds only methods declared on the target's own runtime class, by name
        // and with no parameters. setAccessible lets a private one be invoked, and invoke wraps
        // anything it throws.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /** A POS device (serial "..ps..") with the terminal's service bound in place of its app. */
    private static PosTerminal posDevice() {
        // The PosTerminal takes the merchant name, code and card number that the purchase test
        // later reads back.
        Shop.setting("ImeiDevice", "6611ps123456789");
        Application app = RuntimeEnvironment.getApplication();
        PosTerminal terminal = new PosTerminal(app, 2016, "Example Gold", "88776655", "6037991234567890");
        // Binding to the terminal's component returns this PosTerminal, so the app talks to it in
        // place of an installed app.
        shadowOf(app).setComponentNameAndServiceForBindService(PosTerminal.COMPONENT, terminal);
        return terminal;
    }

    /**
     * The terminal's payment screen, started by the PendingIntent the service answered with,
     * returns its Intent to the activity (or, cancelled, nothing).
     */
    private static void terminalAnswers(Activity activity, int resultCode) {
        // Takes the request code of the last IntentSender the activity started. The terminal's
        // screen is read from the application's started activities and must carry the transaction
        // action.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PosTerminal.ACTION_TRANSACTION, screen.getAction());
        // An OK result returns the screen's own intent as data, while a cancelled one returns
        // null. Idling afterwards lets the activity finish its database work.
        shadowOf(activity).callOnActivityResult(requestCode, resultCode,
                resultCode == Activity.RESULT_OK ? screen : null);
        Shop.idle();
    }

    /** A cheque as the cheque dialog's save button stores it, taken by no factor yet. */
    private static void cheque(long amount) {
        // Stored with no factor Id and a fixed date, owner, bank and serial; only the amount
        // varies.
        ChequeModel cheque = new ChequeModel();
        cheque.setDateCheque("1403/02/20");
        cheque.setMablagh(amount);
        cheque.setAccountOwner("Ali");
        cheque.setBank("Melli");
        cheque.setSerial("1");
        DbManager.chequeTable.insert(cheque);
    }

    private static Cursor factor() {
        // getRecordes answers null when no row matches, which the assertNull checks rely on. Here
        // the cursor is used without a null check, so factor() is called only after a factor
        // exists, and it returns already on the first row.
        Cursor c = DbManager.factorTable.getRecordes(null, null);
        c.moveToFirst();
        return c;
    }

    private static String numbers(Cursor factor) {
        // Joins the factor number and its two tax ids with spaces, such as "1 1001 1002", from the
        // cursor's current row.
        return factor.getLong(factor.getColumnIndex("ShomarehFactor")) + " "
                + factor.getLong(factor.getColumnIndex("IdMain")) + " "
                + factor.getLong(factor.getColumnIndex("IdCancellation"));
    }

    /** The grid of a tab (0 sale, 1 exchange, 2 buy), the tab selected as the user taps it. */
    private static GridView grid(ProformaInvoice p, int tab) {
        // Selects the tab as a tap would. It then measures the pager at exactly 1200 by 600 and
        // lays it out, so that its pages are created and shown.
        TabLayout tabs = p.findViewById(R.id.tabLayoutProformaInvoice);
        tabs.getTabAt(tab).select();
        Shop.idle();
        View pager = p.findViewById(R.id.viewPager2ProformaInvoice);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1200, 600);
        Shop.idle();
        // Only a resumed fragment whose view is shown counts. The sale tab uses the sale grid id;
        // the other tabs share a grid id and must match on typeTransaction = tab + 1, so tab 1
        // finds type 2 and tab 2 finds type 3.
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().isShown()) {
                View g = f.getView().findViewById(tab == 0 ? R.id.gridViewProformaInvoice : R.id.gridViewOtherProformaInvoice);
                if (g != null && (tab == 0 || ((FragmentOtherProformaInvoice) f).typeTransaction == tab + 1)) {
                    return (GridView) g;
                }
            }
        }
        // If no fragment matches, the test fails with the tab number.
        throw new AssertionError("no grid on tab " + tab);
    }

    private static View row(GridView grid, int position) {
        // Passing null as the convert view makes the adapter build a fresh row for that position,
        // whatever the grid has on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static File[] pdfs(File folder) {
        // listFiles returns null when the folder cannot be listed, and an empty array is returned
        // instead so callers can check the length.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        return files == null ? new File[0] : files;
    }

    /**
     * Setting the text fires the field's text watchers, as typing would.
     */
    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * The view, activity and dialog overloads read a TextView's text as a String, which covers
     * EditTexts too.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Delegates to Shop.waitFor with a 5000 ms limit.
        Shop.waitFor("condition", 5000, condition);
    }
}
