package com.example.chortke.FinalFactor;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.R;
import com.example.chortke.Taxpayer.TaxpayerSystemSocket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen listing final invoices and driving their sending, status queries and cancellation against
 * the taxpayer system. Status fields below are compared by value, so each must hold the exact text
 * stored in the factor table's status column.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface{

    ArrayAdapterFinalFactor arrayAdapterFinalFactor;
    ArrayList<FactorTableModel> arrayList;
    FactorTableModel factorTableModel;
    GridView gridViewFactors;

    RecyclerViewAdapterFinalFactor recyclerViewAdapterFinalFactor;
    RecyclerView recyclerViewFactors;

    Dialog dialogQuestion;
    Dialog dialogQuestionCancell;
    TextView tvQuestion;
    TextView tvQuestionCancell;
    TextView tvResult;
    TextView tvResultCancell;

    String statusCanNot;
    String statusFailed;
    String statusNotFound;
    String statusNotSend;
    String statusPending;
    String statusSuccessful;
    String canceledBefore;
    String notCancelBefore;

    boolean isReciveResponse = false;
    public TaxpayerSystemSocket socketTaxpayer;

    public Handler updateGuiHandler;




    //refresh listview
    public void refreshList(){
        try {
            // Wrapped in runOnUiThread because this is also called from timer threads, and
            // adapters may only be swapped on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    factorTableModel=new FactorTableModel();
                    // The old list and old adapter are emptied first, then a new adapter over
                    // freshly loaded rows replaces them. Nothing mutates a list the grid is still
                    // drawing from.
                    arrayList.clear();
                    arrayList = factorTableModel.getListFactors();
                    arrayAdapterFinalFactor.clear();
                    arrayAdapterFinalFactor=new ArrayAdapterFinalFactor(FinalFactors.this, R.layout.gridview_list_factor,arrayList,FinalFactors.this);
                    gridViewFactors.setAdapter(arrayAdapterFinalFactor);
                    }
            });

        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),FinalFactors.class.getSimpleName(),"refreshList");
        }
    }

    /**
     * Uses the factorTableModel field, which must already be set; otherwise the exception is
     * caught and only logged.
     */
    public void refreshRecyclerView(){
        try {


            // The adapter is detached first. If loading fails afterwards, for example get(0) on an
            // empty list, the catch leaves the list with no adapter at all.
            recyclerViewFactors.setAdapter(null);
            Log.d("test","refreshRecyclerView");

            arrayList = new ArrayList<>();
            arrayList = factorTableModel.getListFactors();
            Log.d("test","refreshRecyclerView:" + arrayList.get(0).getStatusTaxpayer());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerViewFactors.setLayoutManager(mLayoutManager);

            recyclerViewAdapterFinalFactor = new RecyclerViewAdapterFinalFactor(arrayList, this, this,this);
            recyclerViewFactors.setAdapter(recyclerViewAdapterFinalFactor);



        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),FinalFactors.class.getSimpleName(),"refreshRecyclerView");
        }
    }



    //this dialog use for send or retry send factor to server
    public void showDialogSendInvoiceToTaxpayer(String status, final FactorTableModel selectedFactor, int ins) {
        try {
            // Only one send dialog exists at a time. Any earlier one is dismissed before its
            // reference is replaced.
            if (dialogQuestion != null) dialogQuestion.dismiss();
            dialogQuestion = new Dialog(FinalFactors.this);
            dialogQuestion.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // requestFeature must come before setContentView, or the window throws.
            dialogQuestion.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogQuestion.setContentView(R.layout.dialog_question_send_to_taxpayer);
            dialogQuestion.show();


            tvQuestion = dialogQuestion.findViewById(R.id.tvQuestion);
            tvResult = dialogQuestion.findViewById(R.id.tvResult);
            Button btnYes = dialogQuestion.findViewById(R.id.btnYes);
            Button btnNo = dialogQuestion.findViewById(R.id.btnNo);
            LinearLayout linearButtons = dialogQuestion.findViewById(R.id.linearButtons);
            ImageButton imgCloseDialog = dialogQuestion.findViewById(R.id.imgCloseDialog);
            dialogQuestion.setCanceledOnTouchOutside(false);


            // The first matching status wins. An unknown status shows the layout's default text,
            // and only the close button works. A null status throws, and the error is only logged
            // after the dialog is already shown.
            if (status.equals(statusSuccessful)) {
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.invoiceSentBefore);
                tvQuestion.setText(textDialog);
            }else

            if (status.equals(statusNotSend)) {
                final String textDialog = getResources().getString(R.string.shouldInvoiceSend);
                linearButtons.setVisibility(View.VISIBLE);//button yes,no
                tvQuestion.setText(textDialog);


                // Listeners are attached only in the branches that show the buttons. Elsewhere the
                // hidden buttons keep the layout's behaviour.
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
                // A pending invoice with no uId cannot be queried. The buttons are hidden and only
                // an informational text is shown.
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
                            // The send time is stamped only when it is null or empty, so repeated
                            // status queries keep the first recorded time. Locale.ENGLISH keeps
                            // the digits Latin whatever the device locale. The format is
                            // zero-padded, with a 24-hour clock.
                            if (selectedFactor.getDateSend() == null) {
                                Date date = new Date();
                                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                                String formattedDate = dateFormat.format(date);

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(FactorTable.DATE_TIME_SEND, formattedDate);
                                // Matched on ID_Main_FILED, not ID_FILED as in sendInvoicePacket,
                                // so every row sharing this main id is stamped.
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
                            // The second argument is passed through unchanged. The cancellation
                            // queries pass 3.
                            sendStatusRequestToServer(selectedFactor, 1);
                        }
                    });
                }

            }else
            if (status.equals(statusFailed)) {//failed dialog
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
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.canNotSendFactor);
                tvQuestion.setText(textDialog);
            }else

            if (status.equals("clicked")) {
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
                        sendStatusByIdToServer(selectedFactor);
                    }
                });
            }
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

    public void showDialogCancellationInvoice(String status, final FactorTableModel selectedFactor, int ins) {
        try {
            // Only one cancellation dialog exists at a time. Any earlier one is dismissed before
            // its reference is replaced.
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

            // These checks are separate ifs, not an else-if chain. If two status fields held the
            // same text, several branches would run, and the last one's text and listeners would
            // win.
            if (status.equals(notCancelBefore)) {
                final String textDialog = getResources().getString(R.string.shouldCancellInvoice);
                // Button visibility is not set here, so it depends on the layout default.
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

            if (status.equals(canceledBefore)) {
                linearButtons.setVisibility(View.INVISIBLE);
                final String textDialog = getResources().getString(R.string.invoiceCanceledBefore);
                tvQuestionCancell.setText(textDialog);
            }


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
                        // The cancellation time is stamped only when it is null or empty, keeping
                        // the first query time. Rows are matched on ID_CANCELLATION_FILED.
                        if (selectedFactor.getDateCancellation() == null) {
                            Date date = new Date();
                            String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                            DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                            String formattedDate = dateFormat.format(date);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FactorTable.DATE_TIME_CANCELLAION, formattedDate);
                            // Matched on ID_CANCELLATION_FILED with the cancellation id, not the
                            // main id used for send-time stamps.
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
                        sendStatusRequestCancellationToServer(selectedFactor, 3);
                    }
                });
            } else
            if (status.equals(statusNotFound)) {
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


    private void createSocketSamene(){
        try {
            // A new socket is built only when there is none or the current one is unusable. An
            // open, connected socket is reused as it is.
            if (socketTaxpayer == null|| socketTaxpayer.isNull() ||socketTaxpayer.isClose()) {
                Log.d("test","socket taxpayer is null or close,want to create another one");
                socketTaxpayer = new TaxpayerSystemSocket();
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, normally the UI thread.
                updateGuiHandler=new Handler();
                DeviceInfo device=new DeviceInfo();
                String ip="",port="1028",hostdns="http://gateway.example";
                String imeiDevice=device.getImie();

                // With no device id, nothing is configured or connected. socketTaxpayer still
                // points at the new, unconfigured instance created above.
                if (imeiDevice==null){}
                else {
                    socketTaxpayer.setServerIpPort(ip, port, imeiDevice, hostdns);
                    socketTaxpayer.setActivity(FinalFactors.this);
                    socketTaxpayer.setHandler(updateGuiHandler);
                    if (socketTaxpayer != null) {
                        // Connecting is delayed by 1000 ms and runs on the timer thread.
                        // sendInvoicePacket waits 5000 ms, which leaves about 4 seconds for this
                        // connect to finish before the send checks isConnected.
                        Timer timerConnect = new Timer();
                        timerConnect.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cleared just before connecting, so a response flag left over
                                // from an earlier socket cannot be read as belonging to this one.
                                isReciveResponse = false;
                                // One-shot timer: cancelling inside the task ends the timer thread
                                // once this run finishes, so no thread is left idle.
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

    private void sendInvoicePacket(final FactorTableModel selectedFactor,final TextView tv){
        try {
            final Timer timerSend = new Timer();
            // Runs once, 5000 ms later, on the timer thread. If the socket is not connected by
            // then, nothing happens: no text, no database change, and the socket reference is
            // kept.
            timerSend.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerSend.cancel();
                    if (socketTaxpayer != null && !socketTaxpayer.isNull() && socketTaxpayer.isConnected()) {
                        // On success the row is marked sent and pending, matched by ID_FILED. The
                        // reference is then dropped so the next send goes through
                        // createSocketSamene and opens a fresh socket.
                        if (socketTaxpayer.sendDataToServer(getPacket(selectedFactor),true)) {
                            tv.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646...");
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                            contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                            DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + selectedFactor.getId());

                            // Called from the timer thread. refreshList hops to the UI thread
                            // itself.
                            refreshList();
                            socketTaxpayer = null;

                        } else {
                            tv.setText("\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0648\u062f\u06cc\u0627\u0646 \u062e\u0637\u0627 \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a");
                            // On a failed send the socket is closed before its reference is
                            // dropped, so the connection does not linger.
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

}
