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

/**
 * Activity that lists saved factors, prints the last generated PDF through the print framework,
 * and deletes a factor together with its item rows and cheques.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {


    Timer timer;
    int counterTimer;
    int currentSelectedIndex = 0;
    FactorTableModel factorTableModel;
    TextView tvAddressFinalFactor, tvBuyerFinalFactor, tvNationalCodeFinalFactor, tvTelephoneFinalFactor, tvInvoiceNumFinalFactor,
            tvTimeFinalFactor, tvDateFinalFactor, tvGheymatHarGeramFinalFactor, tvMablaghKolFinalFactor, tvRebateFinalFactor,
            tvMablaghPardakhtiFinalFactor, tvCounter, tvChequeFinalFactor, tvCashFinalFactor, tvNameStoreFinalFactor, tvShomare,
            tvResult, tvQuestion, tvResultCancell, tvQuestionCancell;
    RecyclerView recyclerViewFactors;
    Button btnPrint, btnDeleteFactor, btnEditFactor, btnPrintPos;
    ImageButton imgBtnInfoCheque;
    LinearLayout linearShomare;
    GridView gridViewFactors, gridviewItemFinalFactor;
    RecyclerViewAdpterPdf adapter;
    ArrayList<FactorTableModel> arrayList;
    ArrayAdapterFinalFactor arrayAdapterFinalFactor;
    ArrayAdapterItemsFinalFactor arrayAdapterItemsFinalFactor;
    LinearLayoutManager linearLayoutManager;
    RecyclerViewAdapterFinalFactor recyclerViewAdapterFinalFactor;
    FactorTableModel factorTableModelCurrent;
    public Handler updateGuiHandler;
    public TaxpayerSystemSocket socketTaxpayer;
    private static final int STORAGE_PERMISSION_CODE = 23;
    Customer currentCustomer;
    String statusFailed, statusSuccessful, statusPending, statusConnectionError, statusCanNot, statusOtherError, statusNotSend,
            statusNotFound, canceledBefore, notCancelBefore;
    Dialog dialogQuestion, dialogQuestionCancell;
    int counter = 0;
    boolean hasPrivateKey = false, isReciveResponse = false;
    RecyclerViewAdpterPdfNew adapterNew;
    String namePdf, pathLastPdf;

    Dialog dialogDelete;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    PdfMaker pdfMaker;
    //new pdf
    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;


    //print
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        // Reports the layout at once under the name from pdfMaker. Content type and page count -1
        // match PrintDocumentInfo's CONTENT_TYPE_UNKNOWN and PAGE_COUNT_UNKNOWN, so the print
        // system works out the pages from the written PDF.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            try {

                // Cancellation is checked first, because the framework expects exactly one of the
                // cancelled or finished callbacks per layout request.
                if (cancellationSignal.isCanceled()) {

                    layoutResultCallback.onLayoutCancelled();
                } else {

                    PdfInfo pageCallback = new PdfInfo();
                    PrintDocumentInfo.Builder printDocumentInfo = new PrintDocumentInfo.
                            Builder(pdfMaker.getNamePdf());
                    printDocumentInfo.setContentType(-1).setPageCount(-1).build();
                    // True when the user changed paper, orientation or similar settings, which
                    // tells the framework to call onWrite again.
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

        // Copies the file at pdfMaker.getPathLastPdf() byte for byte into the print descriptor.
        // The requested pageRanges are not used; it always reports all pages as written.
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {

            InputStream input = null;
            OutputStream output = null;


            try {
                PdfInfo pageCallback = new PdfInfo();

                File filePath = new File(pdfMaker.getPathLastPdf());

                input = new FileInputStream(filePath);
                output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                // 16384 bytes is a 16 KiB buffer. A 100 KiB PDF takes seven reads: six full ones
                // and a last one of 4 KiB.
                byte[] buf = new byte[16384];
                int bytesRead;

                // read returns -1 at end of stream, and the > 0 test also ends the loop on a
                // zero-length read.
                while ((bytesRead = input.read(buf)) > 0) {
                    // Checked before each write, so a cancel stops the copy within one buffer.
                    if (cancellationSignal.isCanceled()) {
                        break;
                    }
                    output.write(buf, 0, bytesRead);
                }

                // Both a cancel break and a normal end of file reach this point, so the signal is
                // tested again to pick the matching callback.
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
            } finally {

                // Runs whether the copy finished, was cancelled or threw.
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
        // Instance initializer, so the launcher is registered while the activity is being
        // constructed. registerForActivityResult must be called before the activity reaches
        // STARTED. The result is only logged, and below API 30 nothing is done with it.
        storageActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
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
        // The layout must be inflated before initView, because findViewById searches only the
        // content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_factors);


        initView();
        // A fresh model is used here only to load the factor list.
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
        // The adapter and the delete dialog share this one list instance. Any removal from it must
        // be followed by refreshRecyclerView.
        arrayList = factorTableModel.getListFactors();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewFactors.setLayoutManager(layoutManager);
        recyclerViewAdapterFinalFactor =
                new RecyclerViewAdapterFinalFactor(arrayList, FinalFactors.this, FinalFactors.this, this);
        recyclerViewFactors.setAdapter(recyclerViewAdapterFinalFactor);

        btnPrint.setOnClickListener(this);
        btnDeleteFactor.setOnClickListener(this);
        btnEditFactor.setOnClickListener(this);
        btnPrintPos.setOnClickListener(this);
        imgBtnInfoCheque.setOnClickListener(this);
        tvShomare.setOnClickListener(this);


        //new PDF
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver(FinalFactors.this);
        // Attached in onCreate so the PDF generator observer follows this activity's lifecycle.
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);


    }


    /**
     * Binds all view fields. If it throws, the exception is only logged and later fields stay
     * null, so onCreate's setOnClickListener calls depend on it succeeding.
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
     * Asks before deleting a factor. When getIsSendToTaxpayer() is 0, one confirmation deletes it.
     * For any other value a second dialog with the taxpayer system notice must also be confirmed.
     * index must be the position of factorTableModelCurrent in arrayList.
     */
    private void showDialogDelete(FactorTableModel factorTableModelCurrent, int index) {
        try {
            // Dismisses any earlier delete dialog, so at most one is open at a time.
            if (dialogDelete != null) {

                dialogDelete.dismiss();
            }

            dialogDelete = new Dialog(FinalFactors.this);
            // requestFeature has to come before setContentView. Android throws if it is requested
            // after content is added.
            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;//style id
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDelete.setContentView(R.layout.dialog_delete_factor);


            Button btnYesDelete = (Button) dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = (Button) dialogDelete.findViewById(R.id.btnNoDelete);
            TextView tvTextDelete = (TextView) dialogDelete.findViewById(R.id.tvTextDelete);

            dialogDelete.show();

            // The literal text and the factor number are passed as format arguments to the
            // deleteTextFactor string resource.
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
                                // 0 is the only value that allows deletion after a single
                                // confirmation.
                                if (factorTableModelCurrent.getIsSendToTaxpayer() == 0) {

                                    // Item rows are deleted first, then the factor row, both
                                    // matched by the factor id built into the clause. For id 42
                                    // the clause is FACTORID_FILED followed by "=42".
                                    DbManager.factorItemsTable.delete(FactorItemsTable.FACTORID_FILED + "="
                                            + factorTableModelCurrent.getId());
                                    DbManager.factorTable.
                                            delete(FactorTable.ID_FILED + "=" + factorTableModelCurrent.getId());

                                    // The list is shortened before refreshRecyclerView so the
                                    // adapter sees the new size. factorTableModel is then reset
                                    // and emptyFields runs after it.
                                    arrayList.remove(index);
                                    factorTableModel = new FactorTableModel();
                                    refreshRecyclerView();
                                    emptyFields();


                                    // Cheques are deleted after the list update, using the id
                                    // still held by factorTableModelCurrent, which the earlier
                                    // steps do not change.
                                    DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED + "=" +
                                            factorTableModelCurrent.getId());

                                    dialogDelete.dismiss();
                                } else {
                                    // The first dialog is closed before the second confirmation
                                    // opens.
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
                                    // The taxpayer notice is a fixed literal rather than a string
                                    // resource, so it does not follow the locale.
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


                                    btnYesDelete.
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                    // The same deletion steps as the single-confirmation
                                                    // path. Keep the two sequences in step when changing
                                                    // either.
                                                    DbManager.factorItemsTable.
                                                            delete(FactorItemsTable.FACTORID_FILED + "=" + factorTableModelCurrent.getId());
                                                    DbManager.factorTable.
                                                            delete(FactorTable.ID_FILED + "=" + factorTableModelCurrent.getId());

                                                    arrayList.remove(index);
                                                    factorTableModel = new FactorTableModel();
                                                    refreshRecyclerView();
                                                    emptyFields();


                                                    DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED + "=" +
                                                            factorTableModelCurrent.getId());

                                                    dialogConfirmDelete.dismiss();

                                                }
                                            });

                                }
                            } catch (Exception ex) {
                                // Errors from the click handlers are logged under the runtime
                                // class name.
                                ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogDelete");
                            }
                        }
                    });


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "showDialogDelete");
        }
    }


}
