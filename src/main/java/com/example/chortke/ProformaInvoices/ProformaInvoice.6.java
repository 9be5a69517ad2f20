package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.R;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ProformaInvoice extends AppCompatActivity {

    EditText edtDateFactor;

    String namePdf;
    String pathLastPdf;

    TextView tvStatusSave;

    PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

    long preShomarehFactor = -1;

    boolean isEdit = false;

    /**
     * Saves the factor if needed, then builds the PDF once on a Timer thread and sends it to the
     * print service. With an empty date field it only shows a toast. Nothing is saved, generated
     * or printed.
     */
    private void createPdfFactor() {
        try {
            String dateCurrent = edtDateFactor.getText().toString();

            // Cleared before each run, so it stays empty unless onSuccess of this run reports a
            // path.
            pathLastPdf = "";
            if (dateCurrent.length() != 0) {

                // saveFactor runs only while isSaveToDb is false, so repeating this call on an
                // already saved factor does not save it again.
                if (!isSaveToDb) {
                    saveFactor();
                }

                // This text stays up until onFinishPDFGeneration replaces it.
                if (isEdit) {
                    String s = "فاکتور ویرایش شد";
                    tvStatusSave.setText(s + " لطفا منتظر بمانید");
                    tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    String s = getString(R.string.factorSave);
                    tvStatusSave.setText(s + " لطفا منتظر بمانید");
                    tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                }

                // From Android S on, the PDF goes to shared storage through
                // xmlToPDFLifecycleObserver. Older versions write to the folder given by PdfInfo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Timer timerPrepare = new Timer();
                    // Scheduled with a 1000 ms period, but run() cancels the timer first, so the
                    // body runs only once, right away, on the timer's own thread.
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

                            // The name is built from the factor number plus yyMMdd and HHmmss
                            // stamps, for example factor_42_<yyMMdd>_<HHmmss>. While
                            // preShomarehFactor keeps its initial -1 it reads
                            // factor_-1_<yyMMdd>_<HHmmss>. Two runs within the same second for the
                            // same number give the same name.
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

                                    // Replaces the "please wait" text set before generation.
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
                                    // The print job always asks for A5 in landscape.
                                    builder.setMediaSize(
                                            PrintAttributes.MediaSize.ISO_A5.asLandscape());

                                    // counter is not changed here, so every job from this activity
                                    // gets the same name unless counter is changed elsewhere.
                                    printManager.print("Document" + counter,
                                            pda, builder.build()
                                    );
                                }

                                @Override
                                public void onSuccess(SuccessResponse response) {
                                    Log.d("test", "onSuccess");
                                    // This is the only place pathLastPdf gets a value. After a
                                    // failure it stays empty.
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
                            // Same one-shot pattern as the Android S branch above.
                            timerPrePare.cancel();

                            View v = prepareInformationPrint();

                            DateFormat dateFormatDate = new SimpleDateFormat("yyMMdd");
                            DateFormat dateFormatTime = new SimpleDateFormat("HHmmss");
                            Date date = new Date();
                            String currentDate = dateFormatDate.format(date);
                            String currentTime = dateFormatTime.format(date);

                            // Same naming rule as the Android S branch above.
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


    int counter = 0;

    Dialog dialogSearchCustomer;

    TextView tvName;
    TextView tvFamilyName;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvCodeMeli;
    ArrayList<Customer> arrayListCustomer;

    /**
     * Opens the add-buyer dialog. Name and family name are required, and the other fields may be
     * saved empty.
     */
    private void addNewCustomer() {
        try {
            Dialog dialogAddBuyer = new Dialog(ProformaInvoice.this);
            // requestFeature has to come before setContentView, or the window rejects it.
            dialogAddBuyer.getWindow().requestFeature(1);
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
                    // Both values are trimmed first, so input made only of spaces counts as
                    // missing and the dialog stays open.
                    if (name.equals("") || familyName.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.nameAndFamilyNameRequired, Toast.LENGTH_LONG).show();
                    } else {
                        String codeMeli = edtCodeMeli.getText().toString().trim();
                        String phone = edtPhone.getText().toString().trim();
                        String add = edtAddress.getText().toString().trim();
                        Customer customer = new Customer(name, add, phone, codeMeli, familyName);

                        DbManager.customerTable.insert(customer);

                        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

                        dialogAddBuyer.dismiss();

                        // When the search dialog is open, its list is refreshed with the new
                        // family name so the new customer shows up in the results.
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
     * An out-of-range index throws at get() before any view is set, so the fields keep their
     * previous values and the error is only logged.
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
     * Sums the amount column of temp rows with type 3. Returns 0 when there are no such rows.
     */
    private long sumBuy() {
        long result = 0L;
        try {

            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=3", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        // A value that does not parse as a long stops the loop. The sum of the
                        // earlier rows is then returned.
                        long mablagh = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MABLAGH_FILED)));
                        result = result + mablagh;
                    } while (cursorItems.moveToNext());
                }
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumBuy");
        }
        return result;
    }

    /**
     * Same as sumBuy, but for rows with type 2.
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

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumBuy");
        }
        return result;
    }

    /**
     * Same as sumBuy, but for rows with type 1.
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

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumSale");
        }
        return result;
    }

    /**
     * Tax is charged on the fee plus the profit only, never on the metal value itself. Each row is
     * truncated to a long before it is added. Example: unit price 1000, fee 10, weight 2, profit
     * 7, tax 9. The fee is 1000*10*2/100 = 200 and the metal value is 2000. Profit is
     * (200+2000)*7/100 = 154. Tax is (200+154)*9/100 = 31.86, which becomes 31.
     */
    private long sumTax() {
        long result = 0L;
        try {

            // Tax is computed only for the type 1 rows, the same rows sumSale adds up.
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);

            if (cursorItems != null && cursorItems.getCount() > 0) {
                if (cursorItems.moveToFirst()) {
                    do {
                        double ojrat = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.OJRAT_FILED)));
                        double wazn = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.WAZN_FILED)));
                        long gheymatVahed = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.GHEYMATYEKGERAM_FILED)));
                        double profit = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.SOD_FILED)));
                        double tax = Double.parseDouble(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.MALIAT_FILED)));

                        // ojrat is a percentage of the metal value (unit price times weight), not
                        // a fixed amount.
                        double ojratCalculated = (gheymatVahed * ojrat * wazn) / 100.0;

                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        double resultMadenGoldPrice = gheymatVahed * wazn;
                        // Profit is a percentage of the metal value plus the fee.
                        double profitCalculated = ((ojratCalculated + resultMadenGoldPrice) * profit) / 100.0;

                        Log.d("test", "profitCalculated:" + (long) profitCalculated);

                        double res1 = ((ojratCalculated + profitCalculated) * tax) / 100.0;

                        Log.d("test", "maliat:" + (long) res1);

                        // The cast drops the fraction, so row taxes below 1 add nothing.
                        long taxx = ((long) res1);

                        result = result + taxx;
                    } while (cursorItems.moveToNext());
                }
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumTax");
        }
        return result;
    }

    /**
     * The result is negative when cash plus cheques exceed the final price. If any of the three
     * calls throws, 0 is returned.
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
     * The final price is currently the same as calculateMablaghKol. On an exception it returns 0.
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
     * Read by createPdfFactor to skip saveFactor once the factor is already stored.
     */
    boolean isSaveToDb = false;

}
