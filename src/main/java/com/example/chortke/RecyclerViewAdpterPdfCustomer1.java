/*
 * Shows a list of invoice items as a table, with one header row at position 0 followed by one row
 * per item. getItemCount adds one slot for the header, getItemViewType sends position 0 to the
 * header layout, and onBindViewHolder reads item position-1 for every later row. Each bind reads
 * the locale and the currency unit again, so the header labels and the money columns follow the
 * current setting. The shown amount adds the item's rebate and profit rebate back onto its stored
 * amount.
 */
package com.example.chortke;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.LanguageNumbers;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each holder records its own view type at creation, and binding branches on that stored value
 * rather than on the position.
 */
public class RecyclerViewAdpterPdfCustomer1 extends RecyclerView.Adapter<RecyclerViewAdpterPdfCustomer1.RecyclerViewHolder>  {

    /**
     * Row kinds returned by getItemViewType: the header is only ever at position 0, and every
     * other position is an item row.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;
    TextView tvHeaderMablagh;
    RecyclerViewHolder recyclerViewHolder;
    /**
     * Replaced by the constructor's list, which is held by reference rather than copied, so
     * changes to that list show up on the next bind.
     */
    ArrayList<FactorItemModel> arrayListFactorItemModel=new ArrayList<>();

    /**
     * A null list would make getItemCount throw, because it calls size() on the field.
     */
    public RecyclerViewAdpterPdfCustomer1(ArrayList<FactorItemModel> arrayList) {
        arrayListFactorItemModel = arrayList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so position 0 inflates the header layout and
        // every other position inflates the item layout.
        if (viewType == TYPE_HEAD) {
            View view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_recyclerview_pdf_customer1,parent,false);
            recyclerViewHolder=new RecyclerViewHolder(view,viewType);
            return recyclerViewHolder;
        }
        else  if (viewType == TYPE_LIST) {
            View view=LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_view_item_factor_customer1,parent,false);
                    recyclerViewHolder=new RecyclerViewHolder(view,viewType);
            return recyclerViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Log.d("test","onBindViewHolder");
        // The locale and the currency unit are fetched on every bind; any unit other than "rial"
        // is treated as toman.
        FactorItemModel factorItemModel = new FactorItemModel();
        LanguageNumbers languageNumbers = new LanguageNumbers();
        Locale locale =languageNumbers.getLocale();
        CurrencyUnits currencyUnits = new CurrencyUnits();
        String CurrencyUnit = currencyUnits.getCurrencyUnitFactor();
        if (holder.view_type == TYPE_HEAD) {
            // Sets the header captions for amount and unit price, with the currency name in
            // brackets, so the column titles match the values formatted below.
            if (CurrencyUnit.equals("rial"))
            {
                holder.tvHeaderMablagh.setText("مبلغ(ریال)");
                holder.tvHeaderMablaghVahed.setText("فی(ریال)");
            }
            else
            {
                holder.tvHeaderMablagh.setText("مبلغ(تومان)");
                holder.tvHeaderMablaghVahed.setText("فی(تومان)");
            }
        } else if(holder.view_type == TYPE_LIST) {
            // The header takes position 0, so position 1 reads item 0 and its row number is shown
            // as 1.
            factorItemModel = arrayListFactorItemModel.get(position-1);
            holder.tvRadifFactor.setText(String.format(locale,"%d",position));
            KalaTypes kalaTypes = new KalaTypes();
            // The kala title is joined to the item name with " - " only when the name is
            // non-empty; otherwise the title appears alone.
            String nameKala=kalaTypes.getTitleKala(factorItemModel.getKalaId());
            if (factorItemModel.getNameItem().length()!=0) {
                holder.tvNameItemFactor.setText(nameKala+" - "+factorItemModel.getNameItem());
            }
            else {
                holder.tvNameItemFactor.setText(nameKala);

            }
            // Type 1 is shown as sale, 2 as exchange and 3 as purchase; any other value sets no
            // text here.
            if (factorItemModel.getType()==1)
            {
                holder.tvTypeTransactionFactor.setText("فروش");
            }
            else
            if (factorItemModel.getType()==2)
            {
                holder.tvTypeTransactionFactor.setText("تعویض");
            }
            else
            if (factorItemModel.getType()==3)
            {
                holder.tvTypeTransactionFactor.setText("خرید");
            }
            String ayar = factorItemModel.getAyar();
            // The purity arrives as a string and is parsed as a long, so a non-numeric value
            // throws NumberFormatException, and leading zeros are dropped: "0750" prints as 750 in
            // the locale's digits.
            holder.tvAyarFactor.setText(String.format(locale,"%d",Long.parseLong(ayar)));
            // A non-zero count gets the locale's grouping separators, so 1234 prints as 1,234 with
            // a comma separator; zero prints as a plain 0.
            if (factorItemModel.getNumber() != 0) {
                holder.tvNumberFactor.setText(String.format(locale,"%,d",factorItemModel.getNumber()));
            }
            else {
                holder.tvNumberFactor.setText(String.format(locale,"%d",0));

            }
            // Weight always shows three decimals, so 12.5 prints as 12.500.
            holder.tvWaznFactor.setText(String.format(locale,"%,.3f",factorItemModel.getWazn()));
            long mablagh_vahed=factorItemModel.getGheymatVahed();
            // The stored unit price passes through tomanToRial only when the unit is rial; in
            // toman it is printed unchanged.
            if (CurrencyUnit.equals("rial"))
            {
                holder.tvMablaghVahedFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablagh_vahed)));
            }
            else
            {
                holder.tvMablaghVahedFactor.setText(String.format(locale,"%,d",mablagh_vahed));
            }
            holder.tvOjratFactor.setText(String.format(locale,"%,.2f",factorItemModel.getOjrat()));
            // Sale rows show at least 7.00 in this column, except for kala ids 9, 10 and 11, which
            // show their stored value as is; for example, 5.5 on kala 3 prints 7.00. Other
            // transaction types always show the stored value.
            if (factorItemModel.getType() == 1) {
                if (factorItemModel.getKalaId() == 11L) {
                    holder.tvSodFactor.setText(String.format(locale,"%,.2f",factorItemModel.getSod()));
                }
                else
                if (factorItemModel.getKalaId() == 9L) {
                    holder.tvSodFactor.setText(String.format(locale,"%,.2f",factorItemModel.getSod()));
                }
                else
                if (factorItemModel.getKalaId() == 10L) {
                    holder.tvSodFactor.setText(String.format(locale,"%,.2f",factorItemModel.getSod()));
                }
                else
                if (factorItemModel.getSod()<7.0) {
                    holder.tvSodFactor.setText(String.format(locale,"%,.2f",7.0));
                }
                else
                {
                    holder.tvSodFactor.setText(String.format(locale,"%,.2f",factorItemModel.getSod()));
                }
            }
            else
            {
                holder.tvSodFactor.setText(String.format(locale,"%,.2f",factorItemModel.getSod()));
            }
            holder.tvMaliatFactor.setText(String.format(locale,"%,.2f",factorItemModel.getMaliat()));
            // The displayed amount adds the rebate and the profit rebate back onto the stored
            // amount, and each cast to long drops any fraction: 1000 plus a rebate of 50.7 gives
            // 1050.
            long mablagh = factorItemModel.getMablagh();
            long mablagh_no_takhfif = mablagh;
            if (factorItemModel.getRebate() != 0) {
                mablagh = mablagh_no_takhfif+(long)factorItemModel.getRebate();
            }
            if (factorItemModel.getProfitRebate() != 0) {
                mablagh = mablagh+(long)factorItemModel.getProfitRebate();
            }
            // Converted the same way as the unit price, so both money columns share the unit named
            // in the header.
            if (CurrencyUnit.equals("rial"))
            {
                holder.tvMablaghFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablagh)));
            }
            else
            {
                holder.tvMablaghFactor.setText(String.format(locale,"%,d",mablagh));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row, so an empty list still shows the header alone.
        return arrayListFactorItemModel.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_LIST;
    }

    /**
     * Only the field group matching the view type is looked up from the layout, and the other
     * group stays null, so binding must only touch the fields of the row's own type.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        int view_type;

        TextView tvRadifFactor;
        TextView tvNameItemFactor;
        TextView tvNumberFactor;
        TextView tvMablaghVahedFactor;
        TextView tvWaznFactor;
        TextView tvAyarFactor;
        TextView tvOjratFactor;
        TextView tvSodFactor;
        TextView tvMaliatFactor;
        TextView tvMablaghFactor;
        TextView tvTypeTransactionFactor;

        TextView tvHeaderRadif;
        TextView tvHeaderNameItem;
        TextView tvHeaderNumber;
        TextView tvHeaderMablaghVahed;
        TextView tvHeaderWazn;
        TextView tvHeaderAyar;
        TextView tvHeaderOjrat;
        TextView tvHeaderSod;
        TextView tvHeaderTax;
        TextView tvHeaderMablagh;
        TextView tvHeaderTypeTransaction;


        /**
         * The stored view_type is what onBindViewHolder branches on; a view type other than head
         * or list leaves it at 0, which equals the header type.
         */
        public RecyclerViewHolder(@NonNull View itemView,int viewType) {
            super(itemView);
            if (viewType==TYPE_LIST) {
            view_type=TYPE_LIST;
            tvAyarFactor=itemView.findViewById(R.id.tvAyarFactor);
            tvRadifFactor=itemView.findViewById(R.id.tvRadifFactor);
            tvNameItemFactor =itemView.findViewById(R.id.tvNameItemFactor);
            tvWaznFactor=itemView.findViewById(R.id.tvWaznFactor);
            tvOjratFactor=itemView.findViewById(R.id.tvOjratFactor);
            tvSodFactor=itemView.findViewById(R.id.tvSodFactor);
            tvMaliatFactor=itemView.findViewById(R.id.tvMaliatFactor);
            tvMablaghFactor=itemView.findViewById(R.id.tvMablaghFactor);
            tvNumberFactor=itemView.findViewById(R.id.tvNumberFactor);
            tvMablaghVahedFactor=itemView.findViewById(R.id.tvMablaghVahedFactor);
            tvTypeTransactionFactor =itemView.findViewById(R.id.tvTypeTransactionFactor);
                }
            else if (viewType==TYPE_HEAD) {
                view_type=TYPE_HEAD;        //headers
                tvHeaderRadif=itemView.findViewById(R.id.tvHeaderRadif);
                tvHeaderNameItem =itemView.findViewById(R.id.tvHeaderNameItem);
                tvHeaderNumber =itemView.findViewById(R.id.tvHeaderNumber);
                tvHeaderMablaghVahed=itemView.findViewById(R.id.tvHeaderMablaghVahed);
                tvHeaderWazn=itemView.findViewById(R.id.tvHeaderWazn);
                tvHeaderAyar=itemView.findViewById(R.id.tvHeaderAyar);
                tvHeaderOjrat=itemView.findViewById(R.id.tvHeaderOjrat);
                tvHeaderSod=itemView.findViewById(R.id.tvHeaderSod);
                tvHeaderTax=itemView.findViewById(R.id.tvHeaderTax);
                tvHeaderMablagh=itemView.findViewById(R.id.tvHeaderMablagh);
                tvHeaderTypeTransaction=itemView.findViewById(R.id.tvHeaderTypeTransaction);
            }
        }
    }


}
