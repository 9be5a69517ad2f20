/*
 * Shows a list of invoice records (FactorTableModel) in a RecyclerView, with the number, date,
 * buyer name and paid amount on each row. On each bind, the buyer's name is looked up through
 * Customer.getSpecificCustomer, unless the customer id is -1. Tapping a row stores its position as
 * the selected one and rebinds every row so that only that row is marked selected. The position is
 * then passed to the RecyclerViewAdapterInterface callback when one was supplied.
 */
package com.example.chortke.Report;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.FinalFactor.RecyclerViewAdapterInterface;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdapterFilterFactor extends RecyclerView.Adapter<RecyclerViewAdapterFilterFactor.RecyclerViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so changes the
     * caller makes show up after a notify call.
     */
    ArrayList<FactorTableModel> arrayList = new ArrayList<>();
    Context currentContext;
    RecyclerViewHolder recyclerViewHolder;
    private RecyclerViewAdapterInterface recyclerViewAdapterInterface;
    /**
     * -1 means no row is selected, since no adapter position equals -1.
     */
    private int lastClickedPosition = -1;

    public RecyclerViewAdapterFilterFactor(ArrayList<FactorTableModel> objects, Context context, RecyclerViewAdapterInterface rVAdapterInterface) {
        this.arrayList = objects;
        this.currentContext = context;
        this.recyclerViewAdapterInterface = rVAdapterInterface;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("test", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_filter_factor, parent, false);
        // The field keeps only the most recently created holder; the RecyclerView manages the
        // rest.
        recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        Log.d("test", "onBindViewHolder");

        FactorTableModel factorTableModel = arrayList.get(position);

        holder.tvShomareFactor.setText(String.valueOf(factorTableModel.getShomarehFactor()));
        holder.tvDate.setText(factorTableModel.getDateFactor());

        // A customer id of -1 means the invoice has no buyer
        if (factorTableModel.getCustomerId() == -1)

        {
            holder.tvBuyer.setText("");

        } else {
            Customer customer = new Customer();

            // The lookup runs again every time a row with a buyer is bound, including when a
            // recycled row scrolls back into view.
            Customer customerNew = customer.getSpecificCustomer(factorTableModel.getCustomerId());

            // The buyerFinal string resource is formatted with the customer's first name and then
            // the family name.
            String nameBuyer = this.currentContext.getString(R.string.buyerFinal, customerNew.getName(), customerNew.getFamilyName());

            holder.tvBuyer.setText(nameBuyer);
        }
        // "%,d" groups digits with commas under Locale.ENGLISH whatever the device locale, so
        // 1250000 shows as "1,250,000".
        holder.tvMablaghFactor.setText(String.format(Locale.ENGLISH, "%,d", factorTableModel.getMablaghPardakhti()));

        Log.d("test", "lastClickedPosition:" + lastClickedPosition);
        Log.d("test", "position:" + position);

        // Holders are recycled, so the selected state must be set on every bind; otherwise a
        // reused view would keep a previous row's highlight.
        holder.itemView.setSelected(lastClickedPosition == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is stored as the selection.
                lastClickedPosition = position;

                // Rebinding every row clears the highlight on the previously selected row and sets
                // it on this one.
                notifyDataSetChanged();

                if (recyclerViewAdapterInterface != null) {
                    if (position != -1) {
                        recyclerViewAdapterInterface.onItemClick(position);
                    }

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvShomareFactor;
        TextView tvBuyer;
        TextView tvDate;
        TextView tvMablaghFactor;
        LinearLayout itemRecyclerViewFilterFactor;


        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            tvShomareFactor = itemView.findViewById(R.id.tvShomareFactor);
            tvBuyer = itemView.findViewById(R.id.tvBuyer);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvMablaghFactor = itemView.findViewById(R.id.tvMablaghFactor);
            itemRecyclerViewFilterFactor = itemView.findViewById(R.id.itemRecyclerViewFilterFactor);
        }
    }
}
