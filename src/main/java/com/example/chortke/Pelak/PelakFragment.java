/*
 * Builds the price of one item from a weight, a per-gram figure, a selected ayar, karmozd, profit,
 * tax and an optional rebate, then saves it as a TempFactorItem row through DbManager. The system
 * keyboard is suppressed, so digits come only through setBtnValuePress from the host's keypad. It
 * appends each key to the focused EditText, updates the matching cached field, and re-runs
 * calculateTaxKarmozd, calculateFinalPrice and calculateFinalPriceWithRebate into three TextViews.
 * Radio changes and changePriceAndTitle, which runs on creation and resume, re-run the same chain.
 * Every calculator reads widgets bound in initView, so that must run first; errors go to
 * ErrorHandeling and leave a 0 result.
 */
package com.example.chortke.Pelak;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Calculation;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.KalaTypesTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.MainFragment;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for the save button only; onClick filters by id. mainActivity is an
 * inherited field from MainFragment and is used to post text updates to the UI thread and to
 * refresh the item counter.
 */
public class PelakFragment extends MainFragment implements View.OnClickListener {
    /**
     * Keys for the optional argument bundle; onCreate copies their values into mParam1 and mParam2
     * when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button btnSavePelak;
    RadioGroup radioGPAyar, radioGPSaleBuy;
    RadioButton radio750, radio995, radio999, radio900, radioSale, radioBuy;
    EditText edtWeight;
    EditText edtKarMozd;
    EditText edtNamePelak;
    EditText edtProfit;
    EditText edtRebate;
    EditText edt18;
    View view;
    /**
     * Cached numeric copies of the inputs, kept in step by setBtnValuePress and reset after a
     * save. weight and profit feed the calculators directly, while karmozd and the per-gram price
     * are re-parsed from their EditTexts inside the calculators.
     */
    float weight = 0;
    double profit = 0;
    long karMozd = 0;
    /**
     * mablaghKol and mablaghWithRebate hold the last computed totals, truncated to long; savePelak
     * stores mablaghWithRebate as is, without recomputing.
     */
    long mablaghKol = 0;
    long geram18Pelak = 0;
    long ayarKharid = 0;
    long rebate = 0;
    long mablaghWithRebate = 0;
    /**
     * Set by savePelak only after the insert returns; onClick reads it to decide whether to clear
     * the form.
     */
    boolean pelakSaved = false;
    TextView tvJamKol;
    LinearLayout linearDescriptionPelak;
    LinearLayout linearGheymatKharid;
    LinearLayout linearKarmozd;
    TextView tvGheymatKharid;
    TextView tvTaxKarmozd;
    TextView tvMablaghWithRebate;


    private String mParam1;
    private String mParam2;

