/*
 * Holds one item's values as a mutable bean: wazn, ojrat, sod, maliat, prices, amounts, several
 * strings and a KalaTypes reference. Five constructors fill different subsets of the fields, and
 * every field a constructor skips keeps its declared default. Which getters return useful data
 * therefore depends on which constructor built the object. Fields that no constructor assigns,
 * such as tabId, factorId and profitRebate, change only through their setters, which may be called
 * in any order after construction.
 */
package com.example.chortke.Model;

public class TempFactorItem {

    private float wazn;
    /**
     * These three are boxed Doubles, so they can be null. The five-argument constructor never sets
     * sod or maliat, so unboxing either one then throws a NullPointerException.
     */
    private Double ojrat, sod, maliat;
    /**
     * These defaults survive any constructor that does not assign them: profitRebate is -1 and the
     * others are 0. Only the 14- and 16-argument constructors set pure and number, only the
     * 16-argument one sets karmozd and rebate, and only the KalaTypes-first constructor sets type.
     * For example, after the twelve-argument constructor that starts with wazn, getPure returns 0
     * and getProfitRebate returns -1.
     */
    private long gheymatYekGeram, type, mablagh, idItem, pure, profitRebate = -1L, karmozd = 0L, number = 0L, rebate = 0L;
    private String ayar, dateItemFactor, timeItemFactor, nameItem;
    private KalaTypes kalaTypes;
    /**
     * No constructor assigns tabId or factorId, so both read 0 until setTabId or setFactorId is
     * called.
     */
    private int tabId;
    private long factorId;

    /**
     * Apart from sod and maliat, this also leaves ayar, nameItem and kalaTypes null, and
     * gheymatYekGeram, type, idItem and pure at 0.
     */
    public TempFactorItem(float wazn, Double ojrat, long mablagh, String dateItemFactor, String timeItemFactor) {
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.mablagh = mablagh;
        this.dateItemFactor = dateItemFactor;
        this.timeItemFactor = timeItemFactor;
    }

    /**
     * Leaves every reference field null, including ojrat, sod and maliat, and every number at its
     * declared default.
     */
    public TempFactorItem() {
    }

    /**
     * Has the same argument count as the KalaTypes-first constructor, and the compiler picks
     * between the two by argument types, so wazn must come first here. This one sets idItem but
     * not type.
     */
    public TempFactorItem(float wazn, Double ojrat, Double sod, Double maliat, long gheymatYekGeram, long mablagh, String ayar, String dateItemFactor, String timeItemFactor, String nameItem, KalaTypes kalaTypes, long idItem) {
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.gheymatYekGeram = gheymatYekGeram;
        this.mablagh = mablagh;
        this.ayar = ayar;
        this.dateItemFactor = dateItemFactor;
        this.timeItemFactor = timeItemFactor;
        this.nameItem = nameItem;
        this.kalaTypes = kalaTypes;
        this.idItem = idItem;
    }

    /**
     * Extends the twelve-argument form with pure and number, while karmozd and rebate keep their 0
     * defaults.
     */
    public TempFactorItem(float wazn, Double ojrat, Double sod, Double maliat, long gheymatYekGeram, long mablagh, String ayar, String dateItemFactor, String timeItemFactor, String nameItem, KalaTypes kalaTypes, long idItem, long pure, long number) {
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.gheymatYekGeram = gheymatYekGeram;
        this.mablagh = mablagh;
        this.ayar = ayar;
        this.dateItemFactor = dateItemFactor;
        this.timeItemFactor = timeItemFactor;
        this.nameItem = nameItem;
        this.kalaTypes = kalaTypes;
        this.idItem = idItem;
        this.pure = pure;
        this.number = number;
    }

