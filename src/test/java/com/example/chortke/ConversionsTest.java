/*
 * Checks the main screen's money, ayar and coin conversions, the previous-factor line dialog and
 * the lowest buy price against hand-worked numbers. Every test starts from the same shop: a Pure
 * setting of 10,000,000 per gram at ayar 750, and three coin prices inserted before MainActivity
 * starts. Tabs are reached by clicking through the real dialog. The shown page's view is then
 * taken from the activity's fragment manager.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Conversions.ConversionAyarToAnotherAyarFragment;
import com.example.chortke.Conversions.ConversionMoneyToCoinsFragment;
import com.example.chortke.Conversions.ConversionMoneyToGoldFragment;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Model.RowTitleModel;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The conversions dialog and the previous-factor line, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversionsTest {
    /**
     * Persian locale, so expected numbers are formatted with the same digits and separators the
     * pages show.
     */
    private static final Locale FA = new Locale("fa");
    private MainActivity main;

    /** A shop whose price server sent the 18-carat price and three coins. */
    @Before
    public void start() {
        Shop.registeredWithoutDongle();
        // Every figure below scales from this price; a gram at ayar 900 costs 10,000,000 · 900/750
        // = 12,000,000.
        Shop.setting("Pure", "10000000");
        DbManager.rowTitleTable.insert(new ArrayList<>(Arrays.asList(
                new RowTitleModel("Emami", "سکه امامی", "4", "900"),
                new RowTitleModel("Nim", "نیم سکه", "5", "900"),
                new RowTitleModel("Rob", "ربع سکه", "6", "900"))));
        // Prices are keyed by the same codes as the titles. The coin tab lists the coins in insert
        // order, so boxes 0 and 2 are Emami and Rob.
        DbManager.threePriceTable.insertToThreePriceOneValue("Emami", "30000000");
        DbManager.threePriceTable.insertToThreePriceOneValue("Nim", "16000000");
        DbManager.threePriceTable.insertToThreePriceOneValue("Rob", "9000000");
        main = Shop.startMain().get();
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** Opens the conversions dialog and its tab at this position; the page the tab shows. */
    private View conversionTab(int position, Class<? extends Fragment> page) {
        main.findViewById(R.id.btnConversion).performClick();
        // Idles after each click so the dialog and the tab's fragment transaction complete before
        // the lookup.
        Shop.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TabLayout) dialog.findViewById(R.id.tabLayoutConversion)).getTabAt(position).select();
        Shop.idle();
        View shown = null;
        // Scans the attached fragments for one of the requested class that has a view. If none
        // matches, null is returned and the test fails on its first lookup.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) shown = f.getView();
        }
        return shown;
    }

    @Test
    public void moneyToGoldWeight() {
        View page = conversionTab(0, ConversionMoneyToGoldFragment.class);
        page.findViewById(R.id.btnCalculateConversion).performClick();
        // An empty money field is refused with a toast before any calculation.
        assertEquals("مقدار پول را وارد نمایید", ShadowToast.getTextOfLatestToast());

        // per gram: (1 + 7/100 + 7·9/10⁴ + ((7+9)/10⁴ + 0.01 + 7·9/10⁶)·10) · 10,000,000 · 900/750
        type(page, R.id.edtAyar, "900");
        type(page, R.id.edtOjrat, "10");
        type(page, R.id.edtMoney, "28630320");
        // The formula above works out to 14,315,160 per gram, so 28,630,320 is exactly 2.000 g.
        // Calculating also reformats the money field with grouping commas.
        page.findViewById(R.id.btnCalculateConversion).performClick();
        assertEquals("28,630,320", shown(page, R.id.edtMoney));
        assertEquals("2.000", shown(page, R.id.tvWazn));
    }

    @Test
    public void ayarToAyar() {
        View page = conversionTab(1, ConversionAyarToAnotherAyarFragment.class);
        ((PowerSpinnerView) page.findViewById(R.id.powerSpinnerAyar)).selectItemByIndex(3);
        type(page, R.id.edtWazn, "10");
        page.findViewById(R.id.btnCalculateConversionAyar).performClick();
        // 10 g at 12,000,000 is 120,000,000, which buys 120,000,000 / 10,000,000 = 12 g of the
        // target ayar.
        assertEquals(String.format(FA, "%,d", 12_000_000), shown(page, R.id.tvMablaghTalaSource));
        assertEquals(String.format(FA, "%,d", 10_000_000), shown(page, R.id.tvMablaghTalaTarget));
        assertEquals(String.format(FA, "%,d", 120_000_000), shown(page, R.id.tvMablaghTala));
        assertEquals(String.format(FA, "%,.3f", 12.0), shown(page, R.id.tvFinalWazn));
    }

    @Test
    public void moneyToCoins() {
        View page = conversionTab(2, ConversionMoneyToCoinsFragment.class);
        LinearLayout boxes = page.findViewById(R.id.linearCheckBox);
        // One checkbox per coin title inserted in start.
        assertEquals(3, boxes.getChildCount());
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(2)).setChecked(true);
        // 50,000,000 takes one Emami at 30,000,000, leaving 20,000,000. Nim is unchecked. Two Rob
        // at 9,000,000 leave 2,000,000, which is 0.2 g of raw gold at 10,000,000.
        type(page, R.id.edtMoney, "50000000");
        page.findViewById(R.id.btnCalculateConversionMoneyToCoins).performClick();
        assertEquals(String.format(FA, "%,d", 1) + " سکه امامی و " + String.format(FA, "%,d", 2) + " ربع سکه و "
                + String.format(FA, "%.3f", 0.2) + " گرم طلای خام ", shown(page, R.id.tvResult));
    }

    /** Coins that take all the money leave no gold; no coin leaves all of it; no weight weighs 0. */
    @Test
    public void conversionBranches() {
        View page = conversionTab(2, ConversionMoneyToCoinsFragment.class);
        LinearLayout boxes = page.findViewById(R.id.linearCheckBox);
        // With no coin checked, all 30,000,000 becomes 30,000,000 / 10,000,000 = 3.000 g and no
        // coin title appears.
        type(page, R.id.edtMoney, "30000000");
        page.findViewById(R.id.btnCalculateConversionMoneyToCoins).performClick();
        String allGold = shown(page, R.id.tvResult);
        assertTrue(allGold, allGold.endsWith(String.format(FA, "%.3f", 3.0) + " گرم طلای خام ") && !allGold.contains("سکه"));
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        // With Emami checked, the same amount buys exactly one coin. The remainder of 0 drops the
        // gold part of the sentence.
        page.findViewById(R.id.btnCalculateConversionMoneyToCoins).performClick();
        assertEquals(String.format(FA, "%,d", 1) + " سکه امامی", shown(page, R.id.tvResult));

        page = conversionTab(1, ConversionAyarToAnotherAyarFragment.class);
        // With no weight typed, the source price shows 10,000,000 and the total is 0. The final
        // weight is then printed as a whole 0, not with three decimals.
        page.findViewById(R.id.btnCalculateConversionAyar).performClick();
        assertEquals(String.format(FA, "%,d", 10_000_000), shown(page, R.id.tvMablaghTalaSource));
        assertEquals(String.format(FA, "%,d", 0), shown(page, R.id.tvMablaghTala));
        assertEquals(String.format(FA, "%,d", 0), shown(page, R.id.tvFinalWazn));
    }

    /** The button refuses without the licence; the dialog it guards totals the line and saves it. */
    @Test
    public void previousFactorLineTotalsByTheFormula() throws Exception {
        ContentValues kala = new ContentValues();
        kala.put("IdKala", 1);
        kala.put("TitleKala", "انگشتر");
        DbManager.kalaTypesTable.insert(kala);
        main.findViewById(R.id.btnFactorBefore).performClick();
        // Without the licence the button only toasts callCompany, so the dialog is built directly
        // in the next lines.
        assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());

        // as MainActivity.showDialogFactorBefore opens it behind the gate
        Dialog dialog = new Dialog(main);
        // The no-title feature is requested before showDialogSavedPreviousFactor fills the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        DialogSavedPreviousFactor line = new DialogSavedPreviousFactor();
        line.showDialogSavedPreviousFactor(dialog, main.getApplicationContext(), main);
        View root = dialog.getWindow().getDecorView();
        // On opening, the dialog fills the gram price from the Pure setting and a profit of 7.
        assertEquals("10,000,000", shown(root, R.id.edtGeram18));
        assertEquals("7", shown(root, R.id.edtProfit));
        type(root, R.id.edtAyar, "900");
        type(root, R.id.edtWazn, "2");
        type(root, R.id.edtOjrat, "10");
        type(root, R.id.edtRebate, "100000");
        assertEquals("100,000", shown(root, R.id.edtRebate));
        // Typing alone recomputes the totals. The same 900, 2 g and 10 as in moneyToGoldWeight
        // give its 28,630,320, and subtracting the 100,000 rebate gives 28,530,320.
        assertEquals("28,630,320", shown(root, R.id.tvMablaghWithoutRebate));
        assertEquals("28,530,320", shown(root, R.id.tvMablaghWithRebate));

        root.findViewById(R.id.btnSaveFactorBefore).performClick();
        // The save button is behind the same licence gate, so it only toasts callCompany.
        assertEquals(main.getString(R.string.callCompany), ShadowToast.getTextOfLatestToast());
        ((PowerSpinnerView) root.findViewById(R.id.powerSpinnerKalaTypes)).selectItemByIndex(0);
        // The private save method is called by reflection to get past the gate. The saved row
        // carries the title of the kala type chosen just above.
        Method save = DialogSavedPreviousFactor.class.getDeclaredMethod("savedPreviousFactor");
        save.setAccessible(true);
        save.invoke(line);
        assertEquals(main.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        Cursor item = DbManager.tempFactorItemsTable.getRecordes(null, null);
        assertEquals(1, item.getCount());
        item.moveToFirst();
        // The stored line has type 1, the rebated amount, the 12,000,000 gram price at ayar 900,
        // and the rebate.
        assertEquals(1, item.getLong(item.getColumnIndex(TempFactorItemsTable.TYPE_FILED)));
        assertEquals(28_530_320, item.getLong(item.getColumnIndex(TempFactorItemsTable.MABLAGH_FILED)));
        assertEquals(12_000_000, item.getLong(item.getColumnIndex(TempFactorItemsTable.GHEYMATYEKGERAM_FILED)));
        assertEquals(100_000, item.getLong(item.getColumnIndex(TempFactorItemsTable.REBATE_FILED)));
        assertEquals("انگشتر", item.getString(item.getColumnIndex(TempFactorItemsTable.KALATYPESTITLE_FILED)));
        // The main screen's item counter now counts the new line.
        assertEquals("1", shown(main.getWindow().getDecorView(), R.id.tvCounterFactorItem));

        // a buy line has no ojrat, profit or rebate: weight at the ayar's share of the price
        ((RadioButton) root.findViewById(R.id.radioBuy)).setChecked(true);
        // Switching to buy zeroes the ojrat and drops profit and rebate, so the total is 2 g ·
        // 12,000,000 = 24,000,000.
        assertEquals("0", shown(root, R.id.edtOjrat));
        assertEquals("24,000,000", shown(root, R.id.tvMablaghWithRebate));
    }

    /** The plaque tab buys at the lowest priority-3 price, compared as a number. */
    @Test
    public void lowestBuyPriceIsTheSmallestNumber() {
        DbManager.rowTitleTable.insert(new ArrayList<>(Arrays.asList(
                new RowTitleModel("Bar", "خرید شمش", "3", "995"),
                new RowTitleModel("Old", "خرید کهنه", "3", "740"))));
        DbManager.threePriceTable.insertToThreePriceOneValue("Bar", "38000000");
        DbManager.threePriceTable.insertToThreePriceOneValue("Old", "9400000");
        // As text, "38000000" sorts before "9400000", so getting 9,400,000 shows the prices are
        // compared as numbers.
        assertEquals(9400000L, DbManager.threePriceTable.getMinimunGheymatKharid());
    }
}
