/*
 * Collects one gold line item in a dialog, shows its computed total as the user types, and saves
 * it as a TempFactorItem row in DbManager.tempFactorItemsTable. showDialogSavedPreviousFactor must
 * run first: it binds every view into the fields the other methods read, seeds edtGeram18 from the
 * settings table and edtProfit from DeviceInfo, fills the item-type spinner and attaches the
 * listeners. Every text watcher and the radio group end by calling calculateFinalPriceWithRebate
 * and calculateFinalPriceWithoutRebate, which read the fields through getProfit, getOjrat, getWazn
 * and getRebate and write the two totals into their TextViews. The save button passes through an
 * Options gate and a spinner check before savedPreviousFactor stores the item, dismisses the
 * dialog and updates the counter in MainActivity.
 */
package com.example.chortke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.DateInApp;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.KalaTypes;
import com.example.chortke.Model.Options;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DialogSavedPreviousFactor {
    /**
     * Rows holding the wage/profit inputs, the rebate input and the total without rebate;
     * showSpecifiecLinear shows them only for the sale type.
     */
    LinearLayout linearOjratProfit,linearRebate,linearMablaghWithoutRebate;
    RadioGroup radioGPTypeFactor;
    EditText edtGeram18,edtAyar,edtWazn,edtOjrat,edtProfit,edtDes,edtRebate;
    PowerSpinnerView powerSpinnerKalaTypes;
    /**
     * Holds the KalaTypes objects in the same order as the titles in arrayListSpinnerKalaTypes, so
     * a spinner index picks the matching object when saving.
     */
    ArrayList<com.example.chortke.Model.KalaTypes> arrayListKalaTypes=new ArrayList<>();
    ArrayList<String> arrayListSpinnerKalaTypes =new ArrayList<>();
    /**
     * Updated only by the spinner's selection listener; savedPreviousFactor uses it to choose the
     * saved item type, so it must stay a valid index into arrayListKalaTypes.
     */
    int indexSpinnerKalaTypes=0;
    /**
     * Starts as "sale" to match the layout shown at first, is changed only by showSpecifiecLinear,
     * and is turned into the numeric type code in savedPreviousFactor.
     */
    String typeFactor="sale";
    RadioButton radioSale,radioBuy,radioExchange;
    TextView tvMablaghWithRebate,tvTitleMablagh,tvMablaghWithoutRebate;
    /**
     * Set in showDialogSavedPreviousFactor; the Toasts and getTextBtnSave depend on it, so none of
     * them work before the dialog is shown.
     */
    Context context;
    Dialog dialog;
    /**
     * Cast to MainActivity after a save, so callers must pass that activity type.
     */
    Activity activity;

    /**
     * Sets up the whole dialog; any exception during setup is only logged, which can leave later
     * listeners unattached while the dialog is already visible.
     */
    public void showDialogSavedPreviousFactor(Dialog dialogFactorBefore, Context context, Activity mainActivity){
        try {
            dialog=dialogFactorBefore;
            activity=mainActivity;
            // The layout has to be set before any findViewById call below, otherwise every lookup
            // would return null.
            dialogFactorBefore.setContentView(R.layout.dialog_factor_before);
            dialog.show();
            this.context=context;
            edtGeram18=dialog.findViewById(R.id.edtGeram18);
            edtAyar=dialog.findViewById(R.id.edtAyar);
            edtWazn=dialog.findViewById(R.id.edtWazn);
            edtOjrat=dialog.findViewById(R.id.edtOjrat);
            edtProfit=dialog.findViewById(R.id.edtProfit);
            edtDes=dialog.findViewById(R.id.edtDes);
            tvTitleMablagh=dialog.findViewById(R.id.tvTitleMablagh);
            edtRebate=dialog.findViewById(R.id.edtRebate);
            tvMablaghWithRebate=dialog.findViewById(R.id.tvMablaghWithRebate);
            tvMablaghWithoutRebate=dialog.findViewById(R.id.tvMablaghWithoutRebate);
            radioGPTypeFactor=dialog.findViewById(R.id.radioGPTypeFactor);
            radioSale=dialog.findViewById(R.id.radioSale);
            radioBuy=dialog.findViewById(R.id.radioBuy);
            radioExchange=dialog.findViewById(R.id.radioExchange);
            linearOjratProfit=dialog.findViewById(R.id.linearOjratProfit);
            linearRebate=dialog.findViewById(R.id.linearRebate);
            linearMablaghWithoutRebate=dialog.findViewById(R.id.linearMablaghWithoutRebate);
            powerSpinnerKalaTypes=dialog.findViewById(R.id.powerSpinnerKalaTypes);
            Button btnSaveFactorBefore=dialog.findViewById(R.id.btnSaveFactorBefore);
            // An empty or missing 'Pure' setting gives 0; a non-numeric stored value makes
            // parseLong throw, and the outer catch then stops the rest of the setup.
            long pureLong;
            if(getPure().equals(""))
                pureLong=0;
            else
                pureLong=Long.parseLong(getPure());
            // Written before the watcher on edtGeram18 is attached, so this first value does not
            // trigger a total recalculation; for example 1250000 appears with grouping separators
            // as 1,250,000 in a comma-grouping locale.
            edtGeram18.setText(String.format(Locale.getDefault(),"%,d",pureLong));
            DeviceInfo deviceInfo=new DeviceInfo();
            String profitServer=deviceInfo.getProfitServer();
            // The default profit is also set before its watcher exists, so the totals stay
            // untouched until the user edits some field.
            edtProfit.setText(profitServer);
            fillKalaTypes();
            // Any change of the sale/buy/exchange choice switches the visible rows, resets values
            // and recomputes both totals.
            radioGPTypeFactor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    showSpecifiecLinear();

                }
            });
            // Keeps the price field shown with grouping separators and recomputes the totals after
            // each edit.
            edtGeram18.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An emptied field skips reformatting, since parsing an empty string would
                    // throw; the totals below then fall back to 0 because the calculation fails
                    // and returns its initial value.
                    if (editable.length()!=0)
                    {
                        String originalString=editable.toString();
                        ReFormatString reFormatString=new ReFormatString();
                        long longval=Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        //show the number with grouping separators without re-triggering this watcher
                        edtGeram18.removeTextChangedListener(this);
                        edtGeram18.setText(String.format(Locale.getDefault(),"%,d",longval));
                        // setText moves the cursor to the start, so it is put back at the end to
                        // let typing continue naturally.
                        edtGeram18.setSelection(edtGeram18.getText().length());
                        edtGeram18.addTextChangedListener(this);
                    }
                    // Both totals are recomputed on every change, so the two TextViews always
                    // reflect the current field values.
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });
            // Recomputes the totals when the weight changes and turns a leading lone dot into "0."
            // so it parses.
            edtWazn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length()!=0)
                    {
                        // Replacing "." with "0." calls this watcher again, but the new text has
                        // length 2, so the branch does not loop.
                        if(charSequence.length()==1&&charSequence.toString().equals("."))
                        {
                            String t="0.";
                            edtWazn.setText(t);
                            edtWazn.setSelection(edtWazn.getText().length());
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });
            edtAyar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });

            // Limits the wage to at most 100 and recomputes the totals on each change.
            edtOjrat.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length()!=0)
                    {
                        if(charSequence.length()==1&&charSequence.toString().equals("."))
                        {
                            String t="0.";
                            edtOjrat.setText(t);
                            edtOjrat.setSelection(edtOjrat.getText().length());
                        }
                        else {
                            CharSequence s = charSequence.toString().replace("٫", ".");
                            String processedString;//The decimal character is different in English and Persian keyboards,so we need to detect this mistake and correct it.
                            //create reFormartString object to work on string functions
                            ReFormatString reFormatString=new ReFormatString();
                            //clear all unwanted character that include on string
                            processedString=reFormatString.removeAllNonDecimalCharacter(s.toString());
                            try {
                                double ojrat=Double.parseDouble(processedString);
                                // For example "101" parses to 101, which is over the limit, so the
                                // field is cleared; "100" stays. Clearing calls the watcher again
                                // with empty text, which skips this branch.
                                if (ojrat>100)
                                    edtOjrat.setText("");
                            } catch (NumberFormatException e) {
                                // An incomplete number is left as typed.
                            }
                        }

                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });
            // Same handling as the wage field: a lone dot becomes "0.", values over 100 are
            // cleared, and the totals are recomputed.
            edtProfit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length()!=0)
                    {
                        if(charSequence.length()==1&&charSequence.toString().equals("."))
                        {
                            String t="0.";
                            edtProfit.setText(t);
                            edtProfit.setSelection(edtProfit.getText().length());
                        }else
                        {
                            CharSequence s = charSequence.toString().replace("٫", ".");
                            String processedString;//The decimal character is different in English and Persian keyboards,so we need to detect this mistake and correct it.
                            //create reFormartString object to work on string functions
                            ReFormatString reFormatString=new ReFormatString();
                            //clear all unwanted character that include on string
                            processedString=reFormatString.removeAllNonDecimalCharacter(s.toString());
                            try {
                                double profit=Double.parseDouble(processedString);
                                if (profit>100)
                                    edtProfit.setText("");
                            } catch (NumberFormatException e) {
                                // An incomplete number is left as typed.
                            }
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });
            // Same grouping and recalculation handling as edtGeram18, applied to the rebate
            // amount.
            edtRebate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length()!=0)
                    {
                        String originalString=editable.toString();
                        ReFormatString reFormatString=new ReFormatString();
                        long longval=Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        //show the number with grouping separators without re-triggering this watcher
                        edtRebate.removeTextChangedListener(this);
                        edtRebate.setText(String.format(Locale.getDefault(),"%,d",longval));
                        edtRebate.setSelection(edtRebate.getText().length());
                        edtRebate.addTextChangedListener(this);
                    }
                    long mablaghKol= (long) calculateFinalPriceWithRebate();
                    setMablaghKol(mablaghKol);
                    long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
                    setMablaghKolWithoutRebate(mablaghKolWithoutRebate);

                }
            });
            // Saving is allowed only when Options reports the feature enabled and a spinner item
            // is chosen; fillKalaTypes leaves the spinner with no selection, so the user always
            // has to pick one.
            btnSaveFactorBefore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Options options=new Options();
                    if (options.isNodeFactorEnable())
                    {
                        if(powerSpinnerKalaTypes.getSelectedIndex()==-1)//khali bashad
                            Toast.makeText(context,"لطفا نوع کالا را انتخاب کنید",Toast.LENGTH_LONG).show();
                        else
                            savedPreviousFactor();
                    }
                    else{
                        Toast.makeText(context,R.string.callCompany,Toast.LENGTH_LONG).show();
                    }

                }
            });
        }catch (Exception e)
        {
            com.example.chortke.Error.ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(), "showDialogSavedPreviousFactor");
        }

    }
    /**
     * Shows the total with rebate using the default locale's grouping, e.g. 2385860 as 2,385,860
     * in a comma-grouping locale.
     */
    private void setMablaghKol(long mablagh) {
        try {
            tvMablaghWithRebate.setText(String.format(Locale.getDefault(),"%,d",mablagh));
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }
    private void setMablaghKolWithoutRebate(long mablagh) {
        try {
            tvMablaghWithoutRebate.setText(String.format(Locale.getDefault(),"%,d",mablagh));
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setMablaghKol");
        }
    }

    /**
     * Multiplies a percentage factor by edtGeram18's value, by edtAyar/750 and by the weight, then
     * subtracts the rebate. Any parse failure, such as an empty edtAyar or edtGeram18, is caught
     * and the method returns 0.
     */
    public double calculateFinalPriceWithRebate() {
        double fianlPrice = 0;
        try {
            double profitDouble = getProfit();
            double tax = GlobalSettings.globalTax;
            //convert percent
            double profitCal = profitDouble / 100;
            // These terms expand two products: the base factor is 1 + profit/100 +
            // profit*tax/10000, and the wage coefficient equals (1 + profit/100)*(1 +
            // tax/100)/100, applied to the wage.
            double profitTaxMultiplication10000 = (profitDouble * tax) / 10000;
            double profitTaxSum10000 = (profitDouble + tax) / 10000;
            double profitTaxMultiplication1000000 = (profitDouble * tax) / 1000000;

            ReFormatString reFormatString = new ReFormatString();
            String pureStringDialog = reFormatString.removeAllNonNumericCharacter(edtGeram18.getText().toString());
            long pure = Long.parseLong(pureStringDialog);
            // Parsed without stripping, so a non-integer value such as "18.5" throws and the total
            // becomes 0.
            long ayar = Long.parseLong(edtAyar.getText().toString());
            double ayarCal = (double) ayar / 750;

            double ojrat = getOjrat();
            // Example: profit 7, tax 9, wage 10, edtGeram18 1,000,000, edtAyar 750 gives (1 + 0.07
            // + 0.0063 + 0.011663*10) * 1,000,000 * 1 = 1,192,930; with weight 2 and no rebate the
            // total is about 2,385,860, and callers drop any fraction through a long cast.
            double result = (profitCal + 1 + profitTaxMultiplication10000 + ((profitTaxSum10000 + 0.01 + profitTaxMultiplication1000000) * ojrat)) * pure * ayarCal;
            Log.d("test", "result:" + result);
            double wazn = getWazn();
            fianlPrice = result * wazn - getRebate();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }

        return fianlPrice;
    }
    /**
     * Uses the same formula as calculateFinalPriceWithRebate without subtracting the rebate, so
     * any change to the formula has to be made in both methods.
     */
    public double calculateFinalPriceWithoutRebate() {
        double fianlPrice = 0;
        try {
            double profitDouble = getProfit();
            double tax = GlobalSettings.globalTax;
            //convert percent
            double profitCal = profitDouble / 100;
            double profitTaxMultiplication10000 = (profitDouble * tax) / 10000;
            double profitTaxSum10000 = (profitDouble + tax) / 10000;
            double profitTaxMultiplication1000000 = (profitDouble * tax) / 1000000;

            ReFormatString reFormatString = new ReFormatString();
            String pureStringDialog = reFormatString.removeAllNonNumericCharacter(edtGeram18.getText().toString());
            long pure = Long.parseLong(pureStringDialog);
            long ayar = Long.parseLong(edtAyar.getText().toString());
            double ayarCal = (double) ayar / 750;

            double ojrat = getOjrat();
            double result = (profitCal + 1 + profitTaxMultiplication10000 + ((profitTaxSum10000 + 0.01 + profitTaxMultiplication1000000) * ojrat)) * pure * ayarCal;
            Log.d("test", "result:" + result);
            double wazn = getWazn();
            fianlPrice = result * wazn ;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateFinalPrice");
        }

        return fianlPrice;
    }
    /**
     * Turns the Persian decimal separator into a dot, strips other characters, then parses; empty
     * text gives 0.
     */
    public double getOjrat(){
        double ojratDouble=0;
        try {
            String ojrat = edtOjrat.getText().toString().replace("٫", ".");
            ReFormatString reFormatString=new ReFormatString();
            String ojratString=reFormatString.removeAllNonDecimalCharacter(ojrat);
            // The check uses the unstripped text, so input that strips to nothing makes
            // parseDouble throw; that is logged and 0 is returned. The text "0." from the watcher
            // parses to 0.0.
            if(ojrat.length()!=0)
                ojratDouble=Double.parseDouble(ojratString);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getOjrat");
        }
        return ojratDouble;
    }
    /**
     * Same parsing as getOjrat, applied to the profit percentage; unparseable text gives 0.
     */
    public double getProfit() {
        double profitDouble = 0;
        try {
            String profitString = edtProfit.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();
            String profitFormatd=reFormatString.removeAllNonDecimalCharacter(profitString);
            if(profitString.length()!=0)
                profitDouble=Double.parseDouble(profitFormatd);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getProfit");
        }
        return profitDouble;
    }
    /**
     * Same parsing as getOjrat, applied to the weight; an empty field gives 0, which makes both
     * totals 0.
     */
    public double getWazn() {
        double waznDouble = 0;
        try {
            String waznString = edtWazn.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();
            String waznFormatd=reFormatString.removeAllNonDecimalCharacter(waznString);
            if(waznString.length()!=0)
                waznDouble=Double.parseDouble(waznFormatd);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getWazn");
        }
        return waznDouble;
    }
    /**
     * Reads the value column of the settings row whose parameter is 'Pure'; it is used only when
     * exactly one row matches, and "" is returned otherwise or on error.
     */
    public String getPure() {
        String pure="";
        try {
            Cursor cursor = DbManager.settingTable.getRecordes("parameter='Pure'", null);
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    do {
                        pure= cursor.getString(cursor.getColumnIndex("value"));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getPure");
        }
        return pure;
    }
     /**
      * Rebuilds both lists from KalaTypes.getListKalaTypes and binds the titles to the spinner;
      * when the list is empty, the spinner gets no items and only a log line is written.
      */
     public void fillKalaTypes()
     {
         Log.d("test","fillKalaTypes");
        try {
            KalaTypes kalaTypes=new KalaTypes();
            // The clear runs on the previous list object, and the next line then replaces the
            // field with a new list.
            arrayListKalaTypes.clear();
            arrayListSpinnerKalaTypes.clear();
            arrayListKalaTypes=kalaTypes.getListKalaTypes();
            if(arrayListKalaTypes.size()!=0)
            {
                for(int i=0;i<arrayListKalaTypes.size();i++)
                {
                    arrayListSpinnerKalaTypes.add(arrayListKalaTypes.get(i).getTitleKala());
                }
                powerSpinnerKalaTypes.setItems(arrayListSpinnerKalaTypes);
                powerSpinnerKalaTypes.setSpinnerOutsideTouchListener((view, motionEvent) -> {
                    powerSpinnerKalaTypes.dismiss();
                });
                // Records the chosen position so savedPreviousFactor can look up the matching
                // KalaTypes object.
                powerSpinnerKalaTypes.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                    indexSpinnerKalaTypes=newIndex;
                });
                powerSpinnerKalaTypes.notifyItemSelected(indexSpinnerKalaTypes,arrayListSpinnerKalaTypes.get(indexSpinnerKalaTypes));
                // Runs after selecting the stored index, so the spinner ends with no selection and
                // getSelectedIndex reports -1 until the user picks an item.
                powerSpinnerKalaTypes.clearSelectedItem();

            }
            else
                Log.d("test","empty");
        }catch (Exception e)
        {
         ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"fillKalaTypes");
        }
     }
    /**
     * Matches the checked button by comparing its text with each radio's text, then sets the
     * visible rows, the title and typeFactor.
     */
    private void showSpecifiecLinear() {
        try {
            int radioButtonID = radioGPTypeFactor.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) radioGPTypeFactor.findViewById(radioButtonID);
            if(radioButton.getText().equals(radioSale.getText()))
            {
                linearOjratProfit.setVisibility(View.VISIBLE);
                linearRebate.setVisibility(View.VISIBLE);
                linearMablaghWithoutRebate.setVisibility(View.VISIBLE);
                tvTitleMablagh.setText("مبلغ با تخفیف");
                typeFactor="sale";
                DeviceInfo deviceInfo=new DeviceInfo();
                String profitServer=deviceInfo.getProfitServer();
                // Going back to sale restores the profit from DeviceInfo, because buy and exchange
                // set it to 0.
                edtProfit.setText(profitServer);
            }

            else if(radioButton.getText().equals(radioBuy.getText()))
            {
                // INVISIBLE hides the rows but keeps their space in the layout.
                linearOjratProfit.setVisibility(View.INVISIBLE);
                linearRebate.setVisibility(View.INVISIBLE);
                linearMablaghWithoutRebate.setVisibility(View.INVISIBLE);
                tvTitleMablagh.setText("مبلغ");
                typeFactor="buy";
                // Setting wage, profit and rebate to 0 fires their watchers, and with all three at
                // 0 the factor becomes 1, so the total is edtGeram18 * edtAyar/750 * weight.
                edtOjrat.setText("0");
                edtProfit.setText("0");
                edtRebate.setText("0");
            }
            else if(radioButton.getText().equals(radioExchange.getText()))
            {
                linearOjratProfit.setVisibility(View.INVISIBLE);
                linearRebate.setVisibility(View.INVISIBLE);
                linearMablaghWithoutRebate.setVisibility(View.INVISIBLE);
                tvTitleMablagh.setText("مبلغ");
                typeFactor="exchange";
                edtOjrat.setText("0");
                edtProfit.setText("0");
                edtRebate.setText("0");
            }
            // Recomputed once more so the totals also follow the sale case, where wage and rebate
            // are left as they were.
            long mablaghKol= (long) calculateFinalPriceWithRebate();
            setMablaghKol(mablaghKol);
            long mablaghKolWithoutRebate= (long) calculateFinalPriceWithoutRebate();
            setMablaghKolWithoutRebate(mablaghKolWithoutRebate);
        }catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"showSpecifiecLinear");
        }
    }
    /**
     * Parses the rebate as a whole number; a failure is logged and gives 0, so a bad rebate drops
     * out of the total and does not block it.
     */
    private long getRebate() {
        long rebate = 0;
        try {
            String rebateString = edtRebate.getText().toString().replace("٫", ".");
            ReFormatString reFormatString = new ReFormatString();
            String rebateFormatd=reFormatString.removeAllNonDecimalCharacter(rebateString);

            if(rebateString.length()!=0)
                rebate=Long.parseLong(rebateFormatd);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "getRebate");
        }
        return rebate;
    }
    /**
     * Requires price, edtAyar, weight and the shown total to be non-empty before building the
     * item; otherwise only a Toast is shown.
     */
    private void savedPreviousFactor() {
        try {
            String geram18Str=edtGeram18.getText().toString();
            String ayarStr=edtAyar.getText().toString();
            String waznStr=edtWazn.getText().toString();
            String mablaghWithRebateStr=tvMablaghWithRebate.getText().toString();
            //geram 18, ayar, wazn and mablagh must not be empty

            if (!geram18Str.equals("")&&!ayarStr.equals("")&&!waznStr.equals("")&&!mablaghWithRebateStr.equals("")) {
                    String ojratStr=edtOjrat.getText().toString();
                    String profitStr=edtProfit.getText().toString();
                    String desStr=edtDes.getText().toString();
                    String rebateStr=edtRebate.getText().toString();
                    TempFactorItem tempFactorItem = new TempFactorItem();
                    if (typeFactor.equals("sale"))
                        tempFactorItem.setType(1L);//1 means this factor is sale factor
                    else if (typeFactor.equals("buy"))
                        tempFactorItem.setType(3L);//3 means items is for selling for company
                    else if (typeFactor.equals("exchange"))
                        tempFactorItem.setType(2L);//2 means items buy or sell with factor exchange

                    tempFactorItem.setMaliat(GlobalSettings.globalTax);
                    tempFactorItem.setOjrat(getOjrat());
                    tempFactorItem.setSod(getProfit());
                    tempFactorItem.setWazn((float) getWazn());

                    ReFormatString reFormatString=new ReFormatString();

                    // Stores edtGeram18 * edtAyar / 750 as the per-gram value, truncated to long.
                    tempFactorItem.setGheymatYekGeram((long) getCustomMablagh());

                    // Stripping to digits also removes a minus sign, so it is put back when the
                    // total is negative, which happens when the rebate is larger than the computed
                    // price.
                    String mablaghJustNum=reFormatString.removeAllNonNumericCharacter(mablaghWithRebateStr);
                    if (mablaghWithRebateStr.contains("-"))
                        mablaghJustNum="-"+mablaghJustNum;
                    tempFactorItem.setMablagh(Long.parseLong(mablaghJustNum));
                    tempFactorItem.setAyar(ayarStr);
                    tempFactorItem.setDateItemFactor(DateInApp.getCurrentDate());
                    tempFactorItem.setTimeItemFactor(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
                    tempFactorItem.setNameItem(desStr);
                    KalaTypes kalaTypes=new KalaTypes();
                    // Relies on indexSpinnerKalaTypes matching the spinner's current selection,
                    // which the save button guarantees exists.
                    KalaTypes kalaTypesSelected=arrayListKalaTypes.get(indexSpinnerKalaTypes);
                    tempFactorItem.setKalaTypes(kalaTypesSelected);
                    tempFactorItem.setNumber(0L);
                    String gheymatYekGeramJustNum=reFormatString.removeAllNonNumericCharacter(geram18Str);
                    tempFactorItem.setPure(Long.parseLong(gheymatYekGeramJustNum));
                    // A blank rebate leaves the TempFactorItem's own default value in place.
                    if(!rebateStr.equals(""))
                    {
                        tempFactorItem.setRebate(Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebateStr)));
                    }
                    // The insert happens before the dialog is dismissed and the counter is
                    // updated, so a failed cast to MainActivity still leaves the row saved and
                    // only logs the error.
                    DbManager.tempFactorItemsTable.Insert(tempFactorItem);

                    Toast.makeText(context,R.string.saved, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    ((MainActivity)activity).setCounterFactorItem();


            }
            else {

                Toast.makeText(context,"لطفا مقادیر عیار،وزن و گرم 18 را وارد نمایید",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(), "savedPreviousFactor");
        }
    }
    /**
     * Computes edtGeram18 * edtAyar / 750, with empty fields counted as 0. Example: 1,000,000 and
     * 705 give 940,000. The product is done in long, so no int overflow occurs before the double
     * division.
     */
    private double getCustomMablagh() {
        double res = 0;
        long pureLong=0;
        try {
            if (edtGeram18.getText().toString().length() != 0) {
                ReFormatString reFormatString=new ReFormatString();
                String reformatedPure=reFormatString.removeAllNonNumericCharacter(edtGeram18.getText().toString());
                pureLong = Long.parseLong(reformatedPure);
            }
            int ayarCustom=0;
            if(!edtAyar.getText().toString().equals(""))
                ayarCustom=Integer.parseInt(edtAyar.getText().toString());
            res = (double) (ayarCustom*pureLong)/750;
            Log.d("test","getCustomMablagh:"+res);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getCustomMablagh");
        }
        return res;
    }
    /**
     * Builds the save button label from the number of stored items: the label with the count in
     * parentheses when there are rows, the plain label when the cursor is null, and "" when the
     * table is empty or an error occurs.
     */
    public String getTextBtnSave() {
        String textBtn="";
        try {
            Cursor cursorItems =DbManager.tempFactorItemsTable.getRecordes(null,null);
            String defaultText=context.getResources().getString(R.string.recording);
            if(cursorItems!=null)
            {
                if(cursorItems.getCount()>0)
                {
                    textBtn=defaultText+"("+cursorItems.getCount()+")";
                }
            }
            else
                textBtn=defaultText;
            if (cursorItems != null)
                cursorItems.close();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getTextBtnSave");
        }
        return textBtn;
    }


}
