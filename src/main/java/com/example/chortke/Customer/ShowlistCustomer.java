/*
 * Shows all stored customers in a grid through ArrayAdapterListCustomers and passes itself, so the
 * adapter can open dialogs and call refreshList after a delete. Tapping a row opens a dialog that
 * displays the customer's CodeMeli value and address. The add button opens a form that saves a new
 * customer and reloads the whole list from Customer.getAllCustomer. Each reload replaces the list
 * field and the adapter field, and refreshList sets whichever adapter the field holds on the grid,
 * which is how a new adapter becomes visible.
 */
package com.example.chortke.Customer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.example.chortke.R;

import java.util.ArrayList;

public class ShowlistCustomer extends AppCompatActivity implements View.OnClickListener {

    GridView gridViewListCustomer;
    Button btnAddCustomer;
    /**
     * The empty list is replaced in onCreate, and later reloads swap in a new list object; the row
     * click listener reads this field at click time, so it follows the swap.
     */
    ArrayList<Customer> arrayListCustomers = new ArrayList<>();
    Customer customer;
    ArrayAdapterListCustomers arrayAdapterListCustomers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showlist_customer);

        initView();

        customer = new Customer();
        // getAllCustomer is an instance method, so a Customer is created only to call it.
        arrayListCustomers = customer.getAllCustomer();
        // The activity is passed twice: as the adapter's Context, and as the reference the adapter
        // uses for dialogs, resources and refreshList.
        arrayAdapterListCustomers = new ArrayAdapterListCustomers(ShowlistCustomer.this, R.layout.item_grid_view_list_customer, arrayListCustomers, ShowlistCustomer.this);
        gridViewListCustomer.setAdapter(arrayAdapterListCustomers);


        gridViewListCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i comes from the grid and matches this list as long as the grid's adapter
                // holds the same list object.
                showDialogDetail(arrayListCustomers.get(i));
            }
        });

        btnAddCustomer.setOnClickListener(this);

    }

    private void initView() {
        try {
            gridViewListCustomer = findViewById(R.id.gridViewListCustomer);
            btnAddCustomer = findViewById(R.id.btnAddCustomer);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), ShowlistCustomer.this.getClass().getSimpleName(), "initView");
        }

    }

    private void showDialogDetail(Customer customer) {
        try {
            Dialog dialogDetail = new Dialog(ShowlistCustomer.this);
            dialogDetail.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // The no-title feature is requested before setContentView, as the window requires.
            dialogDetail.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDetail.setContentView(R.layout.dialog_detail_customer);
            TextView tvNationalCodeDialog = dialogDetail.findViewById(R.id.tvNationalCodeDialog);
            TextView tvAddressDialog = dialogDetail.findViewById(R.id.tvAddressDialog);
            // No buttons are wired in this dialog; it only displays the two values.
            dialogDetail.show();

            tvNationalCodeDialog.setText(customer.getCodeMeli());
            tvAddressDialog.setText(customer.getAddress());
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), ShowlistCustomer.this.getClass().getSimpleName(), "showDialogDetail");
        }
    }

    /**
     * notifyDataSetChanged covers removals from the shared list. Calling setAdapter again attaches
     * an adapter that addNewCustomer has just created, and it rebinds every row, so the positions
     * captured by the delete listeners are renewed.
     */
    public void refreshList() {
        try {
            arrayAdapterListCustomers.notifyDataSetChanged();
            gridViewListCustomer.setAdapter(arrayAdapterListCustomers);
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), ShowlistCustomer.this.getClass().getSimpleName(), "refreshList");
        }
    }

    private void addNewCustomer(){
        try {
            Dialog dialogAddBuyer = new Dialog(ShowlistCustomer.this);
            dialogAddBuyer.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogAddBuyer.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogAddBuyer.setContentView(R.layout.dialog_add_buyer);
            EditText edtName=dialogAddBuyer.findViewById(R.id.edtName);
            EditText edtFamilyName=dialogAddBuyer.findViewById(R.id.edtFamilyName);
            EditText edtCodeMeli=dialogAddBuyer.findViewById(R.id.edtCodeMeli);
            EditText edtPhone=dialogAddBuyer.findViewById(R.id.edtPhone);
            EditText edtAddress=dialogAddBuyer.findViewById(R.id.edtAddress);
            Button btnSaveNewBuyer=dialogAddBuyer.findViewById(R.id.btnSaveNewBuyer);
            dialogAddBuyer.show();

            // Focus goes to the family name field first, not the name field.
            edtFamilyName.requestFocus();

            btnSaveNewBuyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String name=edtName.getText().toString();
                    String familyName=edtFamilyName.getText().toString();
                    // Only name and family name are required; empty code, phone and address are
                    // saved as entered, and whitespace-only names pass this check.
                    if (!(name.equals("")) && !(familyName.equals(""))){

                        String codeMeli=edtCodeMeli.getText().toString();
                        String phone=edtPhone.getText().toString();
                        String add=edtAddress.getText().toString();

                        // Arguments follow the constructor's order (name, address, phone, code,
                        // family name), which differs from the order of the form fields.
                        Customer customer=new Customer(name,add,phone,codeMeli,familyName);

                        // An insert result of zero or less counts as failure; the dialog then
                        // stays open with the typed values, so the user can retry.
                        if (DbManager.customerTable.insert(customer) <= 0) {
                            Toast.makeText(getApplicationContext(),R.string.errorHappen,Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(),R.string.saved,Toast.LENGTH_LONG).show();
                         dialogAddBuyer.dismiss();

                        // Clearing empties the old list object, which the old adapter still holds,
                        // before the field is pointed at a freshly loaded list.
                        arrayListCustomers.clear();
                        arrayListCustomers=customer.getAllCustomer();

                        // The new adapter wraps the new list and is not shown until refreshList
                        // sets it on the grid.
                        arrayAdapterListCustomers = new ArrayAdapterListCustomers(ShowlistCustomer.this, R.layout.item_grid_view_list_customer, arrayListCustomers, ShowlistCustomer.this);

                        refreshList();


                    }else{
                        Toast.makeText(getApplicationContext(),R.string.nameAndFamilyNameRequired,Toast.LENGTH_LONG).show();
                    }
                }
            });


        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),ProformaInvoice.class.getSimpleName(),"addNewCustomer");
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the add button is registered with this listener, and the id check keeps any
            // other view from opening the form.
            if (view.getId()==R.id.btnAddCustomer){
             addNewCustomer();
            }
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),ProformaInvoice.class.getSimpleName(),"onClick");
        }
    }
}
