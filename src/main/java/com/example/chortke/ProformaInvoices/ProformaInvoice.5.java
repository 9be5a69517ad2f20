package com.example.chortke.ProformaInvoices;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.ChequeTable;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.Customer;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;

public class ProformaInvoice extends AppCompatActivity {

    EditText edtCash;
    TextView tvMablaghPardakhti, tvSumRebate, tvSumTax;
    TextView tvMablaghKol;

    EditText edtDateFactor, edtTimeFactor;
    String dateFactor, timeFactor;
    long gheymatHarGeramFactor;
    TextView tvName, tvFamilyName, tvCodeMeli, tvPhone, tvAddress;
    TextView tvSearchCustomer;
    ArrayList<Customer> arrayListCustomer;

    /**
     * Becomes true only after the invoice items were written and the temp items cleared.
     */
    boolean isSaveToDb = false;

    ArrayList<String> arrayListSpinner=new ArrayList<>();
    int index_spinner_gheymat_har_geram=0;
    int index_customer_selected = 0;
    long newShomarehFactor = 0;
    long preShomarehFactor = -1;
    long rebateFactor = 0;
    long idFactor = 0;
    long jamKol = 0;
    long mablaghPardakhti = 0;

    boolean isEdit = false;//برای تشخیص حالت جدید و ویرایش
    /**
     * -1 until an invoice is opened for editing.
     */
    int idEditedFactor = -1;
    FactorTableModel factorTableModelEdit = null;

