/*
 * Declares the Scale table schema: an autoincrement integer id, a name column and an integer
 * indexScale, filled by index into the inherited name and type arrays. It has no queries of its
 * own.
 */
package com.example.chortke.Database;

public class ScaleTable extends BaseDbTable {
    public static final String ID_FIELD = "id";
    public static final String NAME = "name";
    public static final String INDEX_SCALE = "indexScale";

    public ScaleTable() {
        super("Scale", 3);
        this.culomnFiledsName[0] = ID_FIELD;
        this.culomnFiledsName[1] = NAME;
        this.culomnFiledsName[2] = INDEX_SCALE;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXTUNIQUE";
        this.culomnFiledsType[2] = " INTEGER";
    }
}
