/*
 * Binds invoice records (FactorTableModel) to list rows. Each row shows the invoice number, date
 * and buyer, plus three image buttons whose icons reflect the invoice's taxpayer-send status and
 * cancellation status. getView inflates or reuses a row, loads the localized status labels, points
 * the shared widget fields at that row through initView, and picks icons by comparing the stored
 * status text with those labels. Button clicks find their invoice through the position stored in
 * the clicked view's tag. The send and description buttons re-read the row from
 * DbManager.factorTable, while the cancellation button uses the in-memory model; send and cancel
 * actions are handed to the hosting FinalFactors activity.
 */
package com.example.chortke.FinalFactor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.Options;
import com.example.chortke.R;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import com.example.chortke.Taxpayer.TaxpayerSystemSocket;

import java.util.ArrayList;

/**
 * Keeps its own reference to the list given to the constructor; getCount and getItem read that
 * list, and the positions stored in button tags index into it.
 */
public class ArrayAdapterFinalFactor  extends ArrayAdapter<FactorTableModel> {
    Context currentContext;
    ArrayList<FactorTableModel> arrayList;
    FactorTableModel factorTableModel;
    /**
     * Row widgets shared by every getView call: initView repoints them at the row being bound, so
     * they refer to the correct row only during that call, while click listeners work from the
     * clicked view and its tag instead.
     */
    TextView  tvBuyer,tvShomareFactor,tvDate;
    ImageView btnStatusTaxpayer,btnCancellation,btnDesc;
    public Handler updateGuiHandler;
    public TaxpayerSystemSocket socketTaxpayer;
    /**
     * Set on each button click to the invoice at the tagged position before it is handed to the
     * activity's dialog.
     */
    FactorTableModel selectedFactor;
    /**
     * Localized status labels read in getView; stored status columns are compared with them by
     * equals, so stored text must match these resource strings exactly for any branch to fire.
     */
    String statusFailed,statusPending,statusSuccessful,statusConnectionError,statusOtherError,statusNotSend,statusCanNot,notCancelBefore,statusNotFound,canceledBefore;
    Activity activity;
    /**
     * activityInput supplies the resources for the status labels and must be a FinalFactors for
     * the send and cancellation dialogs to open.
     */
    public ArrayAdapterFinalFactor(Context context, int resource, ArrayList<FactorTableModel> objects,Activity activityInput) {
        super(context, resource, objects);
        currentContext=context;
        arrayList=objects;
        activity=activityInput;
    }

    /**
     * Sized from the adapter's own list reference, so it follows changes made to that list.
     */
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("test", "getView");
        View v = convertView;
        try {
            // A recycled convertView is reused as is and only a null one is inflated, so every
            // widget state set below must be reset for each position.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.gridview_list_factor, null);
            }
            // Loaded before the icon comparisons below and before any click, since the listeners
            // compare against these same fields.
            statusFailed=activity.getResources().getString(R.string.failed);
            statusPending=activity.getResources().getString(R.string.pending);
            statusSuccessful=activity.getResources().getString(R.string.successful);
            statusConnectionError=activity.getResources().getString(R.string.connectionError);
            statusCanNot=activity.getResources().getString(R.string.canNot);
            statusOtherError=activity.getResources().getString(R.string.otherError);
            statusNotSend=activity.getResources().getString(R.string.notSendBefore);
            notCancelBefore=activity.getResources().getString(R.string.notCancelBefore);
            statusNotFound=activity.getResources().getString(R.string.notFound);
            canceledBefore=activity.getResources().getString(R.string.canceledBefore);

            factorTableModel=new FactorTableModel();
            factorTableModel=arrayList.get(position);
            initView(v);
            tvShomareFactor.setText(String.valueOf(factorTableModel.getShomarehFactor()));
            tvDate.setText(factorTableModel.getDateFactor());

            // A customer id of -1 means no buyer and blanks the text; any other id is looked up
            // and formatted through the buyerFinal string with name and family name.
            if(factorTableModel.getCustomerId()==-1)
                tvBuyer.setText("");
            else {
                Customer customer = new Customer();
                customer = new Customer();
                customer = customer.getSpecificCustomer(factorTableModel.getCustomerId());
                String nameBuyer = currentContext.getString(R.string.buyerFinal, customer.getName(), customer.getFamilyName());
                tvBuyer.setText(nameBuyer);
            }

            // Each button stores its row position in its tag so the listeners below can tell which
            // invoice was clicked, even after the row view is recycled for another position.
            btnStatusTaxpayer.setTag(position);
            btnDesc.setTag(position);
            btnCancellation.setTag(position);
            // Re-enabled on every bind because a recycled row may still carry a disabled state
            // from another invoice.
            btnStatusTaxpayer.setEnabled(true);
            btnCancellation.setEnabled(true);

