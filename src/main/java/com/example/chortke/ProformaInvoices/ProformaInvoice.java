/*
 * Composes, saves, prints and takes payment for a factor whose line items live in
 * DbManager.tempFactorItemsTable. Three tabs page to fragments built with 1, 2 and 3, and the
 * totals panel recomputes sums of type 1, 2 and 3 temp rows from the database whenever it
 * refreshes. Payment is split between the cash field and cheque rows that stay without a factor id
 * until saveFactor attaches them. A cash dialog can also record card and money amounts or start a
 * card purchase, whose result returns through onActivityResult. saveFactor inserts a new numbered
 * row or updates the edited one, copies the temp items across and sets isSaveToDb, so the print,
 * preview and POS paths reuse the stored row; printing turns setInfoToPrint's view into a PDF on a
 * timer thread and feeds it to the system print service through pda.
 */
package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.RecyclerViewAdpterCheque;
import com.example.chortke.RecyclerViewAdpterPdf;
import com.example.chortke.RecyclerViewAdpterPdfCustomer1;
import com.example.chortke.RecyclerViewAdpterPdfNew;
import com.example.chortke.ViewPagerAdapterFirst;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;
import com.example.chortke.Database.DbManager;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TimeApp;
import com.example.chortke.PosPrint;
import com.example.chortke.R;
import java.util.Locale;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.view.ViewGroup;
import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Model.Factor;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.LanguageNumbers;
import com.example.chortke.Model.Store;
import android.content.ContentValues;
import com.example.chortke.Database.ChequeTable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import saman.zamani.persiandate.PersianDate;
import android.content.Context;
import android.print.PrintManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import java.util.TimerTask;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.Filter;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.example.chortke.AsanPardakht.PurchaseClass;
import com.example.chortke.AsanPardakht.Classes.ResponseParser;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ProformaInvoice extends AppCompatActivity {
    // <editor-fold desc="Variables">

    private static final int STORAGE_PERMISSION_CODE = 23;

    // view
    // add cheque
    EditText edtDateFactor, edtTimeFactor, edtDateCheque, edtMablaghCheque, edtBank, edtAccountOwner;
    /**
     * Payment fields: edtCash is on the main screen, while edtMoney, edtCardByCard and
     * edtCardReader belong to the cash dialog and stay null until showDialogCash binds them.
     */
    EditText edtCash, edtMoney, edtSerial, edtCardByCard, edtCardReader;
    /**
     * tvMablaghKol holds the grouped total that saveFactor, showDialogCash and getMablaghKolValue
     * parse back; tvMablaghPardakhtiDialog belongs to the cash dialog and is read by
     * getMablaghPardakhtiDialog.
     */
    TextView tvSearchCustomer, tvMablaghPardakhtiDialog, tvMablaghKol, tvRemainingCheque;
    /**
     * tvCheque carries the cheque sum that several methods parse back from its text, so it must
     * always hold a grouped number written by refreshValueCheque; tvResultPay shows the outcome of
     * a save or card purchase inside the cash dialog.
     */
    TextView tvRemaining, tvDescription, tvMablaghPardakhti, tvCheque, tvResultPay, tvStatusSave;
    RecyclerView recyclerViewCheque;
    /**
     * dialogSearchCustomer is created once in onCreate and reused by createItemListCustomers and
     * refreshItemsCustomers; dialogAddCheques and dialogCash are replaced each time their dialog
     * opens, and later callbacks act on whichever instance is current.
     */
    Dialog dialogSearchCustomer, dialogAddCheques, dialogCash;
    /**
     * List and adapter of the customer search dialog; refreshItemsCustomers swaps in a new
     * adapter, so listeners must read the field each time rather than keep a reference.
     */
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Display strings "name family tel" kept parallel to arrayListCustomer: entry j describes
     * customer j, which lets an item click map a filtered row back to the customer list.
     */
    ArrayList<String> arrayListSearchCustomer = new ArrayList<>();
    /**
     * Distinct PURE values of type 1 temp rows, formatted with grouping; an empty list means the
     * factor has no price, and preview, print and save refuse to run in that case.
     */
    ArrayList<String> arrayListSpinner = new ArrayList<>();
    TabLayout tabLayoutProformaInvoice;
    ViewPager2 viewPager2ProformaInvoice;
    ViewPagerAdapterFirst viewPagerAdapterFirst;
    PowerSpinnerView powerSpinnerGheymatHarGeram;
    Button btnSaveCheque, btnClose, btnPreviewFactor, btnPrintFactor;
    //دکمه تعریف خریدار
    ImageButton btnAddCheque, btnAddBuyer, btnPay, btnPrintPos,
            btnAddCashFactor, btnAddChequeFactor, btnSaveFactor;
    /**
     * Total labels written by setValueCalculation; saveFactor and the dialogs parse amounts back
     * out of their text, so they must keep holding plain grouped numbers.
     */
    TextView tvFamilyName, tvName, tvCodeMeli, tvAddress, tvPhone,
            tvSumSale, tvSumBuy, tvSumRebate, tvSumTax, tvSumExchange,
            tvSumExchangeAndBuy;
    LinearLayout linearCloseDialog;
    LinearLayout linearDescRemain, linearSaveInfo;
    ArrayList<Customer> arrayListCustomer;
    /**
     * Adapters for the three printout layouts; setInfoToPrint creates a fresh one of the matching
     * kind on every printout.
     */
    RecyclerViewAdpterPdf recyclerViewAdpterPdf;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    RecyclerViewAdpterPdfNew recyclerViewAdpterPdfNew;
    LinearLayoutManager linearLayoutManager, linearLayoutManagerCheque;
    /**
     * Backing list of the cheque dialog; refreshRecyclerViewCheques clears and refills this same
     * list so recyclerViewAdpterCheque sees the change through notifyDataSetChanged.
     */
    ArrayList<ChequeModel> arrayListCheque;
    RecyclerViewAdpterCheque recyclerViewAdpterCheque;
    /**
     * index_spinner_gheymat_har_geram selects the arrayListSpinner entry that saveFactor stores as
     * the factor price; index_customer_selected is a position in arrayListCustomer set by the
     * search dialog.
     */
    int index_spinner_gheymat_har_geram = 0, index_customer_selected = 0;
    /**
     * newShomarehFactor is the number read from the ENDSHOMAREHFACTOR setting for a new factor and
     * is incremented and written back after insert. preShomarehFactor, -1 until saveFactor runs,
     * is the number used in PDF names and printouts. idFactor is the id the newly inserted row
     * received.
     */
    long newShomarehFactor = 0, preShomarehFactor = -1, rebateFactor = 0,
            idFactor = 0, jamKol = 0, gheymatHarGeramFactor, mablaghPardakhti = 0;
    /**
     * Only timeFactor is kept here, set by saveFactor from the time field and read by
     * prepareInformationPrint; saveFactor keeps the date in a local of the same name.
     */
    String dateFactor, timeFactor;
    /**
     * Set by disableAfterSave and exposed through isClicked.
     */
    boolean isClickedToBtn = false;
    /**
     * Once saveFactor has stored the factor this stays true, and the save button, print, preview,
     * POS and cash paths skip saving again and work on the stored row.
     */
    boolean isSaveToDb = false; //flag saveform in db
    Timer timer;
    int counterTimer;
    /**
     * Appended to the print job name in createPdfFactor.
     */
    int counter = 0;
    /**
     * Search field of the customer dialog; refreshItemsCustomers writes into it to trigger
     * filtering.
     */
    EditText editText;
    /**
     * Read from tempFactorItemsTable in onCreate; when true, saves update row idEditedFactor
     * instead of inserting, cheque totals include that factor's own cheques, and the cash dialog
     * shows stored amounts as hints.
     */
    boolean isEdit = false;//برای تشخیص حالت جدید و ویرایش
    /**
     * -1 until onCreate reads the id of the factor being edited from the temp table.
     */
    int idEditedFactor = -1;
    /**
     * Stored row of the edited factor, loaded in onCreate only in edit mode; saveFactor reads its
     * number and showDialogCash its card-reader, card-by-card and money amounts, so edit mode
     * expects it to be non-null.
     */
    FactorTableModel factorTableModelEdit = null;
    /**
     * Working amounts of the cash dialog. showDialogCash resets all of them to zero on every open,
     * and its text watchers keep sumPardakhti = sumCheques + cardByCardValue + cardReaderValue +
     * money and remaining = mablaghKol − sumPardakhti current.
     */
    long mablaghKol = 0, sumCheques = 0,
            cardReaderValue = 0, cardByCardValue = 0, money = 0,
            sumPardakhti = 0;
    TextView tvTitle;
    long remaining = 0;
    /**
     * "this" or "other" as chosen by the radio buttons; the save button re-reads the button state
     * before using it.
     */
    String cardReaderType;
    /**
     * Observer the PDF library needs for savePDFSharedStorage on Android 12 and later; it is
     * created and added to the lifecycle in onCreate.
     */
    PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

    // variables for create pdf
    String pathLastPdf;
    /**
     * Name factor_<number>_<yyMMdd>_<HHmmss> given to the generated PDF; pda.onLayout also uses it
     * as the print document name.
     */
    String namePdf;

    // </editor-fold>

    PrintDocumentAdapter pda = new PrintDocumentAdapter() {

        // Answers the print framework's layout request without measuring pages: the page count is
        // reported unknown, and content counts as changed only when the new attributes differ from
        // the old ones, so an unchanged layout does not force another write.
        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            try {
                // A cancelled layout has to be reported through onLayoutCancelled; the framework
                // waits for exactly one of the layout callbacks.
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                } else {
                    new PdfInfo();
                    PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(namePdf);

                    builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN)
                            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                            .build();

                    layoutResultCallback.onLayoutFinished(builder.build(), !printAttributes1.equals(printAttributes));
                }
            } catch (Exception e) {

                Log.d("test", "error onLayout:" + e.getMessage());
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "onLayout pda");
            }

        }

        // Supplies print content by copying the already generated PDF at pathLastPdf into the
        // descriptor the framework opens; nothing is rendered here, so the file must exist before
        // printing starts.
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
            InputStream input = null;
            OutputStream output = null;

            // copy the last generated pdf into the print output
            try {
                new PdfInfo();
                File file = new File(pathLastPdf);
                input = new FileInputStream(file);
                output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                // Copies in 16 KiB chunks and checks for cancellation after each read and before
                // writing it, so a cancel stops the copy without writing that chunk.
                byte[] buf = new byte[16384];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0) {
                    if (cancellationSignal.isCanceled()) {
                        break;
                    }
                    output.write(buf, 0, bytesRead);
                }

                // The flag is checked again after the loop because the loop also ends at end of
                // file; only a flag still set becomes onWriteCancelled, otherwise the whole file
                // is reported as ALL_PAGES.
                if (cancellationSignal.isCanceled()) {
                    Log.d("test", "onWrite called1");
                    writeResultCallback.onWriteCancelled();
                } else {
                    Log.d("test", "onWrite called2");
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "pda onWrite");
                Log.d("test", "error::" + e.getMessage());
                // Any exception, such as a missing file when pathLastPdf is empty, is reported to
                // the framework as a failed write carrying the exception message.
                writeResultCallback.onWriteFailed(e.getMessage());
            } finally {
                // Both streams are closed whether the copy finished, was cancelled or failed; a
                // close error is only logged and does not change the result already reported.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "pda onWrite");
                    e.printStackTrace();
                    Log.d("test", "errorrr::" + e.getMessage());
                }
            }
        }


    };
    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * AndroidX result API requires. requestForStoragePermissons launches the all-files settings
     * screen through it; the callback only logs the outcome, so the user has to press print or
     * preview again afterwards.
     */
    private ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    //here we will handle the result of our intent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        //Android version is 11(R) or above
                        if (Environment.isExternalStorageManager()) {
                            //Manage External Storage permission is granted
                            Log.d("test", "onActivityResult:manage external storage permission granted");
                        } else {
                            //Manage External Storage permission is denied...
                            Log.d("test", "onActivityResult:manage external storage permission denied");
                        }
                    }
                }
            }
    );


    /**
     * Builds the screen in a fixed order: bind views, read the edit flag, fill the price spinner,
     * set up tabs, compute cheques and totals, attach listeners, then prefill date, time, cash and
     * customer either from now or from the edited factor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proforma_invoice);

        //bind view
        initView();
        // New versus edit mode is decided from the temporary items table, not from anything passed
        // to the activity.
        isEdit = DbManager.tempFactorItemsTable.isEditForm();
        idEditedFactor = DbManager.tempFactorItemsTable.getFactorIdEditForm();

        dialogSearchCustomer = new Dialog(this);

        // Needs initView to have run, because it fills powerSpinnerGheymatHarGeram from the type 1
        // temp rows.
        setValueSpinnerGheymatHarGeram();

        // The adapter is sized for 3 pages and receives the fragments in tab order, so tab
        // positions 0, 1 and 2 show the fragments built with 1, 2 and 3.
        viewPagerAdapterFirst = new ViewPagerAdapterFirst(getSupportFragmentManager(), getLifecycle(), 3);

        tabLayoutProformaInvoice.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("فروش"));
        // Each fragment receives the number of its tab and this activity.
        FragmentSaleProformaInvoice fragmentSaleProformaInvoice = new FragmentSaleProformaInvoice(1, this);
        viewPagerAdapterFirst.addFragment(fragmentSaleProformaInvoice);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("تعویض"));
        FragmentOtherProformaInvoice fragmentOtherProformaInvoice = new FragmentOtherProformaInvoice(2, this);
        viewPagerAdapterFirst.addFragment(fragmentOtherProformaInvoice);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("خرید"));
        FragmentOtherProformaInvoice fragmentOtherProformaInvoice2 = new FragmentOtherProformaInvoice(3, this);
        viewPagerAdapterFirst.addFragment(fragmentOtherProformaInvoice2);
        viewPager2ProformaInvoice.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is turned off, so pages change only through the tab listener below.
        viewPager2ProformaInvoice.setUserInputEnabled(false);
        viewPager2ProformaInvoice.setAdapter(viewPagerAdapterFirst);

        // Tab selection is mirrored to the pager by position; reselecting a tab does nothing.
        tabLayoutProformaInvoice.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2ProformaInvoice.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // refreshValueCheque fills tvCheque first because setValueCalculation reads that text to
        // prefill the cash field as the total minus cheques.
        refreshValueCheque();
        setValueCalculation();

        btnAddBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCustomer();
            }
        });

        tvSearchCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createItemListCustomers();
            }
        });

        // Keeps the cash field grouped and refreshes the paid and remaining figures on every edit.
        // The listener is removed while the text is rewritten, otherwise setText would call
        // afterTextChanged again without end.
        edtCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // reformat the amount with thousands separators
                if (editable.length() != 0) {
                    String originalString = editable.toString();

                    // parseSignedAmount keeps a minus sign, so a negative cash amount survives
                    // reformatting; typing 1500000 becomes 1,500,000 in a locale that groups with
                    // commas.
                    long longval = parseSignedAmount(originalString);

                    edtCash.removeTextChangedListener(this);
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", longval));
                    edtCash.setSelection(edtCash.getText().length());
                    edtCash.addTextChangedListener(this);

                }
                Log.d("test", "edtcash:" + edtCash.getText().toString());
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));
                // Remaining comes from database totals, the cash field and stored cheques, not
                // from the labels, and its sign picks colour and label in
                // setBackgroundColorRemaining.
                long remainingPrice = calculateRemaining();
                Log.d("test", "remainingPrice" + remainingPrice);
                tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remainingPrice));
                setBackgroundColorRemaining(remainingPrice);
            }
        });

        btnAddChequeFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCheques();
            }
        });

        btnAddCashFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCash();
            }
        });

        // keeps the time field in the form HH:mm:ss while typing
        edtTimeFactor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("test", "beforeTextChanged:" + charSequence.toString() + "i:" + i + " i1:" + i1 + " i2:" + i2);
            }

            // Inserts separators while typing: when the text reaches 2 characters through one
            // character typed at position 1, or 5 through one typed at position 4, a colon is
            // appended, so typing 1 2 gives 12: and then 3 4 gives 12:34:. Deletions insert
            // nothing (i2 is 0), so backspacing over a colon does not bring it back.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("test", "onTextChanged:" + charSequence.toString() + "i:" + i + " i1:" + i1 + " i2:" + i2);
                if (charSequence.toString().length() == 2 && i == 1 && i2 == 1) {
                    edtTimeFactor.removeTextChangedListener(this);
                    edtTimeFactor.append(":");
                    edtTimeFactor.addTextChangedListener(this);
                }

                if (charSequence.toString().length() == 5 && i == 4 && i2 == 1) {
                    edtTimeFactor.removeTextChangedListener(this);
                    edtTimeFactor.append(":");
                    edtTimeFactor.addTextChangedListener(this);
                }
            }

            // Repairs the text by its length after each change; each rewrite removes the listener
            // first and puts the caret at the end. All checks test the string captured from
            // editable, so more than one rule may act on the same change.
            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("test", "afterTextChanged:" + editable.toString());
                int lengthString = editable.toString().length();

                // A lone colon is removed, leaving the field empty.
                if (lengthString == 1) {
                    String s = editable.toString();
                    String charIndex = String.valueOf(s.charAt(s.length() - 1));
                    if (charIndex.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

                // At length 3 the colon must be at position 2: colons at both positions 1 and 2
                // clear the field, otherwise a non-colon third character is replaced by a colon,
                // so 123 becomes 12:.
                if (lengthString == 3) {
                    String s = editable.toString();
                    String charIndex1 = String.valueOf(s.charAt(1));
                    String charIndex2 = String.valueOf(s.charAt(2));

                    if (charIndex1.equals(charIndex2) && charIndex1.equals(":") ) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = "";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);

                    }else if (!charIndex2.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        s = s + ":";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

                // Same rule for the second separator at position 5: colons at 4 and 5 are both
                // dropped, otherwise a non-colon is replaced, so 12:345 becomes 12:34:.
                if (lengthString == 6) {
                    String s = editable.toString();
                    String charIndex4 = String.valueOf(s.charAt(4));
                    String charIndex5 = String.valueOf(s.charAt(5));

                    if (charIndex4.equals(charIndex5) && charIndex4.equals(":") ) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 2);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);

                    } else if (!charIndex5.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        s = s + ":";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                // A full 8-character value in HH:mm:ss form may not end in a colon; a trailing one
                // is dropped.
                if (lengthString == 8) {
                    String s = editable.toString();
                    String charIndex = String.valueOf(s.charAt(s.length() - 1));
                    if (charIndex.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                //length 4: drop the last char when it repeats index 2
                if (editable.toString().length() == 4) {
                    String s = editable.toString();
                    String charIndex2 = String.valueOf(s.charAt(2));
                    String charIndex3 = String.valueOf(s.charAt(3));

                    // Position 2 is normally the colon, so this removes a second colon typed
                    // straight after it: 12:: becomes 12:.
                    if (charIndex2.equals(charIndex3)) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                //length 7: drop the last char when it repeats index 5
                if (editable.toString().length() == 7) {
                    String s = editable.toString();
                    String charIndex5 = String.valueOf(s.charAt(5));
                    String charIndex6 = String.valueOf(s.charAt(6));

                    // Likewise for the second separator: 12:34:: becomes 12:34:.
                    if (charIndex5.equals(charIndex6)) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

            }
        });

        // Needs at least one price entry and the print option; once the preview starts the form is
        // locked by disableAfterSave, and previewFactor saves the factor itself if it has not been
        // saved.
        btnPreviewFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrayListSpinner.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.noPriceForFactor, Toast.LENGTH_LONG).show();
                } else {
                    Options options = new Options();
                    if(options.isPrintEnable()){
                        previewFactor();
                        disableAfterSave();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same two guards as preview, checked in the other order, then printFactor and the lock.
        btnPrintFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Options options = new Options();
                if(options.isPrintEnable()){
                    if (arrayListSpinner.size() == 0) {
                        Toast.makeText(getApplicationContext(), "هیج قیمتی برای فاکتور وجود ندارد", Toast.LENGTH_LONG).show();
                    } else {
                        printFactor();
                        disableAfterSave();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Saving is gated by isNodeFactorEnable and a non-empty price list. When isSaveToDb is
        // already true a second press does nothing, and the status text and lock are applied only
        // when saveFactor returns true.
        btnSaveFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Options options = new Options();
                if(options.isNodeFactorEnable()){
                    if (arrayListSpinner.size() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.noPriceForFactor, Toast.LENGTH_LONG).show();
                    } else {
                    if (!isSaveToDb) {
                        boolean ress = saveFactor();
                        if(ress){
                            // The two branches differ only in the status text; both lock the form.
                            if(isEdit){
                                tvStatusSave.setText("فاکتور ویرایش شد");
                                tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                disableAfterSave();
                            }else{
                                tvStatusSave.setText(R.string.factorSave);
                                tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                disableAfterSave();
                            }
                        }
                    }
                }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPrintPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when DeviceInfo reports a POS device; elsewhere a toast is shown and
                // nothing is saved.
                DeviceInfo deviceInfo = new DeviceInfo();
                if(deviceInfo.isPosDevice()){
                    // If the factor is not saved yet, it is saved first and printed only if the
                    // save succeeds. If it is saved, it is printed without saving again. Either
                    // way the row is read back through DbManager by idFactor, or by
                    // idEditedFactor in edit mode.
                    if (!isSaveToDb) {
                        boolean resultSave = saveFactor();
                        if (resultSave) {
                            String s=getString(R.string.factorSave);
                            tvStatusSave.setText(s+" لطفا منتظر بمانید");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                            FactorTableModel factorTableModel = DbManager.factorTable.getFactorsById(isEdit ? idEditedFactor : idFactor);
                            PosPrint posPrint = new PosPrint();
                            posPrint.printByPos(factorTableModel, ProformaInvoice.this);
                        }
                    } else {
                        tvStatusSave.setText("لطفا منتظر بمانید");
                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                        FactorTableModel factorTableModel = DbManager.factorTable.getFactorsById(isEdit ? idEditedFactor : idFactor);
                        PosPrint posPrint = new PosPrint();
                        posPrint.printByPos(factorTableModel, ProformaInvoice.this);
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"این قابلیت تنها در دستگاه های پوز فعال می باشد.",Toast.LENGTH_LONG).show();
                }

            }
        });

        //xmltopdf
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver(ProformaInvoice.this);
        // Added in onCreate so the observer follows the activity lifecycle before any
        // savePDFSharedStorage call in createPdfFactor or previewFactor.
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);

        //factor empty
        isEdit = DbManager.tempFactorItemsTable.isEditForm();
        // A new factor starts with the current date and time; edit mode instead loads date, time,
        // cash and customer from the stored row.
        if (!isEdit) {
            edtDateFactor.setText(DateInApp.getCurrentDate());

            //time
            TimeApp timeApp = new TimeApp();
            edtTimeFactor.setText(timeApp.getCurrentTime());

        } else {
            //fill date and time and customer
            idEditedFactor = DbManager.tempFactorItemsTable.getFactorIdEditForm();
            // If the stored row cannot be found, nothing is prefilled and the screen stays in edit
            // mode with empty fields.
            factorTableModelEdit = DbManager.factorTable.getFactorsById(idEditedFactor);

            if (factorTableModelEdit != null) {
                new TimeApp();

                edtTimeFactor.setText(factorTableModelEdit.getTimeFactor());
                edtDateFactor.setText(factorTableModelEdit.getDateFactor());

                // Writing the cash text fires the edtCash watcher, which updates paid and
                // remaining; the lines below then set remaining again as total label minus paid
                // label.
                edtCash.setText(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCash()));

                //calculateremaining
                long nesAmount = getMablaghKolValue() - getMablaghPardakhtiValue();
                tvRemaining.setText(String.format(Locale.getDefault(), "%,d", nesAmount));
                setBackgroundColorRemaining(nesAmount);

                //set mablaghpardakhti
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));

                //customer
                if (factorTableModelEdit.getCustomerId() != -1) {
                    Customer customer = new Customer();
                    Customer customerBefore = customer.getSpecificCustomer(factorTableModelEdit.getCustomerId());

                    tvSearchCustomer.setText(customerBefore.getName() + " " + customerBefore.getFamilyName() + " " + customerBefore.getTel());
                    tvName.setText(customerBefore.getName());
                    tvFamilyName.setText(customerBefore.getFamilyName());
                    tvPhone.setText(customerBefore.getTel());
                    tvAddress.setText(customerBefore.getAddress());
                    tvCodeMeli.setText(customerBefore.getCodeMeli());

                }

            }

        }

    }


    /**
     * Gathers customer, factor header and payment figures and passes them to setInfoToPrint. It
     * must run after saveFactor, because it uses timeFactor and preShomarehFactor set there and
     * reads the stored row by idFactor or idEditedFactor. Any exception is logged and null is
     * returned.
     */
    private View prepareInformationPrint() {
        View view = null;
        try {
            Customer customerToPrint = new Customer();
            Factor factorToPrint = new Factor();
            FactorTableModel factorToPrintFactorTableModel = new FactorTableModel();

            //customer selected or not (or entering new data)
            if (!tvSearchCustomer.getText().toString().equals("")) {

                /*edited factor: look the customer up by the entered fields*/
                if (isEdit) {
                    // Builds a WHERE clause from the non-empty fields with single quotes doubled;
                    // the id, name and family name are copied only when exactly one customer row
                    // matches.
                    String condition = "";
                    if (!tvName.getText().toString().equals(""))
                        condition = condition + "Name= '" + tvName.getText().toString().replace("'", "''") + "'";
                    if (!tvFamilyName.getText().toString().equals(""))
                        condition = condition + " and FamilyName= '" + tvFamilyName.getText().toString().replace("'", "''") + "'";
                    if (!tvPhone.getText().toString().equals("")) {
                        condition = condition + " and Telephone= '" + tvPhone.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setTel(tvPhone.getText().toString());
                    }
                    if (!tvAddress.getText().toString().equals("")) {
                        condition = condition + " and Address= '" + tvAddress.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setAddress(tvAddress.getText().toString());
                    }
                    if (!tvCodeMeli.getText().toString().equals("")) {
                        condition = condition + " and CodeMeli= '" + tvCodeMeli.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setCodeMeli(tvCodeMeli.getText().toString());
                    }
                    Cursor c = DbManager.customerTable.getRecordes(condition, null);

                    if (c != null) {
                        if (c.getCount() == 1) {
                            if (c.moveToFirst()) {
                                do {
                                    int idCust = c.getInt(c.getColumnIndex("Id"));
                                    customerToPrint.setIdCustomer(idCust);
                                    customerToPrint.setName(tvName.getText().toString());
                                    customerToPrint.setFamilyName(tvFamilyName.getText().toString());
                                } while (c.moveToNext());
                            }
                        }
                        c.close();
                    }
                }
                /*an existed customer*/ else {
                    // In new-factor mode the customer is the one picked in the search dialog,
                    // found by its index in arrayListCustomer.
                    customerToPrint.setIdCustomer(arrayListCustomer.get(index_customer_selected).getIdCustomer());
                    customerToPrint.setName(arrayListCustomer.get(index_customer_selected).getName());
                    customerToPrint.setFamilyName(arrayListCustomer.get(index_customer_selected).getFamilyName());
                    customerToPrint.setCodeMeli(arrayListCustomer.get(index_customer_selected).getCodeMeli());
                    customerToPrint.setTel(arrayListCustomer.get(index_customer_selected).getTel());
                    customerToPrint.setAddress(arrayListCustomer.get(index_customer_selected).getAddress());
                }
            }

            String dateFactor = edtDateFactor.getText().toString();
            factorToPrint.setDateFactor(dateFactor);
            // timeFactor is the value saveFactor captured, not the current text of edtTimeFactor.
            factorToPrint.setTimeFactor(timeFactor);
            factorToPrint.setShomarehFactor(preShomarehFactor);
            factorToPrint.setGheymatYekGeram(gheymatHarGeramFactor);

            // The stored row supplies the paid amount printed later, so it is read by the id
            // saveFactor produced.
            if (isEdit) {
                factorToPrintFactorTableModel = DbManager.factorTable.getFactorsById(idEditedFactor);
                factorToPrint.setIdFactor(idEditedFactor);
            } else {
                factorToPrintFactorTableModel = DbManager.factorTable.getFactorsById(idFactor);
                factorToPrint.setIdFactor(idFactor);
            }


            //bank detail:
            ReFormatString reFormatString = new ReFormatString();
            long cash = 0, cheque = 0;

            // Cash keeps its sign through parseSignedAmount; the cheque amount is taken from the
            // tvCheque label that refreshValueCheque maintains.
            if (edtCash.getText().toString().length() != 0) {
                cash = parseSignedAmount(edtCash.getText().toString());
            }
            factorToPrint.setCash(cash);

            cheque = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            factorToPrint.setCheque(cheque);
            view = setInfoToPrint(customerToPrint, factorToPrint, factorToPrintFactorTableModel);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "prepareInformationPrint");
        }
        return view;
    }


    /**
     * Binds the views of the main layout; views that belong to dialogs are bound when those
     * dialogs open and stay null until then.
     */
    private void initView() {
        try {
            edtDateFactor = (EditText) findViewById(R.id.edtDateFactor);
            edtTimeFactor = (EditText) findViewById(R.id.edtTimeFactor);
            tabLayoutProformaInvoice = (TabLayout) findViewById(R.id.tabLayoutProformaInvoice);
            viewPager2ProformaInvoice = (ViewPager2) findViewById(R.id.viewPager2ProformaInvoice);

            //customer section:
            btnAddBuyer = (ImageButton) findViewById(R.id.btnAddBuyer);
            tvSearchCustomer = (TextView) findViewById(R.id.tvSearchCustomer);
            tvName = (TextView) findViewById(R.id.tvName);
            tvFamilyName = (TextView) findViewById(R.id.tvFamilyName);
            tvPhone = (TextView) findViewById(R.id.tvPhone);
            tvCodeMeli = (TextView) findViewById(R.id.tvCodeMeli);
            tvAddress = (TextView) findViewById(R.id.tvAddress);


            //infoSection:
            tvSumBuy = (TextView) findViewById(R.id.tvSumBuy);
            tvSumExchange = (TextView) findViewById(R.id.tvSumExchange);
            tvSumSale = (TextView) findViewById(R.id.tvSumSale);
            tvSumExchangeAndBuy = (TextView) findViewById(R.id.tvSumExchangeAndBuy);
            tvMablaghKol = (TextView) findViewById(R.id.tvMablaghKol);
            tvSumRebate = (TextView) findViewById(R.id.tvSumRebate);
            tvSumTax = (TextView) findViewById(R.id.tvSumTax);
            tvStatusSave = (TextView) findViewById(R.id.tvStatusSave);
            powerSpinnerGheymatHarGeram = (PowerSpinnerView) findViewById(R.id.powerSpinnerGheymatHarGeram);

            btnPreviewFactor = (Button) findViewById(R.id.btnPreviewFactor);
            btnPrintFactor = (Button) findViewById(R.id.btnPrintFactor);
            btnSaveFactor = (ImageButton) findViewById(R.id.btnSaveFactor);
            tvCheque = (TextView) findViewById(R.id.tvCheque);
            tvRemaining = (TextView) findViewById(R.id.tvRemaining);
            edtCash = (EditText) findViewById(R.id.edtCash);
            btnAddChequeFactor = (ImageButton) findViewById(R.id.btnAddChequeFactor);
            tvDescription = (TextView) findViewById(R.id.tvDescription);
            linearDescRemain = (LinearLayout) findViewById(R.id.linearDescRemain);
            tvMablaghPardakhti = (TextView) findViewById(R.id.tvMablaghPardakhti);
            btnAddCashFactor = (ImageButton) findViewById(R.id.btnAddCashFactor);

            /*pos printer*/
            btnPrintPos = (ImageButton) findViewById(R.id.btnPrintPos);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "initView");
        }
    }

    /**
     * Renders a view into a bitmap 650 px wide whose height grows by 750 px per item stored under
     * idFactor: 3 items give 2400 + 3 × 750 = 4650 px. The view is measured with EXACTLY specs and
     * laid out at the origin first, since a view that is not attached has no size of its own.
     */
    public Bitmap createBitmapFromLayout(View view) {
        FactorItemsTable items = new FactorItemsTable();
        int size = items.getItemsSpecificFactor(idFactor).size();

        int specW, specH;
        int baseW = 650, baseH = 2400;
        int additionalH = size * 750;
        baseH += additionalH;

        specW = View.MeasureSpec.makeMeasureSpec(baseW, View.MeasureSpec.EXACTLY);
        specH = View.MeasureSpec.makeMeasureSpec(baseH, View.MeasureSpec.EXACTLY);
        view.setLayoutParams(new ViewGroup.LayoutParams(baseW, baseH));
        view.measure(specW, specH);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Connects to the POS service and sends the bitmap to its printer. The status callbacks arrive
     * on a binder thread, so each posts its view update through runOnUiThread; a RemoteException
     * from the call and a failed connection both end in a toast.
     */
    private void printBitmap(final Bitmap bitmap, final int printId, final String lang) {
        final PosServiceProvider serviceProvider = new PosServiceProvider(getApplicationContext());
        serviceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService service) {

                try {

                    service.bitmapPrint(lang, bitmap, printId, new IPOSPrintStatusCallBack.Stub() {
                        @Override
                        public void onSuccess(int rrn) throws RemoteException {
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvStatusSave.setText("پرینت با موفقیت به اتمام رسید");
                                }
                            });
                        }

                        @Override
                        public void onStartPrinting(final int rrn) throws RemoteException {
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ProformaInvoice.this, "Receipt " + rrn + " start printing.", Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                        @Override
                        public void onError(int errorCode, final int rrn) throws RemoteException {
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvStatusSave.setText("پرینت به خطا خورد");
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    ProformaInvoice.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProformaInvoice.this, "Printing Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                ProformaInvoice.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProformaInvoice.this, "Fail to connect to PosService", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    /**
     * Inflates one of three A5 layouts chosen by the name of the current invoice format and fills
     * it with store, buyer, header, item rows, total, payment summary, logo and subtitle. Amounts
     * are shown as stored, or passed through tomanToRial when the currency setting is "rial", with
     * the unit word changed to match.
     */
    private View setInfoToPrint(Customer customer,Factor factor,FactorTableModel factorTableModel) {
        Log.d("test","setInfoToPrint1");
        final ImageView imgLogo;
        final TextView tvAddressStore, tvFirstPhoneStore, tvSecondPhoneStore, tvNameFamilyNameSaler, tvNameStore;
        final TextView tvBuyer, tvNationalCode, tvTelephone, tvAddress, tvSubtitle, tvInvoiceNum, tvInvoiceDate, tvInvoiceTime, tvRebate;
        final TextView tvInvoiceGheymatHarGeram, tvJamKol, tvChequeCash;
        final TextView tvMablaghPardakhtiLetter, tvMablaghPardakhti;
        LinearLayout linearInfoSaller, linearChequeCash, linearSecondPhoneStore, linearFirstPhoneStore;
        final RecyclerView recyclerviewPdf;
        View view = null;
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        linearInfoSaller = null;
        linearFirstPhoneStore = null;
        linearSecondPhoneStore = null;
        final DeviceInfo deviceInfo = new DeviceInfo();
        final String idCurrentInvoiceFormat = deviceInfo.getCurrentInvoiceFormat();
        // Only the third format binds the seller block and phone rows; for the other two those
        // stay null and the store fields are filled without the emptiness check.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            view = li.inflate(R.layout.pdf_a5_format1, null);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {

            view = li.inflate(R.layout.pdf_a5_format2, null);

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {

            view = li.inflate(R.layout.pdf_a5_customer1, null);
            linearInfoSaller = (LinearLayout) view.findViewById(R.id.linearInfoSaller);
            linearFirstPhoneStore = (LinearLayout) view.findViewById(R.id.linearFirstPhoneStore);
            linearSecondPhoneStore = (LinearLayout) view.findViewById(R.id.linearSecondPhoneStore);

        }

        // The same ids are looked up in every format; a view missing from the chosen layout comes
        // back null, which the address and store code checks for.
        tvFirstPhoneStore = view.findViewById(R.id.tvFirstPhoneStore);
        tvSecondPhoneStore = view.findViewById(R.id.tvSecondPhoneStore);
        tvAddressStore = view.findViewById(R.id.tvAddressStore);
        tvNameFamilyNameSaler = view.findViewById(R.id.tvNameFamilyNameSaler);
        tvNameStore = view.findViewById(R.id.tvNameStore);
        imgLogo = view.findViewById(R.id.imgLogo);
        tvBuyer = view.findViewById(R.id.tvBuyer);
        tvNationalCode = view.findViewById(R.id.tvNationalCode);
        tvTelephone = view.findViewById(R.id.tvTelephone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvSubtitle = view.findViewById(R.id.tvSubtitle);
        tvInvoiceNum = view.findViewById(R.id.tvInvoiceNum);
        tvInvoiceDate = view.findViewById(R.id.tvInvoiceDate);
        tvInvoiceTime = view.findViewById(R.id.tvInvoiceTime);
        tvInvoiceGheymatHarGeram = view.findViewById(R.id.tvInvoiceGheymatHarGeram);
        tvJamKol = view.findViewById(R.id.tvJamKol);
        tvRebate = view.findViewById(R.id.tvRebate);
        tvMablaghPardakhtiLetter = view.findViewById(R.id.tvMablaghPardakhtiLetter);
        tvMablaghPardakhti = view.findViewById(R.id.tvMablaghPardakhti);
        tvChequeCash = view.findViewById(R.id.tvChequeCash);
        linearChequeCash = view.findViewById(R.id.linearChequeCash);
        // The items list inside the printed view gets a new linearLayoutManager on each call,
        // replacing the field's previous value.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerviewPdf = view.findViewById(R.id.recyclerViewPdf);
        recyclerviewPdf.setLayoutManager(linearLayoutManager);
        // Numeral locale, language and currency unit are read once per printout and used for every
        // figure below.
        final LanguageNumbers languageNumbers = new LanguageNumbers();
        final Locale locale = languageNumbers.getLocale();
        final CurrencyUnits currencyUnits = new CurrencyUnits();
        String phoneReformating="";
        final String currentCurrencyUnit=currencyUnits.getCurrencyUnitFactor();




        // The buyer block is filled only when both names are set. The national code is printed as
        // a number, so leading zeros are dropped: 0012345678 prints as 12345678. The phone is
        // converted to Persian or English digits per the language setting.
        if (customer.getName() != null && customer.getFamilyName() != null) {
            tvBuyer.setText(customer.getName() + " " + customer.getFamilyName());
            String codeMeliStr;
            codeMeliStr = customer.getCodeMeli();
            if (!codeMeliStr.isEmpty()) {
                tvNationalCode.setText(String.format(locale, "%d", Long.valueOf(Long.parseLong(codeMeliStr))));

            }
            String telStr;
            telStr = customer.getTel();
            if (!telStr.isEmpty()) {

                ReFormatString rfs = new ReFormatString();

                if (languageNumbers.getLanguageNumbers().equals ("persian")) {
                    phoneReformating = rfs.toPersianNumber(telStr);
                } else if (languageNumbers.getLanguageNumbers ().equals ("english")) {
                    phoneReformating = rfs.toEnglishNumber(telStr);
                }
                tvTelephone.setText(String.format(locale, "%s",phoneReformating));
            }
            if (tvAddress != null) {
                tvAddress.setText(customer.getAddress());
            }

        }

        // Number, date and time come from prepareInformationPrint; date and time go through the
        // same digit conversion and stay empty if the language setting is neither persian nor
        // english.
        tvInvoiceNum.setText(String.format(locale, "%d", Long.valueOf(factor.getShomarehFactor())));

         phoneReformating="";
        ReFormatString rfs = new ReFormatString();

        if (languageNumbers.getLanguageNumbers().equals("persian")) {
            phoneReformating = rfs.toPersianNumber(factor.getDateFactor());
        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
            phoneReformating = rfs.toEnglishNumber(factor.getDateFactor());
        }
        tvInvoiceDate.setText(String.format(locale, "%s", phoneReformating));

         phoneReformating="";

        if (languageNumbers.getLanguageNumbers().equals("persian")) {
            phoneReformating = rfs.toPersianNumber(factor.getTimeFactor());
        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
            phoneReformating = rfs.toEnglishNumber(factor.getTimeFactor());
        }
        tvInvoiceTime.setText(String.format(locale, "%s", phoneReformating));
        // Price per gram, rebate and paid amount each follow the currency setting; rebateFactor is
        // the field saveFactor filled from the rebate label.
        if (currentCurrencyUnit.equals("rial")){
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factor.getGheymatYekGeram()))));
        }else {
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", Long.valueOf(factor.getGheymatYekGeram())));
        }

        if (currentCurrencyUnit.equals("rial")){
            tvRebate.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(rebateFactor))));

        }else {
            tvRebate.setText(String.format(locale, "%,d", Long.valueOf(rebateFactor)));
        }
        if (currentCurrencyUnit.equals("rial")){
            tvMablaghPardakhti.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factorTableModel.getMablaghPardakhti()))));

        }else {
            tvMablaghPardakhti.setText(String.format(locale, "%,d", Long.valueOf(factorTableModel.getMablaghPardakhti())));
        }

        // The paid amount is also written out in words by ConvertNumbersToLetters, with the unit
        // word appended to match the figure.
        if (currentCurrencyUnit.equals("rial")){
            String letterMablaghPardakhti = rfs.ConvertNumbersToLetters(String.valueOf(currencyUnits.tomanToRial(factorTableModel.getMablaghPardakhti())));
            letterMablaghPardakhti = letterMablaghPardakhti + " ریال ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);
        }else {
            String letterMablaghPardakhti = rfs.ConvertNumbersToLetters(String.valueOf(factorTableModel.getMablaghPardakhti()));
            letterMablaghPardakhti = letterMablaghPardakhti + " تومان ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);
        }



        String value = "";
        Store store = new Store();
        // With a seller block (third format) the block is hidden when address, phone, mobile and
        // seller name are all empty, and otherwise filled; the other formats fill whichever store
        // views their layout has.
        if (linearInfoSaller != null) {
            if (store.getAddressFromDb().equals("") && store.getPhoneFromDb().equals("")
                    && store.getMobileFromDb().equals("") && store.getNameFamilyNameFromDb().equals("")) {

                // INVISIBLE rather than GONE keeps the block's space in the printed page.
                linearInfoSaller.setVisibility(View.INVISIBLE);
            } else {
                linearInfoSaller.setVisibility(View.VISIBLE);
                if (tvAddressStore != null) {
                    tvAddressStore.setText(store.getAddressFromDb());
                }
                if (tvFirstPhoneStore != null) {
                    String phoneStoreStr = store.getPhoneFromDb();
                    if (!phoneStoreStr.isEmpty()) {

                         phoneReformating="";


                        if (languageNumbers.getLanguageNumbers().equals("persian")) {
                            phoneReformating = rfs.toPersianNumber(phoneStoreStr);
                        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                            phoneReformating = rfs.toEnglishNumber(phoneStoreStr);
                        }

                        tvFirstPhoneStore.setText(String.format(locale, "%s",phoneReformating ));

                    }
                }
                if (tvSecondPhoneStore != null) {
                    String mobileStoreStr = store.getMobileFromDb();
                    if (!mobileStoreStr.isEmpty()) {
                        phoneReformating="";
                        if (languageNumbers.getLanguageNumbers().equals("persian")) {
                            phoneReformating = rfs.toPersianNumber(mobileStoreStr);
                        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                            phoneReformating = rfs.toEnglishNumber(mobileStoreStr);
                        }
                        tvSecondPhoneStore.setText(String.format(locale, "%s", phoneReformating));

                    }
                }
                if (tvNameFamilyNameSaler != null) {
                    tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
                }
                if (tvNameStore != null) {
                    tvNameStore.setText(store.getNameStoreFromDb());
                }
            }

        } else {
            if (tvAddressStore != null) {
                tvAddressStore.setText(store.getAddressFromDb());
            }
            if (tvFirstPhoneStore != null) {
                String phoneStoreStr = store.getPhoneFromDb();
                if (!phoneStoreStr.isEmpty()) {
                    phoneReformating="";
                    if (languageNumbers.getLanguageNumbers().equals("persian")) {
                        phoneReformating = rfs.toPersianNumber(phoneStoreStr);
                    } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                        phoneReformating = rfs.toEnglishNumber(phoneStoreStr);
                    }
                    tvFirstPhoneStore.setText(String.format(locale, "%s", phoneReformating));
                }
            }
            if (tvSecondPhoneStore != null) {
                String mobileStoreStr = store.getMobileFromDb();
                if (!mobileStoreStr.isEmpty()) {
                    phoneReformating="";
                    if (languageNumbers.getLanguageNumbers().equals("persian")) {
                        phoneReformating = rfs.toPersianNumber(mobileStoreStr);
                    } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                        phoneReformating = rfs.toEnglishNumber(mobileStoreStr);
                    }
                    tvSecondPhoneStore.setText(String.format(locale, "%s", phoneReformating));
                }
            }
            if (tvNameFamilyNameSaler != null) {
                tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
            }
            if (tvNameStore != null) {
                tvNameStore.setText(store.getNameStoreFromDb());
            }
        }


        Log.d("test","setInfoToPrint2");
        // Rows come from the permanent items table, so the printout has items only after
        // saveFactor has copied the temp rows under the factor id.
        ArrayList<FactorItemModel> items = new ArrayList<FactorItemModel>();
        final FactorItemsTable factorItemsTable = new FactorItemsTable();
        if (isEdit) {
            items = factorItemsTable.getItemsSpecificFactor(idEditedFactor);
        } else {
            items = factorItemsTable.getItemsSpecificFactor(idFactor);
        }

        // The adapter type follows the same format name as the layout, because each layout expects
        // its own row view.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdf = new RecyclerViewAdpterPdf(items));

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfNew = new RecyclerViewAdpterPdfNew(items));

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfCustomer1 = new RecyclerViewAdpterPdfCustomer1(items));

        }
        // Printed total example: a type 1 item of 10,000,000 with rebate 200,000 contributes
        // 10,200,000, and a type 3 item of 3,000,000 then brings jamKol to 7,200,000.
        long jamKol=0;

        // Items of type 1 add their amount with rebates added back; other items are subtracted
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType()==1) {
                long mablaghKol = 0;
                mablaghKol = items.get(i).getMablagh();
                if (items.get(i).getRebate()!=0){
                    mablaghKol=mablaghKol+(long)items.get(i).getRebate();
                }
                if (items.get(i).getProfitRebate()!=0){
                    mablaghKol=mablaghKol+(long)items.get(i).getProfitRebate();
                }
                jamKol=jamKol + mablaghKol;
            }else {
                jamKol=jamKol-items.get(i).getMablagh();

            }

        }



        if (currentCurrencyUnit.equals("rial")){
            tvJamKol.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(jamKol))));
        }else {
            tvJamKol.setText(String.format(locale, "%,d", Long.valueOf(jamKol)));
        }

        Log.d("test","setInfoToPrint3");

        // The logo path is read from the settings table; it is drawn only when exactly one row
        // exists, the file is present and the layout has a logo view.
        Cursor cursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);
        if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
            do {
                String realPath = cursor.getString(cursor
                        .getColumnIndex("value"));
                File imgFile = new File(realPath);
                Log.d("test","setInfoToPrint4");
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (imgLogo != null) {
                        imgLogo.setImageBitmap(myBitmap);
                    }

                    Log.d("test","setInfoToPrint5");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d("test","setInfoToPrint6");
        // The payment line is built up in value: cash part, then cheque count and sum, then
        // balance status, each later part joined with " - ".
        long cash = factor.getCash();
        long cheque = factor.getCheque();
        long allCash = 0;


        // The row is always shown; when both cash and cheques are zero it carries only the balance
        // status.
        linearChequeCash.setVisibility(View.VISIBLE);
        if (cash != 0) {
            allCash = factor.getCash();
            if (currentCurrencyUnit.equals("rial")){
                value = "وجه نقد : " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factor.getCash()))) + " ریال";
                tvChequeCash.setText(value);
            }else {
                value = "وجه نقد : " + String.format(locale, "%,d", Long.valueOf(factor.getCash())) + " تومان";
                tvChequeCash.setText(value);

            }

        }
        // Count and sum come from cheques stored under this factor's id, so they depend on
        // saveFactor having attached the unassigned cheques first.
        if (cheque != 0) {
            long countCheque = DbManager.chequeTable.getCountChequesFactor(factor.getIdFactor());

            long mablaghCheque = DbManager.chequeTable.sumMablaghChequesFactor(factor.getIdFactor());
            allCash = allCash + mablaghCheque;
            if (currentCurrencyUnit.equals("rial")){

                value = value + " - " + countCheque + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghCheque))) + " ریال";
                tvChequeCash.setText(value);
            }else {
                value = value + " - " + countCheque + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", Long.valueOf(mablaghCheque)) + " تومان";
                tvChequeCash.setText(value);

            }
        }

        long mablaghKolFactor = 0;
        long mablaghPardakhti=0;
        // Balance = stored total − stored paid amount from the factor row itself, e.g. 5,000,000 −
        // 4,000,000 = 1,000,000 gives the debtor wording; a negative result is shown as its
        // absolute value with the creditor wording, and zero as settled.
        Cursor c = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + factor.getIdFactor(), null);
        if (c != null && c.getCount() == 1 && c.moveToFirst()) {
            do {
                mablaghKolFactor = Long.parseLong(c.getString(c.getColumnIndex(FactorTable.MABLAGHKOL_FILED)));
                mablaghPardakhti = Long.parseLong(c.getString(c.getColumnIndex(FactorTable.MABLAGHPARDAKHTI_FILED)));


            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        long mablaghBaghyMande = mablaghKolFactor - mablaghPardakhti;


        // When value already has text the status is joined with " - ", otherwise it starts the
        // line.
        if (mablaghBaghyMande == 0) {
            if (value.length()!=0){
                value = value + " - " + "تسویه";
            }else {
                value = value + "تسویه";
            }

            tvChequeCash.setText(value);
        } else if (mablaghBaghyMande > 0) {
            if (currentCurrencyUnit.equals("rial")){
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بدهکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بدهکار";
                }

                tvChequeCash.setText(value);
            }else {
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بدهکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بدهکار";
                }

                tvChequeCash.setText(value);
            }
        } else {
            mablaghBaghyMande = Math.abs(mablaghBaghyMande);
            if (currentCurrencyUnit.equals("rial")){
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بستانکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بستانکار";
                }

                tvChequeCash.setText(value);
            }else {
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بستانکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بستانکار";
                }

                tvChequeCash.setText(value);
            }

        }
        Log.d("test","setInfoToPrint7");

        // The subtitle is taken from the settings table and set only when exactly one row exists.
        Cursor subtitleFactorCursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
        if (subtitleFactorCursor != null && subtitleFactorCursor.getCount() == 1 && subtitleFactorCursor.moveToFirst()) {
            do {
                String subtitle= subtitleFactorCursor.getString(subtitleFactorCursor.getColumnIndex("value"));
                tvSubtitle.setText(subtitle);
            } while (subtitleFactorCursor.moveToNext());
        }
        if (subtitleFactorCursor != null) {
            subtitleFactorCursor.close();
        }





        return view;
    }


    /**
     * Stores the factor in one call: checks date and time, reads price, customer, number, rebate,
     * totals, cash, cheques and tax ids, then updates the edited row or inserts a new one, moves
     * the temp items and unassigned cheques to it and advances the number and tax counters. It
     * returns false on a bad date or time or any exception, which is logged.
     */
    private boolean saveFactor() {
        boolean resultIsSave = false;
        try {
            String dateFactor = edtDateFactor.getText().toString();
            String timeFactorr = edtTimeFactor.getText().toString();
            // Only lengths are checked: 10 characters like 1402/05/15 and 8 like 12:34:56.
            if ((dateFactor.length() == 10) && (timeFactorr.length() == 8)) {

                ReFormatString reFormatString = new ReFormatString();
                // Throws when arrayListSpinner is empty; the catch then leaves the result false.
                gheymatHarGeramFactor = Long.parseLong(reFormatString.removeAllNonNumericCharacter(arrayListSpinner.get(index_spinner_gheymat_har_geram)));
                dateFactor = edtDateFactor.getText().toString();
                timeFactor = edtTimeFactor.getText().toString();
                long idCustomerSelected = -1;
                // The customer id stays -1 when none is chosen; in edit mode it is set only when
                // exactly one customer row matches the shown fields.
                if (!tvSearchCustomer.getText().toString().equals("")) {
                    //گرفتن اطلاعات مشتری
                    if (isEdit) {
                        // single quotes are doubled so the values stay inside the SQL literals
                        String condition = "";
                        if (!(tvName.getText().toString().equals(""))) {
                            condition += ("Name= '" + tvName.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvFamilyName.getText().equals(""))) {
                            condition += (" and FamilyName= '" + tvFamilyName.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvPhone.getText().equals(""))) {
                            condition += (" and Telephone= '" + tvPhone.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvAddress.getText().equals(""))) {
                            condition += (" and Address= '" + tvAddress.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvCodeMeli.getText().equals(""))) {
                            condition += (" and CodeMeli= '" + tvCodeMeli.getText().toString().replace("'", "''") + "'");
                        }
                        Cursor cursor = DbManager.customerTable.getRecordes(condition, null);
                        if (cursor != null)
                            if (cursor.getCount() == 1)
                                if (cursor.moveToFirst())
                                    do {
                                        int idCust = cursor.getInt(cursor.getColumnIndex("Id"));
                                        idCustomerSelected = idCust;
                                    } while (cursor.moveToNext());
                        if (cursor != null)
                            cursor.close();
                    } else {
                        idCustomerSelected = arrayListCustomer.get(index_customer_selected).getIdCustomer();
                    }
                }

                //گرفتن شماره فاکتور
                if (isEdit) {
                    // An edited factor keeps its own number; a new one takes the ENDSHOMAREHFACTOR
                    // setting, which is incremented and written back after a successful insert.
                    preShomarehFactor = factorTableModelEdit.getShomarehFactor();
                } else {
                    Cursor cursorEndShomarehFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'", null);
                    if (cursorEndShomarehFactor != null)
                        if (cursorEndShomarehFactor.getCount() == 1)
                            if (cursorEndShomarehFactor.moveToFirst())
                                do {
                                    String endShomarehFactorStr = cursorEndShomarehFactor.getString(cursorEndShomarehFactor.getColumnIndex("value"));
                                    // Both number fields take the stored value: preShomarehFactor
                                    // for naming and printing, newShomarehFactor for the insert
                                    // and the increment.
                                    preShomarehFactor = newShomarehFactor = Long.parseLong(endShomarehFactorStr);
                                } while (cursorEndShomarehFactor.moveToNext());
                    if (cursorEndShomarehFactor != null) {
                        cursorEndShomarehFactor.close();
                    }
                }

                //گرفتن رقم تخفیف
                if (!(tvSumRebate.getText().toString().equals("")))
                    rebateFactor = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvSumRebate.getText().toString()));

                //گرفتن مبلغ کل و مبلغ پرداختی
                jamKol = parseSignedAmount(tvMablaghKol.getText().toString());
                // Total and paid amounts are read back from the labels with their sign, so the
                // stored figures are the ones on screen.
                mablaghPardakhti = parseSignedAmount(tvMablaghPardakhti.getText().toString());

                //گرفتن مبلغ نقدی کارتخوان
                String cashString = edtCash.getText().toString();
                long cashLong = 0;
                if (!cashString.equals("")) {
                    // An empty cash field stores 0; otherwise calculateCash parses the same text
                    // with its sign.
                    cashLong = calculateCash();
                }

                //گرفتن چک
                long resultCheque = calculateCheque();
                // The cheque amount is summed from the database; hasCheque records only whether it
                // is non-zero, as 1 or 0.
                long hasCheque = 0;
                if (resultCheque != 0) {
                    hasCheque = 1;
                }
                //تبدیل تاریخ به میلادی
                String[] dateString = dateFactor.split("/");
                // The Jalali date is converted with jalali_to_gregorian and zero-padded into
                // yyyy-MM-dd, so month 5 day 7 gives -05-07, then joined with the current clock
                // time as yyyy-MM-ddTHH:mm:ss.
                PersianDate persianDate = new PersianDate();
                int[] dateGregorianList = persianDate.jalali_to_gregorian(Integer.parseInt(dateString[0]),
                        Integer.parseInt(dateString[1]), Integer.parseInt(dateString[2]));
                String dateGregorian = dateGregorianList[0]
                        + (dateGregorianList[1] < 10 ? "-0" : "-") + dateGregorianList[1]
                        + (dateGregorianList[2] < 10 ? "-0" : "-") + dateGregorianList[2];

                //ترکیب تاریخ و زمان
                Date date = new Date();
                String strDateFormat = "HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                String formattedDate = dateFormat.format(date);
                String strDate = dateGregorian + "T" + formattedDate;
                Log.d("test", "strDate:" + strDate);

                //گرفتن جمع مالیات
                String sumTax = reFormatString.removeAllNonNumericCharacter(tvSumTax.getText().toString());
                Log.d("test", "sumTax:" + sumTax);
                // The tax label is parsed as an int; a value outside int range throws and the save
                // returns false.
                int sumTaxLong = Integer.parseInt(sumTax);

                //گرفتن اطلاعات پیرامون مالیات از جدول تنظیمات
                long idTaxPayer = 0, idCancellation = 0;
                // Tax ids: with LASTIDTAX at 40 the factor gets idMain 41 and idCancellation 42,
                // and 42 is written back, so each new factor uses two ids.
                Cursor cursorLastIdTax = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LASTIDTAX + "'", null);
                if (cursorLastIdTax != null)
                    if (cursorLastIdTax.getCount() == 1)
                        if (cursorLastIdTax.moveToFirst())
                            do {
                                String lastIdTax = cursorLastIdTax.getString(cursorLastIdTax.getColumnIndex("value"));
                                idTaxPayer = (Long.parseLong(lastIdTax)) + 1;
                                idCancellation = (Long.parseLong(lastIdTax)) + 2;
                            } while (cursorLastIdTax.moveToNext());
                if (cursorLastIdTax != null) {
                    cursorLastIdTax.close();
                }

                // Edit mode updates the stored row, then replaces its items by deleting them and
                // inserting the temp rows; the temp table is cleared and isSaveToDb set only if
                // that insert succeeds.
                if (isEdit) {
                    //حالت ویرایش
                    /*****************************************************************************
                     ***************************حالت ویرایش**************************************
                     ******************************************************************************/

                    ContentValues contentValuesEdit = new ContentValues();
                    contentValuesEdit.put(FactorTable.CUSTOMERID_FILED, idCustomerSelected);
                    contentValuesEdit.put(FactorTable.DATE_FILED, dateFactor);
                    contentValuesEdit.put(FactorTable.TIME_FILED, timeFactor);
                    contentValuesEdit.put(FactorTable.GHEYMATYEKGERAM_FILED, gheymatHarGeramFactor);
                    contentValuesEdit.put(FactorTable.REBATE_FILED, rebateFactor);
                    contentValuesEdit.put(FactorTable.MABLAGHPARDAKHTI_FILED, mablaghPardakhti);
                    contentValuesEdit.put(FactorTable.MABLAGHKOL_FILED, jamKol);
                    contentValuesEdit.put(FactorTable.CASH_FILED, cashLong);
                    contentValuesEdit.put(FactorTable.SUM_TAX_FILED, sumTaxLong);

                    DbManager.factorTable.update(contentValuesEdit, FactorTable.ID_FILED + "=" + idEditedFactor);

                    // Deleting before inserting makes the temp rows the complete item set of the
                    // edited factor.
                    DbManager.factorItemsTable.delete(FactorItemsTable.FACTORID_FILED + "=" + idEditedFactor);
                    ArrayList<FactorItemModel> arrayList = new ArrayList<>();
                    arrayList = DbManager.tempFactorItemsTable.getTempFactorItems();
                    boolean resultInsert = DbManager.factorItemsTable.insert(arrayList, idEditedFactor);
                    if (resultInsert) {
                        DbManager.tempFactorItemsTable.deleteAllRows();
                        Toast.makeText(getApplicationContext(), "فاکتور ویرایش شد", Toast.LENGTH_LONG).show();
                        isSaveToDb = true;
                    }

                    // Cheques without a factor id were added during this session; they are
                    // attached to the edited factor here.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ChequeTable.FACTORID_FILED, idEditedFactor);
                    DbManager.chequeTable.update(contentValues, ChequeTable.FACTORID_FILED + " is null");

                    resultIsSave = true;
                } else {
                    //حالت جدید
                    /*****************************************************************************
                     ***************************حالت جدید**************************************
                     ******************************************************************************/
                    FactorTableModel factorTableModel = new FactorTableModel();
                    // The new row gets the customer, number, price, rebate, totals, date and time,
                    // cash, cheque flag, tax sum and both tax ids gathered above.
                    factorTableModel.setCustomerId(idCustomerSelected);
                    factorTableModel.setShomarehFactor(newShomarehFactor);
                    factorTableModel.setGheymatYekGeram(gheymatHarGeramFactor);
                    factorTableModel.setRebate(rebateFactor);
                    factorTableModel.setMablaghKol(jamKol);
                    factorTableModel.setMablaghPardakhti(mablaghPardakhti);
                    factorTableModel.setDateFactor(dateFactor);
                    factorTableModel.setTimeFactor(timeFactor);
                    factorTableModel.setCash(cashLong);
                    factorTableModel.setCheque(hasCheque);
                    factorTableModel.setSumTax(sumTaxLong);
                    factorTableModel.setIdMain(idTaxPayer);
                    factorTableModel.setIdCancellation(idCancellation);

                    boolean resultInsertFactor = DbManager.factorTable.insertFactor(factorTableModel);
                    if (resultInsertFactor) {
                        //گرفتن شماره آخرین فاکتور
                        Cursor cursorIdFactor = DbManager.factorTable.getRecordes(null, FactorTable.ID_FILED + " DESC LIMIT 1");
                        // The new row's id is taken as the highest id in the table, which is this
                        // row as long as nothing else was inserted after it.
                        if (cursorIdFactor != null)
                            if (cursorIdFactor.getCount() == 1)
                                if (cursorIdFactor.moveToFirst())
                                    do {
                                        idFactor = cursorIdFactor.getLong(cursorIdFactor.getColumnIndex(FactorTable.ID_FILED));
                                    } while (cursorIdFactor.moveToNext());
                        if (cursorIdFactor != null) {
                            cursorIdFactor.close();
                        }

                        // The card-reader column is set to the cash amount; the cash dialog may
                        // later overwrite it with the split amounts.
                        ContentValues contentValues1 = new ContentValues();
                        contentValues1.put(FactorTable.CARD_READER, cashLong);
                        DbManager.factorTable.update(contentValues1, FactorTable.ID_FILED + "=" + idFactor);

                        /*********************
                         *ذخیره کالاها در جدول items
                         ***********************/
                        ArrayList<FactorItemModel> arrayList = new ArrayList<>();
                        arrayList = DbManager.tempFactorItemsTable.getTempFactorItems();
                        // Temp rows are copied under the new id; the temp table is cleared and
                        // isSaveToDb set only if this insert succeeds.
                        boolean resultInsert = DbManager.factorItemsTable.insert(arrayList, idFactor);

                        /*****************************
                         * ذخیره شماره فاکتور در جدول چک ها
                         ******************************/
                        ContentValues contentValues = new ContentValues();
                        // Every cheque still without a factor id is attached to the new factor.
                        contentValues.put(ChequeTable.FACTORID_FILED, idFactor);
                        DbManager.chequeTable.update(contentValues, ChequeTable.FACTORID_FILED + " is null");


                        if (resultInsert) {
                            DbManager.tempFactorItemsTable.deleteAllRows();
                            Toast.makeText(getApplicationContext(), R.string.factorSave, Toast.LENGTH_LONG).show();
                            isSaveToDb = true;
                        }

                        //افزایش عدد شماره فاکتور و ذخیره آن در دیتابیس
                        newShomarehFactor++;
                        // Example: with ENDSHOMAREHFACTOR at 120 this factor is number 120 and 121
                        // is stored for the next one.
                        ContentValues cvEndShomarehFactor = new ContentValues();
                        cvEndShomarehFactor.put("value", newShomarehFactor);
                        DbManager.settingTable.update(cvEndShomarehFactor, "parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'");

                        //ذخیره IdCancellation as last ID Tax
                        ContentValues cvLastIdTax = new ContentValues();
                        cvLastIdTax.put("value", idCancellation);
                        DbManager.settingTable.update(cvLastIdTax, "parameter='" + SettingTable.LASTIDTAX + "'");
                    }
                    resultIsSave = true;
                }//End else حالت جدید

            } else {
                resultIsSave = false;
                Toast.makeText(getApplicationContext(), "فرمت وارد شده در قسمت تاریخ یا زمان صحیح نمی باشد", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            String fileClass = ProformaInvoice.class.getSimpleName();
            String method = "saveFactor";
            ErrorHandeling.writeError(e.getMessage(), fileClass, method);
        }
        return resultIsSave;
    }

    /**
     * محاسبه مبلغ کل مربوط به فاکتور جاری
     * = جمع فروش - (جمع خرید + جمع تعویض)
     */
    private long calculateMablaghKol() {
        long result = 0;
        try {
            // Example: sales 10,000,000, purchases 3,000,000 and exchanges 1,000,000 give
            // 6,000,000; a negative result means more was bought or exchanged than sold.
            result = sumSale() - (sumBuy() + sumExchange());
        } catch (Exception e) {
            String fileClass = ProformaInvoice.class.getSimpleName();
            String method = "calculateMablaghKol";
            ErrorHandeling.writeError(e.getMessage(), fileClass, method);
        }
        return result;
    }


    /**
     * Saves the factor if needed, stopping when that fails, then on a one-shot timer thread builds
     * the print view, writes it to a PDF and, when generation finishes, opens the system print
     * dialog for A5 landscape through pda. An empty date field only shows a toast.
     */
    private void createPdfFactor() {
        try {
            String dateCurrent = edtDateFactor.getText().toString();

            // Cleared so a print that starts without a fresh onSuccess fails in pda.onWrite rather
            // than printing an older file.
            pathLastPdf = "";
            if (dateCurrent.length() != 0) {

                if (!isSaveToDb) {
                    if (!saveFactor()) {
                        return;
                    }
                }

                if (isEdit) {
                    String s = "فاکتور ویرایش شد";
                    tvStatusSave.setText(s + " لطفا منتظر بمانید");
                    tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    String s = getString(R.string.factorSave);
                    tvStatusSave.setText(s + " لطفا منتظر بمانید");
                    tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                }

                // Android 12 and later saves through the library's shared-storage path and the
                // lifecycle observer; older versions write into the folder PdfInfo reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Scheduled with a 1000 ms period, but the task cancels its timer first, so
                    // the body runs once, on the timer's background thread.
                    Timer timerPrepare = new Timer();
                    timerPrepare.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerPrepare.cancel();

                            View v = prepareInformationPrint();

                            DateFormat dateFormatDate = new SimpleDateFormat("yyMMdd");
                            DateFormat dateFormatTime = new SimpleDateFormat("HHmmss");
                            Date date = new Date();
                            String currentDate = dateFormatDate.format(date);
                            String currentTime = dateFormatTime.format(date);

                            namePdf = "factor_" + preShomarehFactor + "_" + currentDate + "_" + currentTime;

                            PdfGenerator.getBuilder().setContext(ProformaInvoice.this).fromViewSource().fromView(v).setFileName(namePdf).actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.NONE).savePDFSharedStorage(xmlToPDFLifecycleObserver).build(new PdfGeneratorListener() {
                                @Override
                                public void onFailure(FailureResponse failureResponse) {
                                    Log.d("test", "onFailure:" + failureResponse.getErrorMessage());
                                    super.onFailure(failureResponse);
                                }

                                @Override
                                public void showLog(String log) {
                                    Log.d("test", "showLog : " + log);
                                    super.showLog(log);
                                }

                                @Override
                                public void onStartPDFGeneration() {
                                    Log.d("test", "onStartPDFGeneration");
                                }

                                @Override
                                public void onFinishPDFGeneration() {
                                    Log.d("test", "onFinishPDFGeneration");

                                    if (isEdit) {
                                        tvStatusSave.setText("فاکتور ویرایش شد");
                                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                    } else {
                                        tvStatusSave.setText(R.string.factorSave);
                                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                    }

                                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                                    String s = getString(R.string.app_name) + " Document";

                                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                                    builder.setMediaSize(
                                            PrintAttributes.MediaSize.ISO_A5.asLandscape());

                                    // The job name is Document followed by counter; pda supplies
                                    // layout and content.
                                    printManager.print("Document" + counter,
                                            pda, builder.build()
                                    );
                                }

                                @Override
                                public void onSuccess(SuccessResponse response) {
                                    Log.d("test", "onSuccess");
                                    pathLastPdf = response.getPath();
                                    super.onSuccess(response);
                                }
                            });
                        }
                    }, 0, 1000);

                } else {
                    Timer timerPrePare = new Timer();
                    timerPrePare.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerPrePare.cancel();

                            View v = prepareInformationPrint();

                            DateFormat dateFormatDate = new SimpleDateFormat("yyMMdd");
                            DateFormat dateFormatTime = new SimpleDateFormat("HHmmss");
                            Date date = new Date();
                            String currentDate = dateFormatDate.format(date);
                            String currentTime = dateFormatTime.format(date);

                            namePdf = "factor_" + preShomarehFactor + "_" + currentDate + "_" + currentTime;

                            PdfInfo pdfInfo = new PdfInfo();

                            PdfGenerator.getBuilder().setContext(ProformaInvoice.this).fromViewSource().fromView(v).setFileName(namePdf).setFolderNameOrPath(pdfInfo.getPath()).actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.NONE).build(new PdfGeneratorListener() {
                                @Override
                                public void onFailure(FailureResponse failureResponse) {
                                    Log.d("test", "onFailure");
                                    super.onFailure(failureResponse);
                                }

                                @Override
                                public void showLog(String log) {
                                    Log.d("test", "showLog : " + log);
                                    super.showLog(log);
                                }

                                @Override
                                public void onStartPDFGeneration() {
                                    Log.d("test", "onStartPDFGeneration");
                                }

                                @Override
                                public void onFinishPDFGeneration() {
                                    Log.d("test", "onFinishPDFGeneration");

                                    if (isEdit) {
                                        tvStatusSave.setText("فاکتور ویرایش شد");
                                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                    } else {
                                        tvStatusSave.setText(R.string.factorSave);
                                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                    }

                                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                                    String s = getString(R.string.app_name) + " Document";

                                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                                    builder.setMediaSize(
                                            PrintAttributes.MediaSize.ISO_A5.asLandscape());

                                    printManager.print("Document" + counter,
                                            pda, builder.build()
                                    );

                                }

                                @Override
                                public void onSuccess(SuccessResponse response) {
                                    Log.d("test", "onSuccess");
                                    pathLastPdf = response.getPath();

                                    super.onSuccess(response);
                                }
                            });
                        }
                    }, 0, 1000);

                }
            } else {
                Toast.makeText(getApplicationContext(), "تاریخ را وارد نمایید", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "createPdfFactor");
        }
    }


    /**
     * Opens the add-buyer dialog. Name and family name are required and every field is trimmed; an
     * insert result of 0 or less keeps the dialog open with an error toast. On success the dialog
     * closes and, if the search dialog is showing, its list is rebuilt and filtered to the new
     * family name.
     */
    private void addNewCustomer() {
        try {
            Dialog dialogAddBuyer = new Dialog(ProformaInvoice.this);
            dialogAddBuyer.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogAddBuyer.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogAddBuyer.setContentView(R.layout.dialog_add_buyer);

            EditText edtName = dialogAddBuyer.findViewById(R.id.edtName);
            EditText edtFamilyName = dialogAddBuyer.findViewById(R.id.edtFamilyName);
            EditText edtCodeMeli = dialogAddBuyer.findViewById(R.id.edtCodeMeli);
            EditText edtPhone = dialogAddBuyer.findViewById(R.id.edtPhone);
            EditText edtAddress = dialogAddBuyer.findViewById(R.id.edtAddress);
            Button btnSaveNewBuyer = dialogAddBuyer.findViewById(R.id.btnSaveNewBuyer);
            dialogAddBuyer.show();

            edtFamilyName.requestFocus();

            btnSaveNewBuyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = edtName.getText().toString().trim();
                    String familyName = edtFamilyName.getText().toString().trim();
                    if (name.equals("") || familyName.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.nameAndFamilyNameRequired, Toast.LENGTH_LONG).show();
                    } else {
                        String codeMeli = edtCodeMeli.getText().toString().trim();
                        String phone = edtPhone.getText().toString().trim();
                        String add = edtAddress.getText().toString().trim();
                        Customer customer = new Customer(name, add, phone, codeMeli, familyName);

                        if (DbManager.customerTable.insert(customer) <= 0) {
                            Toast.makeText(getApplicationContext(), R.string.errorHappen, Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

                        dialogAddBuyer.dismiss();

                        if (dialogSearchCustomer.isShowing()) {
                            Log.d("test", "dialog showing");
                            refreshItemsCustomers(familyName);
                        }

                    }
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "addNewCustomer");
        }
    }

    /**
     * Copies the chosen customer into the labels that saveFactor and prepareInformationPrint later
     * match against in edit mode; a bad index is caught and logged.
     */
    private void setInfoCustomerToView(int selectedIndex) {
        try {
            Customer customerSelected = arrayListCustomer.get(selectedIndex);
            tvName.setText(customerSelected.getName());
            tvFamilyName.setText(customerSelected.getFamilyName());
            tvPhone.setText(customerSelected.getTel());
            tvAddress.setText(customerSelected.getAddress());
            tvCodeMeli.setText(customerSelected.getCodeMeli());

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "setInfoCustomerToView");
        }
    }

    /**
     * Adds MABLAGH of temp rows with TYPE 3; no cursor or no rows gives 0, and a value that fails
     * to parse ends the loop, returning what was summed so far.
     */
    private long sumBuy() {
        long result = 0L;
        try {

            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=3", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        long mablagh = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MABLAGH_FILED)));
                        result = result + mablagh;
                    } while (cursorItems.moveToNext());
                }
            }
            if (cursorItems != null) {
                cursorItems.close();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumBuy");
        }
        return result;
    }

    /**
     * Same as sumBuy for temp rows with TYPE 2.
     */
    private long sumExchange() {
        long result = 0L;
        try {

            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=2", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        long mablagh = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MABLAGH_FILED)));
                        result = result + mablagh;
                    } while (cursorItems.moveToNext());
                }
            }
            if (cursorItems != null) {
                cursorItems.close();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumBuy");
        }
        return result;
    }

    /**
     * Same as sumBuy for temp rows with TYPE 1.
     */
    private long sumSale() {
        long result = 0L;
        try {

            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        long mablagh = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MABLAGH_FILED)));
                        result = result + mablagh;
                    } while (cursorItems.moveToNext());
                }
            }
            if (cursorItems != null) {
                cursorItems.close();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumSale");
        }
        return result;
    }

    /**
     * Tax over TYPE 1 rows: ojratCalculated = gheymatVahed × ojrat × wazn / 100, profitCalculated
     * = (ojratCalculated + gheymatVahed × wazn) × profit / 100, tax = (ojratCalculated +
     * profitCalculated) × tax rate / 100. Example: 1,000,000, wazn 2, ojrat 10, profit 7, tax 9
     * give 200,000, then 154,000, then 31,860.
     */
    private long sumTax() {
        long result = 0L;
        try {

            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        double ojrat = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.OJRAT_FILED)));
                        double wazn = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.WAZN_FILED)));
                        long gheymatVahed = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.GHEYMATYEKGERAM_FILED)));
                        double profit = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.SOD_FILED)));
                        double tax = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MALIAT_FILED)));

                        double ojratCalculated = (gheymatVahed * ojrat * wazn) / 100.0;

                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        double resultMadenGoldPrice = gheymatVahed * wazn;
                        double profitCalculated = ((ojratCalculated + resultMadenGoldPrice) * profit) / 100.0;

                        Log.d("test", "profitCalculated:" + (long) profitCalculated);

                        double res1 = ((ojratCalculated + profitCalculated) * tax) / 100.0;

                        Log.d("test", "maliat:" + (long) res1);

                        // Truncation happens per row, so fractions are dropped before summing.
                        long taxx = ((long) res1);

                        result = result + taxx;
                    } while (cursorItems.moveToNext());
                }
            }
            if (cursorItems != null) {
                cursorItems.close();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumTax");
        }
        return result;
    }

    /**
     * Remaining = calculateMablaghKol − signed cash field − stored cheques, e.g. 6,000,000 −
     * 4,000,000 − 1,500,000 = 500,000, which setBackgroundColorRemaining shows as owed.
     */
    private long calculateRemaining() {
        long result = 0L;
        try {
            result = calculateFinalPrice() - calculateCash() - calculateCheque();
            Log.d("test", "calculateRemaining:" + result);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateRemaining");
        }
        return result;
    }

    /**
     * Returns calculateMablaghKol as it is; neither rebates nor tax are applied here.
     */
    private long calculateFinalPrice() {
        long result = 0L;
        try {
            result = calculateMablaghKol();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateFinalPrice");
        }
        return result;
    }


    /**
     * Refreshes every total label from the temp rows and, for a new factor, resets cash to total
     * minus the cheque label, e.g. 6,000,000 − 1,500,000 = 4,500,000. That write fires the cash
     * watcher, and remaining, paid and colour are then set again here. Edit mode leaves the cash
     * field as loaded.
     */
    public void setValueCalculation() {
        try {
            /// Set value
            tvSumBuy.setText(String.format(Locale.getDefault(), "%,d", sumBuy()));
            tvSumExchange.setText(String.format(Locale.getDefault(), "%,d", sumExchange()));
            tvSumSale.setText(String.format(Locale.getDefault(), "%,d", sumSale()));
            tvSumExchangeAndBuy.setText(String.format(Locale.getDefault(), "%,d", sumExchange() + sumBuy()));
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
            tvSumTax.setText(String.format(Locale.getDefault(), "%,d", sumTax()));
            tvSumRebate.setText(String.format(Locale.getDefault(), "%,d", sumRebates()));
            if (!isEdit) {
                if (tvCheque.getText().toString().equals("")) {
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    long mablaghCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol() - mablaghCheques));
                }

            }
            long remainingLong = calculateRemaining();
            tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remainingLong));
            tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));
            setBackgroundColorRemaining(remainingLong);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "setValueCalculation");
        }
    }

    /**
     * The cash prefill step of setValueCalculation alone, run after cheques change; edit mode
     * leaves the field untouched.
     */
    private void refreshValueCash() {
        try {


            if (!isEdit) {
                if (tvCheque.getText().toString().equals("")) {
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    long mablaghCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol() - mablaghCheques));
                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueCash");
        }
    }

    /**
     * tvCheque shows the sum of unassigned cheques, plus the edited factor's own cheques in edit
     * mode, matching what calculateCheque returns.
     */
    private void refreshValueCheque() {
        try {


            if (!isEdit) {
                tvCheque.setText(String.format(Locale.getDefault(), "%,d", DbManager.chequeTable.sumMablaghChequesWithoutFactor()));

            } else {
                long sumMablaghChequesWithoutFactor = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
                long sumMablaghChequesFactor = DbManager.chequeTable.sumMablaghChequesFactor(idEditedFactor);
                long totalSum = sumMablaghChequesWithoutFactor + sumMablaghChequesFactor;
                tvCheque.setText(String.format(Locale.getDefault(), "%,d", totalSum));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueCheque");
        }
    }

    /**
     * Adds REBATE and PROFITREBATE of every TYPE 1 temp row, read as ints and accumulated in a
     * long.
     */
    private long sumRebates() {
        long sumRebate = 0;
        try {
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);
            if (cursorItems != null) {
                if (cursorItems.getCount() > 0) {
                    if (cursorItems.moveToFirst()) {
                        do {
                            int rebate = cursorItems.getInt(cursorItems.getColumnIndex(TempFactorItemsTable.REBATE_FILED));
                            int profitRebate = cursorItems.getInt(cursorItems.getColumnIndex(TempFactorItemsTable.PROFITREBATE_FILED));
                            sumRebate += rebate;
                            sumRebate += profitRebate;
                        } while (cursorItems.moveToNext());
                    }
                }
                cursorItems.close();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumRebates");
        }
        return sumRebate;
    }

    /**
     * Paid = cheque label + signed cash field, e.g. 1,500,000 + 4,500,000 = 6,000,000; an
     * exception while parsing leaves the whole result at 0.
     */
    private long getMablaghPardakhti() {
        long result = 0;
        try {
            ReFormatString reFormatString = new ReFormatString();
            long chequeValue = 0;
            long cashValue = 0;
            if (!tvCheque.getText().toString().equals("")) {

                chequeValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            }
            if (!edtCash.getText().toString().equals("")) {
                cashValue = parseSignedAmount(edtCash.getText().toString());
            }

            result = chequeValue + cashValue;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghPardakhti");
        }
        return result;
    }

    /**
     * Rebuilds the price list from PURE of TYPE 1 temp rows, skipping a value whose formatted text
     * is already listed, and points the spinner at the last distinct value. The selection listener
     * stores the new index, which saveFactor uses to pick the price. With no cursor the spinner is
     * emptied instead.
     */
    public void setValueSpinnerGheymatHarGeram() {
        try {
            arrayListSpinner.clear();
            index_spinner_gheymat_har_geram = 0;
            // The index is reset because the list is rebuilt and an old index could point past its
            // end.
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);
            if (cursorItems != null) {
                if (cursorItems.getCount() > 0) {
                    if (cursorItems.moveToFirst()) {
                        do {
                            long pureEachRow = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.PURE_FILED)));
                            if (!arrayListSpinner.contains(String.format(Locale.getDefault(), "%,d", pureEachRow))) {
                                arrayListSpinner.add(String.format(Locale.getDefault(), "%,d", pureEachRow));
                            }
                        } while (cursorItems.moveToNext());
                        powerSpinnerGheymatHarGeram.setItems(arrayListSpinner);

                        powerSpinnerGheymatHarGeram.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerGheymatHarGeram.dismiss());

                        // In PowerSpinner's listener the third argument is the newly selected
                        // index.
                        powerSpinnerGheymatHarGeram.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, s, i1, t1) -> {
                            index_spinner_gheymat_har_geram = i1;

                        });
                        powerSpinnerGheymatHarGeram.notifyItemSelected(index_spinner_gheymat_har_geram, arrayListSpinner.get(index_spinner_gheymat_har_geram));
                        powerSpinnerGheymatHarGeram.selectItemByIndex(arrayListSpinner.size() - 1);

                    }
                }
                cursorItems.close();
            } else {

                powerSpinnerGheymatHarGeram.setItems(arrayListSpinner);
                powerSpinnerGheymatHarGeram.clearSelectedItem();

                powerSpinnerGheymatHarGeram.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerGheymatHarGeram.dismiss());

                powerSpinnerGheymatHarGeram.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, s, i1, t1) -> {
                    index_spinner_gheymat_har_geram = i1;

                });

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "setValueSpinnerGheymatHarGeram");
        }
    }

    /**
     * Loads all customers, builds the display list parallel to arrayListCustomer and shows the
     * search dialog. Typing filters the adapter; when nothing matches, an inline add form replaces
     * the list, prefilled with the typed text as family name. Picking a row fills the customer
     * labels and closes the dialog.
     */
    private void createItemListCustomers() {
        try {
            Customer customer = new Customer();
            arrayListCustomer = new ArrayList<>();
            arrayListCustomer = customer.getAllCustomer();
            Log.d("test", "size customer:" + arrayListCustomer.size());
            arrayListSearchCustomer.clear();
            Log.d("test", "size arrayListSearchCustomer:" + arrayListSearchCustomer.size());
            for (int j = 0; j < arrayListCustomer.size(); j++) {
                String searchText = arrayListCustomer.get(j).getName() + " " + arrayListCustomer.get(j).getFamilyName() + " " + arrayListCustomer.get(j).getTel();
                arrayListSearchCustomer.add(searchText);

            }
            Log.d("test", "size arrayListSearchCustomer:" + arrayListSearchCustomer.size());

            dialogSearchCustomer.setContentView(R.layout.dialog_searchable_spinner);
            dialogSearchCustomer.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogSearchCustomer.show();
            // Initialize variable
            editText = dialogSearchCustomer.findViewById(R.id.edit_text);
            listView = dialogSearchCustomer.findViewById(R.id.list_view);
            tvTitle = dialogSearchCustomer.findViewById(R.id.tvTitle);
            LinearLayout linearAddBuyer = dialogSearchCustomer.findViewById(R.id.linearAddBuyer);
            EditText edtName = dialogSearchCustomer.findViewById(R.id.edtName);
            EditText edtFamilyName = dialogSearchCustomer.findViewById(R.id.edtFamilyName);
            EditText edtCodeMeli = dialogSearchCustomer.findViewById(R.id.edtCodeMeli);
            EditText edtPhone = dialogSearchCustomer.findViewById(R.id.edtPhone);
            EditText edtAddress = dialogSearchCustomer.findViewById(R.id.edtAddress);
            Button btnSaveNewBuyer = dialogSearchCustomer.findViewById(R.id.btnSaveNewBuyer);
            LinearLayout linearTitleAdd = dialogSearchCustomer.findViewById(R.id.linearTitleAdd);


            editText.requestFocus();
            // Initialize array adapter
            adapter = null;
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayListSearchCustomer);
            // set adapter
            listView.setAdapter(adapter);
            Log.d("test", "listview counter:" + listView.getAdapter().getCount());

            // Initialize text watcher
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("test", "sfdsf:" + s + " count:" + s.length());
                    // Filter array adapter
                    adapter.getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            if (i == 0) {
                                listView.setVisibility(View.GONE);
                                linearAddBuyer.setVisibility(View.VISIBLE);
                                linearTitleAdd.setVisibility(View.INVISIBLE);

                                tvTitle.setText(getResources().getText(R.string.addCustomer));
                                edtFamilyName.requestFocus();

                                edtFamilyName.setText(editText.getText().toString());

                                edtFamilyName.setSelection(editText.length());

                                // The save listener is attached again on each empty result,
                                // replacing the earlier one.
                                btnSaveNewBuyer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        String name = edtName.getText().toString().trim();
                                        String familyName = edtFamilyName.getText().toString().trim();

                                        if (!name.equals("") && !familyName.equals("")) {
                                            String codeMeli = edtCodeMeli.getText().toString().trim();
                                            String phone = edtPhone.getText().toString().trim();
                                            String add = edtAddress.getText().toString().trim();
                                            Customer customer = new Customer(name, add, phone, codeMeli, familyName);
                                            // An insert result of 0 or less counts as failure and
                                            // leaves the add form open.
                                            if (DbManager.customerTable.insert(customer) <= 0) {
                                                Toast.makeText(getApplicationContext(), R.string.errorHappen, Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
                                            linearAddBuyer.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);

                                            tvTitle.setText(getResources().getText(R.string.selectCustomer));

                                            if (dialogSearchCustomer.isShowing()) {
                                                // Rebuilds the list and filters it to the family
                                                // name just saved.
                                                refreshItemsCustomers(familyName);
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.nameAndFamilyNameRequired, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                            }
                        }
                    });
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Initialize on item click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Positions refer to the filtered adapter, so the clicked text is looked up in the
                // full list; when two customers produce the same text, indexOf returns the first
                // one.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    tvSearchCustomer.setText(adapter.getItem(i));
                    index_customer_selected = arrayListSearchCustomer.indexOf(adapter.getItem(i));
                    setInfoCustomerToView(index_customer_selected);

                    dialogSearchCustomer.dismiss();

                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "createItemListCustomers");
        }
    }

    /**
     * Reloads customers after an insert and installs a fresh adapter, then writes the family name
     * into the search field, which runs the text watcher and filters the list to the new entry.
     */
    private void refreshItemsCustomers(String familyName) {
        try {
            Customer customer = new Customer();
            arrayListCustomer = new ArrayList<>();
            arrayListCustomer = customer.getAllCustomer();
            arrayListSearchCustomer.clear();
            adapter.clear();
            for (int j = 0; j < arrayListCustomer.size(); j++) {
                String searchText = arrayListCustomer.get(j).getName() + " " + arrayListCustomer.get(j).getFamilyName() + " " + arrayListCustomer.get(j).getTel();
                Log.d("test", "ssdsf:" + searchText + " count:" + searchText.length());
                arrayListSearchCustomer.add(searchText);

            }
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayListSearchCustomer);

            // set adapter
            listView.setAdapter(adapter);


            String searchStr = familyName.trim();
            editText.setText(searchStr);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshItemsCustomers");

        }
    }


    /**
     * Reports whether disableAfterSave has run.
     */
    public boolean isClicked() {
        return isClickedToBtn;
    }

    /**
     * Deletes depth-first, children before their directory, since File.delete removes only empty
     * directories; a false result is ignored and an exception ends the walk and is logged.
     */
    private void deleteDir(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String child : children) {
                    File f = new File(dir, child);
                    deleteDir(f);
                }
            }
            dir.delete();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "deleteDir");
        }
    }


    /**
     * Signed value of the cash field, 0 when it is empty or fails to parse.
     */
    private long calculateCash() {
        long cash = 0;
        try {
            if (!edtCash.getText().toString().equals("")) {
                cash = parseSignedAmount(edtCash.getText().toString());
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateCash");
        }
        return cash;
    }

    /** The amount that the text shows, with its minus sign (ASCII or Unicode) kept. */
    private long parseSignedAmount(String text) {
        // Any minus anywhere in the text makes the result negative: if the helper reduces "-1,500"
        // to "1500", the result is -1500. Text with no digits makes Long.parseLong throw
        // NumberFormatException.
        long amount = Long.parseLong(new ReFormatString().removeAllNonNumericCharacter(text));
        return text.contains("-") || text.contains("\u2212") ? -amount : amount;
    }


    /**
     * Opens the payment dialog: it shows the total and cheques taken from the main labels,
     * prefills or hints the three payment fields, and keeps paid and remaining current as they
     * change. Saving either stores the split amounts in the factor row (other reader) or charges
     * the card-reader amount on this device, with the outcome arriving in onActivityResult.
     */
    private void showDialogCash() {

        try {
            dialogCash = new Dialog(ProformaInvoice.this);
            dialogCash.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogCash.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogCash.setContentView(R.layout.dialog_show_cash_proforma_invoice);

            TextView
                    tvMablaghKolDialog = dialogCash.findViewById(R.id.tvMablaghKol)
                    , tvChequeDialog = dialogCash.findViewById(R.id.tvCheque)
                    , tvRemainingDialog = dialogCash.findViewById(R.id.tvRemaining);
            tvMablaghPardakhtiDialog = dialogCash.findViewById(R.id.tvMablaghPardakhti);
            edtMoney = dialogCash.findViewById(R.id.edtMoney);
            edtCardByCard = dialogCash.findViewById(R.id.edtCardByCard);
            edtCardReader = dialogCash.findViewById(R.id.edtCardReader);

            tvResultPay = dialogCash.findViewById(R.id.tvResultPay);
            RadioButton thisCardReaderRb = dialogCash.findViewById(R.id.thisCardReaderRb);
            RadioButton otherCardReaderRb = dialogCash.findViewById(R.id.otherCardReaderRb);
            Button saveCashInfo = dialogCash.findViewById(R.id.saveCashInfo);
            RadioGroup radioGPCardReader = dialogCash.findViewById(R.id.radioGPCardReader);


            linearCloseDialog = dialogCash.findViewById(R.id.linearCloseDialog);
            linearSaveInfo = dialogCash.findViewById(R.id.linearSaveInfo);
            btnClose = dialogCash.findViewById(R.id.btnClose);

            LinearLayout linearEditCash = dialogCash.findViewById(R.id.linearEditCash);
            LinearLayout linearCash = dialogCash.findViewById(R.id.linearCash);

            dialogCash.show();

            ReFormatString reFormatString = new ReFormatString();


            // Every dialog amount is zeroed so values from an earlier opening cannot leak into
            // this one.
            mablaghKol = 0;
            sumCheques = 0;
            cardReaderValue = 0;
            cardByCardValue = 0;
            money = 0;
            sumPardakhti = 0;
            remaining = 0;
            cardReaderType = "";





            //set mablaghKol
            if (!tvMablaghKol.getText().toString().equals("")) {
                mablaghKol = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghKol.getText().toString()));
            }
            // The total is parsed as digits only, so the dialog shows it without a sign.
            tvMablaghKolDialog.setText(String.format(Locale.getDefault(), "%,d", mablaghKol));


            //set sumCheques
            if (!tvCheque.getText().toString().equals("")) {
                sumCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            }
            tvChequeDialog.setText(String.format(Locale.getDefault(), "%,d", sumCheques));



            // A new factor prefills the card reader with total minus cheques and the other two
            // fields with 0; edit mode shows the stored amounts as hints and leaves the fields
            // empty.
            if (!isEdit) {
                cardReaderValue = mablaghKol - sumCheques;
                edtCardReader.setText(String.format(Locale.getDefault(), "%,d", cardReaderValue));
            } else {
                edtCardReader.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCardReader()));
            }

            if (!isEdit) {
                edtCardByCard.setText(String.format(Locale.getDefault(), "%,d", cardByCardValue));
            } else {
                edtCardByCard.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCardByCard()));
            }

            if (!isEdit) {
                edtMoney.setText(String.format(Locale.getDefault(), "%,d", money));
            } else {
                edtMoney.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getMoney()));
            }








            // A non-empty hint wins over the text, so in edit mode the stored amounts seed the
            // totals; in new mode no hint is set and the prefilled texts are used.
            if (edtCardReader.getHint() != null && !edtCardReader.getHint().toString().isEmpty()) {
                cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString()));
            } else if (!edtCardReader.getText().toString().equals("")) {
                cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
            }

            if (edtCardByCard.getHint() != null && !edtCardByCard.getHint().toString().isEmpty()) {
                cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString()));
            } else if (!edtCardByCard.getText().toString().equals("")) {
                cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
            }

            if (edtMoney.getHint() != null && !edtMoney.getHint().toString().isEmpty()) {
                money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString()));
            } else if (!edtMoney.getText().toString().equals("")) {
                money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
            }




            // Example: total 5,000,000 with cheques 2,000,000 prefills the card reader with
            // 3,000,000, so paid is 5,000,000 and remaining 0.
            sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
            tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


            remaining = mablaghKol - sumPardakhti;
            tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));






            edtCardReader.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtCardReader.removeTextChangedListener(this);

                            edtCardReader.setText(String.format(Locale.getDefault(), "%,d", longval));

                            edtCardReader.setSelection(edtCardReader.getText().length());
                            edtCardReader.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    // In new mode an empty field counts as 0. In edit mode the typed value adds to
                    // the stored hint: hint 1,000,000 plus typed 500,000 counts as 1,500,000, and
                    // an empty field counts the hint alone.
                    if (!isEdit) {
                        if (edtCardReader.getText().toString().equals("")) {
                            cardReaderValue = 0;
                        } else {

                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        }
                    } else {
                        if (edtCardReader.getText().toString().equals("")) {
                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString()));
                        } else {

                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        }
                    }

                    // Paid includes cheques, so remaining reaches 0 when cheques plus the three
                    // amounts equal the total.
                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });









            edtCardByCard.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtCardByCard.removeTextChangedListener(this);

                            edtCardByCard.setText(String.format(Locale.getDefault(), "%,d", longval));

                            edtCardByCard.setSelection(edtCardByCard.getText().length());
                            edtCardByCard.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    if (!isEdit) {
                        if (edtCardByCard.getText().toString().equals("")) {
                            cardByCardValue = 0;
                        } else {
                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
                        }
                    } else {

                        if (edtCardByCard.getText().toString().equals("")) {
                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString()));
                        } else {

                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
                        }
                    }

                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });







            edtMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtMoney.removeTextChangedListener(this);

                            edtMoney.setText(String.format(Locale.getDefault(), "%,d", longval));

                            edtMoney.setSelection(edtMoney.getText().length());
                            edtMoney.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    if (!isEdit) {
                        if (edtMoney.getText().toString().equals("")) {
                            money = 0;
                        } else {
                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
                        }
                    } else {

                        if (edtMoney.getText().toString().equals("")) {
                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString()));
                        } else {

                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
                        }
                    }


                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(),"%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });





            DeviceInfo deviceInfo = new DeviceInfo();


            // device type code taken from the device id
            String typeDevice = deviceInfo.getImie().substring(4,6);
            Log.d("test","typeDevice:" + typeDevice);
            if (typeDevice.equals("ps")){

                thisCardReaderRb.setVisibility(View.VISIBLE);
                otherCardReaderRb.setVisibility(View.VISIBLE);
                thisCardReaderRb.setChecked(true);

            }else{

                thisCardReaderRb.setVisibility(View.INVISIBLE);
                otherCardReaderRb.setVisibility(View.VISIBLE);
                otherCardReaderRb.setChecked(true);

            }


            radioGPCardReader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.thisCardReaderRb:
                            cardReaderType = "this";
                            break;
                        case R.id.otherCardReaderRb:
                            cardReaderType = "other";
                            break;
                    }


                }
            });


            saveCashInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (thisCardReaderRb.isChecked()) {
                        cardReaderType = "this";
                    } else {
                        cardReaderType = "other";
                    }


                    // Other reader: the factor is saved and the dialog amounts written only when
                    // it was not already saved. Afterwards the dialog can be left only through the
                    // close button, which copies the summed cash to the main screen and locks the
                    // form.
                    if (cardReaderType.equals("other")) {


                        if (!isSaveToDb) {

                            boolean result = saveFactor();

                            if (result) {
                                dialogCash.setCanceledOnTouchOutside(false);
                                dialogCash.setCancelable(false);

                                // Stored cash = card by card + card reader + money, e.g. 500,000 +
                                // 3,000,000 + 0 = 3,500,000; the paid amount comes from the dialog
                                // label and also includes cheques.
                                long finalMablaghCash = getCardByCardValue() + getCardReaderValue() + getMoneyValue();

                                long finalMablaghPardakhti = getMablaghPardakhtiDialog();

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(FactorTable.CARD_READER, getCardReaderValue());
                                contentValues.put(FactorTable.CARD_BY_CARD, getCardByCardValue());
                                contentValues.put(FactorTable.MONEY, getMoneyValue());
                                contentValues.put(FactorTable.CASH_FILED, finalMablaghCash);
                                contentValues.put(FactorTable.MABLAGHPARDAKHTI_FILED, finalMablaghPardakhti);


                                if (!isEdit) {
                                    // A new factor's row is the id saveFactor just produced; an
                                    // edited one is idEditedFactor.
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + idFactor);
                                    tvResultPay.setText("اطلاعات با موفقیت ذخیره شد");
                                } else {
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + idEditedFactor);
                                    tvResultPay.setText("اطلاعات با موفقیت به روز شد");
                                }


                                // Swaps the save row for the close row and freezes the three
                                // amount fields so the written values cannot change.
                                linearSaveInfo.setVisibility(View.GONE);
                                linearCloseDialog.setVisibility(View.VISIBLE);

                                edtCardByCard.setEnabled(false);
                                edtMoney.setEnabled(false);
                                edtCardReader.setEnabled(false);

                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialogCash.dismiss();

                                        edtCash.setText(String.format(Locale.getDefault(),"%,d", finalMablaghCash));

                                        tvRemaining.setText(String.format(Locale.getDefault(),"%,d", remaining));

                                        setBackgroundColorRemaining(remaining);

                                        disableAfterSave();
                                    }
                                });


                            }

                        }
                    }else{//cardReaderType == this

                        // In edit mode the hint is the amount already collected; only a typed
                        // addition is charged, and nothing is charged when the field is empty.
                        if (edtCardReader.getText().toString().equals("")) {
                            return;
                        }
                        PosServiceProvider posServiceProvider = new PosServiceProvider(getApplicationContext());
                        // Only the typed amount is charged; it is multiplied by 10 before being
                        // passed to PurchaseClass.onPayClick, and the result returns through
                        // onActivityResult.
                        long finalMablaghCardReader = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        PurchaseClass purchaseClass = new PurchaseClass();
                        purchaseClass.onPayClick(posServiceProvider,finalMablaghCardReader*10,ProformaInvoice.this);

                    }

                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogCash");
        }
    }


    /**
     * Digits only: unlike parseSignedAmount the label's sign is not kept. An empty label gives 0.
     */
    private long getMablaghKolValue() {
        long finalMablaghKol = 0;
        try {
            if (!tvMablaghKol.getText().toString().equals("")) {
                ReFormatString reFormatString=new ReFormatString();
                finalMablaghKol = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghKol.getText().toString()));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghKolValue");
        }
        return finalMablaghKol;
    }

    /**
     * Digits only, like getMablaghKolValue; an empty label gives 0.
     */
    private long getMablaghPardakhtiValue() {
        long finalMablaghPardakhti = 0;
        try {
            // Remove commas from the text
            if (!tvMablaghPardakhti.getText().toString().equals("")) {
                ReFormatString reFormatString=new ReFormatString();
                finalMablaghPardakhti = Long.parseLong(reFormatString.removeAllNonNumericCharacter(String.valueOf(tvMablaghPardakhti.getText().toString())));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghPardakhtiValue");
        }
        return finalMablaghPardakhti;
    }




    /**
     * Sum of unassigned cheques, plus the edited factor's own cheques in edit mode, read straight
     * from the cheque table.
     */
    private long calculateCheque() {
        long sumMablaghCheque=0;
        try {

            if (!isEdit){
                sumMablaghCheque = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
            }else {
                long sumMablaghChequeWithFactor, sumMablaghChequeWithoutFactor;
                sumMablaghChequeWithoutFactor = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
                sumMablaghChequeWithFactor= DbManager.chequeTable.sumMablaghChequesFactor(idEditedFactor);
                sumMablaghCheque=sumMablaghChequeWithFactor+sumMablaghChequeWithoutFactor;

            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateCheque");
        }
        return sumMablaghCheque;
    }



    /**
     * Shows the cheques counted for this factor: unassigned ones, plus those already stored under
     * the edited factor in edit mode. The adapter receives this activity, and the add button opens
     * showDialogAddCheque.
     */
    private void showDialogCheques() {
        try {
            Dialog dialogCheques = new Dialog(this);
            dialogCheques.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogCheques.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogCheques.setContentView(R.layout.dialog_show_cheques_proforma_invoice);

            btnAddCheque = (ImageButton) dialogCheques.findViewById(R.id.btnAddCheque);
            tvRemainingCheque = (TextView) dialogCheques.findViewById(R.id.tvRemainingCheque);


            recyclerViewCheque = (RecyclerView) dialogCheques.findViewById(R.id.recyclerViewCheque);
            linearLayoutManagerCheque = new LinearLayoutManager(this);
            dialogCheques.show();
            recyclerViewCheque.setLayoutManager(linearLayoutManagerCheque);
            arrayListCheque = new ArrayList<>();

            btnAddCheque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogAddCheque();
                }
            });
            // tvRemainingCheque is bound just above, so remaining can be written before the list
            // loads.
            refreshValueRemaining();

            if (!isEdit) {
              arrayListCheque = DbManager.chequeTable.getChequesWithoutFactor();
            }else {
                ArrayList<ChequeModel> cheques;
                // get cheques without factor for edit
                cheques = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(cheques);
                // get cheques with factor
                cheques= DbManager.chequeTable.getChequesFactor(idEditedFactor);
                arrayListCheque.addAll(cheques);
            }



            recyclerViewAdpterCheque = new RecyclerViewAdpterCheque(arrayListCheque, this);
            recyclerViewCheque.setAdapter(recyclerViewAdpterCheque);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogCheques");
        }
    }



    /**
     * Locks customer choice, cash, cheque and cash-dialog buttons and the date and time fields,
     * and sets the flag isClicked reports.
     */
    private void disableAfterSave(){
        try {
            tvSearchCustomer.setClickable(false);
            isClickedToBtn=true;
            edtCash.setEnabled(false);
            btnAddChequeFactor.setEnabled(false);
            btnAddCashFactor.setEnabled(false);
            edtTimeFactor.setEnabled(false);
            edtDateFactor.setEnabled(false);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "disableAfterSave");
        }
    }

    /**
     * Handles the card purchase result for request code 1. ResponseParser turns it into lines,
     * each recognised by its first six characters, and a summary of tracking code, message and
     * reference number is shown. Payment counts as successful only when a Transaction Result line
     * containing Successfully comes before a non-empty RRN line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            String[] arraySplit;
            String result = ResponseParser.processResults(getApplicationContext(), resultCode, data);
            arraySplit = result.split("\n");
            StringBuilder finalResult = new StringBuilder();
            boolean isTransactionSuccessfully = false;
            boolean isPaySuccessfully = false;
            for (int j = 0; j < arraySplit.length; j++) {
                String s = arraySplit[j];
                String findSub = s.substring(0, 6);
                if (findSub.equals("Stan :")) {
                    // Everything after the prefix is kept as the tracking code.
                    String trackingCode = s.replace("Stan :", "");
                    finalResult.append(" کد پیگیری : ").append(trackingCode).append("\n");
                } else if (findSub.equals("Status")) {
                    String statusMessage = s.replace("Status Message :", "");
                    finalResult.append(" پیام : ").append(statusMessage).append("\n");
                } else if (findSub.equals("Transa")) {
                    String transactionResult = s.replace("Transaction Result : ", "");
                    Log.d("test", "Transaction Result:" + transactionResult);
                    if (transactionResult.contains("Successfully")) {
                        isTransactionSuccessfully = true;
                    }
                    // Only this failure text is added to the summary; other transaction results
                    // just set or leave the success flag.
                    if (transactionResult.contains("Canceled OR PosService Internal Failure")) {
                        finalResult.append(" پیام : ").append(transactionResult).append("\n");
                    }
                } else if (findSub.equals("RRN : ")) {
                    String refNumber = s.replace("RRN : ", "");
                    finalResult.append( " شماره مرجع : ").append(refNumber).append("\n");
                    // isTransactionSuccessfully is read as it stands at this line, so the RRN line
                    // has to come after the transaction line.
                    if (isTransactionSuccessfully && !refNumber.equals("")) {
                        isPaySuccessfully = true;
                    }
                }
            }

            tvResultPay.setText(finalResult);
            // On success the dialog is locked as in the other-reader path. The factor is saved and
            // the amounts written only when it was not already saved, and the close button is
            // wired only in that case.
            if (isPaySuccessfully) {
                dialogCash.setCancelable(false);
                dialogCash.setCanceledOnTouchOutside(false);
                tvResultPay.setText(finalResult+"\n"+" پرداخت با موفقیت انجام شد");
                linearSaveInfo.setVisibility(View.GONE);
                linearCloseDialog.setVisibility(View.VISIBLE);
                edtMoney.setEnabled(false);
                edtCardByCard.setEnabled(false);
                edtCardReader.setEnabled(false);

                if (!isSaveToDb){
                    saveFactor();
                    // Same split as the other-reader save: stored cash is the sum of the three
                    // fields, and the paid amount is the dialog label.
                    long finalMablaghCash=getCardByCardValue()+getCardReaderValue()+getMoneyValue();
                    long finalMablaghPardakhti=getMablaghPardakhtiDialog();
                    ContentValues contentValues=new ContentValues();
                    contentValues.put(FactorTable.CARD_READER,getCardReaderValue());
                    contentValues.put(FactorTable.CARD_BY_CARD,getCardByCardValue());
                    contentValues.put(FactorTable.MONEY,getMoneyValue());
                    contentValues.put(FactorTable.CASH_FILED,finalMablaghCash);
                    contentValues.put(FactorTable.MABLAGHPARDAKHTI_FILED,finalMablaghPardakhti);
                    // The row is idFactor (so this update has to follow saveFactor), or idEditedFactor for an edited one.
                    DbManager.factorTable.update(contentValues,FactorTable.ID_FILED+"="+(isEdit ? idEditedFactor : idFactor));


                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogCash.dismiss();
                            edtCash.setText(String.format(Locale.getDefault(), "%,d", finalMablaghCash));
                            tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remaining));
                            setBackgroundColorRemaining(remaining);
                            disableAfterSave();
                        }
                    });
                }

            }

        }
    }



    private void showDialogAddCheque() {

        try {
            dialogAddCheques = new Dialog(this);
            dialogAddCheques.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogAddCheques.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogAddCheques.setContentView(R.layout.dialog_add_cheque);
            dialogAddCheques.show();

            edtDateCheque = dialogAddCheques.findViewById(R.id.edtDateCheque);
            edtMablaghCheque = dialogAddCheques.findViewById(R.id.edtMablaghCheque);
            edtAccountOwner = dialogAddCheques.findViewById(R.id.edtAccountOwner);
            edtBank = dialogAddCheques.findViewById(R.id.edtBank);
            edtSerial = dialogAddCheques.findViewById(R.id.edtSerial);
            btnSaveCheque = dialogAddCheques.findViewById(R.id.btnSaveCheque);



            // Format the typed digits as yyyy/mm/dd
            edtDateCheque.addTextChangedListener(new TextWatcher() {
                // currentText holds the last formatted value so that a shorter input can be
                // recognised as a deletion; isUpdating stops the watcher from handling its own
                // setText.
                private String currentText = "";
                private boolean isUpdating = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isUpdating) {
                        return;
                    }

                    String input = s.toString();
                    String cleanInput = input.replaceAll("[^\\d]", ""); // Remove all non-digits

                    // On deletion keep only the digits, without slashes
                    if (currentText.length() > input.length()) {
                        currentText = cleanInput;
                        isUpdating = true;
                        edtDateCheque.setText(cleanInput);
                        edtDateCheque.setSelection(cleanInput.length());
                        isUpdating = false;
                        return;
                    }

                    // Limit to 8 digits
                    if (cleanInput.length() > 8) {
                        cleanInput = cleanInput.substring(0, 8);
                    }

                    currentText = formatToPersianDate(cleanInput);
                    isUpdating = true;
                    edtDateCheque.setText(currentText);
                    edtDateCheque.setSelection(currentText.length());
                    isUpdating = false;
                }
            });



            btnSaveCheque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCheque();
                }
            });

            edtMablaghCheque.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Regroups the cheque amount after each edit with the listener detached, so
                // saveCheque later strips the separators before parsing.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() != 0) {
                        String originalString = editable.toString();
                        long longval;
                        ReFormatString reFormatString=new ReFormatString();
                        longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        edtMablaghCheque.removeTextChangedListener(this);
                        edtMablaghCheque.setText(String.format(Locale.getDefault(), "%,d", longval));
                        edtMablaghCheque.setSelection(String.valueOf(edtMablaghCheque.getText()).length());
                        edtMablaghCheque.addTextChangedListener(this);
                    }
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogAddCheque");
        }
    }

    /**
     * Inserts slashes after the 4th and 6th digit: 1402 → 1402/, 14020 → 1402/0, 140205 →
     * 1402/05/, 14020515 → 1402/05/15; fewer than 4 digits come back unchanged.
     */
    private String formatToPersianDate(String input) {
        Log.d("test", "input:" + input);
        StringBuilder formattedDate = new StringBuilder();

        Log.d("test", "input.length:" + input.length());

        if (input.length() >= 4) {
            formattedDate.append(input.substring(0, 4)).append("/");
            Log.d("test", "input:" + formattedDate);
            if (input.length() >= 6) {
                formattedDate.append(input.substring(4, 6)).append("/");
                formattedDate.append(input.substring(6));
            } else {
                formattedDate.append(input.substring(4));
                Log.d("test", "input.substring(4):" + input.substring(4));
                Log.d("test", "input1:" + formattedDate);
            }
        } else {
            formattedDate.append(input);
        }

        return formattedDate.toString();
    }




    /**
     * All five fields are required. The amount is stored as digits only and the cheque is inserted
     * without a factor id, so it counts as unassigned until saveFactor attaches it. The refreshes
     * then run in order: cheque label, cash prefill, paid, remaining, list, each reading what the
     * one before wrote.
     */
    private void saveCheque() {
        try {
            String dateCheque = edtDateCheque.getText().toString();
            String mablagh = edtMablaghCheque.getText().toString();
            String accountOwner = edtAccountOwner.getText().toString();
            String bank = edtBank.getText().toString();
            String serial = edtSerial.getText().toString();

            if (!dateCheque.equals("") && !mablagh.equals("") && !accountOwner.equals("") && !bank.equals("") && !serial.equals("")) {
                long finalMablagh;
                ReFormatString reFormatString=new ReFormatString();
                finalMablagh = Long.parseLong(reFormatString.removeAllNonNumericCharacter(mablagh));
                ChequeModel chequeModel = new ChequeModel();
                chequeModel.setDateCheque(dateCheque);
                chequeModel.setAccountOwner(accountOwner);
                chequeModel.setBank(bank);
                chequeModel.setMablagh(finalMablagh);
                chequeModel.setSerial(serial);

                DbManager.chequeTable.insert(chequeModel);

                Toast.makeText(getApplicationContext(), R.string.chequeAddSuccessfully, Toast.LENGTH_SHORT).show();
                dialogAddCheques.dismiss();
                refreshValueCheque();
                refreshValueCash();
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(),"%,d",getMablaghPardakhti()));
                refreshValueRemaining();
                refreshRecyclerViewCheques();
                long finalRemaining=calculateRemaining();
                tvRemaining.setText(String.format(Locale.getDefault(),"%,d",finalRemaining));
                setBackgroundColorRemaining(finalRemaining);

            } else {
                Toast.makeText(getApplicationContext(), R.string.fillAllFields, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "saveCheque");
        }
    }

    /**
     * Writes remaining into the cheque dialog; needs tvRemainingCheque, which exists only after
     * showDialogCheques has run.
     */
    private void refreshValueRemaining() {
        try {
            tvRemainingCheque.setText(String.format(Locale.getDefault(),"%,d",calculateRemaining()));

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueRemaining");
        }
    }


    /**
     * Refills arrayListCheque in place with the same two sources as showDialogCheques, then
     * notifies the adapter.
     */
    private void refreshRecyclerViewCheques() {
        try {
            arrayListCheque.clear();
            ArrayList<ChequeModel> models;
            if (!isEdit){
                models = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(models);
            }else {
                models = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(models);
                models = DbManager.chequeTable.getChequesFactor(idEditedFactor);
                arrayListCheque.addAll(models);
            }
            recyclerViewAdpterCheque.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshRecyclerViewCheques");
        }
    }


    /**
     * Recomputes the cheque list, cheque label, cash prefill and both remaining figures after the
     * cheque set changes.
     */
    public  void refreshAfterDelete(){
        try {
            refreshRecyclerViewCheques();
            refreshValueCheque();
            refreshValueCash();
            long remain = calculateRemaining();
            tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remain));
            setBackgroundColorRemaining(remain);
            refreshValueRemaining();

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "refreshAfterDelete");
        }

    }

    /**
     * Positive remaining gets red and the debtor label, zero green and the settled label, negative
     * blue and the creditor label.
     */
    private void setBackgroundColorRemaining(long remaining){
        try {
            if (remaining >0){
                linearDescRemain.setBackgroundColor(getResources().getColor(R.color.red));
                tvDescription.setText("بدهکار");
            }
            else if (remaining == 0){
                linearDescRemain.setBackgroundColor(getResources().getColor(R.color.green));
                tvDescription.setText("تسویه");


            }
            else {
                linearDescRemain.setBackgroundColor(getResources().getColor(R.color.blue));
                tvDescription.setText("بستانکار");

            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "setBackgroundColorRemaining");
        }
    }

    /**
     * Requires storage access and the PDF folder from PdfInfo, creating it if missing; without
     * access it asks for it and shows a retry message instead.
     */
    private void printFactor() {
        try {
            if (checkStoragePermissions()) {
                PdfInfo pdfInfo = new PdfInfo();
                File mediaStorageDir = new File(pdfInfo.getPath());

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");

                    }
                }
                if (mediaStorageDir.exists()) {
                    createPdfFactor();
                }
            } else {
                requestForStoragePermissons();
                tvStatusSave.setText("لطفا دوباره امتحان کنید");
                tvStatusSave.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "printFactor");
        }
    }

    /**
     * Android 11 and later need all-files access; earlier versions need both read and write
     * storage permissions.
     */
    private boolean checkStoragePermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
           return  Environment.isExternalStorageManager();
        }
        else{
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            return read==PackageManager.PERMISSION_GRANTED && write==PackageManager.PERMISSION_GRANTED;
        }

    }
    /**
     * On Android 11 and later this opens the settings screen, first aimed at this package. If that
     * launch throws, it retries without the package URI. STORAGE_PERMISSION_CODE must match the one
     * tested in onRequestPermissionsResult.
     */
    private void requestForStoragePermissons(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            try{
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                storageActivityResultLauncher.launch(intent);
            }
            catch (Exception e){
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }

        }
        else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ,Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                    , STORAGE_PERMISSION_CODE);
        }
    }
    /**
     * Only logs the outcome; the user has to start the action again. Results follow the request
     * order, write at index 0 and read at index 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean read = grantResults[1]==PackageManager.PERMISSION_GRANTED;

                if (write & read) {
                    Log.d("test", " storage permission granted");
                } else {
                    Log.d("test", " storage permission denied");
                }
            }
        }
    }
    /**
     * Works like createPdfFactor, but the library opens the PDF after generation instead of
     * printing it. Saving is attempted when not yet done, and generation goes ahead whatever
     * saveFactor returns.
     */
    private void previewFactor() {
        try {

            String date = edtDateFactor.getText().toString();
            if (date.length() != 0) {
                if (checkStoragePermissions()) {

                    PdfInfo pdfInfo = new PdfInfo();
                    File mediaStorageDir = new File(pdfInfo.getPath());

                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists()) {
                        if (!mediaStorageDir.mkdirs()) {
                            Log.d("App", "failed to create directory");

                        }
                    }
                    if (mediaStorageDir.exists()) {

                        if (!isSaveToDb){
                            saveFactor();
                        }
                        if (isEdit){
                            String isEditStatus = "فاکتور ویرایش شد";

                            tvStatusSave.setText(isEditStatus+" لطفا منتظر بمانید ");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                        }
                        else {
                            String factorSave = getString(R.string.factorSave);

                            tvStatusSave.setText(factorSave+" لطفا منتظر بمانید ");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));


                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {


                        // Scheduled with a 1000 ms period, but the task cancels its timer first,
                        // so generation runs once, off the main thread.
                        final    Timer timerPrepare = new Timer();
                            timerPrepare.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timerPrepare.cancel() ;
                                    View view = prepareInformationPrint();
                                    DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
                                    DateFormat timeFormat = new SimpleDateFormat("HHmmss");
                                    Date date = new Date();
                                    String currentDate = dateFormat.format(date);
                                    String curentTime = timeFormat.format(date);
                                    namePdf = "factor" + "_" + preShomarehFactor + "_" + currentDate + "_" + curentTime;
                                    PdfGenerator.getBuilder()
                                            .setContext(ProformaInvoice.this)
                                            .fromViewSource()
                                            .fromView(view)

                                            .setFileName(namePdf)
                                            .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.OPEN)
                                            .savePDFSharedStorage(xmlToPDFLifecycleObserver)
                                            .build(new PdfGeneratorListener() {
                                                @Override
                                                public void onFailure(FailureResponse failureResponse) {
                                                    Log.d("test", "onFailure:" + failureResponse.getErrorMessage());
                                                    super.onFailure(failureResponse);
                                                }

                                                @Override
                                                public void showLog(String log) {
                                                    Log.d("test", "showLog : " + log);

                                                    super.showLog(log);
                                                }

                                                @Override
                                                public void onStartPDFGeneration() {
                                                    Log.d("test", "onStartPDFGeneration");

                                                }

                                                @Override
                                                public void onFinishPDFGeneration() {
                                                    Log.d("test", "onFinishPDFGeneration");
                                                    if (isEdit){
                                                        String isEditStatus = "فاکتور ویرایش شد";
                                                        tvStatusSave.setText(isEditStatus);

                                                    }
                                                    else {
                                                        String factorSave = getString(R.string.factorSave);
                                                        tvStatusSave.setText(factorSave);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(SuccessResponse response) {

                                                    Log.d("test", "onSuccess");

                                                    super.onSuccess(response);
                                                }
                                            });
                                }
                            }, 0, 1000);

                        }
                        else {
                            final    Timer timerPrepare = new Timer();
                            timerPrepare.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timerPrepare.cancel() ;
                                    DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
                                    DateFormat timeFormat = new SimpleDateFormat("HHmmss");
                                    Date date = new Date();
                                    String currentDate = dateFormat.format(date);
                                    String curentTime = timeFormat.format(date);
                                    namePdf = "factor" + "_" + preShomarehFactor + "_" + currentDate + "_" + curentTime;
                                    View view = prepareInformationPrint();
                                    PdfInfo pdfInfo = new PdfInfo();
                                    PdfGenerator.getBuilder()
                                            .setContext(ProformaInvoice.this)
                                            .fromViewSource()
                                            .fromView(view)

                                            .setFileName(namePdf)
                                            .setFolderNameOrPath(mediaStorageDir.getAbsolutePath())
                                            .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.OPEN)
                                            .build(new PdfGeneratorListener() {
                                                @Override
                                                public void onFailure(FailureResponse failureResponse) {
                                                    Log.d("test", "onFailure:" + failureResponse.getErrorMessage());
                                                    super.onFailure(failureResponse);
                                                }

                                                @Override
                                                public void showLog(String log) {
                                                    Log.d("test", "showLog : " + log);

                                                    super.showLog(log);
                                                }

                                                @Override
                                                public void onStartPDFGeneration() {
                                                    Log.d("test", "onStartPDFGeneration");

                                                }

                                                @Override
                                                public void onFinishPDFGeneration() {
                                                    Log.d("test", "onFinishPDFGeneration");
                                                    if (isEdit){
                                                        String isEditStatus = "فاکتور ویرایش شد";
                                                        tvStatusSave.setText(isEditStatus);

                                                    }
                                                    else {
                                                        String factorSave = getString(R.string.factorSave);
                                                        tvStatusSave.setText(factorSave);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(SuccessResponse response) {

                                                    Log.d("test", "onSuccess");

                                                    super.onSuccess(response);
                                                }
                                            });
                                }
                            }, 0, 1000);

                        }

                    }


                } else {
                    requestForStoragePermissons();
                    tvStatusSave.setText("لطفا دوباره امتحان کنید");
                    tvStatusSave.setBackgroundColor(getResources().getColor(R.color.red));


                }
            } else {
                Toast.makeText(getApplicationContext(), "تاریخ را وارد نمایید", Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "previewFactor");
        }
    }

    /**
     * Dialog card-reader amount used when saving: typed value in new mode, hint plus typed in edit
     * mode, hint alone when the field is empty; 0 on any parse error.
     */
    private long getCardReaderValue(){
        long cardReader = 0;
        try {
            if (!isEdit){
                if (!edtCardReader.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString());
                    cardReader = Long.parseLong(i);
                }
            }
            else{
                if (!edtCardReader.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString());
                    String j = reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString());
                    cardReader = Long.parseLong(i) + Long.parseLong(j);
                }
                else{
                    ReFormatString reFormatString = new ReFormatString();
                    String j = reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString());

                    cardReader = Long.parseLong(j);
                }
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "getCardReaderValue");
        }
        return  cardReader;
    }
    /**
     * Same rules as getCardReaderValue, for the card-by-card field.
     */
    private long getCardByCardValue(){
        long cardByCard = 0;
        try {
            if (!isEdit){
                if (!edtCardByCard.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString());
                    cardByCard = Long.parseLong(i);
                }
            }
            else{
                if (!edtCardByCard.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString());
                    String j = reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString());
                    cardByCard = Long.parseLong(i) + Long.parseLong(j);
                }
                else{
                    ReFormatString reFormatString = new ReFormatString();
                    String j = reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString());

                    cardByCard = Long.parseLong(j);
                }
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "getCardByCardValue");
        }
        return  cardByCard;
    }
    /**
     * Same rules as getCardReaderValue, for the money field.
     */
    private long getMoneyValue(){
        long money = 0;
        try {
            if (!isEdit){
                if (!edtMoney.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString());
                    money = Long.parseLong(i);
                }
            }
            else{
                if (!edtMoney.getText().toString().equals("")){
                    ReFormatString reFormatString = new ReFormatString();
                    String i = reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString());
                    String j = reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString());
                    money = Long.parseLong(i) + Long.parseLong(j);
                }
                else{
                    ReFormatString reFormatString = new ReFormatString();
                    String j = reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString());

                    money = Long.parseLong(j);
                }
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "getMoneyValue");
        }
        return  money;
    }
    /**
     * Digits of the dialog's paid label, which includes cheques; 0 when it is empty or unparsable.
     */
    private long getMablaghPardakhtiDialog(){
        long mablagh = 0;
        try {
            if (!tvMablaghPardakhtiDialog.getText().toString().equals("")){
                ReFormatString reFormatString = new ReFormatString();
                String i = reFormatString.removeAllNonNumericCharacter(tvMablaghPardakhtiDialog.getText().toString());
                mablagh = Long.parseLong(i);
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "getMablaghPardakhti");
        }
        return  mablagh;
    }

    /**
     * super.onBackPressed runs first; afterwards unassigned cheques are deleted only when the temp
     * table query returns no cursor.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("test","back press");

        Cursor factorItems = DbManager.tempFactorItemsTable.getRecordes(null,null);
        if (factorItems !=null){
            int i = factorItems.getCount();

        }
        else {
            DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED +" is null");
        }
    }

    enum deviceType {
        cardReaderDevice,
        nonCardReaderDevice
    }

}
