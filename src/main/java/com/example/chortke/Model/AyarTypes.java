/*
 * Holds a pair of string values and, through getAyars, supplies a fixed table of five such pairs.
 * Callers create any instance and call getAyars to get the whole table. The entries are filled
 * from string literals, not from storage, and the method uses no state of the instance it is
 * called on.
 */
package com.example.chortke.Model;

import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class AyarTypes {
    private String value1;
    private String value2;


    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting later calls.
     * Entries come in ascending order of value1. Returns null only if building throws, after the
     * error is logged.
     */
    public ArrayList<AyarTypes> getAyars(){
        try{
            ArrayList<AyarTypes> array = new ArrayList<>();
            AyarTypes a1 = new AyarTypes();
                 a1.setValue1("17");
                 a1.setValue2("710");
            array.add(a1);
            // A fresh instance is made before each add. Reusing a1 without this would put one
            // object into the list five times, all showing the last pair.
            a1 = new AyarTypes();
            a1.setValue1("18");
            a1.setValue2("750");
            array.add(a1);
            a1 = new AyarTypes();
            a1.setValue1("21");
            a1.setValue2("875");
            array.add(a1);
            a1 = new AyarTypes();
            a1.setValue1("22");
            a1.setValue2("900");
            array.add(a1);
            a1 = new AyarTypes();
            a1.setValue1("24");
            a1.setValue2("990");
            array.add(a1);
            return array;
        }catch (Exception ex){
            ErrorHandeling.writeError(ex.getMessage(),getClass().getSimpleName(),"getAyars");
            return null;
        }

    }
}
