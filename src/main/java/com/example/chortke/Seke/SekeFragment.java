/*
 * Shows a coin picker filled from MainActivity's current price list, derives a per-coin unit price
 * from the pure price, the coin's fineness and its weight, and multiplies it by an entered count.
 * updatePriceAndTitle rebuilds the spinner on the UI thread, and its selection listener looks up
 * fineness and weight in DbManager.infoSekeTable and fills in the unit price. Digits arrive from
 * an in-app keypad through setBtnValuePress into whichever field has focus. The fields number,
 * mablaghVahd and index_spinner hold the shared state, and setCalculatedFinalPrice shows their
 * product. The save button inserts the row into DbManager.tempFactorItemsTable and then resets the
 * form.
 */
package com.example.chortke.Seke;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.KalaTypesTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FormatNumberClass;
import com.example.chortke.MainActivity;
import com.example.chortke.MainFragment;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.InfoSekeModel;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.SekeSpinnerModel;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.PriceAndTitle;
import com.example.chortke.R;
import com.example.chortke.ThreePrice;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Form for one coin row: pick a coin type, enter a count and unit price, and save the line with
 * count × unit price. It is fed by MainActivity; a fragment built with the no-argument constructor
 * or newInstance takes mainActivity from its activity when attached (MainFragment.onAttach).
 */
