/*
 * Declares the Options table schema: an autoincrement integer Id and text Name, Enable and
 * DateExpire columns, filled by index into the inherited name and type arrays.
 */
package com.example.chortke.Database;

public class OptionsTable extends BaseDbTable {
    public static String ID_FILED="Id";
    public static String NAME_FILED="Name";
    public static String ENABLE_FILED="Enable";
    public static String DATE_EXPIRE_FILED="DateExpire";
    public static String NAMETABLE="Options";




    /**
     * NODEFACTOR, TAXPAYERS and PRINT are not placed in the column arrays; SettingTable also
     * declares the same strings.
     */
    public static String NODEFACTOR="NodeFactor";

    public static String TAXPAYERS="Taxpayers";

    public static String PRINT="Print";

    public OptionsTable() {
        super(NAMETABLE, 4);
        this.culomnFiledsName[0] = ID_FILED;
        this.culomnFiledsName[1] = NAME_FILED;
        this.culomnFiledsName[2] = ENABLE_FILED;
        this.culomnFiledsName[3] = DATE_EXPIRE_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
        this.culomnFiledsType[2] = " TEXT";
        this.culomnFiledsType[3] = " TEXT";

    }
}
