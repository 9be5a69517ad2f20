/*
 * Builds the conversion dialog and reads conversion settings from the local settings table.
 * showDialogConversion creates a title-less dialog and fills a ViewPager2 with three fragments,
 * adding three tabs in the same order so that tab position i maps to page i. Swiping is turned
 * off, so tapping a tab is the only way to change pages. getPure, getTax and getProfit each query
 * the settings table for one parameter row and return its value as a string or double. They fall
 * back to "" or 0.0 when the row is missing or duplicated, or when its value can't be read. All
 * errors are logged through ErrorHandeling and never rethrown.
 */
package com.example.chortke.Conversions;

import android.app.Dialog;
import android.database.Cursor;
import android.view.Window;

import androidx.viewpager2.widget.ViewPager2;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;
import com.google.android.material.tabs.TabLayout;

public class Conversion {

    Dialog dialogConversion;
    ViewPagerAdapterConversion viewPagerAdapterConversion;
    /**
     * Kept as a field so the tab listener can still reach the pager after showDialogConversion
     * returns.
     */
    ViewPager2 viewPagerConversion;

    MainActivity mainActivityRefrence;

    public void showDialogConversion(MainActivity mainActivity) {
        try {
            mainActivityRefrence = mainActivity;

            dialogConversion = new Dialog(mainActivityRefrence);
            // requestFeature must run before setContentView; Android throws if a window feature is
            // requested after content is added.
            dialogConversion.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogConversion.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogConversion.setContentView(R.layout.dialog_conversion);
            viewPagerConversion = dialogConversion.findViewById(R.id.viewPagerConversion);
            TabLayout tabLayoutConversion = dialogConversion.findViewById(R.id.tabLayoutConversion);
            dialogConversion.show();
            tabLayoutConversion.setTabGravity(TabLayout.GRAVITY_FILL);

            // Each addTab call below must stay paired with its addFragment call, in the same
            // order, because the tab listener uses the tab position directly as the page index.
            viewPagerAdapterConversion = new ViewPagerAdapterConversion(mainActivityRefrence.getSupportFragmentManager(), mainActivityRefrence.getLifecycle(), 3);
            /////////////////////////////////////////////////////////
            tabLayoutConversion.addTab(tabLayoutConversion.newTab().setText("تبدیل پول به طلا"));
            ConversionMoneyToGoldFragment conversionMoneyToGoldFragment = new ConversionMoneyToGoldFragment(mainActivity);
            viewPagerAdapterConversion.addFragment(conversionMoneyToGoldFragment);
            /////////////////////////////////////////////////////////
            tabLayoutConversion.addTab(tabLayoutConversion.newTab().setText("تبدیل عیار به عیار دیگر"));
            ConversionAyarToAnotherAyarFragment conversionAyarToAnotherAyarFragment = new ConversionAyarToAnotherAyarFragment(mainActivity);
            viewPagerAdapterConversion.addFragment(conversionAyarToAnotherAyarFragment);
            /////////////////////////////////////////////////////////
            tabLayoutConversion.addTab(tabLayoutConversion.newTab().setText("تبدیل پول به سکه"));
            ConversionMoneyToCoinsFragment conversionMoneyToCoinsFragment = new ConversionMoneyToCoinsFragment(mainActivity);
            viewPagerAdapterConversion.addFragment(conversionMoneyToCoinsFragment);
            /////////////////////////////////////////////////////////
            viewPagerConversion.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // With swiping disabled, the page can only change through onTabSelected, so the
            // selected tab and the visible page stay in step.
            viewPagerConversion.setUserInputEnabled(false);
            viewPagerConversion.setAdapter(viewPagerAdapterConversion);
            tabLayoutConversion.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Works because tab i and fragment i were added together; the first tab is
                    // never "selected" through this callback, so page 0 shows by default.
                    viewPagerConversion.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        } catch (Exception e) {
            // Nothing is rethrown, so the caller can't tell that setup failed; the dialog is
            // already shown at this point.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "showDialogConversion");
        }

    }

    public String getPure() {
        String pure = "";
        Cursor cursor = null;
        try {
            cursor = DbManager.settingTable.getRecordes("parameter='Pure'", null);
            // Accepts exactly one matching row; zero or several rows leave pure as "", so the
            // do-while body runs at most once.
            if ((cursor != null) && (cursor.getCount() == 1)) {

                if (cursor.moveToFirst()) {
                    do {
                        pure = cursor.getString(cursor.getColumnIndex("value"));

                    } while (cursor.moveToNext());
                }

            }

            // An empty string here makes any caller that parses it as a number throw, as the ayar
            // fragment does with Long.parseLong.
            return pure;

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPure");
            return pure;
        } finally {
            // Closing in finally releases the cursor on every path, including the early returns
            // inside try and catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public double getTax() {
        double tax = 0.0;
        Cursor cursor_tax = null;
        try {
            cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if ((cursor_tax != null) && (cursor_tax.getCount() == 1)) {

                if (cursor_tax.moveToFirst()) {
                    do {
                        String tax_string = cursor_tax.getString(cursor_tax.getColumnIndex("value"));
                        // If the text isn't a number, parseDouble throws before tax is assigned,
                        // so the catch returns 0.0.
                        tax = Double.parseDouble(tax_string);

                    } while (cursor_tax.moveToNext());
                }

            }

            return tax;

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getTax");
            // Returns the default rather than failing, so a bad tax setting silently reads as 0.0.
            return tax;
        } finally {
            if (cursor_tax != null) {
                cursor_tax.close();
            }
        }
    }

    public double getProfit() {
        double profit = 0.0;
        Cursor cursor_profit = null;
        try {
            cursor_profit = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            // Same single-row rule as getPure and getTax: a missing or duplicated 'Profit' row
            // yields 0.0.
            if ((cursor_profit != null) && (cursor_profit.getCount() == 1)) {

                if (cursor_profit.moveToFirst()) {
                    do {
                        String profit_string = cursor_profit.getString(cursor_profit.getColumnIndex("value"));
                        // A value like "12.5" gives 12.5; non-numeric text throws, and the catch
                        // returns 0.0.
                        profit = Double.parseDouble(profit_string);

                    } while (cursor_profit.moveToNext());
                }

            }

            return profit;

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getProfit");
            return profit;
        } finally {
            if (cursor_profit != null) {
                cursor_profit.close();
            }
        }
    }

}
