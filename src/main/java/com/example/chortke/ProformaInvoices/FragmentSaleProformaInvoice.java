/*
 * Shows, in a grid, the pending sale invoice items stored for one transaction type, with an inline
 * detail card the user can expand and collapse. typeTransaction passes from the constructor
 * through the arguments bundle to onCreate. onCreateView then loads the matching rows from
 * DbManager.tempFactorItemsTable into arrayList, builds the adapter with this fragment, and wires
 * up the long-press dialog and the card toggle. getSelectedRow fills the card, while refreshList
 * and refreshSpinnerGheymatHarGeram push changes back to the owning ProformaInvoice, which the
 * constructor or onAttach must set. onCreateView does its setup without a try block, so a failure
 * there propagates to the caller.
 */
package com.example.chortke.ProformaInvoices;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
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

public class FragmentSaleProformaInvoice extends Fragment {

    GridView gridViewProformaInvoice;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ArrayAdapterSaleProformaInvoice arrayAdapterSaleProformaInvoice;


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    TextView tvDetailNameItem, tvDetailAyar, tvDetailSod, tvDetailGheymatVahed, tvDetailDate, tvDetailMaliat;
    CardView uid;
    ImageView arrowUID;
    LinearLayout linearDetail, linearDetailSale;

    /**
     * Counts taps on the card; its parity picks the next toggle direction.
     */
    int click = 0;
    int typeTransaction = 0;

    /**
     * Keeps typeTransaction 0, as does newInstance, unless the fragment manager restores the
     * arguments the other constructor set; onAttach takes proformaInvoiceRefrence from the activity.
     */
    public FragmentSaleProformaInvoice() {
        // Required empty public constructor
    }

    /**
     * Saves typeTransaction in the arguments so that onCreate, and any recreation through the
     * empty constructor, can read it back. The ProformaInvoice reference is kept only in the
     * field.
     */
    public FragmentSaleProformaInvoice(int typeTransaction, ProformaInvoice proformaInvoice) {
        this.typeTransaction = typeTransaction;
        proformaInvoiceRefrence = proformaInvoice;
        Bundle args = new Bundle();
        args.putInt("typeTransaction", typeTransaction);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves the reference from the constructor, or null.
        if (context instanceof ProformaInvoice) {
            proformaInvoiceRefrence = (ProformaInvoice) context;
        }
    }

    ProformaInvoice proformaInvoiceRefrence;

