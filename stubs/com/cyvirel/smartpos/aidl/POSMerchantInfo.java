// Stand-in for the merchant info parcelable of the Asan Pardakht (Cyvirel SmartPOS) service AIDL
// (com.cyvirel.smartpos.aidl.POSMerchantInfo), which no registry serves. Own code written from the
// caller: AsanPardakht/PurchaseActivity reads only the two getters below.
package com.cyvirel.smartpos.aidl;

public class POSMerchantInfo {
    private final String merchantNameEn;
    private final String merchantId;

    public POSMerchantInfo(String merchantNameEn, String merchantId) {
        this.merchantNameEn = merchantNameEn;
        this.merchantId = merchantId;
    }

    public String getMerchantNameEn() {
        return merchantNameEn;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
