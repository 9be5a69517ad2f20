/*
 * Binds each customer in a shared list to a grid row that shows its row number, phone, name and
 * family name, and gives each row a delete button. Deleting first asks the invoice table for rows
 * with that customer's id. A non-null cursor blocks the delete with a toast; otherwise a
 * confirmation dialog runs. Confirming deletes the database row, removes the same entry from the
 * list and asks the owning ShowlistCustomer to refresh, so the list passed in is shared with that
 * activity and changed here.
 */
package com.example.chortke.Customer;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.R;

import java.util.ArrayList;

public class ArrayAdapterListCustomers extends ArrayAdapter<Customer> {
    Context currentContext;
    ArrayList<Customer> arrayList;
    /**
     * Row views are held in fields, not kept per row; initView points them at the current row's
     * widgets on every getView call, so they are valid only until the next call.
     */
    TextView tvRadifListCustomer,tvNameListCustomer,tvFamilyNameListCustomer,tvPhoneListCustomer;
    ImageView btnDeleteCustomer;
    Customer customer;
    /**
     * The owning activity serves as the dialog's context, as the source of string resources and as
     * the target of refreshList after a delete.
     */
    ShowlistCustomer showlistCustomerRefrence;

    public ArrayAdapterListCustomers(Context context, int resource,ArrayList<Customer> objects,ShowlistCustomer showlistCustomer) {
        super(context, resource,objects);
        currentContext=context;
        // Keeps the same list reference the activity passed in, and the ArrayAdapter base was
        // given it too, so removals here are seen by both.
        arrayList=objects;
        showlistCustomerRefrence=showlistCustomer;
    }
    @Override
    public int getCount() {
        // Counts from the held list, so entries removed directly from it are reflected once the
        // adapter is notified.
        return arrayList.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       View v=convertView;
        try {
            // A recycled row is reused as it is; only a missing one is inflated.
            if (v==null){
                LayoutInflater layoutInflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v=layoutInflater.inflate(R.layout.item_grid_view_list_customer,null);
            }

            customer=new Customer();
            customer=arrayList.get(position);

            initView(v);

             // Row numbers are one-based, so position 0 shows 1.
             tvRadifListCustomer.setText(String.valueOf(position+1));
             tvPhoneListCustomer.setText(customer.getTel());
             tvNameListCustomer.setText(customer.getName());
             tvFamilyNameListCustomer.setText(customer.getFamilyName());

            btnDeleteCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Customer customerDeleted=new Customer();
                    // Looks up by the position captured at bind time; this holds because each
                    // delete rebinds all rows through refreshList.
                    customerDeleted=arrayList.get(position);
                    // a customer that still has invoices must not be deleted
                   Cursor cursorIsExisting= DbManager.factorTable.getRecordes(FactorTable.CUSTOMERID_FILED+"=" + customerDeleted.getIdCustomer(), null);
                    // Any non-null cursor is taken as existing invoices, whatever its row count,
                    // and is closed before the toast.
                    if(cursorIsExisting!=null){
                        cursorIsExisting.close();
                        String hasFactor=showlistCustomerRefrence.getResources().getString(R.string.hasFactor);
                        Toast.makeText(getContext(),customerDeleted.getName()+" "+customerDeleted.getFamilyName()+" "+hasFactor, Toast.LENGTH_LONG).show();
                    }else{
                        showDialogDelete(customerDeleted,position);
                    }
                }
            });


        }catch (Exception ex){
            // A failure while binding is only logged, and the row view is still returned, possibly
            // with text left over from an earlier row.
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"getView");
        }

        return v;
    }

    @Override
    public Customer getItem(int position) {
        // Reads from the same held list as getCount, so their indices agree.
        return arrayList.get(position);
    }

    private void initView(View view){
        try {
            tvRadifListCustomer=(TextView) view.findViewById(R.id.tvRadifListCustomer);
            tvNameListCustomer=(TextView) view.findViewById(R.id.tvNameListCustomer);
            tvFamilyNameListCustomer= (TextView) view.findViewById(R.id.tvFamilyNameListCustomer);
            tvPhoneListCustomer=(TextView) view.findViewById(R.id.tvPhoneListCustomer);
            btnDeleteCustomer=(ImageView)view.findViewById(R.id.btnDeleteCustomer);

        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(),"initView");
        }

    }
    private void showDialogDelete(Customer customerDel,final int position){
        try {
            Dialog dialogDelete = new Dialog(showlistCustomerRefrence);
            dialogDelete.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            // Window features must be requested before setContentView adds content, or the window
            // raises an error.
            dialogDelete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogDelete.setContentView(R.layout.dialog_delete_factor);
            Button btnYesDelete = dialogDelete.findViewById(R.id.btnYesDelete);
            Button btnNoDelete = dialogDelete.findViewById(R.id.btnNoDelete);
            TextView tvTextDelete = dialogDelete.findViewById(R.id.tvTextDelete);

            dialogDelete.show();
            // The prompt is a formatted string resource filled with the customer's name and family
            // name.
            tvTextDelete.setText(showlistCustomerRefrence.getString(R.string.deleteText,customerDel.getName(),customerDel.getFamilyName()));

            btnNoDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDelete.dismiss();
                }
            });

            btnYesDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                       // The database delete runs first, then the list removal and refresh. If any
                       // step throws, the dialog stays open and a failure toast is shown.
                       DbManager.customerTable.delete("Id=" + customerDel.getIdCustomer());
                        // Removing by index shifts later customers down by one, and refreshList
                        // redraws them with new row numbers.
                        arrayList.remove(position);
                        showlistCustomerRefrence.refreshList();
                        Toast.makeText(getContext(),customerDel.getName()+" "+customerDel.getFamilyName()+" حذف شد", Toast.LENGTH_LONG).show();
                        dialogDelete.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(showlistCustomerRefrence, R.string.deleteUnsuccessfully, Toast.LENGTH_LONG).show();
                        ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogDelete");
                    }
                }
            });

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogDelete");
        }
    }

}
