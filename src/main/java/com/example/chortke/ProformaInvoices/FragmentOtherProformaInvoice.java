/*
 * Shows, in a grid, the pending invoice items stored for one transaction type and lets the user
 * inspect each one. typeTransaction comes from the constructor, is kept in the arguments bundle
 * and is read again in onCreate. onCreateView then loads the matching rows from
 * DbManager.tempFactorItemsTable into arrayList and into an adapter that also receives this
 * fragment. getSelectedRow fills the inline detail card, refreshList redraws the grid and asks the
 * owning ProformaInvoice to recalculate, and a long press opens a detail dialog. The view-bound
 * methods need onCreateView to have run, and refreshList and isDisable need
 * proformaInvoiceRefrence, which the constructor or onAttach sets.
 */
package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.DialogDetailFactor.DialogDetailPelak;
import com.example.chortke.DialogDetailFactor.DialogDetailSeke;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentOtherProformaInvoice extends Fragment {

    GridView gridViewProformaInvoice;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ArrayAdapterOtherProformaInvoice arrayAdapterOtherProformaInvoice;


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    TextView tvDetailNameItem, tvDetailAyar, tvDetailSod, tvDetailGheymatVahed, tvDetailDate, tvDetailMaliat;
    CardView uid;
    ImageView arrowUID;
    LinearLayout linearDetail, linearDetailOther;
    int typeTransaction = 0;


    int click = 0;

    /**
     * Built this way, or through newInstance, the fragment keeps typeTransaction 0 unless the
     * fragment manager restores the arguments the other constructor set; onAttach takes
     * proformaInvoiceRefrence from the activity.
     */
    public FragmentOtherProformaInvoice() {
        // Required empty public constructor
    }

    /**
     * Writes typeTransaction into the arguments so that onCreate reads it back, also after a
     * recreation through the empty constructor. The ProformaInvoice reference is not saved there;
     * after recreation it comes only from onAttach.
     */
    public FragmentOtherProformaInvoice(int typeTransaction, ProformaInvoice proformaInvoiceRefrence) {
        this.typeTransaction = typeTransaction;
        this.proformaInvoiceRefrence = proformaInvoiceRefrence;
        Bundle args = new Bundle();
        args.putInt("typeTransaction", typeTransaction);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a ProformaInvoice leaves the reference from the constructor, or null.
        if (context instanceof ProformaInvoice) {
            proformaInvoiceRefrence = (ProformaInvoice) context;
        }
    }

    ProformaInvoice proformaInvoiceRefrence;


    // TODO: Rename and change types and number of parameters
    public static FragmentOtherProformaInvoice newInstance(String param1, String param2) {
        FragmentOtherProformaInvoice fragment = new FragmentOtherProformaInvoice();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView. The long-press handler reads it by grid position, so it must stay
     * the list the adapter displays.
     */
    ArrayList<TempFactorItem> arrayList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a bundle without the key, such as one
            // from newInstance, keeps typeTransaction at 0.
            typeTransaction = getArguments().getInt("typeTransaction", typeTransaction);
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_other_proforma_invoice, container, false);
        // Any setup failure is logged and the view is returned as is, possibly with unbound
        // fields and an empty grid.
        try {

            Log.d("test", "onCreateView FragmentOtherProformaInvoice");

            uid = view.findViewById(R.id.uid);
            tvDetailNameItem = view.findViewById(R.id.tvDetailNameItem);
            tvDetailAyar = view.findViewById(R.id.tvDetailAyar);
            tvDetailSod = view.findViewById(R.id.tvDetailSod);
            tvDetailMaliat = view.findViewById(R.id.tvDetailMaliat);
            tvDetailGheymatVahed = view.findViewById(R.id.tvDetailGheymatVahed);
            tvDetailDate = view.findViewById(R.id.tvDetailDate);

            arrowUID = view.findViewById(R.id.arrowUID);

            linearDetail = view.findViewById(R.id.linearDetail);
            linearDetailOther = view.findViewById(R.id.linearDetailOther);

            gridViewProformaInvoice = view.findViewById(R.id.gridViewOtherProformaInvoice);

            arrayList = new ArrayList<>();

            // Loads only the rows stored with this typeTransaction; the result replaces the empty
            // list made just above.
            arrayList = DbManager.tempFactorItemsTable.getTempFactorItemsByTypeTransaction(typeTransaction);


            // The adapter is handed this fragment as well as the rows and typeTransaction, so it
            // can reach getSelectedRow, refreshList and isDisable.
            arrayAdapterOtherProformaInvoice = new ArrayAdapterOtherProformaInvoice(getActivity(), R.layout.grid_view_proforma_invoice_sale, arrayList, this, typeTransaction);


            gridViewProformaInvoice.setAdapter(arrayAdapterOtherProformaInvoice);
            gridViewProformaInvoice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showDialogDetail(arrayList.get(position));

                    // Returning false leaves the long press unconsumed, so the grid may still run
                    // its own long-press handling, such as a context menu.
                    return false;
                }
            });
        } catch (Exception e) {
            // setup errors are logged and the view is returned as is
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "onCreateView");
        }

        return view;
    }

    /**
     * Requires onCreateView to have bound the views. Shows the card and copies the item into it;
     * sod and maliat are converted with toString, so they must not be null. The unit price is
     * printed without grouping: 1250000 stays 1250000, whereas the dialog shows 1,250,000 in an
     * English locale.
     */
    public void getSelectedRow(TempFactorItem item) {
        TempFactorItem tempFactorItem = new TempFactorItem();
        tempFactorItem = item;

        linearDetailOther.setVisibility(View.VISIBLE);
        uid.setVisibility(View.VISIBLE);

        tvDetailAyar.setText(tempFactorItem.getAyar());
        tvDetailNameItem.setText(tempFactorItem.getNameItem());
        tvDetailSod.setText(tempFactorItem.getSod().toString());
        tvDetailMaliat.setText(tempFactorItem.getMaliat().toString());
        tvDetailGheymatVahed.setText(String.valueOf(tempFactorItem.getGheymatYekGeram()));
        tvDetailDate.setText(tempFactorItem.getDateItemFactor());
    }


    /**
     * Notifies the adapter, sets it on the grid again and has the owning activity recompute its
     * totals. A call before onCreateView, or without a ProformaInvoice reference, fails inside the
     * try and is only logged.
     */
    public void refreshList() {
        try {
            arrayAdapterOtherProformaInvoice.notifyDataSetChanged();
            gridViewProformaInvoice.setAdapter(arrayAdapterOtherProformaInvoice);
            proformaInvoiceRefrence.setValueCalculation();

        } catch (Exception e) {

            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "refreshList");
        }

    }

    private void showDialogDetail(TempFactorItem row) {
        try {
            TempFactorItem tempFactorItem = new TempFactorItem();
            tempFactorItem = row;

            Dialog dialog = new Dialog(getActivity());
            // Animation and the no-title feature are set before any content view, since
            // requestFeature throws once content has been added.
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            KalaTypes kalaTypesSelected = tempFactorItem.getKalaTypes();
            // The item's kala id picks the dialog: 11 goes to DialogDetailSeke, 9 to
            // DialogDetailPelak, and every other id to the inline layout below.
            if (kalaTypesSelected.getIdKala() == 11) {
                DialogDetailSeke dialogDetailSeke = new DialogDetailSeke();
                dialogDetailSeke.showDialog(dialog, tempFactorItem);

            } else if (kalaTypesSelected.getIdKala() == 9) {
                DialogDetailPelak dialogDetailPelak = new DialogDetailPelak();
                dialogDetailPelak.showDialog(dialog, tempFactorItem);


            } else {


                dialog.setContentView(R.layout.dialog_detail_other);
                TextView tvDetailNameItem, tvDetailAyar, tvDetailGheymatVahed, tvDetailDate;
                tvDetailNameItem = dialog.findViewById(R.id.tvDetailNameItem);
                tvDetailAyar = dialog.findViewById(R.id.tvDetailAyar);
                tvDetailGheymatVahed = dialog.findViewById(R.id.tvDetailGheymatVahed);
                tvDetailDate = dialog.findViewById(R.id.tvDetailDate);

                dialog.show();
                tvDetailAyar.setText(tempFactorItem.getAyar());
                tvDetailNameItem.setText(tempFactorItem.getNameItem());
                // %,d groups digits by the default locale and needs an integral value; a mismatch
                // throws and the catch logs it.
                tvDetailGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getGheymatYekGeram()));
                tvDetailDate.setText(tempFactorItem.getDateItemFactor());
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogDetail");

        }
    }

    /**
     * Passes through the owning activity's isClicked state, so proformaInvoiceRefrence must be set
     * before this is called.
     */
    public boolean isDisable() {
        return proformaInvoiceRefrence.isClicked();
    }
}
