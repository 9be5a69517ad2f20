package com.example.chortke.FinalFactor;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.WebApi.BodyInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.HeaderInvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.InvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.ServerMessageModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import java.io.IOException;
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

/**
 * Activity that builds the tax invoice for a saved factor from its stored items, sends it to the
 * server, and records the server's reply in factorTable. It also drives the list refresh after
 * each status change.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface{

    /**
     * Written as the taxpayer status once the server reports ins == 1. It replaces the interim
     * "clicked" and "" values set in this class.
     */
    String statusPending;


    /**
     * Flow: store the Gregorian date, build one body line per type-1 item and sum them into the
     * header, mark the row "clicked" with a send time, then enqueue. Every result path either
     * records the server ids or resets the status to "". Some paths instead leave "clicked" in
     * place, as noted below.
     */
    private void sendFactorToServer(FactorTableModel factorTableModel){
        try{
            String ojratTag="ojratCalculated:";
            final Retrofit retrofitClient = RetrofitClient.initialize();
            final RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            TaxpayerInvoice taxpayerInvoice=new TaxpayerInvoice();
            DeviceInfo device=new DeviceInfo();
            long sumMaliat=0;
            long totalAfterDiscount=0;
            long totalPreviousDiscount=0;
            long sumTotalMablagh=0;
            DateInApp dateInApp=new DateInApp();
            //ثبت تاریخ میلادی در دیتابیس
            String dateTimeGregorian=dateInApp.convertShamsiDateToGregorian(factorTableModel.getDateFactor(),factorTableModel.getTimeFactor());
            ContentValues contentValues=new ContentValues();
            contentValues.put(FactorTable.DATE_AD_FILED,dateTimeGregorian);
            // Runs before any item is read, so the Gregorian date stays stored even if a later
            // step throws and nothing is sent.
            DbManager.factorTable.update(contentValues,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModelArrayList=new ArrayList<>();
            ArrayList<FactorItemModel> arrayListItemsFactor= DbManager.factorItemsTable.getItemsSpecificFactor(factorTableModel.getId());
            for (int i=0;i<arrayListItemsFactor.size();i++){
                // Only type-1 items become body lines. Other types add nothing to any header
                // total.
                if (arrayListItemsFactor.get(i).getType()==1){
                    BodyInvoiceTaxpayerModel bodyInvoiceTaxpayerModel = new BodyInvoiceTaxpayerModel();
                    bodyInvoiceTaxpayerModel.setsStid(String.valueOf(arrayListItemsFactor.get(i).getKalaId()));
                    bodyInvoiceTaxpayerModel.setsSt(arrayListItemsFactor.get(i).getNameItem());
                    //////////////////////////////////////////////////////////////مشخص کردن مقدار و مبلغ واحد///////////////////////////////////////////////////
                    double mablaghVahed;
                    int waznMeli;
                    double waznKilo;
                    long mablaghVahedToman;
                    // kalaId 11 is priced by count, not weight: am is the raw number, mu is "3"
                    // and the fee is ten times gheymatVahed. For example, number 3 and
                    // gheymatVahed 500000 give fee 5000000.0 and prdis 15000000.
                    if (arrayListItemsFactor.get(i).getKalaId()==11){
                        waznMeli= (int) arrayListItemsFactor.get(i).getNumber();
                        bodyInvoiceTaxpayerModel.setAm(arrayListItemsFactor.get(i).getNumber());
                        bodyInvoiceTaxpayerModel.setMu("3");
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()*10.0;
                        // Round-tripping through "%.3f" with Locale.ENGLISH keeps the fee to at
                        // most three decimals. It also always uses '.' as the decimal separator,
                        // so parseDouble accepts it whatever the device locale is.
                        String mablaghVahedFormated=String.format(Locale.ENGLISH, "%.3f", mablaghVahed);
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        bodyInvoiceTaxpayerModel.setFee(Double.parseDouble(mablaghVahedFormated));
                    }
                    else if (arrayListItemsFactor.get(i).getKalaId()==9){
                        waznKilo=arrayListItemsFactor.get(i).getWazn();
                        // getWazn() is scaled by 1000 and truncated toward zero: 2.5 gives 2500
                        // and 1.2345 gives 1234. Both am and prdis use this truncated value.
                        waznMeli= (int) (arrayListItemsFactor.get(i).getWazn()*1000);
                        bodyInvoiceTaxpayerModel.setAm(waznMeli);
                        bodyInvoiceTaxpayerModel.setMu("1");
                        // Dividing by 100 while am is scaled by 1000 makes prdis ten times wazn ×
                        // gheymatVahed. For example, wazn 2.5 and gheymatVahed 30000 give fee
                        // 300.0 and prdis 750000.
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()/100.0;
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                    }
                    else{
                        waznKilo=arrayListItemsFactor.get(i).getWazn();
                        waznMeli= (int) (arrayListItemsFactor.get(i).getWazn()*1000);
                        bodyInvoiceTaxpayerModel.setAm(waznMeli);
                        bodyInvoiceTaxpayerModel.setMu("1");
                        mablaghVahed=arrayListItemsFactor.get(i).getGheymatVahed()/100.0;
                        mablaghVahedToman=arrayListItemsFactor.get(i).getGheymatVahed();
                        bodyInvoiceTaxpayerModel.setFee(mablaghVahed);
                    }

                    //////////////////////////////////////////////////////////////مشخص کردن مبلغ کل، بدون تخفیف///////////////////////////////////////////////////
                    double kalaPrice=mablaghVahedToman*arrayListItemsFactor.get(i).getWazn();
                    double mablaghVahedMaliat=waznMeli*mablaghVahed;
                    // Truncated toward zero. Every later amount builds on this whole number.
                    long prdis=(long) (waznMeli*mablaghVahed);
                    bodyInvoiceTaxpayerModel.setPrdis(prdis);
                    totalPreviousDiscount+=prdis;
                    double ojratU=arrayListItemsFactor.get(i).getOjrat();
                    //سود
                    double profitU=arrayListItemsFactor.get(i).getSod();
                    /////////////////////////////////////مالیات
                    double taxU = arrayListItemsFactor.get(i).getMaliat();
                    Log.d("test","mablaghVahedReali:"+mablaghVahed);
                    Log.d("test","ojratU:"+ojratU);
                    Log.d("test","waznMeli:"+waznMeli);
                    // This is ojratU percent of the untruncated prdis. For example, fee 300,
                    // ojratU 10 and waznMeli 2500 give 75000.
                    double ojratCalculated=((double)(mablaghVahed*ojratU*waznMeli)/100);
                    if (arrayListItemsFactor.get(i).getKalaId()==9){
                        // For kalaId 9 the percentage result is discarded and replaced by karmozd
                        // × 10, so ojratU has no effect on these items.
                        ojratCalculated=(arrayListItemsFactor.get(i).getKarmozd()*10);
                    }
                    Log.d("test",ojratTag+(double)(ojratCalculated));
                    Log.d("test",ojratTag+(long)(ojratCalculated));
                    // Profit is profitU percent of goods value plus ojrat, both untruncated. For
                    // example, (750000 + 75000) × 7 / 100 = 57750.
                    double sodCalculated=(double)((prdis+ojratCalculated)*profitU/100);
                    Log.d("test","profitCalculated:"+(long)(sodCalculated));
                    Log.d("test","profitCalculated:"+(sodCalculated));
                    // Tax is charged only on ojrat plus profit, each truncated first, and never on
                    // prdis. For example, (75000 + 57750) × 10 / 100 = 13275.
                    double maliatCalculated=(double)((((long)(ojratCalculated)+(long) sodCalculated)*taxU)/100);
                    Log.d("test","maliat:"+(long) maliatCalculated);
                    Log.d("test","maliat:"+maliatCalculated);
                    long tax= (long) maliatCalculated;
                    bodyInvoiceTaxpayerModel.setVam(tax);
                    if (arrayListItemsFactor.get(i).getType()==1){
                        // Every item reaching here is type 1, so sumMaliat is the total of all
                        // body-line taxes.
                        sumMaliat+=tax;
                    }
                    bodyInvoiceTaxpayerModel.setVra(0.0);
                    bodyInvoiceTaxpayerModel.setSpro((long) sodCalculated);
                    bodyInvoiceTaxpayerModel.setBros(0);
                    bodyInvoiceTaxpayerModel.setConsfee((long) ojratCalculated);
                    // tcpbs uses the same truncated ojrat and profit as the tax base, so consfee +
                    // spro == tcpbs on every line. In the example this is 132750.
                    long tcpbs=(long) ojratCalculated+(long) sodCalculated+0;
                    bodyInvoiceTaxpayerModel.setTcpbs(tcpbs);
                    ///////////////////////////////////////////////////////////////محاسبه تخفیف///////////////////////////
                    //رقم یکان مبلغ کل به تخفیف اضافه میشود تا مبلغ نهایی مضرب ۱۰ باشد
                    long digit = (prdis+tcpbs+tax)%10;
                    // Rebate is scaled by 10 and truncated to an int: 5 gives 50 and 0.25 gives 2.
                    int tempRebate = (int) (arrayListItemsFactor.get(i).getRebate()*10);
                    int calRebate = (int) (tempRebate+digit);
                    bodyInvoiceTaxpayerModel.setDis(calRebate);
                    long adis=prdis+tcpbs-calRebate;
                    bodyInvoiceTaxpayerModel.setAdis(adis);
                    totalAfterDiscount+=adis;
                    // The line total is the after-discount amount plus tax. sumTotalMablagh
                    // therefore equals totalAfterDiscount + sumMaliat.
                    long totalMablagh=adis+tax;
                    bodyInvoiceTaxpayerModel.setTsstam(totalMablagh);
                    sumTotalMablagh+=totalMablagh;
                    // A non-numeric ayar throws NumberFormatException. The outer catch then ends
                    // the method before any status change or request, and only the date written
                    // earlier remains.
                    long ayar= Long.parseLong(arrayListItemsFactor.get(i).getAyar());
                    bodyInvoiceTaxpayerModel.setCui(ayar);

                    bodyInvoiceTaxpayerModelArrayList.add(bodyInvoiceTaxpayerModel);
                }
            }

            // Header totals are the sums from the loop. With no type-1 items they are all 0 and
            // the body list is empty.
            HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel=new HeaderInvoiceTaxpayerModel(taxpayerInvoice.getMemoryId(),String.valueOf(factorTableModel.getIdMain()),device.getImie(),dateTimeGregorian,2,3,1,1,null,null,taxpayerInvoice.getTins(),sumMaliat,0,totalAfterDiscount,totalPreviousDiscount,null,sumTotalMablagh,taxpayerInvoice.getReceiver());
            //ثبت ساعت ارسال فاکتور
            Date date = new Date();
            String strDateFormat = "yyyy/MM/dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
            String formattedDateTime = sdf.format(date);
            ContentValues cvDateSend=new ContentValues();
            cvDateSend.put(FactorTable.DATE_TIME_SEND,formattedDateTime);
            // The send time is recorded when the request is built, not when the server accepts it,
            // and with the device's local clock.
            DbManager.factorTable.update(cvDateSend,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            ContentValues cv = new ContentValues();
            cv.put(FactorTable.STATUS_TAXPAYER_FILED,"clicked");
            // The row is marked "clicked" and the list refreshed before the request goes out. Only
            // the "" resets and the statusPending writes below change it afterwards.
            DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
            refreshRecyclerView();
            InvoiceTaxpayerModel invoiceTaxpayerModel=new InvoiceTaxpayerModel(headerInvoiceTaxpayerModel,bodyInvoiceTaxpayerModelArrayList);
            Call<ServerResponseModel> sendInvoice=retrofitServices.sendInvoice(invoiceTaxpayerModel);
            sendInvoice.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                    // Any code other than 200 goes to the error body. A length of -1 (unknown) is
                    // logged without parsing. Otherwise the JSON "errors" field is shown. Both
                    // reset the status to "".
                    if (response.code()==200){
                        final ServerResponseModel serverResponseModel=response.body();
                        if (serverResponseModel!=null){
                            if (serverResponseModel.isServerStatus()){
                                // With serverStatus true but ins not 1, nothing is written and the
                                // row stays "clicked".
                                if (serverResponseModel.getIns()==1){
                                    ContentValues cv = new ContentValues();
                                    // An empty taxId or uId is not written, so any value already
                                    // stored is kept.
                                    if (!serverResponseModel.getTaxId().equals("")){
                                        cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                    }
                                    if (!serverResponseModel.getuId().equals("")){
                                        cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                    }
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                    if (serverResponseModel.getInno()!=null){
                                        cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                    }
                                    if (serverResponseModel.getReferenceNumber()!=null){
                                        cv.put(FactorTable.REFERENCE_NUMBER,serverResponseModel.getReferenceNumber());
                                    }
                                    // The row is matched by the factorId the server echoes, quoted
                                    // through sqlEscapeString, not by the local idMain.
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                    refreshRecyclerView();
                                    // One-shot follow-up: after 15000 ms the returned uId is
                                    // copied into the model and the status is queried with
                                    // argument 1. cancel() inside run() lets the timer thread end
                                    // after this task.
                                    final Timer timerStatus=new Timer();
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.d("test","timer run");
                                            timerStatus.cancel();
                                            Log.d("test","timer run1");
                                            factorTableModel.setuId(serverResponseModel.getuId());
                                            Log.d("test","timer run2");
                                            sendStatusRequestToServer(factorTableModel,1);
                                            Log.d("test","timer run3");
                                        }
                                    },15000);
                                }
                            }else{
                                // Only the first server message is shown. The row keeps "clicked"
                                // here.
                                Toast.makeText(getApplicationContext(),((ServerMessageModel) serverResponseModel.getErrorMessages().get(0)).getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            //بررسی وضعیت فاکتور با شماره فاکتور پس از ۳ دقیقه
                            Timer timerGetStatusById=new Timer();
                            // A 200 with an empty body is not treated as a failure. After 180000
                            // ms the status is looked up by idMain and device IMEI, and handled
                            // like a normal reply.
                            timerGetStatusById.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Call<ServerResponseModel> sendStatusRequestByFactorId=retrofitServices.sendStatusRequestByFactorId(String.valueOf(factorTableModel.getIdMain()),device.getImie());
                                    sendStatusRequestByFactorId.enqueue(new Callback<ServerResponseModel>() {
                                        @Override
                                        public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                                            if (response.code()==200){
                                                final ServerResponseModel serverResponseModel=response.body();
                                                if (serverResponseModel!=null){
                                                    if (serverResponseModel.isServerStatus()){
                                                        if (serverResponseModel.getIns()==1){
                                                            ContentValues cv = new ContentValues();
                                                            if (!serverResponseModel.getTaxId().equals("")){
                                                                cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                                            }
                                                            if (!serverResponseModel.getuId().equals("")){
                                                                cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                                            }
                                                            cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                                            cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                                            if (serverResponseModel.getInno()!=null){
                                                                cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                                            }
                                                            DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                                            refreshRecyclerView();
                                                            final Timer timerStatus=new Timer();
                                                            timerStatus.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    Log.d("test","timer run");
                                                                    timerStatus.cancel();
                                                                    Log.d("test","timer run1");
                                                                    factorTableModel.setuId(serverResponseModel.getuId());
                                                                    Log.d("test","timer run2");
                                                                    sendStatusRequestToServer(factorTableModel,1);
                                                                    Log.d("test","timer run3");
                                                                }
                                                            },15000);
                                                        }
                                                    }else{
                                                        // When the lookup reports failure, the status goes
                                                        // back to "", as on the other error paths.
                                                        ContentValues cv = new ContentValues();
                                                        cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                                        DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                                        refreshRecyclerView();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                                            ErrorHandeling.writeError("onFailureGetStatusById:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                                            Log.d("test","GetStatusById:"+t.getMessage());
                                            Toast.makeText(getApplicationContext(),"دریافت وضعیت با خطا مواجه شد",Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            },180000);

                        }
                    }else{
                        // A JSONException or IOException while reading the error body skips the ""
                        // reset, so the row stays "clicked".
                        try {
                            if (response.errorBody()!=null){
                                if (response.errorBody().contentLength()==-1){
                                    ErrorHandeling.writeError("onResponse sendFactorToServer code:"+response.code(),this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","onResponse  sendFactorToServer code:"+response.code());
                                    Toast.makeText(getApplicationContext(),"code sendFactorToServer:"+ response.code(),Toast.LENGTH_LONG).show();
                                    ContentValues cv = new ContentValues();
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                    refreshRecyclerView();
                                }else{
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String errors=jObjError.getString("errors");
                                    ErrorHandeling.writeError("onResponse sendFactorToServer code:"+response.code()+" errors:"+errors,this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","onResponse  sendFactorToServer code:"+response.code()+" errors:"+errors);
                                    Toast.makeText(getApplicationContext(),"code sendFactorToServer:"+ response.code()+" errors:"+errors,Toast.LENGTH_LONG).show();
                                    ContentValues cv = new ContentValues();
                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    ErrorHandeling.writeError("onFailure:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                    Log.d("test","errorSendInvoiceToServer:"+t.getMessage());
                    Toast.makeText(getApplicationContext(),"ارسال با خطا مواجه شد.",Toast.LENGTH_LONG).show();
                    // A failed call is not treated as unsent. After 180000 ms the status is looked
                    // up by idMain and device IMEI, and a found invoice is recorded as if the send
                    // had succeeded.
                    Timer timerGetStatusById=new Timer();
                    timerGetStatusById.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Call<ServerResponseModel> sendStatusRequestByFactorId=retrofitServices.sendStatusRequestByFactorId(String.valueOf(factorTableModel.getIdMain()),device.getImie());
                            sendStatusRequestByFactorId.enqueue(new Callback<ServerResponseModel>() {
                                @Override
                                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                                    if (response.code()==200){
                                        final ServerResponseModel serverResponseModel=response.body();
                                        if (serverResponseModel!=null){
                                            if (serverResponseModel.isServerStatus()){

                                                if (serverResponseModel.getIns()==1){
                                                    ContentValues cv = new ContentValues();
                                                    if (!serverResponseModel.getTaxId().equals("")){
                                                        cv.put(FactorTable.TAXID_FILED,serverResponseModel.getTaxId());
                                                    }
                                                    if (!serverResponseModel.getuId().equals("")){
                                                        cv.put(FactorTable.UID_FILED,serverResponseModel.getuId());
                                                    }
                                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED,statusPending);
                                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED,1);
                                                    if (serverResponseModel.getInno()!=null){
                                                        cv.put(FactorTable.INTERNAL_NUMBER,serverResponseModel.getInno());
                                                    }
                                                    DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+DatabaseUtils.sqlEscapeString(String.valueOf(serverResponseModel.getFactorId())));
                                                    refreshRecyclerView();
                                                    final Timer timerStatus=new Timer();
                                                    timerStatus.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            Log.d("test","timer run");
                                                            timerStatus.cancel();
                                                            Log.d("test","timer run1");
                                                            factorTableModel.setuId(serverResponseModel.getuId());
                                                            Log.d("test","timer run2");
                                                            sendStatusRequestToServer(factorTableModel,1);
                                                            Log.d("test","timer run3");
                                                        }
                                                    },15000);
                                                }
                                            }else{
                                                ContentValues cv = new ContentValues();
                                                cv.put(FactorTable.STATUS_TAXPAYER_FILED,"");
                                                DbManager.factorTable.update(cv,FactorTable.ID_Main_FILED+"="+factorTableModel.getIdMain());
                                                refreshRecyclerView();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                                    ErrorHandeling.writeError("onFailureGetStatusById:"+t.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
                                    Log.d("test","GetStatusById:"+t.getMessage());
                                    Toast.makeText(getApplicationContext(),"دریافت وضعیت با خطا مواجه شد",Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    },180000);

                }
            });
        }catch (Exception exception){
            ErrorHandeling.writeError(exception.getMessage(),this.getClass().getSimpleName(),"sendFactorToServer");
        }
    }



}
