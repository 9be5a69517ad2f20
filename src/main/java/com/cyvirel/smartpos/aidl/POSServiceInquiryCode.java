package com.cyvirel.smartpos.aidl;

/**
 * Inquiry codes, kept distinct from POSServiceTransactionCode values in the same range.
 */
public class POSServiceInquiryCode {

    /**direct sale store for list of SIM charge products*/
    public static final int SIM_CHARGE_PRODUCTS = 1507;

    /**
     * Deferred sale store for list of MobileBill amounts that user Registered in
     * it.
     */
    public static final int MOBILE_BILL_AMOUNTS = 1509;

}
