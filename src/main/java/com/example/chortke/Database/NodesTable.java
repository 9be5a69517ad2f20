/*
 * Declares the NodesTable schema: an autoincrement integer Id and text Serial and Type columns,
 * filled into the inherited name and type arrays in index order.
 */
package com.example.chortke.Database;

public class NodesTable extends BaseDbTable {
    public static final String ID_FIELD = "Id";
    public static final String SERIAL_FIELD = "Serial";
    public static final String TYPE_FIELD = "Type";

    public NodesTable() {
        super("NodesTable", 3);
        this.culomnFiledsName[0] = ID_FIELD;
        this.culomnFiledsName[1] = SERIAL_FIELD;
        this.culomnFiledsName[2] = TYPE_FIELD;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
        this.culomnFiledsType[2] = " TEXT";
    }
}
