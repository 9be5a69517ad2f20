package com.example.chortke.FinalFactor;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.WebApi.BodyInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.HeaderInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.InvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {

    /**
     * Written as the pending status on the updated row whenever the server accepts a send.
     */
    String statusPending;

    /**
     * Builds a cancellation invoice for one factor and sends it asynchronously. Row updates and
     * the follow-up status check happen only after the server accepts it.
     */
    private void sendCancellationFactorToServer(FactorTableModel factorTableModel) {
        try {
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);


            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            DeviceInfo device = new DeviceInfo();

            //get reciver from DB
            String reciver = "";
            Cursor cursorReciver = DbManager.settingTable.getRecordes("parameter='" + SettingTable.RECIVER + "'", null);
            // The receiver is read only when exactly one setting row matches. With none or
            // several, reciver stays "" and the header-only branch below is taken.
            if (cursorReciver.getCount() == 1 && cursorReciver.moveToFirst()) {
                do {
                    reciver = cursorReciver.getString(cursorReciver.getColumnIndex("value"));
                } while (cursorReciver.moveToNext());
            }


            InvoiceTaxpayerModel invoiceTaxpayerModel;
            // Only receiver "12" sends a full body of line items. Every other value, including an
            // unread one, sends a header with a null body.
            if (reciver.equals("12")) {
                //convert date to Done Format(yyyy-MM-dd (e.g.1996-10-08))
                Date date = new Date();
                String pattern = "yyyy/MM/dd";
                DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String dateString = df.format(date);
                String pattern2 = "yyyy-MM-dd";
                DateFormat df2 = new SimpleDateFormat(pattern2, Locale.ENGLISH);
                String dateString2 = df2.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentTime = sdf.format(date);
                // dateTimeCurrent looks like 2020-01-05T14:03:09 and goes in the header. The slash
                // form, 2020/01/05 14:03:09, is what is stored locally. Both are formatted from
                // one Date, so they always agree to the second.
                String dateTimeCurrent = dateString2 + "T" + currentTime;
                String dateTimeCancellation = dateString + " " + currentTime;

                ContentValues contentValuesFactor = new ContentValues();
                contentValuesFactor.put(FactorTable.DATE_TIME_CANCELLAION, dateTimeCancellation);
                // The cancellation time is stored before any request is made. It stays stored
                // whether the send fails or the server rejects the invoice.
                DbManager.factorTable.update(contentValuesFactor, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());
                //Header
                long totalTaxAmount = 0;
                long totalAdjustDiscountAmount = 0;
                long totalPreviousDiscountAmount = 0;
                long totalOngoingAmount = 0;
                //body items
                ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModelList = new ArrayList<>();
                ArrayList<FactorItemModel> factorItemModelArrayList = DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
                for (int iBodyInvoiceTaxpayer = 0; iBodyInvoiceTaxpayer < factorItemModelArrayList.size(); iBodyInvoiceTaxpayer++) {
                    // Only type 1 rows become invoice lines and count toward the header totals.
                    // Other rows are skipped entirely.
                    if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                        //item
                        BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();
                        bodyInvoiceTaxpayerModel.setsStid(String.valueOf(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId()));
                        bodyInvoiceTaxpayerModel.setsSt(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNameItem());

                        double ma = 0, ma2 = 0;
                        int am = 0;
                        long ma3 = 0;
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 11) {//size
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("3");

                            //am
                            long number = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNumber();
                            // The count is narrowed to int only for the local price math, while
                            // the full long is what is sent as am.
                            am = (int) number;
                            bodyInvoiceTaxpayerModel.setAm(number);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() * 10.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", ma)));
                        } else if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            ma2 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            // Weight is scaled by 1000 and truncated toward zero into an int.
                            // Example: wazn 2.5 gives am 2,500.
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(ma);
                        } else {//other
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            ma2 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(ma);
                        }

                        double ma4 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                        double mablaghVahedReali = ma3 * ma4;


                        //prdis=Am * Fee
                        double mablaghKolReali = am * ma;
                        // Any fraction of am * fee is dropped here. Every later amount builds on
                        // this whole value, and so does the header total of prdis.
                        long mablaghKol = (long) (am * ma);
                        bodyInvoiceTaxpayerModel.setPrdis(mablaghKol);
                        totalPreviousDiscountAmount += mablaghKol;

                        double ojrat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getOjrat();
                        double sod = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getSod();
                        double maliat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getMaliat();

                        Log.d("test", "mablaghVahedReali:" + ma);
                        Log.d("test", "ojratU:" + ojrat);
                        Log.d("test", "waznMeli:" + am);
                        //ojrat
                        double ojratCalculated = ojrat * ma * am / 100.0;
                        //karmozd
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            ojratCalculated = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKarmozd() * 10L;
                        }
                        Log.d("test", "ojratCalculated:" + ojratCalculated);
                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        //profit on price and wage
                        double molbaghheSufCalucated = (mablaghKol + ojratCalculated) * sod / 100.0;
                        Log.d("test", "profitCalculated:" + (long) molbaghheSufCalucated);
                        Log.d("test", "profitCalculated:" + molbaghheSufCalucated);

                        //tax on wage and profit
                        double maliatCalculated = ((long) ojratCalculated + (long) molbaghheSufCalucated) * maliat / 100.0;
                        Log.d("test", "maliat:" + (long) maliatCalculated);
                        Log.d("test", "maliat:" + maliatCalculated);
                        long vam = (long) maliatCalculated;
                        bodyInvoiceTaxpayerModel.setVam(vam);
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                            totalTaxAmount += vam;
                        }

                        bodyInvoiceTaxpayerModel.setVra(0.0);
                        long molbaghheSuf = (long) molbaghheSufCalucated;
                        bodyInvoiceTaxpayerModel.setSpro(molbaghheSuf);

                        long addiFee = 0;
                        bodyInvoiceTaxpayerModel.setBros(addiFee);
                        bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);

                        //tcpbs=consfee+spro+bros
                        long tcpbs = (long) ojratCalculated + molbaghheSuf + addiFee;
                        bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);

                        //the units digit of the total is added to the discount
                        long adis = (mablaghKol + tcpbs + vam) % 10;
                        int dis = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getRebate() * 10 + adis);
                        bodyInvoiceTaxpayerModel.setDis(dis);

                        //adis=prdis+tcpbs-dis
                        long adisCalcualted = mablaghKol + tcpbs - dis;
                        bodyInvoiceTaxpayerModel.setAdis(adisCalcualted);
                        totalAdjustDiscountAmount += adisCalcualted;

                        //tsstam=adis+vam
                        long tsstam = adisCalcualted + vam;
                        bodyInvoiceTaxpayerModel.setTsstam(tsstam);
                        totalOngoingAmount += tsstam;

                        //cuid
                        long cid = Long.parseLong(factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getAyar());
                        long cui = cid;
                        bodyInvoiceTaxpayerModel.setCui(cui);

                        //add item to bodyinvoicetaxpayer
                        bodyInvoiceTaxpayerModelList.add(bodyInvoiceTaxpayerModel);
                    }
                }

                //Header
                HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel = new HeaderInvoiceTaxpayerModel(
                        taxpayerInvoice.getMemoryId(),
                        String.valueOf(factorTableModel.getIdMain()),
                        device.getImie(),
                        dateTimeCurrent,
                        2,
                        3,
                        3,
                        1,
                        null,
                        null,
                        taxpayerInvoice.getTins(),
                        totalTaxAmount,
                        0L,
                        totalAdjustDiscountAmount,
                        totalPreviousDiscountAmount,
                        null,
                        totalOngoingAmount,
                        taxpayerInvoice.getReceiver(),
                        factorTableModel.getTaxId()
                );

                // In this branch the header carries the main id, not the cancellation id, together
                // with the per-line body.
                invoiceTaxpayerModel = new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel, bodyInvoiceTaxpayerModelList);
            } else {
                //convert date to Done Format(yyyy-MM-dd (e.g.1996-10-08))
                Date date = new Date();
                String pattern = "yyyy/MM/dd";
                DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String dateString = df.format(date);
                String pattern2 = "yyyy-MM-dd";
                DateFormat df2 = new SimpleDateFormat(pattern2, Locale.ENGLISH);
                String dateString2 = df2.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentTime = sdf.format(date);
                String dateTimeCurrent = dateString2 + "T" + currentTime;
                String dateTimeCancellation = dateString + " " + currentTime;

                ContentValues contentValuesFactor = new ContentValues();
                contentValuesFactor.put(FactorTable.DATE_TIME_CANCELLAION, dateTimeCancellation);
                DbManager.factorTable.update(contentValuesFactor, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());
                //Header
                long totalTaxAmount = 0;
                long totalAdjustDiscountAmount = 0;
                long totalPreviousDiscountAmount = 0;
                long totalOngoingAmount = 0;
                // Lines are still computed here, but no list is kept. The math must stay identical
                // to the branch above so that the header totals match.
                ArrayList<FactorItemModel> factorItemModelArrayList = DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
                for (int iBodyInvoiceTaxpayer = 0; iBodyInvoiceTaxpayer < factorItemModelArrayList.size(); iBodyInvoiceTaxpayer++) {
                    if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                        //item
                        BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();

                        double ma = 0, ma2 = 0;
                        int am = 0;
                        long ma3 = 0;
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 11) {//size
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("3");

                            //am
                            long number = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getNumber();
                            am = (int) number;
                            bodyInvoiceTaxpayerModel.setAm(number);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() * 10.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", ma)));
                        } else if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            ma2 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(ma);
                        } else {//other
                            //mu
                            bodyInvoiceTaxpayerModel.setMu("1");

                            //am
                            ma2 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                            am = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn() * 1000.0F);
                            bodyInvoiceTaxpayerModel.setAm(am);

                            //fee
                            ma = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed() / 100.0;
                            ma3 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getGheymatVahed();
                            bodyInvoiceTaxpayerModel.setFee(ma);
                        }

                        double ma4 = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getWazn();
                        double mablaghVahedReali = ma3 * ma4;


                        //prdis=Am * Fee
                        double mablaghKolReali = am * ma;
                        long mablaghKol = (long) (am * ma);
                        bodyInvoiceTaxpayerModel.setPrdis(mablaghKol);
                        totalPreviousDiscountAmount += mablaghKol;

                        double ojrat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getOjrat();
                        double sod = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getSod();
                        double maliat = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getMaliat();

                        Log.d("test", "mablaghVahedReali:" + ma);
                        Log.d("test", "ojratU:" + ojrat);
                        Log.d("test", "waznMeli:" + am);
                        //ojrat
                        double ojratCalculated = ojrat * ma * am / 100.0;
                        //karmozd
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKalaId() == 9) {//morvarid
                            ojratCalculated = factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getKarmozd() * 10L;
                        }
                        Log.d("test", "ojratCalculated:" + ojratCalculated);
                        Log.d("test", "ojratCalculated:" + (long) ojratCalculated);

                        //profit on price and wage
                        double molbaghheSufCalucated = (mablaghKol + ojratCalculated) * sod / 100.0;
                        Log.d("test", "profitCalculated:" + (long) molbaghheSufCalucated);
                        Log.d("test", "profitCalculated:" + molbaghheSufCalucated);

                        //tax on wage and profit
                        double maliatCalculated = ((long) ojratCalculated + (long) molbaghheSufCalucated) * maliat / 100.0;
                        long vam = (long) maliatCalculated;
                        bodyInvoiceTaxpayerModel.setVam(vam);
                        if (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getType() == 1) {
                            totalTaxAmount += vam;
                        }

                        bodyInvoiceTaxpayerModel.setVra(0.0);
                        long molbaghheSuf = (long) molbaghheSufCalucated;
                        bodyInvoiceTaxpayerModel.setSpro(molbaghheSuf);

                        long addiFee = 0;
                        bodyInvoiceTaxpayerModel.setBros(addiFee);
                        bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);

                        //tcpbs=consfee+spro+bros
                        long tcpbs = (long) ojratCalculated + molbaghheSuf + addiFee;
                        bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);

                        //the units digit of the total is added to the discount
                        long adis = (mablaghKol + tcpbs + vam) % 10;
                        int dis = (int) (factorItemModelArrayList.get(iBodyInvoiceTaxpayer).getRebate() * 10 + adis);
                        bodyInvoiceTaxpayerModel.setDis(dis);

                        //adis=prdis+tcpbs-dis
                        long adisCalcualted = mablaghKol + tcpbs - dis;
                        bodyInvoiceTaxpayerModel.setAdis(adisCalcualted);
                        totalAdjustDiscountAmount += adisCalcualted;

                        //tsstam=adis+vam
                        long tsstam = adisCalcualted + vam;
                        bodyInvoiceTaxpayerModel.setTsstam(tsstam);
                        totalOngoingAmount += tsstam;
                    }
                }

                //Header
                HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel = new HeaderInvoiceTaxpayerModel(
                        taxpayerInvoice.getMemoryId(),
                        String.valueOf(factorTableModel.getIdCancellation()),
                        device.getImie(),
                        dateTimeCurrent,
                        3,
                        taxpayerInvoice.getTins(),
                        taxpayerInvoice.getReceiver(),
                        factorTableModel.getTaxId(),
                        factorTableModel.getIrInno(),
                        totalTaxAmount,
                        0L,
                        totalAdjustDiscountAmount,
                        totalPreviousDiscountAmount,
                        null,
                        totalOngoingAmount
                );

                // The header is keyed by the cancellation id and carries the irInno of the factor.
                // The body is sent as null.
                invoiceTaxpayerModel = new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel, null);
            }

            Call<ServerResponseModel> sendCancellation = retrofitServices.sendInvoice(invoiceTaxpayerModel);
            // Retrofit runs these callbacks on the Android main thread, so Toast and
            // refreshRecyclerView can be called directly. The outer try does not cover anything
            // thrown here.
            sendCancellation.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, final Response<ServerResponseModel> response) {
                    // Any code other than 200 goes to the else branch. For other 2xx codes
                    // Retrofit gives no error body, so nothing is logged or shown.
                    if (response.code() == 200) {

                        if (response.body() != null) {
                            final ServerResponseModel serverResponseModel = response.body();
                            // When the status is false, at least one error message is expected,
                            // because only the first is shown.
                            if (serverResponseModel.isServerStatus()) {

                                // ins 1 updates the row found by main id and marks it as sent. ins
                                // 3 below updates the row found by cancellation id. Any other ins
                                // value changes nothing.
                                if (serverResponseModel.getIns() == 1) {
                                    //update Id Main
                                    ContentValues contentValues = new ContentValues();
                                    // An empty taxId or uId from the server is not written, so the
                                    // stored value is kept.
                                    if (!serverResponseModel.getTaxId().equals("")) {
                                        contentValues.put(FactorTable.TAXID_FILED, serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")) {
                                        contentValues.put(FactorTable.UID_FILED, serverResponseModel.getuId());
                                    }
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + factorTableModel.getIdMain());//update by main id

                                    refreshRecyclerView();

                                    //wait for 15s
                                    final Timer timerStatus = new Timer();
                                    // The status is asked for 15 s after acceptance. The task runs
                                    // on the timer's own thread, not the main thread. Cancelling
                                    // inside run lets that thread end after this single run.
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timerStatus.cancel();
                                            //add uid to object to use in sending status
                                            factorTableModel.setuId(serverResponseModel.getuId());
                                            sendStatusRequestToServer(factorTableModel, 1);//ins

                                        }
                                    }, 15000);
                                }

                                if (serverResponseModel.getIns() == 3) {
                                    //update Id Cancellation
                                    ContentValues contentValues = new ContentValues();
                                    if (!serverResponseModel.getTaxId().equals("")) {
                                        contentValues.put(FactorTable.TAXID_CANCELLATION_FILED, serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")) {
                                        contentValues.put(FactorTable.UID_CANCELLATION_FILED, serverResponseModel.getuId());
                                    }
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusPending);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + factorTableModel.getIdCancellation());

                                    refreshRecyclerView();

                                    //wait for 15s
                                    final Timer timerStatus = new Timer();
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timerStatus.cancel();
                                            //add uid to object to use in sending status
                                            factorTableModel.setuIdCancellation(serverResponseModel.getuId());
                                            factorTableModel.setTaxIdCancellation(serverResponseModel.getTaxId());
                                            sendStatusRequestCancellationToServer(factorTableModel, 3);//ins

                                        }
                                    }, 15000);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), serverResponseModel.getErrorMessages().get(0).getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }

                    } else {
                        try {
                            String errors;
                            if (response.errorBody() != null) {
                                // The error body must be JSON with an "errors" key. Otherwise
                                // JSONException is only printed, and nothing is logged or shown to
                                // the user.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                errors = jObjError.getString("errors");
                                //writeError with method name
                                ErrorHandeling.writeError("onResponse" + " sendCancellationFactorToServer" + " code:" + response.code() + " errors:" + errors, getClass().getSimpleName(), "sendCancellationFactorToServer");
                                Log.d("test", "onResponse " + " sendCancellationFactorToServer" + " code:" + response.code() + " errors:" + errors);
                                Toast.makeText(getApplicationContext(), "code" + " sendCancellationFactorToServer" + ":" + response.code() + " errors:" + errors, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    // Called when no response arrives or the body cannot be converted. The error
                    // is logged, and a generic failure message is shown.
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendCancellationFactorToServer");
                    Log.d("test", "errorSendCancellationFactorToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "ارسال با خطا مواجه شد.", Toast.LENGTH_LONG).show();
                }
            });

        } catch (final Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "sendCancellationFactorToServer");
        }
    }

}
