/*
 * A plain bean for the common request body. Gson writes each field under the short JSON key in its
 * @SerializedName, so renaming a Java field leaves the wire format unchanged but editing an
 * annotation changes it. Subclasses add fields for specific operations, and Gson serializes those
 * together with these. Callers fill the object through setters. Numeric fields left unset go out
 * as 0, and string fields left unset are null, which Gson's default settings omit from the output.
 */
package com.example.chortke.AsanPardakht.Request;

import com.google.gson.annotations.SerializedName;

//هر بار در درخواست ساده است ولی در پرداخت قبض و غیره فراخوانی می شود که دارای پارامتر تکمیلی باشد
public class GeneralHostRequest {

    @SerializedName("hi")
    private long hostId;
    /**
     * Declared as int, so the transaction id passed in must fit in 32 bits.
     */
    @SerializedName("hti")
    private int hostTranId;
    @SerializedName("hak")
    private String apiKey;
    @SerializedName("hoc")
    private int opCode;
    @SerializedName("hav")
    private String appVersion;
    //ذخیره تاریخ و زمان ارسال درخواست به سرور اسان پرداخت
    @SerializedName("hrt")
    private String hostRequestTime;
    /**
     * A long with no fractional part, so an amount must already be a whole number of the smallest
     * unit the host expects.
     */
    @SerializedName("am")
    private long amount;
    @SerializedName("hed")
    private String extraData;
    @SerializedName("is")
    private String iban;

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public void setHostTranId(int hostTranId) {
        this.hostTranId = hostTranId;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setHostRequestTime(String hostRequestTime) {
        this.hostRequestTime = hostRequestTime;
    }
}
