/*
 * Carries one cheque's data: a date string, bank, account owner, serial, an amount in mablagh, the
 * cheque's own id and the id of the factor it belongs to. It holds no logic; values come in
 * through constructors or setters and go out through getters.
 */
package com.example.chortke.Model;

public class ChequeModel {
    private String dateCheque;
    private String bank;
    private String accountOwner;
    private String serial;
    private long mablagh;
    private long idCheque;
    private long idFactor;

    /**
     * The argument order puts idFactor before idCheque, the reverse of the field order. Both are
     * longs, so swapped arguments still compile and store the two ids the wrong way round.
     */
    public ChequeModel(String dateCheque, String bank, String accountOwner, String serial, long mablagh, long idFactor, long idCheque) {
        this.dateCheque = dateCheque;
        this.bank = bank;
        this.accountOwner = accountOwner;
        this.serial = serial;
        this.mablagh = mablagh;
        this.idFactor = idFactor;
        this.idCheque = idCheque;
    }

    /**
     * Same as the seven-argument constructor except that idFactor is not taken and stays 0.
     */
    public ChequeModel(String dateCheque, String bank, String accountOwner, String serial, long mablagh, long idCheque) {
        this.dateCheque = dateCheque;
        this.bank = bank;
        this.accountOwner = accountOwner;
        this.serial = serial;
        this.mablagh = mablagh;
        this.idCheque = idCheque;
    }

    /**
     * Leaves all strings null and all numbers 0 until setters run.
     */
    public ChequeModel() {
    }

    public String getDateCheque() {
        return dateCheque;
    }

    public void setDateCheque(String dateCheque) {
        this.dateCheque = dateCheque;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountOwner() {
        return accountOwner;
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner = accountOwner;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public long getMablagh() {
        return mablagh;
    }

    public void setMablagh(long mablagh) {
        this.mablagh = mablagh;
    }

    public long getIdFactor() {
        return idFactor;
    }

    public void setIdFactor(long idFactor) {
        this.idFactor = idFactor;
    }

    public long getIdCheque() {
        return idCheque;
    }

    public void setIdCheque(long idCheque) {
        this.idCheque = idCheque;
    }
}
