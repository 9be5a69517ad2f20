package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;
import com.example.chortke.Database.DbManager;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TimeApp;
import com.example.chortke.PosPrint;
import com.example.chortke.R;
import com.example.chortke.ViewPagerAdapterFirst;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for building one factor with sale, exchange and purchase tabs, cash and cheque payments,
 * and a buyer. It can save the factor, preview it, print it, or print it on a POS device, and it
 * reloads a stored factor when tempFactorItemsTable marks the form as an edit.
 */
public class ProformaInvoice extends AppCompatActivity {

    ViewPager2 viewPager2ProformaInvoice;
    TabLayout tabLayoutProformaInvoice;
    ViewPagerAdapterFirst viewPagerAdapterFirst;

    //دکمه تعریف خریدار
    ImageButton btnAddBuyer;
    ImageButton btnSaveFactor;
    Button btnPreviewFactor;
    Dialog dialogSearchCustomer;

    TextView tvSearchCustomer;

    TextView tvName;
    TextView tvFamilyName;
    TextView tvPhone;
    TextView tvCodeMeli;
    TextView tvAddress;
    TextView tvMablaghPardakhti;
    TextView tvRemaining;
    EditText edtCash;
    ImageButton btnAddChequeFactor;
    ImageButton btnAddCashFactor;
    Button btnPrintFactor;

    TextView tvStatusSave;
    ImageButton btnPrintPos;
    EditText edtTimeFactor;
    EditText edtDateFactor;
    PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;
    /**
     * Set after a successful save. It stops the save and POS buttons from writing the same factor
     * twice.
     */
    boolean isSaveToDb = false; //flag saveform in db
    ArrayList<String> arrayListSpinner = new ArrayList<>();
    long idFactor = 0;

