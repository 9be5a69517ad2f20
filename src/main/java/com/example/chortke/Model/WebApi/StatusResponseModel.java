/*
 * Maps a status reply through Gson SerializedName keys into factorId, status, ins, a
 * SamaneMessageModel result and a ServerMessageModel. The no-argument constructor lets Gson build
 * the object and then fill the fields found in the JSON, while missing ones stay null or 0.
 */
package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

public class StatusResponseModel {
    /**
     * factorId is an int here, unlike the String factorId in ServerResponseModel, so the JSON
     * value must be a whole number for Gson to read it.
     */
    @SerializedName("factorId")
    private int factorId;
    @SerializedName("status")
    private String status;
    @SerializedName("ins")
    private int ins;
    @SerializedName("result")
    private SamaneMessageModel result;
    @SerializedName("serverMessage")
    private ServerMessageModel serverMessage;

    public StatusResponseModel() {
    }

    public StatusResponseModel(int factorId, String status, int ins, SamaneMessageModel result, ServerMessageModel serverMessage) {
        this.factorId = factorId;
        this.status = status;
        this.ins = ins;
        this.result = result;
        this.serverMessage = serverMessage;
    }

    public int getFactorId() {
        return factorId;
    }

    public void setFactorId(int factorId) {
        this.factorId = factorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIns() {
        return ins;
    }

    public void setIns(int ins) {
        this.ins = ins;
    }

    public SamaneMessageModel getResult() {
        return result;
    }

    public void setResult(SamaneMessageModel result) {
        this.result = result;
    }

    public ServerMessageModel getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(ServerMessageModel serverMessage) {
        this.serverMessage = serverMessage;
    }
}
