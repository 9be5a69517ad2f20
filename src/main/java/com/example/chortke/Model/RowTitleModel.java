/*
 * Holds one row title (an English name, a Persian name, a priority and an ayar value, all strings)
 * and parses a received text into such rows. extractRows1 removes a marker string taken from the
 * app resources, splits the rest into rows, stores the whole batch through
 * DbManager.rowTitleTable.insert, and then gives the same list to the PriceAndTitle object
 * currently held by MainActivity. Any failure is logged, and the insert and the screen update are
 * skipped from that point on.
 */
package com.example.chortke.Model;

import android.app.Activity;
import android.content.Context;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.PriceAndTitle;
import com.example.chortke.R;

import java.util.ArrayList;

public class RowTitleModel {

    private String nameEng;
    private String namePer;
    private String prorityRow;

    public RowTitleModel(String nameEng, String namePer, String prorityRow, String ayar) {
        this.nameEng = nameEng;
        this.namePer = namePer;
        this.prorityRow = prorityRow;
        this.ayar = ayar;
    }

    public RowTitleModel(String nameEng, String namePer, String prorityRow) {
        this.nameEng = nameEng;
        this.namePer = namePer;
        this.prorityRow = prorityRow;
    }

    /**
     * Set only by the four-argument constructor or setAyar; the other constructors leave it null.
     */
    private String ayar;

    public RowTitleModel() {
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getNamePer() {
        return namePer;
    }

    public void setNamePer(String namePer) {
        this.namePer = namePer;
    }

    public String getProrityRow() {
        return prorityRow;
    }

    public void setProrityRow(String prorityRow) {
        this.prorityRow = prorityRow;
    }

    public void setAyar(String ayar) {
        this.ayar = ayar;
    }

    public String getAyar() {
        return ayar;
    }

    /**
     * Rows are separated by "#", the English name by ":", and the optional "_" parts give the
     * Persian name, priority and ayar, e.g. "gold:Tala_1_x" gives gold, Tala, 1, x. A row without
     * ":" throws at lstName[1], so the whole batch is dropped before anything is inserted.
     */
    public void extractRows1(String content, Context context, Activity activity) {
        try {
            content = content.replace(context.getResources().getString(R.string.ZarbahaRowContent), "");

            String[] lstRows = content.split("#");

            ArrayList<RowTitleModel> lstContents = new ArrayList<>();

            for (String row : lstRows) {
                String[] lstName = row.split(":");
                String nameEng = lstName[0];
                String namePer = lstName[1];
                String priotity = "";
                String ayar = "";
                // One or two underscores are split; any other count keeps the full text as the
                // Persian name with an empty priority and ayar, and "Tala_" counts as none because
                // split drops the trailing empty piece.
                if (lstName[1].contains("_")) {
                    String[] lst = lstName[1].split("_");
                    if (lst.length == 2) {
                        namePer = lst[0];
                        priotity = lst[1];
                    } else if (lst.length == 3) {
                        namePer = lst[0];
                        priotity = lst[1];
                        ayar = lst[2];
                    }
                }
                lstContents.add(new RowTitleModel(nameEng, namePer, priotity, ayar));
            }

            // The insert runs before the screen list is updated, so a failure in the cast or the
            // update below leaves the rows stored but not shown.
            DbManager.rowTitleTable.insert(lstContents);

            // Requires the activity to be a MainActivity; any other type throws
            // ClassCastException, which is caught and logged.
            PriceAndTitle priceAndTitle = ((MainActivity) activity).getCurrentPriceTitleObj();
            if (priceAndTitle != null) {
                priceAndTitle.setArrayListTitle(lstContents);
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "extractRows1");
        }
    }
}
