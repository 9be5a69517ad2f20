package com.example.chortke.Model;

/**
 * One InfoSeke row: a coin's priority with its ayar and weight, all as text.
 */
public class InfoSekeModel {
    private long id;
    private String prority;
    private String ayar;
    private String weight;

    public void setId(long id) {
        this.id = id;
    }

    public String getPrority() {
        return prority;
    }

    public void setPrority(String prority) {
        this.prority = prority;
    }

    public String getAyar() {
        return ayar;
    }

    public void setAyar(String ayar) {
        this.ayar = ayar;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
