/*
 * Keeps the dongle's serial as the ImeiDongel row of the settings table and derives the dongle's
 * access-point name and password from it. Every getter re-reads the row rather than using the
 * cached fields. getImeiDongel needs exactly one row, and the access-point getters also need that
 * row's value to be non-empty; otherwise they return null. Setting the serial removes earlier rows
 * first, which keeps the single-row rule satisfied.
 */
package com.example.chortke;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

public class DongelInfo {

    /**
     * Setting rows of the dongle's fixed addresses, seeded by DefaultData.insertDefaultData with
     * these defaults: its access point (CommnucationWithDongelFragment) and where the UDP announce
     * goes (SimpleUdpClientSocket); an empty BroadcastIpDongel is the interface's broadcast address.
     */
    public static final String IP_ACCESS_POINT = "IpAccessPointDongel";
    public static final String DEFAULT_IP_ACCESS_POINT = "192.168.4.1";
    public static final String PORT_ACCESS_POINT = "PortAccessPointDongel";
    public static final String DEFAULT_PORT_ACCESS_POINT = "80";
    public static final String BROADCAST_IP = "BroadcastIpDongel";
    public static final String BROADCAST_PORT = "BroadcastPortDongel";
    public static final String DEFAULT_BROADCAST_PORT = "2024";

    private String nameAccessPoint;
    private String passAccessPoint;
    private String imeiDongel;

    /**
     * Returns the value only when exactly one row matches, closing the cursor before either
     * return. There is no try here, so a database exception reaches the caller.
     */
    public String getImeiDongel() {


        Cursor cursorImeiDongel = DbManager.settingTable.getRecordes("parameter='ImeiDongel'",null);
        if (cursorImeiDongel!=null){

            if (cursorImeiDongel.getCount()==1){

                if (cursorImeiDongel.moveToFirst()){

                    imeiDongel = cursorImeiDongel.getString(cursorImeiDongel.getColumnIndex("value"));
                    cursorImeiDongel.close();
                    return imeiDongel;
                }
            }
            cursorImeiDongel.close();
        }
        return null;

    }

    /**
     * Deletes every ImeiDongel row before inserting, so repeated calls leave one row and the
     * getters' single-row check keeps passing.
     */
    public void setImeiDongel(String imeiDongel) {

        try {

            this.imeiDongel = imeiDongel;

            DbManager.settingTable.delete("parameter='ImeiDongel'");

            ContentValues cv = new ContentValues();
            cv.put("parameter","ImeiDongel");
            cv.put("value",imeiDongel);

            DbManager.settingTable.insert(cv);

        }
        catch (Exception ex){

            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "setImeiDongel");
        }

    }

    /**
     * The name is a fixed prefix followed by the serial from index 5 on, so serial ABCDE12345
     * gives the prefix plus 12345. A serial shorter than five characters makes substring throw,
     * and nothing here catches it.
     */
    public String getNameAccessPoint() {

        String serial="";
        Cursor cursor_imei = DbManager.settingTable.getRecordes("parameter='ImeiDongel'", null);
        if (cursor_imei != null) {

                if (cursor_imei.getCount() == 1) {

                    if (cursor_imei.moveToFirst()) {

                        do {

                            serial = cursor_imei.getString(cursor_imei.getColumnIndex("value"));

                        } while (cursor_imei.moveToNext());

                    }
                }

            cursor_imei.close();

            if (!serial.equals("")){

                nameAccessPoint = "Examplegold-"+serial.substring(5);
                return nameAccessPoint;
            }

        }
        return null;
    }

    /**
     * The password is the serial from index 7 on, so ABCDE12345 gives 345. A serial shorter than
     * seven characters makes substring throw, and the exception is not caught.
     */
    public String getPassAccessPoint() {

        String serial="";
        Cursor cursor_imei = DbManager.settingTable.getRecordes("parameter='ImeiDongel'", null);
        if (cursor_imei != null) {

                if (cursor_imei.getCount() == 1) {

                    if (cursor_imei.moveToFirst()) {

                        do {

                            serial = cursor_imei.getString(cursor_imei.getColumnIndex("value"));

                        } while (cursor_imei.moveToNext());

                    }
                }


            cursor_imei.close();

            if (!serial.equals("")){

                passAccessPoint = serial.substring(7);
                return passAccessPoint;
            }

        }
        return null;
    }

}
