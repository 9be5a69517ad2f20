package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;

/**
 * Shop details. The plain getters return only what the setters stored. The FromDb methods read the
 * setting table on each call and never fill these fields.
 */
public class Store {

    private String phone;
    private String mobile;
    private String address;
    private String nameFamilyNameSaler;
    /**
     * nameStore has no accessors, so the store name is reachable only through getNameStoreFromDb.
     */
    private String nameStore;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNameFamilyNameSaler() {
        return nameFamilyNameSaler;
    }

    public void setNameFamilyNameSaler(String nameFamilyNameSaler) {
        this.nameFamilyNameSaler = nameFamilyNameSaler;
    }

    /**
     * Returns the value column of the row whose parameter is PHONESTORE. Exactly one row is
     * required: none or duplicates return "". Errors are logged and also return "".
     */
    public String getPhoneFromDb() {
        String phoneDb = "";
        try {
            String selection = "parameter='" + SettingTable.PHONESTORE + "'";
            try (Cursor cursorPhoneStore = DbManager.settingTable.getRecordes(selection, null)) {
                if (cursorPhoneStore != null) {
                    if (cursorPhoneStore.getCount() == 1) {
                        if (cursorPhoneStore.moveToFirst()) {
                            do {
                                phoneDb = cursorPhoneStore.getString(cursorPhoneStore.getColumnIndex("value"));
                            } while (cursorPhoneStore.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getPhoneFromDb");
        }
        return phoneDb;
    }

    /**
     * Same rules as getPhoneFromDb, keyed by MOBILESTORE.
     */
    public String getMobileFromDb() {
        String mobileDb = "";
        try {
            String selection = "parameter='" + SettingTable.MOBILESTORE + "'";
            try (Cursor cursorMobileStore = DbManager.settingTable.getRecordes(selection, null)) {
                if (cursorMobileStore != null) {
                    if (cursorMobileStore.getCount() == 1) {
                        if (cursorMobileStore.moveToFirst()) {
                            do {
                                mobileDb = cursorMobileStore.getString(cursorMobileStore.getColumnIndex("value"));
                            } while (cursorMobileStore.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getMobileFromDb");
        }
        return mobileDb;
    }

    /**
     * Same rules as getPhoneFromDb, keyed by ADDRESSSTORE.
     */
    public String getAddressFromDb() {
        String addressDb = "";
        try {
            String selection = "parameter='" + SettingTable.ADDRESSSTORE + "'";
            try (Cursor cursorAddress = DbManager.settingTable.getRecordes(selection, null)) {
                if (cursorAddress != null) {
                    if (cursorAddress.getCount() == 1) {
                        if (cursorAddress.moveToFirst()) {
                            do {
                                addressDb = cursorAddress.getString(cursorAddress.getColumnIndex("value"));
                            } while (cursorAddress.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getAddressFromDb");
        }
        return addressDb;
    }

    /**
     * Same rules as getPhoneFromDb, keyed by NAMEFAMILYNAMESALER.
     */
    public String getNameFamilyNameFromDb() {
        String nameFamilyNameSalerDb = "";
        try {
            String selection = "parameter='" + SettingTable.NAMEFAMILYNAMESALER + "'";
            try (Cursor cursorNameFamilySaler = DbManager.settingTable.getRecordes(selection, null)) {
                if (cursorNameFamilySaler != null) {
                    if (cursorNameFamilySaler.getCount() == 1) {
                        if (cursorNameFamilySaler.moveToFirst()) {
                            do {
                                nameFamilyNameSalerDb = cursorNameFamilySaler.getString(cursorNameFamilySaler.getColumnIndex("value"));
                            } while (cursorNameFamilySaler.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getNameFamilyName");
        }
        return nameFamilyNameSalerDb;
    }

    public String getNameStoreFromDb() {
        String nameStoreDb = "";
        try {
            // The key here is a literal rather than a SettingTable constant, so renaming the
            // stored key means changing this string too.
            String selection = "parameter='ShopName'";
            try (Cursor cursorNameStore = DbManager.settingTable.getRecordes(selection, null)) {
                if (cursorNameStore != null) {
                    if (cursorNameStore.getCount() == 1) {
                        if (cursorNameStore.moveToFirst()) {
                            do {
                                nameStoreDb = cursorNameStore.getString(cursorNameStore.getColumnIndex("value"));
                            } while (cursorNameStore.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getNameStoreFromDb");
        }
        return nameStoreDb;
    }
}
