/*
 * Declares the BankCard table schema: three columns, an auto-incrementing integer Id, an integer
 * IdCustomer and a text BankCardNumber, held in the base class arrays that build its CREATE
 * statement.
 */
package com.example.chortke.Database;

public class BankCardTable extends BaseDbTable {
    public static String NAMETABLE="BankCard";
    public static String ID_FILED="Id";
    public static String ID_CUSTOMER_FILED="IdCustomer";
    public static String BANK_CARD_NUMEBR_FILED="BankCardNumber";

    public BankCardTable()
    {
        super(NAMETABLE, 3);
        culomnFiledsName[0] = ID_FILED;
        culomnFiledsName[1] = ID_CUSTOMER_FILED;
        culomnFiledsName[2] = BANK_CARD_NUMEBR_FILED;
        culomnFiledsType[0] = INT_TYPE + PRIM_KEY + AUTO_INC;
        culomnFiledsType[1] = INT_TYPE;
        culomnFiledsType[2] = TEXT_TYPE;
    }
}