    /**
     * Returns true once the edit or new branch runs to its end, even when the item insert reports
     * false. It returns false when the date or time length check fails or any exception is thrown,
     * because the catch block only logs.
     */
    private boolean saveFactor() {
        boolean resultIsSave = false;
        try {
            String dateFactor = edtDateFactor.getText().toString();
            String timeFactorr = edtTimeFactor.getText().toString();
            // Only the lengths are checked (10 for yyyy/MM/dd, 8 for HH:mm:ss). The date must
            // still split on "/" into three numbers, or the parse below throws.
            if ((dateFactor.length() == 10) && (timeFactorr.length() == 8)) {

                ReFormatString reFormatString = new ReFormatString();
                // The spinner text is stripped to digits before parsing, so "1,250,000" becomes
                // 1250000.
                gheymatHarGeramFactor = Long.parseLong(reFormatString.removeAllNonNumericCharacter(arrayListSpinner.get(index_spinner_gheymat_har_geram)));
                dateFactor = edtDateFactor.getText().toString();
                timeFactor = edtTimeFactor.getText().toString();
                long idCustomerSelected = -1;
                // With an empty search box, the customer id stays -1.
                if (!tvSearchCustomer.getText().toString().equals("")) {
                    //گرفتن اطلاعات مشتری
                    if (isEdit) {
                        // single quotes are doubled so the values stay inside the SQL literals
                        String condition = "";
                        if (!(tvName.getText().toString().equals(""))) {
                            condition += ("Name= '" + tvName.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvFamilyName.getText().equals(""))) {
                            condition += (" and FamilyName= '" + tvFamilyName.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvPhone.getText().equals(""))) {
                            condition += (" and Telephone= '" + tvPhone.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvAddress.getText().equals(""))) {
                            condition += (" and Address= '" + tvAddress.getText().toString().replace("'", "''") + "'");
                        }
                        if (!(tvCodeMeli.getText().equals(""))) {
                            condition += (" and CodeMeli= '" + tvCodeMeli.getText().toString().replace("'", "''") + "'");
                        }
                        Cursor cursor = DbManager.customerTable.getRecordes(condition, null);
                        // The id is taken only when exactly one customer matches every filled
                        // field. Zero or several matches leave it at -1.
                        if (cursor != null)
                            if (cursor.getCount() == 1)
                                if (cursor.moveToFirst())
                                    do {
                                        int idCust = cursor.getInt(cursor.getColumnIndex("Id"));
                                        idCustomerSelected = idCust;
                                    } while (cursor.moveToNext());
                    } else {
                        idCustomerSelected = arrayListCustomer.get(index_customer_selected).getIdCustomer();
                    }
                }

                //گرفتن شماره فاکتور
                if (isEdit) {
                    // An edit keeps the invoice's existing number. A new invoice takes
                    // ENDSHOMAREHFACTOR from the settings table.
                    preShomarehFactor = factorTableModelEdit.getShomarehFactor();
                } else {
                    Cursor cursorEndShomarehFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'", null);
                    if (cursorEndShomarehFactor != null)
                        if (cursorEndShomarehFactor.getCount() == 1)
                            if (cursorEndShomarehFactor.moveToFirst())
                                do {
                                    String endShomarehFactorStr = cursorEndShomarehFactor.getString(cursorEndShomarehFactor.getColumnIndex("value"));
                                    // The stored value is this invoice's own number. It is
                                    // incremented only after the insert, so stored 57 saves
                                    // invoice 57 and then stores 58.
                                    preShomarehFactor = newShomarehFactor = Long.parseLong(endShomarehFactorStr);
                                } while (cursorEndShomarehFactor.moveToNext());
                }

                //گرفتن رقم تخفیف
                if (!(tvSumRebate.getText().toString().equals("")))
                    rebateFactor = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvSumRebate.getText().toString()));

                //گرفتن مبلغ کل و مبلغ پرداختی
                jamKol = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghKol.getText().toString()));
                // A total with no digits at all makes parseLong throw. The catch then returns
                // false and nothing is saved.
                mablaghPardakhti = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghPardakhti.getText().toString()));

                //گرفتن مبلغ نقدی کارتخوان
                String cashString = edtCash.getText().toString();
                // Cash stays 0 when the field is empty.
                long cashLong = 0;
                if (!cashString.equals("")) {
                    cashLong = calculateCash();
                }

                //گرفتن چک
                long resultCheque = calculateCheque();
                // A nonzero cheque result is stored as the flag 1, not as an amount.
                long hasCheque = 0;
                if (resultCheque != 0) {
                    hasCheque = 1;
                }
                //تبدیل تاریخ به میلادی
                String[] dateString = dateFactor.split("/");
                PersianDate persianDate = new PersianDate();
                int[] dateGregorianList = persianDate.jalali_to_gregorian(Integer.parseInt(dateString[0]),
                        Integer.parseInt(dateString[1]), Integer.parseInt(dateString[2]));
                // Month and day are zero-padded, so month 3, day 7 gives "-03-07".
                String dateGregorian = dateGregorianList[0]
                        + (dateGregorianList[1] < 10 ? "-0" : "-") + dateGregorianList[1]
                        + (dateGregorianList[2] < 10 ? "-0" : "-") + dateGregorianList[2];

                //ترکیب تاریخ و زمان
                Date date = new Date();
                String strDateFormat = "HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                String formattedDate = dateFormat.format(date);
                String strDate = dateGregorian + "T" + formattedDate;
                Log.d("test", "strDate:" + strDate);

                //گرفتن جمع مالیات
                String sumTax = reFormatString.removeAllNonNumericCharacter(tvSumTax.getText().toString());
                Log.d("test", "sumTax:" + sumTax);
                // The tax sum is parsed as int, so anything above 2,147,483,647 throws and the
                // save returns false.
                int sumTaxLong = Integer.parseInt(sumTax);

                //گرفتن اطلاعات پیرامون مالیات از جدول تنظیمات
                long idTaxPayer = 0, idCancellation = 0;
                Cursor cursorLastIdTax = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LASTIDTAX + "'", null);
                if (cursorLastIdTax != null)
                    if (cursorLastIdTax.getCount() == 1)
                        if (cursorLastIdTax.moveToFirst())
                            do {
                                String lastIdTax = cursorLastIdTax.getString(cursorLastIdTax.getColumnIndex("value"));
                                // Each invoice takes two consecutive tax ids after the stored last
                                // one. With a stored 40 it gets 41 (main) and 42 (cancellation),
                                // and 42 is written back after a new insert.
                                idTaxPayer = (Long.parseLong(lastIdTax)) + 1;
                                idCancellation = (Long.parseLong(lastIdTax)) + 2;
                            } while (cursorLastIdTax.moveToNext());

                if (isEdit) {
                    //حالت ویرایش
                    /*****************************************************************************
                     ***************************حالت ویرایش**************************************
                     ******************************************************************************/

                    ContentValues contentValuesEdit = new ContentValues();
                    contentValuesEdit.put(FactorTable.CUSTOMERID_FILED, idCustomerSelected);
                    contentValuesEdit.put(FactorTable.DATE_FILED, dateFactor);
                    contentValuesEdit.put(FactorTable.TIME_FILED, timeFactor);
                    contentValuesEdit.put(FactorTable.GHEYMATYEKGERAM_FILED, gheymatHarGeramFactor);
                    contentValuesEdit.put(FactorTable.REBATE_FILED, rebateFactor);
                    contentValuesEdit.put(FactorTable.MABLAGHPARDAKHTI_FILED, mablaghPardakhti);
                    contentValuesEdit.put(FactorTable.MABLAGHKOL_FILED, jamKol);
                    contentValuesEdit.put(FactorTable.CASH_FILED, cashLong);
                    contentValuesEdit.put(FactorTable.SUM_TAX_FILED, sumTaxLong);

                    // In edit mode the invoice number and tax ids are left unchanged. Only these
                    // columns are overwritten.
                    DbManager.factorTable.update(contentValuesEdit, FactorTable.ID_FILED + "=" + idEditedFactor);

                    // Old items are removed first and then replaced from the temp table. The temp
                    // table is cleared only if the reinsert succeeds, so the items are still there
                    // for a retry.
                    DbManager.factorItemsTable.delete(FactorItemsTable.FACTORID_FILED + "=" + idEditedFactor);
                    ArrayList<FactorItemModel> arrayList = new ArrayList<>();
                    arrayList = DbManager.tempFactorItemsTable.getTempFactorItems();
                    boolean resultInsert = DbManager.factorItemsTable.insert(arrayList, idEditedFactor);
                    if (resultInsert) {
                        DbManager.tempFactorItemsTable.deleteAllRows();
                        Toast.makeText(getApplicationContext(), "فاکتور ویرایش شد", Toast.LENGTH_LONG).show();
                        isSaveToDb = true;
                    }

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ChequeTable.FACTORID_FILED, idEditedFactor);
                    // Every cheque whose factor id is still null is attached to this invoice.
                    // Cheques entered before saving are kept unlinked until this point.
                    DbManager.chequeTable.update(contentValues, ChequeTable.FACTORID_FILED + " is null");

                    resultIsSave = true;
                } else {
                    //حالت جدید
                    /*****************************************************************************
                     ***************************حالت جدید**************************************
                     ******************************************************************************/
                    FactorTableModel factorTableModel = new FactorTableModel();
                    factorTableModel.setCustomerId(idCustomerSelected);
                    factorTableModel.setShomarehFactor(newShomarehFactor);
                    factorTableModel.setGheymatYekGeram(gheymatHarGeramFactor);
                    factorTableModel.setRebate(rebateFactor);
                    factorTableModel.setMablaghKol(jamKol);
                    factorTableModel.setMablaghPardakhti(mablaghPardakhti);
                    factorTableModel.setDateFactor(dateFactor);
                    factorTableModel.setTimeFactor(timeFactor);
                    factorTableModel.setCash(cashLong);
                    factorTableModel.setCheque(hasCheque);
                    factorTableModel.setSumTax(sumTaxLong);
                    factorTableModel.setIdMain(idTaxPayer);
                    factorTableModel.setIdCancellation(idCancellation);

                    boolean resultInsertFactor = DbManager.factorTable.insertFactor(factorTableModel);
                    if (resultInsertFactor) {
                        //گرفتن شماره آخرین فاکتور
                        Cursor cursorIdFactor = DbManager.factorTable.getRecordes(null, FactorTable.ID_FILED + " DESC LIMIT 1");
                        if (cursorIdFactor != null)
                            if (cursorIdFactor.getCount() == 1)
                                if (cursorIdFactor.moveToFirst())
                                    do {
                                        idFactor = cursorIdFactor.getLong(cursorIdFactor.getColumnIndex(FactorTable.ID_FILED));
                                    } while (cursorIdFactor.moveToNext());

                        ContentValues contentValues1 = new ContentValues();
                        // The card reader column gets the same amount as cash, set by a second
                        // update because the model carries no card reader field.
                        contentValues1.put(FactorTable.CARD_READER, cashLong);
                        DbManager.factorTable.update(contentValues1, FactorTable.ID_FILED + "=" + idFactor);

                        /*********************
                         *ذخیره کالاها در جدول items
                         ***********************/
                        ArrayList<FactorItemModel> arrayList = new ArrayList<>();
                        arrayList = DbManager.tempFactorItemsTable.getTempFactorItems();
                        // Items get the id read back above. If that read found nothing, idFactor
                        // keeps its previous value.
                        boolean resultInsert = DbManager.factorItemsTable.insert(arrayList, idFactor);

                        /*****************************
                         * ذخیره شماره فاکتور در جدول چک ها
                         ******************************/
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(ChequeTable.FACTORID_FILED, idFactor);
                        // Cheques are linked whether or not the item insert succeeded.
                        DbManager.chequeTable.update(contentValues, ChequeTable.FACTORID_FILED + " is null");


                        // isSaveToDb and the temp table cleanup depend only on the item insert.
                        if (resultInsert) {
                            DbManager.tempFactorItemsTable.deleteAllRows();
                            Toast.makeText(getApplicationContext(), R.string.factorSave, Toast.LENGTH_LONG).show();
                            isSaveToDb = true;
                        }

                        //افزایش عدد شماره فاکتور و ذخیره آن در دیتابیس
                        newShomarehFactor++;
                        ContentValues cvEndShomarehFactor = new ContentValues();
                        cvEndShomarehFactor.put("value", newShomarehFactor);
                        DbManager.settingTable.update(cvEndShomarehFactor, "parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'");

                        //ذخیره IdCancellation as last ID Tax
                        ContentValues cvLastIdTax = new ContentValues();
                        // Storing the cancellation id makes the next invoice start two ids higher.
                        cvLastIdTax.put("value", idCancellation);
                        DbManager.settingTable.update(cvLastIdTax, "parameter='" + SettingTable.LASTIDTAX + "'");
                    }
                    resultIsSave = true;
                }//End else حالت جدید

            } else {
                resultIsSave = false;
                Toast.makeText(getApplicationContext(), "فرمت وارد شده در قسمت تاریخ یا زمان صحیح نمی باشد", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Errors are only logged here. The caller sees false and gets no message.
            String fileClass = ProformaInvoice.class.getSimpleName();
            String method = "saveFactor";
            ErrorHandeling.writeError(e.getMessage(), fileClass, method);
        }
        return resultIsSave;
    }

    /**
     * محاسبه مبلغ کل مربوط به فاکتور جاری
     * = جمع فروش - (جمع خرید + جمع تعویض)
     */
    private long calculateMablaghKol() {
        // Stays 0 if any of the sums throws.
        long result = 0;
        try {
            // Can be negative. Sales 1000, purchases 300 and exchanges 200 give 1000 - (300 + 200)
            // = 500.
            result = sumSale() - (sumBuy() + sumExchange());
        } catch (Exception e) {
            String fileClass = ProformaInvoice.class.getSimpleName();
            String method = "calculateMablaghKol";
            ErrorHandeling.writeError(e.getMessage(), fileClass, method);
        }
        return result;
    }

}
