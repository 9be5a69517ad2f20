package com.example.chortke.FinalFactor;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.PDF.PdfMaker;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdapterInfoCheque;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the final factors in a grid. It prints, edits and shows details for them, and records
 * tax-system replies on each factor.
 */
public class FinalFactors extends AppCompatActivity implements RecyclerViewAdapterInterface ,
        View.OnClickListener {

    FactorTableModel factorTableModel ;
    GridView gridViewFactors;
    ArrayList<FactorTableModel> arrayList;
    ArrayAdapterFinalFactor arrayAdapterFinalFactor;
    LinearLayoutManager linearLayoutManager;
    /**
     * Index into arrayList of the factor the cheque dialog reads.
     */
    int currentSelectedIndex = 0 ;
    /**
     * Set at the start of every server reply, even one that later fails to parse.
     */
    boolean isReciveResponse = false ;
    /**
     * Stays false until a private key reply reports true.
     */
    boolean hasPrivateKey = false ;

  PdfMaker pdfMaker ;

    String statusFailed ;
    String statusPending;
    String statusSuccessful ;
    String statusConnectionError ;
    String statusOtherError ;

    //print function
    private void printByPos(FactorTableModel acceptedFactorTableModel, int number) {
        try {
            // The factor is reloaded by id so the receipt reflects what is stored now, not the
            // possibly stale model from the list.
            FactorTableModel factorTableModelCurrent = DbManager.factorTable.getFactorsById(acceptedFactorTableModel.getId());

            PdfMaker pdfMaker = new PdfMaker();
            View viewPosPrint = pdfMaker.setInfoToPrintPos(FinalFactors.this,factorTableModelCurrent);
            Bitmap bitmap = createBitmapFromLayout(viewPosPrint,acceptedFactorTableModel.getId());
            // The print job is always sent with print id 1 and language "fa".
            printBitmap(bitmap,1,"fa");
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(),
                    "prtintByPos");
        }
    }

    //========================================================
    // print Bitmap And Connect to PosService
    private void printBitmap(Bitmap bitmap, int printId, String lang) {
        PosServiceProvider posServiceProvider = new PosServiceProvider(getApplicationContext());
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService service) {
                try {
                    // The status callbacks are invoked by the remote print service on a binder
                    // thread. Each toast is therefore posted with runOnUiThread.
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
     * Renders the given print view into a bitmap whose height is sized from the number of stored
     * items of factor idFactorSelected.
     */
    public Bitmap createBitmapFromLayout(View view, long idFactorSelected) {

        ArrayList<FactorItemModel>arrayListFactorItems=new ArrayList<FactorItemModel>();

        FactorItemsTable factorItemsTable=new FactorItemsTable();
        arrayListFactorItems=factorItemsTable.getItemsSpecificFactor(idFactorSelected);
        int countRow=arrayListFactorItems.size();

        // Height grows with the item count: 3 items give 3*750+2400 = 4650 px at 650 px wide. With
        // ARGB_8888 at 4 bytes per pixel, that bitmap takes 650*4650*4 = 12,090,000 bytes. A
        // factor with no items still gets 2400 px.
        int w = (int) 650 ;
        int h = (countRow*750) + 2400;

        //make view visible to paint
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));

        // The view is not attached to a window, so it must be measured and laid out with exact
        // specs before draw. Otherwise its measured size is 0 and createBitmap rejects a zero
        // width or height.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    private void canEditFactor( FactorTableModel acceptedFactorTableModel, int type) {
        try {

            // Editing is allowed only for a factor that has no taxpayer status and has not been
            // sent.
            if (acceptedFactorTableModel.getStatusTaxpayer() == null && acceptedFactorTableModel.
                    getIsSendToTaxpayer() == 0) {
                Intent tempToFactor;
                int countItems = DbManager.tempFactorItemsTable.getNumberOfRowsTable(null, null);
                // The temporary item table must be empty, so an unfinished factor is never mixed
                // with the copied items. Any row at all blocks editing.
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

                        DbManager.tempFactorItemsTable.insertForEdit(tempFactorItem);
                    }
                    // ProformaInvoice is opened on the copied items and this screen is finished.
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

    private void showDialogInfoShomare(FactorTableModel factorTableModelAccepted, int index) {
        try {
            final Dialog dialogShomare = new Dialog(FinalFactors.this);
            dialogShomare.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // requestFeature has to run before setContentView, or the window rejects the request.
            dialogShomare.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogShomare.setContentView(R.layout.dialog_info_shomare);
            // A null model shows nothing at all. A factor that was not sent shows a toast instead
            // of the dialog.
            if (factorTableModelAccepted!=null) {
                if (factorTableModelAccepted.getIsSendToTaxpayer() == 1) {
                    dialogShomare.show();
                    TextView tvInvoiceTaxIdSent = dialogShomare.findViewById(R.id.tvInvoiceTaxIdSent);
                    TextView tvInvoiceTaxIdCanceled = dialogShomare.findViewById(R.id.tvInvoiceTaxIdCanceled);
                    LinearLayout linearInvoiceInfoCanceled = dialogShomare.findViewById(R.id.linearInvoiceInfoCanceled);
                    LinearLayout linearInternalNum = dialogShomare.findViewById(R.id.linearInternalNum);
                    TextView tvInternalNum = dialogShomare.findViewById(R.id.tvInternalNum);

                    tvInvoiceTaxIdSent.setText(factorTableModelAccepted.getTaxId());
                    if (factorTableModelAccepted.getStatusCancellation() != null) {
                        linearInvoiceInfoCanceled.setVisibility(View.VISIBLE);
                        tvInvoiceTaxIdCanceled.setText(factorTableModelAccepted.getTaxIdCancellation());
                    } else
                        linearInvoiceInfoCanceled.setVisibility(View.INVISIBLE);
                    // The internal number row is hidden for both a null and an empty number.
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
            // The cheques belong to the factor at currentSelectedIndex, which must be a valid
            // index in arrayList.
            FactorTableModel factorTableModelAccepted = arrayList.get(currentSelectedIndex);
            long idFactor = factorTableModelAccepted.getId();
            ArrayList<ChequeModel> arrayListCheques = new ArrayList<ChequeModel>();
            arrayListCheques = DbManager.chequeTable.getChequesFactor(idFactor);
            RecyclerViewAdapterInfoCheque recyclerViewAdapterInfoCheque = new RecyclerViewAdapterInfoCheque(arrayListCheques);
            recyclerViewInfoCheque.setAdapter(recyclerViewAdapterInfoCheque);

            // The dialog is shown only when the factor has at least one cheque.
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
        try {
            isReciveResponse = true;
            long idFactor = 0;
            String invoiceTaxId = "", uIdTaxId = "";
            long ins = -1;
            boolean successStatus = false, samaneResult = false,
                    serverResult = false, isConnectionError = false,
                    isPending = false;
            String str_dialog = "";
            String statusFailed = getResources().getString(R.string.failed);
            String statusPending = getResources().getString(R.string.pending);
            String statusSuccessful = getResources().getString(R.string.successful);
            String statusConnectionError = getResources().getString(R.string.connectionError);
            String facterSavedInSamane = getResources().getString(R.string.facterSavedInSamane);
            String unableValue = getResources().getString(R.string.canNot);
            String statusOtherError = getResources().getString(R.string.otherError);

            String responseText = response.replace(getResources().
                    getString(R.string.ZarbahaServerResponse), "");
            String[] allParts = responseText.split("#");
            for (int indexResponse = 0; indexResponse < allParts.length; ++indexResponse) {

                String[] part = allParts[indexResponse].split(":");

                if (part[0].equals("Factor")) {
                    String[] factorInfo = part[1].split(",");
                    for (int indexFactorInfo = 0; indexFactorInfo < factorInfo.length; ++indexFactorInfo) {
                        String[] info = factorInfo[indexFactorInfo].split("=");
                        if (info[0].equals("FactorId")) {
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
                    samaneResult = true;
                    // The whole part is used here rather than part[1], because the JSON holds its
                    // own ':' characters and splitting on ':' would cut it off at the first one.
                    // Only the literal "ResultSamane:SamaneMessage=" prefix is stripped, so the
                    // sender must use exactly that spelling.
                    String samaneMessage = allParts[indexResponse].replace("ResultSamane:SamaneMessage=","");
                    JSONObject objectJson = new JSONObject(samaneMessage);
                    JSONArray arrayError = objectJson.getJSONArray("error");
                    // Error messages are joined one per line for the dialog, while warnings are
                    // only logged. Both "error" and "warning" arrays, and "success", must exist,
                    // or getJSONArray/getBoolean throws.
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
                    successStatus = objectJson.getBoolean("success");

                } else if (part[0].equals("ErrorMessages")) {
                    serverResult = true;
                    String[] errorItems = part[1].split(",");
                    // Connection, Pending and Other replace the dialog text. Any other key appends
                    // its value on a new line and clears isConnectionError but not isPending.
                    // Items without '=' are ignored. A value containing '=' keeps only the text
                    // before its second '='.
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
                // Ins=1 writes the sending result into the main tax columns, and Ins=3 writes it
                // into the cancellation columns. If no Ins field arrived, ins stays -1 and nothing
                // is written, though the list is still reloaded.
                if (ins == 1) {
                    if (!invoiceTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.TAXID_FILED, invoiceTaxId);
                    if (!uIdTaxId.equals(""))
                        contentValuesUpdate.put(FactorTable.UID_FILED, uIdTaxId);
                    // The status is chosen only when exactly one of the two result kinds arrived.
                    // If both or neither arrived, only the tax id and uid, when present, go into
                    // the update.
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
                        // For cancellation no description column is written; only the status and
                        // the dialog text change.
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
                    // The cancellation row is matched on ID_CANCELLATION_FILED, not on the main id
                    // column used for Ins=1.
                    DbManager.factorTable.update(contentValuesUpdate,FactorTable.
                            ID_CANCELLATION_FILED + "=" + idFactor);
                }
            // The list is reloaded from storage and a new adapter is set so the grid shows the
            // status just written.
            factorTableModel = new FactorTableModel();
            arrayList.clear();
            arrayList = factorTableModel.getListFactors();
            arrayAdapterFinalFactor.clear();
            arrayAdapterFinalFactor = new ArrayAdapterFinalFactor(this,
                    R.layout.gridview_list_factor, arrayList, this) ;
            gridViewFactors.setAdapter(arrayAdapterFinalFactor);
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "reciveResponse");
        }
    }

    /**
     * Reads "PrivateKey:IsPrivateKey=..." after removing the ZarbahaPrivateKeyResponse prefix.
     * Boolean.parseBoolean gives true only for "true" in any case, so any other value sets
     * hasPrivateKey to false.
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
}
