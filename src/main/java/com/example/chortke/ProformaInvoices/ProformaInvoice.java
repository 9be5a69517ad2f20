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

public class ProformaInvoice extends AppCompatActivity {
    private static final int STORAGE_PERMISSION_CODE = 23;

    // view
    EditText edtDateFactor, edtTimeFactor, edtDateCheque, edtMablaghCheque, edtBank, edtAccountOwner;
    EditText edtCash, edtMoney, edtSerial, edtCardByCard, edtCardReader;
    TextView tvSearchCustomer, tvMablaghPardakhtiDialog, tvMablaghKol, tvRemainingCheque;
    TextView tvRemaining, tvDescription, tvMablaghPardakhti, tvCheque, tvResultPay, tvStatusSave;
    RecyclerView recyclerViewCheque;
    Dialog dialogSearchCustomer, dialogAddCheques, dialogCash;
    ListView listView;
    ArrayAdapter<String> adapter;
    ArrayList<String> arrayListSearchCustomer = new ArrayList<>();
    ArrayList<String> arrayListSpinner = new ArrayList<>();
    TabLayout tabLayoutProformaInvoice;
    ViewPager2 viewPager2ProformaInvoice;
    ViewPagerAdapterFirst viewPagerAdapterFirst;
    PowerSpinnerView powerSpinnerGheymatHarGeram;
    Button btnSaveCheque, btnClose, btnPreviewFactor, btnPrintFactor;
    ImageButton btnAddCheque, btnAddBuyer, btnPay, btnPrintPos,
            btnAddCashFactor, btnAddChequeFactor, btnSaveFactor;
    TextView tvFamilyName, tvName, tvCodeMeli, tvAddress, tvPhone,
            tvSumSale, tvSumBuy, tvSumRebate, tvSumTax, tvSumExchange,
            tvSumExchangeAndBuy;
    LinearLayout linearCloseDialog;
    LinearLayout linearDescRemain, linearSaveInfo;
    ArrayList<Customer> arrayListCustomer;
    RecyclerViewAdpterPdf recyclerViewAdpterPdf;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    RecyclerViewAdpterPdfNew recyclerViewAdpterPdfNew;
    LinearLayoutManager linearLayoutManager, linearLayoutManagerCheque;
    ArrayList<ChequeModel> arrayListCheque;
    RecyclerViewAdpterCheque recyclerViewAdpterCheque;
    int index_spinner_gheymat_har_geram = 0, index_customer_selected = 0;
    long newShomarehFactor = 0, preShomarehFactor = -1, rebateFactor = 0,
            idFactor = 0, jamKol = 0, gheymatHarGeramFactor, mablaghPardakhti = 0;
    String dateFactor, timeFactor;
    boolean isClickedToBtn = false;
    boolean isSaveToDb = false;
    Timer timer;
    int counterTimer;
    int counter = 0;
    EditText editText;
    boolean isEdit = false;
    int idEditedFactor = -1;
    FactorTableModel factorTableModelEdit = null;
    long mablaghKol = 0, sumCheques = 0,
            cardReaderValue = 0, cardByCardValue = 0, money = 0,
            sumPardakhti = 0;
    TextView tvTitle;
    long remaining = 0;
    String cardReaderType;
    PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

    // variables for create pdf
    String pathLastPdf;
    String namePdf;

    /**
     * Print adapter that sends the PDF already generated at pathLastPdf straight to the print
     * framework. Nothing is rendered here; the file is copied as-is.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {

        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            try {
                // A job cancelled before layout must be reported as cancelled, not finished, or
                // the framework keeps waiting.
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                } else {
                    new PdfInfo();
                    // namePdf becomes the document name the print framework shows for this job.
                    PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(namePdf);

                    // Page count is left unknown because the pages come from a prebuilt file and
                    // are never counted here.
                    builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN)
                            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                            .build();

                    // The second argument says whether the layout changed. It is true whenever the
                    // new print attributes differ from the old ones, which makes the framework
                    // request a fresh write.
                    layoutResultCallback.onLayoutFinished(builder.build(), !printAttributes1.equals(printAttributes));
                }
            } catch (Exception e) {

                Log.d("test", "error onLayout:" + e.getMessage());
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "onLayout pda");
            }

        }

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
            InputStream input = null;
            OutputStream output = null;

            // copy the last generated pdf into the print output
            try {
                new PdfInfo();
                // pathLastPdf must name an existing PDF before a job starts. Otherwise opening it
                // throws, and the exception is only logged below.
                File file = new File(pathLastPdf);
                input = new FileInputStream(file);
                output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                byte[] buf = new byte[16384];
                int bytesRead;
                // read returns -1 at end of file, which ends the copy. The 16 KB buffer bounds
                // each chunk.
                while ((bytesRead = input.read(buf)) > 0) {
                    // Cancellation is checked once per chunk, so a cancelled job stops after at
                    // most one more 16 KB write.
                    if (cancellationSignal.isCanceled()) {
                        break;
                    }
                    output.write(buf, 0, bytesRead);
                }

                // A cancel that arrives after the last chunk is still reported as cancelled.
                if (cancellationSignal.isCanceled()) {
                    Log.d("test", "onWrite called1");
                    writeResultCallback.onWriteCancelled();
                } else {
                    Log.d("test", "onWrite called2");
                    // The whole file is always written, whatever pageRanges asked for, so the
                    // result claims all pages.
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "pda onWrite");
                Log.d("test", "error::" + e.getMessage());
            } finally {
                // Both streams are closed even when the copy failed. A failure while closing is
                // only logged.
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
     * Registration happens in a field initializer so it runs before the activity starts, as the
     * Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // The result is only logged; the permission outcome changes no state here.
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

}
