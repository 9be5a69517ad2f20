/*
 * Fills a caller-supplied Dialog with the read-only details of one TempFactorItem: its name, ayar,
 * karmozd and date.
 */
package com.example.chortke.DialogDetailFactor;

import android.app.Dialog;
import android.widget.TextView;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;

import java.util.Locale;

public class DialogDetailPelak {
    public void showDialog(Dialog dialogDetail, TempFactorItem tempFactorItem) {
        try {
            dialogDetail.setContentView(R.layout.dialog_detail_sale_pelak);
            // The dialog is shown before the views are looked up; the lookups still work because
            // setContentView has already inflated the layout.
            dialogDetail.show();
            TextView tvDetailNameItem = (TextView) dialogDetail.findViewById(R.id.tvDetailNameItem);
            TextView tvDetailAyar = (TextView) dialogDetail.findViewById(R.id.tvDetailAyar);
            TextView tvDetailKarmozd = (TextView) dialogDetail.findViewById(R.id.tvDetailKarmozd);
            TextView tvDetailDate = (TextView) dialogDetail.findViewById(R.id.tvDetailDate);

            tvDetailAyar.setText(tempFactorItem.getAyar());
            tvDetailNameItem.setText(tempFactorItem.getNameItem());
            // Karmozd gets locale grouping separators, e.g. 2500000 shows as 2,500,000 in an
            // English locale.
            tvDetailKarmozd.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getKarmozd()));
            tvDetailDate.setText(tempFactorItem.getDateItemFactor());
        } catch (Exception e) {
            // Any failure is logged and not rethrown, so the dialog stays as far as it was filled.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialog");
        }
    }
}
