package com.example.chortke.ProformaInvoices;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.Factor;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import com.google.android.material.tabs.TabLayout;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import com.skydoves.powerspinner.PowerSpinnerView;
import java.util.ArrayList;

public class ProformaInvoice extends AppCompatActivity {

    // <editor-fold desc="Variables">


    TabLayout tabLayoutProformaInvoice;
    ViewPager2 viewPager2ProformaInvoice;
    ImageButton btnAddBuyer, btnSaveFactor, btnPrintPos;
    Button btnPreviewFactor, btnPrintFactor;
    TextView tvSearchCustomer, tvName, tvFamilyName, tvPhone, tvCodeMeli, tvAddress, tvSumBuy, tvSumExchange, tvSumSale, tvSumExchangeAndBuy, tvMablaghKol, tvSumRebate, tvSumTax,
            tvStatusSave, tvCheque, tvRemaining, tvDescription, tvMablaghPardakhti;
    EditText edtDateFactor, edtTimeFactor, edtCash;
    int index_customer_selected = 0;
    long preShomarehFactor = -1, idFactor = 0;
    ImageButton btnAddChequeFactor, btnAddCashFactor;
    ArrayList<Customer> arrayListCustomer;
    String dateFactor, timeFactor;
    boolean isEdit = false;
    int idEditedFactor = -1;
    LinearLayout linearDescRemain;


    PowerSpinnerView powerSpinnerGheymatHarGeram;
    long gheymatHarGeramFactor;

    // </editor-fold>

    private View prepareInformationPrint() {
        View view = null;
        try {
            Customer customerToPrint = new Customer();
            Factor factorToPrint = new Factor();
            FactorTableModel factorToPrintFactorTableModel = new FactorTableModel();

            //customer selected or not (or entering new data)
            if (!tvSearchCustomer.getText().toString().equals("")) {

                /*edited factor: look the customer up by the entered fields*/
                if (isEdit) {
                    // Each filled field adds one equality test to the WHERE text, with single
                    // quotes doubled so the value stays inside its SQL string literal. Phone,
                    // address and code meli are copied to the printed customer whenever they are
                    // filled, whether or not a row is later found.
                    String condition = "";
                    if (!tvName.getText().toString().equals(""))
                        condition = condition + "Name= '" + tvName.getText().toString().replace("'", "''") + "'";
                    if (!tvFamilyName.getText().toString().equals(""))
                        condition = condition + " and FamilyName= '" + tvFamilyName.getText().toString().replace("'", "''") + "'";
                    if (!tvPhone.getText().toString().equals("")) {
                        condition = condition + " and Telephone= '" + tvPhone.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setTel(tvPhone.getText().toString());
                    }
                    if (!tvAddress.getText().toString().equals("")) {
                        condition = condition + " and Address= '" + tvAddress.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setAddress(tvAddress.getText().toString());
                    }
                    if (!tvCodeMeli.getText().toString().equals("")) {
                        condition = condition + " and CodeMeli= '" + tvCodeMeli.getText().toString().replace("'", "''") + "'";
                        customerToPrint.setCodeMeli(tvCodeMeli.getText().toString());
                    }
                    Cursor c = DbManager.customerTable.getRecordes(condition, null);

                    if (c != null) {
                        // Only an exact single match sets the id and the names; zero or several
                        // matches leave the customer without an id, name or family name, though
                        // phone, address and code meli may already be set.
                        if (c.getCount() == 1) {
                            if (c.moveToFirst()) {
                                do {
                                    int idCust = c.getInt(c.getColumnIndex("Id"));
                                    customerToPrint.setIdCustomer(idCust);
                                    customerToPrint.setName(tvName.getText().toString());
                                    customerToPrint.setFamilyName(tvFamilyName.getText().toString());
                                } while (c.moveToNext());
                            }
                        }
                    }
                }
                /*an existed customer*/ else {
                    // Uses the cached list at index_customer_selected, which starts at 0, so the
                    // list must hold that index when no customer was picked.
                    customerToPrint.setIdCustomer(arrayListCustomer.get(index_customer_selected).getIdCustomer());
                    customerToPrint.setName(arrayListCustomer.get(index_customer_selected).getName());
                    customerToPrint.setFamilyName(arrayListCustomer.get(index_customer_selected).getFamilyName());
                    customerToPrint.setCodeMeli(arrayListCustomer.get(index_customer_selected).getCodeMeli());
                    customerToPrint.setTel(arrayListCustomer.get(index_customer_selected).getTel());
                    customerToPrint.setAddress(arrayListCustomer.get(index_customer_selected).getAddress());
                }
            }

            // This local shadows the dateFactor field, which stays unchanged; the time comes from
            // the timeFactor field, not from edtTimeFactor.
            String dateFactor = edtDateFactor.getText().toString();
            factorToPrint.setDateFactor(dateFactor);
            factorToPrint.setTimeFactor(timeFactor);
            factorToPrint.setShomarehFactor(preShomarehFactor);
            factorToPrint.setGheymatYekGeram(gheymatHarGeramFactor);

            // An edited invoice is reloaded by idEditedFactor, a new one by idFactor, which is
            // still 0 until it is set.
            if (isEdit) {
                factorToPrintFactorTableModel = DbManager.factorTable.getFactorsById(idEditedFactor);
                factorToPrint.setIdFactor(idEditedFactor);
            } else {
                factorToPrintFactorTableModel = DbManager.factorTable.getFactorsById(idFactor);
                factorToPrint.setIdFactor(idFactor);
            }


            //bank detail:
            ReFormatString reFormatString = new ReFormatString();
            long cash = 0, cheque = 0;

            // An empty cash box counts as 0; otherwise the text goes through
            // removeAllNonNumericCharacter before parsing.
            if (edtCash.getText().toString().length() != 0) {
                cash = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCash.getText().toString()));
            }
            factorToPrint.setCash(cash);

