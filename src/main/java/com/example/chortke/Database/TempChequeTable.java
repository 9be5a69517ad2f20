/*
 * Declares the TempCheque table schema of seven columns: an autoincrement Id, an integer FactorId,
 * a text DateCheque, an integer Mablagh, and text AccountOwner, BankName and Serial columns. The
 * constructor fills the inherited name and type arrays at matching indexes. A new column therefore
 * needs an entry in both arrays and a higher count passed to super.
 */
package com.example.chortke.Database;

public class TempChequeTable extends BaseDbTable {
    public static String ID_FILED = "Id";
    public static String FACTORID_FILED = "FactorId";
    public static String DATE_FILED = "DateCheque";
    public static String MABLAGH_FILED = "Mablagh";
    public static String ACCOUNTOWNER_FILED = "AccountOwner";
    public static String BANKNAME_FILED = "BankName";
    public static String SERIALCHEQUE_FILED = "Serial";
    public static String NAMETABLE = "TempCheque";

    public TempChequeTable() {
        super(NAMETABLE, 7);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = FACTORID_FILED;
        this.culomnFiledsName[2] = DATE_FILED;
        this.culomnFiledsName[3] = MABLAGH_FILED;
        this.culomnFiledsName[4] = ACCOUNTOWNER_FILED;
        this.culomnFiledsName[5] = BANKNAME_FILED;
        this.culomnFiledsName[6] = SERIALCHEQUE_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " INTEGER";
        this.culomnFiledsType[2] = " TEXT";
        this.culomnFiledsType[3] = " INTEGER";
        this.culomnFiledsType[4] = " TEXT";
        this.culomnFiledsType[5] = " TEXT";
        this.culomnFiledsType[6] = " TEXT";

    }
}