public class SekeFragment extends MainFragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    TextView tvValueSeke, tvUpdateTimeSeke, tvAyarSeke, tvWeightSeke, tvJamKol;
    PowerSpinnerView powerSpinnerSeke;
    EditText edtNumber, edtMablaghVahed;
    Button btnSaveSeke;
    RadioGroup radioGPSaleBuy;
    RadioButton radioBuy, radioSale;
    /**
     * Raw price of the selected coin, parsed from its spinner model each time a coin is chosen.
     */
    long priceRow;
    View view;
    PriceAndTitle priceAndTitle = new PriceAndTitle();
    /**
     * Both lists are filled in the same loop, so position i names the same coin in each, and the
     * spinner's index is used to read the model list.
     */
    ArrayList<String> arrayListTitleSpinner = new ArrayList<>();
    ArrayList<SekeSpinnerModel> arrayListSpinnerFragment = new ArrayList<>();
    /**
     * Position of the selected coin. It survives refreshes, and saveSeke reads the coin name at
     * this position.
     */
    int index_spinner = 0;
    /**
     * number is the parsed count and mablaghVahd the unit price; their product is the total shown
     * in tvJamKol.
     */
    long number = 0, mablaghVahd = 0, mablaghKol = 0;

    public SekeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the activity that supplies prices, the invoice counter and UI-thread posting; every
     * use of it is guarded against null.
     */
    public SekeFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated, and onCreate reads
     * them back.
     */
    public static SekeFragment newInstance(String param1, String param2) {
        SekeFragment fragment = new SekeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("test", "onCreate SekeFragment called");

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("test", "onCreateView SekeFragment called");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_seke, container, false);
        // A failure anywhere in setup is logged and the view is still returned, possibly with only
        // part of its wiring done.
        try {
            initView(view);
            updatePriceAndTitle();
            // setShowSoftInputOnFocus exists from API 21. It keeps the fields focusable while
            // stopping the system keyboard, so input comes through setBtnValuePress.
            if (Build.VERSION.SDK_INT >= 21) {
                edtNumber.setShowSoftInputOnFocus(false);
                edtMablaghVahed.setShowSoftInputOnFocus(false);
            }
            btnSaveSeke.setOnClickListener(this);
            setTextBtnSave();
            edtNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This prevents infinite loop
                    // If we don't do this, afterTextChanged will be called indefinitely
                    if (editable.length() != 0) {
                        String originalString = editable.toString();
                        ReFormatString reFormatString = new ReFormatString();

                        // Separators are stripped before parsing, so "1,2345" becomes 12345 and is
                        // shown again as "12,345".
                        Long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                        edtNumber.removeTextChangedListener(this);   //remove the listnere inside the callback

                        edtNumber.setText(String.format(Locale.getDefault(), "%,d", longval));
                        // the comma in the format specifier does the magic
                        edtNumber.setSelection(edtNumber.getText().length());
                        edtNumber.addTextChangedListener(this); //add the listnere again

                    }

                    // This runs even when the field was cleared. It uses the number field, which
                    // setBtnValuePress updates only after this setText returns, so that method
                    // recomputes the total a second time.
                    setCalculatedFinalPrice();
                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }

    /**
     * Binds the widgets by id. If a lookup throws, the remaining fields stay null, which is why
     * later code checks tvJamKol, powerSpinnerSeke and the edit texts for null.
     */
    private void initView(View view) {
        try {
            tvValueSeke = view.findViewById(R.id.tvValueSeke);
            tvUpdateTimeSeke = view.findViewById(R.id.tvUpdateTimeSeke);
            tvAyarSeke = view.findViewById(R.id.tvAyarSeke);
            tvWeightSeke = view.findViewById(R.id.tvWeightSeke);
            powerSpinnerSeke = view.findViewById(R.id.powerSpinnerSeke);
            edtNumber = view.findViewById(R.id.edtNumber);
            tvJamKol = view.findViewById(R.id.tvJamKol);
            edtMablaghVahed = view.findViewById(R.id.edtMablaghVahed);
            btnSaveSeke = view.findViewById(R.id.btnSaveSeke);
            radioGPSaleBuy = view.findViewById(R.id.radioGPSaleBuy);
            radioBuy = view.findViewById(R.id.radioBuy);
            radioSale = view.findViewById(R.id.radioSale);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "initView");
        }
    }

    /**
     * Rebuilds the coin lists only when both the title list and the price list are non-empty;
     * otherwise the spinner keeps its earlier items. The priceAndTitle field is replaced by the
     * activity's object even when that object is null.
     */
    private void updatePriceAndTitle() {
        try {
            if (mainActivity != null)
                mainActivity.runOnUiThread(() -> {
                    if ((priceAndTitle = mainActivity.getCurrentPriceTitleObj()) != null) {
                        Log.d("test", "priceAndTitle SekeFragment is not null");

                        if (priceAndTitle.getArrayListTitle().size() > 0 && priceAndTitle.getArrayListPrice().size() > 0) {
                            //clear list
                            arrayListTitleSpinner.clear();
                            arrayListSpinnerFragment.clear();

                            String nameEng, namePre;
                            int prority;

                            for (int i = 0; i < priceAndTitle.getArrayListTitle().size(); i++) {
                                prority = Integer.parseInt(priceAndTitle.getArrayListTitle().get(i).getProrityRow());

                                // Only rows whose priority is between 4 and 10 inclusive become
                                // coins; all other rows are skipped.
                                if (prority == 4 || prority == 5
                                        || prority == 6 || prority == 7
                                        || prority == 8 || prority == 9
                                        || prority == 10) {

                                    nameEng = priceAndTitle.getArrayListTitle().get(i).getNameEng();
                                    namePre = priceAndTitle.getArrayListTitle().get(i).getNamePer();
                                    arrayListTitleSpinner.add(priceAndTitle.getArrayListTitle().get(i).getNamePer());

                                    SekeSpinnerModel spinnerFragment = new SekeSpinnerModel();
                                    spinnerFragment.setNameEnglish(nameEng);
                                    spinnerFragment.setNamePersian(namePre);
                                    spinnerFragment.setProritySeke(Integer.toString(prority));

                                    // The price is matched by English name and the first match
                                    // wins. With no match, the model keeps whatever price it had
                                    // when built.
                                    for (ThreePrice threePrice : priceAndTitle.getArrayListPrice()) {
                                        if (threePrice.getNameEng().equals(nameEng)) {
                                            spinnerFragment.setPrice(threePrice.getPrice());
                                            break;
                                        }
                                    }

                                    arrayListSpinnerFragment.add(spinnerFragment);
                                }
                            }

                            // The spinner is null until the view exists, so a refresh before
                            // onCreateView updates the lists but not the widget.
                            if (powerSpinnerSeke != null) {
                                //set items in spinner
                                powerSpinnerSeke.setItems(arrayListTitleSpinner);
                                powerSpinnerSeke.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerSeke.dismiss());
                                powerSpinnerSeke.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {

                                    // index_spinner starts at 0, so the first automatic selection
                                    // of row 0 does not count as a change. Re-selecting the same
                                    // row on refresh keeps the typed count.
                                    boolean coinChanged = index_spinner != newIndex;
                                    index_spinner = newIndex;
                                    String namePre1 = arrayListSpinnerFragment.get(newIndex).getNamePersian();

                                    // Cross-checks that the two parallel lists still agree at this
                                    // position before anything is filled in.
                                    if (namePre1.equals(arrayListTitleSpinner.get(newIndex))) {

                                        String value = arrayListSpinnerFragment.get(newIndex).getPrice();
                                        priceRow = Long.parseLong(value);
                                        FormatNumberClass number_obj = new FormatNumberClass();
                                        String result = number_obj.applyFormatThreeDigit(Double.parseDouble(value));

                                        tvValueSeke.setText(result);
                                        // Fineness and weight are looked up by the coin's priority
                                        // string. The parses below read them back from these
                                        // labels, so both lookups must have found a row.
                                        tvAyarSeke.setText(getAyar(arrayListSpinnerFragment.get(newIndex).getProritySeke()));
                                        tvWeightSeke.setText(getWeight(arrayListSpinnerFragment.get(newIndex).getProritySeke()));

                                        if (coinChanged) {
                                            edtNumber.setText("");
                                            edtMablaghVahed.setText("");
                                            tvJamKol.setText("");
                                            number = 0;
                                            mablaghVahd = 0;
                                        }

                                        final double resultDouble, waznDouble;
                                        double ayarCalculated;
                                        long ayarLong;

                                        ReFormatString reFormatString = new ReFormatString();
                                        waznDouble = Double.parseDouble(tvWeightSeke.getText().toString());
                                        ayarLong = Long.parseLong(tvAyarSeke.getText().toString());

                                        // The fineness is scaled against 750. For example, with
                                        // fineness 900, weight 8.133 and a pure price of
                                        // 10,000,000, the factor is 1.2 and the unit price is
                                        // 10,000,000 × 1.2 × 8.133 = 97,596,000.
                                        ayarCalculated = ((double) ayarLong / (double) 750);
                                        // An empty pure price counts as 0, which makes the unit
                                        // price 0 rather than failing.
                                        long gheymatPure = getPure().equals("") ? 0 : Long.parseLong(getPure());
                                        resultDouble = gheymatPure * ayarCalculated * waznDouble;
                                        Log.d("test", " resultDouble:" + resultDouble);

                                        mablaghVahd = Math.round(resultDouble);
                                        Log.d("test", " mablaghVahd:" + mablaghVahd);

                                        // edtMablaghVahed has no text watcher, so mablaghVahd is
                                        // set directly above rather than parsed back from this
                                        // text.
                                        edtMablaghVahed.setText(String.format(Locale.getDefault(), "%,d", mablaghVahd));
                                        // the comma in the format specifier does the magic

                                        setCalculatedFinalPrice();
                                    }
                                });
                                // Keeps the previous selection across refreshes, or the first
                                // row when it is gone, and fires the listener so the prices are
                                // recomputed.
                                if (index_spinner >= arrayListTitleSpinner.size())
                                    index_spinner = 0;
                                if (arrayListTitleSpinner.size() > 0) {
                                    powerSpinnerSeke.notifyItemSelected(index_spinner, arrayListTitleSpinner.get(index_spinner));
                                    powerSpinnerSeke.selectItemByIndex(index_spinner);
                                }
                            }
                        }
                    }
                });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "updatePriceAndTitle");
        }
    }

    /**
     * The label may not exist yet, so the text is set only once the view is bound, and always on
     * the UI thread.
     */
    @Override
    public void setTimeElapsed(String time) {
        super.setTimeElapsed(time);

        try {
            if (mainActivity != null)
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvUpdateTimeSeke != null)
                            tvUpdateTimeSeke.setText(time);
                    }
                });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setTimeElapsed");
        }
    }


    /**
     * Linear scan of the coin info table, returning the fineness of the first row whose priority
     * matches. It returns "" when nothing matches or the read fails.
     */
    private String getAyar(String priority) {
        String ayar = "";

        try {
            ArrayList<InfoSekeModel> arrayList = new ArrayList<>();

            arrayList = DbManager.infoSekeTable.getListInfoSeke();
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getPrority().equals(priority)) {
                    ayar = arrayList.get(i).getAyar();
                    break;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getAyar");
        }
        return ayar;
    }

    /**
     * Same scan as getAyar, but returns the weight string of the first matching row, or "" when
     * none matches.
     */
    private String getWeight(String priority) {
        String weight = "";

        try {
            ArrayList<InfoSekeModel> arrayList = new ArrayList<>();

            arrayList = DbManager.infoSekeTable.getListInfoSeke();
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getPrority().equals(priority)) {
                    weight = arrayList.get(i).getWeight();
                    break;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getAyar");
        }
        return weight;
    }

    /**
     * Routes a keypad value to the focused field by comparing view ids. "c" clears the field,
     * "dot" is ignored because both values are whole numbers, and any other value is appended as
     * digits.
     */
    @Override
    public void setBtnValuePress(String value) {
        super.setBtnValuePress(value);

        try {
            View view_focus;

            if (view != null) {
                view_focus = view.findFocus();

                if (view_focus != null)
                    if (edtNumber != null && edtMablaghVahed != null) {

                        if (edtNumber.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtNumber.setText("");
                                number = 0;
                            } else if (!value.equals("dot")) {

                                String pre_value = String.valueOf(edtNumber.getText());
                                // This setText fires the watcher, which reformats the text. For
                                // example, "1,234" plus "5" becomes "12,345", and number is then
                                // parsed as 12345.
                                edtNumber.setText(pre_value.concat(value));
                                // the text watcher adds grouping separators, so strip them before parsing
                                number = Long.parseLong(new ReFormatString().removeAllNonNumericCharacter(String.valueOf(edtNumber.getText())));

                            }
                            setCalculatedFinalPrice();
                        }

                        // This field has no watcher, so the formatting is done here instead.
                        // "250,000" plus "0" is stripped to "2500000", shown as "2,500,000" and
                        // stored as 2500000.
                        if (edtMablaghVahed.getId() == view_focus.getId()) {
                            if (value.equals("c")) {
                                edtMablaghVahed.setText("");
                                mablaghVahd = 0;
                            } else if (!value.equals("dot")) {

                                ReFormatString reFormatString = new ReFormatString();
                                String mablaghVahedPreStr = reFormatString.removeAllNonNumericCharacter(edtMablaghVahed.getText().toString());
                                String currentValue = mablaghVahedPreStr.concat(value);

                                // A value past the range of long makes parseLong throw before
                                // setText runs, so the field is left unchanged and the error is
                                // logged.
                                edtMablaghVahed.setText(String.format(Locale.getDefault(), "%,d", Long.parseLong(currentValue)));
                                // the comma in the format specifier does the magic

                                String mablaghVahedStrWithoutChar = reFormatString.removeAllNonNumericCharacter(edtMablaghVahed.getText().toString());
                                mablaghVahd = Long.parseLong(mablaghVahedStrWithoutChar);
                            }

                            setCalculatedFinalPrice();
                        }
                    }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setBtnValuePress");
        }
    }

    /**
     * Formats the total with locale grouping. Before the view is bound, tvJamKol is null and
     * nothing is shown.
     */
    private void setCalculatedFinalPrice() {
        try {
            long mablaghKolLong = calculateFinalPrice();
            if (tvJamKol != null)
                tvJamKol.setText(String.format(Locale.getDefault(), "%,d", mablaghKolLong));
            // the comma in the format specifier does the magic
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setCalculatedFinalPrice");
        }
    }

    /**
     * Plain long multiplication, so 3 × 97,596,000 gives 292,788,000. An overflow wraps around
     * without throwing, so the catch does not see it.
     */
    private long calculateFinalPrice() {
        long res = 0;
        try {
            res = number * mablaghVahd;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }

        return res;
    }

    /**
     * Saving is allowed only when Options.isNodeFactorEnable is true. The form is reset after
     * saveSeke returns, whether or not a row was inserted, and the invoice counter is then
     * refreshed.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnSaveSeke) {
                Options options = new Options();
                if (options.isNodeFactorEnable()) {
                    saveSeke();
                    hideKeyboard(getActivity());

                    edtNumber.setText("");
                    edtMablaghVahed.setText("");
                    tvJamKol.setText("");
                    number = 0;
                    mablaghVahd = 0;
                    mablaghKol = 0;
                    setTextBtnSave();
                } else
                    Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onClick");
        }
    }

    /**
     * Works from the displayed strings. A row is written only when the count and unit price are
     * non-empty and the total text is not exactly "0".
     */
    private void saveSeke() {
        try {
            String jamkol = tvJamKol.getText().toString();
            String number = edtNumber.getText().toString();
            String wazn = tvWeightSeke.getText().toString();
            String ayar = tvAyarSeke.getText().toString();
            String namePresian = arrayListSpinnerFragment.get(index_spinner).getNamePersian();
            String gheymatVahed = edtMablaghVahed.getText().toString();

            if (!gheymatVahed.equals("") && !number.equals("")) {
                if (jamkol.equals("0")) {
                    Toast.makeText(getActivity(), "مقدار صفر وارد نکنید", Toast.LENGTH_LONG).show();
                } else {

                    TempFactorItem tempFactorItem = new TempFactorItem();
                    ReFormatString reFormatString = new ReFormatString();

                    // The checked radio button is compared to the sale and buy buttons by text;
                    // sale stores type 1 and buy stores type 3.
                    int radioButtonID = radioGPSaleBuy.getCheckedRadioButtonId();
                    RadioButton radioButton = radioGPSaleBuy.findViewById(radioButtonID);
                    if (radioButton.getText().equals(radioSale.getText())) {
                        tempFactorItem.setType(1L);
                    } else if (radioButton.getText().equals(radioBuy.getText())) {
                        tempFactorItem.setType(3L);
                    }

                    tempFactorItem.setMaliat(0.0);
                    tempFactorItem.setOjrat(0.0);
                    tempFactorItem.setSod(0.0);
                    // The stored weight is the total for all coins: 3 coins of 8.133 give 24.399.
                    float finalWazn = Long.parseLong(reFormatString.removeAllNonNumericCharacter(number)) * Float.parseFloat(wazn);
                    tempFactorItem.setWazn(finalWazn);
                    tempFactorItem.setAyar(ayar);

                    tempFactorItem.setDateItemFactor(DateInApp.getCurrentDate());
                    String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    tempFactorItem.setTimeItemFactor(currentTime);
                    tempFactorItem.setNameItem(namePresian);
                    // The amount comes from the displayed total with its separators removed, so it
                    // matches what the user saw.
                    String mablaghJustNum = reFormatString.removeAllNonNumericCharacter(jamkol);
                    tempFactorItem.setMablagh(Long.parseLong(mablaghJustNum));
                    tempFactorItem.setNumber(Long.parseLong(reFormatString.removeAllNonNumericCharacter(number)));
                    // Unlike the selection listener, this parses the pure price with no empty
                    // check. An empty value throws here, the catch logs it, and no row is
                    // inserted.
                    tempFactorItem.setPure(Long.parseLong(getPure()));
                    tempFactorItem.setGheymatYekGeram(Long.parseLong(reFormatString.removeAllNonNumericCharacter(gheymatVahed)));

                    KalaTypesTable kalaTypesTable = new KalaTypesTable();
                    KalaTypes kalaTypes = new KalaTypes();
                    kalaTypes.setIdKala(11L);
                    tempFactorItem.setKalaTypes(kalaTypes);

                    // The row is inserted only after every field above parsed. The counter is
                    // refreshed afterwards by onClick through setTextBtnSave.
                    DbManager.tempFactorItemsTable.Insert(tempFactorItem);
                    Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_LONG).show();

                }
            } else
                Toast.makeText(getActivity(), R.string.fillAllFields, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "saveSeke");
        }
    }

    @Override
    public String getPure() {
        return super.getPure();
    }

    /**
     * hideSoftInputFromWindow needs a window token, which is taken from the focused view or, when
     * nothing has focus, from a new View.
     */
    public void hideKeyboard(Activity activity) {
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
     * Asks the activity to refresh its count of pending invoice items; nothing happens without an
     * activity.
     */
    private void setTextBtnSave() {
        try {
            if (mainActivity != null)
                mainActivity.setCounterFactorItem();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setTextBtnSave");
        }
    }


    /**
     * Prices are rebuilt on every resume so the spinner and unit price reflect the activity's
     * latest list. The counter is refreshed as well.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("test", "onResume SekeFragment called");

        updatePriceAndTitle();
        setTextBtnSave();
    }

    @Override
    public void onPause() {
        Log.d("test", "onPause SekeFragment called");

        super.onPause();
    }

    /**
     * With neither field focused, setBtnValuePress finds no matching id and ignores keypad
     * presses.
     */
    @Override
    public void removeFocus() {
        super.removeFocus();
        if (edtMablaghVahed != null)
            edtMablaghVahed.clearFocus();
        if (edtNumber != null)
            edtNumber.clearFocus();
    }

    @Override
    public void reciveWazn(String wazn) {
        super.reciveWazn(wazn);
    }

    /**
     * Delegates to the same rebuild as onResume. It keeps the current coin, or falls back to row 0
     * when that row no longer exists.
     */
    @Override
    public void changePriceAndTitle() {
        super.changePriceAndTitle();
        try {
            updatePriceAndTitle();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "changePriceAndTitle");
        }
    }
}
