/*
 * Fills an inflated invoice layout with one FactorTableModel's data and turns that view into a PDF
 * that is printed or opened. setInfoToPrint (A5 layouts chosen by the current invoice format) and
 * setInfoToPrintPos (a single POS layout) read customer, store, item rows, logo and payment
 * records through the database helpers and return the filled view. Both store the activity and the
 * invoice in fields. One of them must therefore run before createPdf or previewPdf, which read
 * those fields to name the file and to give PdfGenerator its context. createPdf then opens the
 * system print dialog and records the saved path, which getPathLastPdf returns.
 */
package com.example.chortke.PDF;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.LanguageNumbers;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.Store;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdpterPdf;
import com.example.chortke.RecyclerViewAdpterPdfCustomer1;
import com.example.chortke.RecyclerViewAdpterPdfNew;
import com.example.chortke.RecyclerViewAdpterPosPrint;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps state across calls: the activity and invoice from the latest setInfoToPrint or
 * setInfoToPrintPos call, and the name and path of the most recently generated PDF.
 */
public class PdfMaker {
    /**
     * Invoice stored by setInfoToPrint or setInfoToPrintPos. createPdf and previewPdf read its
     * getShomarehFactor for the file name, so calling them before either setter throws inside
     * their try block, and that exception is only written to the error log.
     */
    FactorTableModel factorTableModelCurrent;
    /**
     * Used to inflate layouts, load string resources and reach the print service. It is also the
     * PdfGenerator context, where it is cast to ComponentActivity, so a plain Activity makes
     * generation fail inside the catch block.
     */
    Activity activity;
    /**
     * Holds the observer last passed to createPdf or previewPdf. On API 31 and above the same
     * observer is handed to savePDFSharedStorage.
     */
    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;
    /**
     * File name given to PdfGenerator, shaped factor_<number>_<yyMMdd>_<HHmmss>. It is overwritten
     * on every createPdf or previewPdf call, including calls whose generation later fails.
     */
    String namePdf;
    /**
     * Set to empty at the start of each generation and given a value only in createPdf's
     * onSuccess. It therefore reads empty while generation is pending and after any previewPdf
     * call.
     */
    String pathLastPdf;
    /**
     * Appended to "Document" to form the print job name in createPdf.
     */
    int counter = 0;

    /**
     * Inflates the A5 layout for the current invoice format, fills each view it finds and returns
     * the unattached view as input for createPdf or previewPdf. Amounts go through tomanToRial
     * when the factor currency unit is "rial" and are otherwise shown as stored. Phone, date, time
     * and internal-number strings are converted for the "persian" or "english" digit setting. For
     * any other setting those fields get an empty string. A non-numeric national code makes
     * Long.parseLong throw NumberFormatException out of this method.
     */
    public View setInfoToPrint(Activity activity, FactorTableModel factorTableModel) throws ParseException {
        // Only the third format's layout is searched for these seller-group views. They stay null
        // for the other formats, and that null decides which store branch runs further down.
        LinearLayout linearInfoSaller = null;
        LinearLayout linearFirstPhoneStore=null;
        LinearLayout linearSecondPhoneStore=null;

        this.activity = activity;
        factorTableModelCurrent = factorTableModel;
        View childLayout = null;

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The current invoice format id is looked up in invoiceFormatTable to get a name. Each of
        // the three names compared below selects one layout here and, later, the matching item
        // adapter.
        DeviceInfo deviceInfo = new DeviceInfo();
        String idCurrentInvoiceFormat = deviceInfo.getCurrentInvoiceFormat();

        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied. How the view is measured for the PDF is left to PdfGenerator.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            childLayout = inflater.inflate(R.layout.pdf_a5_format1,
                    null);


        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {
            childLayout = inflater.inflate(R.layout.pdf_a5_format2,
                    null);

        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {
            childLayout = inflater.inflate(R.layout.pdf_a5_customer1,
                    null);
            // Besides the seller group, the third format has a separate container for each store
            // phone. They are looked up here but not changed later in this method.
            linearInfoSaller = (LinearLayout) childLayout.findViewById(R.id.linearInfoSaller);
            linearFirstPhoneStore=(LinearLayout)childLayout.findViewById(R.id.linearFirstPhoneStore);
            linearSecondPhoneStore=(LinearLayout)childLayout.findViewById(R.id.linearSecondPhoneStore);

        }


        // Some of these views may be missing from the chosen layout. tvAddressStore, the store
        // phones and names, tvTaxId, tvAddress and imgLogo are null-checked before use. Views such
        // as tvInvoiceNum, tvJamKol and tvChequeCash are written without a check.
        TextView tvAddressStore = (TextView) childLayout.findViewById(R.id.tvAddressStore);
        TextView tvFirstPhoneStore = (TextView) childLayout.findViewById(R.id.tvFirstPhoneStore);
        TextView tvSecondPhoneStore = (TextView) childLayout.findViewById(R.id.tvSecondPhoneStore);
        TextView tvNameFamilyNameSaler = (TextView) childLayout.findViewById(R.id.tvNameFamilyNameSaler);
        TextView tvNameStore = (TextView) childLayout.findViewById(R.id.tvNameStore);
        ImageView imgLogo = (ImageView) childLayout.findViewById(R.id.imgLogo);
        TextView tvTaxId = childLayout.findViewById(R.id.tvTaxId);
        TextView tvBuyer = childLayout.findViewById(R.id.tvBuyer);
        TextView tvNationalCode = childLayout.findViewById(R.id.tvNationalCode);
        TextView tvTelephone = childLayout.findViewById(R.id.tvTelephone);
        TextView tvAddress = childLayout.findViewById(R.id.tvAddress);
        TextView tvSubtitle = childLayout.findViewById(R.id.tvSubtitle);
        TextView tvInvoiceNum = childLayout.findViewById(R.id.tvInvoiceNum);
        TextView tvInvoiceDate = childLayout.findViewById(R.id.tvInvoiceDate);
        TextView tvInvoiceTime = childLayout.findViewById(R.id.tvInvoiceTime);
        TextView tvInvoiceGheymatHarGeram = childLayout.findViewById(R.id.tvInvoiceGheymatHarGeram);
        TextView tvJamKol = childLayout.findViewById(R.id.tvJamKol);

        TextView tvRebate = childLayout.findViewById(R.id.tvRebate);

        TextView tvMablaghPardakhtiLetter = childLayout.findViewById(R.id.tvMablaghPardakhtiLetter);
        TextView tvMablaghPardakhti = childLayout.findViewById(R.id.tvMablaghPardakhti);


        TextView tvChequeCash = childLayout.findViewById(R.id.tvChequeCash);
        LinearLayout linearChequeCash = childLayout.findViewById(R.id.linearChequeCash);

        // Items are listed vertically. The adapter is attached only after the rows are loaded from
        // FactorItemsTable further down.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        RecyclerView recyclerviewPdf = childLayout.findViewById(R.id.recyclerViewPdf);
        recyclerviewPdf.setLayoutManager(linearLayoutManager);

        // The locale from the digit-language setting is passed to every String.format below, so
        // digits and grouping separators follow it. For example, 1234567 formatted with "%,d"
        // prints as 1,234,567 in an English locale.
        LanguageNumbers languageNumbers = new LanguageNumbers();
        Locale locale = languageNumbers.getLocale();

        // The factor currency unit is read once. Every amount below branches on whether it equals
        // "rial".
        CurrencyUnits currencyUnits = new CurrencyUnits();
        String currentCurrencyUnit = currencyUnits.getCurrencyUnitFactor();


        // A customer id of -1 means no customer. Buyer, national code, telephone and address then
        // keep whatever text the layout defines.
        if (factorTableModelCurrent.getCustomerId() != -1) {

            long id = factorTableModelCurrent.getCustomerId();
            Customer customer = new Customer();
            Customer currentCustomer = customer.getSpecificCustomer(id);

            // buyerFinal is a format string resource that takes the name first and the family name
            // second.
            String textBuyer = activity.getString(R.string.buyerFinal, currentCustomer.getName(), currentCustomer.getFamilyName());

            tvBuyer.setText(textBuyer);

            String codemeLi = currentCustomer.getCodeMeli();

            // An empty national code leaves the field unset. Otherwise it is parsed to a long and
            // printed again with the locale's digits.
            if (!codemeLi.isEmpty())
                tvNationalCode.setText(String.format(locale, "%d", Long.parseLong(codemeLi)));


            String telphone = currentCustomer.getTel();

            // An empty telephone leaves the layout's text in place. Otherwise the number is
            // rewritten for the digit language.
            if (!telphone.isEmpty()) {
                ReFormatString reFormatString = new ReFormatString();
                String telefonToPrint = "";
                // If the digit language is neither "persian" nor "english", telefonToPrint stays
                // empty and an empty string is shown.
                if (languageNumbers.getLanguageNumbers().equals("persian"))
                    telefonToPrint = reFormatString.toPersianNumber(telphone);
                else if (languageNumbers.getLanguageNumbers().equals("english"))
                    telefonToPrint = reFormatString.toEnglishNumber(telphone);

                tvTelephone.setText(String.format(locale, "%s", telefonToPrint));
            }

            // tvAddress may be absent from the layout, so it is null-checked before the customer
            // address is written.
            String address = currentCustomer.getAddress();
            if (tvAddress != null)
                tvAddress.setText(address);
        }


        ReFormatString reFormatString = new ReFormatString();

        // The plain invoice number is set first because the internal-number branch reads it back
        // from this TextView as its second argument.
        tvInvoiceNum.setText(String.format(locale, "%d", factorTableModelCurrent.getShomarehFactor()));

        // A null or empty internal number keeps the plain number. Otherwise, with internal number
        // "12" and invoice number 15, the view shows invoiceNumWithInternal filled with the
        // converted "12" and then the already formatted "15".
        if (factorTableModelCurrent.getInternalNumber() != null && !factorTableModelCurrent.getInternalNumber().equals("")) {
            String internalNumberFactor = "";
            if (languageNumbers.getLanguageNumbers().equals("persian"))
                internalNumberFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getInternalNumber());
            else if (languageNumbers.getLanguageNumbers().equals("english"))
                internalNumberFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getInternalNumber());

            String shomarehFactor = tvInvoiceNum.getText().toString();
            tvInvoiceNum.setText(activity.getString(R.string.invoiceNumWithInternal, internalNumberFactor, shomarehFactor));
        }

