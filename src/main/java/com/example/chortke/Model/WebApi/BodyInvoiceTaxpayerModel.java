/*
 * Holds the values of one invoice line as a mutable bean, with a no-argument constructor and one
 * that sets all sixteen fields. am, fee, vra and cui are double while the other amounts are long,
 * so only those four can carry fractions.
 */
package com.example.chortke.Model.WebApi;

public class BodyInvoiceTaxpayerModel {
    private String sStid;
    private String sSt;
    private String mu;
    private double am;
    private double fee;
    //particular discount
    private long prdis;
    //total value
    private long vam;
    private double vra;
    //sale profit
    private long spro;
    //consceted profit
    private long bros;
    private long consfee;
    //total contract price before discount
    private long tcpbs;
    //discount
    private long dis;
    //surcharge
    private long adis;
    //total contrcat price
    private long tsstam;
    private double cui;

    /**
     * Leaves sStid, sSt and mu null and every numeric field at 0 until the setters run.
     */
    public BodyInvoiceTaxpayerModel() {
    }

    /**
     * Takes arguments in field order. Most are adjacent longs, so swapping, for example, dis and
     * adis compiles and silently exchanges the two values.
     */
    public BodyInvoiceTaxpayerModel(String sStid, String sSt, String mu, double am, double fee, long prdis, long vam, double vra, long spro, long bros, long consfee, long tcpbs, long dis, long adis, long tsstam, double cui) {
        this.sStid = sStid;
        this.sSt = sSt;
        this.mu = mu;
        this.am = am;
        this.fee = fee;
        this.prdis = prdis;
        this.vam = vam;
        this.vra = vra;
        this.spro = spro;
        this.bros = bros;
        this.consfee = consfee;
        this.tcpbs = tcpbs;
        this.dis = dis;
        this.adis = adis;
        this.tsstam = tsstam;
        this.cui = cui;
    }

    /**
     * The accessor names keep the field's lowercase s after get, giving getsStid and setsStid
     * rather than getSStid.
     */
    public String getsStid() {
        return sStid;
    }

    public void setsStid(String sStid) {
        this.sStid = sStid;
    }

    public String getsSt() {
        return sSt;
    }

    public void setsSt(String sSt) {
        this.sSt = sSt;
    }

    public String getMu() {
        return mu;
    }

    public void setMu(String mu) {
        this.mu = mu;
    }

    public double getAm() {
        return am;
    }

    public void setAm(double am) {
        this.am = am;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public long getPrdis() {
        return prdis;
    }

    public void setPrdis(long prdis) {
        this.prdis = prdis;
    }

    public long getVam() {
        return vam;
    }

    public void setVam(long vam) {
        this.vam = vam;
    }

    public double getVra() {
        return vra;
    }

    public void setVra(double vra) {
        this.vra = vra;
    }

    public long getSpro() {
        return spro;
    }

    public void setSpro(long spro) {
        this.spro = spro;
    }

    public long getBros() {
        return bros;
    }

    public void setBros(long bros) {
        this.bros = bros;
    }

    public long getConsfee() {
        return consfee;
    }

    public void setConsfee(long consfee) {
        this.consfee = consfee;
    }

    public long getTcpbs() {
        return tcpbs;
    }

    public void setTcpbs(long tcpbs) {
        this.tcpbs = tcpbs;
    }

    public long getDis() {
        return dis;
    }

    public void setDis(long dis) {
        this.dis = dis;
    }

    public long getAdis() {
        return adis;
    }

    public void setAdis(long adis) {
        this.adis = adis;
    }

    public long getTsstam() {
        return tsstam;
    }

    public void setTsstam(long tsstam) {
        this.tsstam = tsstam;
    }

    public double getCui() {
        return cui;
    }

    public void setCui(double cui) {
        this.cui = cui;
    }
}
