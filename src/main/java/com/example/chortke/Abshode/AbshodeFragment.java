/*
 * Runs a pricing screen whose fields are filled from an in-app keypad instead of the soft
 * keyboard: setBtnValuePress adds each key to the focused field, updates the matching numeric
 * field and recomputes the totals. Totals come from Calculation, fed with the weight, the profit
 * and a per-gram price that getCustomMablagh scales by ayar over 750 from the value shown in
 * edt18. The final price is ojrat plus profit plus tax plus gold price, and a second total
 * subtracts the rebate. changePriceAndTitle and onResume reload edt18 from getPure and refresh
 * everything. On the save button, when Options allows it, saveAbshode builds a TempFactorItem from
 * the fields and the last computed total and inserts it through DbManager, after which the form is
 * cleared.
 */
package com.example.chortke.Abshode;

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
 * Relies on MainFragment for the keypad hook setBtnValuePress, the price hook changePriceAndTitle,
 * getPure and the mainActivity field; the click listener interface serves only the save button.
 */
public class AbshodeFragment extends MainFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Numeric copies of the inputs, updated by keypad presses; weight is read by every calculation
     * and profit by calculateTax, so for those inputs these fields, not the text, decide the
     * result.
     */
    float weight = 0;
     double profit = 0;
    int ayar = 0;
    /**
     * Tracks the digits typed into edt18, but the price calculations read edt18's text instead,
     * and setGeram rewrites that text without touching this field.
     */
    long geram18Abshode = 0;
     long rebate=0;
    /**
     * Last totals shown on screen; saveAbshode stores mablaghWithRebate, so it has to be refreshed
     * after each input change for a save to carry the current amount.
     */
    long mablaghKol = 0;
    long mablaghWithRebate = 0;
    /**
     * Set by saveAbshode; onClick clears the form only when this is true after the call.
     */
    private boolean abshodeSaved = false;
    EditText edtWeight, edtProfit, edtAyar, edt18, edtNamePelak, edtRebate;
    TextView tvJamKol, tvMablaghWithRebate, tvTaxProfit;
    View view;
    Button btnSaveAbShode;
    LinearLayout linearDescriptionAbshode;

    public AbshodeFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings as arguments for onCreate; this path does not assign mainActivity,
     * unlike the constructor that takes a MainActivity.
     */
    public static AbshodeFragment newInstance(String param1, String param2) {
        AbshodeFragment fragment = new AbshodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when no bundle was set, and then both params keep their null
        // default.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Keeps the activity that setTextBtnSave, the display setters and setGeram use to reach the UI
     * thread.
     */
    public AbshodeFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_abshode, container, false);
        try {
            initView(view);
            // setShowSoftInputOnFocus needs API 21; on older devices the focus listeners below
            // still close the keyboard each time one of these fields gains focus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                edtAyar.setShowSoftInputOnFocus(false);
                edtWeight.setShowSoftInputOnFocus(false);
                edtProfit.setShowSoftInputOnFocus(false);
                edt18.setShowSoftInputOnFocus(false);
                edtRebate.setShowSoftInputOnFocus(false);
            }

            // Each listener closes any open soft keyboard when its field gains focus, since digits
            // arrive through setBtnValuePress instead.
            edtAyar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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


            edtProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
            edtRebate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        hideKeyboard(getActivity());
                    }
                }
            });


            btnSaveAbShode.setOnClickListener(this);
            //add num of item in tempFactorItem Table to btn save text view
            setTextBtnSave();
            // Loads edt18 from getPure and shows the first set of totals.
            changePriceAndTitle();


        } catch (
                Exception e) {
            // Any failure during setup is logged and the inflated view is still returned, possibly
            // with some listeners not attached.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }

    /**
     * findViewById returns null for an id that is not in this layout; setBtnValuePress checks its
     * five edit fields for null before using them.
     */
    private void initView(View view) {
        try {
            tvTaxProfit = view.findViewById(R.id.tvTaxProfit);
            tvJamKol = view.findViewById(R.id.tvJamKol);
            edtWeight = view.findViewById(R.id.edtWeight);
            edtAyar = view.findViewById(R.id.edtAyar);
            edtNamePelak = view.findViewById(R.id.edtNamePelak);
            edtProfit = view.findViewById(R.id.edtProfit);
            btnSaveAbShode = view.findViewById(R.id.btnSaveAbShode);
            linearDescriptionAbshode=view.findViewById(R.id.linearDescriptionAbshode);
            edt18 = view.findViewById(R.id.edt18);
            edtRebate = view.findViewById(R.id.edtRebate);
            tvMablaghWithRebate = view.findViewById(R.id.tvMablaghWithRebate);


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "initView");
        }
    }


    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnSaveAbShode) {
                //is node factor enable
                Options options=new Options();
                // Saving depends on Options.isNodeFactorEnable; when it is off the user only sees
                // the callCompany message and nothing is stored.
                if (options.isNodeFactorEnable()) {
                    saveAbshode();
                    hideKeyboard(getActivity());
                    // A failed validation or insert leaves abshodeSaved false, so the entered
                    // values stay on screen for correction.
                    if (!abshodeSaved) {
                        return;
                    }
                    // edt18 and geram18Abshode are not reset here, so the per-gram price stays for
                    // the next item.
                    edtWeight.setText("");
                    edtAyar.setText("");
                    edtNamePelak.setText("");
                    edtProfit.setText("");
                    edtRebate.setText("");
                    tvJamKol.setText("");
                    tvMablaghWithRebate.setText("");
                    tvTaxProfit.setText("");
                    weight = 0;
                    profit = 0;
                    mablaghKol = 0;
                    mablaghWithRebate = 0;
                    ayar = 0;
                    rebate=0;
                    // Refreshes the saved-item counter after the insert.
                    setTextBtnSave();
                }else {
                    Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onClick");
        }
    }


    @Override
    public void setBtnValuePress(String value) {
        super.setBtnValuePress(value);
        try {
            // Only the focused view is edited; a press with nothing focused, or with a field other
            // than the five checked ones focused, changes nothing here.
            if (view != null) {
                View view_focus = view.findFocus();
                if (view_focus != null) {
                    if (edtWeight != null && edtAyar != null && edtProfit != null &&
                            edt18 != null && edtRebate != null) {

                        // The dot is added once and the text parsed again, so "12." yields 12.0; a
                        // dot on an empty field parses ".", which throws, so the outer catch logs
                        // it and the totals are not refreshed for that press.
                        if (edtWeight.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtWeight.setText("");
                                weight = 0;
                            } else if (value.equals("dot")) {
                                String pre_value = String.valueOf(edtWeight.getText());
                                if (!pre_value.contains(".")) {
                                    edtWeight.setText(pre_value.concat("."));
                                }
                                weight = Float.parseFloat(String.valueOf(edtWeight.getText()));
                            } else {
                                String pre_value = String.valueOf(edtWeight.getText());
                                edtWeight.setText(pre_value.concat(value));
                                weight = Float.parseFloat(String.valueOf(edtWeight.getText()));
                            }
                            // The three totals are recomputed after this and the next three
                            // branches; the rebate branch only refreshes the rebate-adjusted
                            // total.
                            mablaghKol = (long) this.calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            long taxProfit=(long)this.calculateTax();
                            setTax(taxProfit);
                            mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }
                        // Allows at most two digits before the point and one after: from "12", dot
                        // gives "12.", then "5" gives "12.5", and any further digit is dropped; a
                        // dot is refused once the text has three or more characters.
                        if (edtProfit.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtProfit.setText("");
                                profit = 0;
                            } else if (value.equals("dot")) {
                                String pre_value = String.valueOf(edtProfit.getText());
                                if (!pre_value.contains(".") && pre_value.length() < 3) {
                                    edtProfit.setText(pre_value.concat("."));
                                }
                            } else {
                                String pre_value = String.valueOf(edtProfit.getText());
                                if (!pre_value.contains(".")) {
                                    if (pre_value.length() < 2) {
                                        edtProfit.setText(pre_value.concat(value));
                                        profit = Double.parseDouble(String.valueOf(edtProfit.getText()));
                                    }
                                } else {
                                    int index_dot = pre_value.indexOf(".");
                                    if (pre_value.substring(index_dot).length() == 1) {
                                        edtProfit.setText(pre_value.concat(value));
                                        profit = Double.parseDouble(String.valueOf(edtProfit.getText()));
                                    }
                                }
                            }
                            mablaghKol = (long) this.calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            long taxProfit=(long)this.calculateTax();
                            setTax(taxProfit);
                            mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }
                        // Ayar is a whole number, so dot is ignored; getCustomMablagh reads
                        // edtAyar's text for the totals, and a text beyond the int range makes
                        // Integer.parseInt throw into the outer catch.
                        if (edtAyar.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtAyar.setText("");
                                ayar = 0;
                            } else if (value.equals("dot")) {

                            } else {
                                String pre_value = String.valueOf(edtAyar.getText());
                                edtAyar.setText(pre_value.concat(value));
                                ayar = Integer.parseInt(String.valueOf(edtAyar.getText()));
                            }
                            mablaghKol = (long) this.calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            long taxProfit=(long)this.calculateTax();
                            setTax(taxProfit);
                            mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }
                        // The shown text carries grouping separators, so the digit is appended,
                        // the separators must be stripped by removeAllNonNumericCharacter for
                        // Long.parseLong to succeed, and the number is formatted again, for
                        // example "1,234" plus "5" becoming "12,345".
                        if (edt18.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edt18.setText("");
                                geram18Abshode = 0;
                            } else if (value.equals("dot")) {

                            } else {
                                String pre_value = String.valueOf(edt18.getText());
                                String newValue = pre_value.concat(value);
                                ReFormatString reFormatString = new ReFormatString();
                                String originalString = reFormatString.removeAllNonNumericCharacter(newValue);
                                long longval = Long.parseLong(originalString);
                                edt18.setText(String.format(Locale.getDefault(), "%,d", longval));
                                Log.d("test", originalString);
                                geram18Abshode = Long.parseLong(originalString);
                            }
                            mablaghKol = (long) this.calculateFinalPrice();
                            setMablaghKol(mablaghKol);
                            long taxProfit=(long)this.calculateTax();
                            setTax(taxProfit);
                            mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }
                        // Same append, strip and reformat as edt18; the rebate affects only the
                        // rebate-adjusted total, so the other two totals are not recomputed.
                        if (edtRebate.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtRebate.setText("");
                                rebate = 0;
                            } else if (value.equals("dot")) {

                            } else {
                                String pre_value = String.valueOf(edtRebate.getText());
                                String newValue = pre_value.concat(value);
                                ReFormatString reFormatString = new ReFormatString();
                                String originalString = reFormatString.removeAllNonNumericCharacter(newValue);
                                long longval = Long.parseLong(originalString);
                                edtRebate.setText(String.format(Locale.getDefault(), "%,d", longval));
                                Log.d("test", originalString);
                                rebate = Long.parseLong(originalString);
                            }
                            mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
                            setMablaghKolWithRebate(mablaghWithRebate);

                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setBtnValuePress");
        }
    }

    /**
     * When nothing has focus a new View stands in so that getWindowToken has an object to call on;
     * flag 0 adds no extra conditions to the hide request.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks MainActivity to refresh the saved-item counter; with a null mainActivity the call
     * throws and the exception is only logged.
     */
    private void setTextBtnSave() {
        try {
            mainActivity.setCounterFactorItem();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setTextBtnSave");

        }
    }

    /**
     * Calls the parent first, then posts edt18's refresh; runOnUiThread runs the action at once
     * when already on the UI thread, so only then do the totals below read the new edt18 text.
     */
    @Override
    public void changePriceAndTitle() {
        super.changePriceAndTitle();
        setGeram();


        // This total is shown but not stored in mablaghKol, while mablaghWithRebate is stored,
        // which keeps saveAbshode's amount in step with the new price.
        long mablagh = (long) this.calculateFinalPrice();
        setMablaghKol(mablagh);
        long taxProfit=(long)this.calculateTax();
        setTax(taxProfit);
        mablaghWithRebate=(long)calcaulateFinalPriceWithRebate();
        setMablaghKolWithRebate(mablaghWithRebate);
    }


    /**
     * Goes through runOnUiThread so callers on any thread can use it; the value is shown with the
     * locale's grouping separators.
     */
    private void setMablaghKol(final long mablagh) {
        try {
            // A null mainActivity skips these display updates.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvJamKol.setText(String.format(Locale.getDefault(), "%,d", mablagh));
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }
    /**
     * Same UI-thread path as setMablaghKol, for the total after the rebate.
     */
    private void setMablaghKolWithRebate(final long mablagh) {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvMablaghWithRebate.setText(String.format(Locale.getDefault(), "%,d", mablagh));
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKolWithRebate");
        }
    }
    /**
     * Same UI-thread path as setMablaghKol, for the tax amount.
     */
    private void setTax(final long mablagh) {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTaxProfit.setText(String.format(Locale.getDefault(), "%,d", mablagh));
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }

    /**
     * getPure supplies the per-gram price as text; an empty value shows 0, any other text has to
     * parse as a long, and geram18Abshode is left unchanged.
     */
    private void setGeram() {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        long pureLong;
                        if (getPure().equals("")) {
                            pureLong = 0;
                        } else {
                            pureLong = Long.parseLong(getPure());
                        }

                        edt18.setText(String.format(Locale.getDefault(), "%,d", pureLong));
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setGeram");
        }
    }

    /**
     * Converts the edt18 price to the chosen ayar as ayar times price over 750: with price
     * 1,000,000, ayar 750 gives 1,000,000 and ayar 900 gives 1,200,000. An empty edt18 or edtAyar
     * counts as zero, and a parse failure is logged and returns 0.
     */
    private double getCustomMablagh() {
        double res = 0;
        try {
            long pureLong;
            if (edt18.getText().toString().equals("")) {
                pureLong = 0;
            } else {
                String geram18Str = edt18.getText().toString();
                ReFormatString reFormatString = new ReFormatString();
                String originalString = reFormatString.removeAllNonNumericCharacter(geram18Str);
                pureLong = Long.parseLong(originalString);
            }
            int ayarCustom=0;
            if(!edtAyar.getText().toString().equals("")){
                ayarCustom=Integer.parseInt(edtAyar.getText().toString());
            }
            // ayarCustom times pureLong is computed in long arithmetic before the division by
            // 750.0 turns it into a double.
            res = (ayarCustom * pureLong) / 750.0;
            Log.d("test", "getCustomMablagh:" + res);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getCustomMablagh");
        }
        return res;
    }

    /**
     * Sums the four parts; each helper starts from 0 and catches its own exceptions, so a failing
     * part adds 0 to the total instead of stopping it.
     */
    private double calculateFinalPrice() {
        double res = 0;
        try {
            res = calculateOjrat() + calculateProfit() + calculateTax() + calculateGoldPrice();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }
        return res;
    }
    /**
     * Subtracts the rebate, read from edtRebate's text and not from the rebate field, from a fresh
     * calculateFinalPrice: a total of 5,000,000 with "200,000" entered gives 4,800,000. Nothing
     * keeps the result above zero, so a rebate above the total gives a negative amount.
     */
    private double calcaulateFinalPriceWithRebate() {
        double res = 0;
        try {
            String rebateStr=edtRebate.getText().toString();
            if(rebateStr.equals("")){
                res=calculateFinalPrice();
            }else{
                ReFormatString reFormatString = new ReFormatString();
                String rebateFormated=  reFormatString.removeAllNonDecimalCharacter(rebateStr);
                long rebateLong=Long.parseLong(rebateFormated);
                res=calculateFinalPrice()-rebateLong;
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calcaulateFinalPriceWithRebate");
        }
        return res;
    }

    /**
     * Hands Calculation.calculateOjrat an ojrat of 0, the weight field and the per-gram price from
     * getCustomMablagh.
     */
    private double calculateOjrat() {
        double result = 0;
        double ojratUser = 0;
        try {
            double price = getCustomMablagh();
            Calculation calculation = new Calculation();
            calculation.calculateOjrat(ojratUser,
                    weight,
                    price);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateOjrat");
        }

        return result;
    }

    /**
     * Reads the profit from edtProfit's text into a local that shadows the field, with an empty
     * field meaning 0, and passes ojrat as 0.
     */
    private double calculateProfit() {
        double result = 0;
        double profit = 0;
        try {
            if(!edtProfit.getText().toString().equals("")){
               profit=Double.parseDouble(edtProfit.getText().toString());
            }
            double ojrat = 0;
            double price = getCustomMablagh();
            Calculation calculation = new Calculation();
            result = calculation.calculateProfit(profit,
                    ojrat,
                    weight,
                    price);
            Log.d("test", "calculateProfit:" + result);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfit");
        }

        return result;
    }

    /**
     * Uses the global tax rate from GlobalSettings and the profit field, not edtProfit's text,
     * together with ojrat 0 and the current weight and per-gram price.
     */
    private double calculateTax() {
        double res = 0;
        try {
            double tax = GlobalSettings.globalTax;
            double ojrat = 0;
            double price = getCustomMablagh();
            Calculation calculation = new Calculation();
            res = calculation.calculateTax(ojrat,
                    weight,
                    price,
                    profit,
                    tax);
            Log.d("test", "calculateTax:" + res);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTax");
        }
        return res;
    }

    /**
     * Gold value from the weight field and the per-gram price alone; a failure is logged and gives
     * 0.
     */
    private double calculateGoldPrice() {
        double resultMadenGoldPrice = 0;
        try {
            double price = getCustomMablagh();
            Calculation calculation = new Calculation();
            resultMadenGoldPrice = calculation.calculateGoldPrice(weight, price);
            Log.d("test", "resultMadenGoldPrice:" + resultMadenGoldPrice);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateMadenGold");
        }
        return resultMadenGoldPrice;
    }

    /**
     * Validates the form, builds one TempFactorItem and inserts it; abshodeSaved is cleared first
     * so every early return and every exception leaves it false.
     */
    private void saveAbshode() {
        abshodeSaved = false;
        try {
            String weightStr = edtWeight.getText().toString();
            String ayarStr = edtAyar.getText().toString();
            edtProfit.getText().toString();
            String rebates=edtRebate.getText().toString();
            // Weight and ayar must both be present and non-zero; each failed check shows a toast
            // and returns before anything is stored.
            if (weightStr.equals("") || ayarStr.equals("")) {
                Toast.makeText(getActivity(), "وزن و عیار را وارد نمایید", Toast.LENGTH_LONG).show();
                return;
            }
            double weightDouble = Double.parseDouble(weightStr);
            // This local ayar shadows the field and only serves the zero check; the item receives
            // ayarStr.
            long ayar = Long.parseLong(ayarStr);
            if (weightDouble == 0 || ayar == 0) {
                Toast.makeText(getActivity(), "مقدار صفر برای وزن و عیار وارد نکنید", Toast.LENGTH_LONG).show();
                return;
            }
            TempFactorItem tempFactorItem = new TempFactorItem();
            ReFormatString reFormatString = new ReFormatString();
            tempFactorItem.setType(1);
            long pureLong;
            // The per-gram price comes from edt18's text as shown, with its separators removed,
            // not from geram18Abshode.
            if (edt18.getText().toString().equals("")) {
                pureLong = 0;
            } else {
                String geram18Str = edt18.getText().toString();
                String originalString = reFormatString.removeAllNonNumericCharacter(geram18Str);
                pureLong = Long.parseLong(originalString);

            }
            tempFactorItem.setPure(pureLong);
            // Fixed parts of the item are the global tax and ojrat 0 here, and further down number
            // 0, karmozd 0 and kala id 10.
            double maliat = GlobalSettings.globalTax;
            tempFactorItem.setMaliat(maliat);
            tempFactorItem.setOjrat(0.0);
            if (edtProfit.getText().toString().equals("")) {
                tempFactorItem.setSod(0.0);
            } else {
                double profitUser = Double.parseDouble(edtProfit.getText().toString());
                tempFactorItem.setSod(profitUser);

            }
            // The weight comes from the float field kept by the keypad, not from weightDouble
            // parsed above.
            tempFactorItem.setWazn(weight);
            tempFactorItem.setAyar(ayarStr);
            tempFactorItem.setDateItemFactor(DateInApp.getCurrentDate());
            // The time is stored as hours and minutes, formatted with the device locale, beside
            // the date from DateInApp.
            String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            tempFactorItem.setTimeItemFactor(currentTime);
            String nameItem = edtNamePelak.getText().toString();
            tempFactorItem.setNameItem(nameItem);
            // The stored amount is the mablaghWithRebate field, meaning the last total computed by
            // a keypad press or a price refresh, not a value recalculated at save time.
            tempFactorItem.setMablagh(mablaghWithRebate);
            tempFactorItem.setNumber(0);

            // The rebate is set only when the field has text; otherwise the item keeps the default
            // held by TempFactorItem.
            if(rebates.length()>0){
                tempFactorItem.setRebate(Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebates)));
            }

            // Stores the ayar-adjusted per-gram price, rounded to the nearest whole number.
            tempFactorItem.setGheymatYekGeram(Math.round(getCustomMablagh()));
            //KalaType
            new KalaTypesTable();
            KalaTypes kalaTypes = new KalaTypes();
            kalaTypes.setIdKala(10);
            tempFactorItem.setKalaTypes(kalaTypes);
            tempFactorItem.setKarmozd(0);
            // abshodeSaved becomes true only after Insert returns without throwing.
            DbManager.tempFactorItemsTable.Insert(tempFactorItem);
            abshodeSaved = true;
            Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "saveAbshode");
        }


    }

    @Override
    public void onResume() {
        // Refreshes the counter, shows or hides the description block according to Options, then
        // reruns changePriceAndTitle to reload edt18 and the totals.
        Log.d("test", "onResume AbshodeFragment called");
        super.onResume();
        //add num of item in tempFactorItem Table to btn save text view
        setTextBtnSave();
        Options options=new Options();
        //is it enable in options fragment
        if(options.isNodeFactorEnable()){
            linearDescriptionAbshode.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE hides the block but keeps its space in the layout.
            linearDescriptionAbshode.setVisibility(View.INVISIBLE);
        }
        changePriceAndTitle();
    }


    @Override
    public void onPause() {
        Log.d("test", "onPause AbshodeFragment called");
        super.onPause();
    }

}
