/*
 * Estimates how many grams of gold an amount of money buys once profit, tax, a per-gram fee and
 * the ayar value are applied. onCreateView finds the inputs and resolves contextMain. When
 * MainActivity holds a Conversion, it pre-fills the base price and profit, shows the global tax,
 * and wires digit regrouping on the money and base-price fields plus the calculate button. The
 * button checks getMoney and then shows calculateWazn, which reads every field, builds a price per
 * gram and divides the money by it. Each reader logs its own exceptions and returns 0 instead of
 * throwing.
 */
package com.example.chortke.Conversions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConversionMoneyToGoldFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    MainActivity contextMain;
    //on created view
    Button btnCalculateConversion;
    /**
     * View references filled in onCreateView. The getters and calculateWazn read them, so those
     * methods must only be called after the view exists.
     */
    EditText edtAyar, edtOjrat, edtMoney, edtGeram18, edtProfit;
    TextView tvTax, tvWazn;

    public ConversionMoneyToGoldFragment() {
        // Required empty public constructor
    }

    public ConversionMoneyToGoldFragment(MainActivity context) {
        this.contextMain = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversion_money_to_gold, container, false);
        try {
            edtGeram18 = (EditText) view.findViewById(R.id.edtGeram18);
            tvTax = (TextView) view.findViewById(R.id.tvTax);
            edtProfit = (EditText) view.findViewById(R.id.edtProfit);
            edtAyar = (EditText) view.findViewById(R.id.edtAyar);
            edtOjrat = (EditText) view.findViewById(R.id.edtOjrat);
            edtMoney = (EditText) view.findViewById(R.id.edtMoney);
            btnCalculateConversion = (Button) view.findViewById(R.id.btnCalculateConversion);
            tvWazn = (TextView) view.findViewById(R.id.tvWazn);

            // Covers a fragment built with the empty constructor. If the host is not a
            // MainActivity, contextMain stays null, the next line throws, and the catch logs it,
            // leaving the screen unwired.
            if (contextMain == null && getActivity() instanceof MainActivity) {
                contextMain = (MainActivity) getActivity();
            }
            if (contextMain.getConversionInstance() != null) {
                Conversion conversionInstance = contextMain.getConversionInstance();
                // These fields are filled before their watchers are attached, so this initial
                // fa-formatted text is not regrouped. The Conversion's pure value is parsed as a
                // whole number.
                edtGeram18.setText(String.format(new Locale("fa"), "%,d", Long.parseLong(conversionInstance.getPure())));
                tvTax.setText(String.format(new Locale("fa"), "%,.2f", GlobalSettings.globalTax));
                edtProfit.setText(String.format(new Locale("fa"), "%,.2f", conversionInstance.getProfit()));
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
                            // Removing the watcher around setText stops the reformat from
                            // triggering itself again; the cursor is then moved to the end.
                            edtMoney.removeTextChangedListener(this);
                            edtMoney.setText(String.format(Locale.getDefault(), "%,d", longval));
                            edtMoney.setSelection(edtMoney.getText().length());
                            edtMoney.addTextChangedListener(this);
                        }
                    }
                });
                edtGeram18.addTextChangedListener(new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            String originalString = s.toString();
                            ReFormatString reFormatString = new ReFormatString();
                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                            edtGeram18.removeTextChangedListener(this);
                            // Same regrouping as the money field, so the base price reads like
                            // 1,000,000 while typing, and calculateWazn strips the grouping again.
                            edtGeram18.setText(String.format(Locale.getDefault(), "%,d", longval));
                            edtGeram18.setSelection(edtGeram18.getText().length());
                            edtGeram18.addTextChangedListener(this);
                        }
                    }
                });
                btnCalculateConversion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero covers both an empty field and text that failed to parse, since
                        // getMoney returns 0 in either case.
                        if (getMoney() == 0) {
                            Toast.makeText(contextMain.getApplicationContext(), "مقدار پول را وارد نمایید", Toast.LENGTH_LONG).show();
                        } else {

                            tvWazn.setText(String.format(Locale.getDefault(), "%.3f", calculateWazn()));
                            Log.d("test", "wazn:" + calculateWazn());
                        }
                    }
                });
            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }

    public double getOjrat() {
        double ojratDouble = 0.0;
        try {
            // The Arabic decimal separator is turned into a dot before non-decimal characters are
            // stripped, so a value typed as 2٫5 parses as 2.5.
            String ojrat = edtOjrat.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();
            String ojratString = reFormatString.removeAllNonDecimalCharacter(ojrat);
            // Emptiness is tested on the text before stripping. An empty field gives 0, while text
            // that strips to nothing fails in parseDouble, is logged, and also ends at 0.
            if (ojrat.length() == 0) {
                ojratDouble = 0;
            } else {
                ojratDouble = Double.parseDouble(ojratString);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getOjrat");
        }
        return ojratDouble;
    }

    /**
     * Strips grouping and other non-digits before parsing, so 1,250,000 reads as 1250000. Empty
     * text or a parse failure returns 0.
     */
    public long getMoney() {
        long result = 0;
        try {
            String money = edtMoney.getText().toString();
            if (money.length() == 0) {
                result = 0;
            } else {
                ReFormatString reFormatString = new ReFormatString();
                money = reFormatString.removeAllNonNumericCharacter(money);
                result = Long.parseLong(money);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "getMoney");
        }
        return result;
    }

    /**
     * Builds a price per gram and divides the money by it. The fee factor (p+t)/10000 + 0.01 +
     * p·t/1000000 equals (1 + p/100)(1 + t/100)/100. For profit 7, tax 9, fee 10, base 1,000,000
     * and ayar 750: 1.0763 + 0.011663×10 = 1.19293, giving 1,192,930 per gram, so 5,000,000 buys
     * about 4.191 grams.
     */
    public double calculateWazn() {
        double wazn = 0.0;
        try {
            String profitString = edtProfit.getText().toString().replace("٫", ".");

            ReFormatString reFormatString = new ReFormatString();
            profitString = reFormatString.removeAllNonDecimalCharacter(profitString);
            double profitDouble = Double.parseDouble(profitString);

            double tax = GlobalSettings.globalTax;
            double profitCal = profitDouble / 100;
            double profitTaxMultiplication10000 = (profitDouble * tax) / 10000;
            double profitTaxSum10000 = (profitDouble + tax) / 10000;
            double profitTaxMultiplication1000000 = (profitDouble * tax) / 1000000;

            String pureStringDialog = edtGeram18.getText().toString();
            pureStringDialog = reFormatString.removeAllNonNumericCharacter(pureStringDialog);
            long pureValue = Long.parseLong(pureStringDialog);
            // The ayar field is parsed as typed, without stripping, so any non-digit text throws
            // and the method returns 0.
            long ayar = Long.parseLong(edtAyar.getText().toString());
            // Scales against 750, so an ayar of 750 leaves the price unchanged and 900 multiplies
            // it by 1.2.
            double ayarCal = (double) ayar / 750;
            double ojrat = getOjrat();
            double result = ((profitCal + 1 + profitTaxMultiplication10000) +
                    ((profitTaxSum10000 + 0.01 + profitTaxMultiplication1000000) * ojrat)) * pureValue * ayarCal;
            Log.d("test", "result:" + result);

            // A per-gram result of zero, for example from an ayar of 0, gives an infinite or NaN
            // weight here rather than an exception, because the division is floating-point.
            wazn = (double) getMoney() / result;
        } catch (Exception e) {
            // On any failure the weight stays 0.0, which the button then shows formatted to three
            // decimals.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "calculateWazn");
        }
        return wazn;
    }
}
