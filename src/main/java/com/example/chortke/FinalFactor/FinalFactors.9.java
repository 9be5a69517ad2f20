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
import com.example.chortke.Model.DateTimeRequirement;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.WebApi.ErrorSamaneModel;
import com.example.chortke.Model.WebApi.StatusRequestModel;
import com.example.chortke.Model.WebApi.StatusResponseModel;
import com.example.chortke.R;
import com.example.chortke.Retrofit.RetrofitClient;
import com.example.chortke.Retrofit.RetrofitServices;
import com.example.chortke.Taxpayer.TaxpayerInvoice;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen that lists final invoices and keeps their tax-submission and cancellation status in the
 * local factor table in step with the server's answers.
 */
public class FinalFactors extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapterInterface {
    /**
     * Labels written to the status columns. Each server outcome maps onto one of these four
     * values.
     */
    String statusNotFound;
    String statusOtherError;
    String statusPending;
    String statusSuccessful;

    /**
     * Asks the server for the status of the invoice's main submission and stores the answer on the
     * row matched by its main id. The ins value is sent as given, and only answers with ins 1 are
     * applied.
     */
    private void sendStatusRequestToServer(FactorTableModel selectedFactor, int ins) {
        try {
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            StatusRequestModel statusRequestModel = new StatusRequestModel();
            DeviceInfo device = new DeviceInfo();
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            // The request identifies the invoice by its main id and uId. Device and taxpayer data
            // come from fresh DeviceInfo and TaxpayerInvoice instances.
            statusRequestModel.setFactorId(String.valueOf(selectedFactor.getIdMain()));
            statusRequestModel.setImei(device.getImie());
            statusRequestModel.setReciver(taxpayerInvoice.getReceiver());
            statusRequestModel.setIns(ins);
            statusRequestModel.setuId(selectedFactor.getuId());
            statusRequestModel.setMemoryId(taxpayerInvoice.getMemoryId());
            statusRequestModel.setTins(taxpayerInvoice.getTins());
            Call<StatusResponseModel> call = retrofitServices.sendStatusRequest(statusRequestModel);
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can touch resources, the list and Toasts directly. The surrounding try only covers
            // building and enqueuing the call. Exceptions thrown inside the callbacks are not
            // caught there.
            call.enqueue(new Callback<StatusResponseModel>() {
                @Override
                public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                    // Only exactly 200 is treated as a reply. Every other code, including other
                    // 2xx codes, goes to the error-body path.
                    if (response.code() == 200) {
                        StatusResponseModel statusResponseModel = response.body();
                        if (statusResponseModel != null) {
                            // Only an answer with ins 1 is applied. A response carrying any other
                            // ins value is ignored, and the row keeps its previous status.
                            if (statusResponseModel.getIns() == 1) {
                                // A fresh ContentValues is used per answer, so no column from
                                // another status leaks into the update.
                                ContentValues contentValues = new ContentValues();
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    // A SUCCESS status whose result reports no success writes
                                    // nothing and does not refresh the list, so the row keeps its
                                    // earlier state.
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        String description = getResources().getString(R.string.facterSavedInSamane);
                                        // Every handled status sets the sent flag to 1, errors and
                                        // NOT_FOUND included. The status column, not this flag,
                                        // tells the outcomes apart.
                                        contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                        contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                        // The row is matched by the invoice's main id, which is
                                        // concatenated into the where clause. After the update the
                                        // list is refreshed so it shows the stored status.
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    // SERVER_ERROR may come without a server message, in which
                                    // case an empty description is stored.
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    // Each error message is followed by a newline. For example,
                                    // errors "a" and "b" give "a\nb\n", and an empty list stores
                                    // an empty description.
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    // Unlike the SERVER_ERROR branch, this one reads the server
                                    // message without a null check, so PENDING and IN_PROGRESS
                                    // answers are expected to carry one.
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    // NOT_FOUND answers are likewise expected to carry a server
                                    // message.
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                        }
                    } else {
                        try {
                            if (response.errorBody() != null) {
                                // The error body is an OkHttp response body and can be read only
                                // once. It must be a JSON object with an "errors" key, or the
                                // JSONException is only printed and the user sees nothing.
                                JSONObject jSonErrorObject = new JSONObject(response.errorBody().string());
                                String errorsUser = jSonErrorObject.getString("errors");
                                ErrorHandeling.writeError("onResponse sendStatusRequestToServer code:" + response.code() + " errors:" + errorsUser, getClass().getSimpleName(), "sendStatusRequestToServer");
                                Log.d("test", "onResponse sendStatusRequestToServer code:" + response.code() + " errors:" + errorsUser);
                                Toast.makeText(getApplicationContext(), "code sendStatusRequestToServer:" + response.code() + " errors:" + errorsUser, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                    // Network or conversion failure: the row is left unchanged. The failure is
                    // logged and a fixed message is shown to the user.
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendStatusRequestToServer");
                    Log.d("test", "errorSendStatusRequestToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "\u0647\u0646\u06af\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u0636\u0639\u06cc\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            // Reached only if building or enqueuing the request throws. Problems in the response
            // itself are handled in the callbacks.
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusRequestToServer");
        }
    }

    /**
     * Asks for the status of a cancellation. It sends the cancellation id and cancellation uId
     * instead of the main ones and handles both ins 1 and ins 3 answers.
     */
    private void sendStatusRequestCancellationToServer(FactorTableModel selectedFactor, int ins) {
        try {
            Retrofit retrofitClient = RetrofitClient.initialize();
            RetrofitServices retrofitServices = retrofitClient.create(RetrofitServices.class);
            StatusRequestModel statusRequestModel = new StatusRequestModel();
            DeviceInfo device = new DeviceInfo();
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            // The factor id sent here is the cancellation id, not the main id.
            statusRequestModel.setFactorId(String.valueOf(selectedFactor.getIdCancellation()));
            statusRequestModel.setImei(device.getImie());
            statusRequestModel.setReciver(taxpayerInvoice.getReceiver());
            statusRequestModel.setIns(ins);
            statusRequestModel.setuId(selectedFactor.getuIdCancellation());
            statusRequestModel.setMemoryId(taxpayerInvoice.getMemoryId());
            statusRequestModel.setTins(taxpayerInvoice.getTins());
            Call<StatusResponseModel> call = retrofitServices.sendStatusRequest(statusRequestModel);
            call.enqueue(new Callback<StatusResponseModel>() {
                @Override
                public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                    if (response.code() == 200) {
                        StatusResponseModel statusResponseModel = response.body();
                        if (statusResponseModel != null) {
                            // An ins 1 answer received here is written to the main invoice
                            // columns, keyed by ID_Main_FILED, the same way as in
                            // sendStatusRequestToServer. The ins 3 answer follows below. Any other
                            // ins value in the response changes nothing.
                            if (statusResponseModel.getIns() == 1) {
                                ContentValues contentValues = new ContentValues();
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        String description = getResources().getString(R.string.facterSavedInSamane);
                                        contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                        contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.IS_SEND_TAXPAYER_FILED, 1);
                                    contentValues.put(FactorTable.STATUS_TAXPAYER_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_TAXPAYER_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_Main_FILED + "=" + selectedFactor.getIdMain());
                                    refreshRecyclerView();
                                }
                            }
                            // A cancellation check answers with ins 3. Only the cancellation
                            // status and description columns change, and the row is matched by
                            // ID_CANCELLATION_FILED. IS_SEND_TAXPAYER_FILED is left as it is.
                            if (statusResponseModel.getIns() == 3) {
                                ContentValues contentValues = new ContentValues();
                                if (statusResponseModel.getStatus().equals("SUCCESS")) {
                                    if (statusResponseModel.getResult().isSuccess()) {
                                        // A successful cancellation stores the invoiceCancelled
                                        // text as its description.
                                        String description = getResources().getString(R.string.invoiceCancelled);
                                        contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusSuccessful);
                                        contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                        DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                        refreshRecyclerView();
                                    }
                                } else if (statusResponseModel.getStatus().equals("SERVER_ERROR")) {
                                    String description = "";
                                    if (statusResponseModel.getServerMessage() != null)
                                        description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("FAILED")) {
                                    // Same joining as for the main invoice: each message is
                                    // followed by a newline, and an empty error list gives an
                                    // empty description.
                                    ArrayList<ErrorSamaneModel> arrayListError = statusResponseModel.getResult().getError();
                                    String description = "";
                                    for (int i = 0; i < arrayListError.size(); i++) {
                                        description += arrayListError.get(i).getMessage() + "\n";
                                    }
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusOtherError);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("PENDING") || statusResponseModel.getStatus().equals("IN_PROGRESS")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusPending);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                                if (statusResponseModel.getStatus().equals("NOT_FOUND")) {
                                    String description = statusResponseModel.getServerMessage().getMessage();
                                    contentValues.put(FactorTable.STATUS_CANCELLATION_FILED, statusNotFound);
                                    contentValues.put(FactorTable.DESCRIPTION_CANCELLATION_FILED, description);
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_CANCELLATION_FILED + "=" + selectedFactor.getIdCancellation());
                                    refreshRecyclerView();
                                }
                            }
                        }
                    } else {
                        try {
                            if (response.errorBody() != null) {
                                JSONObject jSonErrorObject = new JSONObject(response.errorBody().string());
                                String errorsUser = jSonErrorObject.getString("errors");
                                ErrorHandeling.writeError("onResponse sendStatusRequestCancellationToServer code:" + response.code() + " errors:" + errorsUser, getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
                                Log.d("test", "onResponse sendStatusRequestCancellationToServer code:" + response.code() + " errors:" + errorsUser);
                                Toast.makeText(getApplicationContext(), "code sendStatusRequestCancellationToServer:" + response.code() + " errors:" + errorsUser, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                    ErrorHandeling.writeError("onFailure:" + t.getMessage(), getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
                    Log.d("test", "errorSendStatusRequestCancellationToServer:" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "\u0647\u0646\u06af\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u0636\u0639\u06cc\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();
                }

            });
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendStatusRequestCancellationToServer");
        }
    }

    /**
     * For an invoice whose earlier status answer was NOT_FOUND: it either resends the invoice or
     * asks for its status again, depending on how long ago it was sent.
     */
    private void sendRequestInNotFound(FactorTableModel selectedFactor, int ins) {
        try {
            // With no stored send time, neither a resend nor a status request is made.
            if (selectedFactor.getDateSend() != null && !selectedFactor.getDateSend().equals("")) {
                long differ = 0;
                Date date = new Date();
                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                // "Now" is formatted and then parsed back with the same pattern. This drops the
                // milliseconds, so both times are compared at whole-second precision.
                String sysDateTime = dateFormat.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date dateTaxpayerFiled = sdf.parse(sysDateTime);
                    Date dateTaxpayerFileds = sdf.parse(selectedFactor.getDateSend());
                    // Minutes between the stored send time and now. If either parse fails, differ
                    // stays 0 and the code falls through to a plain status request.
                    differ = DateTimeRequirement.getDateDiff(dateTaxpayerFileds, dateTaxpayerFiled, TimeUnit.MINUTES);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // More than a day since sending: send the invoice again instead of asking for its status
                if (differ > 1440) {
                    sendFactorToServer(selectedFactor);
                } else {
                    sendStatusRequestToServer(selectedFactor, ins);
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendRequestInNotFound");
        }
    }

    /**
     * The cancellation counterpart: it compares against the cancellation time and either resends
     * the cancellation or queries its status.
     */
    private void sendCancellaltionRequestInNotFound(FactorTableModel selectedFactor, int ins) {
        try {
            // With no stored cancellation time, nothing is sent.
            if (selectedFactor.getDateCancellation() != null && !selectedFactor.getDateCancellation().equals("")) {
                long differ = 0;
                Date date = new Date();
                String strDateFormat = "yyyy/MM/dd HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
                String sysDateTime = dateFormat.format(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date dateTaxpayerFiled = sdf.parse(sysDateTime);
                    Date dateTaxpayerFileds = sdf.parse(selectedFactor.getDateCancellation());
                    differ = DateTimeRequirement.getDateDiff(dateTaxpayerFileds, dateTaxpayerFiled, TimeUnit.MINUTES);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // After more than 1440 minutes (one day) since the cancellation was sent, the
                // cancellation is sent again rather than its status being queried.
                if (differ > 1440) {
                    sendCancellationFactorToServer(selectedFactor);
                } else {
                    sendStatusRequestCancellationToServer(selectedFactor, ins);
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "sendCancellaltionRequestInNotFound");
        }
    }
}