    /**
     * Sets everything the 14-argument form does plus karmozd and rebate. type, tabId, factorId and
     * profitRebate still keep their defaults.
     */
    public TempFactorItem(float wazn, Double ojrat, Double sod, Double maliat, long gheymatYekGeram, long mablagh, String ayar, String dateItemFactor, String timeItemFactor, String nameItem, KalaTypes kalaTypes, long idItem, long pure, long number, long karmozd, long rebate) {
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.gheymatYekGeram = gheymatYekGeram;
        this.mablagh = mablagh;
        this.ayar = ayar;
        this.dateItemFactor = dateItemFactor;
        this.timeItemFactor = timeItemFactor;
        this.nameItem = nameItem;
        this.kalaTypes = kalaTypes;
        this.idItem = idItem;
        this.pure = pure;
        this.number = number;
        this.karmozd = karmozd;
        this.rebate = rebate;
    }

    /**
     * The only constructor that sets type, which sits between gheymatYekGeram and mablagh. All
     * three are long, so swapping those arguments compiles without complaint. idItem stays 0 here.
     */
    public TempFactorItem(KalaTypes kalaTypes, float wazn, Double ojrat, Double sod, Double maliat, long gheymatYekGeram, long type, long mablagh, String ayar, String dateItemFactor, String timeItemFactor, String nameItem) {
        this.kalaTypes = kalaTypes;
        this.wazn = wazn;
        this.ojrat = ojrat;
        this.sod = sod;
        this.maliat = maliat;
        this.gheymatYekGeram = gheymatYekGeram;
        this.type = type;
        this.mablagh = mablagh;
        this.ayar = ayar;
        this.dateItemFactor = dateItemFactor;
        this.timeItemFactor = timeItemFactor;
        this.nameItem = nameItem;
    }

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameItem) {
        this.nameItem = nameItem;
    }

    public String getDateItemFactor() {
        return dateItemFactor;
    }

    public String getTimeItemFactor() {
        return timeItemFactor;
    }

    public String getAyar() {
        return ayar;
    }

    public KalaTypes getKalaTypes() {
        return kalaTypes;
    }

    /**
     * Returns the boxed value, which is null after the no-argument constructor unless setOjrat has
     * run. Unboxing it then throws a NullPointerException.
     */
    public Double getOjrat() {
        return ojrat;
    }

    public Double getSod() {
        return sod;
    }

    public Double getMaliat() {
        return maliat;
    }

    public long getGheymatYekGeram() {
        return gheymatYekGeram;
    }

    public long getType() {
        return type;
    }

    public long getMablagh() {
        return mablagh;
    }

    public long getIdItem() {
        return idItem;
    }

    public void setDateItemFactor(String dateItemFactor) {
        this.dateItemFactor = dateItemFactor;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setTimeItemFactor(String timeItemFactor) {
        this.timeItemFactor = timeItemFactor;
    }

    public void setAyar(String ayar) {
        this.ayar = ayar;
    }

    public void setKalaTypes(KalaTypes kalaTypes) {
        this.kalaTypes = kalaTypes;
    }

    public void setOjrat(Double ojrat) {
        this.ojrat = ojrat;
    }

    public void setSod(Double sod) {
        this.sod = sod;
    }

    public void setMaliat(Double maliat) {
        this.maliat = maliat;
    }

    public void setGheymatYekGeram(long gheymatYekGeram) {
        this.gheymatYekGeram = gheymatYekGeram;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setMablagh(long mablagh) {
        this.mablagh = mablagh;
    }

    public void setIdItem(long idItem) {
        this.idItem = idItem;
    }

    public long getPure() {
        return pure;
    }

    public void setPure(long pure) {
        this.pure = pure;
    }

    public long getKarmozd() {
        return karmozd;
    }

    public void setKarmozd(long karmozd) {
        this.karmozd = karmozd;
    }

    public long getRebate() {
        return rebate;
    }

    public void setRebate(long rebate) {
        this.rebate = rebate;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    /**
     * Returns -1 until setProfitRebate is called, because no constructor assigns this field.
     */
    public long getProfitRebate() {
        return profitRebate;
    }

    public void setProfitRebate(long profitRebate) {
        this.profitRebate = profitRebate;
    }

    public long getFactorId() {
        return factorId;
    }

    public void setFactorId(long factorId) {
        this.factorId = factorId;
    }


    public float getWazn() {
        return wazn;
    }

    public void setWazn(float wazn) {
        this.wazn = wazn;
    }

}
