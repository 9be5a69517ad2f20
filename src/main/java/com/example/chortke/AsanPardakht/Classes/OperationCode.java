/*
 * Integer operation codes for charge purchase, charge product inquiry, and mobile bill inquiry or
 * payment, kept as shared static constants.
 */
package com.example.chortke.AsanPardakht.Classes;

public class OperationCode {
    public static final int PURCHASE_PIN_CHARGE                  = 202;
    public static final int PURCHASE_DIRECT_CHARGE               = 203;
    public static final int INQUIRY_SIM_CHARGE_PRODUCTS = 320;

    public static final int INQUIRY_MOBILE_BILL = 301;
    public static final int PAY_MOBILE_BILL = 204;
}
