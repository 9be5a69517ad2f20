package com.example.chortke.FinalFactor;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.R;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen that shows one saved factor, picked by position from arrayList, with its customer, items,
 * totals and payment parts.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {

    ArrayList<FactorTableModel> arrayList;
    ArrayAdapterItemsFinalFactor arrayAdapterItemsFinalFactor;

    Button btnDeleteFactor;
    Button btnPrint;
    Button btnPrintPos;
    GridView gridviewItemFinalFactor;
    TextView tvAddressFinalFactor;
    TextView tvBuyerFinalFactor;
    TextView tvCashFinalFactor;
    TextView tvChequeFinalFactor;
    TextView tvDateFinalFactor;
    TextView tvGheymatHarGeramFinalFactor;
    TextView tvInvoiceNumFinalFactor;
    TextView tvMablaghKolFinalFactor;
    TextView tvMablaghPardakhtiFinalFactor;
    TextView tvNationalCodeFinalFactor;
    TextView tvRebateFinalFactor;
    TextView tvTelephoneFinalFactor;
    TextView tvTimeFinalFactor;

    FactorTableModel factorTableModelCurrent;
    Customer currentCustomer;
    int currentSelectedIndex = 0;


    // ----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onItemClick(int position) {

        Log.d("test","possss321312:"+position);
        // Position must be a valid index into arrayList, or get throws; currentSelectedIndex is
        // kept in step with the factor shown.
        factorTableModelCurrent = arrayList.get(position);
        currentSelectedIndex = position;

        // organize customerIfo:
        if (factorTableModelCurrent.getCustomerId() == -1) {
            // A customer id of -1 means the factor has no customer, so the fields are blanked
            // rather than left showing the previous selection.
            tvBuyerFinalFactor.setText("");
            tvAddressFinalFactor.setText("");
            tvTelephoneFinalFactor.setText("");
            tvNationalCodeFinalFactor.setText("");
        } else {
            currentCustomer = new Customer().getSpecificCustomer(factorTableModelCurrent.getCustomerId());
            tvBuyerFinalFactor.setText(getString(R.string.buyerFinal, currentCustomer.getName(), currentCustomer.getFamilyName()));
            tvAddressFinalFactor.setText(currentCustomer.getAddress());
            tvTelephoneFinalFactor.setText(currentCustomer.getTel());
            tvNationalCodeFinalFactor.setText(currentCustomer.getCodeMeli());
        }

        // save data to related textViews:
        tvInvoiceNumFinalFactor.setText(String.valueOf(factorTableModelCurrent.getShomarehFactor()));
        tvDateFinalFactor.setText(factorTableModelCurrent.getDateFactor());
        tvTimeFinalFactor.setText(factorTableModelCurrent.getTimeFactor());
        // "%,d" groups digits by the default locale, so 1234567 shows as "1,234,567" in English;
        // the getter must return an integer type or format throws.
        tvGheymatHarGeramFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getGheymatYekGeram()));

        // retrieve itemsData:
        ArrayList<FactorItemModel> arrayListItems = new ArrayList<>();
        FactorItemsTable factorItemsTable = new FactorItemsTable();
        arrayListItems = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());

        // A new adapter is built on every selection so the grid holds only this factor's items.
        arrayAdapterItemsFinalFactor = new ArrayAdapterItemsFinalFactor(FinalFactors.this, R.layout.grid_view_item_final_list, arrayListItems);
        gridviewItemFinalFactor.setAdapter(arrayAdapterItemsFinalFactor);

        // add the other textList:
        tvMablaghKolFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getMablaghKol()));
        tvRebateFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getRebate()));
        tvMablaghPardakhtiFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getMablaghPardakhti()));
        tvCashFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getCash()));
        // Cheque acts as a flag: 1 shows the summed cheque amounts for this factor id, 0 shows
        // zero, any other value leaves the previous text.
        if (factorTableModelCurrent.getCheque() == 1) {
            tvChequeFinalFactor.setText(String.format(Locale.getDefault(), "%,d", DbManager.chequeTable.sumMablaghChequesFactor(factorTableModelCurrent.getId())));
        } else if (factorTableModelCurrent.getCheque() == 0) {
            tvChequeFinalFactor.setText(String.format(Locale.getDefault(), "%,d", factorTableModelCurrent.getCheque()));
        }


        // show printFactor & Delete Buttons
        btnPrint.setVisibility(View.VISIBLE);
        // Print and delete are made visible once a factor has been selected.
        btnDeleteFactor.setVisibility(View.VISIBLE);

        btnPrintPos.setVisibility(View.VISIBLE);

    }

}
