/*
 * Plain holder for a subtitle text and an expiry value, both kept as strings with no parsing or
 * validation.
 */
package com.example.chortke.Model;

public class SubtitleModel {
    private String textSub;
    private String exp_date;

    public String getTextSub() {
        return textSub;
    }

    public void setTextSub(String textSub) {
        this.textSub = textSub;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }
}
