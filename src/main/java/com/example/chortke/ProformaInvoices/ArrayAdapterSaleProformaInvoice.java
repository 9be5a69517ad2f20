/*
 * Shows each item of a sale proforma invoice as a row in a list and lets the user edit or delete
 * that item through dialogs, writing the changes to the temp factor items table. getView fills a
 * row from the shared item list and wires its edit and delete buttons, which first ask the
 * fragment whether the invoice is locked. Items of kala id 11, 9 or 10 are edited by separate
 * dialog classes; all others use a generic form built here. In that form, text watchers recompute
 * the per-gram price and the total as fields change, and the save button recomputes every part of
 * the price, updates the row, reloads it and refreshes the fragment. The row views, the dialog
 * fields and the selected spinner index are instance fields shared by these methods, so the helper
 * getters only give meaningful values while a generic edit dialog is open.
 */
package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Calculation;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.DialogEditFactor.DialogEditAbshode;
import com.example.chortke.DialogEditFactor.DialogEditPelak;
import com.example.chortke.DialogEditFactor.DialogEditSeke;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter keeps its own reference to the item list and uses it for count, item lookup and row
 * binding, so changes made to that list by the dialogs show up once the fragment refreshes.
 */
public class ArrayAdapterSaleProformaInvoice extends ArrayAdapter<TempFactorItem> {

    /**
     * Kept only so the edit dialog title can be read from string resources.
     */
    Context currentContext;
    /**
     * Same list object handed to the superclass; showDialogEdit replaces entries and
     * showDialogDelete removes them by index, and each change is followed by the fragment's
     * refreshList.
     */
    ArrayList<TempFactorItem> arrayListProformaInvoice;
    /**
     * The row fields are reassigned by initView on every getView call, so at any moment they point
     * to the most recently bound row; tvMablaghKol, tvGheymatVahed and tvTitleGheymatVahed belong
     * to the generic edit dialog instead.
     */
    TextView tvRadif, tvKalaTypes, tvWazn, tvGheymatKol, tvOjrat, tvTime
            , tvMablaghKol, tvGheymatVahed, tvTitleGheymatVahed;
    ImageButton imgDelete, imgEdit;

    /**
     * Fields of the generic edit dialog, set each time that dialog is built; the getters and
     * setMablaghKol read them, so calling those helpers before a generic dialog exists would read
     * null views and end in the logged catch.
     */
    EditText edtWazn, edtAyar, edtOjrat, edtProfit, edtTax, edtNameItem, edtGheymat18
            , edtRebates;
    PowerSpinnerView powerSpinnerKalaTypes;
    /**
     * Index of the chosen kala type in the spinner list; it is kept between dialogs, so when a new
     * dialog finds no matching title the previous value stays in effect.
     */
    int indexSpinnerKalaTypes = 0;
    /**
     * Supplies the lock flag (isDisable), the activity used for dialogs and toasts, and the
     * refresh calls made after an edit or delete.
     */
    FragmentSaleProformaInvoice fragmentSaleProformaInvoice;

    public ArrayAdapterSaleProformaInvoice(Context context, int resource, ArrayList<TempFactorItem> objects,
                                           FragmentSaleProformaInvoice fragmentSaleProformaInvoice) {
        // The list is passed to the superclass and also kept in arrayListProformaInvoice, so both
        // refer to one list.
        super(context, resource, objects);

        this.currentContext = context;
        this.arrayListProformaInvoice = objects;
        this.fragmentSaleProformaInvoice = fragmentSaleProformaInvoice;
    }

