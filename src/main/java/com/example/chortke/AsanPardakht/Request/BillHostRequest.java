/*
 * Adds a bill id and a payment id to the general host request; Gson writes them under the keys
 * "bi" and "pi" alongside the inherited fields.
 */
package com.example.chortke.AsanPardakht.Request;

import com.google.gson.annotations.SerializedName;

public class BillHostRequest extends GeneralHostRequest {
    @SerializedName("bi")
    private long billId;
    @SerializedName("pi")
    private long paymentId;

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }
}
