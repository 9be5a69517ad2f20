/*
 * Binds each FactorItemModel of the given list to one row of the given layout, reusing recycled
 * rows and filling seven text fields per item with labels and locale-formatted numbers.
 */
package com.example.chortke.FinalFactor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Items grid of the factor chosen in FinalFactors: one row per item with its row number, kala,
 * transaction type, weight, ojrat, sod and amount.
 */
public class ArrayAdapterItemsFinalFactor extends ArrayAdapter<FactorItemModel> {
    /**
     * Layout id inflated for each row that has no recycled view.
     */
    int resource;
    /**
     * The same list handed to ArrayAdapter; getCount and getView read it directly, so the row
     * count always equals its size.
     */
    ArrayList<FactorItemModel> arrayList;

    public ArrayAdapterItemsFinalFactor(Context context, int resource, ArrayList<FactorItemModel> objects) {
        super(context, resource, objects);
        this.resource = resource;
        arrayList = objects;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // A recycled row is refilled as it is; only a missing one is inflated, without a
            // parent.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resource, null);
            }
            FactorItemModel factorItemModel = arrayList.get(position);

            TextView tvRadifFinalFactor = (TextView) v.findViewById(R.id.tvRadifFinalFactor);
            TextView tvTypesKalaFinalFactor = (TextView) v.findViewById(R.id.tvTypesKalaFinalFactor);
            TextView tvTypeTransactionFinalFactor = (TextView) v.findViewById(R.id.tvTypeTransactionFinalFactor);
            TextView tvWaznFinalFactor = (TextView) v.findViewById(R.id.tvWaznFinalFactor);
            TextView tvOjratFinalFactor = (TextView) v.findViewById(R.id.tvOjratFinalFactor);
            TextView tvSodFinalFactor = (TextView) v.findViewById(R.id.tvSodFinalFactor);
            TextView tvMablaghFinalFactor = (TextView) v.findViewById(R.id.tvMablaghFinalFactor);

            // Row numbers start at 1: position 0 shows "1".
            tvRadifFinalFactor.setText(String.valueOf(position + 1));
            KalaTypes kalaTypes = new KalaTypes();
            // A new KalaTypes per row turns the stored kala id into its title.
            tvTypesKalaFinalFactor.setText(kalaTypes.getTitleKala(factorItemModel.getKalaId()));
            // Only types 1, 2 and 3 have a label, as in the other factor lists.
            if (factorItemModel.getType() == 1)
                tvTypeTransactionFinalFactor.setText("فروش");
            else if (factorItemModel.getType() == 2)
                tvTypeTransactionFinalFactor.setText("تعویض");
            else if (factorItemModel.getType() == 3)
                tvTypeTransactionFinalFactor.setText("خرید");
            else
                tvTypeTransactionFinalFactor.setText("");
            // Weight keeps three decimals with grouping, e.g. 1234.5 shows as 1,234.500 in an
            // English locale; the separators follow the device locale.
            tvWaznFinalFactor.setText(String.format(Locale.getDefault(), "%,.3f", factorItemModel.getWazn()));
            // Ojrat and sod keep two decimals, e.g. 12.5 shows as 12.50.
            tvOjratFinalFactor.setText(String.format(Locale.getDefault(), "%,.2f", factorItemModel.getOjrat()));
            tvSodFinalFactor.setText(String.format(Locale.getDefault(), "%,.2f", factorItemModel.getSod()));
            // The %,d pattern needs an integral amount; 1500000 shows as 1,500,000 in an English
            // locale.
            tvMablaghFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorItemModel.getMablagh()));
        } catch (Exception e) {
            // On any failure the error is logged and the row is returned with whatever was set
            // before it.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getView");
        }
        return v;
    }
}