            // Unlike cash, the cheque text has no empty check, so it must yield digits or
            // parseLong throws.
            cheque = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            factorToPrint.setCheque(cheque);
            view = setInfoToPrint(customerToPrint, factorToPrint, factorToPrintFactorTableModel);

        } catch (Exception e) {
            // Any failure above, including a parse error on the cheque text, is only logged, and
            // the method then returns null, so callers must handle a null view.
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "prepareInformationPrint");
        }
        return view;
    }


    /**
     * Any failed lookup or cast is only logged, and fields not yet assigned stay null.
     */
    private void initView() {
        try {
            edtDateFactor = (EditText) findViewById(R.id.edtDateFactor);
            edtTimeFactor = (EditText) findViewById(R.id.edtTimeFactor);
            tabLayoutProformaInvoice = (TabLayout) findViewById(R.id.tabLayoutProformaInvoice);
            viewPager2ProformaInvoice = (ViewPager2) findViewById(R.id.viewPager2ProformaInvoice);

            //customer section:
            btnAddBuyer = (ImageButton) findViewById(R.id.btnAddBuyer);
            tvSearchCustomer = (TextView) findViewById(R.id.tvSearchCustomer);
            tvName = (TextView) findViewById(R.id.tvName);
            tvFamilyName = (TextView) findViewById(R.id.tvFamilyName);
            tvPhone = (TextView) findViewById(R.id.tvPhone);
            tvCodeMeli = (TextView) findViewById(R.id.tvCodeMeli);
            tvAddress = (TextView) findViewById(R.id.tvAddress);


            //infoSection:
            tvSumBuy = (TextView) findViewById(R.id.tvSumBuy);
            tvSumExchange = (TextView) findViewById(R.id.tvSumExchange);
            tvSumSale = (TextView) findViewById(R.id.tvSumSale);
            tvSumExchangeAndBuy = (TextView) findViewById(R.id.tvSumExchangeAndBuy);
            tvMablaghKol = (TextView) findViewById(R.id.tvMablaghKol);
            tvSumRebate = (TextView) findViewById(R.id.tvSumRebate);
            tvSumTax = (TextView) findViewById(R.id.tvSumTax);
            tvStatusSave = (TextView) findViewById(R.id.tvStatusSave);
            powerSpinnerGheymatHarGeram = (PowerSpinnerView) findViewById(R.id.powerSpinnerGheymatHarGeram);

            btnPreviewFactor = (Button) findViewById(R.id.btnPreviewFactor);
            btnPrintFactor = (Button) findViewById(R.id.btnPrintFactor);
            btnSaveFactor = (ImageButton) findViewById(R.id.btnSaveFactor);
            tvCheque = (TextView) findViewById(R.id.tvCheque);
            tvRemaining = (TextView) findViewById(R.id.tvRemaining);
            edtCash = (EditText) findViewById(R.id.edtCash);
            btnAddChequeFactor = (ImageButton) findViewById(R.id.btnAddChequeFactor);
            tvDescription = (TextView) findViewById(R.id.tvDescription);
            linearDescRemain = (LinearLayout) findViewById(R.id.linearDescRemain);
            tvMablaghPardakhti = (TextView) findViewById(R.id.tvMablaghPardakhti);
            btnAddCashFactor = (ImageButton) findViewById(R.id.btnAddCashFactor);

            /*pos printer*/
            btnPrintPos = (ImageButton) findViewById(R.id.btnPrintPos);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "initView");
        }
    }

    /**
     * Renders the view off screen at a fixed width of 650 and a height of 2400 plus 750 per item
     * of invoice idFactor. For example, 3 items give 2400 + 2250 = 4650.
     */
    public Bitmap createBitmapFromLayout(View view) {
        FactorItemsTable items = new FactorItemsTable();
        int size = items.getItemsSpecificFactor(idFactor).size();

        int specW, specH;
        int baseW = 650, baseH = 2400;
        int additionalH = size * 750;
        baseH += additionalH;

        // EXACTLY makes the measured size equal these numbers whatever the layout asks for.
        specW = View.MeasureSpec.makeMeasureSpec(baseW, View.MeasureSpec.EXACTLY);
        specH = View.MeasureSpec.makeMeasureSpec(baseH, View.MeasureSpec.EXACTLY);
        view.setLayoutParams(new ViewGroup.LayoutParams(baseW, baseH));
        view.measure(specW, specH);
        // Layout must run before draw, or the children have no bounds and nothing is drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // ARGB_8888 uses 4 bytes per pixel, so 650 x 4650 takes about 12 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Opens a new connection to the POS service on every call and sends the bitmap with the given
     * print id and language.
     */
    private void printBitmap(final Bitmap bitmap, final int printId, final String lang) {
        final PosServiceProvider serviceProvider = new PosServiceProvider(getApplicationContext());
        serviceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService service) {

                try {

                    service.bitmapPrint(lang, bitmap, printId, new IPOSPrintStatusCallBack.Stub() {
                        @Override
                        public void onSuccess(int rrn) throws RemoteException {
                            // The print callbacks come in through AIDL off the main thread, so
                            // every view update and toast is posted to the UI thread.
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvStatusSave.setText("پرینت با موفقیت به اتمام رسید");
                                }
                            });
                        }

                        @Override
                        public void onStartPrinting(final int rrn) throws RemoteException {
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ProformaInvoice.this, "Receipt " + rrn + " start printing.", Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                        @Override
                        public void onError(int errorCode, final int rrn) throws RemoteException {
                            ProformaInvoice.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The errorCode is not shown; only a fixed status text is set.
                                    tvStatusSave.setText("پرینت به خطا خورد");
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    // A RemoteException here means the call to the service failed before printing
                    // began.
                    ProformaInvoice.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProformaInvoice.this, "Printing Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Reached when the connection to the service cannot be made, so no print is
                // attempted.
                ProformaInvoice.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProformaInvoice.this, "Fail to connect to PosService", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

}
