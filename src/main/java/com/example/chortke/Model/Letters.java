/*
 * Supplies the lookup table of Persian number words that ReFormatString.ConvertNumbersToLetters
 * uses to spell out amounts. Each Letters instance is one pair of a numeric value and its word,
 * and getListNumToLetter builds the full table of 1 to 20, the tens 30 to 90 and the hundreds 100
 * to 900. Callers find entries by scanning for an exact num, so only values present in this table
 * can be turned into words, and scale words such as thousand are added elsewhere.
 */
package com.example.chortke.Model;

import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

/**
 * ReFormatString creates an empty instance only to call getListNumToLetter, so the fields of that
 * instance stay at their defaults.
 */
public class Letters {


    /**
     * Matched by equality during lookup, so a value like 25 has no entry and must be split into 20
     * and 5 by the caller.
     */
    public int num;
    public String letter;

    public Letters(int num, String letter) {
        this.num = num;
        this.letter = letter;
    }

    public Letters() {

    }

    /**
     * Builds a new list on every call; order does not matter to callers because they scan the
     * whole list for a matching num.
     */
    public ArrayList<Letters> getListNumToLetter() {
        ArrayList<Letters> listNumToLetters = new ArrayList<>();
        try {
            //یک ارقام
            listNumToLetters.add(new Letters(1, "یک"));
            listNumToLetters.add(new Letters(2, "دو"));
            listNumToLetters.add(new Letters(3, "سه"));
            listNumToLetters.add(new Letters(4, "چهار"));
            listNumToLetters.add(new Letters(5, "پنج"));
            listNumToLetters.add(new Letters(6, "شش"));
            listNumToLetters.add(new Letters(7, "هفت"));
            listNumToLetters.add(new Letters(8, "هشت"));
            listNumToLetters.add(new Letters(9, "نه"));

            //ده ارقام

            listNumToLetters.add(new Letters(10, "ده"));
            listNumToLetters.add(new Letters(11, "یازده"));
            listNumToLetters.add(new Letters(12, "دوازده"));
            listNumToLetters.add(new Letters(13, "سیزده"));
            listNumToLetters.add(new Letters(14, "چهارده"));
            listNumToLetters.add(new Letters(15, "پانزده"));
            listNumToLetters.add(new Letters(16, "شانزده"));
            listNumToLetters.add(new Letters(17, "هفده"));
            listNumToLetters.add(new Letters(18, "هجده"));
            listNumToLetters.add(new Letters(19, "نوزده"));
            // 20 sits with the teens here, but the caller reaches it through its tens path
            // (wantNum 20), so it is still found.
            listNumToLetters.add(new Letters(20, "بیست"));

            //بیست ارقام
            listNumToLetters.add(new Letters(30, "سی"));
            listNumToLetters.add(new Letters(40, "چهل"));
            listNumToLetters.add(new Letters(50, "پنجاه"));
            listNumToLetters.add(new Letters(60, "شصت"));
            listNumToLetters.add(new Letters(70, "هفتاد"));
            listNumToLetters.add(new Letters(80, "هشتاد"));
            listNumToLetters.add(new Letters(90, "نود"));

            //صد ارقام
            listNumToLetters.add(new Letters(100, "صد"));
            listNumToLetters.add(new Letters(200, "دویست"));
            listNumToLetters.add(new Letters(300, "سیصد"));
            listNumToLetters.add(new Letters(400, "چهارصد"));
            listNumToLetters.add(new Letters(500, "پانصد"));
            listNumToLetters.add(new Letters(600, "ششصد"));
            listNumToLetters.add(new Letters(700, "هفتصد"));
            listNumToLetters.add(new Letters(800, "هشتصد"));
            listNumToLetters.add(new Letters(900, "نهصد"));

        } catch (Exception ex) {
            // Only logs; the method then returns whatever entries were added before the failure.
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "getListNumToLetter");
        }

        return listNumToLetters;
    }

}
