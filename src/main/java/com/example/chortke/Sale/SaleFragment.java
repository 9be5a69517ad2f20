/*
 * Runs one sale-entry screen: the current weight, ojrat, tax and profit values and a per-gram
 * price chosen from a spinner are combined through Calculation into the amounts the screen shows,
 * and a finished line can be stored as a TempFactorItem. Input arrives three ways:
 * setBtnValuePress writes the app keypad into whichever edit field has focus, reciveWazn feeds
 * weights pushed in from outside, and updatePriceAndTitle refills the price spinner from
 * mainActivity. Each of these paths updates the shared numeric fields and then calls
 * refreshCalculate, which recomputes every part from those fields and writes the results into the
 * views. Views exist only after onCreateView has run, and the detail and rebate dialogs bind their
 * own views only while they are open, so the setters check for null first. SaveSale reads the
 * shown texts back, and the save handler clears the inputs only after the insert has succeeded.
 */
package com.example.chortke.Sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Calculation;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Database.TabTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FormatNumberClass;
import com.example.chortke.MainActivity;
import com.example.chortke.MainFragment;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.GlobalSettings;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for one price row, chosen by idRow. It keeps its inputs in plain fields, which the
 * keypad handler, the weight callback, the dialogs and SaveSale all share, and it recomputes every
 * displayed amount from those fields through refreshCalculate.
 */
