/*
 * Shows the saved invoice records (factors) as a list and fills a detail pane for the row picked
 * in onItemClick. From that pane the user can delete, edit, print to PDF, print on a POS device,
 * or view the cheques and tax numbers of the chosen factor. PDF printing runs printFactor →
 * createPdf → PdfMaker, and the print adapter pda later streams PdfMaker's file to the print
 * framework. Sending to the taxpayer system runs through Retrofit in sendFactorToServer and
 * sendCancellationFactorToServer; their callbacks write status columns into FactorTable and
 * schedule follow-up status requests on Timers, while socket replies are parsed in reciveResponse.
 * The actions share factorTableModelCurrent and currentSelectedIndex, and each database write is
 * followed by refreshRecyclerView so the list reloads from storage.
 */
package com.example.chortke.FinalFactor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.chortke.Database.ChequeTable;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.PDF.PdfMaker;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdpterPdf;
import com.example.chortke.RecyclerViewAdpterPdfCustomer1;
import com.example.chortke.RecyclerViewAdpterPdfNew;
import com.example.chortke.Taxpayer.TaxpayerSystemSocket;
import com.gkemon.XMLtoPDF.PdfGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.Store;
import com.example.chortke.PosPrint;
import java.text.ParseException;
import java.util.Locale;
import android.content.ContentValues;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.view.ViewGroup;
import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.RecyclerViewAdapterInfoCheque;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import org.json.JSONArray;
import org.json.JSONObject;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.example.chortke.PDF.PrintClass;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import java.util.Calendar;
import android.database.DatabaseUtils;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.WebApi.BodyInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.HeaderInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.InvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import org.json.JSONException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import com.example.chortke.Model.DateTimeRequirement;
import com.example.chortke.Model.WebApi.ErrorSamaneModel;
import com.example.chortke.Model.WebApi.StatusRequestModel;
import com.example.chortke.Model.WebApi.StatusResponseModel;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener for the detail-pane buttons and also the
 * RecyclerViewAdapterInterface target. That puts onClick and onItemClick in the same class, and
 * they meet only through the shared fields factorTableModelCurrent, currentSelectedIndex and
 * currentCustomer. Each network or dialog flow below also reads the localised status strings that
 * onCreate loads into fields, so those strings must be loaded before any dialog or callback runs.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {


    Timer timer;
    int counterTimer;
    /**
     * Index into arrayList of the factor shown in the detail pane. onItemClick sets it and a
     * delete resets it to -1. onClick acts only when it is not -1 and factorTableModelCurrent is
     * non-null, so the starting value 0 alone never enables an action; the null check does that.
     */
    int currentSelectedIndex = 0;
    /**
     * Serves only as a loader: before each reload a fresh instance is assigned here, and
     * getListFactors on it returns every stored factor. refreshRecyclerView reads this field, so
     * every caller assigns a new instance just before calling it.
     */
    FactorTableModel factorTableModel;
    /**
     * Detail-pane views are filled by onItemClick and cleared by emptyFields. tvResult, tvQuestion
     * and their Cancell counterparts are instead pointed at the views of whichever send or cancel
     * dialog was opened last, so a reply that arrives later can still be written into that dialog.
     */
    TextView tvAddressFinalFactor, tvBuyerFinalFactor, tvNationalCodeFinalFactor, tvTelephoneFinalFactor, tvInvoiceNumFinalFactor,
            tvTimeFinalFactor, tvDateFinalFactor, tvGheymatHarGeramFinalFactor, tvMablaghKolFinalFactor, tvRebateFinalFactor,
            tvMablaghPardakhtiFinalFactor, tvCounter, tvChequeFinalFactor, tvCashFinalFactor, tvNameStoreFinalFactor, tvShomare,
            tvResult, tvQuestion, tvResultCancell, tvQuestionCancell;
    /**
     * Gets a new adapter and layout manager from refreshRecyclerView each time storage changes; it
     * never keeps one adapter across reloads.
     */
    RecyclerView recyclerViewFactors;
    /**
     * Print, delete, edit and POS-print buttons all route to onClick. onItemClick makes print,
     * delete and POS print visible the first time a row is chosen.
     */
    Button btnPrint, btnDeleteFactor, btnEditFactor, btnPrintPos;
    ImageButton imgBtnInfoCheque;
    LinearLayout linearShomare;
    GridView gridViewFactors, gridviewItemFinalFactor;
    /**
     * Only one of these three item adapters is created per print view, chosen by the name of the
     * current invoice format in setInfoToPrint.
     */
    RecyclerViewAdpterPdf adapter;
    /**
     * Rows shown in the list, in the order getListFactors returns them. refreshRecyclerView
     * replaces the whole list, and showDialogDelete removes one row before that reload, so a
     * position from onItemClick is only valid until the next refresh.
     */
    ArrayList<FactorTableModel> arrayList;
    ArrayAdapterFinalFactor arrayAdapterFinalFactor;
    ArrayAdapterItemsFinalFactor arrayAdapterItemsFinalFactor;
    LinearLayoutManager linearLayoutManager;
    RecyclerViewAdapterFinalFactor recyclerViewAdapterFinalFactor;
    /**
     * Factor currently in the detail pane, taken from arrayList by onItemClick. It is null until a
     * row is picked and again after a delete. Printing, editing, deleting, POS printing and the
     * info dialogs all act on it.
     */
    FactorTableModel factorTableModelCurrent;
    /**
     * Created in createSocketSamene on the calling thread and handed to the socket.
     */
    public Handler updateGuiHandler;
    /**
     * Rebuilt by createSocketSamene whenever it is null or closed. Each socket send method sets it
     * back to null after one packet, so every socket request needs a fresh socket.
     */
    public TaxpayerSystemSocket socketTaxpayer;
    /**
     * Request code passed to ActivityCompat.requestPermissions below API 30 and checked again in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    /**
     * Customer of the current factor, loaded by onItemClick when the customer id is not -1 and
     * read again by setInfoToPrint. For a factor with no customer it keeps whatever customer was
     * loaded before.
     */
    Customer currentCustomer;
    /**
     * Written as the taxpayer status once the server reports ins == 1. It replaces the interim
     * "clicked" and "" values set in this class.
     */
    // Taxpayer status stored for a factor once the server has accepted it.
    String statusFailed, statusSuccessful, statusPending, statusConnectionError, statusCanNot, statusOtherError, statusNotSend,
            statusNotFound, canceledBefore, notCancelBefore;
    /**
     * References to the open send and cancel question dialogs. Opening a new one dismisses the old
     * one, and setResultToDialog / setResultCancellationToDialog write into these only while they
     * are showing.
     */
    Dialog dialogQuestion, dialogQuestionCancell;
    int counter = 0;
    /**
     * hasPrivateKey is set only by recivePrivateKeyRes. isReciveResponse turns true when
     * reciveResponse runs and back to false just before each socket connect.
     */
    boolean hasPrivateKey = false, isReciveResponse = false;
    RecyclerViewAdpterPdfNew adapterNew;
    String namePdf, pathLastPdf;

    /**
     * Kept so a second delete request dismisses the earlier dialog before a new one is built.
     */
    Dialog dialogDelete;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    /**
     * Assigned in createPdf. pda reads its PDF name and last path, so the print framework must not
     * call pda before createPdf has stored a PdfMaker here.
     */
    PdfMaker pdfMaker;
    //new pdf
    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;


    //print
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        // Reports the document to the print framework without counting pages. The boolean given to
        // onLayoutFinished is true when the new attributes differ from the old ones; that tells
        // the framework the layout changed and onWrite must run again.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            try {

                // A cancelled layout must be answered with onLayoutCancelled and no other
                // callback, so the framework stops waiting for this request.
                if (cancellationSignal.isCanceled()) {

                    layoutResultCallback.onLayoutCancelled();
                } else {

                    PdfInfo pageCallback = new PdfInfo();
                    // The print job is named after the last PDF that PdfMaker produced.
                    // PAGE_COUNT_UNKNOWN leaves the page count to the framework, which reads it
                    // from the written file.
                    PrintDocumentInfo.Builder printDocumentInfo = new PrintDocumentInfo.
                            Builder(pdfMaker.getNamePdf());
                    printDocumentInfo.setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
                    boolean b = !newAttributes.equals(oldAttributes);
                    PrintDocumentInfo info = printDocumentInfo.build();
                    layoutResultCallback.onLayoutFinished(info, b);
                }

            } catch (Exception e) {
                Log.d("test", "error onLayout:" + e.getMessage());
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                        "onLayout pda");
            }
        }

        // Copies the finished PDF at pdfMaker's last path into the file descriptor the framework
        // supplies, checking for cancellation between chunks. The requested pageRanges are not
        // consulted; ALL_PAGES is reported because the file already holds the whole document.
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {

            InputStream input = null;
            OutputStream output = null;


            try {
                PdfInfo pageCallback = new PdfInfo();

                File filePath = new File(pdfMaker.getPathLastPdf());

                input = new FileInputStream(filePath);
                output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                // Reads up to 16,384 bytes at a time. For example, a 100,000-byte PDF takes six
                // full reads plus a seventh of 1,696 bytes, and the next read returns -1, which
                // ends the loop.
                byte[] buf = new byte[16384];
                int bytesRead;

                // A cancel breaks out between chunks, leaving a partial copy; the check after the
                // loop then reports it as cancelled instead of finished.
                while ((bytesRead = input.read(buf)) > 0) {
                    if (cancellationSignal.isCanceled()) {
                        break;
                    }
                    output.write(buf, 0, bytesRead);
                }

                if (cancellationSignal.isCanceled()) {
                    Log.d("test", "onWrite called1");
                    writeResultCallback.onWriteCancelled();
                } else {
                    Log.d("test", "onWrite called2");
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }

            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(), ProformaInvoice.class.getSimpleName(),
                        "pda onWrite");
                Log.d("test", "error::" + ex.getMessage());
                // Failures such as a missing file are passed to onWriteFailed with the exception
                // message, so the print job ends instead of waiting.
                writeResultCallback.onWriteFailed(ex.getMessage());
            } finally {

                // Streams are closed in finally so the descriptor is released whether the copy
                // finished, was cancelled or failed. A failed close is logged and does not change
                // the callback already sent.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                            "pda onWrite");
                    e.printStackTrace();
                    Log.d("test", "errorrr::" + e.getMessage());
                }
            }
        }


    };
    //end pdf


    ///crate PDF external storage/////
    private ActivityResultLauncher<Intent> storageActivityResultLauncher;

    {
        // Registered in an instance initializer, while the activity object is being constructed,
        // because the AndroidX result API requires registration before the activity reaches
        // STARTED. requestForStoragePermissons and PrintClass use this launcher to open the
        // all-files-access settings screen.
        storageActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    // Below API 30 the result is ignored, because runtime storage permissions
                    // there come back through onRequestPermissionsResult instead. Above it the
                    // callback only logs the access state and starts no action.
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        //here we will handle the result of our intent
                        if (Build.VERSION.SDK_INT >= 30) {
                            //Android is 11 (R) or above
                            if (Environment.isExternalStorageManager()) {
                                //Manage External Storage Permission is granted
                                Log.d("test", "onActivityResult:manage external storage permission granted");
                            } else {
                                //Manage External Storage Permission is denied
                                Log.d("test", "onActivityResult:manage external storage permission denied");
                            }
                        }
                    }
                }
        );
    }
    //////end///



    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById lookups would otherwise find
        // nothing.
        setContentView(R.layout.activity_final_factors);


        initView();
        factorTableModel = new FactorTableModel();
        //get language
        statusFailed = getResources().getString(R.string.failed);
        statusPending = getResources().getString(R.string.pending);
        statusSuccessful = getResources().getString(R.string.successful);
        statusConnectionError = getResources().getString(R.string.connectionError);
        statusCanNot = getResources().getString(R.string.canNot);
        statusOtherError = getResources().getString(R.string.otherError);
        statusNotSend = getResources().getString(R.string.notSendBefore);
        canceledBefore = getResources().getString(R.string.canceledBefore);
        notCancelBefore = getResources().getString(R.string.notCancelBefore);
        statusNotFound=getResources().getString(R.string.notFound);

        arrayList = new ArrayList<>();
        // The empty list created just above is replaced at once by the factors loaded from
        // storage.
        arrayList = factorTableModel.getListFactors();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewFactors.setLayoutManager(layoutManager);
        // The list adapter receives the loaded rows and this activity, which implements
        // RecyclerViewAdapterInterface and so provides onItemClick.
        recyclerViewAdapterFinalFactor =
                new RecyclerViewAdapterFinalFactor(arrayList, FinalFactors.this, FinalFactors.this, this);
        recyclerViewFactors.setAdapter(recyclerViewAdapterFinalFactor);

        // All six clickable views share the single onClick, which tells them apart by view id.
        btnPrint.setOnClickListener(this);
        btnDeleteFactor.setOnClickListener(this);
        btnEditFactor.setOnClickListener(this);
        btnPrintPos.setOnClickListener(this);
        imgBtnInfoCheque.setOnClickListener(this);
        tvShomare.setOnClickListener(this);


        //new PDF
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver(FinalFactors.this);
        // Adding the observer to this activity's lifecycle ties the PDF generator to it; createPdf
        // later passes the same observer to PdfMaker.
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);


    }


    /**
     * Looks up the detail-pane views and buttons by id. If a lookup throws, the error is logged
     * and the remaining lookups are skipped.
     */
    private void initView() {
        try {

            tvAddressFinalFactor = (TextView) findViewById(R.id.tvAddressFinalFactor);
            tvBuyerFinalFactor = (TextView) findViewById(R.id.tvBuyerFinalFactor);
            tvNationalCodeFinalFactor = (TextView) findViewById(R.id.tvNationalCodeFinalFactor);
            tvTelephoneFinalFactor = (TextView) findViewById(R.id.tvTelephoneFinalFactor);
            tvInvoiceNumFinalFactor = (TextView) findViewById(R.id.tvInvoiceNumFinalFactor);
            tvTimeFinalFactor = (TextView) findViewById(R.id.tvTimeFinalFactor);
            tvDateFinalFactor = (TextView) findViewById(R.id.tvDateFinalFactor);
            tvGheymatHarGeramFinalFactor = (TextView) findViewById(R.id.tvGheymatHarGeramFinalFactor);
            gridviewItemFinalFactor = (GridView) findViewById(R.id.gridviewItemFinalFactor);
            tvMablaghKolFinalFactor = (TextView) findViewById(R.id.tvMablaghKolFinalFactor);
            tvRebateFinalFactor = (TextView) findViewById(R.id.tvRebateFinalFactor);
            tvMablaghPardakhtiFinalFactor = (TextView) findViewById(R.id.tvMablaghPardakhtiFinalFactor);
            btnPrint = (Button) findViewById(R.id.btnPrint);
            btnDeleteFactor = (Button) findViewById(R.id.btnDeleteFactor);
            btnEditFactor = (Button) findViewById(R.id.btnEditFactor);
            btnPrintPos = (Button) findViewById(R.id.btnPrintPos);
            tvCounter = (TextView) findViewById(R.id.tvCounter);
            tvChequeFinalFactor = (TextView) findViewById(R.id.tvChequeFinalFactor);
            tvCashFinalFactor = (TextView) findViewById(R.id.tvCashFinalFactor);
            imgBtnInfoCheque = (ImageButton) findViewById(R.id.imgBtnInfoCheque);
            linearShomare = (LinearLayout) findViewById(R.id.linearShomare);
            tvShomare = (TextView) findViewById(R.id.tvShomare);

            recyclerViewFactors = (RecyclerView) findViewById(R.id.recyclerViewFactors);

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "initView");
        }

    }


    /**
     * Asks before removing a factor. A factor with isSendToTaxpayer 0 is deleted after one
     * confirmation; any other value gets a second dialog that states taxpayer-system actions
     * exist. Both paths delete the item rows, the factor row and the cheque rows by factor id,
     * drop the row from arrayList, reload the list and clear the detail pane.
     */
    private void showDialogDelete(FactorTableModel factorTableModelCurrent, int index) {
        try {
            // Only one delete dialog is kept open: an earlier one is dismissed before the new one
            // is built.
            if (dialogDelete != null) {

                dialogDelete.dismiss();
            }

            dialogDelete = new Dialog(FinalFactors.this);
            // The animation and the no-title feature are set before setContentView, because
            // Window.requestFeature must be called before content is added.
            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;//style id
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDelete.setContentView(R.layout.dialog_delete_factor);


            Button btnYesDelete = (Button) dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = (Button) dialogDelete.findViewById(R.id.btnNoDelete);
            TextView tvTextDelete = (TextView) dialogDelete.findViewById(R.id.tvTextDelete);

            // The dialog is shown before its texts are filled; its views already exist once
            // setContentView has run.
            dialogDelete.show();

            // The format resource gets a fixed label and the factor number as its two arguments.
            tvTextDelete.setText(getString(R.string.deleteTextFactor, "فاکتور با شماره",
                    factorTableModelCurrent.getShomarehFactor()));

            btnNoDelete.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogDelete.dismiss();
                        }
                    });


            btnYesDelete.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Only the taxpayer flag is checked here; a status column holding
                                // a value does not by itself trigger the second confirmation.
                                if (factorTableModelCurrent.getIsSendToTaxpayer() == 0) {

                                    // Item rows go first, then the factor row. Both filters are
                                    // built from the numeric id, so no quoting is needed.
                                    DbManager.factorItemsTable.delete(FactorItemsTable.FACTORID_FILED + "="
                                            + factorTableModelCurrent.getId());
                                    DbManager.factorTable.
                                            delete(FactorTable.ID_FILED + "=" + factorTableModelCurrent.getId());

                                    // index is the position passed from onClick. The row is
                                    // removed from arrayList first, and refreshRecyclerView then
                                    // replaces the list with a fresh load from storage.
                                    arrayList.remove(index);
                                    // A fresh loader is assigned because refreshRecyclerView
                                    // reloads through this field.
                                    factorTableModel = new FactorTableModel();
                                    refreshRecyclerView();
                                    emptyFields();
                                    // Clearing the field and the index makes onClick ignore every
                                    // detail-pane button until another row is picked. The cheque
                                    // delete below still has an id, because it reads the method
                                    // parameter of the same name, not this field.
                                    FinalFactors.this.factorTableModelCurrent = null;
                                    currentSelectedIndex = -1;


                                    // Cheques go last, keyed by the same factor id as the items.
                                    DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED + "=" +
                                            factorTableModelCurrent.getId());

                                    dialogDelete.dismiss();
                                } else {
                                    // The first dialog closes before the second, stronger
                                    // confirmation opens, so the two are never shown together.
                                    dialogDelete.dismiss();
                                    Dialog dialogConfirmDelete;

                                    dialogConfirmDelete = new Dialog(FinalFactors.this);
                                    dialogConfirmDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;//style id
                                    dialogConfirmDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialogConfirmDelete.setContentView(R.layout.dialog_confirm_deletion);

                                    Button btnYesDelete = (Button) dialogConfirmDelete.findViewById(R.id.btnYesDelete);
                                    Button btnNoDelete = (Button) dialogConfirmDelete.findViewById(R.id.btnNoDelete);
                                    TextView tvTextDelete = (TextView) dialogConfirmDelete.findViewById(R.id.tvTextDelete);
                                    TextView tvTextConfirm = (TextView) dialogConfirmDelete.findViewById(R.id.tvTextConfirm);
                                    dialogConfirmDelete.show();
                                    // The second dialog adds a fixed line and repeats the
                                    // factor-number text before asking again.
                                    tvTextConfirm.setText("اقداماتی برای سامانه مودیان بر روی صورتحساب انجام شده است");
                                    tvTextDelete.setText(getString(R.string.deleteTextFactor, "فاکتور با شماره",
                                            factorTableModelCurrent.getShomarehFactor()));

                                    btnNoDelete.
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogConfirmDelete.dismiss();
                                                }
                                            });


                                    // Confirming here runs the same deletion sequence as the
                                    // unsent case: items, factor, list row, detail pane, then
                                    // cheques.
                                    btnYesDelete.
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                    DbManager.factorItemsTable.
                                                            delete(FactorItemsTable.FACTORID_FILED + "=" + factorTableModelCurrent.getId());
                                                    DbManager.factorTable.
                                                            delete(FactorTable.ID_FILED + "=" + factorTableModelCurrent.getId());

                                                    arrayList.remove(index);
                                                    factorTableModel = new FactorTableModel();
                                                    refreshRecyclerView();
                                                    emptyFields();
                                                    FinalFactors.this.factorTableModelCurrent = null;
                                                    currentSelectedIndex = -1;


                                                    DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED + "=" +
                                                            factorTableModelCurrent.getId());

                                                    dialogConfirmDelete.dismiss();

                                                }
                                            });

                                }
                            } catch (Exception ex) {
                                ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogDelete");
                            }
                        }
                    });


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "showDialogDelete");
        }
    }


    /**
     * Builds the A5 print view for factorTableModelCurrent. The layout is chosen by the name of
     * the current invoice format; buyer, number, dates, prices, seller, items, logo, payment
     * summary and subtitle are then filled. It relies on currentCustomer having been loaded for
     * this factor by onItemClick. The format name must equal one of the three compared literals,
     * otherwise there is no view to fill.
     */
    private View setInfoToPrint() throws ParseException {
        LinearLayout linearInfoSaller = null,linearFirstPhoneStoreLayout=null,linearSecondPhoneStoreLayout;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInfoPdf = null; //its used for inflate and add a view in recyclerView
        String format;

        DeviceInfo deviceInfo = new DeviceInfo();
        // The format name is looked up again for each comparison. Only the third template has the
        // seller block and the two phone rows.
        String idCurrentInvoiceFormat = deviceInfo.getCurrentInvoiceFormat();
        if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_format1, null);
        }else  if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_format2, null);
        }
        else  if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_customer1, null);
            // linearInfoSaller stays null for the first two templates, and the seller-info branch
            // below depends on that.
            linearInfoSaller= viewInfoPdf.findViewById(R.id.linearInfoSaller);

            linearFirstPhoneStoreLayout= viewInfoPdf.findViewById(R.id.linearFirstPhoneStore);
            linearSecondPhoneStoreLayout=viewInfoPdf.findViewById(R.id.linearSecondPhoneStore);
        }

        // A template may lack some of these views, so their lookups can return null; that is why
        // several setText calls below are guarded.
        TextView tvNameFamilyNameSaler = viewInfoPdf.findViewById(R.id.tvNameFamilyNameSaler);
        ImageView imgLogo = viewInfoPdf.findViewById(R.id.imgLogo);
        TextView tvAddressStore = viewInfoPdf.findViewById(R.id.tvAddressStore);
        TextView tvNameStore = viewInfoPdf.findViewById(R.id.tvNameStore);
        TextView tvFirstPhoneStore = viewInfoPdf.findViewById(R.id.tvFirstPhoneStore);
        TextView tvSecondPhoneStore = viewInfoPdf.findViewById(R.id.tvSecondPhoneStore);
        TextView tvTaxId = viewInfoPdf.findViewById(R.id.tvTaxId);
        TextView tvBuyer = viewInfoPdf.findViewById(R.id.tvBuyer);
        TextView tvNationalCode = viewInfoPdf.findViewById(R.id.tvNationalCode);
        TextView tvTelephone = viewInfoPdf.findViewById(R.id.tvTelephone);
        TextView tvAddress = viewInfoPdf.findViewById(R.id.tvAddress);
        TextView tvSubtitle = viewInfoPdf.findViewById(R.id.tvSubtitle);

        TextView tvInvoiceNum = viewInfoPdf.findViewById(R.id.tvInvoiceNum);
        TextView tvInvoiceDate = viewInfoPdf.findViewById(R.id.tvInvoiceDate);
        TextView tvInvoiceTime = viewInfoPdf.findViewById(R.id.tvInvoiceTime);
        TextView tvInvoiceGheymatHarGeram = viewInfoPdf.findViewById(R.id.tvInvoiceGheymatHarGeram);
        TextView tvJamKol = viewInfoPdf.findViewById(R.id.tvJamKol);
        TextView tvRebate = viewInfoPdf.findViewById(R.id.tvRebate);
        TextView tvMablaghPardakhtiLetter = viewInfoPdf.findViewById(R.id.tvMablaghPardakhtiLetter);

        TextView tvMablaghPardakhti = viewInfoPdf.findViewById(R.id.tvMablaghPardakhti);
        TextView tvChequeCash = viewInfoPdf.findViewById(R.id.tvChequeCash);
        LinearLayout linearChequeCash = viewInfoPdf.findViewById(R.id.linearChequeCash);
        linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerviewPdf = viewInfoPdf.findViewById(R.id.recyclerViewPdf);
        recyclerviewPdf.setLayoutManager(linearLayoutManager);

        // A customer id of -1 means the factor has no buyer, and the buyer views then keep the
        // layout's own text.
        if (factorTableModelCurrent.getCustomerId()!=-1) {


            tvBuyer.setText(getString(R.string.buyerFinal,currentCustomer.getName(), currentCustomer.getFamilyName()));
            String codeMeliStr = currentCustomer.getCodeMeli();
            if (!codeMeliStr.isEmpty()) {
                // The national code is parsed to a long, which drops leading zeros, and printed in
                // Persian digits. For example "0012345678" prints as 12345678. A code containing
                // non-digits throws NumberFormatException out of this method.
                format = String.format(new Locale("fa"), "%d", Long.parseLong(codeMeliStr));
                tvNationalCode.setText(format);
            }


            String telStr = currentCustomer.getTel();
            if (!telStr.isEmpty()) {
                ReFormatString reFormatString = new ReFormatString();
                // The phone is converted digit by digit rather than parsed as a number, so a
                // leading zero is kept.
                String phoneReformating = reFormatString.toPersianNumber(telStr);
                tvTelephone.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
            }
            if (tvAddress != null) {
                tvAddress.setText(currentCustomer.getAddress());
            }
        }


        ReFormatString reFormatString = new ReFormatString();
        // The factor number is printed in Persian digits with no grouping.
        format = String.format(new Locale("fa"), "%d", factorTableModelCurrent.getShomarehFactor());
        tvInvoiceNum.setText(format);

        //reformat internal number and set it
        if (factorTableModelCurrent.getInternalNumber() != null
                && !factorTableModelCurrent.getInternalNumber().equals(""))
        {
            // When a non-empty internal number exists, it is combined with the already formatted
            // factor number through a format resource: internal number first, plain number second.
            String internalNumReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getInternalNumber());

            String textInvoiceNum = tvInvoiceNum.getText().toString();
            tvInvoiceNum.setText(this.getString(R.string.invoiceNumWithInternal, internalNumReformating, textInvoiceNum));
        }


        // The tax id is copied only into templates that have a view for it.
        if (tvTaxId != null) {
            tvTaxId.setText(factorTableModelCurrent.getTaxId());
        }


        // Date and time strings are converted to Persian digits as they are stored, without being
        // reparsed.
        String dateReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getDateFactor());
        tvInvoiceDate.setText(String.format(new Locale("fa", "IR"), "%s", dateReformating));

        String timeReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getTimeFactor());
        tvInvoiceTime.setText(String.format(new Locale("fa", "IR"), "%s", timeReformating));

        // %,d with the fa locale groups thousands and uses Persian digits: 2500000 prints as
        // 2,500,000 in Persian digits.
        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getGheymatYekGeram());
        tvInvoiceGheymatHarGeram.setText(format);

        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getRebate());
        tvRebate.setText(format);


        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getMablaghPardakhti());
        tvMablaghPardakhti.setText(format);


        // ConvertNumbersToLetters receives the plain decimal text of the payable amount and
        // returns it in words for the final-amount line.
        String letterMablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(factorTableModelCurrent.getMablaghPardakhti()));
        tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);

        // Store reads each seller field from storage on every getter call.
        Store store = new Store();
        // The seller block exists only in the third template, so this branch either hides it or
        // fills it. Other templates fill whichever seller views they contain.
        if (linearInfoSaller != null) {


            // The block is hidden only when address, phone, mobile and seller name are all empty.
            // The store name is not part of the test, so a store name alone does not keep the
            // block visible.
            if (store.getAddressFromDb().equals("") && store.getPhoneFromDb().equals("")
                    && store.getMobileFromDb().equals("") && store.getNameFamilyNameFromDb().equals("")) {
                linearInfoSaller.setVisibility(View.INVISIBLE);
            } else {
                linearInfoSaller.setVisibility(View.VISIBLE);


                if (tvAddressStore != null) {
                    tvAddressStore.setText(store.getAddressFromDb());
                }

                if (tvFirstPhoneStore != null) {
                    String phoneStoreStr = store.getPhoneFromDb();

                    if (!phoneStoreStr.isEmpty()) {

                        String phoneReformating = reFormatString.toPersianNumber(phoneStoreStr);
                        //format phone number
                        tvFirstPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
                    }
                }
                if (tvSecondPhoneStore != null) {
                    String mobileStoreStr = store.getMobileFromDb();

                    if (!mobileStoreStr.isEmpty()) {

                        String mobileReformating = reFormatString.toPersianNumber(mobileStoreStr);
                        //format phone number
                        tvSecondPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", mobileReformating));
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
            // Templates without the seller block get the same fills, each guarded against a
            // missing view.
            if (tvAddressStore != null) {
                tvAddressStore.setText(store.getAddressFromDb());
            }

            if (tvFirstPhoneStore != null) {
                String phoneStoreStr = store.getPhoneFromDb();

                if (!phoneStoreStr.isEmpty()) {

                    String phoneReformating = reFormatString.toPersianNumber(phoneStoreStr);
                    //format phone number
                    tvFirstPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
                }
            }
            if (tvSecondPhoneStore != null) {
                String mobileStoreStr = store.getMobileFromDb();

                if (!mobileStoreStr.isEmpty()) {

                    String mobileReformating = reFormatString.toPersianNumber(mobileStoreStr);
                    //format phone number
                    tvSecondPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", mobileReformating));
                }
            }

            if (tvNameFamilyNameSaler != null) {
                tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
            }


            if (tvNameStore != null) {
                tvNameStore.setText(store.getNameStoreFromDb());
            }

        }


        // This local list shadows the arrayList field, so the factors shown on screen are not
        // touched.
        ArrayList<FactorItemModel> arrayList = new ArrayList<>();

        FactorItemsTable factorItemsTable = new FactorItemsTable();

        arrayList = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());


        // The item adapter type follows the template chosen above, because each template's row
        // layout differs.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            adapter = new RecyclerViewAdpterPdf(arrayList);
            recyclerviewPdf.setAdapter(adapter);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {
            adapterNew = new RecyclerViewAdpterPdfNew(arrayList);
            recyclerviewPdf.setAdapter(adapterNew);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {
            recyclerViewAdpterPdfCustomer1 = new RecyclerViewAdpterPdfCustomer1(arrayList);
            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfCustomer1);
        }

        // jamKol is the total before discounts, built from the stored items.
        long jamKol = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            // Type 1 items add their amount back together with their rebate and profit rebate;
            // items of any other type are subtracted. For example, a type 1 item with amount
            // 1,000,000, rebate 50,000 and profit rebate 20,000 adds 1,070,000, and a second item
            // of another type with amount 200,000 brings the total to 870,000.
            if (arrayList.get(i).getType() == 1) {
                long mablagh = arrayList.get(i).getMablagh();

                mablagh=mablagh+arrayList.get(i).getRebate();


                mablagh=mablagh+ arrayList.get(i).getProfitRebate();

                jamKol = jamKol + mablagh;
            } else {
                long mablagh = arrayList.get(i).getMablagh();
                jamKol = jamKol - mablagh;

            }
        }

        format = String.format(new Locale("fa"), "%,d", jamKol);
        tvJamKol.setText(format);


        // The logo path comes from the settings table. It is used only when exactly one LOGO row
        // exists; a path whose file is missing leaves the layout's own image.
        Cursor cursor2 = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);

        if (cursor2 != null && cursor2.getCount() == 1 && cursor2.moveToFirst()) {
            do {
                String realPath = cursor2.getString(cursor2.getColumnIndex("value"));
                File imgFile = new File(realPath);

                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (imgLogo != null) {
                        imgLogo.setImageBitmap(myBitmap);
                    }

                }
            } while (cursor2.moveToNext());
        }
        // The cursor is closed on every path where it was returned, including when it had no rows
        // or more than one.
        if (cursor2 != null)
            cursor2.close();



        // cash is an amount, but cheque is a flag here. The cheque amount is summed from the
        // cheque table further down.
        long cash = factorTableModelCurrent.getCash();
        long cheque = factorTableModelCurrent.getCheque();
        String cashChequeStr="";

        // The payment row is shown when there is cash or the cheque flag is 1, and hidden when
        // both are 0. For any other combination the row keeps its layout visibility.
        if (cash != 0 || cheque==1) {
            linearChequeCash.setVisibility(View.VISIBLE);
        } else if (cash == 0 && cheque == 0) {
            linearChequeCash.setVisibility(View.GONE);
        }
        long jamPardakhti=0;

        // jamPardakhti starts from the cash amount and then adds the cheque sum, so it holds the
        // total actually paid. The summary text is built even while the row is hidden.
        if (cash != 0) {
            jamPardakhti=factorTableModelCurrent.getCash();
            cashChequeStr = "وجه نقد : " + String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getCash())+" تومان";

            tvChequeCash.setText(cashChequeStr);
        }

        // Cheque count and sum both come from the cheque table by factor id. The cheque part is
        // appended after the cash part with a separator, so without cash the text begins with the
        // separator.
        if (cheque == 1) {
           long countCheque =DbManager.chequeTable.getCountChequesFactor(factorTableModelCurrent.getId());
           long chequeSum =DbManager.chequeTable.sumMablaghChequesFactor(factorTableModelCurrent.getId());
           jamPardakhti+=chequeSum;
            cashChequeStr=cashChequeStr+" - "+countCheque + " فقره چک جمعاً به مبلغ " + String.format(new Locale("fa"), "%,d", chequeSum)+" تومان";
            tvChequeCash.setText(cashChequeStr);
        }

        // The balance is the payable amount minus the amount paid. For example, payable 1,000,000
        // with cash 600,000 and cheques 300,000 gives 100,000 and takes the positive-balance
        // suffix; cash 1,200,000 alone gives -200,000, printed as 200,000 with the
        // negative-balance suffix; exactly 0 appends the settled word.
        long bakiMandeh = (factorTableModelCurrent.getMablaghPardakhti()-jamPardakhti);
        if(bakiMandeh==0) {
            cashChequeStr = cashChequeStr + " - " + "تسویه";
            tvChequeCash.setText(cashChequeStr);

        }
       else if(bakiMandeh>0){
            format =String.format(new Locale("fa"), "%,d",bakiMandeh );
            cashChequeStr = cashChequeStr + " - " +format+" تومان بدهکار" ;
            tvChequeCash.setText(cashChequeStr);
        }
        else{
           long bakiMandehMosbat=Math.abs(bakiMandeh);
            format =String.format(new Locale("fa"), "%,d",bakiMandehMosbat );
            cashChequeStr = cashChequeStr + " - " + format+" تومان بستانکار" ;
            tvChequeCash.setText(cashChequeStr);
        }


        // The subtitle is read from the settings table under the same single-row rule as the logo.
        Cursor cursor4 = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
        if (cursor4 != null && cursor4.getCount() == 1 && cursor4.moveToFirst()) {
            do {
                String subtitleFactor = cursor4.getString(cursor4.getColumnIndex("value"));
                tvSubtitle.setText(subtitleFactor);

            } while (cursor4.moveToNext());
        }
        if (cursor4 != null)
            cursor4.close();

        // The view is returned unattached; the caller must measure and lay it out before drawing.
        return viewInfoPdf;

    }

    /**
     * Removes a file or a whole directory tree, depth first. Children are deleted before their
     * parent because File.delete removes a directory only when it is empty.
     */
    private void deleteDir(File dir) {
        try {

            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    deleteDir(child);
                }
            }

            // The directory is now empty so delete it
            dir.delete();
        } catch (Exception ex) {
            //write error
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "deleteDir");
        }

    }

    /**
     * Blanks the detail pane after a delete: factor number, date, time, unit price, the item grid
     * and the payment totals, plus buyer name and national code.
     */
    private void emptyFields() {
        try {

            tvInvoiceNumFinalFactor.setText("");
            tvDateFinalFactor.setText("");
            tvTimeFinalFactor.setText("");
            tvGheymatHarGeramFinalFactor.setText("");
            // The item adapter is cleared and then detached from the grid, so no old rows stay
            // bound.
            arrayAdapterItemsFinalFactor.clear();
            gridviewItemFinalFactor.setAdapter(null);
            tvMablaghKolFinalFactor.setText("");
            tvRebateFinalFactor.setText("");
            tvMablaghPardakhtiFinalFactor.setText("");
            tvCashFinalFactor.setText("");
            tvChequeFinalFactor.setText("");
            tvBuyerFinalFactor.setText("");
            tvNationalCodeFinalFactor.setText("");



        }catch (Exception e){
            //write error
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "emptyFields");

        }
    }


    /**
     * Dispatches by view id using separate if statements. Every action except the print-permission
     * and POS-device toasts needs a selected factor (non-null current and an index other than -1)
     * and does nothing otherwise.
     */
    @Override
    public void onClick(View v) {
        try {


            int id = v.getId();
            if (id == R.id.btnPrint) {
                // Options decides whether PDF printing is enabled. When it is not, a toast is
                // shown even if no factor is selected.
                Options options = new Options();
                if (options.isPrintEnable()) {
                    if (factorTableModelCurrent != null) {
                        if (currentSelectedIndex != -1) {
                            printFactor();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
            // POS printing is offered only on devices that DeviceInfo reports as POS; elsewhere a
            // fixed toast is shown.
            if (id == R.id.btnPrintPos) {
                DeviceInfo deviceInfo = new DeviceInfo();
                if (deviceInfo.isPosDevice()) {
                    if (factorTableModelCurrent != null) {
                        if (currentSelectedIndex != -1) {
                            // This path prints through the PosPrint class; the printByPos method
                            // of this activity is a separate route to the same POS service.
                            PosPrint posPrint = new PosPrint();
                            posPrint.printByPos(factorTableModelCurrent, FinalFactors.this);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "این قابلیت تنها در دستگاه های پوز فعال می باشد.", Toast.LENGTH_LONG).show();
                }

            }

            // Delete passes the current index so the dialog can remove that row from arrayList.
            if (id == R.id.btnDeleteFactor) {
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        showDialogDelete(factorTableModelCurrent, currentSelectedIndex);
                    }
                }
            }
            // Editing is allowed only for factors that were never sent to the taxpayer system;
            // canEditFactor enforces that.
            if (id == R.id.btnEditFactor) {
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        canEditFactor(factorTableModelCurrent, currentSelectedIndex);
                    }
                }
            }
            // The cheque dialog reads the factor at currentSelectedIndex, which is the same row as
            // factorTableModelCurrent while nothing has been refreshed.
            if (id == R.id.imgBtnInfoCheque) {

                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        showDialogInfo();
                    }
                }
            }

            // Tapping the number label opens the tax-id dialog for the current factor.
            if (id == R.id.tvShomare) {
                Log.d("test", "clicked");
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        showDialogInfoShomare(factorTableModelCurrent, currentSelectedIndex);
                    }
                }

            }




        } catch (Exception ex) {
            //write error
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "onClick");
        }

    }


    //print function
    private void printByPos(FactorTableModel acceptedFactorTableModel, int number) {
        // Reloads the factor by id so the POS layout uses the stored values, renders PdfMaker's
        // POS view to a bitmap sized by the factor's item count, and sends the bitmap to the POS
        // service with print id 1 and language fa.
        try {
            FactorTableModel factorTableModelCurrent = DbManager.factorTable.getFactorsById(acceptedFactorTableModel.getId());

            PdfMaker pdfMaker = new PdfMaker();
            View viewPosPrint = pdfMaker.setInfoToPrintPos(FinalFactors.this,factorTableModelCurrent);
            // The bitmap height is taken from the number of items stored for the factor, not from
            // the factor copy passed in.
            Bitmap bitmap = createBitmapFromLayout(viewPosPrint,acceptedFactorTableModel.getId());
            printBitmap(bitmap,1,"fa");
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "prtintByPos");
        }
    }

    //========================================================
    // print Bitmap And Connect to PosService
    private void printBitmap(Bitmap bitmap, int printId, String lang) {
        // Connects to the POS service and prints once it is ready. The AIDL status callbacks
        // arrive on binder threads, so each toast is posted with runOnUiThread. onStartPrinting
        // posts an empty task and shows nothing.
        PosServiceProvider posServiceProvider = new PosServiceProvider(getApplicationContext());
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService service) {
                try {
                    // bitmapPrint returns at once; the outcome arrives later through onSuccess or
                    // onError with the same print id.
                    service.bitmapPrint(lang, bitmap, printId, new IPOSPrintStatusCallBack.Stub() {
                        @Override
                        public void onSuccess(int printId) throws RemoteException {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "پرینت با موفقیت به اتمام رسید", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onStartPrinting(int printId) throws RemoteException {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, int printId) throws RemoteException {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "پرینت به خطا خورد", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    // A RemoteException means the call to the service itself failed, for example
                    // because the service process died, so no status callback will follow.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FinalFactors.this, "Printing Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Reached when the connection to the POS service cannot be made at all; nothing is
                // printed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FinalFactors.this, "Fail to connect to PosService", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    /**
     * Lays out and draws a view off-screen into a bitmap 650 pixels wide and 750 pixels per item
     * plus 2400 tall. For example, 3 items give 650 × 4650, which at ARGB_8888's 4 bytes per pixel
     * is 12,090,000 bytes. The item count includes every item type stored for the factor.
     */
    public Bitmap createBitmapFromLayout(View view, long idFactorSelected) {

        ArrayList<FactorItemModel>arrayListFactorItems=new ArrayList<FactorItemModel>();

        FactorItemsTable factorItemsTable=new FactorItemsTable();
        arrayListFactorItems=factorItemsTable.getItemsSpecificFactor(idFactorSelected);
        int countRow=arrayListFactorItems.size();

        // Width and height are fixed pixel values, so the printed size does not follow the screen
        // density.
        int w = 650 ;
        int h = (countRow*750) + 2400;

        //make view visible to paint
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));

        // EXACTLY specs force the view to exactly these pixels whatever its children ask for.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        // measure and layout must both run before draw; an unattached view has no size until then
        // and would draw nothing.
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // Drawing into a Canvas backed by the bitmap captures the whole laid-out view, including
        // parts that would be off-screen.
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Opens the proforma editor with a copy of a factor's items. It is allowed only when the
     * factor has no taxpayer status and was never sent. The copy goes into the temp items table,
     * which the editor works from; the factor rows themselves stay in storage here.
     */
    private void canEditFactor( FactorTableModel acceptedFactorTableModel, int index) {
        try {

            // A null status and flag 0 together mean no taxpayer action was ever started. An
            // empty-string status, which the send callbacks may write, does not pass this check.
            if (acceptedFactorTableModel.getStatusTaxpayer() == null && acceptedFactorTableModel.
                    getIsSendToTaxpayer() == 0) {
                Intent tempToFactor;
                // Any row in the temp items table means an unfinished proforma. Loading this
                // factor on top of it would mix two invoices, so the user is told to settle that
                // one first.
                int countItems = DbManager.tempFactorItemsTable.getNumberOfRowsTable(null, null);
                if (countItems > 0) {
                    Toast.makeText(getApplicationContext(),"یک فاکتور ناتمام "
                            + "دارید ابتدا آنرا تعیین تکلیف کنید", Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<FactorItemModel> factorItemModelArrayList = new ArrayList<FactorItemModel>();
                    FactorItemsTable factorItemsTable = new FactorItemsTable();

                    factorItemModelArrayList = factorItemsTable.getItemsSpecificFactor
                            (acceptedFactorTableModel.getId());

                    //insert data into tempFactorItem
                    for (int itemIndex = 0; itemIndex < factorItemModelArrayList.size();
                         ++itemIndex) {
                        // Each stored item is copied field by field into a TempFactorItem; only
                        // the kala id is carried over into KalaTypes.
                        TempFactorItem tempFactorItem = new TempFactorItem();
                        KalaTypes kalaTypes = new KalaTypes();

                        kalaTypes.setIdKala(factorItemModelArrayList.get(itemIndex).getKalaId());
                        tempFactorItem.setKalaTypes(kalaTypes);
                        tempFactorItem.setWazn(factorItemModelArrayList.get(itemIndex).getWazn());
                        tempFactorItem.setOjrat(factorItemModelArrayList.get(itemIndex).getOjrat());
                        tempFactorItem.setSod(factorItemModelArrayList.get(itemIndex).getSod());
                        tempFactorItem.setMaliat(factorItemModelArrayList.get(itemIndex).getMaliat());
                        tempFactorItem.setGheymatYekGeram(factorItemModelArrayList.get(itemIndex).
                                getGheymatVahed());
                        tempFactorItem.setType(factorItemModelArrayList.get(itemIndex).getType());

                        tempFactorItem.setAyar(factorItemModelArrayList.get(itemIndex).getAyar());
                        tempFactorItem.setMablagh(factorItemModelArrayList.get(itemIndex).getMablagh());
                        tempFactorItem.setDateItemFactor(factorItemModelArrayList.get(itemIndex).
                                getDateItem());
                        tempFactorItem.setTimeItemFactor(factorItemModelArrayList.get(itemIndex).
                                getTimeItem());
                        tempFactorItem.setNameItem(factorItemModelArrayList.get(itemIndex).
                                getNameItem());
                        tempFactorItem.setFactorId(factorItemModelArrayList.get(itemIndex).
                                getFactorId());
                        tempFactorItem.setNumber(factorItemModelArrayList.get(itemIndex).getNumber());
                        tempFactorItem.setPure(factorItemModelArrayList.get(itemIndex).getPure());
                        tempFactorItem.setKarmozd(factorItemModelArrayList.get(itemIndex).getKarmozd());
                        tempFactorItem.setRebate(factorItemModelArrayList.get(itemIndex).getRebate());
                        tempFactorItem.setProfitRebate(factorItemModelArrayList.get(itemIndex).
                                getProfitRebate());

                        // insertForEdit keeps the original factor id on each copied row.
                        DbManager.tempFactorItemsTable.insertForEdit(tempFactorItem);
                    }
                    // The editor opens on the filled temp table and this activity finishes, so
                    // going back does not return to a stale list.
                    tempToFactor = new Intent(FinalFactors.this, ProformaInvoice.class);
                    startActivity(tempToFactor);
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "قابلیت ویرایش برای این فاکتور موجود نمی باشد.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "canEditFactor");
        }
    }

    /**
     * Shows tax numbers only for a factor whose sent flag is 1: always the send tax id, the
     * cancellation tax id when a cancellation status exists, and the internal number when it is
     * non-empty. Any other flag gives a toast instead.
     */
    private void showDialogInfoShomare(FactorTableModel factorTableModelAccepted, int index) {
        try {
            final Dialog dialogShomare = new Dialog(FinalFactors.this);
            dialogShomare.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogShomare.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogShomare.setContentView(R.layout.dialog_info_shomare);
            if (factorTableModelAccepted!=null) {
                // The dialog is shown before its views are filled; their lookups need only
                // setContentView.
                if (factorTableModelAccepted.getIsSendToTaxpayer() == 1) {
                    dialogShomare.show();
                    TextView tvInvoiceTaxIdSent = dialogShomare.findViewById(R.id.tvInvoiceTaxIdSent);
                    TextView tvInvoiceTaxIdCanceled = dialogShomare.findViewById(R.id.tvInvoiceTaxIdCanceled);
                    LinearLayout linearInvoiceInfoCanceled = dialogShomare.findViewById(R.id.linearInvoiceInfoCanceled);
                    LinearLayout linearInternalNum = dialogShomare.findViewById(R.id.linearInternalNum);
                    TextView tvInternalNum = dialogShomare.findViewById(R.id.tvInternalNum);

                    tvInvoiceTaxIdSent.setText(factorTableModelAccepted.getTaxId());
                    // A non-null cancellation status, of any value, is enough to show the
                    // cancellation tax id row.
                    if (factorTableModelAccepted.getStatusCancellation() != null) {
                        linearInvoiceInfoCanceled.setVisibility(View.VISIBLE);
                        tvInvoiceTaxIdCanceled.setText(factorTableModelAccepted.getTaxIdCancellation());
                    } else
                        linearInvoiceInfoCanceled.setVisibility(View.INVISIBLE);
                    // Null and empty internal numbers are both hidden with INVISIBLE, which keeps
                    // the row's space in the dialog.
                    if (factorTableModelAccepted.getInternalNumber() != null) {
                        if (!factorTableModelAccepted.getInternalNumber().equals("")) {
                            linearInternalNum.setVisibility(View.VISIBLE);
                            tvInternalNum.setText(factorTableModelAccepted.getInternalNumber());
                        } else
                            linearInternalNum.setVisibility(View.INVISIBLE);
                    } else
                        linearInternalNum.setVisibility(View.INVISIBLE);

                } else
                    Toast.makeText(getApplicationContext(),"اطلاعات برای نمایش موجود نمی باشد",Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "showDialogInfoShomare");
        }
    }

    /**
     * Lists the cheques of the row at currentSelectedIndex. The dialog is built first and shown
     * only when at least one cheque exists; otherwise a toast is shown.
     */
    private void showDialogInfo() {
        try{
            final Dialog dialogCheque = new Dialog(FinalFactors.this);
            dialogCheque.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogCheque.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogCheque.setContentView(R.layout.dialog_show_cheque_info);
            //find items and set info in them
                RecyclerView recyclerViewInfoCheque = dialogCheque.findViewById(R.id.recyclerViewInfoCheque);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FinalFactors.this);
                recyclerViewInfoCheque.setLayoutManager(linearLayoutManager);
            // The factor is read from arrayList rather than from factorTableModelCurrent; both
            // point to the same row until the list is refreshed.
            FactorTableModel factorTableModelAccepted = arrayList.get(currentSelectedIndex);
            long idFactor = factorTableModelAccepted.getId();
            ArrayList<ChequeModel> arrayListCheques = new ArrayList<ChequeModel>();
            arrayListCheques = DbManager.chequeTable.getChequesFactor(idFactor);
            RecyclerViewAdapterInfoCheque recyclerViewAdapterInfoCheque = new RecyclerViewAdapterInfoCheque(arrayListCheques);
            recyclerViewInfoCheque.setAdapter(recyclerViewAdapterInfoCheque);

            // With no cheques the built dialog is simply not shown and is discarded.
            if (arrayListCheques.size()>0)
            dialogCheque.show();
            else
                Toast.makeText(getApplicationContext(),"چک برای نمایش ثبت نشده است.",Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "showDialogInfo");
        }
    }

    //receive response method
    public void reciveResponse(String response) {
        // Parses a socket reply after the prefix resource is removed. The rest is split on '#'
        // into sections named before the first ':' (Factor, ResultServer, ResultSamane,
        // ErrorMessages), whose key=value pairs are split on ','. For example
        // "Factor:FactorId=42,Ins=1#ResultServer:TaxId=T1,Uid=U1" gives idFactor 42, ins 1, tax id
        // T1 and uid U1. All sections are read first; storage is written once at the end.
        try {
            // Marks that a reply arrived; createSocketSamene clears the flag before each connect.
            isReciveResponse = true;
            long idFactor = 0;
            String invoiceTaxId = "", uIdTaxId = "";
            // ins stays -1 when no Factor section carries Ins, and then neither branch below
            // writes anything.
            long ins = -1;
            boolean successStatus = false, samaneResult = false,
                    serverResult = false, isConnectionError = false,
                    isPending = false;
            String str_dialog = "";
            // These locals shadow the fields of the same names and hold the same resource values.
            String statusFailed = getResources().getString(R.string.failed);
            String statusPending = getResources().getString(R.string.pending);
            String statusSuccessful = getResources().getString(R.string.successful);
            String statusConnectionError = getResources().getString(R.string.connectionError);
            String facterSavedInSamane = getResources().getString(R.string.facterSavedInSamane);
            String unableValue = getResources().getString(R.string.canNot);
            String statusOtherError = getResources().getString(R.string.otherError);

            // Every occurrence of the prefix resource is removed, not only a leading one.
            String responseText = response.replace(getResources().
                    getString(R.string.ZarbahaServerResponse), "");
            String[] allParts = responseText.split("#");
            for (int indexResponse = 0; indexResponse < allParts.length; ++indexResponse) {

                // A section without ':' gives a one-element array, and reading part[1] then
                // throws; the catch at the end logs it and the whole reply is dropped, including
                // sections already read.
                String[] part = allParts[indexResponse].split(":");

                if (part[0].equals("Factor")) {
                    String[] factorInfo = part[1].split(",");
                    for (int indexFactorInfo = 0; indexFactorInfo < factorInfo.length; ++indexFactorInfo) {
                        String[] info = factorInfo[indexFactorInfo].split("=");
                        if (info[0].equals("FactorId")) {
                            // A non-numeric FactorId or Ins throws NumberFormatException and ends
                            // parsing the same way.
                            idFactor = Long.parseLong(info[1]);
                        }else if (info[0].equals("Ins")) {
                            ins = Long.parseLong(info[1]);
                        }
                    }
                } else if (part[0].equals("ResultServer")) {
                    String[] resultInfo = part[1].split(",");
                    for (int indexResultInfo = 0; indexResultInfo < resultInfo.length; ++indexResultInfo) {
                        String[] info = resultInfo[indexResultInfo].split("=");
                        if (info[0].equals("TaxId")) {
                            invoiceTaxId = info[1];
                        }
                        if (info[0].equals("Uid")) {
                            uIdTaxId = info[1];
                        }
                    }
                } else if (part[0].equals("ResultSamane")) {
                    // This flag and serverResult together decide which branch writes the status
                    // below.
                    samaneResult = true;
                    // The ResultSamane body is JSON, which contains ':' itself, so it is taken by
                    // removing the fixed prefix from the whole section instead of using the ':'
                    // split.
                    String samaneMessage = allParts[indexResponse].replace("ResultSamane:SamaneMessage=","");
                    JSONObject objectJson = new JSONObject(samaneMessage);
                    // The JSON must hold both "error" and "warning" arrays and a "success"
                    // boolean; a missing key throws JSONException and drops the reply. Error
                    // messages are joined one per line into the dialog text, while warnings are
                    // only logged.
                    JSONArray arrayError = objectJson.getJSONArray("error");
                    for (int errorIndex = 0; errorIndex < arrayError.length(); ++ errorIndex ) {
                        JSONObject errorObject = arrayError.getJSONObject(errorIndex);
                        String code = errorObject.getString("code");
                        String message = errorObject.getString("message");
                        str_dialog = str_dialog + message + "\n";
                    }
                    JSONArray arrayWarnings = objectJson.getJSONArray("warning");
                    for (int errorIndex = 0; errorIndex < arrayWarnings.length(); ++ errorIndex ) {
                        JSONObject errorObject = arrayWarnings.getJSONObject(errorIndex);
                        String code = errorObject.getString("code");
                        String message = errorObject.getString("message");
                        Log.d("test","code:"+code + "  message:" + message);
                    }
                    // success decides between the successful and failed statuses when only a
                    // Samane result was received.
                    successStatus = objectJson.getBoolean("success");

                } else if (part[0].equals("ErrorMessages")) {
                    // Connection, Pending and Other replace the dialog text, and Connection and
                    // Pending also set their flags; any other key appends its value plus a newline
                    // and clears the connection flag. Entries without '=' are skipped. For example
                    // "ErrorMessages:Connection=down,Code=bad" ends with isConnectionError false
                    // and the text "downbad" plus a newline, because the appended value follows
                    // the earlier text directly.
                    serverResult = true;
                    String[] errorItems = part[1].split(",");
                    for (int indexError = 0; indexError < errorItems.length; ++indexError) {
                        if (errorItems[indexError].contains("=")) {
                            String[] parts = errorItems[indexError].split("=");
                            if (parts[0].equals("Connection")) {
                                str_dialog = parts[1];
                                isConnectionError = true;
                            }else if (parts[0].equals("Pending")) {
                                str_dialog = parts[1];
                                isPending = true;
                            }else if (parts[0].equals("Other"))
                                str_dialog = parts[1];
                            else {
                                str_dialog = str_dialog + parts[1] + "\n";
                                isConnectionError = false;
                            }
                        }
                    }

                }
            }
            //all part message are received => update ui & all changes

            //set info of factorTable from insert
                ContentValues contentValuesUpdate = new ContentValues();
                // Insert reply (ins 1). Tax id and uid are written only when non-empty, so an
                // empty value never overwrites one stored earlier.
                if (ins == 1) {
                    if (!invoiceTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.TAXID_FILED, invoiceTaxId);
                    if (!uIdTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.UID_FILED, uIdTaxId);
                    // Server errors alone choose connection error, pending or other error, in that
                    // order of precedence. A reply carrying both server errors and a Samane
                    // result, or neither, writes only the ids.
                    if (serverResult && !samaneResult) {
                        if (isConnectionError) {
                            contentValuesUpdate.put(FactorTable.STATUS_TAXPAYER_FILED,
                                    statusConnectionError);
                        } else if (isPending) {
                            contentValuesUpdate.put(FactorTable.STATUS_TAXPAYER_FILED,
                                    statusPending);
                        } else {
                            contentValuesUpdate.put(FactorTable.STATUS_TAXPAYER_FILED,
                                    statusOtherError);
                        }
                        contentValuesUpdate.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, str_dialog);

                        setResultToDialog(str_dialog);

                    } else if (samaneResult && !serverResult) {
                        // A Samane result alone stores success with a fixed description, or
                        // failure with the joined error messages.
                        if (successStatus) {
                            contentValuesUpdate.put(FactorTable.STATUS_TAXPAYER_FILED,
                                    statusSuccessful);
                            contentValuesUpdate.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, facterSavedInSamane);

                            setResultToDialog(facterSavedInSamane);

                        } else {
                            contentValuesUpdate.put(FactorTable.STATUS_TAXPAYER_FILED, statusFailed);
                            contentValuesUpdate.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, str_dialog);
                            setResultToDialog(str_dialog);
                        }
                    }
                    // The row is matched on the main id column using the FactorId from the reply,
                    // not the factor currently on screen.
                    DbManager.factorTable.update(contentValuesUpdate, FactorTable.ID_Main_FILED + "=" + idFactor);
                } else if (ins == 3) {
                    if (!invoiceTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.TAXID_CANCELLATION_FILED, invoiceTaxId);
                    if (!uIdTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.UID_CANCELLATION_FILED, uIdTaxId);

                    if (serverResult && !samaneResult) {
                        if (isConnectionError) {
                            contentValuesUpdate.put(FactorTable.STATUS_CANCELLATION_FILED,
                                    statusConnectionError);
                        } else if (isPending) {
                            contentValuesUpdate.put(FactorTable.STATUS_CANCELLATION_FILED,
                                    statusPending);
                        } else {
                            contentValuesUpdate.put(FactorTable.STATUS_CANCELLATION_FILED,
                                    statusOtherError);
                        }
                        setResultCancellationToDialog(str_dialog);

                    } else if (samaneResult && !serverResult) {
                        if (successStatus) {
                            contentValuesUpdate.put(FactorTable.STATUS_CANCELLATION_FILED,
                                    statusSuccessful);
                            String invoiceCancelled = getResources().
                                    getString(R.string.invoiceCancelled);
                            setResultCancellationToDialog(invoiceCancelled);

                        } else {
                            contentValuesUpdate.put(FactorTable.STATUS_CANCELLATION_FILED,
                                    statusFailed);
                            setResultCancellationToDialog(str_dialog);
                        }
                    }
                    DbManager.factorTable.update(contentValuesUpdate,FactorTable.
                            ID_CANCELLATION_FILED + "=" + idFactor);
                }
            // The list is reloaded from storage and a new adapter is set so the list shows the
            // status just written.
            factorTableModel = new FactorTableModel();
            refreshRecyclerView();
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "reciveResponse");
        }
    }

    /**
     * Parses a reply of the form "PrivateKey:IsPrivateKey=true" after removing its prefix
     * resource. Boolean.parseBoolean gives true only for "true" in any letter case, so any other
     * value, such as "1", sets hasPrivateKey to false. A reply without that key leaves the field
     * unchanged.
     */
    public void recivePrivateKeyRes (String privateKeyRes){
        try{
            String responseText = privateKeyRes.replace(getResources().
                    getString(R.string.ZarbahaPrivateKeyResponse), "");
            String[] allParts = responseText.split("#");
            for (int indexResponse = 0; indexResponse < allParts.length; ++indexResponse) {

                String[] part = allParts[indexResponse].split(":");
                if (part[0].equals("PrivateKey")) {
                    String[] privateKeyInfo = part[1].split(",");
                    for (int indexPrivateKeyInfo = 0; indexPrivateKeyInfo < privateKeyInfo.length; ++indexPrivateKeyInfo) {
                        String[] info = privateKeyInfo[indexPrivateKeyInfo].split("=");
                        if (info[0].equals("IsPrivateKey")) {
                            hasPrivateKey = Boolean.parseBoolean(info[1]);
                        }
                    }
                }
            }
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "reciveResponse");
        }
    }


    //refresh listview
    public void refreshList(){
        try {
            // Socket and timer code call this from background threads; the reload is posted to the
            // UI thread because views may only be changed there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    factorTableModel=new FactorTableModel();
                    // The list is reloaded from storage through the recycler view.
                    refreshRecyclerView();
                    }
            });

        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),FinalFactors.class.getSimpleName(),"refreshList");
        }
    }

    /**
     * Reloads every factor from storage and attaches a new adapter and layout manager, so any
     * change written to FactorTable appears in the list. Scroll position is not kept because the
     * adapter is replaced. It changes views directly, so callers must already be on the UI thread;
     * Retrofit's Android callbacks run there.
     */
    public void refreshRecyclerView(){
        try {


            // The old adapter is detached before arrayList is replaced, so it never binds rows
            // against the new list.
            recyclerViewFactors.setAdapter(null);
            Log.d("test","refreshRecyclerView");

            arrayList = new ArrayList<>();
            arrayList = factorTableModel.getListFactors();
            Log.d("test","refreshRecyclerView:" + arrayList.get(0).getStatusTaxpayer());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerViewFactors.setLayoutManager(mLayoutManager);

            // Positions delivered to onItemClick now index the newly loaded arrayList.
            recyclerViewAdapterFinalFactor = new RecyclerViewAdapterFinalFactor(arrayList, this, this,this);
            recyclerViewFactors.setAdapter(recyclerViewAdapterFinalFactor);



        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),FinalFactors.class.getSimpleName(),"refreshRecyclerView");
        }
    }



    //this dialog use for send or retry send factor to server
    public void showDialogSendInvoiceToTaxpayer(String status, final FactorTableModel selectedFactor, int ins) {
        // Offers the next step for a factor based on its stored taxpayer status. The status is
        // compared by equality with the localised strings from onCreate, or with the literal
        // "clicked" that sendFactorToServer writes. Successful and can-not show a notice only;
        // not-sent and failed offer sendFactorToServer; pending asks for status by uid; not-found
        // goes to sendRequestInNotFound; "clicked" asks the server by factor id. Any other status
        // leaves the question empty.
        try {
            // Only one question dialog exists at a time, so replies written by setResultToDialog
            // always reach the latest one.
            if (dialogQuestion != null) dialogQuestion.dismiss();
            dialogQuestion = new Dialog(FinalFactors.this);
            dialogQuestion.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogQuestion.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogQuestion.setContentView(R.layout.dialog_question_send_to_taxpayer);
            dialogQuestion.show();


            // tvQuestion and tvResult are fields, so a reply that arrives later can be written
            // into this dialog.
            tvQuestion = dialogQuestion.findViewById(R.id.tvQuestion);
            tvResult = dialogQuestion.findViewById(R.id.tvResult);
            Button btnYes = dialogQuestion.findViewById(R.id.btnYes);
            Button btnNo = dialogQuestion.findViewById(R.id.btnNo);
            LinearLayout linearButtons = dialogQuestion.findViewById(R.id.linearButtons);
            ImageButton imgCloseDialog = dialogQuestion.findViewById(R.id.imgCloseDialog);
            // Touches outside the dialog do not close it, so it stays open to show a reply.
            dialogQuestion.setCanceledOnTouchOutside(false);


            // The if/else chain means at most one branch sets texts and listeners.
            if (status.equals(statusSuccessful)) {
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.invoiceSentBefore);
                tvQuestion.setText(textDialog);
            }else

            if (status.equals(statusNotSend)) {
                // Confirming closes the dialog before sending, so the result text has nowhere to
                // appear on this path.
                final String textDialog = getResources().getString(R.string.shouldInvoiceSend);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestion.setText(textDialog);


                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                        sendFactorToServer(selectedFactor);
                    }
                });
            }else

            if (status.equals(statusPending)) {
                // Without a uid there is nothing to ask the status service, so only a fixed
                // message is shown and the buttons are hidden.
                if (selectedFactor.getuId() == null) {

                    linearButtons.setVisibility(View.INVISIBLE);//button yes,no
                    final String textCall = "\u0628\u0631\u0627\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u062d\u0627\u0635\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f";
                    tvQuestion.setText(textCall);
                }else {

                    final String textPending = getResources().getString(R.string.noResponseRecive);
                    final String textAgain = getResources().getString(R.string.getStatus);
                    linearButtons.setVisibility(View.VISIBLE);//button yes,no
                    tvQuestion.setText(textPending + "\n" + textAgain);

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogQuestion.dismiss();
                        }
                    });

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The send time is recorded when it is null or empty.
                            // sendRequestInNotFound later measures its 24-hour limit from this
                            // stored time, using the same yyyy/MM/dd HH:mm:ss pattern.
                            if (selectedFactor.getDateSend() == null) {
                                Date date = new Date();
                                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                                String formattedDate = dateFormat.format(date);

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(FactorTable.DATE_TIME_SEND, formattedDate);
                                DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                            } else if (selectedFactor.getDateSend().equals("")) {
                                Date date = new Date();
                                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                                String formattedDate = dateFormat.format(date);

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(FactorTable.DATE_TIME_SEND, formattedDate);
                                DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                            }
                            dialogQuestion.dismiss();
                            // ins 1 tells the status service this is a query about the original
                            // invoice rather than its cancellation.
                            sendStatusRequestToServer(selectedFactor, 1);
                        }
                    });
                }

            }else
            if (status.equals(statusFailed)) {//failed dialog
                // A failed send is offered a full resend, not a status query.
                final String textError = getResources().getString(R.string.errorHappen);
                final String textAgain = getResources().getString(R.string.sendInvoiceAgain);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestion.setText(textError + "\n" + textAgain);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                        sendFactorToServer(selectedFactor);
                    }
                });
            }else

            if (status.equals(statusNotFound)) {
                // Not found offers a retry whose kind, resend or status query, depends on how long
                // ago the factor was sent.
                final String textError = getResources().getString(R.string.notFoundString);
                final String textAgain = getResources().getString(R.string.tryAgain);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestion.setText(textError + "\n" + textAgain);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                        sendRequestInNotFound(selectedFactor, 1);
                    }
                });
            }else
            if (status.equals(statusCanNot)) {
                // This status has no action, so the buttons are hidden.
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.canNotSendFactor);
                tvQuestion.setText(textDialog);
            }else

            if (status.equals("clicked")) {
                // A fixed question is shown for the interim "clicked" status; confirming asks the
                // server about the factor by its main id.
                final String textDialog = "\u062f\u0631\u06cc\u0627\u0641\u062a \u0648\u0636\u0639\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u0648\u062f\u061f";
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestion.setText(textDialog);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                        // sendStatusByIdToServer can find a factor even when no uid was ever
                        // stored for it.
                        sendStatusByIdToServer(selectedFactor);
                    }
                });
            }
            // The close icon dismisses the dialog whichever branch ran.
            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogQuestion.dismiss();
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogSendInvoiceToTaxpayer");
        }

    }

    /**
     * Works like the send dialog, but for cancellation. Not-cancelled and failed offer
     * sendCancellationFactorToServer; already-cancelled shows a notice; pending records the
     * cancellation time if missing and asks for the cancellation status; not-found goes to
     * sendCancellaltionRequestInNotFound. ins is not read.
     */
    public void showDialogCancellationInvoice(String status, final FactorTableModel selectedFactor, int ins) {
        try {
            // One cancel dialog at a time; setResultCancellationToDialog writes into whichever is
            // open.
            if (dialogQuestionCancell != null) dialogQuestionCancell.dismiss();
            dialogQuestionCancell = new Dialog(FinalFactors.this);
            dialogQuestionCancell.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogQuestionCancell.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogQuestionCancell.setContentView(R.layout.dialog_question_cancell_invoice);
            dialogQuestionCancell.show();

            tvQuestionCancell = dialogQuestionCancell.findViewById(R.id.tvQuestion);
            tvResultCancell = dialogQuestionCancell.findViewById(R.id.tvResult);
            Button btnYes = dialogQuestionCancell.findViewById(R.id.btnYes);
            Button btnNo = dialogQuestionCancell.findViewById(R.id.btnNo);
            LinearLayout linearButtons = dialogQuestionCancell.findViewById(R.id.linearButtons);
            ImageButton imgCloseDialog = dialogQuestionCancell.findViewById(R.id.imgCloseDialog);
            dialogQuestionCancell.setCanceledOnTouchOutside(false);

            // This branch leaves the buttons as the layout declares them.
            if (status.equals(notCancelBefore)) {
                final String textDialog = getResources().getString(R.string.shouldCancellInvoice);
                tvQuestionCancell.setText(textDialog);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                        sendCancellationFactorToServer(selectedFactor);
                    }
                });
            }

            // The first three checks are separate if statements rather than an else chain, so the
            // match order has no effect only while the status strings are all different.
            if (status.equals(canceledBefore)) {
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.invoiceCanceledBefore);
                tvQuestionCancell.setText(textDialog);
            }


            // A failed cancellation is offered a full resend of the cancellation.
            if (status.equals(statusFailed)) {//failed dialog
                final String textError = getResources().getString(R.string.errorHappen);
                final String textAgain = getResources().getString(R.string.cancelInvoiceAgain);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestionCancell.setText(textError + "\n" + textAgain);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                        sendCancellationFactorToServer(selectedFactor);
                    }
                });
            }

            // Pending asks the cancellation status service again, after recording the cancellation
            // time if none is stored.
            if (status.equals(statusPending)) {
                final String textError = getResources().getString(R.string.noResponseRecive);
                final String textAgain = "\u0645\u0627\u06cc\u0644 \u0628\u0647 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0628\u0637\u0627\u0644 \u0627\u0632 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f";
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestionCancell.setText(textError + "\n" + textAgain);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The time is written against the cancellation id column in the same
                        // yyyy/MM/dd HH:mm:ss pattern that sendCancellaltionRequestInNotFound
                        // parses.
                        if (selectedFactor.getDateCancellation() == null) {
                            Date date = new Date();
                            String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                            DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                            String formattedDate = dateFormat.format(date);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FactorTable.DATE_TIME_CANCELLAION, formattedDate);
                            DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                        } else if (selectedFactor.getDateCancellation().equals("")) {
                            Date date = new Date();
                            String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                            DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                            String formattedDate = dateFormat.format(date);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FactorTable.DATE_TIME_CANCELLAION, formattedDate);
                            DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                        }
                        dialogQuestionCancell.dismiss();
                        // ins 3 asks about the cancellation record rather than the original
                        // invoice.
                        sendStatusRequestCancellationToServer(selectedFactor, 3);
                    }
                });
            } else
            if (status.equals(statusNotFound)) {
                // Not found offers a retry that either resends the cancellation or queries it,
                // depending on how long ago it was sent.
                final String textError = getResources().getString(R.string.notFoundString);
                final String textAgain = getResources().getString(R.string.tryAgain);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestionCancell.setText(textError + "\n" + textAgain);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestionCancell.dismiss();
                        sendCancellaltionRequestInNotFound(selectedFactor, 3);
                    }
                });
            }

            // The close icon dismisses whichever branch built the dialog.
            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogQuestionCancell.dismiss();
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogCancellationInvoice");
        }

    }


    /**
     * Builds a new TaxpayerSystemSocket only when none is usable, configures it with the device
     * IMEI, this activity and a Handler, then connects on a Timer thread one second later. With no
     * IMEI the new socket is created but neither configured nor connected.
     */
    private void createSocketSamene(){
        try {
            // A socket is reused only while it is non-null, reports itself not null and is not
            // closed.
            if (socketTaxpayer == null|| socketTaxpayer.isNull() ||socketTaxpayer.isClose()) {
                Log.d("test","socket taxpayer is null or close,want to create another one");
                socketTaxpayer = new TaxpayerSystemSocket();
                // new Handler() binds to the calling thread's Looper, so this method must be
                // called from a thread that has one, normally the UI thread, for the socket's GUI
                // updates to land there.
                updateGuiHandler=new Handler();
                DeviceInfo device=new DeviceInfo();
                String ip="",port="1028",hostdns="http://gateway.example";
                String imeiDevice=device.getImie();

                // A null IMEI skips configuration and connection; the socket field still holds the
                // new unconfigured instance.
                if (imeiDevice==null){}
                else {
                    socketTaxpayer.setServerIpPort(ip, port, imeiDevice, hostdns);
                    socketTaxpayer.setActivity(FinalFactors.this);
                    socketTaxpayer.setHandler(updateGuiHandler);
                    if (socketTaxpayer != null) {
                        // The timer fires once and cancels itself, so connect runs on the timer
                        // thread rather than the calling one.
                        Timer timerConnect = new Timer();
                        timerConnect.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The flag is cleared just before connecting, so a later true
                                // means a reply arrived on this connection.
                                isReciveResponse = false;
                                timerConnect.cancel();
                                socketTaxpayer.connect(0);
                            }
                        }, 1000);
                    }
                }
            }
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"createSocketSamene");
        }
    }

    /**
     * Waits five seconds and then sends the invoice packet once, if the socket is connected by
     * then. A successful send marks the factor as sent with pending status and reloads the list
     * through refreshList; a failed send closes the socket. Either way the socket reference is
     * dropped, so the next request builds a new one. An unconnected socket sends nothing and shows
     * nothing.
     */
    private void sendInvoicePacket(final FactorTableModel selectedFactor,final TextView tv){
        try {
            // The timer runs once and cancels itself, so the task runs off the UI thread.
            final Timer timerSend = new Timer();
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerSend.cancel();
                    if (socketTaxpayer != null && !socketTaxpayer.isNull() && socketTaxpayer.isConnected()) {
                        // The packet is built at send time, so it reflects the items stored when
                        // the five seconds end.
                        if (socketTaxpayer.sendDataToServer(getPacket(selectedFactor),true)) {
                            tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                            contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                            // The row is matched on the local id column, unlike the Retrofit
                            // paths, which match on the main id.
                            DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + selectedFactor.getId());

                            // refreshList is needed here instead of refreshRecyclerView because
                            // this code runs on the timer thread.
                            refreshList();
                            socketTaxpayer = null;

                        } else {
                            tv.setText("\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u062e\u0637\u0627 \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a");
                            socketTaxpayer.closeSocket();
                            socketTaxpayer = null;
                        }
                    }
                }
            }, 5000);
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"sendInvoicePacket");
        }
    }


    /**
     * Builds the text body of the socket invoice packet from the factor's type 1 items as
     * bracketed key=value lists, adding up tax, pre-discount, after-discount and total amounts for
     * the header that TaxpayerInvoice.createPacket wraps around it. Any exception, such as a
     * non-numeric ayar, leaves the result "".
     */
    private String getPacket(FactorTableModel selectedFactor) {
        String packet = "";

        long sumTotalMablagh = 0;
        long sumMaliat = 0;

        long totalAfterDiscount = 0;
        long totalPreviousDiscount = 0;

        try {
            // Items are read from storage by the local id, while the packet header uses the main
            // id.
            ArrayList<FactorItemModel> arrayListItemsFactor = DbManager.factorItemsTable.getItemsSpecificFactor(selectedFactor.getId());

            String body = "#Body:";
            for (int i = 0; i < arrayListItemsFactor.size(); i++) {

                // Only type 1 items enter the body and the sums.
                if (arrayListItemsFactor.get(i).getType() == 1) {

                    body += "[Sstid=" + arrayListItemsFactor.get(i).getKalaId() + ",";
                    body += "Sstt=" + arrayListItemsFactor.get(i).getNameItem() + ",";

                    int waznMeli;
                    long mablaghVahedToman;
                    double mablaghVahedGeram;

                    // Kala id 11 uses its count as the amount with measure code 3, and its fee is
                    // the unit price times 10 with three decimals. Every other kala uses weight
                    // times 1000 as the amount with code 1 and the unit price divided by 100 as
                    // the fee. For example, weight 2.5 and unit price 50,000 give Am 2500 and Fee
                    // 500.0.
                    if (arrayListItemsFactor.get(i).getKalaId() == 11) {
                        long number = arrayListItemsFactor.get(i).getNumber();
                        waznMeli = (int) number;
                        body += "Am=" + number + ",";
                        body += "Mu=3,";

                        mablaghVahedGeram = arrayListItemsFactor.get(i).getGheymatVahed() * 10d;
                        String mablaghVahedGeramString = String.format(Locale.ENGLISH, "%.3f", mablaghVahedGeram);
                        mablaghVahedToman = arrayListItemsFactor.get(i).getGheymatVahed();
                        body += "Fee=" + mablaghVahedGeramString + ",";
                    } else if (arrayListItemsFactor.get(i).getKalaId() == 9) {
                        double waznGeram = arrayListItemsFactor.get(i).getWazn();
                        waznMeli = (int) ((arrayListItemsFactor.get(i).getWazn() * 1000));
                        body += "Am=" + waznMeli + ",";
                        body += "Mu=1,";

                        mablaghVahedGeram = arrayListItemsFactor.get(i).getGheymatVahed() / 100d;
                        mablaghVahedToman = arrayListItemsFactor.get(i).getGheymatVahed();
                        body += "Fee=" + mablaghVahedGeram + ",";
                    } else {
                        double waznGeram = arrayListItemsFactor.get(i).getWazn();
                        waznMeli = (int) ((arrayListItemsFactor.get(i).getWazn() * 1000));
                        body += "Am=" + waznMeli + ",";
                        body += "Mu=1,";

                        mablaghVahedGeram = arrayListItemsFactor.get(i).getGheymatVahed() / 100d;
                        mablaghVahedToman = arrayListItemsFactor.get(i).getGheymatVahed();
                        body += "Fee=" + mablaghVahedGeram + ",";
                    }

                    double waznGeramD = arrayListItemsFactor.get(i).getWazn();


                    long mablaghVahed = (long) (mablaghVahedToman * waznGeramD);
                    double mablaghVahedReali = mablaghVahedGeram * waznMeli;

                    // Prdis is amount times fee truncated to a long: 2500 × 500.0 = 1,250,000.
                    long totalMablaghProduct = (long) (waznMeli * mablaghVahedGeram);
                    body += "Prdis=" + totalMablaghProduct + ",";

                    totalPreviousDiscount += totalMablaghProduct;

                    double ojratU = arrayListItemsFactor.get(i).getOjrat();
                    double profitU = arrayListItemsFactor.get(i).getSod();
                    double taxU = arrayListItemsFactor.get(i).getMaliat();

                    Log.d("test", "mablaghVahedReali:" + mablaghVahedGeram);
                    Log.d("test", "ojratU:" + ojratU);
                    Log.d("test", "waznMeli:" + waznMeli);

                    // ojrat_percentage * AmountMeasure * TollDiscountPrice
                    double ojratCalculated = (ojratU * mablaghVahedGeram * waznMeli) / 100d;

                    // Kala 9 replaces the percentage wage with karmozd times 10; karmozd 3,000
                    // gives 30,000.
                    if (arrayListItemsFactor.get(i).getKalaId() == 9) {
                        ojratCalculated = arrayListItemsFactor.get(i).getKarmozd() * 10L;
                    }

                    Log.d("test", "ojratCalculated:" + ojratCalculated);
                    Log.d("test", "ojratCalculated:" + (long) ojratCalculated);


                    // Profit is a percentage of price plus wage. Continuing the example with wage
                    // 10% (125,000) and profit 7%, (1,250,000 + 125,000) × 7 / 100 = 96,250.
                    double profitCalculated = ((totalMablaghProduct + ojratCalculated) * profitU) / 100d;
                    Log.d("test", "profitCalculated:" + (long) profitCalculated);
                    Log.d("test", "profitCalculated:" + profitCalculated);

                    // Tax is charged only on the truncated wage and profit, not on the price. At
                    // 9%, (125,000 + 96,250) × 9 / 100 = 19,912.5.
                    double maliatD = (((long) ojratCalculated + (long) profitCalculated) * taxU) / 100d;
                    Log.d("test", "maliat:" + (long) maliatD);
                    Log.d("test", "maliat:" + maliatD);

                    // Truncation drops the fraction: 19,912.5 becomes 19,912.
                    long maliat = (long) maliatD;

                    body += "Vam=" + maliat + ",";

                    // Always true inside this block, since only type 1 items reach it.
                    if (arrayListItemsFactor.get(i).getType() == 1)
                        sumMaliat += maliat;

                    // 0 / 2d is 0, so this term adds nothing and Tcpbs equals wage plus profit.
                    double AVGOjratCalculatedD = 0 / 2d;
                    long AVGOjratCalculated = (long) AVGOjratCalculatedD + (long) AVGOjratCalculatedD;
                    body += "Vra=0,";

                    body += "Spro=" + (long) profitCalculated + ",";
                    body += "Bros=0,";

                    body += "Consfee=" + (long) ojratCalculated + ",";

                    // With the example numbers Tcpbs is 125,000 + 96,250 = 221,250.
                    long sumOjratProfit = (long) ojratCalculated + (long) profitCalculated + AVGOjratCalculated;
                    body += "Tcpbs=" + sumOjratProfit + ",";

                    // The socket packet sends the scaled rebate without the units-digit adjustment
                    // that the Retrofit path adds.
                    int rebate = arrayListItemsFactor.get(i).getRebate() * 10;

                    body += "Dis=" + rebate + ",";

                    // Adis is price plus wage and profit minus the discount: 1,250,000 + 221,250 −
                    // 50 = 1,471,200 for rebate 5.
                    long adis = totalMablaghProduct + sumOjratProfit - rebate;
                    body += "Adis=" + adis + ",";

                    totalAfterDiscount += adis;

                    // Tsstam adds the tax: 1,471,200 + 19,912 = 1,491,112.
                    long tsstam = adis + maliat;
                    body += "Tsstam=" + tsstam + ",";

                    sumTotalMablagh += tsstam;

                    // ayar must be a whole number; anything else throws and the packet stays "".
                    long currentAyar = Long.parseLong(arrayListItemsFactor.get(i).getAyar());
                    body += "cui=" + currentAyar + "]";

                    // The comma separator is decided by the full item list size, including items
                    // of other types.
                    if (i + 1 < arrayListItemsFactor.size())
                        body += ",";

                }

            }

            // Memory id and tins are set from TaxpayerInvoice's own getters, so they keep the
            // values the class already provides.
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            taxpayerInvoice.setMemoryId(taxpayerInvoice.getMemoryId());
            taxpayerInvoice.setIndatim(selectedFactor.getDateAD());
            taxpayerInvoice.setTins(taxpayerInvoice.getTins());
            taxpayerInvoice.setTvam(sumMaliat);
            taxpayerInvoice.setTadis(totalAfterDiscount);
            taxpayerInvoice.setTprdis(totalPreviousDiscount);
            taxpayerInvoice.setTbill(sumTotalMablagh);

            // createPacket wraps the body with a header keyed by the factor's main id.
            packet = taxpayerInvoice.createPacket(selectedFactor.getIdMain(), body);
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacket");
        }
        return packet;
    }

    /**
     * Shows a reply in the send dialog only while that dialog is open, and replaces the question
     * text. A reply for a dialog that is already closed is not shown, although reciveResponse
     * still stores it.
     */
    public void setResultToDialog(String res) {
        try {
            // isShowing is false once the user has dismissed the dialog, so late replies are shown
            // only in a dialog that is still open.
            if (dialogQuestion != null && dialogQuestion.isShowing()) {
                if (tvResult != null)
                    tvResult.setText(res);
                if (tvQuestion != null)
                    tvQuestion.setText("");

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setResultToDialog");
        }
    }

    /**
     * Cancellation counterpart of setResultToDialog, writing into the cancel dialog's views.
     */
    public void setResultCancellationToDialog(String res) {
        try {
            if (dialogQuestionCancell != null && dialogQuestionCancell.isShowing()) {
                if (tvResultCancell != null)
                    tvResultCancell.setText(res);
                if (tvQuestionCancell != null)
                    tvQuestionCancell.setText("");

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setResultCancellationToDialog");
        }
    }

    /**
     * Like sendInvoicePacket, waits five seconds and then sends a status packet built from the
     * factor's main id and uid, with progress written to tv. It writes nothing to storage; the
     * reply comes back through reciveResponse.
     */
    private void sendPacketGetStatus(FactorTableModel selectedFactor, int ins, TextView tv) {
        try {
            Timer timerSend = new Timer();
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerSend.cancel();
                    // Nothing is sent, and tv is not changed, when the socket is unusable or not
                    // yet connected.
                    if (socketTaxpayer != null && !socketTaxpayer.isNull()) {
                        if (socketTaxpayer.isConnected()) {
                            boolean result = socketTaxpayer.sendDataToServer(getPacketGetStatus(selectedFactor, ins), true);
                            if (result) {
                                tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                                // The reference is dropped after one packet so the next request
                                // builds a fresh socket.
                                socketTaxpayer = null;
                            } else {
                                tv.setText("\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u062e\u0637\u0627 \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a");
                                socketTaxpayer.closeSocket();
                                socketTaxpayer = null;
                            }

                        }
                    }

                }
            }, 5000);
        } catch (Exception e1) {
            ErrorHandeling.writeError(e1.getMessage(), getClass().getSimpleName(), "sendPacketGetStatus");
        }

    }

    /**
     * Same as sendPacketGetStatus, but the packet carries the cancellation id and cancellation
     * uid.
     */
    private void sendPacketGetStatusCancellation(FactorTableModel selectedFactor, int ins, TextView tv) {
        try {
            Timer timerSend = new Timer();
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerSend.cancel();
                    if (socketTaxpayer != null && !socketTaxpayer.isNull()) {
                        if (socketTaxpayer.isConnected()) {
                            boolean result = socketTaxpayer.sendDataToServer(getPacketGetStatusCancellation(selectedFactor, ins), true);
                            if (result) {
                                tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                                socketTaxpayer = null;
                            } else {
                                tv.setText("\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u062e\u0637\u0627 \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a");
                                socketTaxpayer.closeSocket();
                                socketTaxpayer = null;
                            }

                        }
                    }

                }
            }, 5000);
        } catch (Exception e1) {
            ErrorHandeling.writeError(e1.getMessage(), getClass().getSimpleName(), "sendPacketGetStatusCancellation");
        }

    }

    /**
     * Asks TaxpayerInvoice for a status packet keyed by main id, uid and ins; a failure leaves "".
     */
    private String getPacketGetStatus(FactorTableModel selectedFactor, int ins) {
        String packet = "";

        try {

            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            // The uid may be null for a factor whose insert reply never arrived.
            packet = taxpayerInvoice.createPacketStatus(selectedFactor.getIdMain(), selectedFactor.getuId(), ins);
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketGetStatus");
        }
        return packet;
    }

    /**
     * Cancellation version: keyed by cancellation id and cancellation uid.
     */
    private String getPacketGetStatusCancellation(FactorTableModel selectedFactor, int ins) {
        String packet = "";

        try {

            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            packet = taxpayerInvoice.createPacketStatus(selectedFactor.getIdCancellation(), selectedFactor.getuIdCancellation(), ins);
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketGetStatusCancellation");
        }
        return packet;
    }

    /**
     * Sends a cancellation packet after five seconds, following the same connected-check, send,
     * close and null pattern as the other socket senders.
     */
    private void sendPacketCancellation(FactorTableModel selectedFactor, TextView tv) {
        try {
            Timer timerSend = new Timer();
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerSend.cancel();
                    if (socketTaxpayer != null && !socketTaxpayer.isNull()) {
                        if (socketTaxpayer.isConnected()) {
                            boolean result = socketTaxpayer.sendDataToServer(getPacketCancellation(selectedFactor), true);
                            if (result) {
                                tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                                socketTaxpayer = null;

                            } else {
                                tv.setText("\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u062e\u0637\u0627 \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a");
                                socketTaxpayer.closeSocket();
                                socketTaxpayer = null;
                            }

                        }
                    }

                }
            }, 5000);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "sendPacketCancellation");
        }

    }

    /**
     * Builds a socket cancellation packet stamped with the current time and keyed by the
     * cancellation id and the original tax id.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPacketCancellation(FactorTableModel selectedFactor) {
        String packet = "";

        try {

            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();

            Calendar c = Calendar.getInstance();
            // The stamp uses the pattern MM/dd/yyyy HH:mm:ss followed by the AM/PM marker, in the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
            String strDate = sdf.format(c.getTime());

            taxpayerInvoice.setIndatim(strDate);
            taxpayerInvoice.setTins(taxpayerInvoice.getTins());

            // The original tax id identifies the invoice being cancelled.
            packet = taxpayerInvoice.createPacketCancellation(selectedFactor.getIdCancellation(), selectedFactor.getTaxId());
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketCancellation");
        }
        return packet;
    }

    /**
     * Checks print prerequisites through PrintClass, which receives the storage launcher for
     * requesting access. On success it shows a wait message and builds the PDF on a Timer thread;
     * otherwise it shows a retry message.
     */
    private void printFactor() {
        try {
            PrintClass printClass = new PrintClass(this, getApplicationContext(), storageActivityResultLauncher);
            // checkRequirement may start a permission request through the launcher, in which case
            // the user presses print again once access is granted.
            boolean result = printClass.checkRequirement();

            if (result) {
                tvCounter.setText("\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f ");
                Timer timerPrepare = new Timer();
                // The timer has a one-second period but cancels itself in its first run, so
                // createPdf runs exactly once, immediately, off the UI thread.
                timerPrepare.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerPrepare.cancel();
                        createPdf();
                    }
                }, 0, 1000);

            } else {
                // The counter view shows a fixed retry message when the requirements are not met.
                tvCounter.setText("\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f");

            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "printFactor");
        }
    }

    /**
     * Creates a PdfMaker, fills its print view for factorTableModelCurrent, and passes view,
     * lifecycle observer, pda and the counter view to PdfMaker.createPdf.
     */
    private void createPdf() {
        try {
            // The field is assigned before createPdf runs, because pda reads the PDF name and path
            // from it when printing starts.
            pdfMaker = new PdfMaker();
            View v = pdfMaker.setInfoToPrint(this, factorTableModelCurrent);
            pdfMaker.createPdf(v, xmlToPDFLifecycleObserver, pda, tvCounter);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "createPdf");
        }
    }

    private boolean checkStoragePermissions() {
        // API 30 and above use the all-files-access state; older versions need both the read and
        // write runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return Environment.isExternalStorageManager();
        else {
            // Below API 30 both permissions must be granted; either one missing returns false.
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }

    }

    /**
     * On API 30 and above, opens the all-files-access settings screen for this package through
     * storageActivityResultLauncher. Older versions request both runtime permissions with
     * STORAGE_PERMISSION_CODE.
     */
    private void requestForStoragePermissons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                // The result comes back to the callback registered in the instance initializer.
                storageActivityResultLauncher.launch(intent);
            } catch (Exception e) {
                // If launching the per-package screen throws, the general all-files-access screen
                // is opened without package data.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // STORAGE_PERMISSION_CODE matches the one used in requestForStoragePermissons. Results come back
        // in the order requested: write at index 0, read at index 1.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0) {
            // The result arrays follow the order in which the permissions were requested.
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (write & read) {
                Log.d("test", " storage permission granted");
            } else {
                Log.d("test", " storage permission denied");
            }
        }
    }


    /**
     * Sends one factor to the taxpayer service through Retrofit as a header plus item models.
     * Before the call it stores the Gregorian date, the send time and the interim status
     * "clicked". A 200 reply with ins 1 stores tax id, uid, internal and reference numbers with
     * pending status and asks for the status 15 seconds later. An empty body or a network failure
     * triggers a lookup by factor id after three minutes; HTTP errors reset the status to "".
     */
    private void sendFactorToServer(FactorTableModel factorTableModel){
        try{
            String ojratTag="ojratCalculated:";
            // A client and service are created on every call; the call is queued asynchronously
            // and its callbacks run on the UI thread.
            final Retrofit retrofitClient = RetrofitClient.initialize();
            final RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            TaxpayerInvoice taxpayerInvoice=new TaxpayerInvoice();
            DeviceInfo device=new DeviceInfo();
            long sumMaliat=0;
            long totalAfterDiscount=0;
            long totalPreviousDiscount=0;
            long sumTotalMablagh=0;
            // The Shamsi date and time of the factor are converted to a Gregorian date-time,
            // stored in the DATE_AD column and used as the header's date.
            DateInApp dateInApp=new DateInApp();
            //ثبت تاریخ میلادی در دیتابیس
            String dateTimeGregorian=dateInApp.convertShamsiDateToGregorian(factorTableModel.getDateFactor(),factorTableModel.getTimeFactor());
            ContentValues contentValues=new ContentValues();
            contentValues.put(FactorTable.DATE_AD_FILED,dateTimeGregorian);
            // This is stored before the items are processed, so it is kept even if building the
            // body later throws.
            DbManager.factorTable.update(contentValues,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModelArrayList=new ArrayList<>();
            // Items are read by the local id, and the header is keyed by the main id.
            ArrayList<FactorItemModel> arrayListItemsFactor= DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
            for (int i=0;i<arrayListItemsFactor.size();i++){
                // Only type 1 items become body rows and enter the header sums.
                if (arrayListItemsFactor.get(i).getType()==1){
                    BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();
                    bodyInvoiceTaxpayerModel.setsStid(String.valueOf(arrayListItemsFactor.get(i).getKalaId()));
                    bodyInvoiceTaxpayerModel.setsSt(arrayListItemsFactor.get(i).getNameItem());
                    //////////////////////////////////////////////////////////////مشخص کردن مقدار و مبلغ واحد///////////////////////////////////////////////////
                    double mablaghVahed;
                    int waznMeli;
                    double waznGeram;
                    long mablaghVahedToman;
                    // Kala id 11 uses its count as the amount with measure code 3 and ten times
                    // the unit price as the fee. Every other kala uses weight times 1000 with code
                    // 1 and the unit price divided by 100. For example, weight 2.5 and unit price
                    // 50,000 give amount 2500 and fee 500.0.
                    if (arrayListItemsFactor.get(i).getKalaId()==11){
                        waznMeli= (int) arrayListItemsFactor.get(i).getNumber();
                        bodyInvoiceTaxpayerModel.setAm(arrayListItemsFactor.get(i).getNumber());
                        bodyInvoiceTaxpayerModel.setMu("3");
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()*10.0;
                        String mablaghVahedFormated=String.format(Locale.ENGLISH, "%.3f", mablaghVahed);
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        // The fee goes through a three-decimal string and back, rounding it to
                        // three decimals before it is stored in the model.
                        bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(mablaghVahedFormated));
                    }
                    else if (arrayListItemsFactor.get(i).getKalaId()==9){
                        waznGeram=arrayListItemsFactor.get(i).getWazn();
                        waznMeli= (int) (arrayListItemsFactor.get(i).getWazn()*1000);
                        bodyInvoiceTaxpayerModel.setAm(waznMeli);
                        bodyInvoiceTaxpayerModel.setMu("1");
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()/100.0;
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                    }
                    else{
                        waznGeram=arrayListItemsFactor.get(i).getWazn();
                        waznMeli= (int) (arrayListItemsFactor.get(i).getWazn()*1000);
                        bodyInvoiceTaxpayerModel.setAm(waznMeli);
                        bodyInvoiceTaxpayerModel.setMu("1");
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()/100.0;
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                    }

                    //////////////////////////////////////////////////////////////مشخص کردن مبلغ کل، بدون تخفیف///////////////////////////////////////////////////
                    double kalaPrice=mablaghVahedToman*arrayListItemsFactor.get(i).getWazn();
                    double mablaghKolReali=waznMeli*mablaghVahed;
                    // prdis is amount times fee truncated: 2500 × 500.0 = 1,250,000.
                    long prdis=(long) (waznMeli*mablaghVahed);
                    bodyInvoiceTaxpayerModel.setPrdis(prdis);
                    totalPreviousDiscount+=prdis;
                    double ojratU=arrayListItemsFactor.get(i).getOjrat();
                    //سود
                    double profitU=arrayListItemsFactor.get(i).getSod();
                    /////////////////////////////////////مالیات
                    double taxU = arrayListItemsFactor.get(i).getMaliat();
                    Log.d("test","mablaghVahedReali:"+mablaghVahed);
                    Log.d("test","ojratU:"+ojratU);
                    Log.d("test","waznMeli:"+waznMeli);
                    // The wage is a percentage of the pre-discount price: 10% of 1,250,000 is
                    // 125,000.
                    double ojratCalculated=((mablaghVahed*ojratU*waznMeli)/100);
                    // Kala 9 uses karmozd times 10 instead of the percentage wage.
                    if (arrayListItemsFactor.get(i).getKalaId()==9){
                        ojratCalculated=(arrayListItemsFactor.get(i).getKarmozd()*10);
                    }
                    Log.d("test",ojratTag+ojratCalculated);
                    Log.d("test",ojratTag+(long)(ojratCalculated));
                    // Profit is a percentage of price plus wage: 7% of 1,375,000 is 96,250.
                    double sodCalculated=((prdis+ojratCalculated)*profitU/100);
                    Log.d("test","profitCalculated:"+(long)(sodCalculated));
                    Log.d("test","profitCalculated:"+(sodCalculated));
                    // Tax applies only to the truncated wage and profit: 9% of 221,250 is
                    // 19,912.5, stored as 19,912.
                    double maliatCalculated=((((long)(ojratCalculated)+(long) sodCalculated)*taxU)/100);
                    Log.d("test","maliat:"+(long) maliatCalculated);
                    Log.d("test","maliat:"+maliatCalculated);
                    long tax= (long) maliatCalculated;
                    bodyInvoiceTaxpayerModel.setVam(tax);
                    if (arrayListItemsFactor.get(i).getType()==1){
                        sumMaliat+=tax;
                    }
                    bodyInvoiceTaxpayerModel.setVra(0.0);
                    bodyInvoiceTaxpayerModel.setSpro((long) sodCalculated);
                    bodyInvoiceTaxpayerModel.setBros(0);
                    bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);
                    // tcpbs is wage plus profit with a zero third part: 221,250 in the example.
                    long tcpbs=(long) ojratCalculated+(long) sodCalculated+0;
                    bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);
                    ///////////////////////////////////////////////////////////////محاسبه تخفیف///////////////////////////
                    //رقم یکان مبلغ کل به تخفیف اضافه میشود تا مبلغ نهایی مضرب ۱۰ باشد
                    long digit = (prdis+tcpbs+tax)%10;
                    // Rebate is a whole number scaled by 10: 5 gives 50.
                    int tempRebate = arrayListItemsFactor.get(i).getRebate()*10;
                    // The digit above is added to the scaled rebate. Worked through: prdis
                    // 1,250,000 + tcpbs 221,250 + tax 19,912 = 1,491,162, so the digit is 2;
                    // rebate 5 gives 50 + 2 = 52, Adis becomes 1,471,198 and Tsstam becomes
                    // 1,491,110, which ends in 0.
                    int calRebate = (int) (tempRebate+digit);
                    bodyInvoiceTaxpayerModel.setDis(calRebate);
                    long adis=prdis+tcpbs-calRebate;
                    bodyInvoiceTaxpayerModel.setAdis(adis);
                    totalAfterDiscount+=adis;
                    long totalMablagh=adis+tax;
                    bodyInvoiceTaxpayerModel.setTsstam(totalMablagh);
                    sumTotalMablagh+=totalMablagh;
                    // ayar must be a whole number; anything else throws, and the catch at the end
                    // then stops the send after the date was already stored.
                    long ayar= Long.parseLong(arrayListItemsFactor.get(i).getAyar());
                    bodyInvoiceTaxpayerModel.setCui(ayar);

                    bodyInvoiceTaxpayerModelArrayList.add(bodyInvoiceTaxpayerModel);
                }
            }

            // The header is built from memory id, the main id as text, IMEI, the Gregorian date,
            // four fixed numeric codes, tins, the tax, after-discount, pre-discount and total
            // sums, and the receiver; their meanings rest with HeaderInvoiceTaxpayerModel.
            HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel=new HeaderInvoiceTaxpayerModel(taxpayerInvoice.getMemoryId(),String.valueOf(factorTableModel.getIdMain()),device.getImie(),dateTimeGregorian,2,3,1,1,null,null,taxpayerInvoice.getTins(),sumMaliat,0,totalAfterDiscount,totalPreviousDiscount,null,sumTotalMablagh,taxpayerInvoice.getReceiver());
            //ثبت ساعت ارسال فاکتور
            Date date = new Date();
            // The send time is stored as yyyy/MM/dd HH:mm:ss in English digits, the pattern
            // sendRequestInNotFound parses.
            String strDateFormat = "yyyy/MM/dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
            String formattedDateTime = sdf.format(date);
            ContentValues cvDateSend=new ContentValues();
            cvDateSend.put(FactorTable.DATE_TIME_SEND,formattedDateTime);
            DbManager.factorTable.update(cvDateSend,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            ContentValues cv = new ContentValues();
            cv.put(FactorTable.STATUS_TAXPAYER_FILED,"clicked");
            // The interim value makes the list show the factor as in flight, and
            // showDialogSendInvoiceToTaxpayer answers it by offering a lookup by factor id.
            DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            // The list is refreshed before the request is queued, so the interim status appears at
            // once.
            refreshRecyclerView();
            InvoiceTaxpayerModel invoiceTaxpayerModel=new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel,bodyInvoiceTaxpayerModelArrayList);
            Call<ServerResponseModel> sendInvoice=retrofitServices.sendInvoice(invoiceTaxpayerModel);
            // enqueue returns at once; the rest of this method finishes before any reply arrives.
            sendInvoice.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                    if (response.code()==200){
                        final ServerResponseModel serverResponseModel=response.body();
                        if (serverResponseModel!=null){
                            if (serverResponseModel.isServerStatus()){
                                // Only ins 1 is handled; a successful reply with any other ins
                                // changes nothing.
                                if (serverResponseModel.getIns()==1){
                                    ContentValues cv = new ContentValues();
                                    if (!serverResponseModel.getTaxId().equals("")){
                                        cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")){
                                        cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                    }
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                    // Internal and reference numbers are written only when the
                                    // reply carries them.
                                    if (serverResponseModel.getInno()!=null){
                                        cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                    }
                                    if (serverResponseModel.getReferenceNumber()!=null){
                                        cv.put(FactorTable.REFERENCE_NUMBER,serverResponseModel.getReferenceNumber());
                                    }
                                    // The server's factor id is passed through sqlEscapeString, so
                                    // 42 becomes '42' in the where clause.
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                    refreshRecyclerView();
                                    // The 15-second delay comes before the status request. The uid
                                    // is copied onto the model because sendStatusRequestToServer
                                    // reads it from there. The task runs on the timer thread, but
                                    // the status call's own callbacks update the UI.
                                    final Timer timerStatus=new Timer();
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.d("test","timer run");
                                            timerStatus.cancel();
                                            Log.d("test","timer run1");
                                            factorTableModel.setuId(serverResponseModel.getuId());
                                            Log.d("test","timer run2");
                                            sendStatusRequestToServer(factorTableModel,1);
                                            Log.d("test","timer run3");
                                        }
                                    },15000);
                                }
                            }else{
                                // A negative server status shows only the first error message, and
                                // the status stays "clicked".
                                Toast.makeText(getApplicationContext(),serverResponseModel.getErrorMessages().get(0).getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            //بررسی وضعیت فاکتور با شماره فاکتور پس از ۳ دقیقه
                            Timer timerGetStatusById=new Timer();
                            // For a 200 reply with an empty body, the factor is looked up after
                            // 180,000 ms (three minutes) by its main id and IMEI, and the same ins
                            // 1 handling applies. A negative server status there clears the status
                            // to "".
                            timerGetStatusById.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timerGetStatusById.cancel();
                                    // The lookup uses the factor's own main id, not an id from a
                                    // reply.
                                    Call<ServerResponseModel> sendStatusRequestByFactorId=retrofitServices.sendStatusRequestByFactorId(String.valueOf(factorTableModel.getIdMain()),device.getImie());
                                    sendStatusRequestByFactorId.enqueue(new Callback<ServerResponseModel>() {
                                        @Override
                                        public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                                            if (response.code()==200){
                                                final ServerResponseModel serverResponseModel=response.body();
                                                if (serverResponseModel!=null){
                                                    if (serverResponseModel.isServerStatus()){
                                                        if (serverResponseModel.getIns()==1){
                                                            ContentValues cv = new ContentValues();
                                                            if (!serverResponseModel.getTaxId().equals("")){
                                                                cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                                            }
                                                            if (!serverResponseModel.getuId().equals("")){
                                                                cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                                            }
                                                            cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                                            cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                                            if (serverResponseModel.getInno()!=null){
                                                                cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                                            }
                                                            DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                                            refreshRecyclerView();
                                                            final Timer timerStatus=new Timer();
                                                            timerStatus.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    Log.d("test","timer run");
                                                                    timerStatus.cancel();
                                                                    Log.d("test","timer run1");
                                                                    factorTableModel.setuId(serverResponseModel.getuId());
                                                                    Log.d("test","timer run2");
                                                                    sendStatusRequestToServer(factorTableModel,1);
                                                                    Log.d("test","timer run3");
                                                                }
                                                            },15000);
                                                        }
                                                    }else{
                                                        // Clearing the status takes the factor out of the
                                                        // interim state, so its dialog no longer offers the
                                                        // lookup.
                                                        ContentValues cv = new ContentValues();
                                                        cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                                        DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                                        refreshRecyclerView();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                                            // A failed lookup is logged and toasted; the status
                                            // stays as it was.
                                            ErrorHandeling.writeError("onFailureGetStatusById:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                                            Log.d("test","GetStatusById:"+t.getMessage());
                                            Toast.makeText(getApplicationContext(),"دریافت وضعیت با خطا مواجه شد",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            },180000);

                        }
                    }else{
                        // A JSONException or IOException while reading the error body also resets
                        // the status to "".
                        try {
                            // A null error body leaves the status unchanged.
                            if (response.errorBody()!=null){
                                // A content length of -1 means the length is unknown. The body is
                                // not parsed then; only the code is reported, and the status is
                                // cleared.
                                if (response.errorBody().contentLength()==-1){
                                    ErrorHandeling.writeError("onResponse sendFactorToServer code:"+response.code(),this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","onResponse  sendFactorToServer code:"+response.code());
                                    Toast.makeText(getApplicationContext(),"code sendFactorToServer:"+ response.code(),Toast.LENGTH_LONG).show();
                                    ContentValues cv = new ContentValues();
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                    refreshRecyclerView();
                                }else{
                                    // Otherwise the error body must be JSON with an "errors"
                                    // field, which is logged and toasted.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String errors=jObjError.getString("errors");
                                    ErrorHandeling.writeError("onResponse sendFactorToServer code:"+response.code()+" errors:"+errors,this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","onResponse  sendFactorToServer code:"+response.code()+" errors:"+errors);
                                    Toast.makeText(getApplicationContext(),"code sendFactorToServer:"+ response.code()+" errors:"+errors,Toast.LENGTH_LONG).show();
                                    ContentValues cv = new ContentValues();
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"code sendFactorToServer:"+ response.code(),Toast.LENGTH_LONG).show();
                            ContentValues cv = new ContentValues();
                            cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                            DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                            refreshRecyclerView();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    // A transport failure is reported, and the factor is then looked up by id
                    // instead of being resent.
                    ErrorHandeling.writeError("onFailure:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                    Log.d("test","errorSendInvoiceToServer:"+t.getMessage());
                    Toast.makeText(getApplicationContext(),"ارسال با خطا مواجه شد.",Toast.LENGTH_LONG).show();
                    // The lookup after 180,000 ms picks up a factor the server registered despite
                    // the failure, with the same handling as the empty-body case.
                    Timer timerGetStatusById=new Timer();
                    timerGetStatusById.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerGetStatusById.cancel();
                            // IMEI and main id are read again when the timer fires, not when the
                            // failure happened.
                            Call<ServerResponseModel> sendStatusRequestByFactorId=retrofitServices.sendStatusRequestByFactorId(String.valueOf(factorTableModel.getIdMain()),device.getImie());
                            sendStatusRequestByFactorId.enqueue(new Callback<ServerResponseModel>() {
                                @Override
                                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                                    if (response.code()==200){
                                        final ServerResponseModel serverResponseModel=response.body();
                                        if (serverResponseModel!=null){
                                            if (serverResponseModel.isServerStatus()){

                                                if (serverResponseModel.getIns()==1){
                                                    ContentValues cv = new ContentValues();
                                                    if (!serverResponseModel.getTaxId().equals("")){
                                                        cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                                    }
                                                    if (!serverResponseModel.getuId().equals("")){
                                                        cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                                    }
                                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                                    if (serverResponseModel.getInno()!=null){
                                                        cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                                    }
                                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                                    refreshRecyclerView();
                                                    final Timer timerStatus=new Timer();
                                                    timerStatus.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            Log.d("test","timer run");
                                                            timerStatus.cancel();
                                                            Log.d("test","timer run1");
                                                            factorTableModel.setuId(serverResponseModel.getuId());
                                                            Log.d("test","timer run2");
                                                            sendStatusRequestToServer(factorTableModel,1);
                                                            Log.d("test","timer run3");
                                                        }
                                                    },15000);
                                                }
                                            }else{
                                                // A negative server status clears the stored status
                                                // so the factor can be sent again.
                                                ContentValues cv = new ContentValues();
                                                cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                                DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                                refreshRecyclerView();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                                    ErrorHandeling.writeError("onFailureGetStatusById:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","GetStatusById:"+t.getMessage());
                                    Toast.makeText(getApplicationContext(),"دریافت وضعیت با خطا مواجه شد",Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    },180000);

                }
            });
        }catch (Exception exception){
            ErrorHandeling.writeError(exception.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
        }
    }


    /**
     * Requests the status of a single factor from the server by its main id,
     * stores the reply in the local database and schedules a follow-up status request.
     *
     * @param model selected factor model
     */
    private void sendStatusByIdToServer(final FactorTableModel model) {
        // The query needs only the main id and IMEI, so it works for a factor that never received
        // a uid.
        try {
            Retrofit retrofit = RetrofitClient.initialize();
            RetrofitServices services = retrofit.create(RetrofitServices.class);
            DeviceInfo deviceInfo = new DeviceInfo();

            // The factor id is sent as text built from the main id.
            Call<ServerResponseModel> call = services.sendStatusRequestByFactorId(String.valueOf(model.getIdMain()), deviceInfo.getImie());

            call.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                    if (response.code() == 200) {
                        final ServerResponseModel serverResponseModel = response.body();
                        if (serverResponseModel != null) {
                            if (serverResponseModel.isServerStatus()) {
                                if (serverResponseModel.getIns() == 1) {
                                    // Store the server information for the factor
                                    ContentValues cv = new ContentValues();
                                    if (!serverResponseModel.getTaxId().equals(""))
                                        cv.put(FactorTable.TAXID_FILED, serverResponseModel.getTaxId());
                                    if (!serverResponseModel.getuId().equals(""))
                                        cv.put(FactorTable.UID_FILED, serverResponseModel.getuId());

                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    if (serverResponseModel.getInno() != null) {
                                        cv.put(FactorTable.INTERNAL_NUMBER, serverResponseModel.getInno());
                                    }
                                    // Unlike sendFactorToServer, this match uses the server's
                                    // factor id without quoting.
                                    DbManager.factorTable.update(cv, FactorTable.ID_Main_FILED + "=" + serverResponseModel.getFactorId());

                                    refreshRecyclerView();

                                    // Ask for the final status once more after a delay
                                    final Timer timerStatus = new Timer();
                                    // The follow-up status request needs the uid, which is copied
                                    // onto the model when the timer fires.
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.d("test", "timer run");
                                            timerStatus.cancel();
                                            Log.d("test", "timer run1");
                                            model.setuId(serverResponseModel.getuId());
                                            Log.d("test", "timer run2");
                                            sendStatusRequestToServer(model, 1);
                                            Log.d("test", "timer run3");
                                        }
                                    }, 15000);
                                }
                            } else {
                                // A negative server status clears the stored status, taking the
                                // factor out of the "clicked" state.
                                ContentValues cv2 = new ContentValues();
                                cv2.put(FactorTable.STATUS_TAXPAYER_FILED, "");
                                DbManager.factorTable.update(cv2, FactorTable.ID_Main_FILED + "=" + model.getIdMain());
                                refreshRecyclerView();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    // The error is logged under the sendFactorToServer label.
                    ErrorHandeling.writeError("onFailureGetStatusById:" + t.getMessage(), getClass().getSimpleName(), "sendFactorToServer");
                    Log.d("test", "GetStatusById:" + t.getMessage());
                    Toast.makeText(FinalFactors.this.getApplicationContext(), "دریافت وضعیت با خطا مواجه شد", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusByIdToServer");
        }

    }


    /**
     * Sends a cancellation for a factor. The stored receiver setting picks the form: for "12", a
     * full body of item models with a header on the main id; otherwise a header only, on the
     * cancellation id with irInno and a null body. Both forms store the cancellation time first.
     * The reply is handled by ins: 1 updates the main columns and 3 the cancellation columns, each
     * followed by a status request 15 seconds later.
     */
    private void sendCancellationFactorToServer(FactorTableModel factorTableModel) {
        try {
            // A new client per call, as in sendFactorToServer.
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);


            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            DeviceInfo device = new DeviceInfo();

            //get reciver from DB
            String reciver = "";
            // The receiver is taken only when exactly one matching settings row exists; otherwise
            // it stays "" and the header-only form is used.
            Cursor cursorReciver = DbManager.settingTable.getRecordes("parameter='" + SettingTable.RECIVER + "'", null);
            if (cursorReciver.getCount() == 1 && cursorReciver.moveToFirst()) {
                do {
                    reciver = cursorReciver.getString(cursorReciver.getColumnIndex("value"));
                } while (cursorReciver.moveToNext());
            }
            cursorReciver.close();


            InvoiceTaxpayerModel invoiceTaxpayerModel;
            // The choice compares the stored text exactly, so "12" with extra spaces takes the
            // other form.
            if (reciver.equals("12")) {
                //convert date to Done Format(yyyy-MM-dd (e.g.1996-10-08))
                Date date = new Date();
                String pattern = "yyyy/MM/dd";
                DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String dateString = df.format(date);
                String pattern2 = "yyyy-MM-dd";
                DateFormat df2 = new SimpleDateFormat(pattern2, Locale.ENGLISH);
                String dateString2 = df2.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentTime = sdf.format(date);
                // One instant is written two ways: yyyy-MM-ddTHH:mm:ss for the header and
                // yyyy/MM/dd HH:mm:ss for the stored cancellation time, the pattern
                // sendCancellaltionRequestInNotFound parses.
                String dateTimeCurrent = dateString2 + "T" + currentTime;
                String dateTimeCancellation = dateString + " " + currentTime;

                ContentValues contentValuesFactor = new ContentValues();
                contentValuesFactor.put(FactorTable.DATE_TIME_CANCELLAION, dateTimeCancellation);
                // The cancellation time is matched on the cancellation id column.
                DbManager.factorTable.update(contentValuesFactor, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());
                //Header
                long totalTaxAmount = 0;
                long totalAdjustDiscountAmount = 0;
                long totalPreviousDiscountAmount = 0;
                long totalOngoingAmount = 0;
                //body items
                ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModelList = new ArrayList<>();
                ArrayList<FactorItemModel> factorItemModelArrayList = DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
                // Per-item arithmetic is the same as in sendFactorToServer, including the
                // units-digit adjustment of the discount.
                for (int iBodyInvoiceTaxpayer = 0; iBodyInvoiceTaxpayer < factorItemModelArrayList.size(); iBodyInvoiceTaxpayer++) {
                    if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                        //item
                        BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();
                        bodyInvoiceTaxpayerModel.setsStid(String.valueOf(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId()));
                        bodyInvoiceTaxpayerModel.setsSt(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNameItem());

                        double mablaghVahed = 0, waznGeram = 0;
                        int am = 0;
                        long mablaghVahedToman = 0;
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 11) {//size
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("3");

                            //am
                            long number = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNumber();
                            // The count is narrowed to int for the arithmetic, while the full long
                            // is stored as the amount.
                            am = (int) number;
                            bodyInvoiceTaxpayerModel.setAm(number);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() * 10.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            // The fee is rounded to three decimals through a string, as in the
                            // send path.
                            bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", mablaghVahed)));
                        } else if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            waznGeram = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            // Weight is multiplied by a float 1000 and truncated to int, so 2.5
                            // gives 2500.
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                        } else {//other
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            waznGeram = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                        }

                        double wazn = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                        double mablaghVahedReali = mablaghVahedToman * wazn;


                        //prdis=Am * Fee
                        double mablaghKolReali = am * mablaghVahed;
                        // prdis is amount times fee truncated, as in the send path.
                        long mablaghKol = (long) (am * mablaghVahed);
                        bodyInvoiceTaxpayerModel.setPrdis(mablaghKol);
                        totalPreviousDiscountAmount += mablaghKol;

                        double ojrat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getOjrat();
                        double sod = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getSod();
                        double maliat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getMaliat();

                        Log.d("test", "mablaghVahedReali:" + mablaghVahed);
                        Log.d("test", "ojratU:" + ojrat);
                        Log.d("test", "waznMeli:" + am);
                        //ojrat
                        double ojratCalculated = ojrat * mablaghVahed * am / 100.0;
                        //karmozd
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            // Kala 9 again replaces the percentage wage with karmozd times 10.
                            ojratCalculated = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKarmozd() * 10L;
                        }
                        Log.d("test", "ojratCalculated:" + ojratCalculated);
                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        //profit on price and wage
                        double sodCalculated = (mablaghKol + ojratCalculated) * sod / 100.0;
                        Log.d("test", "profitCalculated:" + (long) sodCalculated);
                        Log.d("test", "profitCalculated:" + sodCalculated);

                        //tax on wage and profit
                        double maliatCalculated = ((long) ojratCalculated + (long) sodCalculated) * maliat / 100.0;
                        Log.d("test", "maliat:" + (long) maliatCalculated);
                        Log.d("test", "maliat:" + maliatCalculated);
                        // The tax is truncated to a whole number before it is stored and summed.
                        long vam = (long) maliatCalculated;
                        bodyInvoiceTaxpayerModel.setVam(vam);
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                            totalTaxAmount += vam;
                        }

                        bodyInvoiceTaxpayerModel.setVra(0.0);
                        long spro = (long) sodCalculated;
                        bodyInvoiceTaxpayerModel.setSpro(spro);

                        long addiFee = 0;
                        bodyInvoiceTaxpayerModel.setBros(addiFee);
                        bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);

                        //tcpbs=consfee+spro+bros
                        long tcpbs = (long) ojratCalculated + spro + addiFee;
                        // bros is 0 here, so tcpbs is wage plus profit.
                        bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);

                        //the units digit of the total is added to the discount
                        long digit = (mablaghKol + tcpbs + vam) % 10;
                        // The rebate is scaled by 10 and the units digit of price plus tcpbs plus
                        // tax is added, making tsstam a multiple of 10 for a non-negative sum.
                        int dis = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getRebate() * 10 + digit);
                        bodyInvoiceTaxpayerModel.setDis(dis);

                        //adis=prdis+tcpbs-dis
                        long adisCalcualted = mablaghKol + tcpbs - dis;
                        // adis is prdis plus tcpbs minus the adjusted discount.
                        bodyInvoiceTaxpayerModel.setAdis(adisCalcualted);
                        totalAdjustDiscountAmount += adisCalcualted;

                        //tsstam=adis+vam
                        long tsstam = adisCalcualted + vam;
                        // Tsstam is adis plus tax.
                        bodyInvoiceTaxpayerModel.setTsstam(tsstam);
                        totalOngoingAmount += tsstam;

                        //cuid
                        long cui = Long.parseLong(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getAyar());
                        // ayar must parse as a long; anything else throws and stops the
                        // cancellation before it is sent.
                        bodyInvoiceTaxpayerModel.setCui(cui);

                        //add item to bodyinvoicetaxpayer
                        bodyInvoiceTaxpayerModelList.add(bodyInvoiceTaxpayerModel);
                    }
                }

                //Header
                HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel = new HeaderInvoiceTaxpayerModel(
                        taxpayerInvoice.getMemoryId(),
                        String.valueOf(factorTableModel.getIdMain()),
                        device.getImie(),
                        dateTimeCurrent,
                        2,
                        3,
                        3,
                        1,
                        null,
                        null,
                        taxpayerInvoice.getTins(),
                        totalTaxAmount,
                        0L,
                        totalAdjustDiscountAmount,
                        totalPreviousDiscountAmount,
                        null,
                        totalOngoingAmount,
                        taxpayerInvoice.getReceiver(),
                        factorTableModel.getTaxId()
                );

                // The header above differs from the send header in its third fixed code, 3 instead
                // of 1, and carries the original tax id as a final argument.
                invoiceTaxpayerModel = new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel, bodyInvoiceTaxpayerModelList);
            } else {
                //convert date to Done Format(yyyy-MM-dd (e.g.1996-10-08))
                Date date = new Date();
                String pattern = "yyyy/MM/dd";
                DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String dateString = df.format(date);
                String pattern2 = "yyyy-MM-dd";
                DateFormat df2 = new SimpleDateFormat(pattern2, Locale.ENGLISH);
                String dateString2 = df2.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentTime = sdf.format(date);
                String dateTimeCurrent = dateString2 + "T" + currentTime;
                String dateTimeCancellation = dateString + " " + currentTime;

                ContentValues contentValuesFactor = new ContentValues();
                contentValuesFactor.put(FactorTable.DATE_TIME_CANCELLAION, dateTimeCancellation);
                DbManager.factorTable.update(contentValuesFactor, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());
                //Header
                long totalTaxAmount = 0;
                long totalAdjustDiscountAmount = 0;
                long totalPreviousDiscountAmount = 0;
                long totalOngoingAmount = 0;
                // In this form the items only feed the header totals; the request below carries a
                // null body.
                ArrayList<FactorItemModel> factorItemModelArrayList = DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
                // Only type 1 items add to the totals.
                for (int iBodyInvoiceTaxpayer = 0; iBodyInvoiceTaxpayer < factorItemModelArrayList.size(); iBodyInvoiceTaxpayer++) {
                    if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                        //item
                        BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();

                        double mablaghVahed = 0, waznGeram = 0;
                        int am = 0;
                        long mablaghVahedToman = 0;
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 11) {//size
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("3");

                            //am
                            long number = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNumber();
                            // The same kala 11 rule applies: the count is the amount and the fee
                            // is ten times the unit price.
                            am = (int) number;
                            bodyInvoiceTaxpayerModel.setAm(number);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() * 10.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", mablaghVahed)));
                        } else if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            waznGeram = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            // The same weight-times-1000 truncation as the receiver "12" form.
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                        } else {//other
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            waznGeram = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            mablaghVahed = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            mablaghVahedToman = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                        }

                        double wazn = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                        double mablaghVahedReali = mablaghVahedToman * wazn;


                        //prdis=Am * Fee
                        double mablaghKolReali = am * mablaghVahed;
                        // The pre-discount total accumulates exactly as in the other form.
                        long mablaghKol = (long) (am * mablaghVahed);
                        bodyInvoiceTaxpayerModel.setPrdis(mablaghKol);
                        totalPreviousDiscountAmount += mablaghKol;

                        double ojrat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getOjrat();
                        double sod = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getSod();
                        double maliat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getMaliat();

                        Log.d("test", "mablaghVahedReali:" + mablaghVahed);
                        Log.d("test", "ojratU:" + ojrat);
                        Log.d("test", "waznMeli:" + am);
                        //ojrat
                        double ojratCalculated = ojrat * mablaghVahed * am / 100.0;
                        //karmozd
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            // Kala 9 karmozd rule again.
                            ojratCalculated = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKarmozd() * 10L;
                        }
                        Log.d("test", "ojratCalculated:" + ojratCalculated);
                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        //profit on price and wage
                        double sodCalculated = (mablaghKol + ojratCalculated) * sod / 100.0;
                        Log.d("test", "profitCalculated:" + (long) sodCalculated);
                        Log.d("test", "profitCalculated:" + sodCalculated);

                        //tax on wage and profit
                        double maliatCalculated = ((long) ojratCalculated + (long) sodCalculated) * maliat / 100.0;
                        long vam = (long) maliatCalculated;
                        bodyInvoiceTaxpayerModel.setVam(vam);
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                            totalTaxAmount += vam;
                        }

                        bodyInvoiceTaxpayerModel.setVra(0.0);
                        long spro = (long) sodCalculated;
                        bodyInvoiceTaxpayerModel.setSpro(spro);

                        long addiFee = 0;
                        bodyInvoiceTaxpayerModel.setBros(addiFee);
                        bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);

                        //tcpbs=consfee+spro+bros
                        long tcpbs = (long) ojratCalculated + spro + addiFee;
                        bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);

                        //the units digit of the total is added to the discount
                        long digit = (mablaghKol + tcpbs + vam) % 10;
                        // The units-digit adjustment keeps these totals equal to the ones the full
                        // form would produce.
                        int dis = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getRebate() * 10 + digit);
                        bodyInvoiceTaxpayerModel.setDis(dis);

                        //adis=prdis+tcpbs-dis
                        long adisCalcualted = mablaghKol + tcpbs - dis;
                        bodyInvoiceTaxpayerModel.setAdis(adisCalcualted);
                        totalAdjustDiscountAmount += adisCalcualted;

                        //tsstam=adis+vam
                        long tsstam = adisCalcualted + vam;
                        bodyInvoiceTaxpayerModel.setTsstam(tsstam);
                        // Only totals are kept; cui and the item fields are not set in this form.
                        totalOngoingAmount += tsstam;
                    }
                }

                //Header
                HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel = new HeaderInvoiceTaxpayerModel(
                        taxpayerInvoice.getMemoryId(),
                        String.valueOf(factorTableModel.getIdCancellation()),
                        device.getImie(),
                        dateTimeCurrent,
                        3,
                        taxpayerInvoice.getTins(),
                        taxpayerInvoice.getReceiver(),
                        factorTableModel.getTaxId(),
                        factorTableModel.getIrInno(),
                        totalTaxAmount,
                        0L,
                        totalAdjustDiscountAmount,
                        totalPreviousDiscountAmount,
                        null,
                        totalOngoingAmount
                );

                // The header-only model is sent with a null body list.
                invoiceTaxpayerModel = new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel, null);
            }

            // Both forms go through the same sendInvoice endpoint as a normal send.
            Call<ServerResponseModel> sendCancellation = retrofitServices.sendInvoice(invoiceTaxpayerModel);
            sendCancellation.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, final Response<ServerResponseModel> response) {
                    // Any code other than 200 is handled in the else branch.
                    if (response.code() == 200) {

                        if (response.body() != null) {
                            final ServerResponseModel serverResponseModel = response.body();
                            // A negative server status shows the first error message and changes
                            // nothing in storage.
                            if (serverResponseModel.isServerStatus()) {

                                // A reply with ins 1 updates the main taxpayer columns matched on
                                // the main id and follows with an ins 1 status request.
                                if (serverResponseModel.getIns() == 1) {
                                    //update Id Main
                                    ContentValues contentValues = new ContentValues();
                                    if (!serverResponseModel.getTaxId().equals("")) {
                                        contentValues.put(FactorTable.TAXID_FILED, serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")) {
                                        contentValues.put(FactorTable.UID_FILED, serverResponseModel.getuId());
                                    }
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    // Tax id and uid go into the main columns, and only when
                                    // non-empty.
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + factorTableModel.getIdMain());//update by main id

                                    refreshRecyclerView();

                                    //wait for 15s
                                    final Timer timerStatus = new Timer();
                                    // The 15-second delay comes before the follow-up status
                                    // request.
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timerStatus.cancel();
                                            //add uid to object to use in sending status
                                            factorTableModel.setuId(serverResponseModel.getuId());
                                            // The uid copied onto the model is the one
                                            // sendStatusRequestToServer reads.
                                            sendStatusRequestToServer(factorTableModel, 1);//ins

                                        }
                                    }, 15000);
                                }

                                // A reply with ins 3 writes the cancellation tax id, uid and
                                // pending status, matched on the cancellation id.
                                if (serverResponseModel.getIns() == 3) {
                                    //update Id Cancellation
                                    ContentValues contentValues = new ContentValues();
                                    if (!serverResponseModel.getTaxId().equals("")) {
                                        contentValues.put(FactorTable.TAXID_CANCELLATION_FILED, serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")) {
                                        contentValues.put(FactorTable.UID_CANCELLATION_FILED, serverResponseModel.getuId());
                                    }
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusPending);
                                    // The cancellation status and ids are written only for ins 3
                                    // replies.
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());

                                    refreshRecyclerView();

                                    //wait for 15s
                                    final Timer timerStatus = new Timer();
                                    // The 15-second wait again comes before the follow-up status
                                    // request.
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timerStatus.cancel();
                                            //add uid to object to use in sending status
                                            factorTableModel.setuIdCancellation(serverResponseModel.getuId());
                                            // The cancellation uid and tax id are both put on the
                                            // model; sendStatusRequestCancellationToServer reads
                                            // the uid.
                                            factorTableModel.setTaxIdCancellation(serverResponseModel.getTaxId());
                                            sendStatusRequestCancellationToServer(factorTableModel, 3);//ins

                                        }
                                    }, 15000);
                                }

                            } else {
                                // Only the first error message is shown.
                                Toast.makeText(getApplicationContext(), serverResponseModel.getErrorMessages().get(0).getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }

                    } else {
                        // HTTP errors only log and toast here; no status is reset, unlike the send
                        // path.
                        try {
                            String errors;
                            if (response.errorBody() != null) {
                                // The error body must be JSON with an "errors" field; otherwise
                                // the exception is only printed.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                errors = jObjError.getString("errors");
                                //writeError with method name
                                ErrorHandeling.writeError("onResponse" + " sendCancellationFactorToServer" + " code:" + response.code() + " errors:" + errors, getClass().getSimpleName(), "sendCancellationFactorToServer");
                                Log.d("test", "onResponse " + " sendCancellationFactorToServer" + " code:" + response.code() + " errors:" + errors);
                                Toast.makeText(getApplicationContext(), "code" + " sendCancellationFactorToServer" + ":" + response.code() + " errors:" + errors, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    // A transport failure is logged and toasted; there is no delayed lookup on
                    // this path.
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendCancellationFactorToServer");
                    Log.d("test", "errorSendCancellationFactorToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "ارسال با خطا مواجه شد.", Toast.LENGTH_LONG).show();
                }
            });

        } catch (final Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "sendCancellationFactorToServer");
        }
    }


    /**
     * Asks the status service about a sent factor by its main id and uid, then maps the reply
     * status onto the stored taxpayer status: SUCCESS with a successful result to successful,
     * SERVER_ERROR and FAILED to other error, PENDING or IN_PROGRESS to pending, NOT_FOUND to not
     * found. Only replies with ins 1 are applied, and each case sets the sent flag and reloads the
     * list.
     */
    private void sendStatusRequestToServer(FactorTableModel selectedFactor, int ins) {
        try {
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            StatusRequestModel statusRequestModel = new StatusRequestModel();
            DeviceInfo device = new DeviceInfo();
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            // The id sent is the main id as text, paired with the uid stored on the model.
            statusRequestModel.setFactorId(String.valueOf(selectedFactor.getIdMain()));
            statusRequestModel.setImei(device.getImie());
            statusRequestModel.setReciver(taxpayerInvoice.getReceiver());
            statusRequestModel.setIns(ins);
            // The uid comes from the model, so callers copy it there before calling.
            statusRequestModel.setuId(selectedFactor.getuId());
            statusRequestModel.setMemoryId(taxpayerInvoice.getMemoryId());
            statusRequestModel.setTins(taxpayerInvoice.getTins());
            // The call is asynchronous; the caller is often a timer thread, but the callbacks
            // update views on the UI thread.
            Call<StatusResponseModel> call = retrofitServices.sendStatusRequest(statusRequestModel);
            call.enqueue(new Callback<StatusResponseModel>() {
                @Override
                public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                    // Non-200 codes go to the error branch, which only logs and toasts.
                    if (response.code() == 200) {
                        StatusResponseModel statusResponseModel = response.body();
                        if (statusResponseModel != null) {
                            // A reply with any other ins changes nothing.
                            if (statusResponseModel.getIns() == 1) {
                                ContentValues contentValues = new ContentValues();
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    // A SUCCESS reply whose result is not successful writes
                                    // nothing.
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        String description = getResources().getString(R.string.facterSavedInSamane);
                                        contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                        contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    // SERVER_ERROR stores the server message when there is one,
                                    // and "" otherwise.
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                // FAILED stores the other-error status with every error message
                                // joined; errors "a" and "b" give "a\nb\n".
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                // PENDING and IN_PROGRESS are both stored as pending, with the
                                // server message as description.
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                // NOT_FOUND stores the not-found status, which
                                // showDialogSendInvoiceToTaxpayer answers with
                                // sendRequestInNotFound.
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                        }
                    } else {
                        // The error body must be JSON with an "errors" field.
                        try {
                            if (response.errorBody() != null) {
                                JSONObject jSonErrorObject = new JSONObject(response.errorBody().string());
                                String errorsUser = jSonErrorObject.getString("errors");
                                ErrorHandeling.writeError("onResponse sendStatusRequestToServer code:" + response.code() + " errors:" + errorsUser, getClass().getSimpleName(), "sendStatusRequestToServer");
                                Log.d("test", "onResponse sendStatusRequestToServer code:" + response.code() + " errors:" + errorsUser);
                                Toast.makeText(getApplicationContext(), "code sendStatusRequestToServer:" + response.code() + " errors:" + errorsUser, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                    // A transport failure is logged and toasted; the stored status is unchanged.
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendStatusRequestToServer");
                    Log.d("test", "errorSendStatusRequestToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "\u0647\u0646\u06af\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u0636\u0639\u06cc\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusRequestToServer");
        }
    }

    /**
     * Sends the same kind of query, built from the cancellation id and cancellation uid. A reply
     * with ins 1 updates the main status columns exactly as sendStatusRequestToServer does; a
     * reply with ins 3 updates the cancellation status and description columns, matched on the
     * cancellation id, without touching the sent flag.
     */
    private void sendStatusRequestCancellationToServer(FactorTableModel selectedFactor, int ins) {
        try {
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            StatusRequestModel statusRequestModel = new StatusRequestModel();
            DeviceInfo device = new DeviceInfo();
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            // The cancellation id, not the main id, identifies the record being queried.
            statusRequestModel.setFactorId(String.valueOf(selectedFactor.getIdCancellation()));
            statusRequestModel.setImei(device.getImie());
            statusRequestModel.setReciver(taxpayerInvoice.getReceiver());
            statusRequestModel.setIns(ins);
            // The cancellation uid is the one sendCancellationFactorToServer copies onto the
            // model.
            statusRequestModel.setuId(selectedFactor.getuIdCancellation());
            statusRequestModel.setMemoryId(taxpayerInvoice.getMemoryId());
            statusRequestModel.setTins(taxpayerInvoice.getTins());
            Call<StatusResponseModel> call = retrofitServices.sendStatusRequest(statusRequestModel);
            call.enqueue(new Callback<StatusResponseModel>() {
                @Override
                public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                    if (response.code() == 200) {
                        StatusResponseModel statusResponseModel = response.body();
                        if (statusResponseModel != null) {
                            // ins 1 replies are handled exactly as in sendStatusRequestToServer,
                            // matched on the main id.
                            if (statusResponseModel.getIns() == 1) {
                                ContentValues contentValues = new ContentValues();
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        String description = getResources().getString(R.string.facterSavedInSamane);
                                        contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                        contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                            // ins 3 replies write the cancellation columns only.
                            if (statusResponseModel.getIns() == 3) {
                                ContentValues contentValues = new ContentValues();
                                // A SUCCESS reply whose result is not successful writes nothing.
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        // A successful cancellation stores the successful status
                                        // with the cancelled-invoice description.
                                        String description = getResources().getString(R.string.invoiceCancelled);
                                        contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    // SERVER_ERROR stores the other-error status on the
                                    // cancellation columns.
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                // FAILED joins every error message, one per line, into the
                                // cancellation description.
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                // PENDING and IN_PROGRESS become the pending cancellation status.
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                // NOT_FOUND lets showDialogCancellationInvoice offer
                                // sendCancellaltionRequestInNotFound.
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                            }
                        }
                    } else {
                        // Non-200 codes are only logged and toasted.
                        try {
                            if (response.errorBody() != null) {
                                JSONObject jSonErrorObject = new JSONObject(response.errorBody().string());
                                String errorsUser = jSonErrorObject.getString("errors");
                                ErrorHandeling.writeError("onResponse sendStatusRequestCancellationToServer code:" + response.code() + " errors:" + errorsUser, getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
                                Log.d("test", "onResponse sendStatusRequestCancellationToServer code:" + response.code() + " errors:" + errorsUser);
                                Toast.makeText(getApplicationContext(), "code sendStatusRequestCancellationToServer:" + response.code() + " errors:" + errorsUser, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
                    Log.d("test", "errorSendStatusRequestCancellationToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "\u0647\u0646\u06af\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u0636\u0639\u06cc\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();
                }

            });
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
        }
    }

    /**
     * Decides, for a factor the server reported as not found, whether to resend it or to ask about
     * it again. The minutes since the stored send time are compared with 1440, which is 24 hours:
     * more than 1440 minutes resends the whole factor, and 1440 or fewer asks for the status.
     * Without a stored send time nothing happens.
     */
    private void sendRequestInNotFound(FactorTableModel selectedFactor, int ins) {
        try {
            // Both null and "" count as no send time.
            if (selectedFactor.getDateSend() != null && !selectedFactor.getDateSend().equals("")) {
                // differ stays 0 if either date fails to parse, so a bad stored time leads to a
                // status query, not a resend.
                long differ = 0;
                Date date = new Date();
                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                String sysDateTime = dateFormat.format(date);
                // The stored time must follow yyyy/MM/dd HH:mm:ss. The current time is formatted
                // and parsed back with the same pattern, so both dates lose their milliseconds the
                // same way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date dateNow = sdf.parse(sysDateTime);
                    Date dateSend = sdf.parse(selectedFactor.getDateSend());
                    // The difference is measured from the send time to now in whole minutes; for
                    // example, a factor sent 25 hours ago gives 1500 and is resent.
                    differ = DateTimeRequirement.getDateDiff(dateSend, dateNow, TimeUnit.MINUTES);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // More than a day since sending: send the invoice again instead of asking for its status
                if (differ > 1440) {
                    // A resend rebuilds and sends the factor, and also stores a new send time.
                    sendFactorToServer(selectedFactor);
                } else {
                    // The status query needs a uid on the model.
                    sendStatusRequestToServer(selectedFactor, ins);
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendRequestInNotFound");
        }
    }

    /**
     * Applies the same 1440-minute rule to the stored cancellation time, choosing between
     * sendCancellationFactorToServer and sendStatusRequestCancellationToServer.
     */
    private void sendCancellaltionRequestInNotFound(FactorTableModel selectedFactor, int ins) {
        try {
            // Without a stored cancellation time nothing is sent.
            if (selectedFactor.getDateCancellation() != null && !selectedFactor.getDateCancellation().equals("")) {
                long differ = 0;
                Date date = new Date();
                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                String sysDateTime = dateFormat.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date dateNow = sdf.parse(sysDateTime);
                    Date dateCancellation = sdf.parse(selectedFactor.getDateCancellation());
                    // Minutes from the cancellation time to now; a parse failure leaves 0 and
                    // leads to a status query.
                    differ = DateTimeRequirement.getDateDiff(dateCancellation, dateNow, TimeUnit.MINUTES);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // More than 1440 minutes resends the cancellation; otherwise its status is queried
                // with the given ins.
                if (differ > 1440) {
                    sendCancellationFactorToServer(selectedFactor);
                } else {
                    sendStatusRequestCancellationToServer(selectedFactor, ins);
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendCancellaltionRequestInNotFound");
        }
    }


    // ----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onItemClick(int position) {

        // Handles a row click: the factor at position becomes current and the detail pane is
        // filled from it, its customer, its items and its cheque sum. position must index
        // arrayList as loaded by the last refresh.
        Log.d("test","possss321312:"+position);
        // This factor is what every detail-pane button and setInfoToPrint act on from now on.
        factorTableModelCurrent = arrayList.get(position);
        // A valid index re-enables the button actions that a delete disabled.
        currentSelectedIndex = position;

        // organize customerIfo:
        if (factorTableModelCurrent.getCustomerId() == -1) {
            // With no customer the buyer views are cleared, and currentCustomer keeps its previous
            // value.
            tvBuyerFinalFactor.setText("");
            tvAddressFinalFactor.setText("");
            tvTelephoneFinalFactor.setText("");
            tvNationalCodeFinalFactor.setText("");
        } else {
            // The customer is loaded from storage and kept, so setInfoToPrint can reuse it.
            currentCustomer = new Customer().getSpecificCustomer(factorTableModelCurrent.getCustomerId());
            tvBuyerFinalFactor.setText(getString(R.string.buyerFinal, currentCustomer.getName(), currentCustomer.getFamilyName()));
            tvAddressFinalFactor.setText(currentCustomer.getAddress());
            tvTelephoneFinalFactor.setText(currentCustomer.getTel());
            tvNationalCodeFinalFactor.setText(currentCustomer.getCodeMeli());
        }

        // save data to related textViews:
        tvInvoiceNumFinalFactor.setText(String.valueOf(factorTableModelCurrent.getShomarehFactor()));
        tvDateFinalFactor.setText(factorTableModelCurrent.getDateFactor());
        tvTimeFinalFactor.setText(factorTableModelCurrent.getTimeFactor());
        // Amounts here are grouped with the default locale.
        tvGheymatHarGeramFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getGheymatYekGeram()));

        // retrieve itemsData:
        ArrayList<FactorItemModel> arrayListItems = new ArrayList<>();
        FactorItemsTable factorItemsTable = new FactorItemsTable();
        // Items are read from storage on every click.
        arrayListItems = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());

        // A new grid adapter is built for every click, and emptyFields later clears this one.
        arrayAdapterItemsFinalFactor = new ArrayAdapterItemsFinalFactor(FinalFactors.this, R.layout.grid_view_item_final_list, arrayListItems);
        gridviewItemFinalFactor.setAdapter(arrayAdapterItemsFinalFactor);

        // add the other textList:
        tvMablaghKolFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getMablaghKol()));
        // Rebate and payable amounts come straight from the factor row.
        tvRebateFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getRebate()));
        tvMablaghPardakhtiFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getMablaghPardakhti()));
        tvCashFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getCash()));
        // A cheque flag of 1 shows the cheque sum from the cheque table; a flag of 0 shows 0.
        if (factorTableModelCurrent.getCheque() == 1) {
            tvChequeFinalFactor.setText(String.format(Locale.getDefault(), "%,d", DbManager.chequeTable.sumMablaghChequesFactor(factorTableModelCurrent.getId())));
        } else if (factorTableModelCurrent.getCheque() == 0) {
            tvChequeFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getCheque()));
        }


        // show printFactor & Delete Buttons
        btnPrint.setVisibility(View.VISIBLE);
        // The action buttons appear once a factor is chosen. A delete does not hide them again,
        // but onClick ignores them while the index is -1.
        btnDeleteFactor.setVisibility(View.VISIBLE);

        // The POS button is shown on every device; onClick shows a toast on devices that are not
        // POS.
        btnPrintPos.setVisibility(View.VISIBLE);

    }


}
