package com.example.chortke.ProformaInvoices;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.Factor;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.LanguageNumbers;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.Store;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdpterPdf;
import com.example.chortke.RecyclerViewAdpterPdfCustomer1;
import com.example.chortke.RecyclerViewAdpterPdfNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that builds the printable proforma invoice view from a factor, its items, the customer
 * and the store settings. The fields below set which factor is loaded and the rebate that is
 * shown.
 */
public class ProformaInvoice extends AppCompatActivity {

    RecyclerViewAdpterPdf recyclerViewAdpterPdf;
    RecyclerViewAdpterPdfNew recyclerViewAdpterPdfNew;
    RecyclerViewAdpterPdfCustomer1 recyclerViewAdpterPdfCustomer1;
    LinearLayoutManager linearLayoutManager;

    /**
     * Kept in toman like the other amounts. It is shown as-is and converted only for the rial
     * display.
     */
    long rebateFactor = 0;



    /**
     * Items are loaded by this id unless isEdit is set, in which case idEditedFactor is used.
     */
    long idFactor = 0;

    boolean isEdit = false;
    int idEditedFactor = -1;

    /**
     * Inflates the A5 layout for the current invoice format and fills it in. The returned view is
     * not attached to any parent. The current format name must be one of the three names checked
     * below; otherwise view stays null and the first findViewById call throws.
     */
    private View setInfoToPrint(Customer customer,Factor factor,FactorTableModel factorTableModel) {
        Log.d("test","setInfoToPrint1");
        final ImageView imgLogo;
        final TextView tvAddressStore, tvFirstPhoneStore, tvSecondPhoneStore, tvNameFamilyNameSaler, tvNameStore;
        final TextView tvBuyer, tvNationalCode, tvTelephone, tvAddress, tvSubtitle, tvInvoiceNum, tvInvoiceDate, tvInvoiceTime, tvRebate;
        final TextView tvInvoiceGheymatHarGeram, tvJamKol, tvChequeCash;
        final TextView tvMablaghPardakhtiLetter, tvMablaghPardakhti;
        LinearLayout linearInfoSaller, linearChequeCash, linearSecondPhoneStore, linearFirstPhoneStore;
        final RecyclerView recyclerviewPdf;
        View view = null;
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // These stay null unless the third format is inflated. A null linearInfoSaller later
        // selects the branch that fills store fields without the all-empty hiding check.
        linearInfoSaller = null;
        linearFirstPhoneStore = null;
        linearSecondPhoneStore = null;
        final DeviceInfo deviceInfo = new DeviceInfo();
        final String idCurrentInvoiceFormat = deviceInfo.getCurrentInvoiceFormat();
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            view = li.inflate(R.layout.pdf_a5_format1, null);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {

            view = li.inflate(R.layout.pdf_a5_format2, null);

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {

            view = li.inflate(R.layout.pdf_a5_customer1, null);
            linearInfoSaller = (LinearLayout) view.findViewById(R.id.linearInfoSaller);
            linearFirstPhoneStore = (LinearLayout) view.findViewById(R.id.linearFirstPhoneStore);
            linearSecondPhoneStore = (LinearLayout) view.findViewById(R.id.linearSecondPhoneStore);

        }

        // findViewById returns null for ids absent from the inflated layout. That is why some
        // views are null-checked below. Views used without a check must exist in all three
        // layouts.
        tvFirstPhoneStore = view.findViewById(R.id.tvFirstPhoneStore);
        tvSecondPhoneStore = view.findViewById(R.id.tvSecondPhoneStore);
        tvAddressStore = view.findViewById(R.id.tvAddressStore);
        tvNameFamilyNameSaler = view.findViewById(R.id.tvNameFamilyNameSaler);
        tvNameStore = view.findViewById(R.id.tvNameStore);
        imgLogo = view.findViewById(R.id.imgLogo);
        tvBuyer = view.findViewById(R.id.tvBuyer);
        tvNationalCode = view.findViewById(R.id.tvNationalCode);
        tvTelephone = view.findViewById(R.id.tvTelephone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvSubtitle = view.findViewById(R.id.tvSubtitle);
        tvInvoiceNum = view.findViewById(R.id.tvInvoiceNum);
        tvInvoiceDate = view.findViewById(R.id.tvInvoiceDate);
        tvInvoiceTime = view.findViewById(R.id.tvInvoiceTime);
        tvInvoiceGheymatHarGeram = view.findViewById(R.id.tvInvoiceGheymatHarGeram);
        tvJamKol = view.findViewById(R.id.tvJamKol);
        tvRebate = view.findViewById(R.id.tvRebate);
        tvMablaghPardakhtiLetter = view.findViewById(R.id.tvMablaghPardakhtiLetter);
        tvMablaghPardakhti = view.findViewById(R.id.tvMablaghPardakhti);
        tvChequeCash = view.findViewById(R.id.tvChequeCash);
        linearChequeCash = view.findViewById(R.id.linearChequeCash);
        // Replaces the field's manager on each call; each inflated list needs its own manager.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerviewPdf = view.findViewById(R.id.recyclerViewPdf);
        recyclerviewPdf.setLayoutManager(linearLayoutManager);
        final LanguageNumbers languageNumbers = new LanguageNumbers();
        final Locale locale = languageNumbers.getLocale();
        final CurrencyUnits currencyUnits = new CurrencyUnits();
        String phoneReformating="";
        final String currentCurrencyUnit=currencyUnits.getCurrencyUnitFactor();




        // The buyer block is filled only when both name and family name are non-null. In that case
        // getCodeMeli and getTel must also be non-null, because isEmpty is called on them.
        if (customer.getName() != null && customer.getFamilyName() != null) {
            tvBuyer.setText(customer.getName() + " " + customer.getFamilyName());
            String codeMeliStr;
            codeMeliStr = customer.getCodeMeli();
            if (!codeMeliStr.isEmpty()) {
                // The national code is parsed as a long, so it must hold only digits, or
                // NumberFormatException is thrown. Leading zeros are lost: "0012345678" prints as
                // 12345678, in the locale's digits.
                tvNationalCode.setText(String.format(locale, "%d", Long.valueOf(Long.parseLong(codeMeliStr))));

            }
            String telStr;
            telStr = customer.getTel();
            if (!telStr.isEmpty()) {

                ReFormatString rfs = new ReFormatString();

                // If the number language is neither "persian" nor "english", phoneReformating
                // stays empty and the telephone shows blank.
                if (languageNumbers.getLanguageNumbers().equals ("persian")) {
                    phoneReformating = rfs.toPersianNumber(telStr);
                } else if (languageNumbers.getLanguageNumbers ().equals ("english")) {
                    phoneReformating = rfs.toEnglishNumber(telStr);
                }
                tvTelephone.setText(String.format(locale, "%s",phoneReformating));
            }
            if (tvAddress != null) {
                tvAddress.setText(customer.getAddress());
            }

        }

        // The invoice number is printed in the locale's digits with no grouping separator.
        tvInvoiceNum.setText(String.format(locale, "%d", Long.valueOf(factor.getShomarehFactor())));

         // Reset before each reuse so an unmatched language yields an empty field, not the
         // previous converted text.
         phoneReformating="";
        ReFormatString rfs = new ReFormatString();

        if (languageNumbers.getLanguageNumbers().equals("persian")) {
            phoneReformating = rfs.toPersianNumber(factor.getDateFactor());
        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
            phoneReformating = rfs.toEnglishNumber(factor.getDateFactor());
        }
        tvInvoiceDate.setText(String.format(locale, "%s", phoneReformating));

         phoneReformating="";

        if (languageNumbers.getLanguageNumbers().equals("persian")) {
            phoneReformating = rfs.toPersianNumber(factor.getTimeFactor());
        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
            phoneReformating = rfs.toEnglishNumber(factor.getTimeFactor());
        }
        tvInvoiceTime.setText(String.format(locale, "%s", phoneReformating));
        // Amounts are kept in toman and converted only for display when the unit is rial. "%,d"
        // adds locale grouping, so 1250000 shows as 1,250,000 with the locale's separator and
        // digits.
        if (currentCurrencyUnit.equals("rial")){
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factor.getGheymatYekGeram()))));
        }else {
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", Long.valueOf(factor.getGheymatYekGeram())));
        }

        if (currentCurrencyUnit.equals("rial")){
            tvRebate.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(rebateFactor))));

        }else {
            tvRebate.setText(String.format(locale, "%,d", Long.valueOf(rebateFactor)));
        }
        if (currentCurrencyUnit.equals("rial")){
            tvMablaghPardakhti.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factorTableModel.getMablaghPardakhti()))));

        }else {
            tvMablaghPardakhti.setText(String.format(locale, "%,d", Long.valueOf(factorTableModel.getMablaghPardakhti())));
        }

        // The amount in words uses the same unit as the numeric paid amount, followed by the
        // matching unit word.
        if (currentCurrencyUnit.equals("rial")){
            String letterMablaghPardakhti = rfs.ConvertNumbersToLetters(String.valueOf(currencyUnits.tomanToRial(factorTableModel.getMablaghPardakhti())));
            letterMablaghPardakhti = letterMablaghPardakhti + " ریال ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);
        }else {
            String letterMablaghPardakhti = rfs.ConvertNumbersToLetters(String.valueOf(factorTableModel.getMablaghPardakhti()));
            letterMablaghPardakhti = letterMablaghPardakhti + " تومان ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + letterMablaghPardakhti);
        }



        String value = "";
        Store store = new Store();
        if (linearInfoSaller != null) {
            // Third format only: the seller block is hidden when address, phone, mobile and seller
            // name are all empty. Store name is not part of this test. INVISIBLE still keeps the
            // block's space in the layout.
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

                         phoneReformating="";


                        if (languageNumbers.getLanguageNumbers().equals("persian")) {
                            phoneReformating = rfs.toPersianNumber(phoneStoreStr);
                        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                            phoneReformating = rfs.toEnglishNumber(phoneStoreStr);
                        }

                        tvFirstPhoneStore.setText(String.format(locale, "%s",phoneReformating ));

                    }
                }
                if (tvSecondPhoneStore != null) {
                    String mobileStoreStr = store.getMobileFromDb();
                    if (!mobileStoreStr.isEmpty()) {
                        phoneReformating="";
                        if (languageNumbers.getLanguageNumbers().equals("persian")) {
                            phoneReformating = rfs.toPersianNumber(mobileStoreStr);
                        } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                            phoneReformating = rfs.toEnglishNumber(mobileStoreStr);
                        }
                        tvSecondPhoneStore.setText(String.format(locale, "%s", phoneReformating));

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
                    phoneReformating="";
                    if (languageNumbers.getLanguageNumbers().equals("persian")) {
                        phoneReformating = rfs.toPersianNumber(phoneStoreStr);
                    } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                        phoneReformating = rfs.toEnglishNumber(phoneStoreStr);
                    }
                    tvFirstPhoneStore.setText(String.format(locale, "%s", phoneReformating));
                }
            }
            if (tvSecondPhoneStore != null) {
                String mobileStoreStr = store.getMobileFromDb();
                if (!mobileStoreStr.isEmpty()) {
                    phoneReformating="";
                    if (languageNumbers.getLanguageNumbers().equals("persian")) {
                        phoneReformating = rfs.toPersianNumber(mobileStoreStr);
                    } else if (languageNumbers.getLanguageNumbers().equals("english")) {
                        phoneReformating = rfs.toEnglishNumber(mobileStoreStr);
                    }
                    tvSecondPhoneStore.setText(String.format(locale, "%s", phoneReformating));
                }
            }
            if (tvNameFamilyNameSaler != null) {
                tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());
            }
            if (tvNameStore != null) {
                tvNameStore.setText(store.getNameStoreFromDb());
            }
        }


        Log.d("test","setInfoToPrint2");
        ArrayList<FactorItemModel> items = new ArrayList<FactorItemModel>();
        final FactorItemsTable factorItemsTable = new FactorItemsTable();
        // Editing reads the items of the edited factor; a new invoice reads those of idFactor.
        if (isEdit) {
            items = factorItemsTable.getItemsSpecificFactor(idEditedFactor);
        } else {
            items = factorItemsTable.getItemsSpecificFactor(idFactor);
        }

        // This repeats the format lookup used for inflation, and the two chains must stay in the
        // same order so each layout gets its matching row adapter. If no name matches, no adapter
        // is set and the list stays empty.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdf = new RecyclerViewAdpterPdf(items));

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfNew = new RecyclerViewAdpterPdfNew(items));

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {

            recyclerviewPdf.setAdapter(recyclerViewAdpterPdfCustomer1 = new RecyclerViewAdpterPdfCustomer1(items));

        }
        // Worked example: a type-1 item with mablagh 900 and rebate 100 adds 1000, and a
        // non-type-1 item with mablagh 200 subtracts 200, so jamKol is 800.
        long jamKol=0;

        // Items of type 1 add their amount with rebates added back; other items are subtracted
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType()==1) {
                long mablaghKol = 0;
                mablaghKol = items.get(i).getMablagh();
                if (items.get(i).getRebate()!=0){
                    mablaghKol=mablaghKol+(long)items.get(i).getRebate();
                }
                if (items.get(i).getProfitRebate()!=0){
                    mablaghKol=mablaghKol+(long)items.get(i).getProfitRebate();
                }
                jamKol=jamKol + mablaghKol;
            }else {
                jamKol=jamKol-items.get(i).getMablagh();

            }

        }



        if (currentCurrencyUnit.equals("rial")){
            tvJamKol.setText(String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(jamKol))));
        }else {
            tvJamKol.setText(String.format(locale, "%,d", Long.valueOf(jamKol)));
        }

        Log.d("test","setInfoToPrint3");

        // The logo path is stored in the settings table and applied only when exactly one LOGO row
        // exists. A missing file leaves the layout's own image. BitmapFactory returns null for a
        // file it cannot decode.
        Cursor cursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);
        if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
            do {
                String realPath = cursor.getString(cursor
                        .getColumnIndex("value"));
                File imgFile = new File(realPath);
                Log.d("test","setInfoToPrint4");
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (imgLogo != null) {
                        imgLogo.setImageBitmap(myBitmap);
                    }

                    Log.d("test","setInfoToPrint5");
                }
            } while (cursor.moveToNext());
        }
        Log.d("test","setInfoToPrint6");
        long cash = factor.getCash();
        long cheque = factor.getCheque();
        long allCash = 0;


        // The payment summary is built up in value, which starts empty: first cash, then cheques,
        // then the balance. Each part replaces the text set before it.
        linearChequeCash.setVisibility(View.VISIBLE);
        if (cash != 0) {
            allCash = factor.getCash();
            if (currentCurrencyUnit.equals("rial")){
                value = "وجه نقد : " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(factor.getCash()))) + " ریال";
                tvChequeCash.setText(value);
            }else {
                value = "وجه نقد : " + String.format(locale, "%,d", Long.valueOf(factor.getCash())) + " تومان";
                tvChequeCash.setText(value);

            }

        }
        // getCheque only decides whether cheques are shown. The count and sum are read from the
        // cheque table by factor id.
        if (cheque != 0) {
            long countCheque = DbManager.chequeTable.getCountChequesFactor(factor.getIdFactor());

            long mablaghCheque = DbManager.chequeTable.sumMablaghChequesFactor(factor.getIdFactor());
            allCash = allCash + mablaghCheque;
            if (currentCurrencyUnit.equals("rial")){

                value = value + " - " + countCheque + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghCheque))) + " ریال";
                tvChequeCash.setText(value);
            }else {
                value = value + " - " + countCheque + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", Long.valueOf(mablaghCheque)) + " تومان";
                tvChequeCash.setText(value);

            }
        }

        long mablaghKolFactor = 0;
        long mablaghPardakhti=0;
        // The total and paid amounts come from the stored factor row as text and are parsed to
        // long, so non-numeric text throws. If there is not exactly one row, both stay 0 and the
        // balance reads as settled.
        Cursor c = DbManager.factorTable.getRecordes(FactorTable.ID_FILED + "=" + factor.getIdFactor(), null);
        if (c != null && c.getCount() == 1 && c.moveToFirst()) {
            do {
                mablaghKolFactor = Long.parseLong(c.getString(c.getColumnIndex(FactorTable.MABLAGHKOL_FILED)));
                mablaghPardakhti = Long.parseLong(c.getString(c.getColumnIndex(FactorTable.MABLAGHPARDAKHTI_FILED)));


            } while (c.moveToNext());
        }

        // The remaining balance is total minus paid. Zero adds the settled word. A positive
        // balance is what the customer owes. A negative one is credit, shown as its absolute
        // value. For example, total 5,000,000 and paid 4,200,000 gives 800,000 owed; paid
        // 5,300,000 gives 300,000 credit.
        long mablaghBaghyMande = mablaghKolFactor - mablaghPardakhti;


        if (mablaghBaghyMande == 0) {
            // " - " is added only when earlier parts exist, so a summary with only the balance has
            // no leading separator.
            if (value.length()!=0){
                value = value + " - " + "تسویه";
            }else {
                value = value + "تسویه";
            }

            tvChequeCash.setText(value);
        } else if (mablaghBaghyMande > 0) {
            if (currentCurrencyUnit.equals("rial")){
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بدهکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بدهکار";
                }

                tvChequeCash.setText(value);
            }else {
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بدهکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بدهکار";
                }

                tvChequeCash.setText(value);
            }
        } else {
            mablaghBaghyMande = Math.abs(mablaghBaghyMande);
            if (currentCurrencyUnit.equals("rial")){
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بستانکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(currencyUnits.tomanToRial(mablaghBaghyMande))) + " ریال بستانکار";
                }

                tvChequeCash.setText(value);
            }else {
                if (value.length()!=0){
                    value = value + " - " + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بستانکار";
                }else {
                    value = value + String.format(locale, "%,d", Long.valueOf(mablaghBaghyMande)) + " تومان بستانکار";
                }

                tvChequeCash.setText(value);
            }

        }
        Log.d("test","setInfoToPrint7");

        // The subtitle is applied only when exactly one SUBTITLEFACTOR setting row exists;
        // otherwise the layout's own text stays.
        Cursor subtitleFactorCursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
        if (subtitleFactorCursor != null && subtitleFactorCursor.getCount() == 1 && subtitleFactorCursor.moveToFirst()) {
            do {
                String subtitle= subtitleFactorCursor.getString(subtitleFactorCursor.getColumnIndex("value"));
                tvSubtitle.setText(subtitle);
            } while (subtitleFactorCursor.moveToNext());
        }





        return view;
    }
}
