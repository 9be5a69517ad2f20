/*
 * Fills a caller-supplied Dialog with the read-only details of one TempFactorItem: its name, ayar,
 * unit price, date and count.
 */
package com.example.chortke.DialogDetailFactor;

import android.app.Dialog;
import android.widget.TextView;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;

import java.util.Locale;

public class DialogDetailSeke {
    public void showDialog(Dialog dialogDetail, TempFactorItem tempFactorItem) {
        try {
            dialogDetail.setContentView(R.layout.dialog_detail_sale_seke);
            // Shown before the lookups; they still work because the layout is already inflated by
            // setContentView.
            dialogDetail.show();
            TextView tvDetailNameItem = (TextView) dialogDetail.findViewById(R.id.tvDetailNameItem);
            TextView tvDetailAyar = (TextView) dialogDetail.findViewById(R.id.tvDetailAyar);
            TextView tvDetailGheymatVahed = (TextView) dialogDetail.findViewById(R.id.tvDetailGheymatVahed);
            TextView tvDetailDate = (TextView) dialogDetail.findViewById(R.id.tvDetailDate);
            TextView tvDetailNumber = (TextView) dialogDetail.findViewById(R.id.tvDetailNumber);

            tvDetailAyar.setText(tempFactorItem.getAyar());
            tvDetailNameItem.setText(tempFactorItem.getNameItem());
            // The unit price comes from getGheymatYekGeram and gets grouping separators, e.g.
            // 1200000 shows as 1,200,000 in an English locale.
            tvDetailGheymatVahed.setText(String.format(Locale.getDefault(), "%,d", tempFactorItem.getGheymatYekGeram()));
            tvDetailDate.setText(tempFactorItem.getDateItemFactor());
            // The count is an int, so String.valueOf is used because setText(int) would treat it
            // as a resource id.
            tvDetailNumber.setText(String.valueOf(tempFactorItem.getNumber()));
        } catch (Exception e) {
            // Failures are logged, not rethrown.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialog");
        }
    }
}