public class SaleFragment extends MainFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Per-gram price of the selected spinner title, parsed with Long.parseLong from that entry's
     * price text. It stays 0 until a selection fires, and every Calculation call in this class
     * takes it as input.
     */
    long price_r01;
    /**
     * Current weight, kept in step with edt_weight. It is written by keypad digits, by reciveWazn,
     * set to 0 by the "c" key, and reset to 0 after a successful save.
     */
    double weight;
    /**
     * Last reading passed to reciveWazn. While the weight is locked, a new reading is compared
     * with it to detect a move of 0.1 or more.
     */
    double weightPrevious = 0;
    /**
     * Lock flag toggled by btnFixWazn. While true, reciveWazn ignores readings until one differs
     * from the previous reading by at least 0.1. The flag is then cleared, and it is also cleared
     * after every successful save.
     */
    boolean isWaznFix = false;
    /**
     * Set to false at the start of SaveSale and to true only after the insert call returns. The
     * save click handler checks it so that the entered values stay on screen when validation or
     * the insert fails.
     */
    boolean isSaleSaved = false;
    /**
     * Numeric copy of edt_ojrat. The keypad handler updates it and the save handler sets it to 0.
     * Calculation uses this value, not the edit text.
     */
    double ojratUser;
    /**
     * Numeric copies of edt_tax and edt_profit. They are seeded from the layout text, then from
     * the stored Tax and Profit settings, and later changed by the keypad handler, setTax and
     * setProfit.
     */
    double tax;
    double profit;
    /**
     * Shows price_r01 after applyFormatThreeDigit. SaveSale reads this text back and keeps only
     * its digits to store the per-gram price.
     */
    TextView tv_value;
    TextView tv_final_price;
    /**
     * The four detail-dialog views below are null until btn_detail first opens its dialog. After
     * that they keep pointing at the last dialog's views, so refreshCalculate keeps writing to
     * them even after that dialog is dismissed.
     */
    TextView tv_gold_price;
    TextView tv_made_gold;
    TextView tv_profit_ojrat_price;
    TextView tv_update_time;
    TextView tv_tax_price;
    EditText edt_ojrat;
    EditText edt_tax;
    EditText edt_profit;
    EditText edt_weight;
    Button btn_save_sale;
    Button btn_detail;

    View view;

    /**
     * Null until the rebate dialog first opens. refreshCalculate refreshes the dialog's two
     * amounts only while this dialog is showing.
     */
    Dialog dialogRebate;
    Button btn_rebate;
    TextView tvRebate;
    /**
     * Holds the final price minus the saved rebate. The save handler clears it, and
     * setCalculatedMablaghWithRebate recomputes it on every refresh. SaveSale stores this text,
     * not tv_final_price, as the line amount.
     */
    TextView tvFinalPriceWithRebate;
    EditText edtNameItem;
    /**
     * These three views belong to the rebate dialog and are rebound every time showDialogRebate
     * builds a new dialog.
     */
    TextView tvMablaghWithRebate;
    TextView tvMablaghWithoutRebate;
    EditText edtRebateReali;


    PowerSpinnerView powerSpinnerView;
    /**
     * Persian titles shown in powerSpinnerView. The list is index-aligned with
     * arrayListSpinnerFragment, and both are cleared and refilled together in updatePriceAndTitle.
     */
    ArrayList<String> arrayListSpinner = new ArrayList<>();

    PowerSpinnerView powerSpinner_kala_types;
    /**
     * Replaced with a new list on each fillKalaTypes call. SaveSale reads the entry at
     * index_spinner_kala_types.
     */
    ArrayList<KalaTypes> arrayListKalaTypes = new ArrayList<>();

    ArrayList<String> arrayListSpinnerKalaTypes = new ArrayList<>();
    /**
     * One SpinnerFragment per title whose priority row equals idRow, each carrying that title's
     * English name, Persian name and price. It is looked up by index_spinner.
     */
    ArrayList<SpinnerFragment> arrayListSpinnerFragment = new ArrayList<>();

    PriceAndTitle priceAndTitle = new PriceAndTitle();
    /**
     * Index of the chosen price title. updatePriceAndTitle keeps it while it is still within the
     * rebuilt list and resets it to 0 otherwise. SaveSale uses it to find the title whose ayar it
     * stores.
     */
    int index_spinner = 0;
    /**
     * Last kala type picked in powerSpinner_kala_types. fillKalaTypes clears the spinner's visible
     * selection but keeps this index.
     */
    int index_spinner_kala_types = 0;

    private String mParam1;
    private String mParam2;
    LinearLayout linear_tax;
    LinearLayout linear_profit;
    LinearLayout linear_alarm;
    LinearLayout linearDesType;
    LinearLayout linear_profit_ojrat;

    ImageView btnChangeProfit;
    ImageView btnFixWazn;
    ImageView btn_zero_scale;
    /**
     * Priority-row number of the titles this fragment offers. It is also saved as the item type of
     * each stored line.
     */
    int idRow;
    /**
     * Mirror of the value from DeviceInfo. Only "on" and "off" change the icon or toggle the
     * state; any other value leaves both unchanged.
     */
    String alarm = "";
    ImageView imgAlarm;

    ImageView imageView_scale;
    /**
     * Static flag, so it is shared by every SaleFragment instance. Switching to manual entry in
     * one instance stops reciveWazn from updating the weight in all of them.
     */
    static boolean is_get_from_scale = true;
    String ipSearch = "";


    /**
     * Stores rowid both in the field and in the arguments Bundle. onCreate reads the Bundle back,
     * so the row survives when the framework recreates the fragment through the no-arg
     * constructor.
     */
    public SaleFragment(int rowid, MainActivity mainActivity) {
        this.idRow = rowid;
        this.mainActivity = mainActivity;
        Bundle args = new Bundle();
        args.putInt("idRow", rowid);
        setArguments(args);
    }

    /**
     * Used when the framework recreates the fragment. In that case idRow comes only from the
     * arguments, and mainActivity is not assigned here.
     */
    public SaleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test","onCreate sale called");
        if (getArguments() != null) {
            // The field value is the fallback, so a missing "idRow" key keeps whatever the
            // constructor stored.
            idRow = getArguments().getInt("idRow", idRow);
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the view and wires every listener inside one try. An exception at any step skips all
     * the wiring after it, is logged through ErrorHandeling.writeError, and the inflated view is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sale2, container, false);
        try {
            Log.d("test", "onCreateView SaleFragment1");
            initView(view);
            // Tax and profit start read-only and become editable through a long press on their
            // rows. Weight becomes editable only when scale entry is switched off.
            edt_tax.setEnabled(false);
            edt_profit.setEnabled(false);
            edt_weight.setEnabled(false);
            // The initial tax and profit come from the layout text. If that text does not parse as
            // a double, the rest of this setup is skipped.
            String taxStr = edt_tax.getText().toString();
            tax = Double.parseDouble(taxStr);
            String profitStr = edt_profit.getText().toString();
            profit = Double.parseDouble(profitStr);
            // Fills the price spinner before the kala types and the factor counter are set up.
            updatePriceAndTitle();

            fillKalaTypes();
            setTextBtnSave();
            // Each touch listener hides the soft keyboard and returns false, so the touch is not
            // consumed and the field still takes focus. The digits then arrive through
            // setBtnValuePress.
            edt_weight.setOnTouchListener((view, motionEvent) -> {
                hideKeyboard(getActivity());
                return false;
            });
            edt_ojrat.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });
            edt_tax.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });
            edt_profit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });

            // On API 21 and above, focusing these fields no longer raises the system keyboard.
            // onStart repeats this for the weight field only.
            if (Build.VERSION.SDK_INT >= 21) {
                edt_weight.setShowSoftInputOnFocus(false);
                edt_ojrat.setShowSoftInputOnFocus(false);
                edt_tax.setShowSoftInputOnFocus(false);
                edt_profit.setShowSoftInputOnFocus(false);
            }


            // حالت زنگ
            DeviceInfo deviceInfo = new DeviceInfo();
            // Reads the stored alarm state and sets the icon to match it.
            alarm = deviceInfo.getAlarm();
            if (alarm.equals("off")) {
                imgAlarm.setImageResource(R.drawable.ic_outline_volume_off_24);
            } else if (alarm.equals("on")) {
                imgAlarm.setImageResource(R.drawable.ic_outline_volume_up_24);
            }

            //  با لمس طولانی برای ویرایش مالیات
            linear_tax.setOnLongClickListener(view -> {
                edt_tax.setEnabled(true);
                edt_tax.requestFocus();
                edt_tax.setBackgroundColor(getResources().getColor(R.color.editTextColor));
                edt_tax.setTextColor(getResources().getColor(R.color.black));
                return false;
            });

            // با لمس طولانی برای ویرایش سود
            linear_profit.setOnLongClickListener(view -> {
                edt_profit.setEnabled(true);
                edt_profit.requestFocus();
                edt_profit.setBackgroundColor(getResources().getColor(R.color.editTextColor));
                edt_profit.setTextColor(getResources().getColor(R.color.black));
                return false;
            });

            //  حالت زنگ
            linear_alarm.setOnClickListener(view -> {
                if (alarm.equals("on")) {
                    deviceInfo.setAlarm("off");
                    imgAlarm.setImageResource(R.drawable.ic_outline_volume_off_24);
                    alarm = "off";
                } else if (alarm.equals("off")) {
                    deviceInfo.setAlarm("on");
                    imgAlarm.setImageResource(R.drawable.ic_outline_volume_up_24);
                    alarm = "on";
                }
            });


            //  نمایش جزییات محاسبات
            btn_detail.setOnClickListener(view -> {
                // Builds a new bottom dialog on each click. Its views are bound after show(),
                // replacing the references to views of any earlier dialog.
                final Dialog dialogInfoSale = new Dialog(getContext());
                dialogInfoSale.getWindow().setGravity(Gravity.BOTTOM);
                dialogInfoSale.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
                dialogInfoSale.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogInfoSale.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogInfoSale.setContentView(R.layout.dialog_detail);
                dialogInfoSale.show();

                tv_gold_price = dialogInfoSale.findViewById(R.id.tv_gold_price);
                tv_made_gold = dialogInfoSale.findViewById(R.id.tv_made_gold);
                tv_profit_ojrat_price = dialogInfoSale.findViewById(R.id.tv_profit_ojrat_price);
                tv_tax_price = dialogInfoSale.findViewById(R.id.tv_tax_price);

                linear_profit_ojrat = dialogInfoSale.findViewById(R.id.linear_profit_ojrat);
                // Tapping the combined row shows the ojrat amount at once and the profit amount
                // 4000 ms later. The timer runs off the UI thread, so it posts the second toast
                // through runOnUiThread, skips it if the fragment is detached, and cancels itself
                // after that single run.
                linear_profit_ojrat.setOnClickListener(clickedView -> {
                    FormatNumberClass number_obj = new FormatNumberClass();
                    number_obj.applyFormatThreeDigit(calculateOjrat());
                    Calculation calculation = new Calculation();
                    // The cast truncates toward zero, and "%,d" groups digits using the default
                    // locale. For example, 1234567.9 becomes 1234567 and is shown as "1,234,567".
                    long ojratLong= (long) calculation.calculateOjrat(ojratUser,weight,price_r01);
                    String ojratString= String.format(Locale.getDefault(),"%,d",ojratLong);
                    Toast.makeText(getActivity(),"اجرت : " + ojratString,Toast.LENGTH_LONG).show();

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    FormatNumberClass number_obj1 = new FormatNumberClass();
                                    number_obj1.applyFormatThreeDigit(calculateProfit());
                                    Calculation calculation1 = new Calculation();
                                    long profitLong= (long) calculation1.calculateProfit(profit,ojratUser,weight,price_r01);
                                    String profitString= String.format(Locale.getDefault(),"%,d",profitLong);
                                    Toast.makeText(getActivity(),"سود : " + profitString,Toast.LENGTH_LONG).show();
                                });
                            }
                            timer.cancel();
                        }
                    }, 4000);

                });


                // Fills the dialog only after its views were bound just above. Until then, the
                // setters' null checks make them do nothing.
                setCalculatedGoldPrice();
                setCalculatedMadenGold();
                setCalculatedProfitAndOjrat();
                setCalculatedTax();

            });
            //  ذخیه فاکتور
            btn_save_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving requires Options.isNodeFactorEnable. Otherwise only the callCompany
                    // toast is shown.
                    Options options = new Options();
                    if (options.isNodeFactorEnable()) {
                        // An index of -1 means no kala type is selected, which is the state
                        // fillKalaTypes and a successful save leave behind.
                        if (powerSpinner_kala_types.getSelectedIndex() == -1) {
                            Toast.makeText(getActivity(), "لطفا نوع کالا را انتخاب کنید", Toast.LENGTH_LONG).show();
                        } else {
                            SaveSale();
                            hideKeyboard(getActivity());
                            // If SaveSale failed validation or threw, the inputs are kept so the
                            // user can correct them.
                            if (!isSaleSaved) {
                                return;
                            }
                            // After a successful save, weight, ojrat, item name, rebate and both
                            // price texts are cleared and their numeric fields zeroed. Tax, profit
                            // and the chosen price title are left as they were.
                            edt_weight.setText("");
                            edt_ojrat.setText("");
                            edtNameItem.setText("");
                            ojratUser = 0;
                            weight = 0;
                            tv_final_price.setText("");
                            tvFinalPriceWithRebate.setText("");
                            tvRebate.setText("");
                            // Refreshes the counter that mainActivity keeps for saved factor
                            // items.
                            setTextBtnSave();
                            powerSpinner_kala_types.clearSelectedItem();
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
                    }
                }
            });

            //برای صفر کردن ترازو
            btn_zero_scale.setOnClickListener(view -> {
                // Reads the WANT_DONGEL setting row. A value of "1" sends the zero command, "0"
                // shows a toast, and a missing row, several rows or any other value do nothing.
                String wantDongel = "";
                Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
                if (cursor_want_dongel != null && cursor_want_dongel.getCount() == 1) {
                    if (cursor_want_dongel.moveToFirst()) {
                        do {
                            wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));
                        } while (cursor_want_dongel.moveToNext());
                    }
                }
                if (cursor_want_dongel != null) {
                    cursor_want_dongel.close();
                }

                if (wantDongel.equals("1")) {
                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();
                    // The command string has the shape "Imei:" + the dongle's IMEI +
                    // "#Command:ZeroScale" and is passed to mainActivity.sendMessageToDongel.
                    mainActivity.sendMessageToDongel("Imei:" + imeiDongel + "#Command:ZeroScale");
                }else if(wantDongel.equals("0")){
                    Toast.makeText(getActivity(), "غیر فعال می باشد", Toast.LENGTH_LONG).show();
                }
            });

            //ثابت کردن وزن
            btnFixWazn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles only the lock flag and its icon. reciveWazn reads the flag and also
                    // resets it.
                    if (isWaznFix) {
                        isWaznFix = false;
                        btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
                    } else {
                        isWaznFix = true;
                        btnFixWazn.setImageResource(R.drawable.ic_lock_green);
                    }
                }
            });

            // برای ثبت تخفیف
            btn_rebate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Options options = new Options();
                    if (options.isNodeFactorEnable()) {
                        // The rebate dialog needs a price. Only the exact text "0" is refused, so
                        // any other text, including an empty one, opens the dialog.
                        String priceWithoutRebate = tv_final_price.getText().toString();
                        if (priceWithoutRebate.equals("0")) {
                            Toast.makeText(getActivity(), "لطفا سایر فیلدها را تکمیل نمایید", Toast.LENGTH_LONG).show();
                        } else {
                            showDialogRebate();
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.callCompany, Toast.LENGTH_LONG).show();
                    }


                }
            });
            btnChangeProfit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogChangeProfit();
                }
            });

            // Stored Profit and Tax settings override the layout defaults, but only when exactly
            // one matching row exists. Each value updates both the edit text and the numeric
            // field.
            Cursor cursor_profit = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            if (cursor_profit != null && cursor_profit.getCount() == 1) {
                if (cursor_profit.moveToFirst()) {
                    do {
                        String s = cursor_profit.getString(cursor_profit.getColumnIndex("value"));
                        edt_profit.setText(s);
                        profit = Double.parseDouble(s);
                    } while (cursor_profit.moveToNext());
                }
            }
            if (cursor_profit != null) {
                cursor_profit.close();
            }

            // Same rule as for Profit: a single Tax row replaces edt_tax and tax, and otherwise
            // the layout value stays.
            Cursor cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if (cursor_tax != null && cursor_tax.getCount() == 1) {
                if (cursor_tax.moveToFirst()) {
                    do {
                        String s = cursor_tax.getString(cursor_tax.getColumnIndex("value"));
                        edt_tax.setText(s);
                        tax = Double.parseDouble(s);
                    } while (cursor_tax.moveToNext());
                }
            }
            if (cursor_tax != null) {
                cursor_tax.close();
            }


            // Switches between scale entry and manual entry. Going manual clears the weight text,
            // enables the field and focuses it. Going back disables the field but keeps its text.
            // The red or green background shows the current mode, and because the flag is static,
            // the mode applies to every instance.
            imageView_scale.setOnClickListener(view -> {
                if (is_get_from_scale) {
                    is_get_from_scale = false;
                    imageView_scale.setBackgroundColor(getResources().getColor(R.color.red));
                    edt_weight.setEnabled(true);
                    edt_weight.setText("");
                    edt_weight.setBackgroundColor(getResources().getColor(R.color.editTextColor));
                    edt_weight.setTextColor(getResources().getColor(R.color.black));
                    edt_weight.requestFocus();
                } else {
                    imageView_scale.setBackgroundColor(getResources().getColor(R.color.green));
                    is_get_from_scale = true;
                    edt_weight.setEnabled(false);
                    edt_weight.setBackgroundColor(getResources().getColor(R.color.trans));
                    edt_weight.setTextColor(getResources().getColor(R.color.black));
                }
            });


        } catch (Exception e) {
            // Every failure during setup is logged with this class and method name, and the view
            // below is returned anyway.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "onCreateView");
        }

        return view;
    }

    /**
     * Binds the views of the main layout only. The detail and rebate dialog views are bound when
     * those dialogs open.
     */
    private void initView(View view) {
        try {
            btnChangeProfit = view.findViewById(R.id.btnChangeProfit);
            btn_detail = view.findViewById(R.id.btn_detail);
            btn_save_sale = view.findViewById(R.id.btn_save_sale);
            tv_value = view.findViewById(R.id.tv_R01_value);
            tv_final_price = view.findViewById(R.id.tv_final_price);
            tv_update_time = view.findViewById(R.id.tv_update_time);
            edt_tax = view.findViewById(R.id.edt_tax);
            edt_profit = view.findViewById(R.id.edt_profit);
            edt_weight = view.findViewById(R.id.edt_weight);
            edt_ojrat = view.findViewById(R.id.edt_ojrat);
            edtNameItem = view.findViewById(R.id.edtNameItem);
            linear_tax = view.findViewById(R.id.linear_tax);
            linear_profit = view.findViewById(R.id.linear_profit);
            linear_alarm = view.findViewById(R.id.linear_alarm);
            linearDesType = view.findViewById(R.id.linearDesType);
            imageView_scale = view.findViewById(R.id.btn_get_from_scale_sale);
            imgAlarm = view.findViewById(R.id.imgAlarm);
            btn_zero_scale = view.findViewById(R.id.btn_zero_scale);

            powerSpinnerView = view.findViewById(R.id.powerSpinner);
            powerSpinner_kala_types = view.findViewById(R.id.powerSpinner_kala_types);


            btn_rebate = view.findViewById(R.id.btn_rebate);
            tvRebate = view.findViewById(R.id.tvRebate);
            tvFinalPriceWithRebate = view.findViewById(R.id.tvFinalPriceWithRebate);

            btnFixWazn = view.findViewById(R.id.btnFixWazn);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "initView");

        }
    }


    /**
     * Compares the profit at a fixed 7 with the profit at the current setting. Each amount is
     * truncated to long before the difference is taken. For example, 50400.7 and 30000.9 give
     * 50400 - 30000 = 20400.
     */
    private void showDialogChangeProfit() {
        try {
            Dialog dialogChangeProfit = new Dialog(getContext());
            dialogChangeProfit.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogChangeProfit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogChangeProfit.setContentView(R.layout.dialog_change_profit);
            dialogChangeProfit.show();

            TextView tvProfit7 = dialogChangeProfit.findViewById(R.id.tvProfit7);
            TextView tvProfitCustome = dialogChangeProfit.findViewById(R.id.tvProfitCustome);
            TextView tvMablaghProfitCustome = dialogChangeProfit.findViewById(R.id.tvMablaghProfitCustome);
            TextView tvProfitDifference = dialogChangeProfit.findViewById(R.id.tvProfitDifference);

            Calculation calculation = new Calculation();
            // This uses 7d in place of the profit field. The other inputs are the current
            // ojratUser, weight and price_r01.
            double profit7 = calculation.calculateProfit(7d, ojratUser, weight, price_r01);
            tvProfit7.setText(String.format(Locale.getDefault(), "%,d", (long) profit7));
            String newProfit = edt_profit.getText().toString();
            // The label shows the raw edit text, while the amount next to it comes from the
            // numeric profit field through calculateProfit.
            tvProfitCustome.setText("مبلغ سود " + newProfit + " % : ");
            double profitCustome = calculateProfit();
            tvMablaghProfitCustome.setText(String.format(Locale.getDefault(), "%,d", (long) profitCustome));
            long diffProfits = (long) profit7 - (long) profitCustome;
            tvProfitDifference.setText(String.format(Locale.getDefault(), "%,d", diffProfits));

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogChangeProfit");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("test","onPause sale called");
    }

    /**
     * Each time the fragment becomes visible, this re-applies the no-soft-keyboard setting to the
     * weight field.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("test","onStart sale called");
        if (Build.VERSION.SDK_INT >= 21) {
            edt_weight.setShowSoftInputOnFocus(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("test","onStop sale called");
    }

    /**
     * On resume this refreshes the prices, the factor counter and the kala types. Because
     * fillKalaTypes clears the kala selection, a type must be picked again before saving.
     */
    @Override
    public void onResume() {
        super.onResume();
        changePriceAndTitle();
        Log.d("test","onResume sale called");
        setTextBtnSave();
        fillKalaTypes();
        Options options = new Options();
        // INVISIBLE hides the type row but keeps its space in the layout.
        if (options.isNodeFactorEnable()) {
            linearDesType.setVisibility(View.VISIBLE);
        }else{
            linearDesType.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("test","onDestroy sale called");
    }

    /**
     * Routes a keypad value to the focused edit field, matched by id. "c" clears the field and
     * zeroes its number, "dot" adds a decimal point, and any other value is appended and parsed.
     * refreshCalculate runs after every press, even when a field's limits cause the press to be
     * ignored.
     */
    @Override
    public void setBtnValuePress(String v) {
        super.setBtnValuePress(v);
        try {
            // Nothing happens before onCreateView, or when no view has focus, which is the state
            // removeFocus leaves.
            if (view != null) {
                View view_focus = view.findFocus();

                if (view_focus != null) {
                    // All four fields must be bound before the focused one is compared with them.
                    if (edt_weight != null && edt_ojrat != null && edt_tax != null && edt_profit != null) {
                        if (edt_weight.getId() == view_focus.getId()) {
                            // The weight field has no length limit. A second "dot" is ignored, and
                            // a "dot" press does not change weight until a digit follows it.
                            if (v.equals("c")) {
                                edt_weight.setText("");
                                weight = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edt_weight.getText());
                                if (!pre_value.contains(".")) {
                                    edt_weight.setText(pre_value.concat("."));
                                }
                            } else {
                                String pre_value = String.valueOf(edt_weight.getText());
                                edt_weight.setText(pre_value.concat(v));
                                weight = Double.parseDouble(String.valueOf(edt_weight.getText()));
                            }
                            refreshCalculate();
                        } else if (edt_ojrat.getId() == view_focus.getId()) {
                            // Ojrat allows up to three whole digits and two decimals. For example,
                            // "12" then "dot" then "5" then "5" gives "12.55", and further digits
                            // are ignored. After "123", both "dot" and digits are ignored.
                            if (v.equals("c")) {
                                edt_ojrat.setText("");
                                ojratUser = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edt_ojrat.getText());
                                // A point is accepted only after at most two whole digits.
                                if (!pre_value.contains(".") && (pre_value.length() < 3)) {
                                    edt_ojrat.setText(pre_value.concat("."));
                                }
                            } else {
                                String pre_value = String.valueOf(edt_ojrat.getText());
                                // Without a point, a digit is appended only while the text is
                                // shorter than 3.
                                if (!pre_value.contains(".")) {
                                    if (pre_value.length() < 3) {
                                        edt_ojrat.setText(pre_value.concat(v));
                                        ojratUser = Double.parseDouble(String.valueOf(edt_ojrat.getText()));
                                    }
                                } else {
                                    // With a point, substring(index_dot) is "." or ".d" while one
                                    // or two decimals are still free. A digit is appended only in
                                    // those two cases.
                                    int index_dot = pre_value.indexOf(".");
                                    if (pre_value.substring(index_dot).length() == 1) {
                                        edt_ojrat.setText(pre_value.concat(v));
                                        ojratUser = Double.parseDouble(String.valueOf(edt_ojrat.getText()));
                                    } else if (pre_value.substring(index_dot).length() == 2) {
                                        edt_ojrat.setText(pre_value.concat(v));
                                        ojratUser = Double.parseDouble(String.valueOf(edt_ojrat.getText()));

                                    }
                                }
                            }
                            // Recomputes even when the press was ignored because of the limits
                            // above.
                            refreshCalculate();
                        } else if (edt_tax.getId() == view_focus.getId()) {
                            if (v.equals("c")) {
                                edt_tax.setText("");
                                tax = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edt_tax.getText());
                                // Tax allows at most two whole digits and one decimal. For
                                // example, "9" then "dot" then "5" gives "9.5", and so does "95"
                                // then "dot" then "5" for "95.5".
                                if (!pre_value.contains(".") && (pre_value.length() < 3)) {
                                    edt_tax.setText(pre_value.concat("."));
                                }
                            } else {
                                String pre_value = String.valueOf(edt_tax.getText());
                                if (!pre_value.contains(".")) {
                                    // Without a point, only a second whole digit is accepted.
                                    if (pre_value.length() < 2) {
                                        edt_tax.setText(pre_value.concat(v));
                                        tax = Double.parseDouble(String.valueOf(edt_tax.getText()));
                                    }
                                } else {
                                    // With a point, only one decimal is accepted: the digit goes
                                    // in only while the text after the point is empty.
                                    int index_dot = pre_value.indexOf(".");
                                    if (pre_value.substring(index_dot).length() == 1) {
                                        edt_tax.setText(pre_value.concat(v));
                                        tax = Double.parseDouble(String.valueOf(edt_tax.getText()));
                                    }
                                }
                            }

                            // The global tax follows the field only while it holds text. After
                            // "c", GlobalSettings keeps its previous value, and SaveSale stores
                            // that global value as maliat.
                            if (edt_tax.getText().length() != 0) {
                                GlobalSettings.setGlobalTax(Double.parseDouble(edt_tax.getText().toString()));
                            }
                            refreshCalculate();
                        } else if (edt_profit.getId() == view_focus.getId()) {
                            // Profit follows the same limits as tax: at most two whole digits,
                            // then one decimal.
                            if (v.equals("c")) {
                                edt_profit.setText("");
                                profit = 0;
                            } else if (v.equals("dot")) {
                                String pre_value = String.valueOf(edt_profit.getText());
                                if (!pre_value.contains(".") && (pre_value.length() < 3)) {
                                    edt_profit.setText(pre_value.concat("."));
                                }
                            } else {
                                String pre_value = String.valueOf(edt_profit.getText());
                                if (!pre_value.contains(".")) {
                                    // Without a point, profit takes at most two whole digits.
                                    if (pre_value.length() < 2) {
                                        edt_profit.setText(pre_value.concat(v));
                                        profit = Double.parseDouble(String.valueOf(edt_profit.getText()));
                                    }
                                } else {
                                    int index_dot = pre_value.indexOf(".");
                                    if (pre_value.substring(index_dot).length() == 1) {
                                        edt_profit.setText(pre_value.concat(v));
                                        profit = Double.parseDouble(String.valueOf(edt_profit.getText()));
                                    }
                                }
                            }
                            // Profit changes also feed the rebate amounts through
                            // refreshCalculate.
                            refreshCalculate();
                        }
                    }

                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setBtnValuePress");
        }
    }

    /**
     * Builds a new rebate dialog, shows it, copies the current final-price text into it, and
     * reformats the rebate as it is typed. The rebate is applied to the screen only when
     * btnSaveRebate is pressed.
     */
    private void showDialogRebate() {
        try {
            // Replaces the field, so refreshCalculate's isShowing check always refers to the
            // latest dialog.
            dialogRebate = new Dialog(getContext());
            dialogRebate.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogRebate.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogRebate.setContentView(R.layout.dialog_rebate_sale);
            tvMablaghWithRebate = dialogRebate.findViewById(R.id.tvMablaghWithRebate);
            tvMablaghWithoutRebate = dialogRebate.findViewById(R.id.tvMablaghWithoutRebate);
            edtRebateReali = dialogRebate.findViewById(R.id.edtRebateReali);
            Button btnSaveRebate = dialogRebate.findViewById(R.id.btnSaveRebate);

            dialogRebate.show();

            // The dialog shows the final-price text exactly as displayed on the main screen.
            setMablaghWithoutRebateToDialog();
            // Each edit keeps only the digits from removeAllNonNumericCharacter and rewrites the
            // text grouped with "%,d". For example, digits 12500 are shown as "12,500" in a locale
            // that uses commas.
            edtRebateReali.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Only non-empty text is reformatted. An empty field still updates the amount
                    // below, with the rebate counted as 0.
                    if (editable.length() != 0) {
                        String originalString = editable.toString();
                        ReFormatString reFormatString = new ReFormatString();
                        long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        // The watcher is removed around setText so that its own rewrite does not
                        // call afterTextChanged again. The cursor is then moved to the end of the
                        // reformatted text.
                        edtRebateReali.removeTextChangedListener(this);
                        edtRebateReali.setText(String.format(Locale.getDefault(),"%,d", longval));
                        edtRebateReali.setSelection(edtRebateReali.getText().length());
                        edtRebateReali.addTextChangedListener(this);
                    }
                    // Recomputes the dialog's price-after-rebate on every change, including
                    // clearing the field.
                    setMablaghWithRebateToDialog();
                }
            });

            // Applying the rebate writes it grouped into tvRebate, then sets
            // tvFinalPriceWithRebate to the shown final price minus the rebate. For example,
            // 1,250,000 - 50,000 is shown as 1,200,000. The dialog is then closed.
            btnSaveRebate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sumRebates returns 0 when the field is empty, so an empty rebate is written
                    // as "0".
                    tvRebate.setText(String.format(Locale.getDefault(), "%,d", sumRebates()));

                    ReFormatString reFormatString = new ReFormatString();
                    String priceWithoutRebateString = reFormatString.removeAllNonNumericCharacter(tv_final_price.getText().toString());
                    // An empty final-price text counts as 0, so the result is then the rebate
                    // negated.
                    long priceWithoutRebateLong = priceWithoutRebateString.length() > 0 ? Long.parseLong(priceWithoutRebateString) : 0;
                    long rebateLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvRebate.getText().toString()));
                    // The result can be negative when the rebate is larger than the price.
                    // SaveSale keeps the minus sign when it stores this text.
                    long finalPriceWithRebate = priceWithoutRebateLong - rebateLong;
                    tvFinalPriceWithRebate.setText(String.format(Locale.getDefault(), "%,d", finalPriceWithRebate));

                    dialogRebate.dismiss();
                }
            });


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogRebate");
        }
    }

    /**
     * Returns the one rebate entry as a long, with 0 for an empty field or when parsing throws.
     */
    private long sumRebates() {
        long sum = 0;
        try {
            String realiRebateString = edtRebateReali.getText().toString();
            long realiRebateLong = 0;
            if (realiRebateString.length() > 0) {
                ReFormatString reFormatString = new ReFormatString();
                realiRebateLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter(realiRebateString));
            }
            sum = realiRebateLong;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sumRebates");
        }

        return sum;
    }

    /**
     * Copies the main screen's final-price text into the dialog unchanged.
     */
    private void setMablaghWithoutRebateToDialog() {
        try {
            String finalPriceWithoutRebate = tv_final_price.getText().toString();
            tvMablaghWithoutRebate.setText(finalPriceWithoutRebate);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setMablaghWithoutRebateToDialog");
        }
    }

    /**
     * Writes the dialog's price after the typed rebate, grouped with "%,d".
     */
    private void setMablaghWithRebateToDialog() {
        try {
            tvMablaghWithRebate.setText(String.format(Locale.getDefault(), "%,d", calculateFinalPriceWithRebate()));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setMablaghWithoutRebateToDialog");
        }
    }

    /**
     * Works from the displayed final-price text, not from calculateFinalPrice, so it uses the
     * already truncated value. If either parse throws, the assignment is skipped and 0 is
     * returned.
     */
    private long calculateFinalPriceWithRebate() {
        long finalPrice = 0;
        try {
            String realiRebateString = edtRebateReali.getText().toString();
            long realiRebateLong = 0;
            if (realiRebateString.length() > 0) {
                ReFormatString reFormatString = new ReFormatString();
                realiRebateLong = Long.parseLong(reFormatString.removeAllNonNumericCharacter(realiRebateString));
            }
            long sumRebate = realiRebateLong;

            // The price is parsed from the text, after removeAllNonNumericCharacter, every time
            // this is called.
            String finalPriceWithoutRebate = tv_final_price.getText().toString();
            ReFormatString reFormatStringFinalPrice = new ReFormatString();
            long finalPriceWithoutRebateLong = Long.parseLong(reFormatStringFinalPrice.removeAllNonNumericCharacter(finalPriceWithoutRebate));

            finalPrice = finalPriceWithoutRebateLong - sumRebate;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateFinalPriceWithRebate");
        }
        return finalPrice;
    }

    /**
     * Takes a weight reading as text and applies it on the UI thread. Nothing changes while manual
     * entry is active or before edt_weight is bound.
     */
    @Override
    public void reciveWazn(String w) {
        super.reciveWazn(w);

        try {
            // Without mainActivity, the reading is dropped.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The scale flag is static, so manual mode chosen in any instance blocks
                        // readings here.
                        if (is_get_from_scale && edt_weight != null) {

                            // When unlocked, every reading is parsed, displayed and recomputed,
                            // and it is remembered as the previous reading.
                            if (isWaznFix == false) {
                                weight = Double.parseDouble(w);
                                double weight_new = weight;
                                edt_weight.setText(String.valueOf(weight));
                                refreshCalculate();
                                weightPrevious = weight_new;
                                btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
                            } else {
                                btnFixWazn.setImageResource(R.drawable.ic_lock_green);
                                Log.d("test","weightPrevious:" +weightPrevious);

                                // When locked, only a jump of 0.1 or more from the last reading is
                                // applied, and it also unlocks. For example, with a previous
                                // reading of 5.00, a reading of 5.05 is ignored, while 5.20 (a
                                // difference of 0.15) is applied.
                                double weight_new = Double.parseDouble(w);
                                Log.d("test","weightNew:" +weight_new);

                                double resultWithSign = weight_new - weightPrevious;
                                Log.d("test","resultWithSign:" +resultWithSign);

                                double resultAbs = Math.abs(resultWithSign);
                                Log.d("test","resultAbs:" +resultAbs);

                                // Math.abs makes both an increase and a decrease of 0.1 or more
                                // count.
                                if (resultAbs >= 0.1) {
                                    weight = weight_new;
                                    edt_weight.setText(String.valueOf(weight));
                                    refreshCalculate();
                                    isWaznFix = false;
                                    btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
                                }

                                // The previous reading follows every value, even ignored ones.
                                // Steps smaller than 0.1 therefore never add up to an unlock.
                                weightPrevious = weight_new;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "reciveWazn");
        }
    }

    /**
     * Passes the current ojratUser, weight and price_r01 to Calculation.calculateOjrat, returning
     * 0 if that throws.
     */
    private double calculateOjrat() {
        double result = 0;
        try {
            //Without Format
            Calculation calculation = new Calculation();
            result = calculation.calculateOjrat(ojratUser, weight, price_r01);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateOjrat");
        }
        return result;

    }

    private void setOjratCalculated() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            number_obj.applyFormatThreeDigit(calculateOjrat());
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setOjratCalculated");
        }
    }

    /**
     * Called as an override of the MainFragment hook, as well as from onResume. It rebuilds the
     * price spinner through updatePriceAndTitle.
     */
    @Override
    public void changePriceAndTitle() {
        super.changePriceAndTitle();
        try {
            updatePriceAndTitle();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "changePriceAndTitle");
        }
    }

    /**
     * Takes only weight and price_r01, so it does not depend on ojrat, profit or tax.
     */
    private double calculateGoldPrice() {
        double resultMadenGoldPrice = 0;
        try {

            Calculation calculation = new Calculation();
            resultMadenGoldPrice = calculation.calculateGoldPrice(weight, price_r01);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateMadenGold");
        }
        return resultMadenGoldPrice;

    }

    /**
     * Writes the formatted gold price only while the detail dialog's view has been bound.
     */
    private void setCalculatedGoldPrice() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            // فقط با فرمت
            String result = number_obj.applyFormatThreeDigit(calculateGoldPrice());
            // This view is null until the detail dialog has been opened once.
            if (tv_gold_price != null) {
                tv_gold_price.setText(result);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setMadenGoldPrice");
        }

    }

    /**
     * Returns the final price divided by the weight. For example, 12,000,000 over 4 gives
     * 3,000,000. A zero final price gives 0. A zero weight with a nonzero price yields Infinity,
     * because double division does not throw.
     */
    private double calculateMadenGold() {
        double res = 0;
        try {

            // calculateFinalPrice runs twice, once for this check and once for the division.
            if (calculateFinalPrice() != 0) {
                res = calculateFinalPrice() / weight;
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateMadenGold");
        }
        return res;

    }

    private void setCalculatedMadenGold() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            //فقط با فرمت
            String result = number_obj.applyFormatThreeDigit((calculateMadenGold()));
            if (tv_made_gold != null) {
                tv_made_gold.setText(result);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setCalculatedMadenGold");

        }

    }

    /**
     * Calls Calculation with the current profit, ojratUser, weight and price_r01, returning 0 if
     * that throws.
     */
    private double calculateProfit() {
        double result = 0;
        try {
            Calculation calculation = new Calculation();
            result = calculation.calculateProfit(profit, ojratUser, weight, price_r01);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateProfit");
        }
        return result;
    }

    private void setCalculatedProfit() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();
            new Calculation();

            number_obj.applyFormatThreeDigit(calculateProfit());
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setProfit");
        }
    }

    /**
     * The combined figure shown in the detail dialog's profit-and-ojrat row.
     */
    private double calculateProfitAndOjrat() {
        double res = 0;
        try {
            res = calculateOjrat() + calculateProfit();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateProfitAndOjrat");
        }
        return res;
    }

    private void setCalculatedProfitAndOjrat() {
        try {
            FormatNumberClass number_obj = new FormatNumberClass();

            // فقط با فرمت
            String result = number_obj.applyFormatThreeDigit(calculateProfitAndOjrat());

            if (tv_profit_ojrat_price != null) {
                tv_profit_ojrat_price.setText(result);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setProfitAndOjrat");
        }
    }

    /**
     * Tax takes all five inputs, so any change to ojrat, weight, price, profit or tax changes it.
     */
    private double calculateTax() {
        double res = 0;
        try {
            Calculation calculation = new Calculation();
            res = calculation.calculateTax(ojratUser, weight, price_r01, profit, tax);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateTax");
        }
        return res;
    }

    private void setCalculatedTax() {
        try {
            long tax_price_long = (long) calculateTax();

            if (tv_tax_price != null) {
                tv_tax_price.setText(String.format(Locale.getDefault(), "%,d", tax_price_long));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setCalculatedTax");
        }
    }

    /**
     * The final price is the sum of ojrat, profit, tax and gold price, each computed from the
     * current fields. If any call throws, 0 is returned.
     */
    private double calculateFinalPrice() {
        double res = 0;
        try {
            Calculation calculation = new Calculation();
            res = calculation.calculateOjrat(ojratUser, weight, price_r01) + calculation.calculateProfit(profit, ojratUser, weight, price_r01)
                    + calculation.calculateTax(ojratUser, weight, price_r01, profit, tax) + calculation.calculateGoldPrice(weight, price_r01);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateFinalPrice");
        }
        return res;
    }

    /**
     * Writes the truncated final price with grouping. For example, 1234567.8 is shown as
     * "1,234,567".
     */
    private void setCalculatedFinalPrice() {
        try {
            // The cast drops the fraction. Later readers of this text, such as the rebate dialog,
            // see only the whole part.
            long longFinal = (long) calculateFinalPrice();

            if (tv_final_price != null) {
                tv_final_price.setText(String.format(Locale.getDefault(), "%,d", longFinal));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setCalculatedFinalPrice");
        }
    }

    /**
     * The text is written to the field before it is parsed with Long.parseLong. So t must be a
     * whole number: for "7.5" the field shows 7.5, but profit keeps its previous value and no
     * recalculation runs.
     */
    public void setProfit(String t) {
        try {
            edt_profit.setText(t);
            profit = Long.parseLong(t);
            refreshCalculate();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setProfit");
        }
    }

    /**
     * Same rule as setProfit: the text must be a whole number. The global tax is not updated here.
     */
    public void setTax(String t) {
        try {
            edt_tax.setText(t);
            tax = Long.parseLong(t);
            refreshCalculate();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setProfit");
        }
    }


    /**
     * Posts the text through mainActivity.runOnUiThread, so callers need not be on the UI thread.
     */
    @Override
    public void setTimeElapsed(String time) {
        super.setTimeElapsed(time);
        try {
            // Without mainActivity, the update is dropped.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update Ui
                        if (tv_update_time != null) {
                            tv_update_time.setText(time);
                        }
                    }
                });
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setTimeElapsed");
        }
    }

    /**
     * Recomputes every displayed amount from the numeric fields. setCalculatedFinalPrice must run
     * before the rebate dialog updates below, because the dialog reads tv_final_price's text.
     */
    private void refreshCalculate() {
        try {
            setCalculatedProfit();
            setCalculatedTax();
            setOjratCalculated();
            setCalculatedProfitAndOjrat();
            setCalculatedGoldPrice();
            setCalculatedMadenGold();
            setCalculatedFinalPrice();
            // Re-applies the saved rebate to the new final price on every recalculation.
            setCalculatedMablaghWithRebate();
            // The open rebate dialog follows the new price while the user is still typing a
            // rebate.
            if (dialogRebate != null && dialogRebate.isShowing()) {
                setMablaghWithoutRebateToDialog();
                setMablaghWithRebateToDialog();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "refreshCalculate");
        }
    }

    /**
     * Subtracts the saved rebate from the freshly computed final price and truncates the result.
     * For example, 1,250,000.6 - 50,000 gives 1,200,000. An empty tvRebate counts as 0.
     */
    private void setCalculatedMablaghWithRebate() {
        try {
            ReFormatString reFormatString=new ReFormatString();
            String rebateString = tvRebate.getText().toString();
            long rebate = 0;
            if (rebateString.length() > 0) {
                rebate = Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebateString));
            }
            // The subtraction is done in double before the cast, so only the result is truncated.
            long finalPriceWithRebate = (long) (calculateFinalPrice() - rebate);
            tvFinalPriceWithRebate.setText(String.format(Locale.getDefault(),"%,d",finalPriceWithRebate));
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setCalculatedMablaghWithRebate");
        }
    }


    /**
     * activity must not be null, because its input manager and current focus are used directly.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Only logs the visibility change. It does not refresh anything.
     */
    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("test", "setUserVisibleHint SaleFragment is called");
        if (isVisibleToUser && isResumed() && isAdded()) {
            Log.d("test","SaleFragment is visible");
        }
    }

    /**
     * Rebuilds the price spinner on the UI thread from mainActivity's current price-and-title
     * object. The lists are left unchanged when that object is null or when either of its lists is
     * empty.
     */
    private void updatePriceAndTitle() {
        try {
            // Without mainActivity, nothing is rebuilt.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(() -> {
                    // The fetched object replaces the field on every call.
                    priceAndTitle = mainActivity.getCurrentPriceTitleObj();
                    if(priceAndTitle != null){
                        Log.d("test","priceAndTitle is not null");
                        // Both lists must be non-empty before the spinner lists are cleared.
                        // Otherwise the old entries stay.
                        if (priceAndTitle.getArrayListTitle().size() > 0 && priceAndTitle.getArrayListPrice().size() > 0) {

                            arrayListSpinner.clear();
                            arrayListSpinnerFragment.clear();
                            for (int i = 0; i < priceAndTitle.getArrayListTitle().size(); i++) {
                                // اضافه کردن فقط عیارهای همین فرگمنت
                                int prority = Integer.parseInt(priceAndTitle.getArrayListTitle().get(i).getProrityRow());
                                if (prority == idRow) {
                                    String nameEng = priceAndTitle.getArrayListTitle().get(i).getNameEng();
                                    String namePre = priceAndTitle.getArrayListTitle().get(i).getNamePer();
                                    arrayListSpinner.add(priceAndTitle.getArrayListTitle().get(i).getNamePer());
                                    SpinnerFragment spinnerFragment = new SpinnerFragment();
                                    spinnerFragment.setNameEnglish(nameEng);
                                    spinnerFragment.setNamePersian(namePre);
                                    // The title's price comes from the first entry with the same
                                    // English name. With no match, the SpinnerFragment's price is
                                    // never set.
                                    for (ThreePrice threePrice : priceAndTitle.getArrayListPrice()) {
                                        if (threePrice.getNameEng().equals(nameEng)) {
                                            spinnerFragment.setPrice(threePrice.getPrice());
                                            break;
                                        }
                                    }
                                    arrayListSpinnerFragment.add(spinnerFragment);
                                }
                            }
                            // The spinner exists only after initView. The rest of the rebuild
                            // still runs without it.
                            if (powerSpinnerView != null) {
                                powerSpinnerView.setItems(arrayListSpinner);
                                powerSpinnerView.setSpinnerOutsideTouchListener((view, motionEvent) -> {

                                    powerSpinnerView.dismiss();
                                });
                                // A selection sets price_r01 from the entry's price text, which
                                // must parse as a long, then shows the formatted price and
                                // recomputes.
                                powerSpinnerView.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                                    index_spinner = newIndex;
                                    String namePre = arrayListSpinnerFragment.get(newIndex).getNamePersian();
                                    // The names are compared to confirm that both lists still line
                                    // up at this index before the price is used.
                                    if (namePre.equals(arrayListSpinner.get(newIndex))) {
                                        String value = arrayListSpinnerFragment.get(newIndex).getPrice();
                                        price_r01 = Long.parseLong(value);
                                        FormatNumberClass number_obj = new FormatNumberClass();
                                        String result = number_obj.applyFormatThreeDigit(Double.parseDouble(value));
                                        tv_value.setText(result);
                                        refreshCalculate();
                                    }
                                });
                                // After the list is rebuilt, the spinner is pointed back at the
                                // previously chosen row when it still exists, otherwise the first
                                // row, so that choice survives a price update.
                                if (index_spinner >= arrayListSpinner.size())
                                    index_spinner = 0;
                                // An empty list leaves the spinner with nothing selected and
                                // price_r01 unchanged.
                                if (arrayListSpinner.size() > 0) {
                                    powerSpinnerView.notifyItemSelected(index_spinner, arrayListSpinner.get(index_spinner));
                                    powerSpinnerView.selectItemByIndex(index_spinner);
                                }
                            }

                            // Recomputes with whatever price_r01 now holds.
                            refreshCalculate();
                        }
                    }

                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "updatePriceAndTitle");
        }
    }

    /**
     * Validates the inputs, builds one TempFactorItem from the shown texts and fields, and inserts
     * it. isSaleSaved becomes true only after the insert returns, so any exception leaves it
     * false.
     */
    private void SaveSale() {
        // Cleared first so that a failed call cannot leave an earlier success standing.
        isSaleSaved = false;
        try {
            String gheymatYekGeram = tv_value.getText().toString();
            String wazn = edt_weight.getText().toString();
            String ojrat = edt_ojrat.getText().toString();
            String maliat = edt_tax.getText().toString();
            String sod = edt_profit.getText().toString();
            String mablagh = tvFinalPriceWithRebate.getText().toString();
            String rebates = tvRebate.getText().toString();

            // Price, weight, ojrat, tax and profit texts must all be non-empty. Otherwise only the
            // fillAllFields toast appears.
            if (gheymatYekGeram.equals("") || (wazn.equals("")) || (ojrat.equals("")) || (maliat.equals("")) || (sod.equals(""))) {
                Toast.makeText(getActivity(), R.string.fillAllFields, Toast.LENGTH_LONG).show();
            } else {
                TempFactorItem tempFactorItem = new TempFactorItem();

                tempFactorItem.setType(idRow);
                // Maliat comes from GlobalSettings.globalTax, not from edt_tax or the tax field.
                tempFactorItem.setMaliat(GlobalSettings.globalTax);
                tempFactorItem.setOjrat(Double.parseDouble(ojrat));
                tempFactorItem.setSod(Double.parseDouble(sod));
                tempFactorItem.setWazn(Float.parseFloat(wazn));
                ReFormatString reFormatString = new ReFormatString();
                // tv_value holds formatted text, so only its digits are kept before parsing.
                String gheymatYekGeramJustNum = reFormatString.removeAllNonNumericCharacter(gheymatYekGeram);
                tempFactorItem.setGheymatYekGeram(Long.parseLong(gheymatYekGeramJustNum));
                String mablaghJustNum = reFormatString.removeAllNonNumericCharacter(mablagh);
                // The minus sign is put back in front of the digits when the text contains one, so
                // a negative amount after rebate keeps its sign.
                if (mablagh.contains("-"))
                    mablaghJustNum = "-" + mablaghJustNum;
                tempFactorItem.setMablagh(Long.parseLong(mablaghJustNum));
                // Ayar is looked up by the Persian name of the title at index_spinner.
                String namePerRow = arrayListSpinnerFragment.get(index_spinner).getNamePersian();
                tempFactorItem.setAyar(DbManager.rowTitleTable.GetAyar(namePerRow));
                tempFactorItem.setDateItemFactor(DateInApp.getCurrentDate());
                // The time is stored as 24-hour "HH:mm", for example "14:05", next to DateInApp's
                // current date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String currentTime = dateFormat.format(new Date());
                tempFactorItem.setTimeItemFactor(currentTime);
                String nameItemString = edtNameItem.getText().toString();
                tempFactorItem.setNameItem(nameItemString);
                new KalaTypes();
                // Uses the last kala index picked. The click handler has already required that the
                // spinner has a selection.
                KalaTypes kalaTypesSelected = arrayListKalaTypes.get(index_spinner_kala_types);
                tempFactorItem.setKalaTypes(kalaTypesSelected);
                tempFactorItem.setNumber(0L);
                // getPure must return text that parses as a long.
                tempFactorItem.setPure(Long.parseLong(getPure()));
                // The rebate is set only when tvRebate has text.
                if (rebates.length() > 0) {
                    tempFactorItem.setRebate(Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebates)));
                }
                TabTable tabTable = new TabTable();
                String other = getResources().getString(R.string.other);
                // The line is filed under the tab whose title is R.string.other.
                int idTabTitle = tabTable.getId(other);
                tempFactorItem.setTabId(idTabTitle);

                //****سود کمتر از 7 درصد
                if (Double.parseDouble(sod) < 7) {
                    // When profit is below 7, profitRebate stores how much the price was lowered.
                    // For example, if profit 7 gives 10,500,000 and profit 5 gives 10,300,000, it
                    // stores 200,000. Both totals are truncated to long before subtracting.
                    Calculation calculation = new Calculation();
                    double mablaghWithProfit7 = calculation.calculateOjrat(ojratUser, weight, price_r01) +
                            calculation.calculateProfit(7d, ojratUser, weight, price_r01)
                            + calculation.calculateTax(ojratUser, weight, price_r01, 7d, tax)
                            + calculation.calculateGoldPrice(weight, price_r01);
                    long longMablaghWithProfit7 = (long) mablaghWithProfit7;

                    long longMablaghWithIdealProfit = (long) calculateFinalPrice();

                    // The 7 total uses 7d both for profit and for the profit passed to
                    // calculateTax, while the other total uses the current profit.
                    long profitRebate = longMablaghWithProfit7 - longMablaghWithIdealProfit;
                    Log.d("test", "profitRebate:" + profitRebate);
                    tempFactorItem.setProfitRebate(profitRebate);
                }

                // The flag and the toast come only after the insert returns without throwing.
                DbManager.tempFactorItemsTable.Insert(tempFactorItem);
                isSaleSaved = true;
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_LONG).show();
                // A saved weight also unlocks the lock, so the next reading is taken directly.
                isWaznFix = false;
                btnFixWazn.setImageResource(R.drawable.ic_lock_gray);
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "SaveSale");
        }
    }

    /**
     * Clears focus from all five edit fields. setBtnValuePress then finds no focused view and
     * ignores keypad presses.
     */
    @Override
    public void removeFocus() {
        super.removeFocus();
        if (edt_ojrat != null) {
            edt_ojrat.clearFocus();
        }
        if (edt_weight != null) {
            edt_weight.clearFocus();
        }
        if (edt_profit != null) {
            edt_profit.clearFocus();
        }
        if (edt_tax != null) {
            edt_tax.clearFocus();
        }
        if (edtNameItem != null) {
            edtNameItem.clearFocus();
        }
    }

    /**
     * Delegates to mainActivity.setCounterFactorItem. If mainActivity is null, the exception is
     * only logged.
     */
    private void setTextBtnSave() {

        try {
            mainActivity.setCounterFactorItem();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setTextBtnSave");
        }

    }

    /**
     * Reloads the kala types from KalaTypes.getListKalaTypes and refills the second spinner. It
     * leaves the spinner with no visible selection, while index_spinner_kala_types keeps its old
     * value.
     */
    @Override
    public void fillKalaTypes() {
        super.fillKalaTypes();
        Log.d("test","fillKalaTypes");
        try {
            KalaTypes kalaTypes = new KalaTypes();

            // The old list is cleared before the field is pointed at the new one.
            arrayListKalaTypes.clear();
            arrayListSpinnerKalaTypes.clear();
            arrayListKalaTypes = kalaTypes.getListKalaTypes();
            // For an empty list, the spinner keeps its previous items, because setItems is not
            // called.
            if (arrayListKalaTypes.size() == 0) {
                Log.d("test","empty");
            } else {
                for (int i = 0; i < arrayListKalaTypes.size(); i++) {
                    arrayListSpinnerKalaTypes.add(arrayListKalaTypes.get(i).getTitleKala());
                }
                // Titles are listed in the same order as arrayListKalaTypes, so a spinner index
                // maps directly onto that list.
                powerSpinner_kala_types.setItems(arrayListSpinnerKalaTypes);

                powerSpinner_kala_types.setSpinnerOutsideTouchListener((view, motionEvent) -> {

                    powerSpinner_kala_types.dismiss();
                });
                // Only records the index. The selected object is looked up at save time.
                powerSpinner_kala_types.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {


                    index_spinner_kala_types = newIndex;
                });
                // The stored index must be within the new list. If not, get throws after the items
                // have been set, and the error is logged.
                powerSpinner_kala_types.notifyItemSelected(index_spinner_kala_types, arrayListSpinnerKalaTypes.get(index_spinner_kala_types));
                powerSpinner_kala_types.clearSelectedItem();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "fillKalaTypes");
        }
    }

    /**
     * Returns the MainFragment value unchanged. SaveSale parses it as a long for the pure field.
     */
    @Override
    public String getPure() {
        return super.getPure();
    }
}
