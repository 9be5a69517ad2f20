package com.example.chortke.FinalFactor;
import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {

    // Taxpayer status stored for a factor once the server has accepted it.
    String statusPending;

    /**
     * Requests the status of a single factor from the server by its main id,
     * stores the reply in the local database and schedules a follow-up status request.
     *
     * @param model selected factor model
     */
    private void sendStatusByIdToServer(final FactorTableModel model) {
        try {
            Retrofit retrofit = RetrofitClient.initialize();
            RetrofitServices services = retrofit.create(RetrofitServices.class);
            DeviceInfo deviceInfo = new DeviceInfo();

            Call<ServerResponseModel> call = services.sendStatusRequestByFactorId(String.valueOf(model.getIdMain()), deviceInfo.getImie());

            call.enqueue(new Callback<ServerResponseModel>() {
                @Override
                public void onResponse(Call<ServerResponseModel> call, Response<ServerResponseModel> response) {
                    // Only HTTP 200 is handled; any other code leaves the database and the list
                    // unchanged, with no message.
                    if (response.code() == 200) {
                        final ServerResponseModel serverResponseModel = response.body();
                        if (serverResponseModel != null) {
                            if (serverResponseModel.isServerStatus()) {
                                // When ins is not 1, nothing is stored and no follow-up request is
                                // scheduled.
                                if (serverResponseModel.getIns() == 1) {
                                    // Store the server information for the factor
                                    ContentValues cv = new ContentValues();
                                    // An empty tax id or uid leaves the stored column value as it
                                    // is.
                                    if (!serverResponseModel.getTaxId().equals(""))
                                        cv.put(FactorTable.TAXID_FILED, serverResponseModel.getTaxId());
                                    if (!serverResponseModel.getuId().equals(""))
                                        cv.put(FactorTable.UID_FILED, serverResponseModel.getuId());

                                    cv.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    cv.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    if (serverResponseModel.getInno() != null) {
                                        cv.put(FactorTable.INTERNAL_NUMBER, serverResponseModel.getInno());
                                    }
                                    // The row is chosen by the factor id in the reply, not by the
                                    // id that was requested.
                                    DbManager.factorTable.update(cv, FactorTable.ID_Main_FILED + "=" + serverResponseModel.getFactorId());

                                    refreshRecyclerView();

                                    // Ask for the final status once more after a delay
                                    final Timer timerStatus = new Timer();
                                    // The task fires once, 15000 ms (15 s) later, on the Timer's
                                    // own background thread rather than the UI thread.
                                    timerStatus.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.d("test", "timer run");
                                            // Cancelling inside run lets the current run finish
                                            // and ends the Timer's thread once this single run is
                                            // done.
                                            timerStatus.cancel();
                                            Log.d("test", "timer run1");
                                            // The model takes the reply's uid even when it is
                                            // empty, although the database keeps its old value in
                                            // that case.
                                            model.setuId(serverResponseModel.getuId());
                                            Log.d("test", "timer run2");
                                            sendStatusRequestToServer(model, 1);
                                            Log.d("test", "timer run3");
                                        }
                                    }, 15000);
                                }
                            } else {
                                // A false server status clears the stored taxpayer status for the
                                // requested factor.
                                ContentValues cv2 = new ContentValues();
                                cv2.put(FactorTable.STATUS_TAXPAYER_FILED, "");
                                DbManager.factorTable.update(cv2, FactorTable.ID_Main_FILED + "=" + model.getIdMain());
                                refreshRecyclerView();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ServerResponseModel> call, Throwable t) {
                    ErrorHandeling.writeError("onFailureGetStatusById:" + t.getMessage(), getClass().getSimpleName(), "sendFactorToServer");
                    Log.d("test", "GetStatusById:" + t.getMessage());
                    Toast.makeText(FinalFactors.this.getApplicationContext(), "دریافت وضعیت با خطا مواجه شد", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            // Only errors thrown while building or enqueueing the call reach this handler; errors
            // inside the callbacks happen later and are not caught here.
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusByIdToServer");
        }

    }


}
