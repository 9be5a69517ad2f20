/*
 * Holds the shop's contact details. The plain getters and setters only touch the fields, while
 * each FromDb method reads DbManager.settingTable on every call, passing an empty string as the
 * second argument and never filling the fields. nameStore has no accessor, so the shop name is
 * only available through getNameStoreFromDb.
 */
package com.example.chortke.Model;


import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;

public class Store {

    private String phone;
    private String mobile;
    private String address;
    private String nameFamilyNameSaler;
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

    public String getPhoneFromDb() {
        return DbManager.settingTable.getValue(SettingTable.PHONESTORE, "");
    }

    public String getMobileFromDb() {
        return DbManager.settingTable.getValue(SettingTable.MOBILESTORE, "");
    }

    public String getAddressFromDb() {
        return DbManager.settingTable.getValue(SettingTable.ADDRESSSTORE, "");
    }

    public String getNameFamilyNameFromDb() {
        return DbManager.settingTable.getValue(SettingTable.NAMEFAMILYNAMESALER, "");
    }

    /**
     * Uses the literal key "ShopName" instead of a SettingTable constant, so a change to the
     * stored key name must be repeated here by hand.
     */
    public String getNameStoreFromDb() {
        return DbManager.settingTable.getValue("ShopName", "");
    }
}
