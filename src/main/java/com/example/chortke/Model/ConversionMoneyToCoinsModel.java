/*
 * Holds an English name, a Persian name, a row priority kept as a String and a price as a long,
 * with plain accessors and no logic.
 */
package com.example.chortke.Model;

public class ConversionMoneyToCoinsModel {
    private  String NameEng;
    private String namePer;
    private String ProrityRow;
    private long price;
    public String getNameEng() {
        return NameEng;
    }

    public void setNameEng(String nameEng) {
        NameEng = nameEng;
    }

    public String getNamePer() {
        return namePer;
    }

    public void setNamePer(String namePer) {
        this.namePer = namePer;
    }

    public String getProrityRow() {
        return ProrityRow;
    }

    public void setProrityRow(String prorityRow) {
        ProrityRow = prorityRow;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
