package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ProformaInvoice extends AppCompatActivity {

    TextView tvSumBuy;
    TextView tvSumExchange;
    TextView tvSumSale;
    TextView tvSumExchangeAndBuy;
    TextView tvMablaghKol;
    TextView tvSumTax;
    TextView tvSumRebate;
    TextView tvCheque;
    TextView tvMablaghPardakhti;
    TextView tvRemaining;
    TextView tvSearchCustomer;

    PowerSpinnerView powerSpinnerGheymatHarGeram;
    Dialog dialogSearchCustomer;
    ArrayAdapter<String> adapter;


    ArrayList<String> arrayListSearchCustomer = new ArrayList<>();
    ArrayList<String> arrayListSpinner = new ArrayList<>();
    ArrayList<Customer> arrayListCustomer;

    int index_spinner_gheymat_har_geram = 0;
    EditText editText;
    ListView listView;
    TextView tvTitle;
    int index_customer_selected = 0;
    boolean isClickedToBtn = false;
    EditText edtCash;
    boolean isEdit = false;
    int idEditedFactor = -1;

    /**
     * Recomputes every total label from the temp factor rows. Outside edit mode the cash field is
     * overwritten first, because the paid and remaining labels below read it back. Any exception
     * skips the labels after the failing step and leaves them stale.
     */
    public void setValueCalculation() {
        try {
            /// Set value
            tvSumBuy.setText(String.format(Locale.getDefault(), "%,d", sumBuy()));
            tvSumExchange.setText(String.format(Locale.getDefault(), "%,d", sumExchange()));
            tvSumSale.setText(String.format(Locale.getDefault(), "%,d", sumSale()));
            tvSumExchangeAndBuy.setText(String.format(Locale.getDefault(), "%,d", sumExchange() + sumBuy()));
            tvMablaghKol.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
            tvSumTax.setText(String.format(Locale.getDefault(), "%,d", sumTax()));
            tvSumRebate.setText(String.format(Locale.getDefault(), "%,d", sumRebates()));
            if (!isEdit) {
                if (tvCheque.getText().toString().equals("")) {
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    // The cheque label holds a "%,d" grouped string such as "300,000", so
                    // separators are stripped before parsing. With a total of 1,000,000 and
                    // cheques of 300,000, cash becomes 700,000.
                    long mablaghCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol() - mablaghCheques));
                }

            }
            long remainingLong = calculateRemaining();
            tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remainingLong));
            // Reads edtCash after it was set above, so the paid total already includes the
            // recalculated cash.
            tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));
            setBackgroundColorRemaining(remainingLong);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "setValueCalculation");
        }
    }

    /**
     * Same cash rule as in setValueCalculation. In edit mode the cash the user entered is left as
     * it is.
     */
    private void refreshValueCash() {
        try {


            if (!isEdit) {
                if (tvCheque.getText().toString().equals("")) {
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol()));
                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    long mablaghCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", calculateMablaghKol() - mablaghCheques));
                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueCash");
        }
    }

    /**
     * In edit mode the shown cheques are the unattached ones plus those already on the edited
     * factor. For example, 200,000 unattached and 500,000 on the factor show 700,000. Otherwise
     * only unattached cheques count.
     */
    private void refreshValueCheque() {
        try {


            if (!isEdit) {
                tvCheque.setText(String.format(Locale.getDefault(), "%,d", DbManager.chequeTable.sumMablaghChequesWithoutFactor()));

            } else {
                long sumMablaghChequesWithoutFactor = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
                long sumMablaghChequesFactor = DbManager.chequeTable.sumMablaghChequesFactor(idEditedFactor);
                long totalSum = sumMablaghChequesWithoutFactor + sumMablaghChequesFactor;
                tvCheque.setText(String.format(Locale.getDefault(), "%,d", totalSum));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueCheque");
        }
    }

    /**
     * Sums the rebate and profit rebate of each type 1 row only. A null or empty cursor gives 0.
     * On an exception the partial sum gathered so far is returned.
     */
    private long sumRebates() {
        long sumRebate = 0;
        try {
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);
            if (cursorItems != null) {
                if (cursorItems.getCount() > 0) {
                    if (cursorItems.moveToFirst()) {
                        do {
                            // Values are read as int but added into a long, so the total can
                            // exceed the int range.
                            int rebate = cursorItems.getInt(cursorItems.getColumnIndex(TempFactorItemsTable.REBATE_FILED));
                            int profitRebate = cursorItems.getInt(cursorItems.getColumnIndex(TempFactorItemsTable.PROFITREBATE_FILED));
                            sumRebate += rebate;
                            sumRebate += profitRebate;
                        } while (cursorItems.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "sumRebates");
        }
        return sumRebate;
    }

    /**
     * An empty cheque label or cash field counts as 0. The result is assigned only after both
     * parses succeed, so any parse failure returns 0.
     */
    private long getMablaghPardakhti() {
        long result = 0;
        try {
            ReFormatString reFormatString = new ReFormatString();
            long chequeValue = 0;
            long cashValue = 0;
            if (!tvCheque.getText().toString().equals("")) {

                chequeValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            }
            if (!edtCash.getText().toString().equals("")) {
                cashValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCash.getText().toString()));
            }

            result = chequeValue + cashValue;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghPardakhti");
        }
        return result;
    }

    /**
     * Fills the spinner with the distinct pure values of type 1 rows, in row order. Duplicates are
     * detected on the formatted string.
     */
    public void setValueSpinnerGheymatHarGeram() {
        try {
            arrayListSpinner.clear();
            index_spinner_gheymat_har_geram = 0;
            Cursor cursorItems = DbManager.tempFactorItemsTable.getRecordes(TempFactorItemsTable.TYPE_FILED + "=1", null);
            if (cursorItems != null) {
                if (cursorItems.getCount() > 0) {
                    if (cursorItems.moveToFirst()) {
                        do {
                            // The pure column is read as text. A non-numeric value ends the loop
                            // in the catch, before the spinner is updated.
                            long pureEachRow = Long.parseLong(cursorItems.getString(cursorItems.getColumnIndex(TempFactorItemsTable.PURE_FILED)));
                            if (!arrayListSpinner.contains(String.format(Locale.getDefault(), "%,d", pureEachRow))) {
                                arrayListSpinner.add(String.format(Locale.getDefault(), "%,d", pureEachRow));
                            }
                        } while (cursorItems.moveToNext());
                        powerSpinnerGheymatHarGeram.setItems(arrayListSpinner);

                        powerSpinnerGheymatHarGeram.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerGheymatHarGeram.dismiss());

                        powerSpinnerGheymatHarGeram.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, s, i1, t1) -> {
                            index_spinner_gheymat_har_geram = i1;

                        });
                        // Index 0 is notified first, then the last distinct value is selected, so
                        // the selection ends on the last value added.
                        powerSpinnerGheymatHarGeram.notifyItemSelected(index_spinner_gheymat_har_geram, arrayListSpinner.get(index_spinner_gheymat_har_geram));
                        powerSpinnerGheymatHarGeram.selectItemByIndex(arrayListSpinner.size() - 1);

                    }
                }
            } else {

                // Reached only for a null cursor. A non-null cursor with no rows skips both
                // branches, so the spinner keeps its previous items.
                powerSpinnerGheymatHarGeram.setItems(arrayListSpinner);
                powerSpinnerGheymatHarGeram.clearSelectedItem();

                powerSpinnerGheymatHarGeram.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerGheymatHarGeram.dismiss());

                powerSpinnerGheymatHarGeram.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, s, i1, t1) -> {
                    index_spinner_gheymat_har_geram = i1;

                });

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "setValueSpinnerGheymatHarGeram");
        }
    }

    /**
     * Builds one "name familyName tel" string per customer. Position j in arrayListSearchCustomer
     * matches position j in arrayListCustomer, and selection depends on that match.
     */
    private void createItemListCustomers() {
        try {
            Customer customer = new Customer();
            arrayListCustomer = new ArrayList<>();
            arrayListCustomer = customer.getAllCustomer();
            Log.d("test", "size customer:" + arrayListCustomer.size());
            arrayListSearchCustomer.clear();
            Log.d("test", "size arrayListSearchCustomer:" + arrayListSearchCustomer.size());
            for (int j = 0; j < arrayListCustomer.size(); j++) {
                String searchText = arrayListCustomer.get(j).getName() + " " + arrayListCustomer.get(j).getFamilyName() + " " + arrayListCustomer.get(j).getTel();
                arrayListSearchCustomer.add(searchText);

            }
            Log.d("test", "size arrayListSearchCustomer:" + arrayListSearchCustomer.size());

            // The layout is inflated on every call, so all view lookups below must come after it.
            dialogSearchCustomer.setContentView(R.layout.dialog_searchable_spinner);
            // Color 0 is fully transparent, so only the layout's own background shows.
            dialogSearchCustomer.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogSearchCustomer.show();
            // Initialize variable
            editText = dialogSearchCustomer.findViewById(R.id.edit_text);
            listView = dialogSearchCustomer.findViewById(R.id.list_view);
            tvTitle = dialogSearchCustomer.findViewById(R.id.tvTitle);
            LinearLayout linearAddBuyer = dialogSearchCustomer.findViewById(R.id.linearAddBuyer);
            EditText edtName = dialogSearchCustomer.findViewById(R.id.edtName);
            EditText edtFamilyName = dialogSearchCustomer.findViewById(R.id.edtFamilyName);
            EditText edtCodeMeli = dialogSearchCustomer.findViewById(R.id.edtCodeMeli);
            EditText edtPhone = dialogSearchCustomer.findViewById(R.id.edtPhone);
            EditText edtAddress = dialogSearchCustomer.findViewById(R.id.edtAddress);
            Button btnSaveNewBuyer = dialogSearchCustomer.findViewById(R.id.btnSaveNewBuyer);
            LinearLayout linearTitleAdd = dialogSearchCustomer.findViewById(R.id.linearTitleAdd);


            editText.requestFocus();
            // Initialize array adapter
            adapter = null;
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayListSearchCustomer);
            // set adapter
            listView.setAdapter(adapter);
            Log.d("test", "listview counter:" + listView.getAdapter().getCount());

            // Initialize text watcher
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("test", "sfdsf:" + s + " count:" + s.length());
                    // Filter array adapter
                    adapter.getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            // When no customer matches, the list is swapped for the add-customer
                            // form. The search text is prefilled as the family name.
                            if (i == 0) {
                                listView.setVisibility(View.GONE);
                                linearAddBuyer.setVisibility(View.VISIBLE);
                                linearTitleAdd.setVisibility(View.INVISIBLE);

                                tvTitle.setText(getResources().getText(R.string.addCustomer));
                                edtFamilyName.requestFocus();

                                edtFamilyName.setText(editText.getText().toString());

                                edtFamilyName.setSelection(editText.length());

                                // The listener is set again each time the filter finds no match,
                                // replacing the earlier one.
                                btnSaveNewBuyer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        String name = edtName.getText().toString().trim();
                                        String familyName = edtFamilyName.getText().toString().trim();

                                        // Name and family name are required. The other fields are
                                        // stored as entered, even when empty.
                                        if (!name.equals("") && !familyName.equals("")) {
                                            String codeMeli = edtCodeMeli.getText().toString().trim();
                                            String phone = edtPhone.getText().toString().trim();
                                            String add = edtAddress.getText().toString().trim();
                                            Customer customer = new Customer(name, add, phone, codeMeli, familyName);
                                            DbManager.customerTable.insert(customer);

                                            Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
                                            linearAddBuyer.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);

                                            tvTitle.setText(getResources().getText(R.string.selectCustomer));

                                            if (dialogSearchCustomer.isShowing()) {
                                                // Rebuilds the list and puts the family name into
                                                // the search box. This refilters the list so the new
                                                // customer can be picked.
                                                refreshItemsCustomers(familyName);
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.nameAndFamilyNameRequired, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                            }
                        }
                    });
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Initialize on item click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    tvSearchCustomer.setText(adapter.getItem(i));
                    // Adapter positions refer to the filtered list, so the position is mapped back
                    // through the full list. Identical search strings map to the first customer.
                    index_customer_selected = arrayListSearchCustomer.indexOf(adapter.getItem(i));
                    setInfoCustomerToView(index_customer_selected);

                    dialogSearchCustomer.dismiss();

                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "createItemListCustomers");
        }
    }

    private void refreshItemsCustomers(String familyName) {
        try {
            Customer customer = new Customer();
            arrayListCustomer = new ArrayList<>();
            arrayListCustomer = customer.getAllCustomer();
            arrayListSearchCustomer.clear();
            adapter.clear();
            for (int j = 0; j < arrayListCustomer.size(); j++) {
                String searchText = arrayListCustomer.get(j).getName() + " " + arrayListCustomer.get(j).getFamilyName() + " " + arrayListCustomer.get(j).getTel();
                Log.d("test", "ssdsf:" + searchText + " count:" + searchText.length());
                arrayListSearchCustomer.add(searchText);

            }
            // A new adapter over the rebuilt list replaces the old one and its filter state.
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayListSearchCustomer);

            // set adapter
            listView.setAdapter(adapter);


            String searchStr = familyName.trim();
            // Setting the text fires onTextChanged, which applies the filter to the new adapter.
            editText.setText(searchStr);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshItemsCustomers");

        }
    }


    public boolean isClicked() {
        return isClickedToBtn;
    }

    /**
     * Deletes children before the directory itself, because a non-empty directory cannot be
     * deleted. If list() fails it returns null. The loop then throws, and this directory is left
     * in place.
     */
    private void deleteDir(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String child : children) {
                    File f = new File(dir, child);
                    deleteDir(f);
                }
            }
            dir.delete();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "deleteDir");
        }
    }


    /**
     * An empty field gives 0. Unparsable text is logged and also gives 0.
     */
    private long calculateCash() {
        long cash = 0;
        try {
            if (!edtCash.getText().toString().equals("")) {
                ReFormatString reFormatString = new ReFormatString();
                String strNon = reFormatString.removeAllNonNumericCharacter(edtCash.getText().toString());

                cash = Long.parseLong(strNon);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateCash");
        }
        return cash;
    }

}
