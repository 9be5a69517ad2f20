/*
 * Shows a list of invoice records as rows with the invoice number, date and buyer, plus two icons
 * for tax-submission state and cancellation state. onBindViewHolder reloads the localized status
 * texts and compares each record's stored status text with them to pick the icons. The click
 * handlers for the status and description icons read the invoice row again through
 * DbManager.factorTable, decide which case applies, and either pass the invoice to the hosting
 * FinalFactors activity's dialogs or show a local description dialog. A row click records the
 * highlighted position, redraws every row and passes the position to the callback interface. The
 * status text fields stay null until the first bind, so the click handlers depend on a bind having
 * run first, which any visible row guarantees.
 */
package com.example.chortke.FinalFactor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.Options;
import com.example.chortke.R;
import com.example.chortke.Taxpayer.TaxpayerInvoice;

import java.util.ArrayList;

public class RecyclerViewAdapterFinalFactor extends RecyclerView.Adapter<RecyclerViewAdapterFinalFactor.RecyclerViewHolder> {

    /**
     * Holds the rows to display, by index. The constructor replaces this list with the caller's
     * own list reference, so the caller's later changes show after a notify call.
     */
    ArrayList<FactorTableModel> arrayList = new ArrayList<>();

    /**
     * Adapter position of the highlighted row; -1 matches no position, so no row starts
     * highlighted.
     */
    private int lastClickedPosition = -1;
    Context currentContext;
    Activity currentActivity;
    /**
     * Overwritten with each newly created holder, so it refers only to the most recently inflated
     * row.
     */
    RecyclerViewAdapterFinalFactor.RecyclerViewHolder recyclerViewHolder;
    /**
     * These texts are loaded from string resources on every bind. Stored status columns are
     * compared against them with equals, so the values saved in the database must be exactly these
     * resource texts.
     */
    String statusSuccessful;
    String statusFailed;
    String statusPending;
    String statusConnectionError;
    String statusOtherError;
    String statusCanNot;
    String statusNotSend;
    String statusNotFound;
    String notCancelBefore;
    String canceledBefore;
    private RecyclerViewAdapterInterface recyclerViewAdapterInterface;


    /**
     * Keeps both a Context, used for toasts, dialogs and formatting, and an Activity, used for
     * resources and cast to FinalFactors when a dialog is handed off.
     */
    public RecyclerViewAdapterFinalFactor(ArrayList<FactorTableModel> objects, Context context, Activity activity, RecyclerViewAdapterInterface rVAdapterInterface) {
        Log.d("test", "RecyclerViewAdapterFinalFactor");
        arrayList = objects;
        currentContext = context;
        currentActivity = activity;
        recyclerViewAdapterInterface = rVAdapterInterface;
        Log.d("test", "002121");
    }

