/*
 * Prices one item by weight and saves it as a temporary invoice line. The user picks a price row
 * whose priority equals idRowTitle. The weight comes either from scale readings through reciveWazn
 * or from the in-app keypad through setBtnValuePress. The price is the weight times the selected
 * unit price, shown formatted and also copied into an editable rounded-price field.
 * updatePriceAndTitle and fillKalaTypes fill the two spinners and their parallel lists, and
 * onResume runs them again. The save button reads those lists, the three text fields and the
 * chosen kala type to build a TempFactorItem and insert it. The mode flags is_get_from_scale and
 * isWaznFix decide whether scale readings change the weight.
 */
package com.example.chortke.OtherFragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Database.TabTable;
import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FormatNumberClass;
import com.example.chortke.MainActivity;
import com.example.chortke.MainFragment;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.PriceAndTitle;
import com.example.chortke.R;
import com.example.chortke.SpinnerFragment;
import com.example.chortke.ThreePrice;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OtherFragment extends MainFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView tv_value;
    TextView tv_final_price, tv_update_time;
    Button btn_save_exchange_buy;
    ImageView btn_get_from_scale, btnFixWazn, btn_zero_scale;
    EditText edt_weight, edtNameItem;
    LinearLayout linearDesType;
    ArrayList<String> arrayListSpinner = new ArrayList<>();
    ArrayList<String> arrayListSpinnerTitleKalaTypes = new ArrayList<>();
    PowerSpinnerView powerSpinnerOther, powerSpinner_kala_types;
    ArrayList<SpinnerFragment> arrayListSpinnerFragment = new ArrayList<>();
    ArrayList<KalaTypes> arrayListKalaTypes = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it. True means scale readings fill the
     * weight and the weight field is disabled; false means the weight is typed with the keypad.
     */
    static boolean is_get_from_scale = true;
    /**
     * Unit price of the selected price row, parsed from its price string in the item-selected
     * listener and multiplied by weight in calculateFinalPrice; it stays 0 until a row is
     * selected.
     */
    long price_r03;
    PriceAndTitle priceAndTitle = new PriceAndTitle();
    /**
     * Index shared by arrayListSpinner and arrayListSpinnerFragment, which are filled in the same
     * loop so one index addresses the same row in both.
     */
    int index_spinner_other = 0;
    int index_spinner_kala_types = 0;
    View view;
    /**
     * Compared with each title's parsed priority to choose which price rows appear here, and
     * stored as the item type when saving.
     */
    int idRowTitle;
    /**
     * Weight lock: while true, a scale reading replaces the weight only if it differs from
     * weightPrevious by at least 0.100.
     */
    boolean isWaznFix = false;
    /**
     * Last scale reading seen in scale mode; it is updated on every reading, whether or not that
     * reading was accepted.
     */
    double weightPrevious = 0;
    EditText edtFinalPriceRounded;
    double weight;


    /**
     * Numeric value of the rounded price entered on the keypad; saving parses the field's text
     * rather than this value.
     */
    long mablaghFinalRounded = 0;
    /**
     * Set by SaveBuyExchange and read by the save click handler, which clears the form only when
     * it is true, so a rejected or failed save keeps the user's input.
     */
    boolean isLastSaveDone = false;

    /**
     * Stores idRowTitle in the arguments as well as in the field, so onCreate can restore it when
     * the framework recreates the fragment through the no-argument constructor.
     */
    public OtherFragment(int idRowTitle, MainActivity mainActivity) {
        this.idRowTitle = idRowTitle;
        this.mainActivity = mainActivity;
        Bundle args = new Bundle();
        args.putInt("idRowTitle", idRowTitle);
        setArguments(args);
    }

    public OtherFragment() {
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field's current value is the default, so when the key is absent the value set by
            // the constructor is kept.
            idRowTitle = getArguments().getInt("idRowTitle", idRowTitle);
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_other2, container, false);
        try {
            Log.d("test", "onCreateView other called");

            initView(view);

            // The weight field starts disabled; the scale button enables it for manual keypad
            // entry.
            edt_weight.setEnabled(false);
            fillKalaTypes();


            updatePriceAndTitle();


            setTextBtnSave();

            // setShowSoftInputOnFocus exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // avoid opening the soft keyboard; values are entered with the in-app keypad

                    edt_weight.setShowSoftInputOnFocus(false);
                edtFinalPriceRounded.setShowSoftInputOnFocus(false);

            }

            // hide the soft keyboard whenever these fields are touched
             edt_weight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    // Returning false lets the EditText still handle the touch, so it takes focus
                    // and keypad presses reach it.
                    return false;
                }
            });

            edtFinalPriceRounded.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });

            // Toggles between scale and manual entry. Going manual clears and focuses the weight
            // field, because setBtnValuePress only edits the view that has focus.
            btn_get_from_scale.setOnClickListener(view -> {

                if (is_get_from_scale) {
                    btn_get_from_scale.setBackgroundColor(getResources().getColor(R.color.red));

                    edt_weight.setBackgroundColor(getResources().getColor(R.color.editTextColor));
                    edt_weight.setTextColor(getResources().getColor(R.color.black));

                    is_get_from_scale = false;
                    edt_weight.setEnabled(true);
                    edt_weight.setText("");
                    edt_weight.requestFocus();

                } else {
                    btn_get_from_scale.setBackgroundColor(getResources().getColor(R.color.green));
                    edt_weight.setBackgroundColor(getResources().getColor(R.color.trans));
                    edt_weight.setTextColor(getResources().getColor(R.color.black));

                    is_get_from_scale = true;
                    edt_weight.setEnabled(false);
                }
            });

            btn_zero_scale.setOnClickListener(view -> {
                String want_dongel = "";
                // read the "want dongel" setting from the database
                Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
                if (cursor_want_dongel != null) {
                    if (cursor_want_dongel.getCount() == 1)
                        if (cursor_want_dongel.moveToFirst()) {
                            do {
                                want_dongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                            } while (cursor_want_dongel.moveToNext());
                        }
                    cursor_want_dongel.close();
                }


                // "1" sends a zero-scale command through the main activity, tagged with the dongle
                // IMEI; "0" shows a notice; any other value does nothing.
                if (want_dongel.equals("1")) {
                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();

                    mainActivity.sendMessageToDongel("Imei:" + imeiDongel + "#Command:ZeroScale");
                } else if (want_dongel.equals("0")) {
                    Toast.makeText(getActivity(), "غیر فعال می باشد", Toast.LENGTH_LONG).show();
                }

            });

            btn_save_exchange_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Options options = new Options();
                    // Saving needs the node-factor option; without it only the call-company
                    // message is shown.
                    if (options.isNodeFactorEnable()) {

                        // a kala type must be selected before saving
                        if (powerSpinner_kala_types.getSelectedIndex() == -1) {
                            Toast.makeText(getActivity(), "لطفا نوع کالا را انتخاب کنید", Toast.LENGTH_LONG).show();
                        } else {
                            SaveBuyExchange();
                            hideKeyboard(getActivity());
                            // SaveBuyExchange shows its own message for missing fields or success;
                            // the form is cleared only after the insert went through.
                            if (!isLastSaveDone) return;
                            edt_weight.setText("");
                            edtNameItem.setText("");
                            weight = 0;
                            tv_final_price.setText("");
                            edtFinalPriceRounded.setText("");
                            setTextBtnSave();
                            powerSpinner_kala_types.clearSelectedItem();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
                    }
                }

            });


            btnFixWazn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the weight lock and switches the icon to match; reciveWazn reads the
                    // flag and may release it on a large weight change.
                    if (isWaznFix) {
                        isWaznFix = false;

                        btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
                    } else {
                        isWaznFix = true;
                        btnFixWazn.setImageResource(R.drawable.ic_lock_green);
                    }


                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;


    }


    private void initView(View view) {
        try {
            tv_value = view.findViewById(R.id.tv_value);
            tv_final_price = view.findViewById(R.id.tv_final_price);
            tv_update_time = view.findViewById(R.id.tv_update_time);
            btn_save_exchange_buy = view.findViewById(R.id.btn_save_exchange_buy);
            btn_get_from_scale = view.findViewById(R.id.btn_get_from_scale);
            edt_weight = view.findViewById(R.id.edt_weight);
            edtNameItem = view.findViewById(R.id.edtNameItem);
            powerSpinnerOther = view.findViewById(R.id.powerSpinnerOther);
            powerSpinner_kala_types = view.findViewById(R.id.powerSpinner_kala_types);
            btn_zero_scale = view.findViewById(R.id.btn_zero_scale);
            btnFixWazn = view.findViewById(R.id.btnFixWazn);
            linearDesType = view.findViewById(R.id.linearDesType);
            edtFinalPriceRounded = view.findViewById(R.id.edtFinalPriceRounded);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "initView");
        }
    }

    /**
     * Builds a TempFactorItem and inserts it. Empty text in any of the three fields gives a
     * message and no insert. Tax, wage and profit are fixed at 0. Any exception from parsing, list
     * lookup or the insert is logged, and isLastSaveDone stays false.
     */
    private void SaveBuyExchange() {
        isLastSaveDone = false;
        try {
            String gheymatYekGeram = tv_value.getText().toString();
            String wazn = edt_weight.getText().toString();
            String mablagh = edtFinalPriceRounded.getText().toString();
            // The unit price, the weight and the rounded price must all be filled. A parse or
            // insert failure is logged and nothing is inserted.
            if (!gheymatYekGeram.equals("") && !wazn.equals("") && !mablagh.equals("")) {
                TempFactorItem tempFactorItem = new TempFactorItem();

                tempFactorItem.setType(idRowTitle);
                tempFactorItem.setMaliat(0.0);
                tempFactorItem.setOjrat(0.0);
                tempFactorItem.setSod(0.0);
                // The weight text is parsed as a float, so a value like "2.5" works, while text
                // containing only "." throws and aborts the save.
                tempFactorItem.setWazn(Float.parseFloat(wazn));

                ReFormatString reFormatString = new ReFormatString();
                // Grouping separators added by formatting are stripped before parsing, e.g.
                // "1,250,000" becomes "1250000".
                String gheymatYekGeramJustNum = reFormatString.removeAllNonNumericCharacter(gheymatYekGeram);
                tempFactorItem.setGheymatYekGeram(Long.parseLong(gheymatYekGeramJustNum));
                String mablaghJustNum = reFormatString.removeAllNonNumericCharacter(mablagh);
                tempFactorItem.setMablagh(Long.parseLong(mablaghJustNum));

                // Needs index_spinner_other to address an existing row. With an empty row list,
                // get throws and the save is logged as failed.
                String namePerRow = arrayListSpinnerFragment.get(index_spinner_other).getNamePersian();
                String ayar = DbManager.rowTitleTable.GetAyar(namePerRow);
                tempFactorItem.setAyar(ayar);


                // current date
                String date = DateInApp.getCurrentDate();
                tempFactorItem.setDateItemFactor(date);

                // current time
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Date currentDate = new Date();
                String time = format.format(currentDate);
                tempFactorItem.setTimeItemFactor(time);


                String nameItem = edtNameItem.getText().toString();
                tempFactorItem.setNameItem(nameItem);


                // kala type selected in the spinner
                new KalaTypes();
                // Uses the last index chosen in the kala-type spinner; the click handler has
                // already checked that a type is selected.
                KalaTypes kalaTypesSelected = arrayListKalaTypes.get(index_spinner_kala_types);
                tempFactorItem.setKalaTypes(kalaTypesSelected);


                tempFactorItem.setNumber(0);
                // The superclass value from getPure is parsed as a long, so a non-numeric value
                // aborts the save.
                tempFactorItem.setPure(Long.parseLong(getPure()));

                TabTable tabTable = new TabTable();
                String other = getResources().getString(R.string.other);
                // The tab id is looked up by the localized "other" string resource, so it depends
                // on that string matching a stored tab name.
                int insertTabId = tabTable.getId(other);
                tempFactorItem.setTabId(insertTabId);


                DbManager.tempFactorItemsTable.Insert(tempFactorItem);
                // Reached only when Insert returned without throwing.
                isLastSaveDone = true;
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_LONG).show();

                // unlock the weight after saving
                isWaznFix = false;
                btnFixWazn.setImageResource(R.drawable.ic_lock_gray);

            } else {
                Toast.makeText(getActivity(), R.string.fillAllFields, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "SaveBuyExchange");
        }

    }

    @Override
    public void setTimeElapsed(final String result) {
        super.setTimeElapsed(result);

        try {
            if (this.tv_update_time != null)
                this.tv_update_time.setText(result);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setTimeElapsed");
        }
    }

    @Override
    public void setBtnValuePress(final String keyCode) {
        super.setBtnValuePress(keyCode);
        try {
            if (this.view != null) {
                View view_focus = this.view.findFocus();
                if (view_focus != null) {

                    if (edt_weight != null && edtFinalPriceRounded != null) {
                        if (edt_weight.getId() == view_focus.getId()) {
                            if (keyCode.equals("c")) {
                                edt_weight.setText("");
                                weight = 0.0;
                            } else {
                                // A dot only changes the text. weight is parsed again at the next
                                // digit, so "3" then dot shows "3." while weight stays 3. A second
                                // dot is ignored.
                                if (keyCode.equals("dot")) {
                                    String pre_value = String.valueOf(edt_weight.getText());
                                    if (!pre_value.contains(".")) {
                                        edt_weight.setText(pre_value.concat("."));
                                    }
                                } else {
                                    String pre_value = String.valueOf(edt_weight.getText());
                                    edt_weight.setText(pre_value.concat(keyCode));
                                    weight = Double.parseDouble((String.valueOf(edt_weight.getText())));
                                }

                            }

                            // Recalculating after every weight key overwrites any rounded price
                            // typed earlier.
                            setCalculatedFinalPrice();
                            setMablaghFinalRounded();
                        }
                        if (edtFinalPriceRounded.getId() == view_focus.getId()) {
                            if (keyCode.equals("c")) {
                                edtFinalPriceRounded.setText("");
                                mablaghFinalRounded = 0;
                            } else if (!keyCode.equals("dot")) {
                                String pre_value = String.valueOf(edtFinalPriceRounded.getText());
                                String newValue = pre_value.concat(keyCode);
                                ReFormatString reFormatString = new ReFormatString();
                                // The existing separators are removed after appending, then the
                                // number is regrouped. For example, "1,234" plus "5" gives
                                // "1,2345", which becomes "12345" and is shown as "12,345".
                                String originalString = reFormatString.removeAllNonNumericCharacter(newValue);
                                // show the rounded price with thousands separators
                                long longval = Long.parseLong(originalString);
                                edtFinalPriceRounded.setText(String.format(Locale.getDefault(), "%,d", longval));
                                Log.d("test", originalString);
                                mablaghFinalRounded = Long.parseLong(originalString);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setBtnValuePress");
        }


    }

    @Override
    public void reciveWazn(final String weightReceive) {
        super.reciveWazn(weightReceive);
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (is_get_from_scale) {
                            if (edt_weight != null) {
                                if (!isWaznFix) {
                                    weight = Double.parseDouble(weightReceive);
                                    double weightNew = weight;
                                    edt_weight.setText(String.valueOf(weight));
                                    setCalculatedFinalPrice();
                                    setMablaghFinalRounded();
                                    weightPrevious = weightNew;

                                } else {
                                    // Example: locked at a previous reading of 2.000, a reading of
                                    // 2.050 differs by 0.05 and is ignored, but weightPrevious
                                    // becomes 2.050. A following 2.200 differs by 0.15, so it is
                                    // taken and the lock is released.
                                    Log.d("test", "weightPrevious:" + weightPrevious);
                                    double weightNew = Double.parseDouble(weightReceive);
                                    Log.d("test", "weightNew:" + weightNew);
                                    double resultWithSign = weightNew - weightPrevious;
                                    Log.d("test", "resultWithSign:" + resultWithSign);
                                    double resultAbs = Math.abs(resultWithSign);
                                    Log.d("test", "resultAbs:" + resultAbs);
                                    if (resultAbs >= 0.100) {
                                        weight = weightNew;
                                        edt_weight.setText(String.valueOf(weight));
                                        setCalculatedFinalPrice();
                                        setMablaghFinalRounded();
                                        //unlock
                                        isWaznFix = false;
                                        btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
                                    }

                                    weightPrevious = weightNew;

                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "reciveWazn");
        }


    }

    /**
     * Returns weight times the unit price, e.g. 2.5 × 1,000,000 = 2,500,000. The result is 0 when
     * no row has been selected yet, since price_r03 starts at 0.
     */
    private double calculateFinalPrice() {
        double res = 0;
        try {
            Log.d("test", "weight other:" + weight);
            Log.d("test", "price_r03 other:" + price_r03);
            res = weight * price_r03;
            Log.d("test", "res other:" + res);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }
        return res;
    }

    private void setCalculatedFinalPrice() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            String result = number_obj.applyFormatThreeDigit(calculateFinalPrice());
            Log.d("test", "result:" + result);
            if (tv_final_price != null)
                tv_final_price.setText(result);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setCalculatedFinalPrice");
        }
    }

    /**
     * Puts the same computed value into the editable rounded-price field as its starting value,
     * which the user can then change with the keypad.
     */
    private void setMablaghFinalRounded() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            String result = number_obj.applyFormatThreeDigit(calculateFinalPrice());
            Log.d("test", "result:" + result);
            if (edtFinalPriceRounded != null)
                edtFinalPriceRounded.setText(result);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghFinalRounded");
        }
    }

    @Override
    public void changePriceAndTitle() {
        super.changePriceAndTitle();
        try {
            Log.d("test", "changePriceAndTitle other");
            updatePriceAndTitle();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "changePriceAndTitle");
        }
    }

    @Override
    public void onResume() {
        // Refreshes prices, the save counter and kala types each time the fragment comes back. The
        // kala-type row is shown only when the node-factor option is on; INVISIBLE keeps its space
        // in the layout.
        Log.d("test", "onResume OtherFragment called");
        super.onResume();
        changePriceAndTitle();
        //set text btn save
        setTextBtnSave();
        fillKalaTypes();
        Options options = new Options();
        if (options.isNodeFactorEnable()) {
            linearDesType.setVisibility(View.VISIBLE);
        } else {
            linearDesType.setVisibility(View.INVISIBLE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // avoid opening the soft keyboard; values are entered with the in-app keypad
            edt_weight.setShowSoftInputOnFocus(false);
        }
    }

    @Override
    public void onPause() {
        Log.d("test", "onPause OtherFragment called");
        super.onPause();

    }

    /**
     * Rebuilds the price-row spinner on the UI thread from the main activity's current price and
     * title data. Nothing is rebuilt unless both the title and price lists are non-empty. Only
     * titles whose parsed priority equals idRowTitle are kept. Each kept title takes the price of
     * the first price entry with the same English name; if none matches, that row's price is left
     * unset.
     */
    private void updatePriceAndTitle() {
        try {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(() -> {
                    priceAndTitle = mainActivity.getCurrentPriceTitleObj();
                    if (priceAndTitle != null) {
                        Log.d("test", "priceAndTitle is not null other");
                        if (priceAndTitle.getArrayListTitle().size() > 0 && priceAndTitle.getArrayListPrice().size() > 0) {
                            arrayListSpinner.clear();
                            arrayListSpinnerFragment.clear();
                            for (int i = 0; i < priceAndTitle.getArrayListTitle().size(); i++) {
                                String getProrityRow = priceAndTitle.getArrayListTitle().get(i).getProrityRow();
                                int prority = Integer.parseInt(getProrityRow);
                                if (prority == idRowTitle) {
                                    String nameEng = priceAndTitle.getArrayListTitle().get(i).getNameEng();
                                    String namePre = priceAndTitle.getArrayListTitle().get(i).getNamePer();
                                    arrayListSpinner.add(priceAndTitle.getArrayListTitle().get(i).getNamePer());
                                    SpinnerFragment spinnerFragment = new SpinnerFragment();
                                    spinnerFragment.setNameEnglish(nameEng);
                                    spinnerFragment.setNamePersian(namePre);
                                    for (ThreePrice item : priceAndTitle.getArrayListPrice()) {
                                        if (item.getNameEng().equals(nameEng)) {
                                            spinnerFragment.setPrice(item.getPrice());
                                            break;
                                        }
                                    }
                                    arrayListSpinnerFragment.add(spinnerFragment);
                                }

                            }

                            powerSpinnerOther.setItems(arrayListSpinner);
                            powerSpinnerOther.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerOther.dismiss());
                            powerSpinnerOther.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                                index_spinner_other = newIndex;
                                String namePre = arrayListSpinnerFragment.get(newIndex).getNamePersian();
                                // Acts only while the Persian names in the two parallel lists
                                // still line up at this index.
                                if (namePre.equals(arrayListSpinner.get(newIndex))) {
                                    String value = arrayListSpinnerFragment.get(newIndex).getPrice();
                                    // The price string must be plain digits for Long.parseLong;
                                    // the same value is shown with three-digit grouping.
                                    price_r03 = Long.parseLong(value);
                                    FormatNumberClass number_obj = new FormatNumberClass();
                                    String result = number_obj.applyFormatThreeDigit(Double.parseDouble(value));
                                    tv_value.setText(result);
                                    setCalculatedFinalPrice();
                                }
                            });

                            // After the items are replaced, the previously chosen index is
                            // selected again when it still exists, otherwise the first row, so
                            // the selection survives price refreshes.
                            if (index_spinner_other >= arrayListSpinner.size())
                                index_spinner_other = 0;
                            if (arrayListSpinner.size() > 0) {
                                powerSpinnerOther.notifyItemSelected(index_spinner_other, arrayListSpinner.get(index_spinner_other));
                                powerSpinnerOther.selectItemByIndex(index_spinner_other);
                            }
                            setCalculatedFinalPrice();
                        }
                    }

                });

            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "updatePriceAndTitle");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("test", "setUserVisibleHint OtherFragment is called");
        if (isVisibleToUser && isResumed() && isAdded()) {
            Log.d("test", "OtherFragment is visible");
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view, or of a new unattached
     * view when nothing has focus.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void removeFocus() {
        super.removeFocus();
        if (edt_weight != null) {
            edt_weight.clearFocus();
        }
        if (edtNameItem != null) {
            edtNameItem.clearFocus();
        }
    }

    /**
     * Updates the saved-item counter shown on the save button through the main activity; it runs
     * at view creation, on resume and after each successful save.
     */
    private void setTextBtnSave() {
        try {
            //set counter factor item in button
            mainActivity.setCounterFactorItem();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setTextBtnSave");
        }
    }

    @Override
    public void fillKalaTypes() {
        super.fillKalaTypes();
        try {
            KalaTypes kalaTypes = new KalaTypes();
            arrayListKalaTypes.clear();
            arrayListSpinnerTitleKalaTypes.clear();
            arrayListKalaTypes = kalaTypes.getListKalaTypes();
            if (arrayListKalaTypes.size() != 0) {

                for (int i = 0; i < arrayListKalaTypes.size(); i++) {
                    arrayListSpinnerTitleKalaTypes.add(arrayListKalaTypes.get(i).getTitleKala());
                }

                powerSpinner_kala_types.setItems(arrayListSpinnerTitleKalaTypes);
                powerSpinner_kala_types.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinner_kala_types.dismiss());
                powerSpinner_kala_types.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                    index_spinner_kala_types = newIndex;

                });

                powerSpinner_kala_types.notifyItemSelected(index_spinner_kala_types, arrayListSpinnerTitleKalaTypes.get(index_spinner_kala_types));
                powerSpinner_kala_types.clearSelectedItem();
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "fillKalaTypes");
        }
    }

    @Override
    public String getPure() {
        return super.getPure();
    }
}
