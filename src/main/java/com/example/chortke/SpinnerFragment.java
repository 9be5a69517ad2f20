package com.example.chortke;

/**
 * One spinner entry of a sale tab: the row's English and Persian names and its price text.
 */
public class SpinnerFragment {
    private String nameEnglish;
    private String namePersian;
    private String price;

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public String getNamePersian() {
        return namePersian;
    }

    public void setNamePersian(String namePersian) {
        this.namePersian = namePersian;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
