/*
 * Splits an amount of money into whole counts of the coin items the user ticks, and turns any
 * remainder into grams using a stored price. When the view is created, updatePriceAndTitle pulls
 * the current titles and prices from MainActivity and keeps the rows whose priority is 4 through
 * 10 as models in arrayListInfoCheckbox. One CheckBox is then added for each model. The money
 * field regroups its digits as the user types. On the button press the models are sorted by price,
 * highest first, the ticked ones are consumed greedily, and the leftover is divided by the 'Pure'
 * setting read from the database.
 */
package com.example.chortke.Conversions;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.ConversionMoneyToCoinsModel;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.PriceAndTitle;
import com.example.chortke.R;
import com.example.chortke.ThreePrice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ConversionMoneyToCoinsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConversionMoneyToCoinsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Overwritten in updatePriceAndTitle with whatever getCurrentPriceTitleObj returns, including
     * null.
     */
    PriceAndTitle priceAndTitle = new PriceAndTitle();
    /**
     * Holds one model per kept coin row, with Persian name, English name, priority and price.
     * updatePriceAndTitle fills it, and the calculate button reorders it in place, so after a
     * press it is ordered by descending price rather than by source order.
     */
    ArrayList<ConversionMoneyToCoinsModel> arrayListInfoCheckbox = new ArrayList<>();
    /**
     * Persian names of the rows kept by updatePriceAndTitle, in source order.
     */
    ArrayList<String> arrayListTitleCheckBox = new ArrayList<>();
    /**
     * Price strings of kept rows that found a matching price entry, so this list can be shorter
     * than the title list.
     */
    ArrayList<String> arrayListPriceCheckBox = new ArrayList<>();

    private String mParam1;
    private String mParam2;
    /**
     * Set by the one-argument constructor, or else taken from the hosting activity in
     * updatePriceAndTitle. New CheckBoxes use it as their Context, so it must be resolved before
     * the checkbox loop runs.
     */
    MainActivity contextMain;

    public ConversionMoneyToCoinsFragment() {
        // Required empty public constructor
    }

    /**
     * Receives the activity directly. A fragment recreated by the system goes through the empty
     * constructor instead, which is why updatePriceAndTitle falls back to getActivity().
     */
    public ConversionMoneyToCoinsFragment(MainActivity context) {
        this.contextMain = context;

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ConversionMoneyToCoinsFragment.
     */
    public static ConversionMoneyToCoinsFragment newInstance(String param1, String param2) {
        ConversionMoneyToCoinsFragment fragment = new ConversionMoneyToCoinsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversion_money_to_coins, container, false);
        try {

            LinearLayout linearCheckBox = view.findViewById(R.id.linearCheckBox);
            EditText edtMoney = view.findViewById(R.id.edtMoney);
            TextView tvResult = view.findViewById(R.id.tvResult);
            Button btnCalculateConversionMoneyToCoins = view.findViewById(R.id.btnCalculateConversionMoneyToCoins);
            // Must run before the loop below. onCreateView runs on the UI thread, so runOnUiThread
            // inside updatePriceAndTitle executes its block at once, and arrayListInfoCheckbox is
            // already filled when the checkboxes are built.
            updatePriceAndTitle();
            // Lets a long result string scroll inside the TextView instead of being cut off.
            tvResult.setMovementMethod(new ScrollingMovementMethod());
            tvResult.setVerticalScrollBarEnabled(true);
            // Each CheckBox shows its model's Persian name. The calculate step matches ticked
            // boxes back to models by that text, so two models sharing a name are both treated as
            // ticked.
            for (int i = 0; i < arrayListInfoCheckbox.size(); i++) {
                CheckBox checkBox = new CheckBox(contextMain);
                checkBox.setText(arrayListInfoCheckbox.get(i).getNamePer());
                float textSize = getResources().getDimension(R.dimen.textSizeAll);
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                linearCheckBox.addView(checkBox);
            }


            // Regroups the digits on each edit; for example, typing 1234567 becomes 1,234,567
            // under a locale that groups with commas.
            edtMoney.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (s.length() != 0) {
                        String originalString = s.toString();
                        ReFormatString reFormatString = new ReFormatString();
                        long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        // The watcher detaches itself before setText, because setText would fire
                        // afterTextChanged again and recurse. It reattaches afterwards and puts
                        // the cursor at the end of the new text.
                        edtMoney.removeTextChangedListener(this);
                        edtMoney.setText(String.format(Locale.getDefault(), "%,d", longval));
                        edtMoney.setSelection(edtMoney.getText().length());
                        edtMoney.addTextChangedListener(this);
                    }
                }
            });
            btnCalculateConversionMoneyToCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReFormatString reFormatString = new ReFormatString();
                    String money = edtMoney.getText().toString();
                    String moneyReformatted = reFormatString.removeAllNonNumericCharacter(money);
                    // An empty or digit-free field leaves the previous result on screen.
                    if (moneyReformatted.length() == 0) {
                        return;
                    }
                    long moneyLong = Long.parseLong(moneyReformatted);
                    ArrayList<String> arrayListNamePreChecked = new ArrayList<>();
                    // sort arrayListInfoCheckbox by price, descending
                    Collections.sort(arrayListInfoCheckbox, new Comparator<ConversionMoneyToCoinsModel>() {
                        @Override
                        public int compare(ConversionMoneyToCoinsModel o1, ConversionMoneyToCoinsModel o2) {
                            // Swapping the arguments to Long.compare gives the descending order
                            // the greedy split depends on, so the largest items are taken first.
                            return Long.compare(o2.getPrice(), o1.getPrice());

                        }
                    });
                    // Collects the labels of ticked boxes. Their order does not matter, because
                    // the loop below walks the sorted models and only tests membership.
                    for (int i = 0; i < linearCheckBox.getChildCount(); i++) {
                        View view = linearCheckBox.getChildAt(i);
                        if (view instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) view;
                            if (checkBox.isChecked()) {
                                String selectedText = checkBox.getText().toString();
                                arrayListNamePreChecked.add(selectedText);
                                Log.d("test", "checked:" + selectedText);
                            }
                        }

                    }

                    String result = "";
                    int checkedCount = 0;
                    // Greedy split: each ticked model, in descending price, takes as many whole
                    // units as fit and passes the remainder on. For 1,000,000 with ticked prices
                    // 400,000 and 150,000, the first gives 2 and leaves 200,000, then the second
                    // gives 1 and leaves 50,000.
                    for (int i = 0; i < arrayListInfoCheckbox.size(); i++) {

                        if (arrayListNamePreChecked.contains(arrayListInfoCheckbox.get(i).getNamePer())) {
                            long price = arrayListInfoCheckbox.get(i).getPrice();
                            // A price of zero or below yields a count of 0 and leaves the money
                            // untouched, so no division by zero occurs.
                            long quotient = price > 0 ? moneyLong / price : 0;
                            moneyLong = price > 0 ? moneyLong % price : moneyLong;
                            result += String.format(new Locale("fa"), "%,d", quotient) + " " + arrayListInfoCheckbox.get(i).getNamePer();
                            checkedCount++;
                            // The separator is appended only while ticked labels remain unwritten,
                            // counted against the ticked list, so no separator follows the last
                            // item.
                            if (checkedCount < arrayListNamePreChecked.size()) {
                                result += " و ";
                            }
                        }
                    }
                    if (moneyLong > 0) {//the rest of the money is converted to raw gold weight
                        long pricePureLong = 0;
                        // The price for the leftover comes from the setting row whose parameter is
                        // Pure. It is read only when exactly one such row exists, so the do-while
                        // runs once; otherwise the price stays 0 and no gram amount is added.
                        Cursor cursor = DbManager.settingTable.getRecordes("parameter='Pure'", null);
                        if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                            do {
                                String pricePureString = cursor.getString(cursor.getColumnIndex("value"));
                                pricePureLong = Long.parseLong(pricePureString);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // With the 50,000 leftover from the example above and a stored price of
                        // 25,000, this appends 2.000 grams, formatted to three decimals in the fa
                        // locale. The separator is added only when counts were already written.
                        if (pricePureLong > 0) {
                            double wazn = (double) moneyLong / pricePureLong;
                            result += (result.isEmpty() ? "" : " و ") + String.format(new Locale("fa"), "%.3f", wazn) + " گرم طلای خام ";
                        }
                        Log.d("test", "result:" + result);
                    } else {
                        Log.d("test", "result:" + result);

                    }
                    tvResult.setText(result);
                }
            });

        } catch (Exception e) {
            // Any failure while wiring the view is logged and the inflated view is still returned,
            // so later setup steps may be missing.
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "onCreateView");
        }

        return view;
    }

    /**
     * Reads the activity's current titles and prices and turns rows with priority 4 through 10
     * into models. The work runs inside runOnUiThread, which executes at once on the UI thread but
     * is otherwise queued, so a caller off the UI thread would find the lists still empty on
     * return.
     */
    private void updatePriceAndTitle() {
        try {
            arrayListInfoCheckbox.clear();
            arrayListTitleCheckBox.clear();
            arrayListPriceCheckBox.clear();
            // A fragment built with the empty constructor takes contextMain from its activity.
            if (contextMain == null && getActivity() instanceof MainActivity) {
                contextMain = (MainActivity) getActivity();
            }
            if (contextMain != null) {
                contextMain.runOnUiThread(() -> {
                    // The assignment replaces priceAndTitle with the activity's current object;
                    // null leaves all lists empty.
                    if ((priceAndTitle = contextMain.getCurrentPriceTitleObj()) != null) {
                        Log.d("test", "priceAndTitle ConversionMoneyToCoinsFragment is not null");

                        // Both the title and price lists must be non-empty. Prices are then looked
                        // up by English name, not by index.
                        if (priceAndTitle.getArrayListTitle().size() > 0 && priceAndTitle.getArrayListPrice().size() > 0) {
                            for (int i = 0; i < priceAndTitle.getArrayListTitle().size(); i++) {//for check priority for coins
                                // The priority is stored as a string and parsed here. When the
                                // block runs immediately, a non-numeric value throws into the
                                // catch below and the remaining rows are skipped.
                                int prority = Integer.parseInt(priceAndTitle.getArrayListTitle().get(i).getProrityRow());
                                if (prority == 4 || prority == 5 || prority == 6 || prority == 7 || prority == 8 || prority == 9 || prority == 10) {
                                    ConversionMoneyToCoinsModel conversionMoneyToCoinsModel = new ConversionMoneyToCoinsModel();
                                    String nameEng = priceAndTitle.getArrayListTitle().get(i).getNameEng();
                                    String namePre = priceAndTitle.getArrayListTitle().get(i).getNamePer();
                                    arrayListTitleCheckBox.add(priceAndTitle.getArrayListTitle().get(i).getNamePer());
                                    conversionMoneyToCoinsModel.setNameEng(nameEng);
                                    conversionMoneyToCoinsModel.setNamePer(namePre);
                                    conversionMoneyToCoinsModel.setProrityRow(String.valueOf(prority));

                                    // Takes the first price entry whose English name matches. With
                                    // no match, setPrice is never called and the model keeps
                                    // whatever price it started with.
                                    for (ThreePrice threePrice : priceAndTitle.getArrayListPrice()) {
                                        if (threePrice.getNameEng().equals(nameEng)) {
                                            arrayListPriceCheckBox.add(threePrice.getPrice());
                                            conversionMoneyToCoinsModel.setPrice(Long.parseLong(threePrice.getPrice()));
                                            break;
                                        }
                                    }
                                    // Items are appended to lists that are cleared at the start of
                                    // this method, so each call rebuilds them.
                                    arrayListInfoCheckbox.add(conversionMoneyToCoinsModel);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),
                    this.getClass().getSimpleName(), "updatePriceAndTitle");
        }
    }

}
