/*
 * Parses one price message, stores its entries in the database and hands them to MainActivity.
 * extractThreePrices strips the prefix and the text up to the next '#', then splits the rest into
 * name:value entries. It makes four passes over them: names K, k, T, t, A and Pure go to the
 * settings table, and other entries go to threePriceTable as a plain value, a value containing V,
 * or one row per '_'-separated part. The last pass turns every non-setting entry into a ThreePrice
 * and sets the list on the current PriceAndTitle, so the activity must be a MainActivity.
 */
package com.example.chortke;

import android.app.Activity;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class ThreePrice {

    private String namePre;

    private String nameEng;

    private String Price;

    /**
     * For "#Zb#3P,x#G:100#K:5#S:1_2" the prefix and the text through the next '#' go, leaving
     * G:100, K:5 and S:1_2; G is inserted as one value, K as a setting, S as rows 1 and 2, and the
     * list gets G with 100 and S with 1_2. Any exception, such as an entry without ':' or a
     * different activity type, is logged and stops parsing, keeping rows already written.
     */
    public void extractThreePrices(String p, Activity activity) {
        try {
            PriceAndTitle priceAndTitle = ((MainActivity) activity).getCurrentPriceTitleObj();
            ArrayList<ThreePrice> arrayListPrice = new ArrayList<>();
            String s = p.replace("#Zb#3P,", "");
            // When no '#' remains, indexOf gives -1 and substring(0) keeps the whole string.
            int y = s.indexOf('#');
            s = s.substring(y + 1);
            // 3 - برش #
            String[] lstPrices = s.split("#");

            // 4 - تفکیک نام و قیمت
            for (int j = 0; j <= lstPrices.length - 1; j++) {
                String[] lstValues = lstPrices[j].split(":");
                String nameEng = lstValues[0];
                if (!nameEng.equals("K") && !nameEng.equals("k") && !nameEng.equals("T") && !nameEng.equals("t") && !nameEng.equals("A") && !nameEng.equals("Pure")) {
                    // Values with '_' are left to the third pass and values with 'V' to the
                    // second, so each entry is inserted by one pass only.
                    if (!lstValues[1].contains("_") && !lstValues[1].contains("V")) {
                        DbManager.threePriceTable.insertToThreePriceOneValue(nameEng, lstValues[1]);
                    }
                } else {
                    DbManager.settingTable.insertWithNoDuplicate(nameEng, lstValues[1]);
                }
            }

            // 4 - تفکیک نام و قیمت
            for (int j = 0; j <= lstPrices.length - 1; j++) {
                String[] lstValues = lstPrices[j].split(":");
                String nameEng = lstValues[0];
                if (!nameEng.equals("K") && !nameEng.equals("k") && !nameEng.equals("T") && !nameEng.equals("t") &&
                    !nameEng.equals("A") && !nameEng.equals("Pure")) {
                    if (!lstValues[1].contains("_") && lstValues[1].contains("V")) {
                       DbManager.threePriceTable.insertToThreePriceVValue(nameEng, lstValues[1]);
                    }
                }
            }

            // رکورد های دارای _ با حلقه داخلی مقدار به مقدار درج می شوند
            for (int j = 0; j <= lstPrices.length - 1; j++) {
                String[] lstValues = lstPrices[j].split(":");
                String nameEng = lstValues[0];
                // Setting entries are skipped here, so only price entries with '_' are split into
                // threePriceTable.
                if (!nameEng.equals("K") && !nameEng.equals("k") && !nameEng.equals("T") && !nameEng.equals("t") && !nameEng.equals("A") && !nameEng.equals("Pure") && lstValues[1].contains("_")) {
                    String[] lstNameValues = lstValues[1].split("_");
                    for (int f = 0; f < lstNameValues.length; f++) {
                       DbManager.threePriceTable.insertToThreePriceMultipleValue(nameEng,lstNameValues[f]);
                    }

                }
            }

            //ارسال به کلاس های دیگر
            for (int j = 0; j <= lstPrices.length - 1; j++) {
                String[] lstValues = lstPrices[j].split(":");
                String nameEng = lstValues[0];
                // The raw value, underscores included, goes into the list; namePre is not set
                // here.
                if (!nameEng.equals("K") && !nameEng.equals("k") && !nameEng.equals("T") && !nameEng.equals("t") && !nameEng.equals("A") && !nameEng.equals("Pure")) {
                    ThreePrice threePrice = new ThreePrice();
                    threePrice.setNameEng(nameEng);
                    threePrice.setPrice(lstValues[1]);
                    arrayListPrice.add(threePrice);
                }
            }
            priceAndTitle.setArrayListPrice(arrayListPrice);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "extractThreePrices");
        }
    }

    public String getNamePre() {
        return namePre;
    }

    public void setNamePre(String namePre) {
        this.namePre = namePre;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
