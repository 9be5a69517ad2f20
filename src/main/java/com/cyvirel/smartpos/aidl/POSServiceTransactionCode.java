/*
 * Holds the integer codes that identify each kind of POS service transaction, such as balance,
 * purchase, bill payment, voucher or top-up charge, and general financial or non-financial
 * requests.
 */
package com.cyvirel.smartpos.aidl;

public class POSServiceTransactionCode {

    public static final int BALANCE                	    = 1501;
    public static final int PURCHASE               	    = 1502;
    public static final int SERVICE_BILL           	    = 1503;
    public static final int CHARGE_VOUCHER         		= 1504;
    public static final int CHARGE_TOP_UP          		= 1505;
    public static final int CHARGE_WONDERFUL_VOUCHER    = 1508;
    public static final int GENERAL_NON_FINANCIAL   	= 1002;
    public static final int GENERAL_FINANCIAL      		= 10003;

}
