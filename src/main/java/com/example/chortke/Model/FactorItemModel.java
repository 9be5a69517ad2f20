/*
 * Holds one line of a factor, with fields for identity, pricing, weight and display. Identity
 * comes from id, kalaId and factorId. Pricing comes from gheymatVahed, mablagh, pure, karmozd,
 * ojrat, sod and maliat. The rest are wazn, ayar, number, date, time, name, kalaTypeTitle, rebate
 * and tabId. It has no logic: each constructor fills a different subset of fields and leaves the
 * rest at Java defaults, so callers must pick the matching one and set anything else afterwards.
 */
package com.example.chortke.Model;

public class FactorItemModel {
    private long kalaId, gheymatVahed,  mablagh,type, pure;
    private double ojrat,  sod, maliat;
    private float wazn;
    private String ayar, dateItem, timeItem, nameItem;
    private long number;//"tedad"
    private long factorId, id;
    private long karmozd;
    private int rebate;
    private int tabId;
    private String kalaTypeTitle;
    /**
     * Starts at -1 rather than 0, and no constructor assigns it, so -1 remains until
     * setProfitRebate is called.
     */
    private int profitRebate=-1;

    public FactorItemModel() {
    }

    /**
     * Sets neither id nor factorId, pure nor number; all four stay 0, as do karmozd, rebate and
     * tabId.
     */
    public FactorItemModel(long kalaId, long gheymatVahed, long type, long mablagh, float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem) {
        this.kalaId = kalaId;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
    }

    /**
     * Adds pure and number to the previous constructor, in that order: pure first, then number.
     */
    public FactorItemModel(long kalaId, long gheymatVahed, long type, long mablagh, float wazn,   double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem, long pure,long number) {
        this.kalaId = kalaId;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
        this.pure = pure;
        this.number=number;
    }
    /**
     * Like the first constructor but also takes factorId, placed between mablagh and wazn. pure
     * and number stay 0.
     */
    public FactorItemModel(long kalaId, long gheymatVahed, long type, long mablagh, long factorId, float wazn,   double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem) {
        this.kalaId = kalaId;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.factorId = factorId;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;

    }

    /**
     * Takes the row id first and sets no kalaId, which stays 0. Here number comes before pure, the
     * reverse of the other constructors. Both are longs, so a call written in the other order
     * compiles and swaps the two values. The tab_id argument is stored in tabId.
     */
    public FactorItemModel(long id, long gheymatVahed, long type, long mablagh, long factorId, float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem, long number,long pure, String kalaTypeTitle,long karmozd,int rebate,int tab_id) {
        this.factorId = factorId;
        this.id = id;
        this.kalaTypeTitle = kalaTypeTitle;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
        this.pure = pure;
        this.number=number;
        this.karmozd=karmozd;
        this.rebate=rebate;
        this.tabId=tab_id;

    }

    /**
     * Sets both id and kalaId. pure, number, karmozd, rebate and tabId stay at their defaults.
     */
    public FactorItemModel(long id, long kalaId, long gheymatVahed, long type, long mablagh, long factorId, float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem) {

        this.id = id;
        this.kalaId = kalaId;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.factorId = factorId;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
    }

    /**
     * Same as the previous constructor plus pure, then number, as the last two arguments.
     */
    public FactorItemModel(long id, long kalaId, long gheymatVahed, long type, long mablagh, long factorId, float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem, long pure,long number) {
        this.id = id;
        this.kalaId = kalaId;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.factorId = factorId;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
        this.pure = pure;
        this.number=number;

    }

    /**
     * Matches the previous constructor except that its second argument is kalaTypeTitle instead of
     * kalaId. kalaId therefore stays 0.
     */
    public FactorItemModel(long id, String kalaTypeTitle, long gheymatVahed, long type, long mablagh, long factorId, float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem, long pure,long number) {
        this.id = id;
        this.kalaTypeTitle = kalaTypeTitle;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.factorId = factorId;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
        this.pure = pure;
        this.number=number;

    }


    /**
     * Sets neither id, kalaId nor factorId; they stay 0 until setters fill them. It is one of only
     * two constructors that take karmozd, rebate and tab_id.
     */
    public FactorItemModel(String kalaTypeTitle, long gheymatVahed, long type, long mablagh,  float wazn, double ojrat, double sod, double maliat, String ayar, String dateItem, String timeItem, String nameItem, long pure,long number,long karmozd,int rebate,int tab_id) {
        this.kalaTypeTitle = kalaTypeTitle;
        this.gheymatVahed = gheymatVahed;

        this.type = type;
        this.mablagh = mablagh;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.ayar = ayar;
        this.dateItem = dateItem;
        this.timeItem = timeItem;
        this.nameItem = nameItem;
        this.pure = pure;
        this.number=number;
        this.karmozd=karmozd;
        this.rebate=rebate;
        this.tabId=tab_id;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKalaId() {
        return kalaId;
    }

    public void setKalaId(long kalaId) {
        this.kalaId = kalaId;
    }

    public long getGheymatVahed() {
        return gheymatVahed;
    }

    public void setGheymatVahed(long gheymatVahed) {
        this.gheymatVahed = gheymatVahed;
    }


    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getMablagh() {
        return mablagh;
    }

    public void setMablagh(long mablagh) {
        this.mablagh = mablagh;
    }

    public long getFactorId() {
        return factorId;
    }

    public void setFactorId(long factorId) {
        this.factorId = factorId;
    }

    /**
     * wazn is a float, so assigning a double needs a cast and keeps only about seven significant
     * digits.
     */
    public float getWazn() {
        return wazn;
    }

    public void setWazn(float wazn) {
        this.wazn = wazn;
    }

    public double getOjrat() {
        return ojrat;
    }

    public void setOjrat(double ojrat) {
        this.ojrat = ojrat;
    }

    public double getSod() {
        return sod;
    }

    public void setSod(double sod) {
        this.sod = sod;
    }

    public double getMaliat() {
        return maliat;
    }

    public void setMaliat(double maliat) {
        this.maliat = maliat;
    }

    public String getAyar() {
        return ayar;
    }

    public void setAyar(String ayar) {
        this.ayar = ayar;
    }

    public String getDateItem() {
        return dateItem;
    }

    public void setDateItem(String dateItem) {
        this.dateItem = dateItem;
    }

    public String getTimeItem() {
        return timeItem;
    }

    public void setTimeItem(String timeItem) {
        this.timeItem = timeItem;
    }

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameItem) {
        this.nameItem = nameItem;
    }

    public long getPure() {
        return pure;
    }

    public void setPure(long pure) {
        this.pure = pure;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getKalaTypeTitle() {
        return kalaTypeTitle;
    }

    public void setKalaTypeTitle(String kalaTypeTitle) {
        this.kalaTypeTitle = kalaTypeTitle;
    }

    /**
     * karmozd is 0 unless one of the two constructors that take it, or this class's setter,
     * assigned it.
     */
    public long getKarmozd() {
        return karmozd;
    }

    public void setKarmozd(long karmozd) {
        this.karmozd = karmozd;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    /**
     * tabId is 0 unless set by a constructor taking tab_id or by setTabId.
     */
    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getProfitRebate() {
        return profitRebate;
    }

    public void setProfitRebate(int profitRebate) {
        this.profitRebate = profitRebate;
    }
}