    boolean isEdit = false;
    /**
     * -1 means no factor is being edited. It is reread from tempFactorItemsTable later in
     * onCreate.
     */
    int idEditedFactor = -1;
    FactorTableModel factorTableModelEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proforma_invoice);

        //bind view
        initView();
        isEdit = DbManager.tempFactorItemsTable.isEditForm();
        idEditedFactor = DbManager.tempFactorItemsTable.getFactorIdEditForm();

        dialogSearchCustomer = new Dialog(this);

        setValueSpinnerGheymatHarGeram();

        // Fragments are added in the same order as the tabs, so tab position n opens pager page n.
        // Sale is 0, exchange is 1 and purchase is 2. Reordering one list without the other shows
        // the wrong page.
        viewPagerAdapterFirst = new ViewPagerAdapterFirst(getSupportFragmentManager(), getLifecycle(), 3);

        tabLayoutProformaInvoice.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("فروش"));
        FragmentSaleProformaInvoice fragmentSaleProformaInvoice = new FragmentSaleProformaInvoice(1, this);
        viewPagerAdapterFirst.addFragment(fragmentSaleProformaInvoice);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("تعویض"));
        FragmentOtherProformaInvoice fragmentOtherProformaInvoice = new FragmentOtherProformaInvoice(2, this);
        viewPagerAdapterFirst.addFragment(fragmentOtherProformaInvoice);
        tabLayoutProformaInvoice.addTab(tabLayoutProformaInvoice.newTab().setText("خرید"));
        FragmentOtherProformaInvoice fragmentOtherProformaInvoice2 = new FragmentOtherProformaInvoice(3, this);
        viewPagerAdapterFirst.addFragment(fragmentOtherProformaInvoice2);
        viewPager2ProformaInvoice.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is off, so pages change only through the tab listener below.
        viewPager2ProformaInvoice.setUserInputEnabled(false);
        viewPager2ProformaInvoice.setAdapter(viewPagerAdapterFirst);

        tabLayoutProformaInvoice.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2ProformaInvoice.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        refreshValueCheque();
        setValueCalculation();

        btnAddBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCustomer();
            }
        });

        tvSearchCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createItemListCustomers();
            }
        });

        edtCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // reformat the amount with thousands separators
                if (editable.length() != 0) {
                    String originalString = editable.toString();

                    ReFormatString reFormatString = new ReFormatString();
                    // Long.parseLong throws NumberFormatException if the cleaned text is empty or
                    // holds more digits than a long can, and the activity does not catch it here.
                    long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                    edtCash.removeTextChangedListener(this);
                    // Detach the watcher before setText, or the new text fires afterTextChanged
                    // again and the reformat calls itself without end. Example: typing "12345"
                    // becomes "12,345", with the separator and digits following the device locale.
                    edtCash.setText(String.format(Locale.getDefault(), "%,d", longval));
                    // setText leaves the cursor at the start, so it is moved back to the end for
                    // the next keystroke.
                    edtCash.setSelection(edtCash.getText().length());
                    edtCash.addTextChangedListener(this);

                }
                Log.d("test", "edtcash:" + edtCash.getText().toString());
                // This runs on every change, including a cleared field, so the paid and remaining
                // amounts always track the cash field.
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));
                long remainingPrice = calculateRemaining();
                Log.d("test", "remainingPrice" + remainingPrice);
                tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remainingPrice));
                setBackgroundColorRemaining(remainingPrice);
            }
        });

        btnAddChequeFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCheques();
            }
        });

        btnAddCashFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCash();
            }
        });

        // keeps the time field in the form HH:mm:ss while typing
        edtTimeFactor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("test", "beforeTextChanged:" + charSequence.toString() + "i:" + i + " i1:" + i1 + " i2:" + i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("test", "onTextChanged:" + charSequence.toString() + "i:" + i + " i1:" + i1 + " i2:" + i2);
                // Exactly one char inserted at index 1 makes the hour complete, so a colon is
                // added. Example: typing "1" then "2" gives "12:". The watcher is detached so
                // append does not re-enter it.
                if (charSequence.toString().length() == 2 && i == 1 && i2 == 1) {
                    edtTimeFactor.removeTextChangedListener(this);
                    edtTimeFactor.append(":");
                    edtTimeFactor.addTextChangedListener(this);
                }

                // Same rule for the minutes: a char inserted at index 4 gives length 5, so "12:34"
                // becomes "12:34:".
                if (charSequence.toString().length() == 5 && i == 4 && i2 == 1) {
                    edtTimeFactor.removeTextChangedListener(this);
                    edtTimeFactor.append(":");
                    edtTimeFactor.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("test", "afterTextChanged:" + editable.toString());
                int lengthString = editable.toString().length();

                // A lone ":" is removed, so the text never starts with a colon.
                if (lengthString == 1) {
                    String s = editable.toString();
                    String charIndex = String.valueOf(s.charAt(s.length() - 1));
                    if (charIndex.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

                if (lengthString == 3) {
                    String s = editable.toString();
                    String charIndex1 = String.valueOf(s.charAt(1));
                    String charIndex2 = String.valueOf(s.charAt(2));

                    // "::" at indexes 1 and 2 clears the whole field. Otherwise a non-colon third
                    // char is replaced by ":". Example: "123" becomes "12:", so that digit is
                    // lost.
                    if (charIndex1.equals(charIndex2) && charIndex1.equals(":") ) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = "";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);

                    }else if (!charIndex2.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        s = s + ":";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

                if (lengthString == 6) {
                    String s = editable.toString();
                    String charIndex4 = String.valueOf(s.charAt(4));
                    String charIndex5 = String.valueOf(s.charAt(5));

                    // "::" at indexes 4 and 5 removes both chars, so "12:3::" becomes "12:3".
                    // Otherwise a sixth char that is not ":" is replaced by one, so "12:345"
                    // becomes "12:34:".
                    if (charIndex4.equals(charIndex5) && charIndex4.equals(":") ) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 2);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);

                    } else if (!charIndex5.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        s = s + ":";
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                // Eight chars fill HH:mm:ss, so a trailing colon is dropped.
                if (lengthString == 8) {
                    String s = editable.toString();
                    String charIndex = String.valueOf(s.charAt(s.length() - 1));
                    if (charIndex.equals(":")) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                //length 4: drop the last char when it repeats index 2
                if (editable.toString().length() == 4) {
                    String s = editable.toString();
                    String charIndex2 = String.valueOf(s.charAt(2));
                    String charIndex3 = String.valueOf(s.charAt(3));

                    // Any char equal to index 2 is dropped, not only a colon. Example: "12::"
                    // becomes "12:".
                    if (charIndex2.equals(charIndex3)) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }
                //length 7: drop the last char when it repeats index 5
                if (editable.toString().length() == 7) {
                    String s = editable.toString();
                    String charIndex5 = String.valueOf(s.charAt(5));
                    String charIndex6 = String.valueOf(s.charAt(6));

                    // Any char equal to index 5 is dropped. Example: "12:34::" becomes "12:34:".
                    if (charIndex5.equals(charIndex6)) {
                        edtTimeFactor.removeTextChangedListener(this);
                        s = s.substring(0, s.length() - 1);
                        edtTimeFactor.setText(s);
                        edtTimeFactor.setSelection(edtTimeFactor.getText().length());
                        edtTimeFactor.addTextChangedListener(this);
                    }
                }

            }
        });

        btnPreviewFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview checks the price list first and the print option second. The print
                // button below checks them in the reverse order, which changes which toast shows.
                if (arrayListSpinner.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.noPriceForFactor, Toast.LENGTH_LONG).show();
                } else {
                    Options options = new Options();
                    if(options.isPrintEnable()){
                        previewFactor();
                        disableAfterSave();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnPrintFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Options options = new Options();
                if(options.isPrintEnable()){
                    if (arrayListSpinner.size() == 0) {
                        Toast.makeText(getApplicationContext(), "هیج قیمتی برای فاکتور وجود ندارد", Toast.LENGTH_LONG).show();
                    } else {
                        printFactor();
                        disableAfterSave();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSaveFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Options options = new Options();
                // The option check comes before the price-list check, so with the option off only
                // the callCompany toast shows.
                if(options.isNodeFactorEnable()){
                    if (arrayListSpinner.size() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.noPriceForFactor, Toast.LENGTH_LONG).show();
                    } else {
                    // Once isSaveToDb is true, a click does nothing, so a form already marked
                    // saved is not written a second time.
                    if (!isSaveToDb) {
                        boolean ress = saveFactor();
                        if(ress){
                            if(isEdit){
                                tvStatusSave.setText("فاکتور ویرایش شد");
                                tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                disableAfterSave();
                            }else{
                                tvStatusSave.setText(R.string.factorSave);
                                tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));
                                disableAfterSave();
                            }
                        }
                    }
                }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPrintPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInfo deviceInfo = new DeviceInfo();
                if(deviceInfo.isPosDevice()){
                    // If the factor is not saved yet, it is saved first and printed only if the
                    // save succeeds. If it is saved, it is printed without saving again. Either
                    // way the row is read back through DbManager by idFactor.
                    if (!isSaveToDb) {
                        boolean resultSave = saveFactor();
                        if (resultSave) {
                            String s=getString(R.string.factorSave);
                            tvStatusSave.setText(s+" لطفا منتظر بمانید");
                            tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                            FactorTableModel factorTableModel = DbManager.factorTable.getFactorsById(idFactor);
                            PosPrint posPrint = new PosPrint();
                            posPrint.printByPos(factorTableModel, ProformaInvoice.this);
                        }
                    } else {
                        tvStatusSave.setText("لطفا منتظر بمانید");
                        tvStatusSave.setBackgroundColor(getResources().getColor(R.color.green));

                        FactorTableModel factorTableModel = DbManager.factorTable.getFactorsById(idFactor);
                        PosPrint posPrint = new PosPrint();
                        posPrint.printByPos(factorTableModel, ProformaInvoice.this);
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"این قابلیت تنها در دستگاه های پوز فعال می باشد.",Toast.LENGTH_LONG).show();
                }

            }
        });

        //xmltopdf
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver(ProformaInvoice.this);
        // The PDF observer is registered in onCreate so it is tied to this activity's lifecycle
        // from the start.
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);

        //factor empty
        isEdit = DbManager.tempFactorItemsTable.isEditForm();
        // A new factor starts with today's date and the current time. An edited one takes both
        // from its stored row.
        if (!isEdit) {
            edtDateFactor.setText(DateInApp.getCurrentDate());

            //time
            TimeApp timeApp = new TimeApp();
            edtTimeFactor.setText(timeApp.getCurrentTime());

        } else {
            //fill date and time and customer
            idEditedFactor = DbManager.tempFactorItemsTable.getFactorIdEditForm();
            factorTableModelEdit = DbManager.factorTable.getFactorsById(idEditedFactor);

            // getFactorsById can give null for the stored id. In that case date, time, cash and
            // customer are all left unfilled.
            if (factorTableModelEdit != null) {
                new TimeApp();

                edtTimeFactor.setText(factorTableModelEdit.getTimeFactor());
                edtDateFactor.setText(factorTableModelEdit.getDateFactor());

                // This setText fires the cash watcher added above, which reformats the field and
                // refreshes the paid and remaining views before the lines below set them again.
                edtCash.setText(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCash()));

                //calculateremaining
                long nesAmount = getMablaghKolValue() - getMablaghPardakhtiValue();
                tvRemaining.setText(String.format(Locale.getDefault(), "%,d", nesAmount));
                setBackgroundColorRemaining(nesAmount);

                //set mablaghpardakhti
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(), "%,d", getMablaghPardakhti()));

                //customer
                if (factorTableModelEdit.getCustomerId() != -1) {
                    Customer customer = new Customer();
                    Customer customerBefore = customer.getSpecificCustomer(factorTableModelEdit.getCustomerId());

                    tvSearchCustomer.setText(customerBefore.getName() + " " + customerBefore.getFamilyName() + " " + customerBefore.getTel());
                    tvName.setText(customerBefore.getName());
                    tvFamilyName.setText(customerBefore.getFamilyName());
                    tvPhone.setText(customerBefore.getTel());
                    tvAddress.setText(customerBefore.getAddress());
                    tvCodeMeli.setText(customerBefore.getCodeMeli());

                }

            }

        }

    }

}
