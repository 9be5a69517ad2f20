/*
 * Lets the user edit the count and unit price of one coin line in a temporary invoice, showing the
 * running total as they type. On save it writes the new count, unit price, total and scaled weight
 * to the temp invoice items table. showSale and showOther both pass into showDialog with the other
 * fragment argument set to null, and that choice decides which fragment's list is refreshed
 * afterwards. showDialog stores the two input fields and the total label in instance fields that
 * setValueMablaghKol reads, so the total can only be computed after showDialog has bound them.
 */
package com.example.chortke.DialogEditFactor;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.ProformaInvoices.FragmentOtherProformaInvoice;
import com.example.chortke.ProformaInvoices.FragmentSaleProformaInvoice;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

public class DialogEditSeke {

    /**
     * Binds the layout's views, fills them from the item, attaches listeners and shows the dialog;
     * edits are persisted only when the save button is clicked. tempFactorItems and
     * position_in_list must point at the same item as tempFactorItem, because the saved row
     * replaces the list entry at that index. Any exception during setup is logged rather than
     * thrown.
     */
    private void showDialog(TempFactorItem tempFactorItem, int position_in_list, Dialog dialog_edit, Context context, ArrayList<TempFactorItem> tempFactorItems, FragmentSaleProformaInvoice fragmentSaleProformaInvoice, FragmentOtherProformaInvoice fragmentOtherProformaInvoice, String title) {
        try {
            // Weight of a single coin, used to recompute the total weight for a new count
            double wazneachSeke = tempFactorItem.getWazn() / tempFactorItem.getNumber();

            // The content view must be set before the findViewById calls below, or they would
            // return null.
            dialog_edit.setContentView(R.layout.dialog_edit_seke_factor);

            edtNumber = dialog_edit.findViewById(R.id.edtNumber);
            edtMablaghVahed = dialog_edit.findViewById(R.id.edtMablaghVahed);
            TextView tvTitleDialog = dialog_edit.findViewById(R.id.tvTitleDialog);
            tvMablaghKol = dialog_edit.findViewById(R.id.tvMablaghKol);
            Button btnSaveEditSeke = dialog_edit.findViewById(R.id.btnSaveEditSeke);


            dialog_edit.show();


            tvTitleDialog.setText(title);


            edtNumber.setText(String.valueOf(tempFactorItem.getNumber()));
            // The stored unit price is shown with locale grouping, e.g. 1200000 as 1,200,000 in an
            // English locale; every reader of this field strips non-digits before parsing.
            edtMablaghVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getGheymatYekGeram() ));

            // Fills the total label once from the initial values, because the watchers are
            // attached after these setText calls and only fire on later edits.
            setValueMablaghKol();


            edtNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                   // Recomputes the total on every count change; an empty count is read as zero.
                   setValueMablaghKol();
                }
            });


            edtMablaghVahed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // An empty field is left as is, so the total falls back to a unit price of
                    // zero.
                    if (editable.length() != 0) {
                        String originalString = editable.toString();
                        ReFormatString reFormatString = new ReFormatString();
                        String reFormatStr = reFormatString.removeAllNonNumericCharacter(originalString);
                        long longval;
                        longval = Long.parseLong(reFormatStr);
                        // The watcher detaches itself while rewriting the text, because setText
                        // would otherwise call afterTextChanged again and loop. For example,
                        // typing a digit after 1,200 gives 1,2005, which is stripped to 12005 and
                        // rewritten as 12,005 with the cursor moved to the end.
                        edtMablaghVahed.removeTextChangedListener(this);
                        edtMablaghVahed.setText(String.format(Locale.getDefault(), "%,d", longval));
                        edtMablaghVahed.setSelection(edtMablaghVahed.getText().length());
                        edtMablaghVahed.addTextChangedListener(this);
                    }

                    setValueMablaghKol();
                }
            });


            btnSaveEditSeke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newNumber = edtNumber.getText().toString();
                    String newMablaghVahed = edtMablaghVahed.getText().toString();

                    // Both fields are required; nothing is written while either is empty.
                    if (newNumber.equals("") || newMablaghVahed.equals("")) {
                        Toast.makeText(context, R.string.fillAllFields, Toast.LENGTH_LONG).show();
                    } else {


                        ContentValues contentValues = new ContentValues();
                        ReFormatString reFormatString = new ReFormatString();
                        long newNumberLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter((newNumber)));
                        long newMablaghVahedLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter((newMablaghVahed)));

                        // Example: count 3 at unit price 1,200,000 gives a total of 3,600,000, and
                        // with a per-coin weight of 8.0 the new weight is 24.0.
                        long newMablaghLong = calculateFinalPriceSeke(newNumberLong, newMablaghVahedLong);
                        double newWaznDouble = wazneachSeke * newNumberLong;

                        // A zero total, from a zero count or a zero unit price, is rejected with a
                        // toast and the dialog stays open.
                        if (newMablaghLong == 0) {
                            Toast.makeText(context, "مقدار صفر وارد نکنید", Toast.LENGTH_LONG).show();
                        } else {
                            contentValues.put(TempFactorItemsTable.NUMBER_FILED, newNumberLong);
                            contentValues.put(TempFactorItemsTable.GHEYMATYEKGERAM_FILED, newMablaghVahedLong);
                            contentValues.put(TempFactorItemsTable.MABLAGH_FILED, newMablaghLong);
                            contentValues.put(TempFactorItemsTable.WAZN_FILED, newWaznDouble);

                            // Updates only the row whose id matches this item, and the dialog is
                            // dismissed only after the write.
                            DbManager.tempFactorItemsTable.update(contentValues, TempFactorItemsTable.ID_FILED + "=" + tempFactorItem.getIdItem());
                            dialog_edit.dismiss();

                            // The row is read back from the database so the in-memory list holds
                            // the stored values, then the fragment that opened the dialog redraws
                            // its list. The Other branch shows its toast on that fragment's
                            // activity, the Sale branch on the given context.
                            if (fragmentSaleProformaInvoice == null) {
                                TempFactorItem updatedItem = DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                                tempFactorItems.set(position_in_list, updatedItem);
                                fragmentOtherProformaInvoice.refreshList();
                                Toast.makeText(fragmentOtherProformaInvoice.getActivity(), R.string.editSuccessfully, Toast.LENGTH_LONG).show();

                            } else if (fragmentOtherProformaInvoice == null) {
                                TempFactorItem updatedItem = DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                                tempFactorItems.set(position_in_list, updatedItem);
                                fragmentSaleProformaInvoice.refreshList();
                                Toast.makeText(context, R.string.editSuccessfully, Toast.LENGTH_LONG).show();
                            }


                        }

                    }

                }
            });



        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialog");
        }
    }


    public void showSale(TempFactorItem tempFactorItem, int position_in_list, Dialog dialog_edit, Context context, ArrayList<TempFactorItem> tempFactorItems, FragmentSaleProformaInvoice fragmentSaleProformaInvoice, String title) {
        try {
            showDialog(tempFactorItem, position_in_list, dialog_edit, context, tempFactorItems, fragmentSaleProformaInvoice, null, title);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showSale");
        }
    }


    public void showOther(TempFactorItem tempFactorItem, int position_in_list, Dialog dialog_edit, Context context, ArrayList<TempFactorItem> tempFactorItems, FragmentOtherProformaInvoice fragmentOtherProformaInvoice, String title) {
        try {
            showDialog(tempFactorItem, position_in_list, dialog_edit, context, tempFactorItems, null, fragmentOtherProformaInvoice, title);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showSale");
        }
    }

    /**
     * Count times unit price in whole units; both the live label and the saved amount come from
     * this product.
     */
    private long calculateFinalPriceSeke(long number, long valueYekGeramVahed) {
        return number * valueYekGeramVahed;
    }


    /**
     * Set by showDialog and read by setValueMablaghKol and the listeners; opening another dialog
     * with the same instance rebinds them to the new views.
     */
    EditText edtNumber, edtMablaghVahed;
    TextView tvMablaghKol;

    /**
     * Recomputes the total from the current field text, reading empty fields as zero and stripping
     * grouping separators from the unit price. If parsing fails the error is logged and the label
     * keeps its previous text.
     */
    private void setValueMablaghKol() {
        try {

            String number_str = edtNumber.getText().toString();
            long number = 0;
            if (number_str.length() != 0) {
                number = Long.parseLong(edtNumber.getText().toString());
            }

            String gheymatyekgeram_str = edtMablaghVahed.getText().toString();
            long gheymatyekgeram = 0;
            if (gheymatyekgeram_str.length() != 0) {
                ReFormatString reFormatString = new ReFormatString();
                gheymatyekgeram_str = reFormatString.removeAllNonNumericCharacter(gheymatyekgeram_str);
                gheymatyekgeram = Long.parseLong(gheymatyekgeram_str);
            }


            long mablaghKol = calculateFinalPriceSeke(number, gheymatyekgeram);
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", mablaghKol));

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "prepareValueForMablaghKol");
        }
    }


}
