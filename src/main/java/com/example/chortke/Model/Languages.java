package com.example.chortke.Model;

/**
 * A number language with its Persian title and the English value stored in Setting.
 */
public class Languages {
    private String namePersian;
    private String nameEnglish;

    public Languages(String namePersian, String nameEnglish) {
        this.namePersian = namePersian;
        this.nameEnglish = nameEnglish;
    }

    public String getNamePersian() {
        return namePersian;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }
}
