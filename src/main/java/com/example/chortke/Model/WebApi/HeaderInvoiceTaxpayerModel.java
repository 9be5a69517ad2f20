/*
 * Holds the header of an invoice: identifiers such as memoryId, FactorId and imei, the time, the
 * int codes inty, inp, ins and tob, the totals tvam, todam, tadis, tprdis and tbill, and the
 * receiver, irTaxId and irInno values. Four constructors cover different subsets, and whatever a
 * constructor skips keeps its field initializer or Java default. The setters can change any field
 * except irInno afterwards. InvoiceTaxpayerModel pairs one header with a list of
 * BodyInvoiceTaxpayerModel lines.
 */
package com.example.chortke.Model.WebApi;

/**
 * Invoice header. The initializers for inty, inp, tob and tinb survive only in the 8- and
 * 15-argument constructors. The 18- and 19-argument ones overwrite them with their arguments.
 */
public class HeaderInvoiceTaxpayerModel {
    private String memoryId;
    /**
     * Constructors and setFactorId assign this field without this., which works because their
     * parameter is spelled factorId and so does not hide it.
     */
    private String FactorId;
    private String imei;
    private String timeInvoice;
    private int inty = 2;
    private int inp = 3;
    /**
     * Has no initializer, but every constructor assigns it.
     */
    private int ins;
    private int tob = 1;
    //بر حسب تسوبه حساب ثانوی انتقال
    public String bid;
    private String bpc;
    private String tins;
    //total tax and duties
    private long tvam;
    //total amount of applied exemptions and deductions
    private long todam;
    //allovances and discounts (added to vam)
    private long tadis;
    //total ammount of particular before discount
    private long tprdis;
    /**
     * tinb starts as "" rather than null. The 18- and 19-argument constructors replace it with whatever
     * they are passed, including null.
     */
    private String tinb = "";
    private long tbill;
    /**
     * The accessors for this field are spelled getReciver and setReciver.
     */
    private int receiver;
    private String irTaxId;
    //شماره صورتحساب حقیقی
    private String irInno;

    /**
     * Takes every header value except irTaxId and irInno, which stay null. inty, inp, tob and tinb
     * come from the arguments, so passing 0 for inty gives 0, not the declared 2.
     */
    public HeaderInvoiceTaxpayerModel(String memoryId, String factorId, String imei, String timeInvoice, int inty, int inp, int ins, int tob, String bid, String bpc, String tins, long tvam, long todam, long tadis, long tprdis, String tinb, long tbill, int receiver) {
        this.memoryId = memoryId;
        FactorId = factorId;
        this.imei = imei;
        this.timeInvoice = timeInvoice;
        this.inty = inty;
        this.inp = inp;
        this.ins = ins;
        this.tob = tob;
        this.bid = bid;
        this.bpc = bpc;
        this.tins = tins;
        this.tvam = tvam;
        this.todam = todam;
        this.tadis = tadis;
        this.tprdis = tprdis;
        this.tinb = tinb;
        this.tbill = tbill;
        this.receiver = receiver;
    }

    /**
     * Same as the 18-argument constructor but also sets irTaxId. irInno still stays null.
     */
    public HeaderInvoiceTaxpayerModel(String memoryId, String factorId, String imei, String timeInvoice, int inty, int inp, int ins, int tob, String bid, String bpc, String tins, long tvam, long todam, long tadis, long tprdis, String tinb, long tbill, int receiver, String irTaxId) {
        this.memoryId = memoryId;
        FactorId = factorId;
        this.imei = imei;
        this.timeInvoice = timeInvoice;
        this.inty = inty;
        this.inp = inp;
        this.ins = ins;
        this.tob = tob;
        this.bid = bid;
        this.bpc = bpc;
        this.tins = tins;
        this.tvam = tvam;
        this.todam = todam;
        this.tadis = tadis;
        this.tprdis = tprdis;
        this.tinb = tinb;
        this.tbill = tbill;
        this.receiver = receiver;
        this.irTaxId = irTaxId;
    }

    /**
     * Sets only the identifiers, ins, tins, receiver and irTaxId. bid, bpc and irInno stay null,
     * the totals tvam, todam, tadis, tprdis and tbill stay 0, and inty, inp, tob and tinb keep
     * their initializers.
     */
    public HeaderInvoiceTaxpayerModel(String memoryId, String factorId, String imei, String timeInvoice, int ins, String tins, int receiver, String irTaxId) {
        this.memoryId = memoryId;
        FactorId = factorId;
        this.imei = imei;
        this.timeInvoice = timeInvoice;
        this.ins = ins;
        this.tins = tins;
        this.receiver = receiver;
        this.irTaxId = irTaxId;
    }

    /**
     * Orders its arguments differently from the 18-argument form, putting ins, tins, receiver,
     * irTaxId and irInno before the totals. tinb is taken from its argument here too, so the
     * empty-string initializer is replaced, and becomes null if null is passed. bid and bpc stay
     * null.
     */
    public HeaderInvoiceTaxpayerModel(String memoryId, String factorId, String imei, String timeInvoice, int ins, String tins, int receiver, String irTaxId, String irInno, long tvam, long todam, long tadis, long tprdis, String tinb, long tbill) {
        this.memoryId = memoryId;
        FactorId = factorId;
        this.imei = imei;
        this.timeInvoice = timeInvoice;
        this.ins = ins;
        this.tins = tins;
        this.receiver = receiver;
        this.irTaxId = irTaxId;
        this.irInno = irInno;
        this.tvam = tvam;
        this.todam = todam;
        this.tadis = tadis;
        this.tprdis = tprdis;
        this.tinb = tinb;
        this.tbill = tbill;
    }


    public String getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }

    public String getFactorId() {
        return FactorId;
    }

    public void setFactorId(String factorId) {
        FactorId = factorId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTimeInvoice() {
        return timeInvoice;
    }

    public void setTimeInvoice(String timeInvoice) {
        this.timeInvoice = timeInvoice;
    }

    public int getInty() {
        return inty;
    }

    public void setInty(int inty) {
        this.inty = inty;
    }

    public int getInp() {
        return inp;
    }

    public void setInp(int inp) {
        this.inp = inp;
    }

    public int getIns() {
        return ins;
    }

    public void setIns(int ins) {
        this.ins = ins;
    }

    public int getTob() {
        return tob;
    }

    public void setTob(int tob) {
        this.tob = tob;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBpc() {
        return bpc;
    }

    public void setBpc(String bpc) {
        this.bpc = bpc;
    }

    public String getTins() {
        return tins;
    }

    public void setTins(String tins) {
        this.tins = tins;
    }

    public long getTvam() {
        return tvam;
    }

    public void setTvam(long tvam) {
        this.tvam = tvam;
    }

    public long getTodam() {
        return todam;
    }

    public void setTodam(long todam) {
        this.todam = todam;
    }

    public long getTadis() {
        return tadis;
    }

    public void setTadis(long tadis) {
        this.tadis = tadis;
    }

    public long getTprdis() {
        return tprdis;
    }

    public void setTprdis(long tprdis) {
        this.tprdis = tprdis;
    }

    public String getTinb() {
        return tinb;
    }

    public void setTinb(String tinb) {
        this.tinb = tinb;
    }

    public long getTbill() {
        return tbill;
    }

    public void setTbill(long tbill) {
        this.tbill = tbill;
    }

    public int getReciver() {
        return receiver;
    }

    public void setReciver(int receiver) {
        this.receiver = receiver;
    }

    public String getIrTaxId() {
        return irTaxId;
    }

    public void setIrTaxId(String irTaxId) {
        this.irTaxId = irTaxId;
    }
}
