/*
 * Reads and writes device settings kept as parameter/value rows in DbManager.settingTable: the
 * device serial, the alarm, the current invoice format and the Profit value. It also resolves a
 * scale model name through DbManager.scaleTable and takes a local IP address from WifiInfoCustom.
 * Each cursor-backed getter accepts a value only when exactly one row matches, closes its cursor
 * in a finally block, and logs any exception through ErrorHandeling instead of throwing. On a miss
 * the getters fall back differently: null, the last cached field, or an empty string. isPosDevice
 * builds on getImie, so it depends on the serial row being present.
 */
package com.example.chortke;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Wifi.WifiInfoCustom;

public class DeviceInfo {

    public static int receivedIndexScale = -10;
    private String imie;
    private String ipDevice;
    private String alarm;



    /**
     * Returns the value of the single ImeiDevice row and caches it in imie. Zero rows, duplicate
     * rows or an exception all give null, never the cached field.
     */
    public String getImie() {

        Cursor cursor_imei_device = null;
        try {

            cursor_imei_device = DbManager.settingTable.getRecordes("parameter='ImeiDevice'", null);
            if (cursor_imei_device != null) {
                if (cursor_imei_device.getCount() == 1) {
                    if (cursor_imei_device.moveToFirst()) {

                        imie = cursor_imei_device.getString(cursor_imei_device.getColumnIndex("value"));
                        return imie;

                    }
                }
            }

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getImie");

        } finally {
            // This finally block also runs after the return inside the try, so the cursor is
            // closed on every path.
            if (cursor_imei_device != null) {
                cursor_imei_device.close();
            }
        }


        return null;

    }

    /**
     * Only inserts a new ImeiDevice row. Nothing is deleted or updated first, unlike setAlarm,
     * which updates an existing row.
     */
    public void setImie(String imie) {

        try {

            this.imie = imie;

            ContentValues cv = new ContentValues();
            cv.put("parameter", "ImeiDevice");
            cv.put("value", imie);

            DbManager.settingTable.insert(cv);

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "setImie");

        }

    }

    /**
     * Builds a fresh WifiInfoCustom on every call and caches the address it returns. If that
     * throws, the error is logged and the previously cached address is returned, which is null
     * before any success.
     */
    public String getIpDevice() {

        try {

            WifiInfoCustom wifiInfoCustom = new WifiInfoCustom();
            ipDevice = wifiInfoCustom.getLocalIpAddress();

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getIpDevice");

        }

        return ipDevice;
    }

    /**
     * Only sets the field; the next getIpDevice call overwrites it with a fresh lookup.
     */
    public void setIpDevice(String ipDevice) {
        this.ipDevice = ipDevice;
    }

    /**
     * Uses the same single-row lookup as getImie, keyed by SettingTable.ALARM. A miss or error
     * returns the cached alarm field instead of null, so a value set earlier through setAlarm on
     * this instance is still returned.
     */
    public String getAlarm() {

        Cursor cursorAlarm = null;
        try {

            cursorAlarm = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ALARM + "'", null);
            if (cursorAlarm != null) {
                if (cursorAlarm.getCount() == 1) {

                    if (cursorAlarm.moveToFirst()) {

                        alarm = cursorAlarm.getString(cursorAlarm.getColumnIndex("value"));
                        return alarm;

                    }

                }
            }

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getAlarm");

        } finally {
            if (cursorAlarm != null) {
                cursorAlarm.close();
            }
        }

        //if problem happen or record is empty, return alarm
        return alarm;

    }

    /**
     * Issues only an update of the value column on the ALARM row, never an insert, so the row must
     * already exist for the change to reach the database. The field is changed either way.
     */
    public void setAlarm(String alarm) {

        try {

            this.alarm = alarm;

            ContentValues contentValues = new ContentValues();
            contentValues.put("value", alarm);

            DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.ALARM + "'");


        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "setAlarm");

        }

    }

    /**
     * Resolves the model in two queries: the MODEL_SCALE setting holds an index, and the scale
     * table row with that indexScale holds the name. For example, a setting value "3" is parsed to
     * 3, the query indexScale=3 is run, and that row's name is returned. A missing or empty
     * setting skips the second query and returns an empty string. A non-numeric value does the
     * same, because its NumberFormatException is caught and logged.
     */
    public String getScaleModel() {

        String scaleModel = "";
        int indexScale = 0;
        String indexScaleModel = "";
        Cursor cursorIndexScaleModel = null;
        Cursor cursorScaleModel = null;

        try {

            //first get index of scale model from setting table
            cursorIndexScaleModel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.MODEL_SCALE + "'", null);
            if (cursorIndexScaleModel != null) {
                if (cursorIndexScaleModel.getCount()==1){

                    if (cursorIndexScaleModel.moveToFirst()) {
                        // The count check above allows only one row, so this loop runs once; with
                        // more rows the last row's value would win.
                        do {
                            indexScaleModel = cursorIndexScaleModel.getString(cursorIndexScaleModel.getColumnIndex("value"));

                        } while (cursorIndexScaleModel.moveToNext());

                    }
                }
            }

            if (!indexScaleModel.equals("")) {


                indexScale = Integer.parseInt(indexScaleModel);
                //second get scale model from scale table with index scale mode from step 1
                cursorScaleModel = DbManager.scaleTable.getRecordes("indexScale=" + indexScale, null);
                if (cursorScaleModel != null) {
                    if (cursorScaleModel.getCount() == 1) {
                        if (cursorScaleModel.moveToFirst()) {
                            do {
                                scaleModel = cursorScaleModel.getString(cursorScaleModel.getColumnIndex("name"));

                            } while (cursorScaleModel.moveToNext());
                        }


                    }
                }


            }

        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getScaleModel");

        } finally {
            if (cursorIndexScaleModel != null) {
                cursorIndexScaleModel.close();
            }
            if (cursorScaleModel != null) {
                cursorScaleModel.close();
            }
        }

        return scaleModel;

    }

    /**
     * Returns the value of the single CURRENTINVOICEFORMAT row. It returns an empty string when no
     * single row matches or when an exception is logged.
     */
    public String getCurrentInvoiceFormat() {
        String result = "";

        Cursor cursor = null;
        try {


            cursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.CURRENTINVOICEFORMAT + "'", null);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        do {
                            result = cursor.getString(cursor.getColumnIndex("value"));

                        } while (cursor.moveToNext());
                    }
                }
            }


        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getCurrentInvoiceFormat");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;


    }

    /**
     * Same lookup for the parameter Profit; an empty string means there was no single row or an
     * error occurred.
     */
    public String getProfitServer() {

        String result = "";

        Cursor cursor = null;
        try {


            cursor = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        do {
                            result = cursor.getString(cursor.getColumnIndex("value"));

                        } while (cursor.moveToNext());
                    }
                }
            }


        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getProfitServer");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;


    }

    /**
     * Compares the two characters at indexes 4 and 5 of the stored serial with lowercase ps,
     * case-sensitively; a serial like abcdps99 gives true. With no stored serial, getImie returns
     * null and the substring call throws; a serial shorter than six characters throws too. In both
     * cases the exception is logged and false is returned.
     */
    public boolean isPosDevice() {

        // device type is read from characters 4..5 of the device serial
        boolean result = false;
        try {

            String imeiSerial = getImie();
            if (imeiSerial.substring(4, 6).equals("ps")){

                result = true;

            }
            else{
                result = false;
            }


        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getProfitServer");

        }

        return result;

    }
}