    @Override
    public int getCount() {

        // Counts straight from the shared list, so a removal made by the delete dialog is
        // reflected as soon as the list is redrawn.
        return arrayListProformaInvoice.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused as is; only when none is given is the row layout inflated.
        View v = convertView;
        try {
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflating with a null parent means the layout's root layout parameters are not
                // applied from a parent.
                v = inflater.inflate(R.layout.grid_view_proforma_invoice_sale, null);
            }
            // The freshly created item is discarded at once; the row always shows the element at
            // the given position.
            TempFactorItem tempFactorItem = new TempFactorItem();
            tempFactorItem = arrayListProformaInvoice.get(position);

            // Must run before any setText below, because the row fields are shared and still point
            // at whichever row was bound last.
            initView(v);

            // Row numbers start at one, so position 0 shows "1".
            tvRadif.setText(String.valueOf(position + 1));
            tvKalaTypes.setText(tempFactorItem.getKalaTypes().getTitleKala());
            // Weight is shown with three decimals and grouping in the device locale, for example
            // 1234.5 becomes "1,234.500" under an English locale.
            tvWazn.setText(String.format(Locale.getDefault(),"%,.3f", tempFactorItem.getWazn()));
            tvOjrat.setText(String.valueOf(tempFactorItem.getOjrat()));
            // The total (mablagh) is a whole number shown with group separators, for example
            // 2500000 becomes "2,500,000".
            tvGheymatKol.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getMablagh()));
            tvTime.setText(String.valueOf(tempFactorItem.getTimeItemFactor()));

            // The listener captures position and looks the item up again when clicked, so it acts
            // on whatever sits at that index at click time.
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the fragment reports the invoice as disabled, no dialog opens and a
                    // fixed Persian message is shown instead.
                    boolean result = fragmentSaleProformaInvoice.isDisable();
                    if (!result) {
                        showDialogEdit(arrayListProformaInvoice.get(position), position);
                    } else {
                        Toast.makeText(fragmentSaleProformaInvoice.getActivity(), "امکان ایجاد تغییرات در فاکتور ثبت شده وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Deletion is gated by the same lock check as editing.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean result = fragmentSaleProformaInvoice.isDisable();
                    if (!result) {
                        showDialogDelete(arrayListProformaInvoice.get(position), position);
                    } else {
                        Toast.makeText(fragmentSaleProformaInvoice.getActivity(), "امکان ایجاد تغییرات در فاکتور ثبت شده وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding is only logged, and the view is returned in whatever state
            // it reached.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getView");
        }

        return v;
    }

    @Override
    public TempFactorItem getItem(int position) {
        // Reads from the adapter's own reference to the list rather than through the superclass.
        return arrayListProformaInvoice.get(position);
    }

    /**
     * use this method to initialize all views of layout
     * 1- tvRadif, 2-tvKalaTypes, 3-tvWazn, 4-tvOjrat, 5-tvGheymatKol, 6- tvTime, 7- imgEdit, 8-imgDelete
     * inputs : 1- view
     */
    private void initView(View v) {

        // findViewById returns null for an id missing from the row layout; the resulting failure
        // on setText is caught by getView's handler.
        try {
            tvRadif = v.findViewById(R.id.tvRadif);
            tvKalaTypes = v.findViewById(R.id.tvKalaTypes);
            tvWazn = v.findViewById(R.id.tvWazn);
            tvOjrat = v.findViewById(R.id.tvOjrat);
            tvGheymatKol = v.findViewById(R.id.tvGheymatKol);
            tvTime = v.findViewById(R.id.tvTime);
            imgEdit = v.findViewById(R.id.imgEdit);
            imgDelete = v.findViewById(R.id.imgDelete);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "initView");
        }
    }

    /**
     * use this method to show dialog and edit tempFactorItem
     * <p>
     * inputs :
     * 1- tempFactorItem
     * 2- position of tempFactorItem
     */
    private void showDialogEdit(TempFactorItem tempFactorItem, int index) {

        // Builds the dialog shell once, then either hands it to a dedicated dialog class or fills
        // it with the generic edit layout below.
        try {
            final Dialog dialogEdit = new Dialog(fragmentSaleProformaInvoice.getActivity());
            dialogEdit.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // A window feature has to be requested before content is set, so this call precedes
            // setContentView in the generic branch and in the dedicated dialog classes that
            // receive this dialog.
            dialogEdit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            KalaTypes kalaTypesSelected = tempFactorItem.getKalaTypes();
            String title = currentContext.getResources().getString(R.string.editSale);

            // The kala id picks the editor: 11 goes to DialogEditSeke, 9 to DialogEditPelak, 10 to
            // DialogEditAbshode, each receiving the same dialog, list, fragment and title; any
            // other id falls through to the generic form.
            if (kalaTypesSelected.getIdKala() == 11) {
                DialogEditSeke dialogEditSeke = new DialogEditSeke();
                dialogEditSeke.showSale(tempFactorItem, index, dialogEdit, fragmentSaleProformaInvoice.getActivity()
                        , arrayListProformaInvoice, fragmentSaleProformaInvoice, title);
            } else if (kalaTypesSelected.getIdKala() == 9) {
                DialogEditPelak dialogEditPelak = new DialogEditPelak();
                dialogEditPelak.showSale(dialogEdit, tempFactorItem, index, fragmentSaleProformaInvoice.getActivity()
                        , arrayListProformaInvoice, fragmentSaleProformaInvoice, title);

            } else if (kalaTypesSelected.getIdKala() == 10) {
                DialogEditAbshode dialogEditAbshode = new DialogEditAbshode();
                dialogEditAbshode.showSale(dialogEdit, tempFactorItem, index, fragmentSaleProformaInvoice.getActivity()
                        , arrayListProformaInvoice, fragmentSaleProformaInvoice, title);

            } else {
                Log.d("test", "other sale");
                // Only the generic branch sets its own layout here; the dedicated dialog classes
                // are given the dialog without content.
                dialogEdit.setContentView(R.layout.dialog_edit_sale_factor);
                //1-initialize fields of layout
                edtNameItem = dialogEdit.findViewById(R.id.edtNameItem);
                edtWazn = dialogEdit.findViewById(R.id.edtWazn);
                edtAyar = dialogEdit.findViewById(R.id.edtAyar);
                edtOjrat = dialogEdit.findViewById(R.id.edtOjrat);
                edtProfit = dialogEdit.findViewById(R.id.edtProfit);
                edtTax = dialogEdit.findViewById(R.id.edtTax);
                edtGheymat18 = dialogEdit.findViewById(R.id.edtGheymat18);
                edtRebates = dialogEdit.findViewById(R.id.edtRebates);
                Button btnSaveEdit = dialogEdit.findViewById(R.id.btnSaveEdit);
                TextView tvTitle
                        = dialogEdit.findViewById(R.id.tvTitle);
                tvMablaghKol = dialogEdit.findViewById(R.id.tvMablaghKol);
                tvTitleGheymatVahed = dialogEdit.findViewById(R.id.tvTitleGheymatVahed);
                tvGheymatVahed = dialogEdit.findViewById(R.id.tvGheymatVahed);
                // All of these are assigned to shared fields so the watchers and the getters
                // further down read this dialog's views.
                powerSpinnerKalaTypes = dialogEdit.findViewById(R.id.powerSpinnerKalaTypes);

                //2-set title of dialog
                tvTitle.setText(title);

                //3-set nameItem and weight
                //3-1-set nameItem
                edtNameItem.setText(tempFactorItem.getNameItem());

                //3-2-set weight of item
                edtWazn.setText(String.format(Locale.getDefault(),"%,.3f", tempFactorItem.getWazn()));

                //4-set ayar item
                if (tempFactorItem.getAyar() != null) {
                    // A null ayar leaves the field empty; getCustomMablagh then treats ayar as 0
                    // and the label shows the prefix with nothing after it.
                    edtAyar.setText(tempFactorItem.getAyar());
                }

                //5-set ojrat edt
                edtOjrat.setText(String.format(Locale.getDefault(),"%,.2f", tempFactorItem.getOjrat()));

                //6-set profit edt
                edtProfit.setText(String.format(Locale.getDefault(),"%,.2f", tempFactorItem.getSod()));

                //7-set tax
                edtTax.setText(String.format(Locale.getDefault(),"%,.2f", tempFactorItem.getMaliat()));

                //8-set edtGheymat18
                edtGheymat18.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getPure()));

                //9- set tvGheymatVahed and tvTitleGheymatVahed and initialize spinner kala types
                tvGheymatVahed.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getGheymatYekGeram()));
                // The label is a fixed prefix followed by the current ayar text; the ayar watcher
                // rebuilds it on every change. tvGheymatVahed, set just above, shows the stored
                // per-gram price rather than a recomputed one, because no watcher is attached yet.
                tvTitleGheymatVahed.setText("قیمت عیار " + edtAyar.getText().toString() + " : ");

                //9-3-spinner kala types
                //9-3-1-create object of KalaTypes class
                KalaTypes kalaTypes = new KalaTypes();
                //9-3-5-get array list kala types
                ArrayList<KalaTypes> arrayListKalaTypes = kalaTypes.getListKalaTypes();
                //9-3-2-create array list of string
                ArrayList<String> arrayListSpinnerKalaTypes = new ArrayList<>();

                //9-3-3-add to arrayListString
                for (int i = 0; i < arrayListKalaTypes.size(); i++) {
                    // Titles are added in list order, so spinner index i matches
                    // arrayListKalaTypes index i, which the save handler relies on.
                    arrayListSpinnerKalaTypes.add(arrayListKalaTypes.get(i).getTitleKala());

                    // Matching is by title, and the last matching index wins; if no title matches,
                    // indexSpinnerKalaTypes keeps the value left from an earlier dialog or its
                    // initial 0.
                    if (tempFactorItem.getKalaTypes().getTitleKala().equals(arrayListKalaTypes.get(i).getTitleKala())) {
                        indexSpinnerKalaTypes = i;
                    }
                }
                //9-3-4-add to spinner
                powerSpinnerKalaTypes.setItems(arrayListSpinnerKalaTypes);

                //10-1-spinner click action to close
                powerSpinnerKalaTypes.setSpinnerOutsideTouchListener((view, motionEvent) -> {

                    // Touching outside the open spinner list only closes it, without changing the
                    // selection.
                    powerSpinnerKalaTypes.dismiss();
                });

                //10-2-spinner listener
                powerSpinnerKalaTypes.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {

                    // The chosen index is only stored here; it is read when the user saves.
                    indexSpinnerKalaTypes = newIndex;
                });


                //10-3-select item base on index selected
                powerSpinnerKalaTypes.notifyItemSelected(indexSpinnerKalaTypes, arrayListSpinnerKalaTypes.get(indexSpinnerKalaTypes));
                // Preselects the item's stored kala type, so saving without touching the spinner
                // keeps the same type.
                powerSpinnerKalaTypes.selectItemByIndex(indexSpinnerKalaTypes);

                //11-set edt rebate
                edtRebates.setText(String.format(Locale.getDefault(),"%,d", tempFactorItem.getRebate()));

                //12-show mablagh kol
                tvMablaghKol.setText(String.format(Locale.getDefault(),"%,d", tempFactorItem.getMablagh()));

                // The dialog is shown before the watchers are attached, so the setText calls above
                // fire none of them and tvMablaghKol keeps the stored total until a field changes.
                dialogEdit.show();

                //edt text changed listener
                edtOjrat.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Empty text is skipped here, but afterTextChanged still runs and
                        // recomputes the total with ojrat read as 0.
                        if (s.length() != 0) {

                            // A lone "." is turned into "0."; that setText triggers this watcher
                            // again with "0.", which then goes through the normal parsing branch.
                            if (s.length() == 1 && s.toString().equals(".")) {

                                edtOjrat.setText("0.");
                                // Moves the cursor to the end so typing continues after "0."
                                // instead of before it.
                                edtOjrat.setSelection(edtOjrat.getText().length());
                            } else {

                                // Replaces the Persian decimal separator with "." so
                                // Double.parseDouble can read it; reassigning s only changes the
                                // local copy, not the field's text.
                                s = s.toString().replace("٫", ".");
                                ReFormatString reFormatString = new ReFormatString();
                                String ojratString = reFormatString.removeAllNonDecimalCharacter(s.toString());

                                try {
                                    // Values above 100 are cleared, for example typing "150"
                                    // empties the field; that setText fires the watcher again with
                                    // empty text, which the length check skips.
                                    if (Double.parseDouble(ojratString) > 100) {
                                        edtOjrat.setText("");
                                    }
                                } catch (NumberFormatException e) {
                                    // An incomplete number is left as typed.
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every change, including the nested changes made above, so the
                        // total always follows the field's final text.
                        setMablaghKol();
                    }
                });
                // Profit follows the same rules as ojrat: a lone "." becomes "0.", the Persian
                // separator is accepted, and values above 100 clear the field.
                edtProfit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() != 0) {

                            if (s.length() == 1 && s.toString().equals(".")) {

                                edtProfit.setText("0.");
                                edtProfit.setSelection(edtProfit.getText().length());
                            } else {

                                s = s.toString().replace("٫", ".");
                                ReFormatString reFormatString = new ReFormatString();
                                String profitString = reFormatString.removeAllNonDecimalCharacter(s.toString());

                                try {
                                    if (Double.parseDouble(profitString) > 100) {
                                        edtProfit.setText("");
                                    }
                                } catch (NumberFormatException e) {
                                    // An incomplete number is left as typed.
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setMablaghKol();
                    }
                });
                // Tax follows the same rules as ojrat and profit, including clearing values above
                // 100.
                edtTax.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() != 0) {

                            if (s.length() == 1 && s.toString().equals(".")) {

                                edtTax.setText("0.");
                                edtTax.setSelection(edtTax.getText().length());
                            } else {

                                s = s.toString().replace("٫", ".");
                                ReFormatString reFormatString = new ReFormatString();
                                String taxString = reFormatString.removeAllNonDecimalCharacter(s.toString());

                                try {
                                    if (Double.parseDouble(taxString) > 100) {
                                        edtTax.setText("");
                                    }
                                } catch (NumberFormatException e) {
                                    // An incomplete number is left as typed.
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setMablaghKol();
                    }
                });
                // Weight gets only the "0." fix; unlike ojrat, profit and tax it has no upper
                // bound.
                edtWazn.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() != 0) {

                            if (s.length() == 1 && s.toString().equals(".")) {

                                edtWazn.setText("0.");
                                edtWazn.setSelection(edtWazn.getText().length());
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setMablaghKol();
                    }
                });
                // Reformats the pure value with group separators as the user types, then
                // recomputes the per-gram price and the total.
                edtGheymat18.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Empty text is not reformatted, but the per-gram price and total below
                        // are still recomputed, with pure read as 0.
                        if (s.length() != 0) {

                            String originalString = s.toString();
                            ReFormatString reFormatString = new ReFormatString();

                            long longVal = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            // Setting text inside afterTextChanged would call this watcher again
                            // and loop, so it is detached for the rewrite and reattached after the
                            // cursor is moved to the end.
                            edtGheymat18.removeTextChangedListener(this);
                            // For example typing "12345" becomes "12,345" under an English locale.
                            edtGheymat18.setText(String.format(Locale.getDefault(),"%,d", longVal));
                            edtGheymat18.setSelection(edtGheymat18.getText().length());
                            edtGheymat18.addTextChangedListener(this);
                        }

                        // Order matters: setCustomMablagh writes tvGheymatVahed, and setMablaghKol
                        // reads it through getMablaghVahed, so the total uses the new per-gram
                        // price.
                        long mablaghVahed = (long) getCustomMablagh();
                        setCustomMablagh(mablaghVahed);
                        setMablaghKol();
                    }
                });
                // The rebate field is regrouped the same way as the pure value, with the watcher
                // detached during the rewrite to avoid re-entry.
                edtRebates.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (s.length() != 0) {

                            String originalString = s.toString();
                            ReFormatString reFormatString = new ReFormatString();

                            long longVal = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtRebates.removeTextChangedListener(this);
                            edtRebates.setText(String.format(Locale.getDefault(),"%,d", longVal));
                            edtRebates.setSelection(edtRebates.getText().length());
                            edtRebates.addTextChangedListener(this);
                        }
                        // Runs even for empty text, so clearing the rebate recomputes the total
                        // with a rebate of 0.
                        setMablaghKol();
                    }
                });
                // A change of ayar changes the label, the per-gram price (ayar times pure divided
                // by 750) and then the total, in that order.
                edtAyar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        tvTitleGheymatVahed.setText("قیمت عیار " + edtAyar.getText().toString() + " : ");
                        long mablaghVahed = (long) getCustomMablagh();
                        setCustomMablagh(mablaghVahed);
                        setMablaghKol();
                    }
                });
                // Weight, ayar, ojrat, profit, tax, per-gram price and pure must be non-empty
                // before anything is saved; name and rebate may be empty, and an empty rebate is
                // stored as 0.
                btnSaveEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //1-get data from views
                        //1-1-get weight edit text
                        String newWazn = edtWazn.getText().toString();

                        //1-2- get ayar edit text
                        String newAyar = edtAyar.getText().toString();

                        //1-3- get ojrat edit text
                        String newOjrat = edtOjrat.getText().toString();

                        //1-4- get profit edit text
                        String newProfit = edtProfit.getText().toString();

                        //1-6- get tax edit text
                        String newTax = edtTax.getText().toString();

                        //1-5-get edtGheymat18
                        String newGheymat18 = edtGheymat18.getText().toString();

                        //1-6-get tvGheymatVahed
                        String newGheymatVahed = tvGheymatVahed.getText().toString();

                        //1-7-get nameItem
                        String newNameItem = edtNameItem.getText().toString();

                        //1-8-get edtRebates
                        String newRebate = edtRebates.getText().toString();

                        //2- if all inputs are correct
                        if (!newWazn.equals("") && !newAyar.equals("") && !newOjrat.equals("")
                                && !newProfit.equals("") && !newTax.equals("")
                                && !newGheymatVahed.equals("") && !newGheymat18.equals("")) {

                            //3-prepare data for calculating
                            //3-1-create empty content value
                            ContentValues contentValues = new ContentValues();

                            //3-2-all calculated data will insert to db
                            //3-2-1-create reFormat String
                            ReFormatString reFormatString = new ReFormatString();

                            //3-8-9-get ojrat tax profit and weight
                            double updatedTax = getTax();
                            // These getters parse the dialog fields again and return 0 where
                            // parsing fails, so an entry such as "." alone is saved as 0 rather
                            // than rejected.
                            double updatedOjrat = getOjrat();
                            double updatedProfit = getProfit();
                            double updatedWazn = getWeight();
                            // The per-gram price comes from the label that the pure and ayar
                            // watchers keep updated, not from the stored item.
                            long updatedGheymatVahed = getMablaghVahed();

                            //3-9-get pure/gheymat18
                            String reformatedGheymat18 = reFormatString.removeAllNonNumericCharacter(newGheymat18);
                            // The non-empty check above only covers the raw text, so this parse
                            // still depends on ReFormatString leaving digits behind.
                            long updatedGheymat18 = Long.parseLong(reformatedGheymat18);

                            //3-10-get rebates
                            long rebate = 0;
                            // The rebate is optional and defaults to 0.
                            if (newRebate.length() > 0) {
                                rebate = Long.parseLong(reFormatString.removeAllNonNumericCharacter(newRebate));

                            }

                            //3-11-calculate all with updated weight and ayar
                            //3-11-1-ojrat
                            double ojratCalculated = calculateOjrat(updatedOjrat, updatedWazn, updatedGheymatVahed);
                            //3-11-2-gold price
                            double goldPriceCalculated = calculateGoldPrice(updatedGheymatVahed, updatedWazn);
                            //3-11-3-profit
                            double profitCalculated = calculateProfit(updatedOjrat, updatedWazn, updatedGheymatVahed, updatedProfit);
                            //3-11-4-tax
                            double taxCalculated = calculateTax(updatedOjrat, updatedWazn, updatedGheymatVahed, updatedProfit, updatedTax);

                            //3-11-5-calculate again with profit 7 to get profit rebate
                            double ojratCalculated7 = calculateOjrat(updatedOjrat, updatedWazn, updatedGheymatVahed);
                            // Ojrat and gold price are recomputed with the same inputs as above,
                            // so only profit and tax differ in this second pass with profit fixed
                            // at 7.
                            double goldPriceCalculated7 = calculateGoldPrice(updatedGheymatVahed, updatedWazn);
                            //3-11-3-profit
                            double profitCalculated7 = calculateProfit(updatedOjrat, updatedWazn, updatedGheymatVahed, 7);
                            //3-11-4-tax
                            double taxCalculated7 = calculateTax(updatedOjrat, updatedWazn, updatedGheymatVahed, 7, updatedTax);

                            // Both comparison totals are taken with a rebate of 0, so the
                            // difference between them reflects only the profit percentage.
                            double updatedMablagh7 = calculateFinalPrice(ojratCalculated7, profitCalculated7, taxCalculated7,
                                    goldPriceCalculated7,0);
                            double updatedMablaghIdealProfit = calculateFinalPrice(ojratCalculated, profitCalculated, taxCalculated,
                                    goldPriceCalculated,0);

                            // profitRebate is the total at profit 7 minus the total at the entered
                            // profit, truncated to a whole number; an entered profit of exactly 7
                            // gives 0.
                            long profitRebate = (long)(updatedMablagh7-updatedMablaghIdealProfit);

                            // Only this final total subtracts the user's rebate, and it is the
                            // value stored as the item's mablagh.
                            double updatedMablagh = calculateFinalPrice(ojratCalculated, profitCalculated, taxCalculated,
                                    goldPriceCalculated,rebate);

                            //3-2-3-put updated values
                            contentValues.put(TempFactorItemsTable.MALIAT_FILED, updatedTax);
                            contentValues.put(TempFactorItemsTable.OJRAT_FILED, updatedOjrat);
                            contentValues.put(TempFactorItemsTable.SOD_FILED, updatedProfit);
                            contentValues.put(TempFactorItemsTable.WAZN_FILED, updatedWazn);
                            // Ayar is stored as the text left after ReFormatString, not as a
                            // number.
                            contentValues.put(TempFactorItemsTable.AYAR_FILED,
                                    reFormatString.removeAllNonNumericCharacter(newAyar));
                            contentValues.put(TempFactorItemsTable.GHEYMATYEKGERAM_FILED, updatedGheymatVahed);
                            contentValues.put(TempFactorItemsTable.PURE_FILED, updatedGheymat18);
                            contentValues.put(TempFactorItemsTable.NAMEITEM_FILED, newNameItem);
                            // The total is stored truncated toward zero, for example 1234.9
                            // becomes 1234.
                            contentValues.put(TempFactorItemsTable.MABLAGH_FILED, (long) updatedMablagh);
                            contentValues.put(TempFactorItemsTable.REBATE_FILED, rebate);
                            contentValues.put(TempFactorItemsTable.PROFITREBATE_FILED, profitRebate);

                            //3-4-insert kalaType
                            KalaTypes kalaTypes = new KalaTypes();
                            // The spinner index points into the same list that filled the spinner,
                            // so it selects the type the user saw.
                            kalaTypes = arrayListKalaTypes.get(indexSpinnerKalaTypes);
                            // The update matches the row by its id only. Afterwards the row is
                            // read back by that id and placed at the same index, so the list holds
                            // the stored values rather than the dialog's, before the fragment
                            // redraws the list and its price spinner.
                            contentValues.put(TempFactorItemsTable.KALAID_FILED, kalaTypes.getIdKala());

                            //3-6-update to table
                            DbManager.tempFactorItemsTable.
                                    update(contentValues, TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());

                            //3-7-close dialog
                            dialogEdit.dismiss();

                            //3-8-get updated tempFactorItem base on id
                            TempFactorItem updatedItem = DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                            //3-10-set updatedItem to arrayList tempFactorItem

                            arrayListProformaInvoice.set(index, updatedItem);

                            //3-11-refresh list
                            fragmentSaleProformaInvoice.refreshList();

                            //3-12-refresh spinnerGheymatHarGeram
                            fragmentSaleProformaInvoice.refreshSpinnerGheymatHarGeram();

                            Toast.makeText(fragmentSaleProformaInvoice.getActivity(), R.string.editSuccessfully, Toast.LENGTH_LONG).show();
                        } else {
                            // Nothing is written and the dialog stays open when a required field
                            // is empty.
                            Toast.makeText(fragmentSaleProformaInvoice.getActivity(), R.string.fillAllFields, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers only building the dialog; the watchers and the save handler run
            // later, outside this try.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogEdit");
        }
    }

    /**
     * Computes ayar times pure divided by 750, for example ayar 900 and pure 1,000,000 give
     * 1,200,000, while ayar 750 gives back the pure value unchanged.
     */
    private double getCustomMablagh() {

        double res = 0;
        long pureLong = 0;

        try {
            // An empty pure field counts as 0, which makes the result 0.
            if (edtGheymat18.getText().toString().length() != 0) {

                ReFormatString reFormatString = new ReFormatString();
                String reformatedPure = reFormatString.removeAllNonNumericCharacter(edtGheymat18.getText().toString());
                pureLong = Long.parseLong(reformatedPure);
            }

            int ayarCustom = 0;

            if (!edtAyar.getText().toString().equals("")) {
                // Ayar is parsed from the raw text without ReFormatString, so any non-digit text
                // throws, is logged, and leaves the result at 0.
                ayarCustom = Integer.parseInt(edtAyar.getText().toString());
            }

            // pureLong is a long, so the product is computed in long arithmetic before the
            // floating division by 750.0.
            res = ayarCustom * pureLong / 750.0;

            Log.d("test", "getCustomMablagh:" + res);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getCustomMablagh");
        }

        return res;
    }

    private void setCustomMablagh(long mablagh) {

        try {

            // The value is shown with group separators; getMablaghVahed reads it back through
            // ReFormatString before parsing.
            tvGheymatVahed.setText(String.format(Locale.getDefault(),"%,d",mablagh));

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setCustomMablagh");
        }
    }

    /**
     * use this method to calculate final price
     * <p>
     * inputs:
     * 1- ojrat that calculated
     * 2- profit that calculated
     * 3- tax that calculated
     * 4- gold price that calculated
     * 5- rebate
     * <p>
     * output : final price that calculated
     */
    private double calculateFinalPrice(double calculatedOjrat, double calculatedProfit, double calculatedTax, double calculatedGoldPrice, long rebate) {

        // A plain sum of the four parts minus the rebate, for example ojrat 100, profit 50, tax 20
        // and gold 1000 with rebate 70 give 1100.
        double res = calculatedOjrat
                + calculatedProfit
                + calculatedTax
                + calculatedGoldPrice - rebate;

        return res;
    }

    /**
     * use this method to calculate ojrat
     * <p>
     * inputs :
     * 1- ojrat
     * 2- vazn
     * 3- gheymatAyar for each gram
     * <p>
     * output : ojrat that calculated
     */
    private double calculateOjrat(double ojrat, double weight, long gheymatVahed) {

        double result = 0;

        try {
            Calculation calculation = new Calculation();
            // The computation is delegated to Calculation; any exception is logged and 0 is
            // returned.
            result = calculation.calculateOjrat(ojrat, weight, gheymatVahed);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateOjrat");
        }

        return result;
    }

    /**
     * use this method to calculate profit of every item
     * <p>
     * inputs :
     * 1- ojrat
     * 2- weight
     * 3- gheymatVahed
     * 4- profit
     * <p>
     * output :
     * profit of each item
     */
    private double calculateProfit(double ojrat, double weight, long gheymatVahed, double profit) {

        double result = 0.0;

        try {
            Calculation calculation = new Calculation();
            // Calculation takes profit as its first argument, unlike this method's own parameter
            // order.
            result = calculation.calculateProfit(profit, ojrat, weight, gheymatVahed);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfit");
        }

        return result;
    }

    /**
     * use this method to calculate goldPrice
     * <p>
     * inputs : weight and gheymatVahed
     * <p>
     * output : gold in resultMadenGoldPrice
     */
    private double calculateGoldPrice(long gheymatVahed, double weight) {

        double resultMadenGoldPrice = 0.0;

        try {
            Calculation calculation = new Calculation();
            // Calculation takes weight before the per-gram price, the reverse of this method's
            // parameters.
            resultMadenGoldPrice = calculation.calculateGoldPrice(weight, gheymatVahed);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateMadenGold");
        }
        return resultMadenGoldPrice;
    }

    /**
     * use this method to calculate tax of each tempFactorItem
     *
     * @return tax
     */
    private double calculateTax(double ojrat, double weight, long gheymatVahed, double profit, double tax) {

        double res = 0.0;

        try {
            Calculation calculation = new Calculation();
            // Any exception is logged and a tax of 0 is returned, which then flows into the total.
            res = calculation.calculateTax(ojrat, weight, gheymatVahed, profit, tax);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTax");
        }

        return res;
    }

    /**
     * use this method to show dialog and delete tempFactorItem
     * <p>
     * inputs :
     * 1- tempFactorItem
     * 2- position of tempFactorItem
     */
    private void showDialogDelete(TempFactorItem tempFactorItem, int index) {
        try {
            // Uses the same window setup as the edit dialog, requesting the feature before setting
            // content.
            final Dialog dialogDelete = new Dialog(fragmentSaleProformaInvoice.getActivity());
            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDelete.setContentView(R.layout.dialog_delete_factor);

            Button btnYesDelete = dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = dialogDelete.findViewById(R.id.btnNoDelete);

            // Listeners are attached after show; they are in place before the user can tap a
            // button.
            dialogDelete.show();

            btnNoDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling only closes the dialog and leaves the database and the list
                    // unchanged.
                    dialogDelete.dismiss();
                }
            });

            btnYesDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is database delete, list removal by index, then refresh; if any
                    // step throws, a failure toast is shown and the dialog stays open.
                    try {
                        //1-delete from db
                        DbManager.tempFactorItemsTable.delete(TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());
                        //2-delete from arrayList
                        arrayListProformaInvoice.remove(index);
                        //3-refresh listView
                        fragmentSaleProformaInvoice.refreshList();
                        //4-refresh spinnerGheymatHarGeram
                        fragmentSaleProformaInvoice.refreshSpinnerGheymatHarGeram();
                        Toast.makeText(fragmentSaleProformaInvoice.getActivity(), R.string.deleteSuccessfully, Toast.LENGTH_LONG).show();
                        dialogDelete.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(fragmentSaleProformaInvoice.getActivity(), R.string.deleteUnsuccessfully, Toast.LENGTH_LONG).show();
                        ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogDelete");
                    }
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogDelete");
        }
    }

    /**
     * use this method to get base ayar (18,21, ...) => base of 750 => for calculate
     */
    private double getAyarForCalculate(String ayarSelected) {

        double result = 0;
        try {
            long ayar = Long.parseLong(ayarSelected);
            // Divides the ayar by 750, for example "750" gives 1.0 and "900" gives 1.2; text that
            // does not parse is logged and gives 0.
            result = ayar / 750.0;
            Log.d("test", "ayarCal:" + result);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getAyarForCalculate");
        }
        return result;
    }

    /**
     * use this method to get ojrat that base on percent
     * <p>
     * output : ojrat
     */
    private double getOjrat() {

        // Returns 0 for empty or unparsable text, so callers cannot tell a missing ojrat from a
        // zero one.
        double ojrat = 0.0;

        try {
            //5-1-get persian & normal . from ojrat
            ReFormatString reFormatString = new ReFormatString();
            // Accepts the Persian decimal separator by turning it into "." before parsing.
            String newOjrat = edtOjrat.getText().toString().replace("٫", ".");

            if (newOjrat.length() != 0) {
                ojrat = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(newOjrat));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getOjrat");
        }
        return ojrat;
    }

    /**
     * use this method to get weight
     * <p>
     * output : weight
     */
    private double getWeight() {

        double weight = 0.0;

        try {
            //5-1-get persian & normal . from weight
            ReFormatString reFormatString = new ReFormatString();
            String newWazn = edtWazn.getText().toString().replace("٫", ".");

            if (newWazn.length() != 0) {
                // Same parsing as getOjrat: separator replaced, text passed through
                // ReFormatString, and 0 on empty or failed input.
                weight = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(newWazn));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getOjrat");
        }
        return weight;
    }

    /**
     * use this method to get profit
     *
     * @return profit
     */
    private double getProfit() {

        double profit = 0.0;

        try {
            ReFormatString reFormatString = new ReFormatString();
            String newProfit = edtProfit.getText().toString().replace("٫", ".");

            if (newProfit.length() != 0) {
                // Parsed the same way as ojrat and weight, with 0 as the fallback.
                profit = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(newProfit));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getProfit");
        }
        return profit;
    }

    /**
     * use this method to get tax that base on percent
     *
     * @return tax
     */
    private double getTax() {

        double tax = 0.0;

        try {
            String newTax = edtTax.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();

            if (newTax.length() != 0) {
                // Parsed the same way as ojrat and weight, with 0 as the fallback.
                tax = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(newTax));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getTax");
        }
        return tax;
    }

    /**
     * use this method to get the value of tvGheymatVahed
     */
    private long getMablaghVahed() {

        long mablaghVahed = 0;

        try {
            String newGheymatVahed = tvGheymatVahed.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();

            if (newGheymatVahed.length() != 0) {
                // Reads the label set by setCustomMablagh or by the initial fill, keeping only
                // what ReFormatString leaves for Long.parseLong; empty text gives 0.
                mablaghVahed = Long.parseLong(reFormatString.removeAllNonNumericCharacter(newGheymatVahed));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getMablaghVahed");
        }
        return mablaghVahed;
    }

    /**
     * use this method to calculate mablagh kol of the edited item from the dialog fields
     * <p>
     * output : mablaghKol shown in tvMablaghKol
     */
    private void setMablaghKol() {

        // Recomputes the total from the current dialog fields the same way the save handler
        // computes the stored mablagh, except that it skips the second pass at profit 7; each
        // getter is called several times and parses its field each time.
        try {
            //1-calculate all with updated weight and ayar
            //1-1-ojrat
            double ojratCalculated = calculateOjrat(getOjrat(), getWeight(), getMablaghVahed());
            //1-2-gold price
            double goldPriceCalculated = calculateGoldPrice(getMablaghVahed(), getWeight());
            //1-3-profit
            double profitCalculated = calculateProfit(getOjrat(), getWeight(), getMablaghVahed(), getProfit());
            //1-4-tax
            double taxCalculated = calculateTax(getOjrat(), getWeight(), getMablaghVahed(), getProfit(), getTax());
            String rebateString = edtRebates.getText().toString();

            long rebates = 0;
            // An empty rebate counts as 0.
            if (rebateString.length() > 0) {
                ReFormatString reFormatString = new ReFormatString();
                rebates = Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebateString));
            }
            double updatedMablagh = calculateFinalPrice(ojratCalculated, profitCalculated, taxCalculated,
                    goldPriceCalculated,rebates);
            // Truncates toward zero, for example 1234.9 shows as 1,234 and a negative -5.7 shows
            // as -5.
            long mablaghKol = (long) updatedMablagh;

            //set mablagh kol
            tvMablaghKol.setText(String.format(Locale.getDefault(),"%,d",mablaghKol));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }

}
