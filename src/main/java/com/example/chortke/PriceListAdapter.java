/*
 * RecyclerView adapter that shows one row per ThreePrice: its name, its price formatted in
 * three-digit groups, and an arrow comparing it with the previous price list. The two lists are
 * matched only by position, so arrayListPre[i] must describe the same item as arrayList[i]. The
 * row count comes from the current list alone.
 */
package com.example.chortke;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class PriceListAdapter extends RecyclerView.Adapter<PriceListAdapter.PriceViewHolder> {
    Context context;
    ArrayList<ThreePrice> arrayList;
    ArrayList<ThreePrice> arrayListPre;
    /**
     * Holds the most recently created holder; binding always uses the holder RecyclerView passes
     * in.
     */
    PriceViewHolder priceViewHolder;
    public PriceListAdapter(Context c,ArrayList<ThreePrice> list,ArrayList<ThreePrice> listPre){
    this.context = c;
    this.arrayList = list;
    this.arrayListPre = listPre;
    }

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_price, parent, false);
        priceViewHolder = new PriceViewHolder(v);


        return priceViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {
        try {
            holder.itemView.setTag(arrayList.get(position));

            holder.tvRowContent.setText(arrayList.get(position).getNamePre());
            String p = arrayList.get(position).getPrice();
            FormatNumberClass number_obj = new FormatNumberClass();
            // Prices are stored as strings and parsed here. A non-numeric price throws, and the
            // catch below leaves that row partly bound.
            String result = number_obj.applyFormatThreeDigit(Double.parseDouble(p));
            holder.tvRowvalue.setText(result);
            // An empty previous list means there is nothing to compare, so every row shows the
            // equal icon.
            if (arrayListPre.size() == 0) {
                Log.d("test", "array list size is 0");
                holder.imgComapre.setImageResource(R.drawable.equal);
            } else {
                Log.d("test", "array list size is not 0");
                // If the previous list is shorter than the current one, this get throws for the
                // extra rows; the exception is logged and those rows keep whatever icon the
                // recycled view had.
                double pricePre = Double.parseDouble(arrayListPre.get(position).getPrice());
                double priceNew = Double.parseDouble(arrayList.get(position).getPrice());

                Log.d("test", "price pre : " + pricePre + " " + "price new :" + priceNew);
                // Example: previous "1000" and new "1200" give an up arrow, "800" gives a down
                // arrow, and "1000" gives the equal icon.
                if (priceNew > pricePre) {
                    holder.imgComapre.setImageResource(R.drawable.uparrow2);
                } else if (priceNew < pricePre) {
                    holder.imgComapre.setImageResource(R.drawable.downarrow1);
                } else {
                    holder.imgComapre.setImageResource(R.drawable.equal);
                }
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"onBindViewHolder");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView tvRowvalue, tvRowContent;
        ImageView imgComapre;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRowvalue = itemView.findViewById(R.id.tvRowvalue);
            tvRowContent = itemView.findViewById(R.id.tvRowContent);
            imgComapre = itemView.findViewById(R.id.imgCompare);
        }
    }
}