            // Send flag: 0 is not sent, -1 cannot be sent, 1 is sent with the outcome in the
            // status text; for 0 and -1 the cancellation icon is cleared by passing resource id 0.
            if(arrayList.get(position).getIsSendToTaxpayer()==0){
                btnStatusTaxpayer.setImageResource(R.drawable.ic_upload_blue);
                btnCancellation.setImageResource(0);
            }
            else if(arrayList.get(position).getIsSendToTaxpayer()==-1){
                btnStatusTaxpayer.setImageResource(R.drawable.ic_can_not_upload_grey);
                btnCancellation.setImageResource(0);
            }
            else if(arrayList.get(position).getIsSendToTaxpayer()==1){

                // A null status is taken as "", which matches no branch below.
                String status=arrayList.get(position).getStatusTaxpayer();
                if (status == null)
                    status = "";
                // Failed and other-error both show the red error icon; only a connection error has
                // its own icon.
                if(status.equals(statusFailed)){
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                    btnCancellation.setImageResource(0);
                }
                else if(status.equals(statusPending)){
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_pending_black);
                    btnCancellation.setImageResource(0);
                }
                else if(status.equals(statusSuccessful)){
                    // Only a successfully sent invoice offers cancellation: a null cancellation
                    // status shows the cancel icon, and a successful cancellation disables the
                    // button so it cannot be pressed again.
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_check_green);
                    if(arrayList.get(position).getStatusCancellation()==null)
                        btnCancellation.setImageResource(R.drawable.ic_cancellation);
                    else if(arrayList.get(position).getStatusCancellation().equals(statusSuccessful)){
                        btnCancellation.setImageResource(R.drawable.ic_cancellation_success);
                        btnCancellation.setEnabled(false);
                    }
                    else if(arrayList.get(position).getStatusCancellation().equals(statusFailed)){
                        btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                    }
                    else if(arrayList.get(position).getStatusCancellation().equals(statusPending)){
                        btnCancellation.setImageResource(R.drawable.ic_pending_black);
                    }
                    else if(arrayList.get(position).getStatusCancellation().equals(statusOtherError)){
                        btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                    }
                    else if(arrayList.get(position).getStatusCancellation().equals(statusNotFound)){
                        btnCancellation.setImageResource(R.drawable.ic_not_found);
                    }

                }
                else if(status.equals(statusConnectionError)){
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_connection_error_red);
                    btnCancellation.setImageResource(0);
                }
                else if(status.equals(statusOtherError)){
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                    btnCancellation.setImageResource(0);
                }
                // Checked on its own after the chain above; when the status equals the not-found
                // label it sets the not-found icon and clears the cancel icon.
                if(status.equals(statusNotFound)){
                    btnStatusTaxpayer.setImageResource(R.drawable.ic_not_found);
                    btnCancellation.setImageResource(0);
                }
            }


            btnStatusTaxpayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("test", "clicked");
                    Options options=new Options();
                    if(options.isTaxpayersEnable()) {
                        // Reads the position stored during binding; the cast unboxes the Integer
                        // held in the tag.
                        int factorPosition = (int) view.getTag();
                        Log.d("test", "pos:" + factorPosition);

                        selectedFactor = new FactorTableModel();
                        selectedFactor = arrayList.get(factorPosition);
                        long idFactor = selectedFactor.getId();

                        boolean isSendTaxpayer=false;
                        String status="";
                        // The row is re-read from the database by id instead of relying on the
                        // list model, so the action follows the stored send flag and status.
                        // Unless exactly one row matches, isSendTaxpayer stays false and the
                        // not-sent dialog is offered.
                        Cursor cursorIsSend = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + idFactor, null);
                        if (cursorIsSend != null && cursorIsSend.getCount() == 1) {
                            if (cursorIsSend.moveToFirst()) {
                                do {
                                    int sended = cursorIsSend.getInt(cursorIsSend.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                                    if (sended == 0) {
                                        isSendTaxpayer=false;
                                    } else if (sended==1){
                                        isSendTaxpayer=true;
                                        status=cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                        if (status == null)
                                            status = "";
                                    }else if(sended==-1) {
                                        isSendTaxpayer=true;
                                        status=statusCanNot;
                                    }
                                } while (cursorIsSend.moveToNext());
                            }
                        }
                        // Closed whether or not a row matched.
                        if (cursorIsSend != null)
                            cursorIsSend.close();

                        // Maps the state to a dialog: not sent, and failed, connection or other
                        // error, open with ins 0; pending and not found with ins 1; canNot with
                        // ins 0; success only disables the button. Example: flag 1 with a status
                        // equal to the connectionError label takes the failed branch and passes
                        // statusFailed. Flag 1 with a null or unrecognized status matches no
                        // branch and nothing happens.
                        if(isSendTaxpayer==false){
                            TaxpayerInvoice taxpayerInvoice=new TaxpayerInvoice();
                            // Sending requires a private key from TaxpayerInvoice; without one
                            // only a toast is shown.
                            if(taxpayerInvoice.hasPrivateKey())
                                showDialogSendInvoiceToTaxpayer(statusNotSend,selectedFactor,0);
                            else
                                Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();
                        }
                        else if(status.equals(statusPending)){
                            TaxpayerInvoice taxpayerInvoice=new TaxpayerInvoice();
                            if(taxpayerInvoice.hasPrivateKey())
                                showDialogSendInvoiceToTaxpayer(statusPending,selectedFactor,1);
                            else
                                Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();
                        }
                        else if(status.equals(statusSuccessful)){
                            // Disables the clicked button only until the row is bound again, since
                            // getView re-enables it.
                            view.setEnabled(false);
                        }else if(status.equals(statusFailed) || status.equals(statusConnectionError) || status.equals(statusOtherError)){
                            TaxpayerInvoice taxpayerInvoice=new TaxpayerInvoice();
                            if(taxpayerInvoice.hasPrivateKey())
                                showDialogSendInvoiceToTaxpayer(statusFailed,selectedFactor,0);
                            else
                                Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();
                        }else if(status.equals(statusCanNot)){
                            showDialogSendInvoiceToTaxpayer(statusCanNot,selectedFactor,0);
                        }else if(status.equals(statusNotFound)){
                            showDialogSendInvoiceToTaxpayer(statusNotFound,selectedFactor,1);
                        }
                    }
                    else
                        Toast.makeText(currentContext,R.string.callCompany,Toast.LENGTH_LONG).show();
                }
            });

            // Shows the send and cancellation descriptions stored in the database row in the error
            // dialog.
            btnDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Options options=new Options();
                    if(options.isTaxpayersEnable()) {
                        int factorPosition = (int) view.getTag();
                        selectedFactor = new FactorTableModel();
                        selectedFactor = arrayList.get(factorPosition);
                        long idFactor = selectedFactor.getId();

                        boolean isSend = false;
                        String status = "";
                        String desc = "";
                        String descCancell = "";
                        Cursor cursorIsSend = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + idFactor, null);
                        if (cursorIsSend != null && cursorIsSend.getCount() == 1) {
                            if (cursorIsSend.moveToFirst()) {
                                do {
                                    int sended = cursorIsSend.getInt(cursorIsSend.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                                    if (sended == 1) {
                                        isSend = true;
                                        status = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                        if (status == null)
                                            status = "";
                                        desc = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.DESCRIPTION_TAXPAYER_FILED));
                                        // descCancell keeps a null column value as null, which the
                                        // success branch below checks.
                                        descCancell = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.DESCRIPTION_CANCELLATION_FILED));
                                    } else if (sended == 0) {
                                        isSend = false;
                                    } else if (sended == -1) {
                                        // -1 supplies the canNot description but leaves isSend
                                        // false, so the fixed cancellation note is shown beside
                                        // it.
                                        isSend = false;
                                        status = activity.getResources().getString(R.string.canNot);
                                        desc = activity.getResources().getString(R.string.canNotSendFactor);
                                    }
                                } while (cursorIsSend.moveToNext());
                            }
                        }
                        if (cursorIsSend != null)
                            cursorIsSend.close();
                        // Example: a successful send with a null cancellation description shows
                        // the send description and one fixed note; a non-null one shows it in its
                        // place. A send that is not successful, or no send at all, shows a
                        // different fixed note as the second text.
                        if (isSend) {
                            if (status.equals(statusSuccessful)) {
                                if (descCancell == null)
                                    showDialogError(desc, "اکنون میتوانید ابطال انجام دهید");
                                else
                                    showDialogError(desc, descCancell);
                            } else
                                showDialogError(desc, "تنها زمانی که وضعیت ارسال موفق باشد می توانید ابطال انجام دهید.");
                        } else
                            showDialogError(desc, "تنها زمانی که وضعیت ارسال موفق باشد می توانید ابطال انجام دهید.");

                    }
                    else
                        Toast.makeText(currentContext,R.string.callCompany,Toast.LENGTH_LONG).show();
                }
            });

            // Unlike the other two buttons, this one decides from the in-memory list model rather
            // than re-reading the database.
            btnCancellation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Options options=new Options();
                    if(options.isTaxpayersEnable()) {
                        int tagCancellation = (int) view.getTag();
                        Log.d("test", "tagca:" + tagCancellation);

                        if (arrayList.get(tagCancellation).getIsSendToTaxpayer() == 1) {
                            // equals is called on the label, so a null stored status fails the
                            // check instead of throwing.
                            if (statusSuccessful.equals(arrayList.get(tagCancellation).getStatusTaxpayer())) {

                                // Every branch passes ins 3, and the status label tells the
                                // activity which case applies: first cancellation, retry after
                                // failure or other error, pending, not found, or already
                                // cancelled. Only the already-cancelled case skips the private-key
                                // check; a status matching none of these does nothing.
                                if (arrayList.get(tagCancellation).getStatusCancellation() == null) {

                                    TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                    if(taxpayerInvoice.hasPrivateKey()==true){
                                        selectedFactor = arrayList.get(tagCancellation);
                                        showDialogCancellationInvoice(notCancelBefore, selectedFactor, 3);
                                    }else
                                        Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();


                                } else if (arrayList.get(tagCancellation).getStatusCancellation().equals(statusSuccessful)) {
                                    selectedFactor = arrayList.get(tagCancellation);
                                    showDialogCancellationInvoice(canceledBefore, selectedFactor, 3);
                                } else if (arrayList.get(tagCancellation).getStatusCancellation().equals(statusFailed) || arrayList.get(tagCancellation).getStatusCancellation().equals(statusOtherError)) {

                                    TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                    if(taxpayerInvoice.hasPrivateKey()==true){
                                        selectedFactor = arrayList.get(tagCancellation);
                                        showDialogCancellationInvoice(statusFailed, selectedFactor, 3);
                                    }else
                                        Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();

                                } else if (arrayList.get(tagCancellation).getStatusCancellation().equals(statusPending)) {

                                    TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                    if(taxpayerInvoice.hasPrivateKey()==true){
                                        selectedFactor = arrayList.get(tagCancellation);
                                        showDialogCancellationInvoice(statusPending, selectedFactor, 3);
                                    }else
                                        Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();

                                } else if (arrayList.get(tagCancellation).getStatusCancellation().equals(statusNotFound)) {
                                    TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                    if(taxpayerInvoice.hasPrivateKey()==true){
                                        selectedFactor = arrayList.get(tagCancellation);
                                        showDialogCancellationInvoice(statusNotFound, selectedFactor, 3);
                                    }else
                                        Toast.makeText(currentContext,"لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید",0).show();
                                }
                            }
                        }
                    }
                    else
                        Toast.makeText(currentContext,R.string.callCompany,Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // Any failure while binding is logged, and the row view is returned as far as it was
            // set up.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getView");
        }
        return v;
    }

    /**
     * Reads the adapter's own list, the same one the button tags index into.
     */
    @Override
    public FactorTableModel getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Points the shared widget fields at the given row; getView must call it before touching any
     * of them.
     */
    private void initView(View view){
        try {
            tvShomareFactor = (TextView) view.findViewById(R.id.tvShomareFactor);
            tvBuyer = (TextView) view.findViewById(R.id.tvBuyer);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            btnStatusTaxpayer = (ImageView) view.findViewById(R.id.btnStatusTaxpayer);
            btnDesc = (ImageView) view.findViewById(R.id.btnDesc);
            btnCancellation = (ImageView) view.findViewById(R.id.btnCancellation);
        }catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"initView");
        }

    }

    private void showDialogError(String descSend,String descCancell) {
        try {

            final Dialog dialogError = new Dialog(currentContext);
            dialogError.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogError.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogError.setContentView(R.layout.dialog_error);
            TextView tvSendingDescription=(TextView) dialogError.findViewById(R.id.tvSendingDescription);
            TextView tvCancellationDescription=(TextView) dialogError.findViewById(R.id.tvCancellationDescription);
            // The dialog is shown before the texts are set; the scrolling movement method lets
            // long descriptions scroll inside their text views.
            dialogError.show();
            tvSendingDescription.setMovementMethod(new ScrollingMovementMethod());
            tvCancellationDescription.setMovementMethod(new ScrollingMovementMethod());
            tvSendingDescription.setText(descSend);
            tvCancellationDescription.setText(descCancell);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogError");
        }
    }

    private void showDialogSendInvoiceToTaxpayer(String status, FactorTableModel selectedFactor,int ins){
        try{
            // A ClassCastException from an activity that is not FinalFactors is caught and logged,
            // so the click then shows nothing.
            FinalFactors finalFactors= (FinalFactors)activity;
            finalFactors.showDialogSendInvoiceToTaxpayer(status, selectedFactor, ins);
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"showDialogSendInvoiceToTaxpayer");
        }
    }

    /**
     * Same delegation for cancellation, passing the status label, invoice and ins through
     * unchanged.
     */
    private void showDialogCancellationInvoice(String status, FactorTableModel selectedFactor,int ins){
        try{
            FinalFactors finalFactors= (FinalFactors)activity;
            finalFactors.showDialogCancellationInvoice(status, selectedFactor, ins);
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"showDialogCancellationInvoice");
        }
    }

}
