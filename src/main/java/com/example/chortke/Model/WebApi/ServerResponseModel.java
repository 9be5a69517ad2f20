/*
 * Carries the JSON reply for one submitted invoice, with Gson SerializedName keys matching the
 * field names: factorId, uId, referenceNumber, taxId, ins, serverStatus, a list of
 * ServerMessageModel entries and inno. The two constructors differ only in whether inno is set,
 * and the setters let every field change afterwards.
 */
package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerResponseModel {
    //factor id in memory
    @SerializedName("factorId")
    private String factorId;
    @SerializedName("uId")
    private String uId;
    @SerializedName("referenceNumber")
    private String referenceNumber;
    //tax id which return from tax server
    @SerializedName("taxId")
    private String taxId;
    /**
     * ins is an int, so a reply that lacks it reads as 0.
     */
    @SerializedName("ins")
    private int ins;
    @SerializedName("serverStatus")
    private boolean serverStatus;
    /**
     * The list reference is stored as given and returned as it is by getErrorMessages, so callers
     * share one list.
     */
    @SerializedName("errorMessages")
    private List<ServerMessageModel> errorMessages;
    @SerializedName("inno")
    private String inno;

    /**
     * Full form, which sets inno in addition to the seven values of the shorter constructor.
     */
    public ServerResponseModel(String factorId, String uId, String referenceNumber, String taxId, int ins, boolean serverStatus, List<ServerMessageModel> errorMessages, String inno) {
        this.factorId = factorId;
        this.uId = uId;
        this.referenceNumber = referenceNumber;
        this.taxId = taxId;
        this.ins = ins;
        this.serverStatus = serverStatus;
        this.errorMessages = errorMessages;
        this.inno = inno;
    }

    /**
     * Leaves inno null, so getInno returns null until setInno is called.
     */
    public ServerResponseModel(String factorId, String uId, String referenceNumber, String taxId, int ins, boolean serverStatus, List<ServerMessageModel> errorMessages) {
        this.factorId = factorId;
        this.uId = uId;
        this.referenceNumber = referenceNumber;
        this.taxId = taxId;
        this.ins = ins;
        this.serverStatus = serverStatus;
        this.errorMessages = errorMessages;
    }

    public String getFactorId() {
        return factorId;
    }

    public void setFactorId(String factorId) {
        this.factorId = factorId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public int getIns() {
        return ins;
    }

    public void setIns(int ins) {
        this.ins = ins;
    }

    public boolean isServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(boolean serverStatus) {
        this.serverStatus = serverStatus;
    }

    public List<ServerMessageModel> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<ServerMessageModel> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public String getInno() {
        return inno;
    }

    public void setInno(String inno) {
        this.inno = inno;
    }
}
