/*
 * Builds the rows of an invoice table for a PDF layout from a list of FactorItemModel entries.
 * Position 0 is a header row and every later position is one item, so the adapter reports one more
 * row than the list holds. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and the holder looks up only that layout's views. onBindViewHolder fills an
 * item row by computing wage, profit and tax amounts through Calculation. It formats every amount
 * in the locale from LanguageNumbers and converts it with tomanToRial when the invoice currency
 * unit is "rial".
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

public class RecyclerViewAdpterPdfNew extends RecyclerView.Adapter<RecyclerViewAdpterPdfNew.RecyclerViewHolder>
{
    /**
     * getItemViewType returns these (0 header, 1 item), and the holder stores them as its
     * view_type.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;

    /**
     * The list the adapter reads from. The constructor replaces this initial empty list with the
     * caller's list, and entry i of it is drawn at adapter position i + 1.
     */
    ArrayList<FactorItemModel> arrayListFactorItemModel= new ArrayList<>();
    RecyclerViewHolder recyclerViewHolder;

    public RecyclerViewAdpterPdfNew(ArrayList<FactorItemModel> arrayListFactorItemModel) {
        this.arrayListFactorItemModel = arrayListFactorItemModel;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which only yields TYPE_HEAD or TYPE_LIST. The
        // holder gets the same value so that binding later touches only the views it looked up.
        if(viewType==TYPE_HEAD){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recyclerview_pdf_new,parent,false);
            recyclerViewHolder= new RecyclerViewHolder(view,viewType);
            return recyclerViewHolder;

        }else if (viewType==TYPE_LIST){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_item_factor_new,parent,false);
            recyclerViewHolder= new RecyclerViewHolder(view,viewType);
            return recyclerViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        Log.d("test","onBindViewHolder");

        // For item rows this placeholder is replaced by the list entry before any field is read.
        FactorItemModel factorItemModel = new FactorItemModel();
        LanguageNumbers languageNumbers=new LanguageNumbers();
        // Every number below is formatted with this locale, so digits and separators follow the
        // language setting from LanguageNumbers.
        Locale locale=languageNumbers.getLocale();

        CurrencyUnits currencyUnits=new CurrencyUnits();
        // Read once per bind. "rial" sends each amount through tomanToRial before display; any
        // other value shows the stored amount unchanged.
        String currentCurrencyUnit=currencyUnits.getCurrencyUnitFactor();

        // The header row only switches its amount column label between the rial and toman wording;
        // the other header labels come from the layout as inflated.
        if(holder.view_type == TYPE_HEAD){

            if(currentCurrencyUnit.equals("rial")){
                holder.tvHeaderMablagh.setText("مبلغ(ریال)");
            }else {
                holder.tvHeaderMablagh.setText("مبلغ(تومان)");
            }

        }else if(holder.view_type== TYPE_LIST){

            // Subtract one because position 0 is the header, so adapter position 1 shows list
            // entry 0.
            factorItemModel = arrayListFactorItemModel.get(position-1);
            // The row number is the adapter position itself, so the first item is numbered 1.
            holder.tvRadifFactor.setText(String.format(locale,"%d",position));
            KalaTypes kalaTypes=new KalaTypes();
            KalaTypesTable kalaTypesTable=new KalaTypesTable();
            holder.tvTypesKalaFactor.setText(kalaTypes.getTitleKala(factorItemModel.getKalaId()));
            // Type codes 1, 2 and 3 map to the sale, exchange and purchase labels.
            if(factorItemModel.getType() == 1){ //ForoosCode
                holder.tvTypeTransactionFactor.setText("فروش");
            }else if(factorItemModel.getType() == 2){ //TaviezCode
                holder.tvTypeTransactionFactor.setText("تعویض");
            }else if (factorItemModel.getType() == 3){ //KharidCode
                holder.tvTypeTransactionFactor.setText("خرید");
            }

            String ayarString=factorItemModel.getAyar();
            // The ayar string must hold a whole number, or parseLong throws NumberFormatException
            // on empty or non-numeric text. Reformatting renders the value, such as "18", in the
            // chosen locale's digits.
            holder.tvAyarFactor.setText(String.format(locale,"%d",Long.parseLong(ayarString)));

            // Weight shows three decimals with grouping; 1234.5 becomes 1,234.500 in an English
            // locale.
            holder.tvWaznFactor.setText(String.format(locale,"%,.3f",factorItemModel.getWazn()));

            // For kala 9 the wage column shows the stored karmozd amount directly instead of a
            // computed wage.
            if(factorItemModel.getKalaId() == 9){

                if(currentCurrencyUnit.equals("rial")){

                    holder.tvOjratFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(factorItemModel.getKarmozd())));
                }else {

                    holder.tvOjratFactor.setText(String.format(locale,"%,d",factorItemModel.getKarmozd()));
                }

            }else {

                Calculation calculation = new Calculation();
                double mablaghOjrat = calculation.calculateOjrat(factorItemModel.getOjrat(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                // The cast truncates toward zero, so 12345.9 becomes 12345 before any rial
                // conversion.
                long mablaghOjratLong=(long)mablaghOjrat;

                if(currentCurrencyUnit.equals("rial")){

                    holder.tvOjratFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghOjratLong)));
                }else {

                    holder.tvOjratFactor.setText(String.format(locale,"%,d",mablaghOjratLong));
                }
            }

            // Profit column: sales pick the formula by kala id and apply a minimum sod, while
            // exchanges and purchases only distinguish kala 9 from the rest.
            if(factorItemModel.getType() == 1){ // 1 => foroos

                if(factorItemModel.getKalaId() == 11){

                    // Kala 11, like kala 10 below, uses the stored sod as it is, skipping the
                    // minimum applied to other sales.
                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfit(factorItemModel.getSod(), factorItemModel.getOjrat(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }

                }else if(factorItemModel.getKalaId() == 10){

                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfit(factorItemModel.getSod(), factorItemModel.getOjrat(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }

                }else if (factorItemModel.getKalaId() == 9){ // 9 => pelak

                    // Kala 9 uses calculateProfitPelak, which takes karmozd in place of the wage
                    // percentage.
                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfitPelak(factorItemModel.getSod(), factorItemModel.getKarmozd(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }
                }else if(factorItemModel.getSod() <7){ // sod kamtar az 7

                    // For other sales a sod below 7 is raised to 7, so an entry with sod 5 is
                    // priced as calculateProfit(7, ojrat, wazn, gheymatVahed). The stored sod
                    // itself is not changed.
                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfit(7, factorItemModel.getOjrat(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }
                }else {

                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfit(factorItemModel.getSod(), factorItemModel.getOjrat(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }
                }

            }else { // else => taviez,kharid

                // Exchanges and purchases keep their stored sod with no minimum; only kala 9
                // switches to the karmozd-based formula.
                if (factorItemModel.getKalaId() == 9) { // 9 => pelak

                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfitPelak(factorItemModel.getSod(), factorItemModel.getKarmozd(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }
                }else {
                    Calculation calculation = new Calculation();
                    double mablaghProfit = calculation.calculateProfit(factorItemModel.getSod(), factorItemModel.getOjrat(),
                            factorItemModel.getWazn(), factorItemModel.getGheymatVahed());
                    long mablaghProfitLong=(long)mablaghProfit;

                    if(currentCurrencyUnit.equals("rial")){

                        holder.tvSodFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghProfitLong)));
                    }else {

                        holder.tvSodFactor.setText(String.format(locale,"%,d",mablaghProfitLong));
                    }
                }
            }


            // Tax also branches on kala 9, passing karmozd instead of ojrat. Both formulas receive
            // the sod as stored, not the raised minimum used in the profit column for sales.
            if (factorItemModel.getKalaId() == 9) { // 9 => pelak

                Calculation calculation = new Calculation();
                double mablaghMaliat = calculation.calculateTaxPelak(factorItemModel.getKarmozd(), factorItemModel.getWazn(), factorItemModel.getGheymatVahed(), factorItemModel.getSod(), factorItemModel.getMaliat());
                long mablaghMaliatLong=(long)mablaghMaliat;

                if(currentCurrencyUnit.equals("rial")){

                    holder.tvMaliatFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghMaliatLong)));
                }else {

                    holder.tvMaliatFactor.setText(String.format(locale,"%,d",mablaghMaliatLong));
                }
            } else {
                Calculation calculation = new Calculation();
                double mablaghMaliat = calculation.calculateTax(factorItemModel.getOjrat(), factorItemModel.getWazn(),
                        factorItemModel.getGheymatVahed(), factorItemModel.getSod(), factorItemModel.getMaliat());
                long mablaghMaliatLong=(long)mablaghMaliat;

                if(currentCurrencyUnit.equals("rial")){

                    holder.tvMaliatFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghMaliatLong)));
                }else {

                    holder.tvMaliatFactor.setText(String.format(locale,"%,d",mablaghMaliatLong));
                }
            }

            // The amount column shows the stored amount with rebate and profitRebate added back,
            // e.g. 1,000,000 + 50,000 + 20,000 = 1,070,000. The zero checks leave the sum
            // unchanged when a rebate is 0.
            long mablaghWithoutRebate = factorItemModel.getMablagh();

            if (factorItemModel.getRebate() != 0) {


                mablaghWithoutRebate = mablaghWithoutRebate + factorItemModel.getRebate();

            }

            if (factorItemModel.getProfitRebate() != 0) {


                mablaghWithoutRebate = mablaghWithoutRebate + factorItemModel.getProfitRebate();

            }

            if(currentCurrencyUnit.equals("rial")){

                holder.tvMablaghFactor.setText(String.format(locale,"%,d",currencyUnits.tomanToRial(mablaghWithoutRebate)));
            }else {

                holder.tvMablaghFactor.setText(String.format(locale,"%,d",mablaghWithoutRebate));
            }


            // A nonzero count switches to the two-part name layout with the count in parentheses.
            // Both branches set visibility explicitly because a recycled holder may still show the
            // other layout.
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
        // One extra row for the header, so an empty list still shows the header alone.
        return arrayListFactorItemModel.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, which is why onBindViewHolder reads position - 1 for
        // items.
        if (position==0) {
            return TYPE_HEAD;
        } else {
            return TYPE_LIST;
        }
    }

    /**
     * Holds the views of either row kind. Only the fields for its own view_type are looked up and
     * the rest stay null, so binding code must check view_type before touching them.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvRadifFactor,tvTypesKalaFactor,tvNameItemFactor,tvTypeTransactionFactor,tvOjratFactor,tvWaznFactor;
        TextView tvAyarFactor,tvSodFactor,tvMaliatFactor,tvMablaghFactor,tvNumberFactor,tvHeaderMablagh;
        TextView tvHeaderRadif,tvHeaderTypeKala,tvHeaderNameItem,tvHeaderTypeTransaction,tvHeaderWazn,tvHeaderAyar,tvHeaderOjrat,tvHeaderSod,tvHeaderTax;
        LinearLayout linearNameItem;
        TextView tvNameItemFactorTwoSyllabubs;


        //0:head && 1:list
        int view_type;

        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);

            // Each branch looks up ids from the layout inflated for that type. The other type's
            // fields are left unassigned.
            if(viewType== TYPE_LIST){

                tvAyarFactor=itemView.findViewById(R.id.tvAyarFactor);
                tvRadifFactor=itemView.findViewById(R.id.tvRadifFactor);
                tvTypesKalaFactor=itemView.findViewById(R.id.tvTypesKalaFactor);
                tvNameItemFactor=itemView.findViewById(R.id.tvNameItemFactor);
                tvTypeTransactionFactor=itemView.findViewById(R.id.tvTypeTransactionFactor);
                tvWaznFactor=itemView.findViewById(R.id.tvWaznFactor);
                tvOjratFactor=itemView.findViewById(R.id.tvOjratFactor);
                tvSodFactor=itemView.findViewById(R.id.tvSodFactor);
                tvMaliatFactor=itemView.findViewById(R.id.tvMaliatFactor);
                tvMablaghFactor=itemView.findViewById(R.id.tvMablaghFactor);
                tvNumberFactor=itemView.findViewById(R.id.tvNumberFactor);
                tvNameItemFactorTwoSyllabubs=itemView.findViewById(R.id.tvNameItemFactorTwoSyllabubs);
                linearNameItem=itemView.findViewById(R.id.linearNameItem);
                view_type=TYPE_LIST;

            }else if (viewType==TYPE_HEAD){

                tvHeaderRadif=itemView.findViewById(R.id.tvHeaderRadif);
                tvHeaderTypeKala=itemView.findViewById(R.id.tvHeaderTypeKala);
                tvHeaderNameItem=itemView.findViewById(R.id.tvHeaderNameItem);
                tvHeaderTypeTransaction=itemView.findViewById(R.id.tvHeaderTypeTransaction);
                tvHeaderWazn=itemView.findViewById(R.id.tvHeaderWazn);
                tvHeaderAyar=itemView.findViewById(R.id.tvHeaderAyar);
                tvHeaderOjrat=itemView.findViewById(R.id.tvHeaderOjrat);
                tvHeaderSod=itemView.findViewById(R.id.tvHeaderSod);
                tvHeaderTax=itemView.findViewById(R.id.tvHeaderTax);
                tvHeaderMablagh=itemView.findViewById(R.id.tvHeaderMablagh);
                view_type=TYPE_HEAD;

            }
        }
    }
}
