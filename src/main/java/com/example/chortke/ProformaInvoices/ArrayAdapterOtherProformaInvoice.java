/*
 * Displays the line items of an "other" proforma invoice as list rows and lets the user edit or
 * delete each one, writing changes to the temp factor items table. getView binds each row and
 * wires its edit and delete buttons; both first ask the fragment whether the invoice is disabled.
 * Editing hands items with kala id 11 or 9 to DialogEditSeke or DialogEditPelak, and builds an
 * inline dialog for all other items. The inline dialog's widgets are stored in adapter fields, and
 * the price helpers read those fields, so they are only valid while a dialog is bound. After a
 * save or delete, the shared list is changed in place and the fragment's refreshList is called.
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

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Database.TempFactorItemsTable;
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

public class ArrayAdapterOtherProformaInvoice extends ArrayAdapter<TempFactorItem> {
    /**
     * Row widgets from here to imgDelete are rebound by initView on every getView call, so between
     * calls they point at the views of the most recently bound row.
     */
    TextView tvRadif;
    TextView tvKalaTypes;
    TextView tvWazn;
    TextView tvGheymatKol;
    TextView tvTime;
    TextView tvTitleGheymatVahed;
    TextView tvGheymatVahed;
    TextView tvMablaghKol;
    /**
     * Dialog widgets from here to powerSpinnerKalaTypes are assigned in showDialogEdit's inline
     * branch and read by getWeight, getGheymatVahed, getCustomMablagh, setMablaghKol and
     * setMablaghRound, so those helpers depend on a dialog having set them first.
     */
    EditText edtWazn;
    EditText edtAyar;
    EditText edtGheymat18;
    EditText edtFinalPriceRound;
    EditText edtFinalPriceRounded;
    ImageButton imgEdit;
    ImageButton imgDelete;
    PowerSpinnerView powerSpinnerKalaTypes;
    /**
     * Index into the kala type list that is shared by the spinner's selection listener and the
     * save handler. The value persists across dialogs, so if no title matches when a dialog opens,
     * it keeps whatever an earlier dialog left.
     */
    int indexSpinnerKalaTypes = 0;
    /**
     * Chooses the dialog title: 2 uses the editExchange string, 3 uses editBuy, and any other
     * value leaves the title empty.
     */
    int typeTransaction = 0;
    Context currentContext;
    FragmentOtherProformaInvoice fragmentOtherProformaInvoice;

    /**
     * This is the same list passed to super. Edit and delete change it in place with set and
     * remove, and getCount reads its size directly.
     */
    ArrayList<TempFactorItem> arrayListOtherProformaInvoice;

    public ArrayAdapterOtherProformaInvoice(Context context, int resource, ArrayList<TempFactorItem> objects, FragmentOtherProformaInvoice fragmentOtherProformaInvoice, int type) {
        super(context, resource, objects);
        this.currentContext = context;
        this.arrayListOtherProformaInvoice = objects;
        this.fragmentOtherProformaInvoice = fragmentOtherProformaInvoice;
        this.typeTransaction = type;
    }

    @Override
    public int getCount() {
        return this.arrayListOtherProformaInvoice.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // Inflates a layout only when there is no recycled row, then always rebinds the fields
            // to whichever view is used.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.grid_view_proforma_invoice_other, null);
            }
            TempFactorItem tempFactorItem = new TempFactorItem();
            tempFactorItem = arrayListOtherProformaInvoice.get(position);
            initView(v);
            // Row numbers are one-based, so position 0 shows 1.
            tvRadif.setText(String.valueOf(position + 1));
            tvKalaTypes.setText(tempFactorItem.getKalaTypes().getTitleKala());
            // Weight uses locale grouping and three decimals, for example 1234.5 becomes 1,234.500
            // in an English locale. The amount is a whole number with grouping.
            tvWazn.setText(String.format(Locale.getDefault(), "%,.3f", tempFactorItem.getWazn()));
            tvGheymatKol.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getMablagh()));
            tvTime.setText(String.valueOf(tempFactorItem.getTimeItemFactor()));
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The disabled check runs at click time rather than bind time, so a row bound
                    // before the invoice was locked still shows the toast instead of opening the
                    // dialog.
                    boolean result=fragmentOtherProformaInvoice.isDisable();
                    if(result==false) {
                        // The item is looked up again by position when clicked, so the dialog
                        // receives whatever the list holds at that index then.
                        showDialogEdit(arrayListOtherProformaInvoice.get(position), position);
                    }else{
                        Toast.makeText(fragmentOtherProformaInvoice.getActivity(), "امکان ایجاد تغییرات در فاکتور ثبت شده وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean result=fragmentOtherProformaInvoice.isDisable();
                    if(result==false) {
                        showDialogDelete(arrayListOtherProformaInvoice.get(position), position);
                    }else{
                        Toast.makeText(fragmentOtherProformaInvoice.getActivity(), "امکان ایجاد تغییرات در فاکتور ثبت شده وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getView");
        }
        return v;
    }

    @Override
    public TempFactorItem getItem(int position) {
        return arrayListOtherProformaInvoice.get(position);
    }

    private void initView(View v) {
        try {
            tvRadif = (TextView) v.findViewById(R.id.tvRadif);
            tvKalaTypes = (TextView) v.findViewById(R.id.tvKalaTypes);
            tvWazn = (TextView) v.findViewById(R.id.tvWazn);
            tvGheymatKol = (TextView) v.findViewById(R.id.tvGheymatKol);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            imgEdit = (ImageButton) v.findViewById(R.id.imgEdit);
            imgDelete = (ImageButton) v.findViewById(R.id.imgDelete);
            edtFinalPriceRounded = (EditText) v.findViewById(R.id.edtFinalPriceRounded);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "initView");
        }
    }

    private void showDialogEdit(TempFactorItem tempFactorItem, int index) {
        try {
            Dialog dialogEdit = new Dialog(fragmentOtherProformaInvoice.getActivity());
            dialogEdit.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // Android requires requestFeature before any content view is set, so it is called here
            // before either the inline setContentView or the Seke and Pelak dialogs that receive
            // this Dialog.
            dialogEdit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            KalaTypes kalaTypesSelected = tempFactorItem.getKalaTypes();
            String title = "";
            if (typeTransaction == 2) {
                title = currentContext.getResources().getString(R.string.editExchange);
            } else if (typeTransaction == 3) {
                title = currentContext.getResources().getString(R.string.editBuy);
            }
            // Kala id 11 and id 9 go to their own dialog classes, which receive the list, index
            // and fragment so they can perform the update themselves. Any other id uses the inline
            // form below.
            if (kalaTypesSelected.getIdKala() == 11) {
                Log.d("test", "seke other");
                DialogEditSeke dialogEditSeke = new DialogEditSeke();
                dialogEditSeke.showOther(tempFactorItem, index, dialogEdit, fragmentOtherProformaInvoice.getActivity(), arrayListOtherProformaInvoice, fragmentOtherProformaInvoice, title);
            } else if (kalaTypesSelected.getIdKala() == 9) {
                Log.d("test", "pelak other");
                DialogEditPelak dialogEditPelak = new DialogEditPelak();
                dialogEditPelak.showOther(dialogEdit, tempFactorItem, index, fragmentOtherProformaInvoice.getActivity(), arrayListOtherProformaInvoice, fragmentOtherProformaInvoice, title);
            } else {
                Log.d("test", "other other");
                dialogEdit.setContentView(R.layout.dialog_edit_other_factor);
                EditText edtNameItem = (EditText) dialogEdit.findViewById(R.id.edtNameItem);
                edtWazn = (EditText) dialogEdit.findViewById(R.id.edtWazn);
                edtAyar = (EditText) dialogEdit.findViewById(R.id.edtAyar);
                edtGheymat18 = (EditText) dialogEdit.findViewById(R.id.edtGheymat18);
                TextView tvTitle = (TextView) dialogEdit.findViewById(R.id.tvTitle);
                tvMablaghKol = (TextView) dialogEdit.findViewById(R.id.tvMablaghKol);
                Button btnSaveEdit = (Button) dialogEdit.findViewById(R.id.btnSaveEdit);
                powerSpinnerKalaTypes = (PowerSpinnerView) dialogEdit.findViewById(R.id.powerSpinnerKalaTypes);

                tvTitleGheymatVahed = (TextView) dialogEdit.findViewById(R.id.tvTitleGheymatVahed);
                tvGheymatVahed = (TextView) dialogEdit.findViewById(R.id.tvGheymatVahed);
                edtFinalPriceRound = (EditText) dialogEdit.findViewById(R.id.edtFinalPriceRound);
                edtNameItem.setText(tempFactorItem.getNameItem());
                // The dialog shows weight to three decimals like the row, and save reads this
                // field.
                edtWazn.setText(String.format(Locale.getDefault(), "%,.3f", tempFactorItem.getWazn()));
                if (tempFactorItem.getAyar() != null) {
                    edtAyar.setText(tempFactorItem.getAyar());
                }
                // The editable field holds the stored pure price, while the unit price text is
                // filled from the stored per-gram price rather than being recomputed here.
                edtGheymat18.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getPure()));
                tvGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getGheymatYekGeram()));
                // The label is built from a fixed prefix plus the ayar text that was just filled
                // in, and the ayar watcher rebuilds it the same way.
                tvTitleGheymatVahed.setText("قیمت عیار " + edtAyar.getText().toString() + " : ");
                KalaTypes kalaTypes = new KalaTypes();
                ArrayList<KalaTypes> arrayListKalaTypes = kalaTypes.getListKalaTypes();

                ArrayList<String> arrayListSpinnerTitleKalaTypesEdit = new ArrayList<>();
                // Builds the spinner titles and finds the item's current type by comparing titles,
                // so the match depends on titles being unique.
                for (int i = 0; i < arrayListKalaTypes.size(); i++) {
                    arrayListSpinnerTitleKalaTypesEdit.add(arrayListKalaTypes.get(i).getTitleKala());
                    if (tempFactorItem.getKalaTypes().getTitleKala().equals(arrayListKalaTypes.get(i).getTitleKala())) {
                        indexSpinnerKalaTypes = i;
                    }
                }
                this.powerSpinnerKalaTypes.setItems(arrayListSpinnerTitleKalaTypesEdit);
                this.powerSpinnerKalaTypes.setSpinnerOutsideTouchListener((view, motionEvent) -> {
                    powerSpinnerKalaTypes.dismiss();
                });
                this.powerSpinnerKalaTypes.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                    indexSpinnerKalaTypes = newIndex;
                });
                // Both calls make the spinner open showing the item's current type, and they leave
                // indexSpinnerKalaTypes unchanged if the user does not pick another.
                this.powerSpinnerKalaTypes.notifyItemSelected(indexSpinnerKalaTypes, arrayListSpinnerTitleKalaTypesEdit.get(indexSpinnerKalaTypes));
                this.powerSpinnerKalaTypes.selectItemByIndex(indexSpinnerKalaTypes);
                tvTitle.setText(title);
                // The rounded price starts at the stored amount. Because the watchers are attached
                // only after this and setMablaghKol, opening the dialog does not overwrite the
                // stored amount with a recomputed one.
                edtFinalPriceRound.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getMablagh()));
                setMablaghKol();
                dialogEdit.show();

                edtWazn.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A lone "." typed into weight becomes "0." with the cursor at the end.
                        // The nested setText runs this watcher again, but "0." has length 2, so it
                        // does not loop.
                        if (s.length() != 0){
                            if (s.length() == 1 && s.toString().equals(".")){
                                String str = "0.";
                                edtWazn.setText(str);
                                edtWazn.setSelection(edtWazn.getText().length());
                            }
                        }
                    }

                    public void afterTextChanged(Editable s) {
                        // Any change to weight recomputes the total label and resets the editable
                        // rounded price to weight times the current unit price.
                        setMablaghKol();
                        setMablaghRound();

                    }
                });
                edtGheymat18.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            String originalString = s.toString();
                            ReFormatString reFormatString = new ReFormatString();
                            // Strips grouping and other non-digits before parsing, for example
                            // "1,234,567" becomes 1234567. The listener is removed around setText
                            // so reformatting does not trigger this watcher again, and the cursor
                            // is moved back to the end.
                            Long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                            edtGheymat18.removeTextChangedListener(this);
                            edtGheymat18.setText(String.format(Locale.getDefault(), "%,d", longval));
                            edtGheymat18.setSelection(edtGheymat18.getText().length());
                            edtGheymat18.addTextChangedListener(this);
                        }
                        // The unit price is ayar times pure price divided by 750, truncated to a
                        // whole number before it is shown. The total and rounded price then follow
                        // from it.
                        long mablaghVahed = (long) getCustomMablagh();
                        setCustomMablagh(mablaghVahed);
                        setMablaghKol();
                        setMablaghRound();
                    }
                });
                edtAyar.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        // Changing ayar updates the label and runs the same unit, total and
                        // rounded recomputation as the pure price watcher.
                        tvTitleGheymatVahed.setText("قیمت عیار " + edtAyar.getText().toString() + " : ");
                        long mablaghVahed = (long) getCustomMablagh();
                        setCustomMablagh(mablaghVahed);
                        setMablaghKol();
                        setMablaghRound();
                    }
                });
                edtFinalPriceRound.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // This watcher only reformats the rounded price with grouping. Unlike the
                    // others it triggers no recomputation, so a manual edit here is kept until
                    // weight, ayar or pure price change again.
                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            String originalString = s.toString();
                            ReFormatString reFormatString = new ReFormatString();
                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                            edtFinalPriceRound.removeTextChangedListener(this);
                            edtFinalPriceRound.setText(String.format(Locale.getDefault(), "%,d", longval));
                            edtFinalPriceRound.setSelection(edtFinalPriceRound.getText().length());
                            edtFinalPriceRound.addTextChangedListener(this);
                        }
                    }
                });
                btnSaveEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newWazn = edtWazn.getText().toString();
                        String newAyar = edtAyar.getText().toString();
                        String newGheymat18 = edtGheymat18.getText().toString();
                        String newGheymatVahed = tvGheymatVahed.getText().toString();
                        String newNameItem = edtNameItem.getText().toString();
                        String newMablagh = edtFinalPriceRound.getText().toString();
                        // Weight, ayar, unit price and rounded amount must be non-empty. The pure
                        // price is optional and is stored as 0 when it has no digits.
                        if (!newWazn.equals("") && !newAyar.equals("") && !newGheymatVahed.equals("") && !newMablagh.equals("")) {
                            ContentValues contentValues = new ContentValues();
                            ReFormatString reFormatString = new ReFormatString();

                            // The saved weight and unit price are parsed back from the dialog's
                            // text through the helpers, so the unit price saved is the displayed
                            // one, whether stored or recomputed.
                            double updatedWazn = getWeight();
                            long updatedGheymatVahed = getGheymatVahed();
                            String reformatedGheymat18 = reFormatString.removeAllNonNumericCharacter(newGheymat18);
                            long updatedGheymat18 = reformatedGheymat18.isEmpty() ? 0 : Long.parseLong(reformatedGheymat18);
                            String reformatedMablagh = reFormatString.removeAllNonNumericCharacter(newMablagh);
                            long updatedMablagh = Long.parseLong(reformatedMablagh);

                            // Tax, wage and profit columns are always written as 0.0 for items
                            // saved from this form.
                            contentValues.put(TempFactorItemsTable.MALIAT_FILED, 0.0);
                            contentValues.put(TempFactorItemsTable.OJRAT_FILED, 0.0);
                            contentValues.put(TempFactorItemsTable.SOD_FILED, 0.0);
                            contentValues.put(TempFactorItemsTable.WAZN_FILED, updatedWazn);
                            // Ayar is stored with non-digit characters removed.
                            contentValues.put(TempFactorItemsTable.AYAR_FILED, reFormatString.removeAllNonNumericCharacter(newAyar));
                            contentValues.put(TempFactorItemsTable.GHEYMATYEKGERAM_FILED, updatedGheymatVahed);
                            contentValues.put(TempFactorItemsTable.PURE_FILED, updatedGheymat18);
                            contentValues.put(TempFactorItemsTable.NAMEITEM_FILED, newNameItem);
                            KalaTypes kalaTypes = new KalaTypes();
                            // The kala id comes from the spinner index into the list built when
                            // the dialog opened.
                            KalaTypes kalaTypesSelected = arrayListKalaTypes.get(indexSpinnerKalaTypes);
                            contentValues.put(TempFactorItemsTable.KALAID_FILED, kalaTypesSelected.getIdKala());
                            contentValues.put(TempFactorItemsTable.MABLAGH_FILED, updatedMablagh);
                            // The row is selected by a where clause formed by appending the item's
                            // id to the id column name.
                            DbManager.tempFactorItemsTable.update(contentValues, TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());
                            dialogEdit.dismiss();
                            // Reads the saved row back from the table and puts it at the same list
                            // index, so the row shows the stored values before the fragment
                            // refreshes.
                            TempFactorItem updatedItem = DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                            arrayListOtherProformaInvoice.set(index, updatedItem);
                            fragmentOtherProformaInvoice.refreshList();
                            Toast.makeText(fragmentOtherProformaInvoice.getActivity(), R.string.editSuccessfully, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(fragmentOtherProformaInvoice.getActivity(), R.string.fillAllFields, Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogEdit");
        }
    }


    /**
     * Returns ayar times the pure price divided by 750, as a double. For example, pure 3,000,000
     * with ayar 705 gives 705 × 3,000,000 / 750 = 2,820,000, and ayar 750 returns the pure price
     * unchanged. An empty pure price or ayar counts as 0. A parse failure is logged and returns 0.
     */
    private double getCustomMablagh() {
        double res = 0;
        long pureLong = 0;
        try {
            if (edtGheymat18.getText().toString().length() != 0) {
                ReFormatString reFormatString = new ReFormatString();
                String reformatedPure = reFormatString.removeAllNonNumericCharacter(edtGheymat18.getText().toString());
                pureLong = Long.parseLong(reformatedPure);
            }
            int ayarCustom = 0;
            if (!edtAyar.getText().toString().equals("")) {
                ayarCustom = Integer.parseInt(edtAyar.getText().toString());
            }
            // The product of the int ayar and the long pure price is computed as a long before the
            // cast to double and the division.
            res = ((double) (ayarCustom * pureLong)) / 750;
            Log.d("test", "getCustomMablagh:" + res);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getCustomMablagh");
        }
        return res;

    }

    /**
     * Shows a whole-number unit price with locale grouping in the dialog's unit price label, which
     * getGheymatVahed later parses back.
     */
    private void setCustomMablagh(long mablagh) {
        try {
            tvGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", mablagh));
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "setCustomMablagh");
        }
    }

    /**
     * Asks for confirmation before removing one item. Yes deletes the table row by id, removes the
     * list entry at index, and refreshes the fragment. No only closes the dialog.
     */
    private void showDialogDelete(TempFactorItem tempFactorItem, int index) {
        try {
            Dialog dialogDelete = new Dialog(fragmentOtherProformaInvoice.getActivity());
            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDelete.setContentView(R.layout.dialog_delete_factor);
            Button btnYesDelete = (Button) dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = (Button) dialogDelete.findViewById(R.id.btnNoDelete);
            dialogDelete.show();
            btnNoDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelete.dismiss();
                }
            });
            btnYesDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The table row is deleted before the list entry, so if the delete throws,
                        // the list is left unchanged, the failure toast is shown and the dialog
                        // stays open.
                        DbManager.tempFactorItemsTable.delete(TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());
                        arrayListOtherProformaInvoice.remove(index);
                        fragmentOtherProformaInvoice.refreshList();
                        Toast.makeText(fragmentOtherProformaInvoice.getActivity(), R.string.deleteSuccessfully, Toast.LENGTH_LONG).show();
                        dialogDelete.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(fragmentOtherProformaInvoice.getActivity(), R.string.deleteUnsuccessfully, Toast.LENGTH_LONG).show();
                        ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogDelete");
                    }
                }
            });
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogDelete");

        }
    }


    /**
     * Multiplies the unit price by the weight without rounding. Callers cast the result to long,
     * which drops the fraction.
     */
    private double calculateFinalPrice(double weight, long mablaghYek) {
        return mablaghYek * weight;
    }

    /**
     * Only affects the buttons held in imgDelete and imgEdit, that is, those of the row last bound
     * by initView. The isDisable check inside each click listener applies to every row.
     */
    public void disableClick() {
        try {
            imgDelete.setClickable(false);
            imgEdit.setClickable(false);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "disableClick");
        }
    }

    private long calculateFinalPriceSeke(long number, long mablaghVahed) {
        return number * mablaghVahed;
    }

    private String getPure() {
        return DbManager.settingTable.getValue(SettingTable.PURE, "");
    }

    private long calculateFinalPricePelak(String ayar, double weight, long karMozd, String pure) {
        long result = 0;
        try {
            long pureLong = Long.parseLong(pure);
            Log.d("test", "pure:" + pureLong);
            double resultDouble = pureLong * getAyarForCalculate(ayar) * weight;
            Log.d("test", "resultDouble:" + resultDouble);
            String resultStr = String.format(Locale.getDefault(), "%.3f", resultDouble);
            Log.d("test", "resultStr:" + resultStr);
            double resultDoubleThree = Double.parseDouble(resultStr);
            result = Math.round(resultDoubleThree);
            Log.d("test", "resultLong:" + result);
            result = result + karMozd;
            Log.d("test", "result+karmozd:" + result);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "calculateFinalPricePelak");
        }
        return result;
    }

    private double getAyarForCalculate(String ayarSelected) {
        double result = 0;
        try {
            long ayar = Long.parseLong(ayarSelected);
            result = (double) ayar / 750;
            Log.d("test", "ayarCal:" + result);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getAyarForCalculate");
        }
        return result;
    }

    /**
     * Parses the weight field after replacing the Arabic decimal separator with a dot, since
     * default-locale formatting can produce it, and then keeps only decimal characters. For
     * example, "1,234.500" parses as 1234.5 if the grouping comma is removed by
     * removeAllNonDecimalCharacter. An empty field or a parse failure gives 0.
     */
    private double getWeight() {
        double weight = 0;
        try {
            ReFormatString reFormatString = new ReFormatString();
            String newWazn = edtWazn.getText().toString().replace("٫", ".");
            if (newWazn.length() != 0) {
                weight = Double.parseDouble(reFormatString.removeAllNonDecimalCharacter(newWazn));
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getWeight");

        }
        return weight;
    }

    /**
     * Reads the unit price back from its label by keeping only digits, so "2,820,000" becomes
     * 2820000. An empty label or a parse failure gives 0.
     */
    private long getGheymatVahed() {
        long gheymat = 0;
        try {
            String newGheymatVahed = tvGheymatVahed.getText().toString();
            ReFormatString reFormatString = new ReFormatString();
            if (newGheymatVahed.length() != 0) {
                gheymat = Long.parseLong(reFormatString.removeAllNonNumericCharacter(newGheymatVahed));
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getGheymatVahed");
        }
        return gheymat;
    }

    /**
     * Shows weight times unit price, truncated, as the read-only total. For example, weight 2.5
     * and unit price 2,820,000 give 7,050,000.
     */
    private void setMablaghKol() {
        try {
            double updatedMablagh = calculateFinalPrice(getWeight(), getGheymatVahed());
            long mablagh = (long) updatedMablagh;
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", mablagh));
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "setMablaghKol");
        }
    }

    /**
     * Computes the same truncated product as setMablaghKol but writes it into the editable rounded
     * price field. That fires the field's watcher, which reformats it again, and replaces any
     * amount the user typed there by hand.
     */
    private void setMablaghRound() {
        try {
            double updatedMablagh = calculateFinalPrice(getWeight(), getGheymatVahed());
            long mablagh = (long) updatedMablagh;
            edtFinalPriceRound.setText(String.format(Locale.getDefault(), "%,d", mablagh));
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "setMablaghRound");
        }
    }
}
