/*
 * RecyclerView adapter that shows one row per ChequeModel, with bank, date, serial, amount and
 * account owner. The constructor's list replaces the empty initial one, and the same list backs
 * both binding and the item count.
 */
package com.example.chortke;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Model.ChequeModel;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdapterInfoCheque extends RecyclerView.Adapter<RecyclerViewAdapterInfoCheque.RecyclerViewHolder> {
    ArrayList<ChequeModel> arrayList = new ArrayList<>();
    RecyclerViewHolder recyclerViewHolder;
    public RecyclerViewAdapterInfoCheque(ArrayList<ChequeModel> arrayList){
        this.arrayList = arrayList;
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_info_cheque, parent, false);
        recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

        ChequeModel chequeModel = arrayList.get(position);
        holder.tvNameBank.setText(chequeModel.getBank());
        holder.tvDate.setText(chequeModel.getDateCheque());
        holder.tvSerial.setText(chequeModel.getSerial());
        // The %,d format needs an integer value and groups digits for the default locale. For
        // example, 1500000 becomes "1,500,000" under an English locale, followed by the toman
        // suffix.
        holder.tvMablagh.setText(String.format(Locale.getDefault(),"%,d",chequeModel.getMablagh()) + " تومان");
        holder.tvAccountOwner.setText(chequeModel.getAccountOwner());



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }





    /**
     * Looks up the five text views once per row view, so binding does not repeat findViewById.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvNameBank,tvSerial,tvDate,tvMablagh,tvAccountOwner;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameBank = itemView.findViewById(R.id.tvNameBank);
            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvMablagh = itemView.findViewById(R.id.tvMablagh);
            tvAccountOwner = itemView.findViewById(R.id.tvAccountOwner);
        }
    }
}
