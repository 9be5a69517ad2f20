package com.example.chortke.ProformaInvoices;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.example.chortke.Database.ChequeTable;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ProformaInvoice extends AppCompatActivity {
PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver ;
   String namePdf ;
    LinearLayout linearDescRemain ;
    TextView tvStatusSave;
    TextView tvDescription;
    TextView tvRemaining;
    TextView tvMablaghPardakhtiDialog ;
    EditText edtDateFactor;
    EditText edtMoney;
    EditText edtCardByCard;
    EditText edtCardReader;
    /**
     * Guards previewFactor so saveFactor is skipped once this is true.
     */
    boolean isSaveToDb = false;
    /**
     * Used in the PDF file name. It stays -1 until something assigns an invoice number.
     */
    long preShomarehFactor = -1;


    /**
     * When true, the amount getters add each field's hint to the typed value, and the status texts
     * show the edited message.
     */
    boolean isEdit = false;

    /**
     * The cheque and cash views are refreshed before the remaining amount is computed and colored.
     * Any exception stops the later steps and is only logged.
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
     * The sign of remaining picks the state. Above 0 is red and "بدهکار", exactly 0 is green and
     * "تسویه", below 0 is blue and "بستانکار".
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
     * Storage is checked before anything is written. Without permission, the request is only sent
     * and this attempt stops, so the user has to tap again after granting it.
     */
    private void printFactor() {
        try {
            if (checkStoragePermissions()) {
                PdfInfo pdfInfo = new PdfInfo();
                File mediaStorageDir = new File(pdfInfo.getPath());

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    // A failed mkdirs is only logged. The exists() check below then skips
                    // createPdfFactor, so the user gets no message.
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

    private boolean checkStoragePermissions(){
        // From Android 11 (R) the all-files-access setting is the only thing checked. Below that,
        // both the read and the write runtime permissions must be granted.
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
     * launch throws, it retries without the package URI. Request code 23 must match the one tested
     * in onRequestPermissionsResult.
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
                    , 23);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results come back in the order requested, write then read, so index 0 is write and index
        // 1 is read. Reordering the array in requestForStoragePermissons means swapping these
        // indices.
        if (requestCode == 23) {
            if (grantResults.length > 0) {
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean read = grantResults[1]==PackageManager.PERMISSION_GRANTED;

                // The non-short-circuit & gives the same result as && here, because both operands
                // are plain booleans.
                if (write & read) {
                    Log.d("test", " storage permission granted");
                } else {
                    Log.d("test", " storage permission denied");
                }
            }
        }
    }
    /**
     * A preview needs a non-empty date and storage permission. It also saves the invoice first
     * unless isSaveToDb is already true, so the PDF reflects saved data.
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

                            // This waiting text is replaced by the plain saved or edited text in
                            // onFinishPDFGeneration.
                            tvStatusSave.setText(isEditStatus+" لطفا منتظر بمانید ");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                        }
                        else {
                            String factorSave = getString(R.string.factorSave);

                            tvStatusSave.setText(factorSave+" لطفا منتظر بمانید ");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));


                        }
                        // Android 12 (S) and later write through savePDFSharedStorage with the
                        // lifecycle observer. Older versions write into mediaStorageDir by
                        // absolute path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {


                        // The delay is 0 and the period is 1000 ms, but the task cancels its own
                        // timer on the first run. It therefore runs once, on the Timer's thread,
                        // not the caller's.
                        final    Timer timerPrepare = new Timer();
                            timerPrepare.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timerPrepare.cancel() ;
                                    View view = prepareInformationPrint();
                                    // Both formats use the same Date, so the date and time parts
                                    // always match. For example, preShomarehFactor 7 gives
                                    // "factor_7_" plus six digits of date, "_" and six digits of
                                    // time. Left at its default, the number is -1, giving
                                    // "factor_-1_...".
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
                            // Same one-shot timer as above. Here the file name is built before the
                            // view is prepared, and the folder is set explicitly.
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
     * Not editing: the typed amount, or 0 when the field is empty. Editing: the hint holds the
     * amount already recorded and the typed text is added to it. For example, hint 50000 and text
     * 20000 give 70000. With empty text the hint alone is used. Any parse failure, such as an
     * empty hint, is logged and the result stays 0.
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
     * Same rules as getCardReaderValue, applied to edtCardByCard. In edit mode the hint is added
     * to the typed value.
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
     * Same rules as getCardReaderValue, applied to edtMoney. An empty field outside edit mode
     * gives 0.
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
     * Reads the amount shown in the dialog's text view. Empty text or a parse failure gives 0.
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
     * super runs first, so the activity is already finishing when the cleanup below runs.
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
            // Cheques whose factor id is null belong to no invoice. They are removed only when
            // getRecordes returns null.
            DbManager.chequeTable.delete(ChequeTable.FACTORID_FILED +" is null");
        }
    }

    enum deviceType {
        cardReaderDevice,
        nonCardReaderDevice
    }

}
