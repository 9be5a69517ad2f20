/*
 * A Retrofit interface that declares the calls to the invoice and taxpayer web API: sending an
 * invoice, sending settings, and two status queries. Paths resolve against the base URL of the
 * Retrofit instance that creates it, and each method returns a Call that the caller must execute
 * or enqueue.
 */
package com.example.chortke.Retrofit;

import com.example.chortke.Model.WebApi.InvoiceTaxpayerModel;
import com.example.chortke.Model.WebApi.ServerResponseModel;
import com.example.chortke.Model.WebApi.StatusRequestModel;
import com.example.chortke.Model.WebApi.StatusResponseModel;
import com.example.chortke.Model.WebApi.TaxpayerSettings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitServices {

    /**
     * The "." path resolves to the base URL itself, so invoices are posted to the base path.
     */
    @POST(".")
    Call<ServerResponseModel> sendInvoice(@Body InvoiceTaxpayerModel body);

    @POST("settings")
    Call<ServerResponseModel> sendSettings(@Body TaxpayerSettings body);

    /**
     * Both values are sent as query parameters, as in GetStatusByFactorId?FactorId=12&Imei=....
     */
    @GET("GetStatusByFactorId")
    Call<ServerResponseModel> sendStatusRequestByFactorId(@Query("FactorId") String FactorId, @Query("Imei") String imei);

    @POST("GetStatus")
    Call<StatusResponseModel> sendStatusRequest(@Body StatusRequestModel body);
}
