/*
 * Holds the factorId and imei pair for a status request by factor id. The no-argument constructor
 * leaves both null until the setters run.
 */
package com.example.chortke.Model.WebApi;

public class StatusRequestByFactorIdModel {
    private String factorId;
    private String imei;

    public StatusRequestByFactorIdModel() {
    }

    public StatusRequestByFactorIdModel(String factorId, String imei) {
        this.factorId = factorId;
        this.imei = imei;
    }

    public String getFactorId() {
        return factorId;
    }

    public void setFactorId(String factorId) {
        this.factorId = factorId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
