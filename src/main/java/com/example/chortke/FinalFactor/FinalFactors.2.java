package com.example.chortke.FinalFactor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.Store;
import com.example.chortke.PosPrint;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdpterPdf;
import com.example.chortke.RecyclerViewAdpterPdfCustomer1;
import com.example.chortke.RecyclerViewAdpterPdfNew;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class FinalFactors extends AppCompatActivity implements View.OnClickListener,RecyclerViewAdapterInterface {

    GridView gridviewItemFinalFactor;
    Button btnDeleteFactor,btnEditFactor,btnPrint,btnPrintPos;
    ImageButton imgBtnInfoCheque;
    TextView tvBuyerFinalFactor,tvNationalCodeFinalFactor,tvDateFinalFactor,tvTimeFinalFactor,tvInvoiceNumFinalFactor,tvGheymatHarGeramFinalFactor,tvMablaghKolFinalFactor,tvRebateFinalFactor,tvMablaghPardakhtiFinalFactor,tvCashFinalFactor,tvChequeFinalFactor,tvShomare;
    RecyclerViewAdpterPdf adapter;
    RecyclerViewAdpterPdfNew adapterNew;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    LinearLayoutManager linearLayoutManager;
    Customer currentCustomer ;
    FactorTableModel factorTableModelCurrent;
    ArrayAdapterItemsFinalFactor arrayAdapterItemsFinalFactor;
    ArrayList<FactorTableModel> arrayList;
    int currentSelectedIndex=0;

    /**
     * Builds the invoice view for printing from factorTableModelCurrent and currentCustomer. The
     * layout and the item adapter are both chosen by comparing the current template's name with
     * three fixed names. Only the third layout looks up the seller block and the phone rows.
     */
    private View setInfoToPrint() throws ParseException {
        LinearLayout linearInfoSaller = null,linearFirstPhoneStoreLayout=null,linearSecondPhoneStoreLayout;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInfoPdf = null; //its used for inflate and add a view in recyclerView
        String format;

        DeviceInfo deviceInfo = new DeviceInfo();
        String idCurrentInvoiceFormat = deviceInfo.getCurrentInvoiceFormat();
        if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_format1, null);
        }else  if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_format2, null);
        }
        else  if(DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم"))
        {
            viewInfoPdf = layoutInflater.inflate(R.layout.pdf_a5_customer1, null);
            linearInfoSaller= viewInfoPdf.findViewById(R.id_2.linearInfoSaller);

            linearFirstPhoneStoreLayout= viewInfoPdf.findViewById(R.id_2.linearFirstPhoneStore);
            linearSecondPhoneStoreLayout=viewInfoPdf.findViewById(R.id_2.linearSecondPhoneStore);
        }

        TextView tvNameFamilyNameSaler = viewInfoPdf.findViewById(R.id_2.tvNameFamilyNameSaler);
        ImageView imgLogo = viewInfoPdf.findViewById(R.id_2.imgLogo);
        TextView tvAddressStore = viewInfoPdf.findViewById(R.id_2.tvAddressStore);
        TextView tvNameStore = viewInfoPdf.findViewById(R.id_2.tvNameStore);
        TextView tvFirstPhoneStore = viewInfoPdf.findViewById(R.id_2.tvFirstPhoneStore);
        TextView tvSecondPhoneStore = viewInfoPdf.findViewById(R.id_2.tvSecondPhoneStore);
        TextView tvTaxId = viewInfoPdf.findViewById(R.id_2.tvTaxId);
        TextView tvBuyer = viewInfoPdf.findViewById(R.id_2.tvBuyer);
        TextView tvNationalCode = viewInfoPdf.findViewById(R.id_2.tvNationalCode);
        TextView tvTelephone = viewInfoPdf.findViewById(R.id_2.tvTelephone);
        TextView tvAddress = viewInfoPdf.findViewById(R.id_2.tvAddress);
        TextView tvSubtitle = viewInfoPdf.findViewById(R.id_2.tvSubtitle);

        TextView tvInvoiceNum = viewInfoPdf.findViewById(R.id_2.tvInvoiceNum);
        TextView tvInvoiceDate = viewInfoPdf.findViewById(R.id_2.tvInvoiceDate);
        TextView tvInvoiceTime = viewInfoPdf.findViewById(R.id_2.tvInvoiceTime);
        TextView tvInvoiceGheymatHarGeram = viewInfoPdf.findViewById(R.id_2.tvInvoiceGheymatHarGeram);
        TextView tvJamKol = viewInfoPdf.findViewById(R.id_2.tvJamKol);
        TextView tvRebate = viewInfoPdf.findViewById(R.id_2.tvRebate);
        TextView tvMablaghPardakhtiLetter = viewInfoPdf.findViewById(R.id_2.tvMablaghPardakhtiLetter);

        TextView tvMablaghPardakhti = viewInfoPdf.findViewById(R.id_2.tvMablaghPardakhti);
        TextView tvChequeCash = viewInfoPdf.findViewById(R.id_2.tvChequeCash);
        LinearLayout linearChequeCash = viewInfoPdf.findViewById(R.id_2.linearChequeCash);
        linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerviewPdf = viewInfoPdf.findViewById(R.id_2.recyclerViewPdf);
        recyclerviewPdf.setLayoutManager(linearLayoutManager);

        // A customer id of -1 means no customer is attached. Buyer, national code, phone and
        // address then keep the layout's defaults.
        if (factorTableModelCurrent.getCustomerId()!=-1) {


            tvBuyer.setText(getString(R.string.buyerFinal,currentCustomer.getName(), currentCustomer.getFamilyName()));
            String codeMeliStr = currentCustomer.getCodeMeli();
            if (!codeMeliStr.isEmpty()) {
                // Parsing to long and formatting with the "fa" locale prints the code in locale
                // digits. Leading zeros are dropped: "0012345678" prints as 12345678. A code
                // containing non-digits throws NumberFormatException out of this method.
                format = String.format(new Locale("fa"), "%d", Long.parseLong(codeMeliStr));
                tvNationalCode.setText(format);
            }


            String telStr = currentCustomer.getTel();
            if (!telStr.isEmpty()) {
                ReFormatString reFormatString = new ReFormatString();
                String phoneReformating = reFormatString.toPersianNumber(telStr);
                tvTelephone.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
            }
            // findViewById returns null when the inflated layout has no view with this id. That is
            // why some views are checked before use.
            if (tvAddress != null) {
                tvAddress.setText(currentCustomer.getAddress());
            }
        }


        ReFormatString reFormatString = new ReFormatString();
        // The invoice number is formatted first. When an internal number exists, both are combined
        // through the invoiceNumWithInternal string resource.
        format = String.format(new Locale("fa"), "%d", factorTableModelCurrent.getShomarehFactor());
        tvInvoiceNum.setText(format);

        //reformat internal number and set it
        if (factorTableModelCurrent.getInternalNumber() != null
                && !factorTableModelCurrent.getInternalNumber().equals(""))
        {
            String internalNumReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getInternalNumber());

            String textInvoiceNum = tvInvoiceNum.getText().toString();
            tvInvoiceNum.setText(this.getString(R.string.invoiceNumWithInternal, internalNumReformating, textInvoiceNum));
        }


        if (tvTaxId != null) {
            tvTaxId.setText(factorTableModelCurrent.getTaxId());
        }


        String dateReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getDateFactor());
        tvInvoiceDate.setText(String.format(new Locale("fa", "IR"), "%s", dateReformating));

        String timeReformating = reFormatString.toPersianNumber(factorTableModelCurrent.getTimeFactor());
        tvInvoiceTime.setText(String.format(new Locale("fa", "IR"), "%s", timeReformating));

        // "%,d" with the "fa" locale adds grouping separators and locale digits.
        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getGheymatYekGeram());
        tvInvoiceGheymatHarGeram.setText(format);

        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getRebate());
        tvRebate.setText(format);


        format = String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getMablaghPardakhti());
        tvMablaghPardakhti.setText(format);


        // The amount is also written out in words, taken from the same value as
        // tvMablaghPardakhti.
        String letterMablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(factorTableModelCurrent.getMablaghPardakhti()));
        tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);

        Store store = new Store();
        // linearInfoSaller is non-null only for the third template. The other templates take the
        // else branch, which fills the store fields without any visibility change.
        if (linearInfoSaller != null) {


            // The block is hidden only when address, phone, mobile and seller name are all empty.
            // The store name is not part of this test. INVISIBLE keeps the block's space in the
            // layout.
            if (store.getAddressFromDb().equals("") && store.getPhoneFromDb().equals("")
                    && store.getMobileFromDb().equals("") && store.getNameFamilyNameFromDb().equals("")) {
                linearInfoSaller.setVisibility(View.INVISIBLE);
            } else {
                linearInfoSaller.setVisibility(View.VISIBLE);


                if (tvAddressStore != null) {
                    tvAddressStore.setText(store.getAddressFromDb());
                }

                if (tvFirstPhoneStore != null) {
                    String phoneStoreStr = store.getPhoneFromDb();

                    if (!phoneStoreStr.isEmpty()) {

                        String phoneReformating = reFormatString.toPersianNumber(phoneStoreStr);
                        //format phone number
                        tvFirstPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
                    }
                }
                if (tvSecondPhoneStore != null) {
                    String mobileStoreStr = store.getMobileFromDb();

                    if (!mobileStoreStr.isEmpty()) {

                        String mobileReformating = reFormatString.toPersianNumber(mobileStoreStr);
                        //format phone number
                        tvSecondPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", mobileReformating));
                    }
                }

                if (tvNameFamilyNameSaler != null) {
                    tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
                }


                if (tvNameStore != null) {
                    tvNameStore.setText(store.getNameStoreFromDb());
                }

            }


        } else {
            if (tvAddressStore != null) {
                tvAddressStore.setText(store.getAddressFromDb());
            }

            if (tvFirstPhoneStore != null) {
                String phoneStoreStr = store.getPhoneFromDb();

                if (!phoneStoreStr.isEmpty()) {

                    String phoneReformating = reFormatString.toPersianNumber(phoneStoreStr);
                    //format phone number
                    tvFirstPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", phoneReformating));
                }
            }
            if (tvSecondPhoneStore != null) {
                String mobileStoreStr = store.getMobileFromDb();

                if (!mobileStoreStr.isEmpty()) {

                    String mobileReformating = reFormatString.toPersianNumber(mobileStoreStr);
                    //format phone number
                    tvSecondPhoneStore.setText(String.format(new Locale("fa", "IR"), "%s", mobileReformating));
                }
            }

            if (tvNameFamilyNameSaler != null) {
                tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
            }


            if (tvNameStore != null) {
                tvNameStore.setText(store.getNameStoreFromDb());
            }

        }


        ArrayList<FactorItemModel> arrayList = new ArrayList<>();

        FactorItemsTable factorItemsTable = new FactorItemsTable();

        arrayList = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());


        // The adapter follows the same template name as the layout. Only the field for the
        // matching template is reassigned.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            adapter = new RecyclerViewAdpterPdf(arrayList);
            recyclerviewPdf.setAdapter(adapter);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {
            adapterNew = new RecyclerViewAdpterPdfNew(arrayList);
            recyclerviewPdf.setAdapter(adapterNew);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {
            recyclerViewAdpterPdfCustomer1 = new RecyclerViewAdpterPdfCustomer1(arrayList);
            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfCustomer1);
        }

        // Items of type 1 add their amount plus both rebates, giving the total before discounts.
        // Every other type subtracts its amount. Example: type 1 with mablagh 900, rebate 100 and
        // profitRebate 0 gives +1000; another type with mablagh 200 gives −200; jamKol is 800.
        long jamKol = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getType() == 1) {
                long mablagh = arrayList.get(i).getMablagh();

                mablagh=mablagh+arrayList.get(i).getRebate();


                mablagh=mablagh+ arrayList.get(i).getProfitRebate();

                jamKol = jamKol + mablagh;
            } else {
                long mablagh = arrayList.get(i).getMablagh();
                jamKol = jamKol - mablagh;

            }
        }

        format = String.format(new Locale("fa"), "%,d", jamKol);
        tvJamKol.setText(format);


        // The logo is applied only when exactly one LOGO setting row exists, so the loop body runs
        // once. If the stored file path no longer exists, the logo view keeps its layout default.
        Cursor cursor2 = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);

        if (cursor2 != null && cursor2.getCount() == 1 && cursor2.moveToFirst()) {
            do {
                String realPath = cursor2.getString(cursor2.getColumnIndex("value"));
                File imgFile = new File(realPath);

                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (imgLogo != null) {
                        imgLogo.setImageBitmap(myBitmap);
                    }

                }
            } while (cursor2.moveToNext());
        }



        long cash = factorTableModelCurrent.getCash();
        long cheque = factorTableModelCurrent.getCheque();
        String cashChequeStr="";

        // cheque is used as a flag (1 means cheques exist), not as an amount. When cash is 0 and
        // cheque is neither 0 nor 1, the visibility is left as inflated.
        if (cash != 0 || cheque==1) {
            linearChequeCash.setVisibility(View.VISIBLE);
        } else if (cash == 0 && cheque == 0) {
            linearChequeCash.setVisibility(View.GONE);
        }
        long jamPardakhti=0;

        if (cash != 0) {
            jamPardakhti=factorTableModelCurrent.getCash();
            cashChequeStr = "وجه نقد : " + String.format(new Locale("fa"), "%,d", factorTableModelCurrent.getCash())+" تومان";

            tvChequeCash.setText(cashChequeStr);
        }

        // Cheque count and sum are read for this factor's id. The sum is added to jamPardakhti. If
        // cash is 0, the text begins with the " - " separator.
        if (cheque == 1) {
           long countCheque =DbManager.chequeTable.getCountChequesFactor(factorTableModelCurrent.getId());
           long chequeSum =DbManager.chequeTable.sumMablaghChequesFactor(factorTableModelCurrent.getId());
           jamPardakhti+=chequeSum;
            cashChequeStr=cashChequeStr+" - "+countCheque + " فقره چک جمعاً به مبلغ " + String.format(new Locale("fa"), "%,d", chequeSum)+" تومان";
            tvChequeCash.setText(cashChequeStr);
        }

        // Remainder is the payable amount minus cash plus cheques. Example: 1,000,000 payable,
        // 600,000 cash and 300,000 in cheques leaves 100,000, so the positive-remainder label is
        // added. Zero adds the settled label. A negative value is printed as its absolute value
        // with the other label.
        long bakiMandeh = (factorTableModelCurrent.getMablaghPardakhti()-jamPardakhti);
        if(bakiMandeh==0) {
            cashChequeStr = cashChequeStr + " - " + "تسویه";
            tvChequeCash.setText(cashChequeStr);

        }
       else if(bakiMandeh>0){
            format =String.format(new Locale("fa"), "%,d",bakiMandeh );
            cashChequeStr = cashChequeStr + " - " +format+" تومان بدهکار" ;
            tvChequeCash.setText(cashChequeStr);
        }
        else{
           long bakiMandehMosbat=Math.abs(bakiMandeh);
            format =String.format(new Locale("fa"), "%,d",bakiMandehMosbat );
            cashChequeStr = cashChequeStr + " - " + format+" تومان بستانکار" ;
            tvChequeCash.setText(cashChequeStr);
        }


        // The subtitle is set only when exactly one SUBTITLEFACTOR row exists.
        Cursor cursor4 = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
        if (cursor4 != null && cursor4.getCount() == 1 && cursor4.moveToFirst()) {
            do {
                String subtitleFactor = cursor4.getString(cursor4.getColumnIndex("value"));
                tvSubtitle.setText(subtitleFactor);

            } while (cursor4.moveToNext());
        }

        return viewInfoPdf;

    }

    /**
     * Deletes depth-first, so a directory's children are removed before the directory itself.
     * File.delete does not remove a non-empty directory. If listFiles returns null, the resulting
     * exception is caught and logged. The boolean result of delete is ignored.
     */
    private void deleteDir(File dir) {
        try {

            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    deleteDir(child);
                }
            }

            // The directory is now empty so delete it
            dir.delete();
        } catch (Exception ex) {
            //write error
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "deleteDir");
        }

    }

    /**
     * Clears the on-screen factor details and detaches the grid adapter. If any call throws, the
     * remaining fields stay unchanged and the error is only logged.
     */
    private void emptyFields() {
        try {

            tvInvoiceNumFinalFactor.setText("");
            tvDateFinalFactor.setText("");
            tvTimeFinalFactor.setText("");
            tvGheymatHarGeramFinalFactor.setText("");
            arrayAdapterItemsFinalFactor.clear();
            gridviewItemFinalFactor.setAdapter(null);
            tvMablaghKolFinalFactor.setText("");
            tvRebateFinalFactor.setText("");
            tvMablaghPardakhtiFinalFactor.setText("");
            tvCashFinalFactor.setText("");
            tvChequeFinalFactor.setText("");
            tvBuyerFinalFactor.setText("");
            tvNationalCodeFinalFactor.setText("");



        }catch (Exception e){
            //write error
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "emptyFields");

        }
    }


    /**
     * Every action needs a selected factor (factorTableModelCurrent non-null and
     * currentSelectedIndex not -1); otherwise the click does nothing. The ids are tested with
     * separate ifs rather than else-if. Any exception is logged and not rethrown.
     */
    @Override
    public void onClick(View v) {
        try {


            int id = v.getId();
            if (id == R.id_2.btnPrint) {
                Options options = new Options();
                // Printing runs only when Options reports printing enabled; otherwise a toast is
                // shown.
                if (options.isPrintEnable()) {
                    if (factorTableModelCurrent != null) {
                        if (currentSelectedIndex != -1) {
                            printFactor();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.callCompany, Toast.LENGTH_SHORT).show();
                }
            }
            if (id == R.id_2.btnPrintPos) {
                DeviceInfo deviceInfo = new DeviceInfo();
                // POS printing is offered only on a POS device; other devices get a toast.
                if (deviceInfo.isPosDevice()) {
                    if (factorTableModelCurrent != null) {
                        if (currentSelectedIndex != -1) {
                            PosPrint posPrint = new PosPrint();
                            posPrint.printByPos(factorTableModelCurrent, FinalFactors.this);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "این قابلیت تنها در دستگاه های پوز فعال می باشد.", Toast.LENGTH_LONG).show();
                }

            }

            if (id == R.id_2.btnDeleteFactor) {
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        // The delete dialog receives the current factor and its index, so the
                        // selection must still be valid when the dialog runs.
                        showDialogDelete(factorTableModelCurrent, currentSelectedIndex);
                    }
                }
            }
            if (id == R.id_2.btnEditFactor) {
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        canEditFactor(factorTableModelCurrent, currentSelectedIndex);
                    }
                }
            }
            if (id == R.id_2.imgBtnInfoCheque) {

                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        showDialogInfo();
                    }
                }
            }

            if (id == R.id_2.tvShomare) {
                Log.d("test", "clicked");
                if (factorTableModelCurrent != null) {
                    if (currentSelectedIndex != -1) {
                        showDialogInfoShomare(factorTableModelCurrent, currentSelectedIndex);
                    }
                }

            }




        } catch (Exception ex) {
            //write error
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "onClick");
        }

    }
}
