/*
 * Shows the ayar-to-ayar conversion page. It reads a base price from Conversion.getPure, fills two
 * spinners with ayar types and, when the button is pressed, computes prices and an equivalent
 * weight. Selecting an entry in either spinner writes that type's numeric value into the matching
 * edit text, and the calculation reads those edit texts, not the spinner indexes. Each price
 * scales the base price by ayar/750. The final weight keeps the product ayar × weight the same
 * between the source and target ayar. Number parsing errors in the button handler are logged, and
 * results already written stay on screen.
 */
package com.example.chortke.Conversions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.AyarTypes;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.Locale;

public class ConversionAyarToAnotherAyarFragment extends Fragment {

    public ConversionAyarToAnotherAyarFragment() {
        // Required empty public constructor
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView tvGeram18, tvMablaghTalaSource, tvMablaghTalaTarget, tvMablaghTala, tvFinalWazn;
    EditText edtWazn, edtAyarSource, edtAyarTarget;
    PowerSpinnerView powerSpinnerAyar, powerSpinnerAyarTarget;
    Button btnCalculateConversionAyar;

    ArrayList<AyarTypes> arrayListAyarsTypes;
    /**
     * Labels follow the order of arrayListAyarsTypes, so a spinner index also indexes that list
     * inside the selection listeners.
     */
    ArrayList<String> arrayListSpinnerAyarTypes = new ArrayList<>();
    ArrayList<String> arrayListSpinnerAyarTypesTarget = new ArrayList<>();

    /**
     * Tracks the last index chosen in the source spinner; only the selection listener updates it
     * after setup.
     */
    int indexSpinnerAyarTypes = 0;
    int indexSpinnerAyarTypesTarget = 0;


    MainActivity contextMain;

    /**
     * The framework recreates fragments through the no-arg constructor, which leaves contextMain
     * null until onCreateView takes it from the activity.
     */
    public ConversionAyarToAnotherAyarFragment(MainActivity contextMain) {
        this.contextMain = contextMain;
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversion_ayar_to_another_ayar, container, false);

        try {
            tvGeram18 = view.findViewById(R.id.tvGeram18);
            tvMablaghTalaSource = view.findViewById(R.id.tvMablaghTalaSource);
            tvMablaghTalaTarget = view.findViewById(R.id.tvMablaghTalaTarget);
            tvMablaghTala = view.findViewById(R.id.tvMablaghTala);
            tvFinalWazn = view.findViewById(R.id.tvFinalWazn);
            edtWazn = view.findViewById(R.id.edtWazn);
            edtAyarSource = view.findViewById(R.id.edtAyarSource);
            edtAyarTarget = view.findViewById(R.id.edtAyarTarget);
            powerSpinnerAyar = view.findViewById(R.id.powerSpinnerAyar);
            powerSpinnerAyarTarget = view.findViewById(R.id.powerSpinnerAyarTarget);
            btnCalculateConversionAyar = view.findViewById(R.id.btnCalculateConversionAyar);

            // If the fragment is recreated through the no-arg constructor but the activity is not
            // a MainActivity, contextMain stays null; the next line then throws and the outer
            // catch logs it.
            if (contextMain == null && getActivity() instanceof MainActivity) {
                contextMain = (MainActivity) getActivity();
            }
            if (contextMain.getConversionInstance() != null) {
                Conversion conversion = contextMain.getConversionInstance();
                // The price is shown with "fa" locale grouping separators, so the click handler
                // strips non-numeric characters before parsing it back; if getPure returns "",
                // parseLong throws here and nothing below is set up.
                tvGeram18.setText(String.format(new Locale("fa"), "%,d", Long.parseLong(conversion.getPure())));

                AyarTypes ayarTypes = new AyarTypes();
                arrayListAyarsTypes = ayarTypes.getAyars();

                for (int i = 0; i < arrayListAyarsTypes.size(); i++) {
                    arrayListSpinnerAyarTypes.add(arrayListAyarsTypes.get(i).getValue1());
                }

                powerSpinnerAyar.setItems(arrayListSpinnerAyarTypes);
                powerSpinnerAyar.setSpinnerOutsideTouchListener((view1, motionEvent) -> powerSpinnerAyar.dismiss());
                // Attached before any selection is made, so the initial selection below also fills
                // edtAyarSource.
                powerSpinnerAyar.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                    this.indexSpinnerAyarTypes = newIndex;
                    String valueEdt = arrayListAyarsTypes.get(newIndex).getValue2();
                    edtAyarSource.setText(String.format(new Locale("fa"), "%,d", Long.parseLong(valueEdt)));
                });

                // Marks index 0 and then selects index 1, the second entry, so the ayar list needs
                // at least two entries or get/select fails.
                powerSpinnerAyar.notifyItemSelected(indexSpinnerAyarTypes, arrayListSpinnerAyarTypes.get(indexSpinnerAyarTypes));
                // The user can still type over the value written into edtAyarSource; the
                // calculation uses whatever that field holds.
                powerSpinnerAyar.selectItemByIndex(1);

                for (int i = 0; i < arrayListAyarsTypes.size(); i++) {
                    arrayListSpinnerAyarTypesTarget.add(arrayListAyarsTypes.get(i).getValue1());
                }

                powerSpinnerAyarTarget.setItems(arrayListSpinnerAyarTypesTarget);
                powerSpinnerAyarTarget.setSpinnerOutsideTouchListener((view12, motionEvent) -> powerSpinnerAyarTarget.dismiss());
                // Mirrors the source listener but writes into edtAyarTarget and
                // indexSpinnerAyarTypesTarget.
                powerSpinnerAyarTarget.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                    this.indexSpinnerAyarTypesTarget = newIndex;
                    String valueEdt = arrayListAyarsTypes.get(newIndex).getValue2();
                    edtAyarTarget.setText(String.format(new Locale("fa"), "%,d", Long.parseLong(valueEdt)));
                });

                powerSpinnerAyarTarget.notifyItemSelected(indexSpinnerAyarTypesTarget, arrayListSpinnerAyarTypesTarget.get(indexSpinnerAyarTypesTarget));
                // The target spinner also starts on the second entry, so source and target begin
                // equal and the final weight starts out equal to the entered weight.
                powerSpinnerAyarTarget.selectItemByIndex(1);

                btnCalculateConversionAyar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                        ReFormatString reFormatString = new ReFormatString();
                        String geram18 = tvGeram18.getText().toString();
                        // Removes the grouping separators added when tvGeram18 was formatted, so
                        // parseLong sees plain digits.
                        geram18 = reFormatString.removeAllNonNumericCharacter(geram18);

                        //calculate mablaghTalaSource
                        long mablaghTalaSource = (long) ((Long.parseLong(geram18) * Long.parseLong(edtAyarSource.getText().toString())) / 750.0);
                        // The source price above is geram18 × source ayar ÷ 750, truncated by the
                        // cast: for example, 3,000,000 × 900 ÷ 750 = 3,600,000.
                        tvMablaghTalaSource.setText(String.format(new Locale("fa"), "%,d", mablaghTalaSource));

                        //calculate mablaghTalaTarget
                        long mablaghTalaTarget = (long) ((Long.parseLong(geram18) * Long.parseLong(edtAyarTarget.getText().toString())) / 750.0);
                        // Same formula with the target ayar: for example, 3,000,000 × 750 ÷ 750 =
                        // 3,000,000.
                        tvMablaghTalaTarget.setText(String.format(new Locale("fa"), "%,d", mablaghTalaTarget));

                        //calculate mablaghTala
                        if (edtWazn.getText().toString().equals(""))
                            tvMablaghTala.setText(String.format(new Locale("fa"), "%,d", 0));
                        else {
                            String wazn = edtWazn.getText().toString();
                            wazn = reFormatString.removeAllNonDecimalCharacter(wazn);

                            // Parsed without stripping, so edtAyarSource must contain only digits
                            // or a NumberFormatException ends the handler.
                            long ayarSource = Long.parseLong(edtAyarSource.getText().toString());
                            long geramInt = Long.parseLong(geram18);

                            // Price of the entered weight at the source ayar: for example,
                            // 3,000,000 × 900 ÷ 750 × 2.5 = 9,000,000; the long cast drops any
                            // fraction.
                            long mablaghtala = (long) (((geramInt * ayarSource) / 750.0) * Double.parseDouble(wazn));
                            tvMablaghTala.setText(String.format(new Locale("fa"), "%,d", mablaghtala));
                        }

                        //calculate finalWazn
                        if (edtWazn.getText().toString().equals(""))
                            tvFinalWazn.setText(String.format(new Locale("fa"), "%,d", 0));
                        else {
                            String wazn = edtWazn.getText().toString();
                            wazn = reFormatString.removeAllNonDecimalCharacter(wazn);

                            long ayarSource = Long.parseLong(edtAyarSource.getText().toString());
                            long ayarTarget = Long.parseLong(edtAyarTarget.getText().toString());

                            // Keeps ayar × weight constant: for example, 900 × 2.5 ÷ 750 = 3.0.
                            // Because the division is on doubles, a target ayar of 0 gives
                            // Infinity instead of throwing.
                            double finalWazn = (ayarSource * Double.parseDouble(wazn)) / ayarTarget;
                            // Shows the weight with three decimal places; the prices above are
                            // formatted as whole numbers.
                            tvFinalWazn.setText(String.format(new Locale("fa"), "%,.3f", finalWazn));
                        }
                        } catch (NumberFormatException e) {
                            // Only NumberFormatException is caught here, so text views set before
                            // the failing parse keep their new values while the later ones keep
                            // their old ones.
                            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onClick");
                        }
                    }
                });

            }


        } catch (Exception e) {
            // Catches any setup failure, such as a null contextMain or an empty ayar list, and
            // logs it with this method's name.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }

        // The inflated view is returned even when setup failed, so the page still shows its layout
        // without working controls.
        return view;
    }
}
