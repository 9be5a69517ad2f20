package com.example.chortke.FinalFactor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.PDF.PdfMaker;
import com.example.chortke.PDF.PrintClass;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import com.example.chortke.Taxpayer.TaxpayerSystemSocket;
import com.gkemon.XMLtoPDF.PdfGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for a finished invoice that builds taxpayer-system packets (send, status query,
 * cancellation, cancellation status), sends them over socketTaxpayer after a delay, and prints the
 * invoice to PDF.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {


    PdfMaker pdfMaker;
    FactorTableModel factorTableModelCurrent;

    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

    Dialog dialogQuestion, dialogQuestionCancell;
    TextView tvQuestion, tvQuestionCancell, tvResult, tvResultCancell;

    /**
     * Each send method uses this socket for one packet and then sets it to null, so a new socket
     * must be assigned before the next send.
     */
    public TaxpayerSystemSocket socketTaxpayer;

    TextView tvCounter;

    /**
     * Builds the invoice packet from the stored items of selectedFactor. Any exception, including
     * a non-numeric ayar, is logged and an empty string is returned.
     */
    private String getPacket(FactorTableModel selectedFactor) {
        String packet = "";

        long sumTotalMablagh = 0;
        long sumMaliat = 0;

        long totalAfterDiscount = 0;
        long totalPreviousDiscount = 0;

        try {
            ArrayList<FactorItemModel> arrayListItemsFactor = DbManager.factorItemsTable.getItemsSpecificFactor(selectedFactor.getId());

            String body = "#Body:";
            for (int i = 0; i < arrayListItemsFactor.size(); i++) {

                // Only type 1 items produce a body entry and count toward the invoice totals.
                if (arrayListItemsFactor.get(i).getType() == 1) {

                    body += "[Sstid=" + arrayListItemsFactor.get(i).getKalaId() + ",";
                    body += "Sstt=" + arrayListItemsFactor.get(i).getNameItem() + ",";

                    int waznMeli;
                    long mablaghVahedToman;
                    double mablaghVahedGeram;

                    // For kalaId 11 the amount is the item count with unit code 3, and the fee is
                    // gheymatVahed * 10 with three decimals. For example, 1500 gives "15000.000".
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
                        // Weight becomes an integer in thousandths, truncated. For example, wazn
                        // 2.5 gives Am=2500. The fee is gheymatVahed / 100, so 3000000 gives
                        // 30000.0.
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

                    // Prdis is the amount times the fee, truncated. Continuing the example, 2500 *
                    // 30000.0 gives 75000000. This is summed into Tprdis.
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

                    // kalaId 9 ignores the percentage and uses karmozd * 10 as the wage instead.
                    if (arrayListItemsFactor.get(i).getKalaId() == 9) {
                        ojratCalculated = arrayListItemsFactor.get(i).getKarmozd() * 10L;
                    }

                    Log.d("test", "ojratCalculated:" + ojratCalculated);
                    Log.d("test", "ojratCalculated:" + (long) ojratCalculated);


                    // Profit is charged on goods plus wage. For example, sod 7 gives (75000000 +
                    // 5250000) * 7 / 100 = 5617500.
                    double profitCalculated = ((totalMablaghProduct + ojratCalculated) * profitU) / 100d;
                    Log.d("test", "profitCalculated:" + (long) profitCalculated);
                    Log.d("test", "profitCalculated:" + profitCalculated);

                    // Tax applies only to the truncated wage plus profit, not to Prdis. For
                    // example, maliat 10 gives (5250000 + 5617500) * 10 / 100 = 1086750.
                    double maliatD = (((long) ojratCalculated + (long) profitCalculated) * taxU) / 100d;
                    Log.d("test", "maliat:" + (long) maliatD);
                    Log.d("test", "maliat:" + maliatD);

                    long maliat = (long) maliatD;

                    body += "Vam=" + maliat + ",";

                    if (arrayListItemsFactor.get(i).getType() == 1)
                        sumMaliat += maliat;

                    // This always evaluates to 0, so Tcpbs is wage plus profit. In the example
                    // that is 10867500.
                    double AVGOjratCalculatedD = 0 / 2d;
                    long AVGOjratCalculated = (long) AVGOjratCalculatedD + (long) AVGOjratCalculatedD;
                    body += "Vra=0,";

                    body += "Spro=" + (long) profitCalculated + ",";
                    body += "Bros=0,";

                    body += "Consfee=" + (long) ojratCalculated + ",";

                    long sumOjratProfit = (long) ojratCalculated + (long) profitCalculated + AVGOjratCalculated;
                    body += "Tcpbs=" + sumOjratProfit + ",";

                    // The stored rebate is scaled by 10, like karmozd, before it is sent as Dis.
                    int rebate = arrayListItemsFactor.get(i).getRebate() * 10;

                    body += "Dis=" + rebate + ",";

                    // Adis = Prdis + Tcpbs - Dis, and Tsstam = Adis + Vam. Their sums become Tadis
                    // and Tbill.
                    long adis = totalMablaghProduct + sumOjratProfit - rebate;
                    body += "Adis=" + adis + ",";

                    totalAfterDiscount += adis;

                    long tsstam = adis + maliat;
                    body += "Tsstam=" + tsstam + ",";

                    sumTotalMablagh += tsstam;

                    long currentAyar = Long.parseLong(arrayListItemsFactor.get(i).getAyar());
                    body += "cui=" + currentAyar + "]";

                    // Items are separated by commas, and each one is closed by "]" after cui.
                    if (i + 1 < arrayListItemsFactor.size())
                        body += ",";

                }

            }

            // The header totals are the per-item sums collected above, so they always match the
            // body lines.
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            taxpayerInvoice.setMemoryId(taxpayerInvoice.getMemoryId());
            taxpayerInvoice.setIndatim(selectedFactor.getDateAD());
            taxpayerInvoice.setTins(taxpayerInvoice.getTins());
            taxpayerInvoice.setTvam(sumMaliat);
            taxpayerInvoice.setTadis(totalAfterDiscount);
            taxpayerInvoice.setTprdis(totalPreviousDiscount);
            taxpayerInvoice.setTbill(sumTotalMablagh);

            packet = taxpayerInvoice.createPacket(selectedFactor.getIdMain(), body);
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacket");
        }
        return packet;
    }

    /**
     * Updates only while the send dialog is visible. The question text is cleared so that only the
     * result shows.
     */
    public void setResultToDialog(String res) {
        try {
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
     * Sends a status query after 5000 ms on the Timer thread. If the socket is null or not
     * connected, nothing is sent and tv is left unchanged.
     */
    private void sendPacketGetStatus(FactorTableModel selectedFactor, int ins, TextView tv) {
        try {
            Timer timerSend = new Timer();
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancels first so the Timer's thread ends after this single run.
                    timerSend.cancel();
                    if (socketTaxpayer != null && !socketTaxpayer.isNull()) {
                        if (socketTaxpayer.isConnected()) {
                            boolean result = socketTaxpayer.sendDataToServer(getPacketGetStatus(selectedFactor, ins), true);
                            if (result) {
                                tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                                // The socket is dropped after a successful send as well. On
                                // failure it is also closed.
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
     * Same flow as sendPacketGetStatus, but the query uses the cancellation ids.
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
     * The status query uses the main id together with uId. ins is passed through unchanged.
     */
    private String getPacketGetStatus(FactorTableModel selectedFactor, int ins) {
        String packet = "";

        try {

            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            packet = taxpayerInvoice.createPacketStatus(selectedFactor.getIdMain(), selectedFactor.getuId(), ins);
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketGetStatus");
        }
        return packet;
    }

    /**
     * Uses idCancellation and uIdCancellation in place of the main pair.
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
     * Sends the cancellation packet after 5000 ms, with the same single-use socket handling as the
     * status sends.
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
     * Without a Locale, the date uses the device default locale.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPacketCancellation(FactorTableModel selectedFactor) {
        String packet = "";

        try {

            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();

            Calendar c = Calendar.getInstance();
            // The cancellation is stamped with the current device time, not the invoice date.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
            String strDate = sdf.format(c.getTime());

            taxpayerInvoice.setIndatim(strDate);
            taxpayerInvoice.setTins(taxpayerInvoice.getTins());

            // The cancellation references the invoice by its taxId.
            packet = taxpayerInvoice.createPacketCancellation(selectedFactor.getIdCancellation(), selectedFactor.getTaxId());
            Log.d("test", "packet:" + packet);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPacketCancellation");
        }
        return packet;
    }

    /**
     * Runs createPdf once, off the UI thread, only when checkRequirement passes. Otherwise a retry
     * message is shown.
     */
    private void printFactor() {
        try {
            PrintClass printClass = new PrintClass(this, getApplicationContext(), storageActivityResultLauncher);
            boolean result = printClass.checkRequirement();

            if (result) {
                tvCounter.setText("\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f ");
                Timer timerPrepare = new Timer();
                // The period argument has no effect, because the task cancels the Timer on its
                // first run, which happens immediately.
                timerPrepare.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerPrepare.cancel();
                        createPdf();
                    }
                }, 0, 1000);

            } else {
                tvCounter.setText("\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f");

            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "printFactor");
        }
    }

    /**
     * Prints factorTableModelCurrent, so that field must be set before printFactor runs.
     */
    private void createPdf() {
        try {
            pdfMaker = new PdfMaker();
            View v = pdfMaker.setInfoToPrint(this, factorTableModelCurrent);
            pdfMaker.createPdf(v, xmlToPDFLifecycleObserver, pda, tvCounter);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "createPdf");
        }
    }

    private boolean checkStoragePermissions() {
        // From Android 11 on, all-files access is checked instead of the read and write runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return Environment.isExternalStorageManager();
        else {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Below Android 11, both read and write must be granted.
            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }

    }

    private void requestForStoragePermissons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                // The result is handled by storageActivityResultLauncher.
                storageActivityResultLauncher.launch(intent);
            } catch (Exception e) {
                // If the package-specific settings screen cannot be launched, this opens the
                // general all-files access screen instead.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 23 matches the one used in requestForStoragePermissons. Results come back
        // in the order requested: write at index 0, read at index 1.
        if (requestCode == 23 && grantResults.length > 0) {
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            // The outcome is only logged here. Printing checks permissions again through
            // PrintClass.
            if (write & read) {
                Log.d("test", " storage permission granted");
            } else {
                Log.d("test", " storage permission denied");
            }
        }
    }


}
