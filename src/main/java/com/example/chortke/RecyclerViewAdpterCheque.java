/*
 * Shows a list of cheques in a RecyclerView under one header row, and lets the user delete a
 * cheque from the database through a confirmation dialog. Adapter position 0 is the header, and
 * each later position p shows list entry p-1, so the row count is the list size plus one. Tapping
 * a row opens the dialog. Confirming deletes that cheque by id, asks the hosting ProformaInvoice
 * activity to refresh, and reports the outcome in a toast.
 */
package com.example.chortke;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.ChequeTable;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.ProformaInvoices.ProformaInvoice;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdpterCheque extends RecyclerView.Adapter<RecyclerViewAdpterCheque.RecyclerViewHolder> {


    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;

    ArrayList<ChequeModel> arrayList = new ArrayList<>();

    RecyclerViewHolder recyclerViewHolder;
    Activity activity;

    /**
     * The caller's list is kept by reference, so later changes to it show only after this adapter
     * is notified. The activity must be a ProformaInvoice for the refresh step of a delete to
     * work.
     */
    public RecyclerViewAdpterCheque(ArrayList<ChequeModel> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields these two types; any other value returns null.
        if (viewType == TYPE_HEAD) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.header_recyclerview_list_cheques, parent, false);
            recyclerViewHolder = new RecyclerViewHolder(view, viewType);
            return recyclerViewHolder;
        }
        if (viewType == TYPE_LIST) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.item_recycler_view_cheque, parent, false);
            recyclerViewHolder = new RecyclerViewHolder(view, viewType);
            return recyclerViewHolder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        Log.d("test", "onBindViewHolder RecyclerViewAdpterCheque");
        // The header needs no binding; its labels come from the inflated layout.
        if (holder.view_type == TYPE_HEAD) {

        } else if (holder.view_type == TYPE_LIST) {

            // Shift by one to skip the header: with three cheques, positions 1 to 3 read indexes 0
            // to 2.
            final ChequeModel chequeModel = arrayList.get(position - 1);

            // The row number is the adapter position itself, so the first cheque shows 1.
            holder.tvRadif.setText(String.valueOf(position));
            holder.tvDate.setText(chequeModel.getDateCheque());
            // %,d groups digits by the device locale, e.g. 2500000 becomes 2,500,000 in English;
            // getMablagh must return an integral type or String.format throws.
            holder.tvMablagh.setText(String.format(Locale.getDefault(), "%,d", chequeModel.getMablagh()));
            holder.tvAccountOwner.setText(chequeModel.getAccountOwner());

            // The listener is set again on every bind, so a recycled row always targets the cheque
            // it currently shows.
            holder.linearItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogDelete(chequeModel);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header row.
        return (arrayList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEAD;
        else
            return TYPE_LIST;
    }


    /**
     * Builds and shows a yes/no dialog for one cheque; any failure while building it is only
     * logged by the outer catch.
     */
    private void showDialogDelete(final ChequeModel chequeModel) {

        try {
            final Dialog dialogDelete = new Dialog(activity);

            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // requestFeature must run before setContentView, or Android throws.
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialogDelete.setContentView(R.layout.dialog_delete_factor);

            Button btnYesDelete = (Button) dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = (Button) dialogDelete.findViewById(R.id.btnNoDelete);

            dialogDelete.show();

            btnNoDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelete.dismiss();
                }
            });

            // Only a delete that completes without throwing dismisses the dialog; on failure it
            // stays open with an error toast and a logged message.
            btnYesDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The where clause joins the id column constant and this cheque's id; the
                        // refresh runs only after this call returns normally.
                        DbManager.chequeTable.delete(ChequeTable.ID_FILED + "=" + chequeModel.getIdCheque());
                        ((ProformaInvoice) activity).refreshAfterDelete();
                        Toast.makeText(activity, R.string.deleteSuccessfully, Toast.LENGTH_LONG).show();
                        dialogDelete.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.deleteUnsuccessfully, Toast.LENGTH_LONG).show();
                        ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogDelete");

                    }
                }
            });

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "showDialogDelete");
        }
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only the fields of the holder's own view type are looked up; the rest stay null.
         */
        TextView tvRadif, tvDate, tvMablagh, tvAccountOwner,
                tvHeaderRadif, tvHeaderDate,
                tvHeaderMablagh, tvHeaderAccountOwner;

        /**
         * Records which field set was filled, so onBindViewHolder can branch on it.
         */
        int view_type;

        LinearLayout linearItem;


        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_LIST) {

                tvRadif = (TextView) itemView.findViewById(R.id.tvRadif);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                tvMablagh = (TextView) itemView.findViewById(R.id.tvMablagh);
                tvAccountOwner = (TextView) itemView.findViewById(R.id.tvAccountOwner);
                linearItem = (LinearLayout) itemView.findViewById(R.id.linearItem);

                view_type = TYPE_LIST;
            } else if (viewType == TYPE_HEAD) {

                tvHeaderRadif = (TextView) itemView.findViewById(R.id.tvHeaderRadif);
                tvHeaderDate = (TextView) itemView.findViewById(R.id.tvHeaderDate);
                tvHeaderMablagh = (TextView) itemView.findViewById(R.id.tvHeaderMablagh);
                tvHeaderAccountOwner = (TextView) itemView.findViewById(R.id.tvHeaderAccountOwner);

                view_type = TYPE_HEAD;
            }

        }
    }
}
