/*
 * Represents a customer row and reads customers through DbManager.customerTable. Each read maps
 * the columns FamilyName, Name, Telephone, CodeMeli, Address and Id onto a Customer, parsing Id
 * from its string form. Errors are logged, not thrown, so both readers return a non-null result.
 * The cursor is closed in a finally block.
 */
package com.example.chortke.Model;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class Customer {
    private String Name, Address, Tel, CodeMeli, FamilyName;
    private long idCustomer;

    public long getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(long idCustomer) {
        this.idCustomer = idCustomer;
    }

    /**
     * Use this constructor for a row that already has an id. The five-argument one leaves
     * idCustomer at 0.
     */
    public Customer(String name, String address, String tel, String codeMeli, String familyName, long idCustomer) {
        Name = name;
        Address = address;
        Tel = tel;
        CodeMeli = codeMeli;
        FamilyName = familyName;
        this.idCustomer = idCustomer;
    }

    public Customer() {
    }

    public Customer(String name, String address, String tel, String codeMeli, String familyName) {
        Name = name;
        Address = address;
        Tel = tel;
        CodeMeli = codeMeli;
        FamilyName = familyName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getCodeMeli() {
        return CodeMeli;
    }

    public void setCodeMeli(String codeMeli) {
        CodeMeli = codeMeli;
    }

    /**
     * Reads every row, passing no filter or ordering of its own. Returns an empty list if the
     * table is empty or the first read fails. If a later row fails, the rows mapped before it are
     * kept and the rest are skipped after the error is logged.
     */
    public ArrayList<Customer> getAllCustomer() {
        ArrayList<Customer> customerArray = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbManager.customerTable.getRecordes(null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String familyN = cursor.getString(cursor.getColumnIndex("FamilyName"));
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    String tel = cursor.getString(cursor.getColumnIndex("Telephone"));
                    String meli = cursor.getString(cursor.getColumnIndex("CodeMeli"));
                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    // Long.parseLong throws on a null or non-numeric Id, which leaves the loop
                    // through the catch below.
                    long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("Id")));
                    Customer c = new Customer();
                    c.setName(name);
                    c.setFamilyName(familyN);
                    c.setTel(tel);
                    c.setAddress(address);
                    c.setCodeMeli(meli);
                    c.setIdCustomer(id);
                    customerArray.add(c);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getAllCustomer");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return customerArray;
    }

    /**
     * Matches the row by its Id column and fills fields only when exactly one row matches.
     * Otherwise the returned object keeps null strings and an id of 0. All values are read and Id
     * is parsed before any setter runs, so a parse failure also leaves the object empty.
     */
    public Customer getSpecificCustomer(long id) {
        Customer c = new Customer();
        Cursor cursor = null;
        try {
            cursor = DbManager.customerTable.getRecordes("Id=" + id, null);
            // With the count fixed at one, the do-while body runs exactly once.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                do {
                    String familyN = cursor.getString(cursor.getColumnIndex("FamilyName"));
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    String tel = cursor.getString(cursor.getColumnIndex("Telephone"));
                    String meli = cursor.getString(cursor.getColumnIndex("CodeMeli"));
                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    long theid = Long.parseLong(cursor.getString(cursor.getColumnIndex("Id")));
                    c.setName(name);
                    c.setFamilyName(familyN);
                    c.setTel(tel);
                    c.setAddress(address);
                    c.setCodeMeli(meli);
                    c.setIdCustomer(theid);

                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getSpecificCustomer");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return c;
    }
}
