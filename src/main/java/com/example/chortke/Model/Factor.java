/*
 * Plain holder with a getter and setter per field and no checks; the numbers default to 0 and the
 * date and time to null until set.
 */
package com.example.chortke.Model;

/**
 * The invoice values shown on a print: id, number, date, time, price per gram and the cash and
 * cheque parts of the payment.
 */
public class Factor {
    private long idFactor;
    private long shomarehFactor;
    /**
     * Date and time are kept as text exactly as given; nothing here parses them.
     */
    private String dateFactor;
    private String timeFactor;
    /**
     * Price per gram, held as a whole number like cash and cheque.
     */
    private long gheymatYekGeram;
    /**
     * Cash and cheque are stored separately; nothing here checks them against a total.
     */
    private long cash;
    private long cheque;

    public long getIdFactor() {
        return idFactor;
    }

    public void setIdFactor(long idFactor) {
        this.idFactor = idFactor;
    }

    public long getShomarehFactor() {
        return shomarehFactor;
    }

    public void setShomarehFactor(long shomarehFactor) {
        this.shomarehFactor = shomarehFactor;
    }

    public String getDateFactor() {
        return dateFactor;
    }

    public void setDateFactor(String dateFactor) {
        this.dateFactor = dateFactor;
    }

    public String getTimeFactor() {
        return timeFactor;
    }

    public void setTimeFactor(String timeFactor) {
        this.timeFactor = timeFactor;
    }

    public long getGheymatYekGeram() {
        return gheymatYekGeram;
    }

    public void setGheymatYekGeram(long gheymatYekGeram) {
        this.gheymatYekGeram = gheymatYekGeram;
    }

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public long getCheque() {
        return cheque;
    }

    public void setCheque(long cheque) {
        this.cheque = cheque;
    }
}