    // TODO: Rename and change types and number of parameters
    public static FragmentSaleProformaInvoice newInstance(String param1, String param2) {
        FragmentSaleProformaInvoice fragment = new FragmentSaleProformaInvoice();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView. The long-press handler indexes it by grid position, so it must
     * remain the list given to the adapter.
     */
    ArrayList<TempFactorItem> arrayList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the current value, so a newInstance bundle, which lacks the key,
            // leaves typeTransaction at 0.
            typeTransaction = getArguments().getInt("typeTransaction", typeTransaction);
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("test", "onCreateView FragmentSaleProformaInvoice");
        View view = inflater.inflate(R.layout.fragment_sale_proforma_invoice, container, false);
        Log.d("test", "onCreateView FragmentSaleProformaInvoice1111");


        uid = view.findViewById(R.id.uid);
        tvDetailNameItem = view.findViewById(R.id.tvDetailNameItem);
        tvDetailAyar = view.findViewById(R.id.tvDetailAyar);
        tvDetailSod = view.findViewById(R.id.tvDetailSod);
        tvDetailMaliat = view.findViewById(R.id.tvDetailMaliat);
        tvDetailGheymatVahed = view.findViewById(R.id.tvDetailGheymatVahed);
        tvDetailDate = view.findViewById(R.id.tvDetailDate);

        arrowUID = view.findViewById(R.id.arrowUID);

        linearDetail = view.findViewById(R.id.linearDetail);
        linearDetailSale = view.findViewById(R.id.linearDetailSale);

        gridViewProformaInvoice = view.findViewById(R.id.gridViewProformaInvoice);

        arrayList = new ArrayList<>();

        // Only rows stored with this typeTransaction are loaded; the result replaces the empty
        // list above, and any exception here escapes onCreateView.
        arrayList = DbManager.tempFactorItemsTable.getTempFactorItemsByTypeTransaction(typeTransaction);

        // The adapter receives this fragment but not typeTransaction. With the fragment it can
        // call back into getSelectedRow, refreshList, refreshSpinnerGheymatHarGeram and isDisable.
        arrayAdapterSaleProformaInvoice = new ArrayAdapterSaleProformaInvoice(getActivity(), R.layout.grid_view_proforma_invoice_sale, arrayList, this);

        gridViewProformaInvoice.setAdapter(arrayAdapterSaleProformaInvoice);
        gridViewProformaInvoice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDialogDetail(arrayList.get(position));

                // False leaves the long press unconsumed, so the grid may still run its own
                // long-press handling.
                return false;
            }
        });


        uid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TransitionManager exists from API 19; on older versions the card changes size
                // without the automatic layout animation.
                if (Build.VERSION.SDK_INT >= 19) {
                    TransitionManager.beginDelayedTransition(uid);
                }


                // The tap count, not linearDetail's current visibility, picks the direction. With
                // click at 0 the first tap expands and turns the arrow up, at 1 the next tap
                // collapses and turns it down, at 2 it expands again, and so on.
                if (click % 2 == 0) {
                    linearDetail.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Visibility changes only when the 300 ms fade ends. A collapse
                            // therefore keeps its space until alpha reaches 0, and an expand is
                            // not VISIBLE until its fade completes.
                            linearDetail.setVisibility(View.VISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                    arrowUID.setImageResource(R.drawable.caret_up_24);


                } else {
                    linearDetail.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            linearDetail.setVisibility(View.GONE);
                            super.onAnimationEnd(animation);
                        }
                    });
                    arrowUID.setImageResource(R.drawable.caret_down_24);

                }


                // Incremented after both branches, so each tap alternates the direction.
                click++;

            }
        });
        return view;
    }

    /**
     * Needs the views bound by onCreateView. Reveals the card and copies the item into it; sod and
     * maliat go through toString, so they must not be null. The unit price has no digit grouping
     * here: 1250000 prints as 1250000, while the dialog shows 1,250,000 in an English locale.
     */
    public void getSelectedRow(TempFactorItem item) {
        TempFactorItem tempFactorItem = new TempFactorItem();
        tempFactorItem = item;

        linearDetailSale.setVisibility(View.VISIBLE);
        uid.setVisibility(View.VISIBLE);

        tvDetailAyar.setText(tempFactorItem.getAyar());
        tvDetailNameItem.setText(tempFactorItem.getNameItem());
        tvDetailSod.setText(tempFactorItem.getSod().toString());
        tvDetailMaliat.setText(tempFactorItem.getMaliat().toString());
        tvDetailGheymatVahed.setText(String.valueOf(tempFactorItem.getGheymatYekGeram()));
        tvDetailDate.setText(tempFactorItem.getDateItemFactor());
    }


    /**
     * Notifies the adapter, sets it on the grid again and asks the owning activity to recompute
     * totals. A call before onCreateView, or with no ProformaInvoice reference, is only logged.
     */
    public void refreshList() {
        try {
            arrayAdapterSaleProformaInvoice.notifyDataSetChanged();
            gridViewProformaInvoice.setAdapter(arrayAdapterSaleProformaInvoice);
            proformaInvoiceRefrence.setValueCalculation();

        } catch (Exception e) {

            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "refreshList");
        }

    }

    /**
     * Delegates to the activity's setValueSpinnerGheymatHarGeram; with no reference set, the
     * failure is logged instead of thrown.
     */
    public void refreshSpinnerGheymatHarGeram() {
        try {
            proformaInvoiceRefrence.setValueSpinnerGheymatHarGeram();
        } catch (Exception e) {

            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "refreshSpinnerGheymatHarGeram");
        }
    }


    private void showDialogDetail(TempFactorItem row) {
        try {
            TempFactorItem tempFactorItem = new TempFactorItem();
            tempFactorItem = row;

            Dialog dialog = new Dialog(getActivity());
            // Animation and the no-title feature are set before any content view, since
            // requestFeature throws once a content view exists.
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            KalaTypes kalaTypesSelected = tempFactorItem.getKalaTypes();
            // Kala id 11 goes to DialogDetailSeke and 9 to DialogDetailPelak; any other id uses
            // the sale layout below, which adds sod and maliat.
            if (kalaTypesSelected.getIdKala() == 11) {
                DialogDetailSeke dialogDetailSeke = new DialogDetailSeke();
                dialogDetailSeke.showDialog(dialog, tempFactorItem);

            } else if (kalaTypesSelected.getIdKala() == 9) {
                DialogDetailPelak dialogDetailPelak = new DialogDetailPelak();
                dialogDetailPelak.showDialog(dialog, tempFactorItem);


            } else {


                dialog.setContentView(R.layout.dialog_detail_sale);

                dialog.show();
                TextView tvDetailNameItem, tvDetailAyar, tvDetailMaliat, tvDetailSod, tvDetailGheymatVahed, tvDetailDate;
                tvDetailNameItem = dialog.findViewById(R.id.tvDetailNameItem);
                tvDetailAyar = dialog.findViewById(R.id.tvDetailAyar);
                tvDetailMaliat = dialog.findViewById(R.id.tvDetailMaliat);
                tvDetailSod = dialog.findViewById(R.id.tvDetailSod);
                tvDetailGheymatVahed = dialog.findViewById(R.id.tvDetailGheymatVahed);
                tvDetailDate = dialog.findViewById(R.id.tvDetailDate);


                tvDetailAyar.setText(tempFactorItem.getAyar());
                tvDetailNameItem.setText(tempFactorItem.getNameItem());
                // %,.2f groups digits and keeps two decimals in the default locale, so 1234.5
                // prints as 1,234.50 in an English locale. A value of the wrong type throws, and
                // the catch logs it.
                tvDetailSod.setText(String.format(Locale.getDefault(), "%,.2f", tempFactorItem.getSod()));
                tvDetailMaliat.setText(String.format(Locale.getDefault(), "%,.2f", tempFactorItem.getMaliat()));
                tvDetailGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getGheymatYekGeram()));
                tvDetailDate.setText(tempFactorItem.getDateItemFactor());
            }
        } catch (Exception e) {

            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogDetail");

        }
    }

    /**
     * Passes through the activity's isClicked state, so proformaInvoiceRefrence must be set before
     * this is called.
     */
    public boolean isDisable() {
        return proformaInvoiceRefrence.isClicked();
    }
}