        // tvTaxId may be missing from the inflated layout, so it is written only when found.
        if (tvTaxId != null)
            tvTaxId.setText(factorTableModelCurrent.getTaxId());
        // Date and time strings are taken as stored on the invoice and passed through
        // toPersianNumber or toEnglishNumber according to the digit setting. With any other
        // setting they become empty.
        String dateFactor = "";
        if (languageNumbers.getLanguageNumbers().equals("persian"))
            dateFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getDateFactor());
        else if (languageNumbers.getLanguageNumbers().equals("english"))
            dateFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getDateFactor());

        tvInvoiceDate.setText(String.format(locale, "%s", dateFactor));

        String timeFactor = "";
        if (languageNumbers.getLanguageNumbers().equals("persian"))
            timeFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getTimeFactor());
        else if (languageNumbers.getLanguageNumbers().equals("english"))
            timeFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getTimeFactor());

        tvInvoiceTime.setText(String.format(locale, "%s", timeFactor));

        // The per-unit price, rebate and paid amount all follow one rule. Each is converted with
        // tomanToRial for "rial", otherwise printed as stored, and grouped with "%,d".
        if (currentCurrencyUnit.equals("rial")) {
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getGheymatYekGeram())));
        } else
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", factorTableModelCurrent.getGheymatYekGeram()));


        if (currentCurrencyUnit.equals("rial")) {
            tvRebate.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getRebate())));
        } else
            tvRebate.setText(String.format(locale, "%,d", factorTableModelCurrent.getRebate()));


        if (currentCurrencyUnit.equals("rial")) {
            tvMablaghPardakhti.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getMablaghPardakhti())));
        } else
            tvMablaghPardakhti.setText(String.format(locale, "%,d", factorTableModelCurrent.getMablaghPardakhti()));

        // The paid amount is also spelled out with ConvertNumbersToLetters, using the same value
        // as the digit field. In the "rial" case that is the converted value. The matching unit
        // word is appended and a fixed label is placed in front.
        if (currentCurrencyUnit.equals("rial")) {
            String mablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(currencyUnits.tomanToRial(factorTableModelCurrent.getMablaghPardakhti())));
            mablaghPardakhti = mablaghPardakhti + " ریال ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + mablaghPardakhti);
        } else {
            String mablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(factorTableModelCurrent.getMablaghPardakhti()));
            mablaghPardakhti = mablaghPardakhti + " تومان ";
            tvMablaghPardakhtiLetter.setText("مبلغ نهایی : " + mablaghPardakhti);
        }


        // Store reads seller details from the database. Which branch fills them depends on whether
        // the third format's seller group was found.
        Store store = new Store();
        if (linearInfoSaller != null) {
            // The seller group is shown when any of address, phone, mobile or seller name is
            // non-empty. The store name is not part of this test.
            if (!store.getAddressFromDb().equals("") || !store.getPhoneFromDb().equals("") || !store.getMobileFromDb().equals("") || !store.getNameFamilyNameFromDb().equals("")) {
                linearInfoSaller.setVisibility(View.VISIBLE);

                if (tvAddressStore != null)
                    tvAddressStore.setText(store.getAddressFromDb());

                if (tvFirstPhoneStore != null) {
                    String phone1 = store.getPhoneFromDb();

                    // An empty store phone leaves the layout's text unchanged. An unknown digit
                    // language prints an empty string, as with the customer telephone.
                    if (!phone1.isEmpty()) {
                        String phone1ToPrint = "";
                        if (languageNumbers.getLanguageNumbers().equals("persian"))
                            phone1ToPrint = reFormatString.toPersianNumber(phone1);
                        else if (languageNumbers.getLanguageNumbers().equals("english"))
                            phone1ToPrint = reFormatString.toEnglishNumber(phone1);
                        tvFirstPhoneStore.setText(String.format(locale, "%s", phone1ToPrint));
                    }
                }

                if (tvSecondPhoneStore != null) {
                    String phone2 = store.getMobileFromDb();

                    if (!phone2.isEmpty()) {
                        String phone2ToPrint = "";
                        if (languageNumbers.getLanguageNumbers().equals("persian"))
                            phone2ToPrint = reFormatString.toPersianNumber(phone2);
                        else if (languageNumbers.getLanguageNumbers().equals("english"))
                            phone2ToPrint = reFormatString.toEnglishNumber(phone2);
                        tvSecondPhoneStore.setText(String.format(locale, "%s", phone2ToPrint));
                    }
                }

                if (tvNameFamilyNameSaler != null)
                    tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());

                if (tvNameStore != null)
                    tvNameStore.setText(store.getNameStoreFromDb());

            } else {
                // With all four values empty, the group is set INVISIBLE. Unlike GONE, this keeps
                // its space in the page layout.
                linearInfoSaller.setVisibility(View.INVISIBLE);
            }


        } else {

            // The first and second formats have no seller group to hide. Each store view that
            // exists is filled directly, with the same empty-phone and digit rules.
            if (tvAddressStore != null)
                tvAddressStore.setText(store.getAddressFromDb());

            if (tvFirstPhoneStore != null) {
                String phone1 = store.getPhoneFromDb();
                if (!phone1.isEmpty()) {
                    String phone1ToPrint = "";
                    if (languageNumbers.getLanguageNumbers().equals("persian"))
                        phone1ToPrint = reFormatString.toPersianNumber(phone1);
                    else if (languageNumbers.getLanguageNumbers().equals("english"))
                        phone1ToPrint = reFormatString.toEnglishNumber(phone1);
                    tvFirstPhoneStore.setText(String.format(locale, "%s", phone1ToPrint));
                }
            }

            if (tvSecondPhoneStore != null) {
                String phone2 = store.getMobileFromDb();
                if (!phone2.isEmpty()) {
                    String phone2ToPrint = "";
                    if (languageNumbers.getLanguageNumbers().equals("persian"))
                        phone2ToPrint = reFormatString.toPersianNumber(phone2);
                    else if (languageNumbers.getLanguageNumbers().equals("english"))
                        phone2ToPrint = reFormatString.toEnglishNumber(phone2);
                    tvSecondPhoneStore.setText(String.format(locale, "%s", phone2ToPrint));
                }
            }

            if (tvNameFamilyNameSaler != null)
                tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());

            if (tvNameStore != null)
                tvNameStore.setText(store.getNameStoreFromDb());
        }

        // Rows for this invoice are loaded by its id. The same list feeds both the adapter and the
        // signed total computed below.
        ArrayList<FactorItemModel> arrayList = new ArrayList<>();
        FactorItemsTable factorItemsTable = new FactorItemsTable();
        arrayList = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());

        // The adapter class matches the layout chosen at inflation, because all three checks
        // compare the same format name.
        if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب اول")) {
            RecyclerViewAdpterPdf adapter = new RecyclerViewAdpterPdf(arrayList);
            recyclerviewPdf.setAdapter(adapter);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب دوم")) {
            RecyclerViewAdpterPdfNew adapter = new RecyclerViewAdpterPdfNew(arrayList);
            recyclerviewPdf.setAdapter(adapter);
        } else if (DbManager.invoiceFormatTable.getNameByValueCurrent(idCurrentInvoiceFormat).equals("قالب سوم")) {
            RecyclerViewAdpterPdfCustomer1 adapter = new RecyclerViewAdpterPdfCustomer1(arrayList);
            recyclerviewPdf.setAdapter(adapter);
        }


        // tvJamKol total: type 1 rows add their mablagh plus rebate plus profit rebate, and every
        // other type subtracts its mablagh. For example, a type 1 row with mablagh 900, rebate 60
        // and profit rebate 40 adds 1000. A following type 2 row of 200 leaves 800.
        long totalPriceWithRebate = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getType() == 1) {
                long mablaghWithoutRebate = arrayList.get(i).getMablagh();

                if (arrayList.get(i).getRebate() != 0) {
                    mablaghWithoutRebate = mablaghWithoutRebate + arrayList.get(i).getRebate();
                }
                if (arrayList.get(i).getProfitRebate() != 0) {
                    mablaghWithoutRebate = mablaghWithoutRebate + arrayList.get(i).getProfitRebate();
                }

                totalPriceWithRebate = totalPriceWithRebate + mablaghWithoutRebate;
            } else {
                long mablagh = arrayList.get(i).getMablagh();
                totalPriceWithRebate = totalPriceWithRebate - mablagh;
            }

        }

        // The total is summed in stored units and converted once at the end, not row by row.
        if (currentCurrencyUnit.equals("rial")) {
            tvJamKol.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(totalPriceWithRebate)));
        } else
            tvJamKol.setText(String.format(locale, "%,d", totalPriceWithRebate));

        // Setting rows are filtered with a literal where-clause on parameter. For the logo row,
        // the value column holds an image file path.
        String selectQueryLogo = "parameter='" + SettingTable.LOGO + "'";
        Cursor cursorLogo = DbManager.settingTable.getRecordes(selectQueryLogo, null);
        // The logo is applied only when exactly one setting row matches. With zero or several
        // rows, imgLogo keeps its layout default.
        if (cursorLogo != null && cursorLogo.getCount() == 1) {
            if (cursorLogo.moveToFirst()) {
                do {
                    String path = cursorLogo.getString(cursorLogo.getColumnIndex("value"));
                    File imgFile = new File(path);

                    // A path that does not exist is skipped. BitmapFactory.decodeFile returns null
                    // for a file it cannot decode, and setting that null clears the image view.
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (imgLogo != null)
                            imgLogo.setImageBitmap(myBitmap);
                    }
                } while (cursorLogo.moveToNext());
            }
        }

        // The cursor is closed whether or not a row was used.
        if (cursorLogo != null)
            cursorLogo.close();

        // The payment line is built by appending an optional cash part, an optional cheque part
        // and then a balance part, which is always added. tvChequeCash is set after each step, so
        // it ends with the full string.
        String qouteChequeCash = "";
        long totalPrice=0;
        long cash = factorTableModelCurrent.getCash();
        long cheque = factorTableModelCurrent.getCheque();
        // The row is shown when there is cash or cheque equals 1, and set to GONE when both are 0.
        // Zero cash with any other cheque value leaves the layout's default visibility.
        if (cash != 0 || cheque == 1) {
            linearChequeCash.setVisibility(View.VISIBLE);
        } else if (cash == 0 && cheque == 0) {
            linearChequeCash.setVisibility(View.GONE);
        }
        // The cash part starts the string. Without cash, the cheque part or the balance part
        // begins with " - ".
        if (cash != 0) {
            totalPrice = factorTableModelCurrent.getCash();
            if (currentCurrencyUnit.equals("rial")) {
                qouteChequeCash = "وجه نقد : " + String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getCash())) + " ریال";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                qouteChequeCash = "وجه نقد : " + String.format(locale, "%,d", factorTableModelCurrent.getCash()) + " تومان";
                tvChequeCash.setText(qouteChequeCash);
            }

        }

        // The cheque count and sum come from chequeTable using the invoice id. For example, 2
        // cheques totalling 500 add a part containing 2 and 500, or 500 passed through tomanToRial
        // for "rial".
        if (cheque == 1) {
            long factNo = factorTableModelCurrent.getId();
            long countChequesFactor = DbManager.chequeTable.getCountChequesFactor(factNo);
            long totalMablaghChequesFactor = DbManager.chequeTable.sumMablaghChequesFactor(factNo);
            totalPrice = totalPrice + totalMablaghChequesFactor;

            if (currentCurrencyUnit.equals("rial")) {
                qouteChequeCash = qouteChequeCash + " - " + countChequesFactor + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", currencyUnits.tomanToRial(totalMablaghChequesFactor)) + " ریال";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                qouteChequeCash = qouteChequeCash + " - " + countChequesFactor + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", totalMablaghChequesFactor) + " تومان";
                tvChequeCash.setText(qouteChequeCash);
            }
        }

        // The balance is getMablaghKol minus getMablaghPardakhti. A value of 0 appends a fixed
        // label with no amount, and a positive value appends the amount with one suffix. A
        // negative value gets the other suffix.
        long seper = factorTableModelCurrent.getMablaghKol() - factorTableModelCurrent.getMablaghPardakhti();
        if (seper == 0) {
            qouteChequeCash = qouteChequeCash + " - تسویه";
            tvChequeCash.setText(qouteChequeCash);
        } else if (seper > 0) {
            if (currentCurrencyUnit.equals("rial")) {
                String qouteSeper = String.format(locale, "%,d", currencyUnits.tomanToRial(seper));
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " ریال بدهکار";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                String qouteSeper = String.format(locale, "%,d", seper);
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " تومان بدهکار";
                tvChequeCash.setText(qouteChequeCash);
            }
        } else {
            // The sign is dropped before formatting. A total of 1000 and a paid amount of 1200
            // give -200, which is shown as 200 with the negative-case suffix.
            seper = Math.abs(seper);
            if (currentCurrencyUnit.equals("rial")) {
                String qouteSeper = String.format(locale, "%,d", currencyUnits.tomanToRial(seper));
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " ریال بستانکار";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                String qouteSeper = String.format(locale, "%,d", seper);
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " تومان بستانکار";
                tvChequeCash.setText(qouteChequeCash);
            }
        }


        // The subtitle uses the same exactly-one-row setting lookup as the logo. With zero or
        // several rows, tvSubtitle keeps its layout text.
        String subtitleFactor;

        //********************************** Subtitle Factor*******************************************
        String selectQuerySubtitleFactor = "parameter='" + SettingTable.SUBTITLEFACTOR + "'";
        Cursor cursorSubtitleFactor = DbManager.settingTable.getRecordes(selectQuerySubtitleFactor, null);
        if (cursorSubtitleFactor != null && cursorSubtitleFactor.getCount() == 1) {
            if (cursorSubtitleFactor.moveToFirst()) {
                do {
                    subtitleFactor = cursorSubtitleFactor.getString(cursorSubtitleFactor.getColumnIndex("value"));
                    tvSubtitle.setText(subtitleFactor);
                } while (cursorSubtitleFactor.moveToNext());

            }
        }


        // Closed whether or not the subtitle was applied.
        if (cursorSubtitleFactor != null)
            cursorSubtitleFactor.close();

        // The returned view is not attached to any window. createPdf and previewPdf take it as the
        // PDF source.
        return childLayout;
    }

    /**
     * Renders viewToPrint to a PDF with PdfGenerator. When the library reports the finish, it
     * opens the system print dialog for printDocumentAdapterPrint on landscape ISO A5.
     * setInfoToPrint or setInfoToPrintPos must have run first, because the file name uses
     * factorTableModelCurrent and the builder context is the stored activity. Exceptions thrown
     * while building are caught and written through ErrorHandeling with "createPdf" as the method
     * name.
     */
    public void createPdf(View viewToPrint, PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver, PrintDocumentAdapter printDocumentAdapterPrint,
                          TextView tvError) {
        try {
            this.xmlToPDFLifecycleObserver = xmlToPDFLifecycleObserver;
            PdfInfo pdfInfo = new PdfInfo();
            // Cleared so that getPathLastPdf returns empty until this run's onSuccess sets a new
            // path.
            pathLastPdf = "";

            // On API 31 (S) and above, the PDF goes to shared storage through the lifecycle
            // observer. Below that, it is written under the folder from PdfInfo.getPath().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The date and time come from a single Date, so both parts of the name describe
                // the same moment.
                DateFormat df = new SimpleDateFormat("yyMMdd");
                DateFormat dft = new SimpleDateFormat("HHmmss");
                Date todayDateTime = new Date();
                String currentDate = df.format(todayDateTime);
                String currentTime = dft.format(todayDateTime);

                // For example, invoice 15 gives factor_15_ followed by six date digits, an
                // underscore and six time digits. Two runs within the same second produce the same
                // name.
                namePdf = "factor_" + factorTableModelCurrent.getShomarehFactor() + "_" + currentDate + "_" + currentTime;

                // NONE means the library takes no action after saving. Printing is started from
                // onFinishPDFGeneration instead.
                PdfGenerator.getBuilder()
                        .setContext((ComponentActivity) activity)
                        .fromViewSource()
                        .fromView(viewToPrint)
                        .setFileName(namePdf)
                        .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.NONE)
                        .savePDFSharedStorage(xmlToPDFLifecycleObserver)
                        .build(new PdfGeneratorListener() {
                            // A failure is only logged and passed to the base listener. tvError is
                            // not written here.
                            @Override
                            public void onFailure(FailureResponse failureResponse) {
                                Log.d("test", "onFailure");
                                super.onFailure(failureResponse);
                            }

                            @Override
                            public void showLog(String log) {
                                Log.d("test", "showLog : " + log);
                                super.showLog(log);
                            }

                            @Override
                            public void onStartPDFGeneration() {
                                /*When PDF generation begins to start*/
                                Log.d("test", "onStartPDFGeneration");
                            }

                            // When generation finishes, this callback clears the error text and
                            // starts the print job.
                            @Override
                            public void onFinishPDFGeneration() {
                                /*When PDF generation is finished*/
                                Log.d("test", "onFinishPDFGeneration");
                                // Clears any earlier error text, since the caller's tvError is
                                // optional.
                                if (tvError != null)
                                    tvError.setText("");
                                // The print job uses the caller's adapter, which supplies the
                                // printed pages. The generated file is not read here.
                                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                                PrintAttributes.Builder builder1 = new PrintAttributes.Builder();
                                // asLandscape swaps the A5 width and height, so the job is
                                // requested in landscape.
                                builder1.setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape());
                                printManager.print("Document" + counter, printDocumentAdapterPrint, builder1.build());

                            }

                            // Called with the library's result after saving.
                            @Override
                            public void onSuccess(SuccessResponse response) {
                                Log.d("test", "onSuccess");
                                // Stores where the library saved the file, so callers can use it
                                // through getPathLastPdf.
                                pathLastPdf = response.getPath();
                                super.onSuccess(response);
                            }
                        });
            } else {
                // Builds the same name as the branch above. Only the storage target differs.
                DateFormat df = new SimpleDateFormat("yyMMdd");
                DateFormat dft = new SimpleDateFormat("HHmmss");
                Date todayDateTime = new Date();
                String currentDate = df.format(todayDateTime);
                String currentTime = dft.format(todayDateTime);

                namePdf = "factor_" + factorTableModelCurrent.getShomarehFactor() + "_" + currentDate + "_" + currentTime;
                // The builder here uses setFolderNameOrPath instead of savePDFSharedStorage, so
                // the observer stored above is not given to the library.
                PdfGenerator.getBuilder()
                        .setContext((ComponentActivity) activity)
                        .fromViewSource()
                        .fromView(viewToPrint)
                        .setFileName(namePdf)
                        .setFolderNameOrPath(pdfInfo.getPath())
                        .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.NONE)
                        .build(new PdfGeneratorListener() {
                            // A failure is logged and passed on, as in the API 31 branch.
                            @Override
                            public void onFailure(FailureResponse failureResponse) {
                                Log.d("test", "onFailure");
                                super.onFailure(failureResponse);
                            }

                            @Override
                            public void showLog(String log) {
                                Log.d("test", "showLog : " + log);
                                super.showLog(log);
                            }

                            @Override
                            public void onStartPDFGeneration() {
                                /*When PDF generation begins to start*/
                                Log.d("test", "onStartPDFGeneration");
                            }

                            // Same print step as the API 31 branch: clear the error text, then
                            // print in landscape A5.
                            @Override
                            public void onFinishPDFGeneration() {
                                /*When PDF generation is finished*/
                                Log.d("test", "onFinishPDFGeneration");
                                // Cleared only when the caller supplied an error view.
                                if (tvError != null)
                                    tvError.setText("");

                                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                                PrintAttributes.Builder builder1 = new PrintAttributes.Builder();
                                builder1.setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape());
                                printManager.print("Document" + counter, printDocumentAdapterPrint, builder1.build());
                            }

                            // Records the saved path under the older storage folder.
                            @Override
                            public void onSuccess(SuccessResponse response) {
                                Log.d("test", "onSuccess");
                                pathLastPdf = response.getPath();
                                super.onSuccess(response);
                            }
                        });
            }


        } catch (Exception exception) {
            // The error is logged under FinalFactors' simple name with this method's name, and the
            // call returns normally with no rethrow.
            ErrorHandeling.writeError(exception.getMessage(), FinalFactors.class.getSimpleName(), "createPdf");
        }
    }

    /**
     * Runs the same generation as createPdf but with the OPEN action, so the library opens the
     * saved PDF instead of this code starting a print job. It has the same precondition:
     * setInfoToPrint or setInfoToPrintPos must have run first.
     */
    public void previewPdf(View viewToPrint, PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver,
                           TextView tvError) {

        try {
            this.xmlToPDFLifecycleObserver = xmlToPDFLifecycleObserver;
            PdfInfo pdfInfo = new PdfInfo();
            // Reset here and never set in this method, so getPathLastPdf returns empty after a
            // preview.
            pathLastPdf = "";

            // Same storage split as createPdf: shared storage through the observer on API 31 and
            // above, the PdfInfo folder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DateFormat df = new SimpleDateFormat("yyMMdd");
                DateFormat dft = new SimpleDateFormat("HHmmss");
                Date todayDateTime = new Date();
                String currentDate = df.format(todayDateTime);
                String currentTime = dft.format(todayDateTime);

                namePdf = "factor_" + factorTableModelCurrent.getShomarehFactor() + "_" + currentDate + "_" + currentTime;

                // OPEN makes the library open the file once it is saved. No print dialog is
                // involved.
                PdfGenerator.getBuilder()
                        .setContext((ComponentActivity) activity)
                        .fromViewSource()
                        .fromView(viewToPrint)
                        .setFileName(namePdf)
                        .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.OPEN)
                        .savePDFSharedStorage(xmlToPDFLifecycleObserver)
                        .build(new PdfGeneratorListener() {
                            // Logged and passed on. tvError is left as it is.
                            @Override
                            public void onFailure(FailureResponse failureResponse) {
                                Log.d("test", "onFailure");
                                super.onFailure(failureResponse);
                            }

                            @Override
                            public void showLog(String log) {
                                Log.d("test", "showLog : " + log);
                                super.showLog(log);
                            }

                            @Override
                            public void onStartPDFGeneration() {
                                /*When PDF generation begins to start*/
                                Log.d("test", "onStartPDFGeneration");
                            }

                            // Only clears tvError. Opening is left to the OPEN action.
                            @Override
                            public void onFinishPDFGeneration() {
                                /*When PDF generation is finished*/
                                if (tvError != null)
                                    tvError.setText("");
                            }

                            // Unlike createPdf, the saved path is not recorded.
                            @Override
                            public void onSuccess(SuccessResponse response) {
                                Log.d("test", "onSuccess");
                                super.onSuccess(response);
                            }
                        });
            } else {
                // Builds the name the same way as the API 31 branch.
                DateFormat df = new SimpleDateFormat("yyMMdd");
                DateFormat dft = new SimpleDateFormat("HHmmss");
                Date todayDateTime = new Date();
                String currentDate = df.format(todayDateTime);
                String currentTime = dft.format(todayDateTime);

                namePdf = "factor_" + factorTableModelCurrent.getShomarehFactor() + "_" + currentDate + "_" + currentTime;
                // Saves under PdfInfo.getPath() on APIs below 31.
                PdfGenerator.getBuilder()
                        .setContext((ComponentActivity) activity)
                        .fromViewSource()
                        .fromView(viewToPrint)
                        .setFileName(namePdf)
                        .setFolderNameOrPath(pdfInfo.getPath())
                        .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.OPEN)
                        .build(new PdfGeneratorListener() {
                            // Logged and passed on, as in the other branch.
                            @Override
                            public void onFailure(FailureResponse failureResponse) {
                                Log.d("test", "onFailure");
                                super.onFailure(failureResponse);
                            }

                            @Override
                            public void showLog(String log) {
                                Log.d("test", "showLog : " + log);
                                super.showLog(log);
                            }

                            @Override
                            public void onStartPDFGeneration() {
                                /*When PDF generation begins to start*/
                                Log.d("test", "onStartPDFGeneration");
                            }

                            // Clears the error text once generation ends.
                            @Override
                            public void onFinishPDFGeneration() {
                                /*When PDF generation is finished*/
                                if (tvError != null)
                                    tvError.setText("");
                            }

                            // The path in the response is not kept.
                            @Override
                            public void onSuccess(SuccessResponse response) {
                                Log.d("test", "onSuccess");
                                super.onSuccess(response);
                            }
                        });

            }
        } catch (Exception exception) {
            // Logged with "previewPdf" as the method name. The exception does not reach the
            // caller.
            ErrorHandeling.writeError(exception.getMessage(), FinalFactors.class.getSimpleName(), "previewPdf");
        }
    }

    /**
     * Returns the name last passed to setFileName. It is null before the first createPdf or
     * previewPdf call in this instance.
     */
    public String getNamePdf() {
        return namePdf;
    }

    /**
     * Returns the path from the last createPdf onSuccess. It is empty while generation is pending
     * or after previewPdf, and null if neither method has run.
     */
    public String getPathLastPdf() {
        return pathLastPdf;
    }

    /**
     * Builds the POS receipt view from print_pos_tempalte using the same sources and rules as
     * setInfoToPrint, with some differences. It shows getMablaghKol in tvFinalMablaghWithRebate
     * and fills store views without a group visibility test. It toggles linearLogoSaller according
     * to the logo and sets no tax id or subtitle. It also stores the activity and invoice for
     * createPdf or previewPdf.
     */
    public View setInfoToPrintPos(Activity activity, FactorTableModel factorTableModel) throws ParseException {
        this.activity = activity;
        factorTableModelCurrent = factorTableModel;

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // There is only one POS layout, so the invoice format setting is not consulted here.
        View childLayout = inflater.inflate(R.layout.print_pos_tempalte,
                null);
        // MATCH_PARENT params are set explicitly because inflating with a null parent leaves the
        // root without layout params.
        childLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // linearLogoSaller is used without a null check in the logo section, unlike imgLogo.
        LinearLayout linearLogoSaller = childLayout.findViewById(R.id.linearLogoSaller);
        ImageView imgLogo = (ImageView) childLayout.findViewById(R.id.imgLogo);
        TextView tvNameStore = (TextView) childLayout.findViewById(R.id.tvNameStore);
        TextView tvFirstPhoneStore = (TextView) childLayout.findViewById(R.id.tvFirstPhoneStore);
        TextView tvSecondPhoneStore = (TextView) childLayout.findViewById(R.id.tvSecondPhoneStore);
        TextView tvAddressStore = (TextView) childLayout.findViewById(R.id.tvAddressStore);
        TextView tvNameFamilyNameSaler = (TextView) childLayout.findViewById(R.id.tvNameFamilyNameSaler);
        TextView tvInvoiceDate = childLayout.findViewById(R.id.tvInvoiceDate);
        TextView tvInvoiceTime = childLayout.findViewById(R.id.tvInvoiceTime);
        TextView tvInvoiceGheymatHarGeram = childLayout.findViewById(R.id.tvInvoiceGheymatHarGeram);

        TextView tvBuyer = childLayout.findViewById(R.id.tvBuyer);
        TextView tvInvoiceNum = childLayout.findViewById(R.id.tvInvoiceNum);
        TextView tvTelephone = childLayout.findViewById(R.id.tvTelephone);
        TextView tvNationalCode = childLayout.findViewById(R.id.tvNationalCode);
        TextView tvAddress = childLayout.findViewById(R.id.tvAddress);

        RecyclerView recyclerViewItems = childLayout.findViewById(R.id.recyclerViewItems);

        TextView tvJamKol = childLayout.findViewById(R.id.tvJamKol);
        TextView tvRebate = childLayout.findViewById(R.id.tvRebate);
        TextView tvFinalMablaghWithRebate = childLayout.findViewById(R.id.tvFinalMablaghWithRebate);
        TextView tvMablaghPardakhtiWithLetter = childLayout.findViewById(R.id.tvMablaghPardakhtiWithLetter);
        TextView tvMablaghPardakhti = childLayout.findViewById(R.id.tvMablaghPardakhti);

        TextView tvChequeCash = childLayout.findViewById(R.id.tvChequeCash);
        LinearLayout linearChequeCash = childLayout.findViewById(R.id.linearChequeCash);

        // The stored activity gives the layout manager its context. The adapter is attached after
        // the rows are loaded.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        recyclerViewItems.setLayoutManager(linearLayoutManager);

        // The locale sets the digits and separators of every formatted value, as in
        // setInfoToPrint.
        LanguageNumbers languageNumbers = new LanguageNumbers();
        Locale locale = languageNumbers.getLocale();

        // Every amount below branches on the currency unit equalling "rial".
        CurrencyUnits currencyUnits = new CurrencyUnits();
        String currentCurrencyUnit = currencyUnits.getCurrencyUnitFactor();


        // The customer block follows setInfoToPrint: skipped for -1, NumberFormatException on a
        // non-numeric national code, and empty text for an unknown digit language.
        if (factorTableModelCurrent.getCustomerId() != -1) {


            long id = factorTableModelCurrent.getCustomerId();
            Customer customer = new Customer();
            Customer currentCustomer = customer.getSpecificCustomer(id);
            tvBuyer.setText(activity.getString(R.string.buyerFinal, currentCustomer.getName(), currentCustomer.getFamilyName()));

            String codemeLi = currentCustomer.getCodeMeli();
            // An empty national code leaves the field unset.
            if (!codemeLi.isEmpty())
                tvNationalCode.setText(String.format(locale, "%d", Long.parseLong(codemeLi)));

            String telphone = currentCustomer.getTel();
            // The telephone is rewritten for the digit language only when it is non-empty.
            if (!telphone.isEmpty()) {
                ReFormatString reFormatString = new ReFormatString();
                String telefonToPrint = "";
                if (languageNumbers.getLanguageNumbers().equals("persian"))
                    telefonToPrint = reFormatString.toPersianNumber(telphone);
                else if (languageNumbers.getLanguageNumbers().equals("english"))
                    telefonToPrint = reFormatString.toEnglishNumber(telphone);
                tvTelephone.setText(String.format(locale, "%s", telefonToPrint));
            }

            String address = currentCustomer.getAddress();
            if (tvAddress != null)
                tvAddress.setText(address);
        }

        ReFormatString reFormatString = new ReFormatString();

        // Set before the internal-number check, which reads this text back as the second argument
        // of invoiceNumWithInternal.
        tvInvoiceNum.setText(String.format(locale, "%d", factorTableModelCurrent.getShomarehFactor()));

        // Null or empty keeps the plain number.
        if (factorTableModelCurrent.getInternalNumber() != null && !factorTableModelCurrent.getInternalNumber().equals("")) {
            String internalNumberFactor = "";
            if (languageNumbers.getLanguageNumbers().equals("persian"))
                internalNumberFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getInternalNumber());
            else if (languageNumbers.getLanguageNumbers().equals("english"))
                internalNumberFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getInternalNumber());

            String shomarehFactor = tvInvoiceNum.getText().toString();
            tvInvoiceNum.setText(activity.getString(R.string.invoiceNumWithInternal, internalNumberFactor, shomarehFactor));
        }

        // Date and time get the same digit conversion as in setInfoToPrint.
        String dateFactor = "";
        if (languageNumbers.getLanguageNumbers().equals("persian"))
            dateFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getDateFactor());
        else if (languageNumbers.getLanguageNumbers().equals("english"))
            dateFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getDateFactor());

        tvInvoiceDate.setText(String.format(locale, "%s", dateFactor));

        String timeFactor = "";
        if (languageNumbers.getLanguageNumbers().equals("persian"))
            timeFactor = reFormatString.toPersianNumber(factorTableModelCurrent.getTimeFactor());
        else if (languageNumbers.getLanguageNumbers().equals("english"))
            timeFactor = reFormatString.toEnglishNumber(factorTableModelCurrent.getTimeFactor());

        tvInvoiceTime.setText(String.format(locale, "%s", timeFactor));

        // The per-unit price uses tomanToRial for "rial" and is otherwise printed as stored.
        if (currentCurrencyUnit.equals("rial")) {
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getGheymatYekGeram())));
        } else
            tvInvoiceGheymatHarGeram.setText(String.format(locale, "%,d", factorTableModelCurrent.getGheymatYekGeram()));


        // getMablaghKol is the value shown here, while tvJamKol below shows the signed item total.
        // The two can differ.
        if (currentCurrencyUnit.equals("rial")) {
            tvFinalMablaghWithRebate.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getMablaghKol())));
        } else
            tvFinalMablaghWithRebate.setText(String.format(locale, "%,d", factorTableModelCurrent.getMablaghKol()));

        // The rebate follows the same rial rule.
        if (currentCurrencyUnit.equals("rial")) {
            tvRebate.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getRebate())));
        } else
            tvRebate.setText(String.format(locale, "%,d", factorTableModelCurrent.getRebate()));

        if (currentCurrencyUnit.equals("rial")) {
            tvMablaghPardakhti.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getMablaghPardakhti())));
        } else
            tvMablaghPardakhti.setText(String.format(locale, "%,d", factorTableModelCurrent.getMablaghPardakhti()));

        // The paid amount is spelled out with ConvertNumbersToLetters as in setInfoToPrint, but
        // with a different leading label.
        if (currentCurrencyUnit.equals("rial")) {
            String mablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(currencyUnits.tomanToRial(factorTableModelCurrent.getMablaghPardakhti())));
            mablaghPardakhti = mablaghPardakhti + " ریال ";
            tvMablaghPardakhtiWithLetter.setText("مبلغ پرداختی : " + mablaghPardakhti);
        } else {
            String mablaghPardakhti = reFormatString.ConvertNumbersToLetters(String.valueOf(factorTableModelCurrent.getMablaghPardakhti()));
            mablaghPardakhti = mablaghPardakhti + " تومان ";
            tvMablaghPardakhtiWithLetter.setText("مبلغ پرداختی : " + mablaghPardakhti);
        }

        // Each store view is filled when present. Unlike the third A5 format, nothing is hidden
        // when every value is empty.
        Store store = new Store();

        String address;
        String phone1;
        String phone2;
        // The address is written even when empty, which blanks any layout text.
        if (tvAddressStore != null) {
            address = store.getAddressFromDb();
            tvAddressStore.setText(address);
        }

        // An empty phone leaves the layout's text, and an unknown digit language prints an empty
        // string.
        if (tvFirstPhoneStore != null) {
            phone1 = store.getPhoneFromDb();
            if (!phone1.isEmpty()) {
                String phone1ToPrint = "";
                if (languageNumbers.getLanguageNumbers().equals("persian"))
                    phone1ToPrint = reFormatString.toPersianNumber(phone1);
                else if (languageNumbers.getLanguageNumbers().equals("english"))
                    phone1ToPrint = reFormatString.toEnglishNumber(phone1);
                tvFirstPhoneStore.setText(String.format(locale, "%s", phone1ToPrint));
            }
        }


        // The mobile number follows the same rules as the first phone.
        if (tvSecondPhoneStore != null) {
            phone2 = store.getMobileFromDb();
            if (!phone2.isEmpty()) {
                String phone2ToPrint = "";
                if (languageNumbers.getLanguageNumbers().equals("persian"))
                    phone2ToPrint = reFormatString.toPersianNumber(phone2);
                else if (languageNumbers.getLanguageNumbers().equals("english"))
                    phone2ToPrint = reFormatString.toEnglishNumber(phone2);

                tvSecondPhoneStore.setText(String.format(locale, "%s", phone2ToPrint));
            }
        }

        // The seller name is written when the view exists.
        if (tvNameFamilyNameSaler != null)
            tvNameFamilyNameSaler.setText(store.getNameFamilyNameFromDb());


        String nameStore;
        // The store name is written when the view exists.
        if (tvNameStore != null) {
            nameStore = store.getNameStoreFromDb();
            tvNameStore.setText(nameStore);
        }

        // Reads the logo path from the settings table with the same literal where-clause as
        // setInfoToPrint.
        String selectQueryLogo = "parameter='" + SettingTable.LOGO + "'";
        Cursor cursorLogo = DbManager.settingTable.getRecordes(selectQueryLogo, null);

        // Visibility changes only when exactly one setting row matches. Otherwise linearLogoSaller
        // keeps its layout default.
        if (cursorLogo != null && cursorLogo.getCount() == 1) {

            if (cursorLogo.moveToFirst()) {
                do {
                    String path = cursorLogo.getString(cursorLogo.getColumnIndex("value"));
                    // An empty stored path hides the logo container.
                    if (path.length() > 0) {
                        File imgFile = new File(path);

                        // A non-empty path to a missing file leaves linearLogoSaller's visibility
                        // unchanged.
                        if (imgFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            // With imgLogo present, the container is shown and the decoded bitmap
                            // is set. A file that cannot be decoded gives a null bitmap and an
                            // empty image.
                            if (imgLogo != null) {
                                linearLogoSaller.setVisibility(View.VISIBLE);
                                imgLogo.setImageBitmap(myBitmap);
                            } else {
                                // Without imgLogo, the container is hidden rather than left empty.
                                linearLogoSaller.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // GONE removes the container's space from the receipt.
                        linearLogoSaller.setVisibility(View.GONE);
                    }
                } while (cursorLogo.moveToNext());
            }
        }

        // Closed whether or not a row was read.
        if (cursorLogo != null)
            cursorLogo.close();

        // Items load by invoice id. The same list feeds RecyclerViewAdpterPosPrint and the total.
        ArrayList<FactorItemModel> arrayList = new ArrayList<>();
        FactorItemsTable factorItemsTable = new FactorItemsTable();
        arrayList = factorItemsTable.getItemsSpecificFactor(factorTableModelCurrent.getId());

        // The POS layout has a single adapter type, so no format check is needed.
        RecyclerViewAdpterPosPrint recyclerViewAdpterPosPrint = new RecyclerViewAdpterPosPrint(arrayList);
        recyclerViewItems.setAdapter(recyclerViewAdpterPosPrint);

        // Same signed total as setInfoToPrint. For example, a type 1 row of 500 with rebate 20 and
        // no profit rebate adds 520, and a following non-type-1 row of 100 leaves 420.
        long totalPriceWithRebate = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getType() == 1) {
                long mablaghWithoutRebate = arrayList.get(i).getMablagh();

                if (arrayList.get(i).getRebate() != 0) {
                    mablaghWithoutRebate = mablaghWithoutRebate + arrayList.get(i).getRebate();
                }
                if (arrayList.get(i).getProfitRebate() != 0) {
                    mablaghWithoutRebate = mablaghWithoutRebate + arrayList.get(i).getProfitRebate();
                }

                totalPriceWithRebate = totalPriceWithRebate + mablaghWithoutRebate;
            } else {
                long mablagh = arrayList.get(i).getMablagh();
                totalPriceWithRebate = totalPriceWithRebate - mablagh;
            }
        }

        // Converted once after summing, for "rial".
        if (currentCurrencyUnit.equals("rial")) {
            tvJamKol.setText(String.format(locale, "%,d", currencyUnits.tomanToRial(totalPriceWithRebate)));
        } else
            tvJamKol.setText(String.format(locale, "%,d", totalPriceWithRebate));

        // The payment line is built exactly as in setInfoToPrint: optional cash part, optional
        // cheque part, then the balance part.
        String qouteChequeCash = "";
        long totalPrice=0;
        long cash = factorTableModelCurrent.getCash();
        long cheque = factorTableModelCurrent.getCheque();
        // Shown for cash or cheque equal to 1, and GONE when both are 0. Other cheque values with
        // zero cash keep the default.
        if (cash != 0 || cheque == 1) {
            linearChequeCash.setVisibility(View.VISIBLE);
        } else if (cash == 0 && cheque == 0) {
            linearChequeCash.setVisibility(View.GONE);
        }

        // Cash starts the string when it is non-zero.
        if (cash != 0) {
            totalPrice = factorTableModelCurrent.getCash();
            if (currentCurrencyUnit.equals("rial")) {
                qouteChequeCash = "وجه نقد : " + String.format(locale, "%,d", currencyUnits.tomanToRial(factorTableModelCurrent.getCash())) + " ریال";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                qouteChequeCash = "وجه نقد : " + String.format(locale, "%,d", factorTableModelCurrent.getCash()) + " تومان";
                tvChequeCash.setText(qouteChequeCash);
            }

        }

        // The cheque count and sum come from chequeTable for this invoice id.
        if (cheque == 1) {
            long factNo = factorTableModelCurrent.getId();
            long countChequesFactor = DbManager.chequeTable.getCountChequesFactor(factNo);
            long totalMablaghChequesFactor = DbManager.chequeTable.sumMablaghChequesFactor(factNo);
            totalPrice = totalPrice + totalMablaghChequesFactor;

            if (currentCurrencyUnit.equals("rial")) {
                qouteChequeCash = qouteChequeCash + " - " + countChequesFactor + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", currencyUnits.tomanToRial(totalMablaghChequesFactor)) + " ریال";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                qouteChequeCash = qouteChequeCash + " - " + countChequesFactor + " فقره چک جمعاً به مبلغ " + String.format(locale, "%,d", totalMablaghChequesFactor) + " تومان";
                tvChequeCash.setText(qouteChequeCash);
            }
        }

        // Balance example: a total of 800 with 800 paid gives 0, and only the fixed label is
        // appended.
        long seper = factorTableModelCurrent.getMablaghKol() - factorTableModelCurrent.getMablaghPardakhti();
        if (seper == 0) {
            qouteChequeCash = qouteChequeCash + " - تسویه";
            tvChequeCash.setText(qouteChequeCash);
        } else if (seper > 0) {
            if (currentCurrencyUnit.equals("rial")) {
                String qouteSeper = String.format(locale, "%,d", currencyUnits.tomanToRial(seper));
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " ریال بدهکار";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                String qouteSeper = String.format(locale, "%,d", seper);
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " تومان بدهکار";
                tvChequeCash.setText(qouteChequeCash);
            }
        } else {
            // The sign is dropped so the amount prints without a minus. A total of 300 with 450
            // paid shows 150.
            seper = Math.abs(seper);
            if (currentCurrencyUnit.equals("rial")) {
                String qouteSeper = String.format(locale, "%,d", currencyUnits.tomanToRial(seper));
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " ریال بستانکار";
                tvChequeCash.setText(qouteChequeCash);
            } else {
                String qouteSeper = String.format(locale, "%,d", seper);
                qouteChequeCash = qouteChequeCash + " - " + qouteSeper + " تومان بستانکار";
                tvChequeCash.setText(qouteChequeCash);
            }
        }

        // Returned unattached for createPdf or previewPdf to render.
        return childLayout;
    }
}
