/*
 * Lays out the rows of a factor in a RecyclerView: a header row, then one row per factor item with
 * type, name, weight, ayar, ojrat, sod, tax and amount. Position 0 is the header and position p
 * shows item p-1. Each bind reads the current currency unit and a number locale. The unit picks
 * the header amount label and decides whether item amounts pass through tomanToRial. The locale
 * formats most numbers.
 */
package com.example.chortke;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.KalaTypesTable;
import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.LanguageNumbers;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdpterPdf extends RecyclerView.Adapter<RecyclerViewAdpterPdf.RecyclerViewHolder> {


    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;

    ArrayList<FactorItemModel> arrayListFactorItemModel = new ArrayList<>();

    RecyclerViewHolder recyclerViewHolder;


    /**
     * The caller's list is kept by reference; the adapter must be notified after it changes.
     */
    public RecyclerViewAdpterPdf(ArrayList<FactorItemModel> arrayListFactorItemModel) {
        this.arrayListFactorItemModel = arrayListFactorItemModel;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields these two types; any other value returns null.
        if (viewType == TYPE_HEAD) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.header_recyclerview_pdf, parent, false);
            recyclerViewHolder = new RecyclerViewHolder(view, viewType);
            return recyclerViewHolder;
        }
        if (viewType == TYPE_LIST) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.grid_view_item_factor, parent, false);
            recyclerViewHolder = new RecyclerViewHolder(view, viewType);
            return recyclerViewHolder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Log.d("test", "onBindViewHolder");

        FactorItemModel factorItemModel = new FactorItemModel();

        // The unit and the locale are fetched on every bind, for header and item rows alike.
        CurrencyUnits currencyUnits = new CurrencyUnits();
        String currentCurrencyUnit;
        currentCurrencyUnit = currencyUnits.getCurrencyUnitFactor();
        LanguageNumbers languageNumbers = new LanguageNumbers();
        Locale locale = languageNumbers.getLocale();


        if (holder.view_type == TYPE_HEAD) {

            // Only an exact "rial" picks the first label; any other unit gets the second.
            if (currentCurrencyUnit.equals("rial"))
                holder.tvHeaderMablagh.setText("مبلغ(ریال)");
            else
                holder.tvHeaderMablagh.setText("مبلغ(تومان)");

        } else if (holder.view_type == TYPE_LIST) {

            // Shift by one to skip the header: position 1 reads index 0.
            factorItemModel = arrayListFactorItemModel.get(position - 1);

            // Formatting %d with the locale renders the row number in that locale's digits.
            holder.tvRadifFactor.setText(String.format(locale, "%d", (position)));
            KalaTypes kalaTypes = new KalaTypes();
            KalaTypesTable kalaTypesTable = new KalaTypesTable();

            holder.tvTypesKalaFactor.setText(kalaTypes.getTitleKala(factorItemModel.getKalaId()));
            if (factorItemModel.getType() == 1)
                holder.tvTypeTransactionFactor.setText("فروش");
            else if (factorItemModel.getType() == 2) {
                holder.tvTypeTransactionFactor.setText("تعویض");
            } else if (factorItemModel.getType() == 3) {
                holder.tvTypeTransactionFactor.setText("خرید");
            }


            String ayarString = factorItemModel.getAyar();

            // ayar is stored as a string and is parsed so it prints in the locale's digits; an
            // empty or non-numeric value makes parseLong throw NumberFormatException.
            holder.tvAyarFactor.setText(String.format(locale, "%d", Long.parseLong(ayarString)));
            // Weight keeps three decimals; ojrat, sod and tax keep two, all with grouping.
            holder.tvWaznFactor.setText(String.format(locale, "%,.3f", factorItemModel.getWazn()));

            holder.tvOjratFactor.setText(String.format(locale, "%,.2f", factorItemModel.getOjrat()));

            // Type 1 always formats sod with a fixed "fa" locale. Kala ids 11, 9 and 10 show the
            // stored sod. Any other kala with sod below 7 shows 7.00, e.g. a stored 5.5 displays
            // as 7.00. The model value is left unchanged.
            if (factorItemModel.getType() == 1) {
                if (factorItemModel.getKalaId() == 11) {
                    holder.tvSodFactor.setText(String.format(new Locale("fa"), "%,.2f", factorItemModel.getSod()));
                } else if (factorItemModel.getKalaId() == 9) {
                    holder.tvSodFactor.setText(String.format(new Locale("fa"), "%,.2f", factorItemModel.getSod()));
                } else if (factorItemModel.getKalaId() == 10) {
                    holder.tvSodFactor.setText(String.format(new Locale("fa"), "%,.2f", factorItemModel.getSod()));
                } else if (factorItemModel.getSod() < 7) {
                    holder.tvSodFactor.setText(String.format(new Locale("fa"), "%,.2f", Double.valueOf(7)));
                } else {
                    holder.tvSodFactor.setText(String.format(new Locale("fa"), "%,.2f", factorItemModel.getSod()));
                }
            } else {
                // Other types show the stored sod in the chosen locale, with no lower bound.
                holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));
            }

            holder.tvMaliatFactor.setText(String.format(locale, "%,.2f", factorItemModel.getMaliat()));

            // Rebate and profitRebate are each cast to long and added, so any fraction is dropped:
            // 1000 with a rebate of 250.9 shows 1250.
            long mablagh = factorItemModel.getMablagh();
            if (factorItemModel.getRebate() != 0)
                mablagh += (long) factorItemModel.getRebate();
            if (factorItemModel.getProfitRebate() != 0)
                mablagh += (long) factorItemModel.getProfitRebate();
            // The summed amount goes through tomanToRial only for "rial"; otherwise it is shown as
            // is.
            if (currentCurrencyUnit.equals("rial"))
                holder.tvMablaghFactor.setText(String.format(locale, "%,d", (currencyUnits.tomanToRial(mablagh))));
            else {
                holder.tvMablaghFactor.setText(String.format(locale, "%,d", (mablagh)));
            }


            // A non-zero count uses the two-view layout, with the count in parentheses. Both
            // branches set both visibilities because a recycled holder may still carry the other
            // layout's state.
            if (factorItemModel.getNumber() != 0) {

                holder.tvNameItemFactor.setVisibility(View.GONE);

                holder.linearNameItem.setVisibility(View.VISIBLE);

                holder.tvNameItemFactorTwoSyllabubs.setText(factorItemModel.getNameItem());
                holder.tvNumberFactor.setText("(" + String.format(locale, "%d", factorItemModel.getNumber()) + " عدد )");
            } else {
                holder.linearNameItem.setVisibility(View.GONE);
                holder.tvNameItemFactor.setVisibility(View.VISIBLE);

                holder.tvNameItemFactor.setText(factorItemModel.getNameItem());
            }


        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows it.
        return (arrayListFactorItemModel.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEAD;
        else
            return TYPE_LIST;
    }

    /**
     * Static, so holders keep no adapter reference; fields of the other view type stay null.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {


        TextView tvAyarFactor, tvRadifFactor, tvTypesKalaFactor, tvNameItemFactor, tvTypeTransactionFactor, tvWaznFactor, tvOjratFactor, tvSodFactor,
                tvMaliatFactor, tvMablaghFactor, tvNumberFactor, tvNameItemFactorTwoSyllabubs,
                tvHeaderRadif, tvHeaderTypeKala, tvHeaderNameItem, tvHeaderTypeTransaction, tvHeaderWazn, tvHeaderAyar,
                tvHeaderOjrat, tvHeaderSod, tvHeaderTax, tvHeaderMablagh;

        /**
         * Records which field set was filled; onBindViewHolder branches on it.
         */
        int view_type;

        LinearLayout linearNameItem;


        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_LIST) {
                tvAyarFactor = (TextView) itemView.findViewById(R.id.tvAyarFactor);
                tvRadifFactor = (TextView) itemView.findViewById(R.id.tvRadifFactor);
                tvTypesKalaFactor = (TextView) itemView.findViewById(R.id.tvTypesKalaFactor);

                tvNameItemFactor = (TextView) itemView.findViewById(R.id.tvNameItemFactor);
                tvTypeTransactionFactor = (TextView) itemView.findViewById(R.id.tvTypeTransactionFactor);

                tvWaznFactor = (TextView) itemView.findViewById(R.id.tvWaznFactor);
                tvOjratFactor = (TextView) itemView.findViewById(R.id.tvOjratFactor);
                tvSodFactor = (TextView) itemView.findViewById(R.id.tvSodFactor);
                tvMaliatFactor = (TextView) itemView.findViewById(R.id.tvMaliatFactor);
                tvMablaghFactor = (TextView) itemView.findViewById(R.id.tvMablaghFactor);
                tvNumberFactor = (TextView) itemView.findViewById(R.id.tvNumberFactor);
                tvNameItemFactorTwoSyllabubs = (TextView) itemView.findViewById(R.id.tvNameItemFactorTwoSyllabubs);
                linearNameItem = (LinearLayout) itemView.findViewById(R.id.linearNameItem);

                view_type = TYPE_LIST;
            } else if (viewType == TYPE_HEAD) {
                tvHeaderRadif = (TextView) itemView.findViewById(R.id.tvHeaderRadif);
                tvHeaderTypeKala = (TextView) itemView.findViewById(R.id.tvHeaderTypeKala);
                tvHeaderNameItem = (TextView) itemView.findViewById(R.id.tvHeaderNameItem);
                tvHeaderTypeTransaction = (TextView) itemView.findViewById(R.id.tvHeaderTypeTransaction);
                tvHeaderWazn = (TextView) itemView.findViewById(R.id.tvHeaderWazn);
                tvHeaderAyar = (TextView) itemView.findViewById(R.id.tvHeaderAyar);
                tvHeaderOjrat = (TextView) itemView.findViewById(R.id.tvHeaderOjrat);
                tvHeaderSod = (TextView) itemView.findViewById(R.id.tvHeaderSod);
                tvHeaderTax = (TextView) itemView.findViewById(R.id.tvHeaderTax);
                tvHeaderMablagh = (TextView) itemView.findViewById(R.id.tvHeaderMablagh);

                view_type = TYPE_HEAD;
            }

        }
    }
}
