package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST settings: the device serial and the taxpayer values kept in Setting (Tins,
 * MemoryId, Token, PrivateKey).
 */
public class TaxpayerSettings {
    @SerializedName("imei")
    private String imei;
    @SerializedName("tins")
    private String tins;
    @SerializedName("memoryId")
    private String memoryId;
    @SerializedName("token")
    private String token;
    @SerializedName("privateKey")
    private String privateKey;

    public TaxpayerSettings(String imei, String tins, String memoryId, String token, String privateKey) {
        this.imei = imei;
        this.tins = tins;
        this.memoryId = memoryId;
        this.token = token;
        this.privateKey = privateKey;
    }
}