    /**
     * Stores the host activity in the inherited field. The setMablagh and setGeram updaters skip
     * their work when it is null. The no-argument constructor below does not set it.
     */
    public PelakFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public PelakFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because setBtnValuePress calls findFocus on it to route keypad input.
        view = inflater.inflate(R.layout.fragment_pelak, container, false);
        try {
            initView(view);
            // Stops the system keyboard from opening on these fields (API 21+), so the app's
            // keypad is the only input path; the focus listeners below also hide any keyboard
            // already shown when a field gains focus.
            if (Build.VERSION.SDK_INT >= 21) {
                edtKarMozd.setShowSoftInputOnFocus(false);
                edtWeight.setShowSoftInputOnFocus(false);
                edt18.setShowSoftInputOnFocus(false);
                edtProfit.setShowSoftInputOnFocus(false);
                edtRebate.setShowSoftInputOnFocus(false);
            }

            btnSavePelak.setOnClickListener(this);
            // Each listed ayar id recomputes the totals, because getCustomPrice scales the
            // per-gram price by getAyarForCalculate, which reads the newly checked button. Tax and
            // the rebate total are recomputed after the base total for any id.
            radioGPAyar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radio750) {
                        mablaghKol = (long) calculateFinalPrice();
                        setMablaghKol(mablaghKol);
                    } else if (i == R.id.radio995) {
                        mablaghKol = (long) calculateFinalPrice();
                        setMablaghKol(mablaghKol);
                    } else if (i == R.id.radio999) {
                        mablaghKol = (long) calculateFinalPrice();
                        setMablaghKol(mablaghKol);
                    } else if (i == R.id.radio900) {
                        mablaghKol = (long) calculateFinalPrice();
                        setMablaghKol(mablaghKol);
                    }
                    setMablaghTaxKarmozd(calculateTaxKarmozd());
                    mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                    setMablaghKolWithRebate(mablaghWithRebate);

                }
            });
            // Refreshes the host's item counter as soon as the view is built.
            setTextBtnSave();

            // These focus listeners run outside a try; hideKeyboard needs getActivity() to be
            // non-null at that moment.
            edtKarMozd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });
            edtWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });
            edt18.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });
            edtProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });
            edtRebate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });
            // Fills edt18 from getPure and computes the first totals before any key is pressed.
            changePriceAndTitle();

            // Switching to buy hides the karmozd section and clears both karMozd and edtKarMozd.
            // calculateOjrat reads that field's text, so karmozd counts as 0 for buy items. It
            // also shows the minimum buy price. Totals are recomputed after the fields change so
            // they reflect the new mode.
            radioGPSaleBuy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioSale) {
                        linearGheymatKharid.setVisibility(View.GONE);
                        linearKarmozd.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.radioBuy) {
                        linearGheymatKharid.setVisibility(View.VISIBLE);
                        linearKarmozd.setVisibility(View.GONE);
                        setGheymatKharid();
                        karMozd = 0;
                        edtKarMozd.setText("");
                    }
                    setMablaghTaxKarmozd(calculateTaxKarmozd());
                    mablaghKol = (long) calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                    mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                    setMablaghKolWithRebate(mablaghWithRebate);
                }
            });

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }


    @Override
    public void onResume() {
        // Runs each time the screen returns. It refreshes the counter, shows the description row
        // only when isNodeFactorEnable is true, and recomputes through changePriceAndTitle so
        // prices changed elsewhere are picked up.
        Log.d("test", "onResume PelakFragment called");

        super.onResume();
        setTextBtnSave();
        Options options = new Options();
        if (options.isNodeFactorEnable()) {
            linearDescriptionPelak.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space and the layout does not
            // shift.
            linearDescriptionPelak.setVisibility(View.INVISIBLE);
        }
        changePriceAndTitle();
    }

    @Override
    public void onPause() {
        Log.d("test", "onPause PelakFragment called");
        super.onPause();
    }


    /**
     * Binds every widget the listeners and calculators use. An exception part way through leaves
     * the later fields null; calculators that touch them then throw, log, and return 0.
     */
    private void initView(View v) {
        try {
            edtWeight = (EditText) v.findViewById(R.id.edtWeight);
            edtNamePelak = (EditText) v.findViewById(R.id.edtNamePelak);
            edtKarMozd = (EditText) v.findViewById(R.id.edtKarMozd);
            radioGPAyar = (RadioGroup) v.findViewById(R.id.radioGPAyar);
            radioGPSaleBuy = (RadioGroup) v.findViewById(R.id.radioGPSaleBuy);
            radioSale = (RadioButton) v.findViewById(R.id.radioSale);
            radioBuy = (RadioButton) v.findViewById(R.id.radioBuy);
            radio750 = (RadioButton) v.findViewById(R.id.radio750);
            radio995 = (RadioButton) v.findViewById(R.id.radio995);
            radio999 = (RadioButton) v.findViewById(R.id.radio999);
            radio900 = (RadioButton) v.findViewById(R.id.radio900);
            btnSavePelak = (Button) v.findViewById(R.id.btnSavePelak);
            tvJamKol = (TextView) v.findViewById(R.id.tvJamKol);
            edt18 = (EditText) v.findViewById(R.id.edt18);
            edtProfit = (EditText) v.findViewById(R.id.edtProfit);
            linearDescriptionPelak = (LinearLayout) v.findViewById(R.id.linearDescriptionPelak);
            linearGheymatKharid = (LinearLayout) v.findViewById(R.id.linearGheymatKharid);
            linearKarmozd = (LinearLayout) v.findViewById(R.id.linearKarmozd);
            tvGheymatKharid = (TextView) v.findViewById(R.id.tvGheymatKharid);
            tvTaxKarmozd = (TextView) v.findViewById(R.id.tvTaxKarmozd);
            edtRebate = (EditText) v.findViewById(R.id.edtRebate);
            tvMablaghWithRebate = (TextView) v.findViewById(R.id.tvMablaghWithRebate);


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "initView");
        }

    }

    @Override
    public void setBtnValuePress(String v) {
        super.setBtnValuePress(v);
        try {
            if (view != null) {

                View view_focus = view.findFocus();
                if (view_focus != null) {
                    if (edtWeight != null && edtKarMozd != null && edt18 != null && edtProfit != null && edtRebate != null) {

                        // Weight accepts decimals, and the point is added only once. Example: "2",
                        // then "dot" gives "2.", which Float.parseFloat reads as 2.0, then "5"
                        // gives "2.5". A "dot" on an empty field makes ".", which fails to parse;
                        // the exception is logged and weight keeps its old value.
                        if (edtWeight.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edtWeight.setText("");
                                weight = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edtWeight.getText());
                                if (!(pre_value.contains("."))) {
                                    edtWeight.setText(pre_value.concat("."));
                                }
                                weight = Float.parseFloat(String.valueOf(edtWeight.getText()));
                            } else {
                                String pre_value = String.valueOf(edtWeight.getText());
                                edtWeight.setText(pre_value.concat(v));
                                weight = Float.parseFloat(String.valueOf(edtWeight.getText()));

                            }
                            setMablaghTaxKarmozd(calculateTaxKarmozd());
                            mablaghKol = (long) calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }

                        // Karmozd takes whole numbers only, and "dot" is ignored. The shown text
                        // is grouped by %,d, so it is stripped before appending and stripped again
                        // before parsing. Example: "1,234" plus "5" becomes "12345", shown as
                        // "12,345", and karMozd becomes 12345.
                        if (edtKarMozd.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edtKarMozd.setText("");
                                karMozd = 0;
                            } else if (!v.equals("dot")) {
                                String pre_value;
                                String current_value;
                                pre_value = edtKarMozd.getText().toString();
                                ReFormatString reFormatString = new ReFormatString();
                                pre_value = reFormatString.removeAllNonNumericCharacter(pre_value);
                                current_value = pre_value.concat(v);
                                edtKarMozd.setText(String.format(Locale.getDefault(), "%,d", Long.parseLong(current_value)));
                                String karMozStrWithoutChar = reFormatString.removeAllNonNumericCharacter(edtKarMozd.getText().toString());
                                karMozd = Long.parseLong(karMozStrWithoutChar);
                            }
                            // Recomputed even after "c" or an ignored "dot", so the totals always
                            // match the current field text.
                            setMablaghTaxKarmozd(calculateTaxKarmozd());
                            mablaghKol = (long) calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }

                        // Same whole-number, re-grouping pattern as karmozd. The calculators read
                        // edt18's text rather than geram18Pelak, so the text is what drives the
                        // price.
                        if (edt18.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edt18.setText("");
                                geram18Pelak = 0;
                            } else if (!v.equals("dot")) {
                                String pre_value;
                                String current_value;
                                pre_value = edt18.getText().toString();
                                ReFormatString reFormatString = new ReFormatString();
                                pre_value = reFormatString.removeAllNonNumericCharacter(pre_value);
                                current_value = pre_value.concat(v);
                                edt18.setText(String.format(Locale.getDefault(), "%,d", Long.parseLong(current_value)));
                                String geram18StrWithoutChar = reFormatString.removeAllNonNumericCharacter(edt18.getText().toString());
                                geram18Pelak = Long.parseLong(geram18StrWithoutChar);


                            }
                            setMablaghTaxKarmozd(calculateTaxKarmozd());
                            mablaghKol = (long) calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);


                        }

                        // Profit is handled like weight: a double with at most one decimal point,
                        // parsed from the raw field text after each key.
                        if (edtProfit.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edtProfit.setText("");
                                profit = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edtProfit.getText());
                                if (!(pre_value.contains("."))) {
                                    edtProfit.setText(pre_value.concat("."));
                                }
                                profit = Double.parseDouble(String.valueOf(edtProfit.getText()));
                            } else {
                                String pre_value = String.valueOf(edtProfit.getText());
                                edtProfit.setText(pre_value.concat(v));
                                profit = Double.parseDouble(String.valueOf(edtProfit.getText()));

                            }
                            setMablaghTaxKarmozd(calculateTaxKarmozd());
                            mablaghKol = (long) calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }

                        // The key is appended to the grouped text first, and the whole string is
                        // then stripped. Example: "12,000" plus "5" becomes "12,0005", stripped to
                        // "120005", shown as "120,005". The rebate does not enter the base total
                        // or tax, so only the rebate total is recomputed.
                        if (edtRebate.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edtRebate.setText("");
                                rebate = 0;
                            } else if (!v.equals("dot")) {
                                String pre_value;
                                long current_value_long;
                                pre_value = String.valueOf(edtRebate.getText());
                                pre_value = pre_value.concat(v);

                                ReFormatString reFormatString = new ReFormatString();
                                String original_string = reFormatString.removeAllNonNumericCharacter(pre_value);

                                current_value_long = Long.parseLong(original_string);
                                edtRebate.setText(String.format(Locale.getDefault(), "%,d", current_value_long));
                                Log.d("test", original_string);
                                rebate = Long.parseLong(original_string);
                            }

                            mablaghWithRebate = (long) calculateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }

                    }

                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setBtnValuePress");
        }
    }


    /**
     * Returns calculateTax() truncated toward zero (for example 1234.9 becomes 1234), or 0 when an
     * exception is caught here.
     */
    private long calculateTaxKarmozd() {
        double taxKarmozd = 0;
        try {
            double globaltax = GlobalSettings.globalTax;
            taxKarmozd = calculateTax();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTaxKarmozd");
        }
        return (long) taxKarmozd;
    }


    /**
     * Maps the checked ayar button to 999, 750, 995 or 900 by comparing button texts, then divides
     * by 750. Example: 999 gives 1.332 and 750 gives 1.0. If no button is checked, findViewById
     * gets -1 and returns null, the text call throws, and 0 is returned, which zeroes the sale
     * per-gram price.
     */
    private double getAyarForCalculate() {
        double result = 0;
        try {
            long ayarSelected = 0;
            double ayarCal = 0;
            int radioButtonID = radioGPAyar.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGPAyar.findViewById(radioButtonID);
            if (radioButton.getText().equals(radio999.getText())) {
                ayarSelected = 999;
            } else if (radioButton.getText().equals(radio750.getText())) {
                ayarSelected = 750;
            } else if (radioButton.getText().equals(radio995.getText())) {
                ayarSelected = 995;
            } else if (radioButton.getText().equals(radio900.getText())) {
                ayarSelected = 900;
            }
            ayarCal = (double) ayarSelected / 750D;
            Log.d("test", "ayarCal:" + ayarCal);
            result = ayarCal;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getAyarForCalculate");
        }
        return result;
    }

    /**
     * Validates the raw weight text, then fills a TempFactorItem from the widgets and cached
     * fields and inserts it. An empty weight or a weight of zero only shows a toast. pelakSaved
     * becomes true only after Insert returns, so any exception leaves the form for onClick to
     * keep.
     */
    private void savePelak() {
        pelakSaved = false;
        try {
            String weightStr=edtWeight.getText().toString();
            // Text that cannot be parsed, such as ".", throws here; the exception is logged and
            // nothing is saved.
            double weightDouble= weightStr.equals("") ? 0 : Double.parseDouble(weightStr);
            String rebates=edtRebate.getText().toString();
            if (weightStr.equals("")) {
                Toast.makeText(getActivity(), "وزن را وارد نمایید", Toast.LENGTH_LONG).show();
            }else if (weightDouble==0){
                Toast.makeText(getActivity(), "مقدار صفر برای وزن وارد نکنید", Toast.LENGTH_LONG).show();
            }
            else {
                TempFactorItem tempFactorItem = new TempFactorItem();
                ReFormatString reFormatString = new ReFormatString();
                int radioButtonID = radioGPSaleBuy.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) radioGPSaleBuy.findViewById(radioButtonID);
                // Sale items get type 1, with pure taken from edt18's digits (0 when empty). Buy
                // items get type 3, with pure set to the stored minimum buy price. If neither
                // button is checked, radioButton is null and the save aborts in the catch.
                if (radioButton.getText().equals(radioSale.getText())) {
                    tempFactorItem.setType(1);
                    String geram18Str = edt18.getText().toString();
                    long pureDb=0;

                    if (geram18Str.equals("")) {
                        pureDb=0;

                    } else {
                        String geram18Formated = reFormatString.removeAllNonNumericCharacter(geram18Str);

                         pureDb = Long.parseLong(geram18Formated);

                    }
                    tempFactorItem.setPure(pureDb);
                } else if (radioButton.getText().equals(radioBuy.getText())) {
                    tempFactorItem.setType(3);
                    tempFactorItem.setPure(DbManager.threePriceTable.getMinimunGheymatKharid());
                }
                tempFactorItem.setMaliat(GlobalSettings.globalTax);
                tempFactorItem.setOjrat(0.0);
                tempFactorItem.setSod(profit);
                // Stores the keypad-cached weight, not the weightDouble parsed above for
                // validation.
                tempFactorItem.setWazn(weight);
                // Stores the raw ayar number as text (for example "995"), not the ratio the prices
                // use.
                tempFactorItem.setAyar(String.valueOf(getAyarSelected()));
                tempFactorItem.setDateItemFactor(DateInApp.getCurrentDate());
                String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                tempFactorItem.setTimeItemFactor(currentTime);
                String nameItem = edtNamePelak.getText().toString();
                tempFactorItem.setNameItem(nameItem);
                // Uses the total from the last recomputation, so it matches what
                // tvMablaghWithRebate shows.
                tempFactorItem.setMablagh(mablaghWithRebate);
                tempFactorItem.setNumber(0);
                // Per-gram price after the ayar ratio. Example: 10,000,000 at 995 is 10,000,000 ×
                // 995 / 750 = 13,266,666.67, stored as 13,266,666.
                tempFactorItem.setGheymatYekGeram(calculateGheymatVahed());
                KalaTypesTable kalaTypesTable = new KalaTypesTable();
                KalaTypes kalaTypes = new KalaTypes();
                // Every item saved from this screen is tagged with kala id 9.
                kalaTypes.setIdKala((long) 9);
                tempFactorItem.setKalaTypes(kalaTypes);
                tempFactorItem.setKarmozd(karMozd);
                // The rebate is set only when the field has text; otherwise the item keeps
                // whatever default TempFactorItem has.
                if (rebates.length()>0) {
                    long rebateValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebates));
                    tempFactorItem.setRebate(rebateValue);
                }

                DbManager.tempFactorItemsTable.Insert(tempFactorItem);
                pelakSaved = true;
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "savePelak");
        }
    }

    public void hideKeyboard(Activity activity) {
        // The caller must pass a non-null activity; getActivity() returns null once the fragment
        // is detached, and getSystemService would then throw.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks the host to refresh its item counter. It runs on view creation, on resume and after
     * each successful save; errors, such as a missing host, are only logged.
     */
    private void setTextBtnSave() {
        try {
            mainActivity.setCounterFactorItem();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setTextBtnSave");
        }
    }

    /**
     * Saving is gated on isNodeFactorEnable. After a successful save the inputs and cached values are cleared,
     * but edt18 and geram18Pelak are kept, so the next item starts with the same per-gram price.
     */
    @Override
    public void onClick(View view) {
        try {

            // Ignores the options gate until the save button itself is pressed; the check runs on
            // every press, not once.
            if (view.getId() == R.id.btnSavePelak) {
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    savePelak();
                    hideKeyboard(getActivity());
                    if (!pelakSaved) {
                        return;
                    }
                    // The cleared fields and cached values must stay in step; calculateOjrat and
                    // calculateProfit read text, while calculateTax reads profit, so clearing only
                    // one side would leave stale amounts.
                    edtWeight.setText("");
                    edtKarMozd.setText("");
                    edtNamePelak.setText("");
                    edtProfit.setText("");
                    tvJamKol.setText("");
                    tvTaxKarmozd.setText("");
                    edtRebate.setText("");
                    tvMablaghWithRebate.setText("");
                    weight = 0;
                    karMozd = 0;
                    mablaghKol = 0;
                    profit = 0;
                    rebate=0;
                    mablaghWithRebate=0;
                    setTextBtnSave();
                } else {
                    Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "onClick");

        }
    }

    /**
     * Sums ojrat, profit, tax and gold price. Each part catches its own exceptions and returns 0,
     * so one failing part still leaves the sum of the others. Callers truncate the result to long.
     */
    private double calculateFinalPrice() {
        double res = 0;
        try {
            res = calculateOjrat() + calculateProfit() + calculateTax() + calculateGoldPrice();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }
        return res;
    }

    /**
     * Subtracts the rebate field's number from calculateFinalPrice. Example: a total of 5,000,000
     * with "200,000" gives 4,800,000. An empty field returns the plain total, and no lower bound
     * is applied to the result.
     */
    private double calculateFinalPriceWithRebate() {
        double res = 0;
        try {
            String rebateStr = edtRebate.getText().toString();
            if (rebateStr.equals("")) {
                res = calculateFinalPrice();
            }else {
                ReFormatString reFormatString = new ReFormatString();
                String rebateFormated = reFormatString.removeAllNonDecimalCharacter(rebateStr);

                long rebateLong = Long.parseLong(rebateFormated);
                res =  calculateFinalPrice() - rebateLong;
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "calculateFinalPriceWithRebate");
        }
        return res;
    }   private void setMablaghKolWithRebate(final long mablagh) {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvMablaghWithRebate.setText(String.format(Locale.getDefault(), "%,d", mablagh));
                    }
                });
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setMablaghKolWithRebate");
        }
    }

    /**
     * Re-parses edtProfit's text on each call, converting the Arabic decimal separator first; an
     * empty field counts as 0. The local profit shadows the field. The profit amount itself comes
     * from Calculation.calculateProfitPelak using ojrat, weight and the per-gram price.
     */
    private double calculateProfit() {
        double result = 0;
        double profit = 0;
        try {

            String profitString = edtProfit.getText().toString().replace("\u066B", ".");//"\u066B" == "٫"
            ReFormatString reFormatString = new ReFormatString();
            String profitFormatd = reFormatString.removeAllNonDecimalCharacter(profitString);
            if (profitString.length() != 0) {
                profit = Double.parseDouble(profitFormatd);
            }
            double customPrice = getCustomPrice();
            Calculation calculation = new Calculation();
            result = calculation.calculateProfitPelak(profit, calculateOjrat(), weight, customPrice);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfit");
        }
        return result;
    }

    /**
     * Metal value from the cached weight and the ayar-adjusted per-gram price, delegated to
     * Calculation.calculateGoldPrice.
     */
    private double calculateGoldPrice() {
        double resultMadenGoldPrice = 0;
        try {
            double customPrice = getCustomPrice();
            Calculation calculation = new Calculation();
            resultMadenGoldPrice = calculation.calculateGoldPrice(weight, customPrice);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateMadenGold");
        }
        return resultMadenGoldPrice;
    }

    /**
     * For buy, returns the stored minimum buy price without the ayar ratio. For sale, returns
     * edt18's number times the ayar ratio; for example, 10,000,000 at 900 gives 12,000,000. If no
     * sale/buy button is checked, the null button throws and 0 is returned.
     */
    private double getCustomPrice() {
        double result = 0;
        try {

            long gheymat = 0;
            int radioButtonID = radioGPSaleBuy.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGPSaleBuy.findViewById(radioButtonID);
            if (radioButton.getText().equals(radioBuy.getText())) {
                gheymat = DbManager.threePriceTable.getMinimunGheymatKharid();
                result = gheymat;
            } else if (radioButton.getText().equals(radioSale.getText())) {
                String geram18Str = edt18.getText().toString();
                if (geram18Str.equals("")) {
                    gheymat = 0;

                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    String geram18Formated = reFormatString.removeAllNonNumericCharacter(geram18Str);
                    gheymat = Long.parseLong(geram18Formated);

                }

                result = gheymat * getAyarForCalculate();
            }


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getCustomPrice");
        }
        return result;
    }
    //region calulate


    private double calculateOjrat() {
        double result = 0;
        try {

            String ojratString = edtKarMozd.getText().toString().replace("\u066B", ".");//"\u066B" == "٫"
            ReFormatString reFormatString = new ReFormatString();
            String ojratFormatd = reFormatString.removeAllNonDecimalCharacter(ojratString);
            if (ojratString.length() != 0) {
                result = Double.parseDouble(ojratFormatd);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateOjrat");

        }
        return result;
    }

    /**
     * Tax uses the keypad-cached profit field together with ojrat, weight, the per-gram price and
     * GlobalSettings.globalTax, all passed to Calculation.calculateTaxPelak.
     */
    private double calculateTax() {
        double res = 0;
        try {
            double tax = GlobalSettings.globalTax;
            Calculation calculation = new Calculation();
            double customPrice = getCustomPrice();
            res = calculation.calculateTaxPelak(calculateOjrat(), weight, customPrice, profit, tax);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTax");
        }
        return res;
    }

    /**
     * Like getCustomPrice, except the buy price is also multiplied by the ayar ratio here before
     * truncation. Example: a buy price of 9,000,000 at 999 gives 9,000,000 × 1.332 = 11,988,000.
     */
    private long calculateGheymatVahed() {
        long result = 0;
        try {
            long gheymat = 0;
            int radioButtonID = radioGPSaleBuy.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGPSaleBuy.findViewById(radioButtonID);
            if (radioButton.getText().equals(radioBuy.getText())) {
                gheymat = DbManager.threePriceTable.getMinimunGheymatKharid();
            } else if (radioButton.getText().equals(radioSale.getText())) {
                String geram18Str = edt18.getText().toString();
                if (geram18Str.equals("")) {
                    gheymat = 0;

                } else {
                    ReFormatString reFormatString = new ReFormatString();
                    String geram18Formated = reFormatString.removeAllNonNumericCharacter(geram18Str);
                    gheymat = Long.parseLong(geram18Formated);

                }
            }
            double resultDouble = gheymat * getAyarForCalculate() * 1;
            result = (long) resultDouble;

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "calculateGheymatVahed");

        }
        return result;
    }

    @Override
    public String getPure() {
        return super.getPure();
    }

    /**
     * Returns the selected ayar as a raw number for storage; it is 0 when no button is checked or
     * none of the texts match.
     */
    private long getAyarSelected() {
        long ayar = 0;
        try {

            int radioButtonID = radioGPAyar.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGPAyar.findViewById(radioButtonID);
            if (radioButton.getText().equals(radio999.getText())) {
                ayar = 999;
            } else if (radioButton.getText().equals(radio750.getText())) {
                ayar = 750;
            } else if (radioButton.getText().equals(radio995.getText())) {
                ayar = 995;
            } else if (radioButton.getText().equals(radio900.getText())) {
                ayar = 900;
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getAyarSelected");

        }
        return ayar;
    }
    //endregion

    //region UpdateUi
    private void setMablaghKol(final long mablagh) {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvJamKol.setText(String.format(Locale.getDefault(), "%,d", mablagh));
                    }
                });
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }   private void setMablaghTaxKarmozd(final long tax) {
            try {
                if (mainActivity != null) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTaxKarmozd.setText(String.format(Locale.getDefault(), "%,d", tax));
                        }
                    });
                }
            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setMablaghKol");
            }
        }

    /**
     * Writes getPure() into edt18 as a grouped number; an empty pure shows "0". Only the text
     * changes, not geram18Pelak, and the text is what the calculators read.
     */
    private void setGeram() {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long pureLong;
                        if (getPure().equals("")) {
                            pureLong=0;
                        }else {
                            pureLong=Long.parseLong(getPure());
                        }
                        edt18.setText(String.format(Locale.getDefault(), "%,d", pureLong));
                    }
                });
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setGeram");
        }
    }

    @Override
    public void changePriceAndTitle() {
        super.changePriceAndTitle();
        setGeram();
        setGheymatKharid();
        setMablaghTaxKarmozd(calculateTaxKarmozd());
        mablaghKol = (long) calculateFinalPrice();
        setMablaghKol(mablaghKol);
        mablaghWithRebate = (long) calculateFinalPriceWithRebate();
        setMablaghKolWithRebate(mablaghWithRebate);

    }

    /**
     * Shows the stored minimum buy price, the same value getCustomPrice uses for buy items.
     */
    private void setGheymatKharid() {
        try {
            tvGheymatKharid.setText(String.format(Locale.getDefault(), "%,d", DbManager.threePriceTable.getMinimunGheymatKharid()));
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "setGheymatKharid");
        }
    }

    //endregion
    private long getGeram18() {
        long result = 0;
        try {
            String geram18Str = edt18.getText().toString();
            if (geram18Str.equals("")) {
                result = 0;
            } else {
                ReFormatString reFormatString = new ReFormatString();
                String geram18Formated = reFormatString.removeAllNonNumericCharacter(geram18Str);
                result = Long.parseLong(geram18Formated);
            }

        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "getGeram18");
        }
        return result;

    }

}
