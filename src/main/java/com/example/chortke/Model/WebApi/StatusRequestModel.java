/*
 * Holds the values of a status request: factorId, memoryId, imei, the ints ins and reciver, uId
 * and tins. It has a no-argument constructor for filling through setters and one that sets all
 * seven.
 */
package com.example.chortke.Model.WebApi;

public class StatusRequestModel {
    private String factorId;
    private String memoryId;
    private String imei;
    private int ins;
    private int reciver;
    private String uId;
    private String tins;

    /**
     * Leaves the strings null and ins and reciver at 0.
     */
    public StatusRequestModel() {
    }

    /**
     * ins and reciver are adjacent ints, and factorId, memoryId and imei are adjacent Strings, so
     * swapped arguments compile and silently land in the wrong fields.
     */
    public StatusRequestModel(String factorId, String memoryId, String imei, int ins, int reciver, String uId, String tins) {
        this.factorId = factorId;
        this.memoryId = memoryId;
        this.imei = imei;
        this.ins = ins;
        this.reciver = reciver;
        this.uId = uId;
        this.tins = tins;
    }

    public String getFactorId() {
        return factorId;
    }

    public void setFactorId(String factorId) {
        this.factorId = factorId;
    }

    public String getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getIns() {
        return ins;
    }

    public void setIns(int ins) {
        this.ins = ins;
    }

    public int getReciver() {
        return reciver;
    }

    public void setReciver(int reciver) {
        this.reciver = reciver;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getTins() {
        return tins;
    }

    public void setTins(String tins) {
        this.tins = tins;
    }
}
