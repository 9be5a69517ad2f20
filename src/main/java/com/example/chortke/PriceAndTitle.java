/*
 * Pairs a list of row titles with a list of ThreePrice entries. Both lists start empty, not null.
 * The setters store the list references they are given, so the caller and this object share the
 * same lists.
 */
package com.example.chortke;

import com.example.chortke.Model.RowTitleModel;

import java.util.ArrayList;

public class PriceAndTitle {
    private ArrayList<RowTitleModel> arrayListTitle = new ArrayList<>();
    private ArrayList<ThreePrice> arrayListPrice = new ArrayList<>();

    public ArrayList<RowTitleModel> getArrayListTitle() {
        return arrayListTitle;
    }

    public void setArrayListTitle(ArrayList<RowTitleModel> arrayListTitle) {
        this.arrayListTitle = arrayListTitle;
    }

    public ArrayList<ThreePrice> getArrayListPrice() {
        return arrayListPrice;
    }

    public void setArrayListPrice(ArrayList<ThreePrice> arrayListPrice) {
        this.arrayListPrice = arrayListPrice;
    }
}
