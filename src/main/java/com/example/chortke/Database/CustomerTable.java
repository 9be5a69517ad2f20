/*
 * Defines the customer table, an auto-increment Id plus five text columns, and turns a Customer
 * model into a row. insert writes through the shared DbManager.customerTable rather than this
 * object, so DbManager.openTables must already have given that instance its database.
 */
package com.example.chortke.Database;

import android.content.ContentValues;

import com.example.chortke.Model.Customer;

public class CustomerTable extends BaseDbTable {
    public static final String NAMETABLE="CustomerTable";
    public final static String  NAME_FILED = "Name";
    public final static String  ID_FILED = "Id";
    public static final String FAMILYNAME_FILED = "FamilyName";
    public static final String ADDRESS_FILED = "Address";
    public static final String TEL_FILED = "Telephone";
    public static final String CODEMELI_FILED = "CodeMeli";

    public CustomerTable(){
        super(NAMETABLE , 6);
        culomnFiledsName[0] = ID_FILED;
        culomnFiledsName[1]=NAME_FILED;
        culomnFiledsName[2]=FAMILYNAME_FILED;
        culomnFiledsName[3]=ADDRESS_FILED;
        culomnFiledsName[4]=TEL_FILED;
        culomnFiledsName[5]=CODEMELI_FILED;

        culomnFiledsType[0] = INT_TYPE + PRIM_KEY + AUTO_INC;
        culomnFiledsType[1] = TEXT_TYPE;
        culomnFiledsType[2] = TEXT_TYPE;
        culomnFiledsType[3]=TEXT_TYPE;
        culomnFiledsType[4]=TEXT_TYPE+UNIQUE;
        culomnFiledsType[5]=TEXT_TYPE+UNIQUE;
    }

    /**
     * Id is omitted so AUTOINCREMENT assigns it. Returns the new row id, or -1 (0 when the table
     * itself threw) when no row was added.
     */
    public long insert(Customer customer) {
        try {
            // Keys are the column-name constants used in the constructor, so renaming a column
            // means changing both places together.
            ContentValues CustomerContentValues = new ContentValues();
            CustomerContentValues.put(CustomerTable.NAME_FILED, customer.getName());
            CustomerContentValues.put(CustomerTable.FAMILYNAME_FILED, customer.getFamilyName());
            CustomerContentValues.put(CustomerTable.ADDRESS_FILED, customer.getAddress());
            CustomerContentValues.put(CustomerTable.TEL_FILED, customer.getTel());
            CustomerContentValues.put(CustomerTable.CODEMELI_FILED, customer.getCodeMeli());
            // Goes through DbManager.customerTable, not this object; -1 comes back when building
            // the values throws, for example with a null customer.
            return DbManager.customerTable.insert(CustomerContentValues);
        } catch (Exception e) {
            return -1;
        }
    }

}
