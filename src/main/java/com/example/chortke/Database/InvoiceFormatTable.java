/*
 * Defines the InvoiceFormat table, an autoincrement id with a text name, and reads it in two ways:
 * every row as InvoiceFormatModel objects, or one name looked up by id. Both methods query through
 * the shared DbManager.invoiceFormatTable instance and close their cursor in finally. Both log any
 * exception through ErrorHandeling and then return the empty or partial result they hold.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.Model.InvoiceFormatModel;

import java.util.ArrayList;

public class InvoiceFormatTable extends BaseDbTable {

    public static final String ID_FIELD = "id";
    public static final String NAME = "name";

    public InvoiceFormatTable() {
        super("InvoiceFormat", 2);
        this.culomnFiledsName[0] = ID_FIELD;
        this.culomnFiledsName[1] = NAME;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXT";
    }

    public ArrayList<InvoiceFormatModel> getAllInvoiceFormat() {
        ArrayList<InvoiceFormatModel> arrayList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = DbManager.invoiceFormatTable.getRecordes(null, null);
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                do {
                    InvoiceFormatModel invoiceFormatModel = new InvoiceFormatModel();
                    // The id is read as a string and parsed; a non-numeric value throws, which
                    // ends the loop and keeps the rows gathered so far.
                    invoiceFormatModel.setId(Integer.parseInt(cur.getString(cur.getColumnIndex(ID_FIELD))));
                    invoiceFormatModel.setName(cur.getString(cur.getColumnIndex(NAME)));
                    arrayList.add(invoiceFormatModel);
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getAllInvoiceFormat");
        } finally {
            if (cur != null) cur.close();
        }
        return arrayList;
    }

    /**
     * value must parse as an integer; for example "3" builds the condition id=3, and an unparsable
     * value is logged and "" is returned. A name is taken only when exactly one row matches,
     * otherwise the result stays "".
     */
    public String getNameByValueCurrent(String value) {
        String result = "";
        Cursor cur = null;
        try {
            int currentInvoiceFormat = Integer.parseInt(value);
            cur = DbManager.invoiceFormatTable.getRecordes(ID_FIELD + "=" + currentInvoiceFormat, null);
            if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
                do {
                    result = cur.getString(cur.getColumnIndex(NAME));
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), FinalFactors.class.getSimpleName(), "getNameByValueCurrent");
        } finally {
            if (cur != null) cur.close();
        }
        return result;
    }
}
