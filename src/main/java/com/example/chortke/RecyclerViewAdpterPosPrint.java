/*
 * Fills one printed row per FactorItemModel for a POS receipt, with no separate header row, so
 * adapter positions map straight to list indexes. Each row carries its own amount label in rial or
 * toman wording. It shows the stored percentages for wage, sod and tax rather than computed
 * amounts, and converts money values with tomanToRial when the invoice unit is "rial". All numbers
 * are formatted in the locale from LanguageNumbers.
 */
package com.example.chortke;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.LanguageNumbers;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdpterPosPrint extends RecyclerView.Adapter<RecyclerViewAdpterPosPrint.RecyclerViewHolder>
{

    ArrayList<FactorItemModel> arrayListFactorItemModel= new ArrayList<>();
    RecyclerViewHolder recyclerViewHolder;

    public RecyclerViewAdpterPosPrint(ArrayList<FactorItemModel> arrayListFactorItemModel) {
        this.arrayListFactorItemModel = arrayListFactorItemModel;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row kind, so viewType is ignored and every holder gets the same
        // layout.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_pos_print,parent,false);
        recyclerViewHolder= new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {


        FactorItemModel factorItemModel = new FactorItemModel();
        LanguageNumbers languageNumbers = new LanguageNumbers();
        Locale locale = languageNumbers.getLocale();

        CurrencyUnits currencyUnits=new CurrencyUnits();
        String currentCurrencyUnit=currencyUnits.getCurrencyUnitFactor();

        // The amount label sits inside each item layout, so it is set again on every bind.
        if(currentCurrencyUnit.equals("rial")){
            holder.tvHeaderMablagh.setText("مبلغ (ریال) : ");
        }else {
            holder.tvHeaderMablagh.setText("مبلغ (تومان) : ");
        }

        // No header offset here: position equals the list index.
        factorItemModel = arrayListFactorItemModel.get(position);

        KalaTypes kalaTypes = new KalaTypes();
        String typeKala = kalaTypes.getTitleKala(factorItemModel.getKalaId());

        // getNameItem must be non-null. An empty name prints only the kala title; otherwise the
        // title and name are joined by " - ".
        if (factorItemModel.getNameItem().length() != 0) {

            holder.tvNameItemFactor.setText(typeKala + " - " + factorItemModel.getNameItem());

        } else {

            holder.tvNameItemFactor.setText(typeKala);
        }

        if (factorItemModel.getType() == 1) { //ForoosCode
            holder.tvTypeTransactionFactor.setText("فروش");

        } else if (factorItemModel.getType() == 2) { //TaviezCode
            holder.tvTypeTransactionFactor.setText("تعویض");

        } else if (factorItemModel.getType() == 3) { //KharidCode
            holder.tvTypeTransactionFactor.setText("خرید");

        }


        String ayarString = factorItemModel.getAyar();
        // ayar must parse as a whole number, or parseLong throws NumberFormatException.
        holder.tvAyarFactor.setText(String.format(locale, "%d", Long.parseLong(ayarString)));


        // Zero prints as 0 in either branch; a nonzero count gets thousands grouping, e.g. 1500
        // becomes 1,500.
        if (factorItemModel.getNumber() != 0) {

            holder.tvNumberFactor.setText(String.format(locale, "%,d", factorItemModel.getNumber()));

        } else {

            holder.tvNumberFactor.setText(String.format(locale, "%d", 0));


        }

        holder.tvWaznFactor.setText(String.format(locale, "%,.3f", factorItemModel.getWazn()));

        // The unit price goes through tomanToRial only when the unit is "rial"; otherwise it
        // prints unchanged.
        long mablaghVahed = factorItemModel.getGheymatVahed();

        if(currentCurrencyUnit.equals("rial")){

            holder.tvMablaghVahedFactor.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(mablaghVahed)));

        }else {

            holder.tvMablaghVahedFactor.setText(String.format(locale, "%,d", mablaghVahed));

        }


        // Wage, sod and tax print as their stored values with two decimals, not as money amounts.
        holder.tvOjratFactor.setText(String.format(locale, "%,.2f", factorItemModel.getOjrat()));


        // For a sale of any kala other than 11, 9 or 10, a sod below 7 prints as 7.00, so sod 4.5
        // shows 7.00. Exchanges and purchases print the stored sod.
        if (factorItemModel.getType() == 1) { //foroos

            if (factorItemModel.getKalaId() == 11) {

                holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));

            } else if (factorItemModel.getKalaId() == 9) { //pelak

                holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));

            } else if (factorItemModel.getKalaId() == 10) {

                holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));

            } else if (factorItemModel.getSod() < 7) { // sod kamtar az 7

                holder.tvSodFactor.setText(String.format(locale, "%,.2f", 7.00));

            } else {

                holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));
            }


        } else { // else => taviez,kharid


            holder.tvSodFactor.setText(String.format(locale, "%,.2f", factorItemModel.getSod()));

        }

        holder.tvMaliatFactor.setText(String.format(locale, "%,.2f", factorItemModel.getMaliat()));

        // Shows the stored amount with rebate and profitRebate added back, then converts it for
        // the rial unit.
        long mablaghWithoutRebate = factorItemModel.getMablagh();

        if (factorItemModel.getRebate() != 0) {


            mablaghWithoutRebate = mablaghWithoutRebate + factorItemModel.getRebate();

        }

        if (factorItemModel.getProfitRebate() != 0) {


            mablaghWithoutRebate = mablaghWithoutRebate + factorItemModel.getProfitRebate();

        }

        if(currentCurrencyUnit.equals("rial")){

            holder.tvMablaghFactor.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(mablaghWithoutRebate)));
        }else {

            holder.tvMablaghFactor.setText(String.format(locale, "%,d", mablaghWithoutRebate));
        }

    }

    @Override
    public int getItemCount() {
        // One row per entry, so an empty list prints no rows.
        return arrayListFactorItemModel.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameItemFactor,tvAyarFactor,tvWaznFactor,tvOjratFactor,tvSodFactor,tvMaliatFactor;
        TextView tvNumberFactor,tvMablaghVahedFactor,tvTypeTransactionFactor,tvMablaghFactor,tvHeaderMablagh;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            tvNameItemFactor=itemView.findViewById(R.id.tvNameItemFactor);
            tvAyarFactor=itemView.findViewById(R.id.tvAyarFactor);
            tvWaznFactor=itemView.findViewById(R.id.tvWaznFactor);
            tvOjratFactor=itemView.findViewById(R.id.tvOjratFactor);
            tvSodFactor=itemView.findViewById(R.id.tvSodFactor);
            tvMaliatFactor=itemView.findViewById(R.id.tvMaliatFactor);
            tvNumberFactor=itemView.findViewById(R.id.tvNumberFactor);
            tvMablaghVahedFactor=itemView.findViewById(R.id.tvMablaghVahedFactor);
            tvTypeTransactionFactor=itemView.findViewById(R.id.tvTypeTransactionFactor);
            tvMablaghFactor=itemView.findViewById(R.id.tvMablaghFactor);
            tvHeaderMablagh=itemView.findViewById(R.id.tvHeaderMablagh);


        }
    }
}