    @Override
    public RecyclerViewAdapterFinalFactor.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("test", "onCreateViewHolder");
        // Inflates with the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_list_factor, parent, false);
        recyclerViewHolder = new RecyclerViewAdapterFinalFactor.RecyclerViewHolder(view);
        return recyclerViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerViewAdapterFinalFactor.RecyclerViewHolder holder, final int position) {
        Log.d("test", "onBindViewHolder");
        // This record is captured by the click listeners below, so they act on the record bound at
        // this moment.
        FactorTableModel factorTableModel = arrayList.get(position);

        // Reloaded on every bind so the comparisons below and in the click handlers use the
        // current resource texts.
        statusFailed = currentActivity.getResources().getString(R.string.failed);
        statusPending = currentActivity.getResources().getString(R.string.pending);
        statusSuccessful = currentActivity.getResources().getString(R.string.successful);
        statusConnectionError = currentActivity.getResources().getString(R.string.connectionError);
        statusCanNot = currentActivity.getResources().getString(R.string.canNot);
        statusOtherError = currentActivity.getResources().getString(R.string.otherError);
        statusNotSend = currentActivity.getResources().getString(R.string.notSendBefore);
        notCancelBefore = currentActivity.getResources().getString(R.string.notCancelBefore);
        statusNotFound = currentActivity.getResources().getString(R.string.notFound);
        canceledBefore = currentActivity.getResources().getString(R.string.canceledBefore);

        holder.tvShomareFactor.setText(String.valueOf(factorTableModel.getShomarehFactor()));
        holder.tvDate.setText(factorTableModel.getDateFactor());
        // A customer id of -1 means the invoice has no buyer, so the buyer text is cleared rather
        // than left over from a recycled row.
        if (factorTableModel.getCustomerId() == -1)
            holder.tvBuyer.setText("");
        else {
            // The first Customer exists only to call getSpecificCustomer; the returned customer's
            // name and family name fill the buyerFinal format string.
            Customer customer = new Customer();
            Customer customerNew = new Customer();
            customerNew = customer.getSpecificCustomer(factorTableModel.getCustomerId());
            String nameBuyer = currentContext.getString(R.string.buyerFinal, customerNew.getName(), customerNew.getFamilyName());
            holder.tvBuyer.setText(nameBuyer);
        }

        // Picks the status icon. The marker text "clicked" comes first and shows the waiting icon.
        // Otherwise the send flag decides: 0 means not sent (upload icon), -1 means it cannot be
        // sent (grey icon), 1 means sent, and then the stored status text picks the icon. For
        // example, flag 1 with the successful text shows the green check, and the cancellation
        // status then picks the second icon.
        if (arrayList.get(holder.getBindingAdapterPosition()).getStatusTaxpayer() != null) {
            if (arrayList.get(holder.getBindingAdapterPosition()).getStatusTaxpayer().equals("clicked")) {
                holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_waiting);
                // Resource id 0 clears the cancellation icon. Holders are recycled, so without
                // this a row could keep another invoice's cancellation icon.
                holder.btnCancellation.setImageResource(0);
            } else {
                if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == 0) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_upload_blue);
                    holder.btnCancellation.setImageResource(0);
                } else if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == -1) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_can_not_upload_grey);
                    holder.btnCancellation.setImageResource(0);
                } else if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == 1) {
                    String status = arrayList.get(holder.getBindingAdapterPosition()).getStatusTaxpayer();
                    if (status.equals(statusFailed)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                        holder.btnCancellation.setImageResource(0);
                    } else if (status.equals(statusPending)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_pending_black);
                        holder.btnCancellation.setImageResource(0);
                    } else if (status.equals(statusSuccessful)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_check_green);

                        // Only a successfully sent invoice gets a cancellation icon. A null
                        // cancellation status means no cancellation was attempted, so the plain
                        // cancellation icon is offered.
                        if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation() == null) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_cancellation);
                        } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusSuccessful)) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_success);
                        } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusFailed)) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                        } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusPending)) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_pending_black);
                        } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusOtherError)) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                        } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusNotFound)) {
                            holder.btnCancellation.setImageResource(R.drawable.ic_not_found);
                        }
                    } else if (status.equals(statusConnectionError)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_connection_error_red);
                        holder.btnCancellation.setImageResource(0);
                    } else if (status.equals(statusOtherError)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                        holder.btnCancellation.setImageResource(0);
                    }
                    // This is a separate if rather than part of the chain above. A not-found
                    // status shows its own icon and clears the cancellation icon.
                    if (status.equals(statusNotFound)) {
                        holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_not_found);
                        holder.btnCancellation.setImageResource(0);
                    }

                }
            }
        } else {
            // No stored status text: flags 0 and -1 pick the same icons as in the branch above.
            if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == 0) {
                holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_upload_blue);
                holder.btnCancellation.setImageResource(0);
            } else if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == -1) {
                holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_can_not_upload_grey);
                holder.btnCancellation.setImageResource(0);
            } else if (arrayList.get(holder.getBindingAdapterPosition()).getIsSendToTaxpayer() == 1) {
                String status = "";
                if (status.equals(statusFailed)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                    holder.btnCancellation.setImageResource(0);
                } else if (status.equals(statusPending)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_pending_black);
                    holder.btnCancellation.setImageResource(0);
                } else if (status.equals(statusSuccessful)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_check_green);

                    if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation() == null) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_cancellation);
                    } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusSuccessful)) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_success);
                    } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusFailed)) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                    } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusPending)) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_pending_black);
                    } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusOtherError)) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_cancellation_failed);
                    } else if (arrayList.get(holder.getBindingAdapterPosition()).getStatusCancellation().equals(statusNotFound)) {
                        holder.btnCancellation.setImageResource(R.drawable.ic_not_found);
                    }
                } else if (status.equals(statusConnectionError)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_connection_error_red);
                    holder.btnCancellation.setImageResource(0);
                } else if (status.equals(statusOtherError)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_error_red);
                    holder.btnCancellation.setImageResource(0);
                }
                if (status.equals(statusNotFound)) {
                    holder.btnStatusTaxpayer.setImageResource(R.drawable.ic_not_found);
                    holder.btnCancellation.setImageResource(0);
                }
            }
        }

        // The status icon starts sending, resending or checking the invoice, depending on what the
        // database holds for it now rather than on the bound model.
        holder.btnStatusTaxpayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("test", "clicked");
                Options options = new Options();
                // When the taxpayer feature is off in Options, nothing is sent and a long toast
                // shows the callCompany text instead.
                if (options.isTaxpayersEnable()) {
                    long idFactor = factorTableModel.getId();
                    Log.d("test", "id:" + idFactor);
                    boolean isSendTaxpayer = false;
                    String status = "";
                    // The where clause is built by concatenating the numeric id. The loop below
                    // runs only when exactly one row matches.
                    Cursor cursorIsSend = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + idFactor, null);
                    if (cursorIsSend != null && cursorIsSend.getCount() == 1) {
                        if (cursorIsSend.moveToFirst()) {
                            do {
                                // Maps the send flag. 0 means not sent, and the stored status is
                                // kept, possibly null. 1 means sent, and a null status becomes an
                                // empty string. -1 is treated as sent with the canNot text, so it
                                // is routed to the canNot dialog below.
                                long sended = cursorIsSend.getInt(cursorIsSend.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                                if (sended == 0) {
                                    isSendTaxpayer = false;
                                    status = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                } else if (sended == 1) {
                                    isSendTaxpayer = true;
                                    status = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                    if (status == null)
                                        status = "";
                                } else if (sended == -1) {
                                    isSendTaxpayer = true;
                                    status = statusCanNot;
                                }

                            } while (cursorIsSend.moveToNext());
                        }
                    }
                    // The cursor is closed before any dialog opens, whether or not a row was read.
                    if (cursorIsSend != null)
                        cursorIsSend.close();
                    // Not sent and not marked "clicked" means the send dialog opens in mode 0. It
                    // opens only if a private key is stored; otherwise a toast asks the user to
                    // define the key in the taxpayer settings.
                    if (!isSendTaxpayer && !"clicked".equals(status)) {
                        TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                        if (taxpayerInvoice.hasPrivateKey()) {
                            showDialogSendInvoiceToTaxpayer(statusNotSend, factorTableModel, 0);
                        } else {
                            Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // Status is never null in this branch: a sent row had null replaced by an
                        // empty string, -1 set the canNot text, and the other way here requires
                        // "clicked". Pending opens mode 1, failed, connection error and other
                        // error all reopen the send dialog with the failed text in mode 0, and
                        // canNot and not-found open without the private-key check.
                        if (status.equals(statusPending)) {
                            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                            if (taxpayerInvoice.hasPrivateKey()) {
                                showDialogSendInvoiceToTaxpayer(statusPending, factorTableModel, 1);
                            } else {
                                Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equals(statusFailed) || status.equals(statusConnectionError) || status.equals(statusOtherError)) {
                            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                            if (taxpayerInvoice.hasPrivateKey()) {
                                showDialogSendInvoiceToTaxpayer(statusFailed, factorTableModel, 0);
                            } else {
                                Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equals(statusCanNot)) {
                            showDialogSendInvoiceToTaxpayer(statusCanNot, factorTableModel, 0);
                        } else if (status.equals(statusNotFound)) {
                            showDialogSendInvoiceToTaxpayer(statusNotFound, factorTableModel, 1);
                        }
                    }
                    // A second read handles the "clicked" marker. Example: flag 0 with status
                    // "clicked" skips the send branch and matches none of the status cases above,
                    // so only this block opens the dialog, with "clicked" in mode 1.
                    Cursor cursorStatusTaxpayer = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + idFactor, null);
                    if (cursorStatusTaxpayer != null && cursorStatusTaxpayer.getCount() == 1) {
                        if (cursorStatusTaxpayer.moveToFirst()) {
                            do {
                                String statuss = cursorStatusTaxpayer.getString(cursorStatusTaxpayer.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                if (statuss != null) {
                                    if (statuss.equals("clicked")) {
                                        TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                        if (taxpayerInvoice.hasPrivateKey()) {
                                            showDialogSendInvoiceToTaxpayer("clicked", factorTableModel, 1);
                                        } else {
                                            Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            } while (cursorStatusTaxpayer.moveToNext());
                        }
                    }
                    if (cursorStatusTaxpayer != null)
                        cursorStatusTaxpayer.close();
                }
                else
                    Toast.makeText(currentContext, R.string.callCompany,Toast.LENGTH_LONG).show();
            }
        });
        // The description icon shows the stored send and cancellation descriptions in a local
        // dialog, again gated by the taxpayer option.
        holder.btnDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Options options = new Options();
                if (options.isTaxpayersEnable()) {
                    long idFactor = factorTableModel.getId();
                    boolean isSend = false;
                    String status = "";
                    String desc = "";
                    String descCancell = "";
                    Cursor cursorIsSend = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + idFactor, null);
                    if (cursorIsSend != null && cursorIsSend.getCount() == 1) {
                        if (cursorIsSend.moveToFirst()) {
                            do {
                                // Flag 1 reads the status and both descriptions. Flag 0 leaves
                                // every text empty. Flag -1 shows the canNot text and the
                                // canNotSendFactor description, and isSend stays false.
                                int send = cursorIsSend.getInt(cursorIsSend.getColumnIndex(FactorTable.IS_SEND_TAXPAYER_FILED));
                                if (send == 1) {
                                    isSend = true;
                                    status = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.STATUS_TAXPAYER_FILED));
                                    if (status == null)
                                        status = "";
                                    desc = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.DESCRIPTION_TAXPAYER_FILED));
                                    descCancell = cursorIsSend.getString(cursorIsSend.getColumnIndex(FactorTable.DESCRIPTION_CANCELLATION_FILED));
                                } else if (send == 0) {
                                    isSend = false;
                                } else if (send == -1) {
                                    isSend = false;
                                    status = currentActivity.getResources().getString(R.string.canNot);
                                    desc = currentActivity.getResources().getString(R.string.canNotSendFactor);
                                }
                            } while (cursorIsSend.moveToNext());
                        }
                    }
                    if (cursorIsSend != null)
                        cursorIsSend.close();
                    // The second dialog text explains cancellation. For a successful send it shows
                    // the stored cancellation description or, if none exists, a message that
                    // cancellation can now be done. In every other case it says cancellation is
                    // allowed only after a successful send.
                    if (isSend) {
                        if (status.equals(statusSuccessful)) {
                            if (descCancell == null) {
                                showDialogError(desc, "اکنون میتوانید ابطال انجام دهید");
                            } else
                                showDialogError(desc, descCancell);
                        } else
                            showDialogError(desc, "تنها زمانی که وضعیت ارسال موفق باشد می توانید ابطال انجام دهید.");
                    } else {
                        showDialogError(desc, "تنها زمانی که وضعیت ارسال موفق باشد می توانید ابطال انجام دهید.");
                    }
                }
                else
                    Toast.makeText(currentContext, R.string.callCompany,Toast.LENGTH_LONG).show();
            }
        });
        // Unlike the status icon, this handler reads the bound model's fields rather than the
        // database, so it reflects the values at bind time. Every case opens the cancellation
        // dialog in mode 3.
        holder.btnCancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Options options = new Options();
                if (options.isTaxpayersEnable()) {
                    if (factorTableModel.getIsSendToTaxpayer() == 1)//انسجام فاکتور ارسالی برای مالیات
                    {
                        // Calling equals on the resource text tolerates a null model status. A
                        // cancellation status that matches none of the cases below, such as
                        // successful, opens nothing.
                        if (statusSuccessful.equals(factorTableModel.getStatusTaxpayer())) {
                            if (factorTableModel.getStatusCancellation() == null) {
                                TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                if (taxpayerInvoice.hasPrivateKey()) {
                                    showDialogCancellationInvoice(notCancelBefore, factorTableModel, 3);
                                } else {
                                    Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                                }
                            } else if (factorTableModel.getStatusCancellation().equals(statusFailed) || factorTableModel.getStatusCancellation().equals(statusOtherError)) {
                                TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                if (taxpayerInvoice.hasPrivateKey()) {
                                    showDialogCancellationInvoice(statusFailed, factorTableModel, 3);
                                } else {
                                    Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                                }
                            } else if (factorTableModel.getStatusCancellation().equals(statusPending)) {
                                TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                if (taxpayerInvoice.hasPrivateKey()) {
                                    showDialogCancellationInvoice(statusPending, factorTableModel, 3);
                                } else {
                                    Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                                }
                            } else if (factorTableModel.getStatusCancellation().equals(statusNotFound)) {
                                TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
                                if (taxpayerInvoice.hasPrivateKey()) {
                                    showDialogCancellationInvoice(statusNotFound, factorTableModel, 3);
                                } else {
                                    Toast.makeText(currentContext, "لطفا به قسمت اطلاعات مودیان در تنظیمات بروید و کلید خصوصی را تعریف نمایید", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                else
                    Toast.makeText(currentContext, R.string.callCompany,Toast.LENGTH_LONG).show();
            }
        });

        // A row click stores this bind-time position and redraws every row, so the previous
        // highlight is cleared and the new one is painted.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastClickedPosition = position;
                notifyDataSetChanged();
                if (recyclerViewAdapterInterface != null) {
                    int pos = position;
                    Log.d("test", "pooos:" + pos);
                    // Checks the position against RecyclerView's no-position marker before calling
                    // back to the listener.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.d("test", "11111");
                        recyclerViewAdapterInterface.onItemClick(pos);
                        Log.d("test", "22222");
                    }
                }

            }

        });
        // Every bind sets one of the two colors, so a recycled row never keeps a stale highlight.
        if (lastClickedPosition == position) {
            holder.linearRowFinalFactor.setBackgroundColor(currentActivity.getResources().getColor(R.color.green));
        } else {
            holder.linearRowFinalFactor.setBackgroundColor(currentActivity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {

        // Row count is the current size of the shared list. The list must not be null.
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not call findViewById
     * again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvShomareFactor, tvBuyer, tvDate;
        ImageView btnStatusTaxpayer, btnCancellation, btnDesc;
        LinearLayout linearRowFinalFactor;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            tvShomareFactor = itemView.findViewById(R.id.tvShomareFactor);
            tvBuyer = itemView.findViewById(R.id.tvBuyer);
            tvDate = itemView.findViewById(R.id.tvDate);
            btnStatusTaxpayer = itemView.findViewById(R.id.btnStatusTaxpayer);
            btnCancellation = itemView.findViewById(R.id.btnCancellation);
            btnDesc = itemView.findViewById(R.id.btnDesc);
            linearRowFinalFactor = itemView.findViewById(R.id.linearRowFinalFactor);
        }
    }

    /**
     * Hands the dialog to the hosting activity, which must be a FinalFactors. Any exception,
     * including a failed cast, is written through ErrorHandeling with this class and method name
     * instead of propagating. This adapter passes mode 0 or 1.
     */
    private void showDialogSendInvoiceToTaxpayer(String status, FactorTableModel selectedFactor,
                                                 int ins) {
        try {

            ((FinalFactors) currentActivity).showDialogSendInvoiceToTaxpayer(status, selectedFactor,
                    ins);


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogSendInvoiceToTaxpayer");
        }
    }


    /**
     * Builds the description dialog from dialog_error. requestFeature must come before
     * setContentView, because Android rejects window features once content has been added.
     */
    private void showDialogError(String descSend, String descCancell) {
        try {
            final Dialog dialogError;
            dialogError = new Dialog(currentContext);
            // The window from getWindow is used directly to set the dialog's enter and exit
            // animation style.
            dialogError.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogError.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogError.setContentView(R.layout.dialog_error);
            final TextView tvSendingDescription = dialogError.findViewById(R.id.tvSendingDescription);
            final TextView tvCancellationDescription = dialogError.findViewById(R.id.tvCancellationDescription);

            dialogError.show();
            // A scrolling movement method lets long descriptions scroll inside their TextViews.
            // The texts are set after show, which still updates the visible dialog.
            tvSendingDescription.setMovementMethod(new ScrollingMovementMethod());
            tvCancellationDescription.setMovementMethod(new ScrollingMovementMethod());
            tvSendingDescription.setText(descSend);
            tvCancellationDescription.setText(descCancell);


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogError");
        }
    }

    /**
     * Passes cancellation to the FinalFactors activity, which this adapter always calls with mode
     * 3. Exceptions, including a failed cast, are logged the same way as for the send dialog.
     */
    private void showDialogCancellationInvoice(String status, FactorTableModel selectedFactor,
                                               int ins) {
        try {
            ((FinalFactors) currentActivity).showDialogCancellationInvoice(status, selectedFactor, ins);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogCancellationInvoice");
        }
    }

}
