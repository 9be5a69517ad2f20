/*
 * Adds mobile-specific fields to the general host request: selected amount, operator code, pin
 * count, phone number and bill type. Gson maps each of them to a short JSON key. This class adds
 * only setters, so Java code writes these values and only serialization reads them.
 */
package com.example.chortke.AsanPardakht.Request;

import com.google.gson.annotations.SerializedName;

public class MobileHostRequest extends GeneralHostRequest {
    @SerializedName("sa")
    private long chargeSelectedAmount;
    @SerializedName("co")
    private long mobileOperatorCode;
    @SerializedName("vc")
    private long selectedPinCount;
    /**
     * The phone number is kept as a String, so leading zeros survive, which they would not in a
     * numeric field.
     */
    @SerializedName("mn")
    private String mobileNumber;
    @SerializedName("mbt")
    private int mobilBillType;

    public void setChargeSelectedAmount(long chargeSelectedAmount) {
        this.chargeSelectedAmount = chargeSelectedAmount;
    }

    public void setMobileOperatorCode(long mobileOperatorCode) {
        this.mobileOperatorCode = mobileOperatorCode;
    }

    public void setSelectedPinCount(long selectedPinCount) {
        this.selectedPinCount = selectedPinCount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMobilBillType(int mobilBillType) {
        this.mobilBillType = mobilBillType;
    }
}
