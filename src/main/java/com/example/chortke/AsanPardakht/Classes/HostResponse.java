/*
 * Holds the host reply that arrives as JSON text inside the POS result, with Gson filling each
 * field from the short key named in its @SerializedName annotation. ResponseParser reads the op
 * code, RRN and applied-amount description from it to build its summary; the other fields are
 * carried here but not read by the shown code.
 */
package com.example.chortke.AsanPardakht.Classes;

import com.google.gson.annotations.SerializedName;

public class HostResponse {
    @SerializedName("hrb")
    private String hostResponseBody;

    /**
     * A primitive int, so an absent "hoc" key leaves it 0, which matches neither payment case that
     * ResponseParser checks (1501 and 1502).
     */
    @SerializedName("hoc")
    private int HostOpCode;

    @SerializedName("hti")
    private int HostTranId;

    @SerializedName("sc")
    private int StatusCode;

    @SerializedName("sm")
    private String StatusMessage;

    /**
     * Boxed Long, unlike the int fields, so an absent "am" key leaves null rather than 0; callers
     * that unbox it must check for null first.
     */
    @SerializedName("am")
    private Long Amount;

    @SerializedName("aa")
    private Long AppliedAmount;

    @SerializedName("aad")
    private String AppliedAmountDescription;

    @SerializedName("maskedCard")
    private String maskedCard;

    /**
     * ResponseParser prints this as-is, so an absent "rrn" key shows up as the text null.
     */
    @SerializedName("rrn")
    private String RRN;

    public HostResponse() {
    }

    public String getHostResponseBody() {
        return hostResponseBody;
    }

    public void setHostResponseBody(String hostResponseBody) {
        this.hostResponseBody = hostResponseBody;
    }

    public int getHostOpCode() {
        return HostOpCode;
    }

    public void setHostOpCode(int hostOpCode) {
        HostOpCode = hostOpCode;
    }

    public int getHostTranId() {
        return HostTranId;
    }

    public void setHostTranId(int hostTranId) {
        HostTranId = hostTranId;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }


    public Long getAmount() {
        return Amount;
    }

    public void setAmount(Long amount) {
        Amount = amount;
    }

    public Long getAppliedAmount() {
        return AppliedAmount;
    }

    public void setAppliedAmount(Long appliedAmount) {
        AppliedAmount = appliedAmount;
    }

    public String getAppliedAmountDescription() {
        return AppliedAmountDescription;
    }

    public void setAppliedAmountDescription(String appliedAmountDescription) {
        AppliedAmountDescription = appliedAmountDescription;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public void setMaskedCard(String maskedCard) {
        this.maskedCard = maskedCard;
    }

    public String getRRN() {
        return RRN;
    }

    public void setRRN(String RRN) {
        this.RRN = RRN;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        StatusMessage = statusMessage;
    }
}
