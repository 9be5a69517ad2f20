/*
 * Lets the user edit one gold line item of a proforma invoice in a dialog, then saves the edited
 * row. showSale and showOther both delegate to showDialog, each passing null for the fragment it
 * does not use. showDialog binds the layout views to the instance fields, fills them from the
 * TempFactorItem and attaches listeners. Each edit recomputes the total through
 * calculateFinalPrice and the getters, which read those shared fields, so showDialog must run
 * first. Saving writes the values to DbManager.tempFactorItemsTable, reloads that row into the
 * list at the given index and refreshes whichever fragment was passed.
 */
package com.example.chortke.DialogEditFactor;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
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

import com.example.chortke.Calculation;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Database.TempFactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.GlobalSettings;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.Model.TempFactorItem;
import com.example.chortke.ProformaInvoices.FragmentOtherProformaInvoice;
import com.example.chortke.ProformaInvoices.FragmentSaleProformaInvoice;
import com.example.chortke.R;

import java.util.ArrayList;
import java.util.Locale;

public class DialogEditPelak {

    TextView tvTitle;
    /**
     * These fields are assigned in showDialog and read by every getter and calculation method
     * below, so none of those methods work before the dialog layout has been bound.
     */
    EditText edtWazn,edtGeram,edtKarMozd,edtRebates, edtProfit;
    RadioGroup radioGroupAyar;
    RadioButton radio750,radio999,radio995,radio900;
    TextView tvMablaghKol;
    /**
     * Last computed total. Every listener overwrites it, and the save handler recomputes it and
     * stores it as the MABLAGH value.
     */
    long mablaghKol=0;
    /**
     * Set from the title in showDialog. When the title matches neither string, both flags keep
     * whatever an earlier call on this instance left.
     */
    boolean isSale = false;
    boolean isBuy = false;

    /**
     * Any exception during setup is logged through ErrorHandeling, and the dialog stays in
     * whatever state it had reached by then.
     */
    private void showDialog(final Dialog dialogEdit, final TempFactorItem tempFactorItem, final int index, final Context context, final ArrayList<TempFactorItem> arrayList, final FragmentSaleProformaInvoice fragmentSaleProformaInvoice, final FragmentOtherProformaInvoice fragmentOtherProformaInvoice, final String title){
        try{
            dialogEdit.setContentView(R.layout.dialog_edit_pelak_factor);
            final EditText edtNameItem=(EditText) dialogEdit.findViewById(R.id.edtNameItem);
            edtWazn=(EditText) dialogEdit.findViewById(R.id.edtWazn);
            edtProfit=(EditText) dialogEdit.findViewById(R.id.edtProfit);
            edtGeram=(EditText) dialogEdit.findViewById(R.id.edtGeram);
            edtKarMozd=(EditText) dialogEdit.findViewById(R.id.edtKarMozd);
            edtRebates=(EditText) dialogEdit.findViewById(R.id.edtRebates);
            tvTitle=(TextView) dialogEdit.findViewById(R.id.tvTitle);
            tvMablaghKol=(TextView) dialogEdit.findViewById(R.id.tvMablaghKol);
            radioGroupAyar=(RadioGroup) dialogEdit.findViewById(R.id.radioGPAyar);
            radio750=(RadioButton) dialogEdit.findViewById(R.id.radio750);
            radio999=(RadioButton) dialogEdit.findViewById(R.id.radio999);
            radio995=(RadioButton) dialogEdit.findViewById(R.id.radio995);
            radio900=(RadioButton) dialogEdit.findViewById(R.id.radio900);
            final Button btnSaveEditPelak=(Button) dialogEdit.findViewById(R.id.btnSaveEditPelak);
            LinearLayout linearKarmozd=(LinearLayout) dialogEdit.findViewById(R.id.linearKarmozd);

            dialogEdit.show();
            // The title picks the mode: a buy edit hides the karmozd row and a sale edit shows it.
            // Any other title leaves the row as the layout defines it.
            if (title.equals(context.getResources().getString(R.string.editBuy))){
                linearKarmozd.setVisibility(View.GONE);
                isBuy = true;
                isSale = false;
            }
            else if(title.equals(context.getResources().getString(R.string.editSale))){
                linearKarmozd.setVisibility(View.VISIBLE);
                isSale = true;
                isBuy = false;
            }

            edtNameItem.setText(tempFactorItem.getNameItem());
            // The weight is shown with three decimals in the device locale, so 2.5 becomes "2.500"
            // where the locale uses a dot. Locales that use the Arabic decimal separator produce
            // "٫", which is why the readers below replace it with ".".
            edtWazn.setText(String.format(Locale.getDefault(),"%.3f",tempFactorItem.getWazn()));
            // The "%,d" format adds locale grouping separators, for example 1250000 becomes
            // "1,250,000". The numeric readers later strip these separators out again.
            edtKarMozd.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getKarmozd()));

            // Only the four known ayar strings check a radio button. Any other value leaves the
            // group unchecked, and getAyar then yields "".
            switch (tempFactorItem.getAyar()){
                case "750":
                    radio750.setChecked(true);
                    break;

                case "999":
                    radio999.setChecked(true);
                    break;

                case "995":
                    radio995.setChecked(true);
                    break;

                case "900":
                    radio900.setChecked(true);
                    break;
            }

            edtProfit.setText(String.format(Locale.getDefault(),"%.2f",tempFactorItem.getSod()));
            edtRebates.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getRebate()));
            edtGeram.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getPure()));
            tvTitle.setText(title);

            // The first total shown is the stored amount, not a recomputed one. The listeners are
            // attached only after these setText calls, so pre-filling the fields does not trigger
            // a recalculation.
            tvMablaghKol.setText(String.format(Locale.getDefault(),"%,d",tempFactorItem.getMablagh()));

            edtKarMozd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // For empty text the reformatting is skipped, but the total below is still
                    // recomputed, with karmozd counted as 0.
                    if (editable.length() != 0) {
                        //Removes non-numeric characters on every key pressed
                        String originalString = editable.toString();

                        ReFormatString reFormatString = new ReFormatString();
                        String cleanString = reFormatString.removeAllNonNumericCharacter(originalString);

                        long longval;
                        // Parses the digits left after stripping the grouping separators, for
                        // example "12,345" becomes 12345.
                        longval = Long.parseLong(cleanString);

                        // The listener removes itself before calling setText. Otherwise the
                        // setText would call afterTextChanged again and reformat over and over.
                        edtKarMozd.removeTextChangedListener(this);

                        //Format the number with grouping separators
                        edtKarMozd.setText(String.format(Locale.getDefault(),"%,d",longval));

                        //Set cursor to last character in text box
                        edtKarMozd.setSelection(edtKarMozd.getText().length());
                        // The listener is re-added only after the cursor has been moved to the
                        // end, so the next keystroke is formatted the same way.
                        edtKarMozd.addTextChangedListener(this);
                    }
                    // Casting to long drops the fraction, for example 1,234,567.9 becomes
                    // 1,234,567.
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            // Weight gets no reformatting, so decimals can be typed freely. Each change only
            // recomputes the total.
            edtWazn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            // Changing the ayar changes the ratio used by getCustomPrice, so the total is
            // recomputed.
            radioGroupAyar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            // Per-gram price field. It uses the same remove, format and re-add sequence as the
            // karmozd listener.
            edtGeram.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() != 0) {
                        //Removes non-numeric characters on every key pressed
                        String originalString = editable.toString();

                        ReFormatString reFormatString = new ReFormatString();
                        String cleanString = reFormatString.removeAllNonNumericCharacter(originalString);

                        long longval;
                        longval = Long.parseLong(cleanString);

                        edtGeram.removeTextChangedListener(this);

                        //Format the number with grouping separators
                        edtGeram.setText(String.format(Locale.getDefault(),"%,d",longval));

                        //Set cursor to last character in text box
                        edtGeram.setSelection(edtGeram.getText().length());
                        edtGeram.addTextChangedListener(this);
                    }
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            edtProfit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Profit is checked while it is typed. An empty field is skipped here and
                    // counts as 0 in the totals.
                    if(charSequence.length()!=0){
                        // A lone "." is turned into "0.". The setText fires this listener again
                        // with "0.", which parses as 0 and passes the check.
                        if (charSequence.length() == 1 && charSequence.toString().equals("."))
                        {
                            edtProfit.setText("0.");
                            edtProfit.setSelection(edtProfit.getText().length());
                        }
                        else{
                            // The Arabic decimal separator is converted to "." so
                            // Double.parseDouble can read input typed in locales that use it.
                            CharSequence unformattedProfit=charSequence.toString().replace("٫",".");
                            ReFormatString reFormatString= new ReFormatString();
                            String formatedProfit=reFormatString.removeAllNonDecimalCharacter(unformattedProfit.toString());
                            double doubleProfit;
                            try {
                                doubleProfit= Double.parseDouble(formatedProfit);
                            } catch (NumberFormatException e) {
                                // An incomplete number is left as typed.
                                return;
                            }
                            // Profit above 100 is cleared, so 150 empties the field while 100 is
                            // kept.
                            if (doubleProfit>100){
                                edtProfit.setText("");

                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This runs after onTextChanged's possible clearing, so the total reflects the
                    // text actually left in the field.
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
                });

            // Rebates use the same grouping reformatting as karmozd. The value is subtracted from
            // the total.
            edtRebates.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() != 0) {
                        //Removes non-numeric characters on every key pressed
                        String originalString = editable.toString();

                        ReFormatString reFormatString = new ReFormatString();
                        String cleanString = reFormatString.removeAllNonNumericCharacter(originalString);

                        long longval;
                        longval = Long.parseLong(cleanString);

                        edtRebates.removeTextChangedListener(this);

                        //Format the number with grouping separators
                        edtRebates.setText(String.format(Locale.getDefault(),"%,d",longval));

                        //Set cursor to last character in text box
                        edtRebates.setSelection(edtRebates.getText().length());
                        edtRebates.addTextChangedListener(this);
                    }
                    mablaghKol = (long)calculateFinalPrice();
                    setMablaghKol(mablaghKol);
                }
            });

            btnSaveEditPelak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the weight and rebate texts are kept here. The other fields are re-read
                    // through their getters below.
                    String wazn=edtWazn.getText().toString();
                    edtKarMozd.getText().toString();
                    edtGeram.getText().toString();
                    edtProfit.getText().toString();
                    String rebates=edtRebates.getText().toString();

                    // Empty weight shows a toast and leaves the dialog open, with nothing saved.
                    if (wazn.equals("")){
                        Toast.makeText(context,"وزن را وارد نمایید",Toast.LENGTH_LONG).show();
                    }
                    else{
                        ContentValues contentValues=new ContentValues();

                        ReFormatString reFormatString=new ReFormatString();

                        // The getters return 0 on empty or unparsable text, so these values are
                        // always numbers.
                        double newWeight=getWeight();
                        double newProfit= getProfit();
                        long newKarmozd=getKarmozd();
                        long newRebates=0;
                        // An empty rebate field is stored as 0.
                        if (rebates.length()>0){
                            newRebates=Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebates));
                        }
                        String newNameItem=edtNameItem.getText().toString();

                        // The total is recomputed right before saving, so the stored MABLAGH
                        // matches the current fields.
                        mablaghKol= (long)calculateFinalPrice();

                        String newAyarStr=getAyar();
                        // Text that parses to 0, such as "0.000", is rejected with a toast, and
                        // nothing is written.
                        if (newWeight==0){
                            Toast.makeText(context,"مقدار صفر وارد نکنید",Toast.LENGTH_LONG).show();
                        }
                        else{

                            String currentPure=getGheymatGeram();
                            // An empty price field becomes "0" so that Long.parseLong below does
                            // not fail.
                            if (currentPure.length()==0){
                                currentPure="0";
                            }
                            contentValues.put(TempFactorItemsTable.WAZN_FILED, newWeight);
                            contentValues.put(TempFactorItemsTable.SOD_FILED, newProfit);
                            contentValues.put(TempFactorItemsTable.NAMEITEM_FILED, newNameItem);
                            contentValues.put(TempFactorItemsTable.AYAR_FILED, newAyarStr);
                            contentValues.put(TempFactorItemsTable.KARMOZD_FILED, newKarmozd);
                            contentValues.put(TempFactorItemsTable.PURE_FILED, Long.parseLong(currentPure));
                            // Unit price is pure × ayar/750, truncated. For example, 1,000,000
                            // with ayar 999 gives 1,332,000.
                            contentValues.put(TempFactorItemsTable.GHEYMATYEKGERAM_FILED, calculateGheymatVahed(newAyarStr,Long.parseLong(currentPure)));
                            contentValues.put(TempFactorItemsTable.REBATE_FILED, newRebates);
                            contentValues.put(TempFactorItemsTable.MABLAGH_FILED, mablaghKol);
                            // Updates only the row whose ID equals the edited item's id.
                            DbManager.tempFactorItemsTable.update(contentValues, TempFactorItemsTable.ID_FILED+"="+tempFactorItem.getIdItem());

                            dialogEdit.dismiss();

                            // Sale path, used when showSale passed null for the other fragment. It
                            // replaces the list entry with the freshly reloaded row and refreshes
                            // both the list and the per-gram price spinner.
                            if(fragmentOtherProformaInvoice==null){
                                TempFactorItem newTempFactorItem= DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                                arrayList.set(index,newTempFactorItem);
                                fragmentSaleProformaInvoice.refreshList();
                                fragmentSaleProformaInvoice.refreshSpinnerGheymatHarGeram();
                                Toast.makeText(context, R.string.editSuccessfully,Toast.LENGTH_LONG).show();
                            }
                            else{
                                // Other path, used by showOther. Only the list is refreshed.
                                if (fragmentSaleProformaInvoice==null){
                                    TempFactorItem newTempFactorItem= DbManager.tempFactorItemsTable.getTempFactorItemById(tempFactorItem.getIdItem());
                                    arrayList.set(index,newTempFactorItem);
                                    fragmentOtherProformaInvoice.refreshList();
                                    Toast.makeText(context, R.string.editSuccessfully,Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            });
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"showDialog");
        }

    }

    /**
     * Entry point for the non-sale invoice fragment. It passes null as the sale fragment so the
     * save handler takes the second branch.
     */
    public void showOther(final Dialog dialogEdit, final TempFactorItem tempFactorItem, final int index, final Context context, final ArrayList<TempFactorItem> arrayListOtherProformaInvoice, final FragmentOtherProformaInvoice fragmentOtherProformaInvoice, final String title){
        try{
            showDialog(dialogEdit,tempFactorItem,index,context,arrayListOtherProformaInvoice,null,fragmentOtherProformaInvoice,title);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"showOther");
        }
    }

    /**
     * Entry point for the sale invoice fragment. It passes null as the other fragment so the save
     * handler refreshes the sale fragment.
     */
    public void showSale(final Dialog dialogEdit, final TempFactorItem tempFactorItem, final int index, final Context context, final ArrayList<TempFactorItem> arrayListProformaInvoice, final FragmentSaleProformaInvoice fragmentSaleProformaInvoice, final String title){
        try{
            showDialog(dialogEdit,tempFactorItem,index,context,arrayListProformaInvoice,fragmentSaleProformaInvoice,null,title);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"showSale");
        }
    }

    private String getPure(){
        // Returns the PURE setting, or "" when the setting has no value.
        return DbManager.settingTable.getValue(SettingTable.PURE, "");
    }

    /**
     * Converts a per-gram price to a unit price for the given ayar. If the ayar string cannot be
     * parsed, the ratio is 0 and so is the result.
     */
    private long calculateGheymatVahed(String newAyar,long newPure){
        long resultLong=0;
        try {
            double rateAyar= getAyarForCalculate(newAyar);
            double result=newPure*rateAyar *1;
            resultLong=(long) result;

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateGheymatVahed");
        }
        return resultLong;
    }

    /**
     * Returns karmozd × global tax / 100, truncated. For example, 500,000 with a tax of 9 gives
     * 45,000.
     */
    private long calculateTaxKarmozd(long karmozd){
        double result=0;
        try {
            double globalTaxLocal= GlobalSettings.globalTax;
            result=(karmozd*globalTaxLocal)/100;

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateTaxKarmozd");
        }
        return (long) result;
    }

    /**
     * Ratio of the ayar to 750. For example, 999 gives 1.332 and 900 gives 1.2. On a parse failure
     * the error is logged and 0 is returned.
     */
    private double getAyarForCalculate (String ayarSelected){
        double ayarCal=0;
        try{
            long ayarLong= Long.parseLong(ayarSelected);
            double ayarDouble=ayarLong;
            double ayarMoayan=750;
            ayarCal=ayarDouble/ayarMoayan;

            Log.d("test","ayarCal:"+ayarCal);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getAyarForCalculate");
        }
        return ayarCal;
    }

    private void setMablaghKol(){

    }

    /**
     * Shows the total with locale grouping separators in the total text view.
     */
    private void setMablaghKol(long mablaghKol){
        try{
            tvMablaghKol.setText(String.format(Locale.getDefault(),"%,d",mablaghKol));
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"setMablaghKol");
        }
    }

    /**
     * Maps the checked radio button to its ayar string. If nothing is checked, the lookup finds no
     * button, the exception is logged and "" is returned.
     */
    private String getAyar(){
        String ayarString="";
        try{
            // get selected radio button from radioGroup
            int selectedId = radioGroupAyar.getCheckedRadioButtonId();

            // find the radiobutton by returned id
            RadioButton radioButton = (RadioButton) radioGroupAyar.findViewById(selectedId);

            // The checked button is identified by comparing its label with each known button's
            // label, not by its id.
            if (radioButton.getText().equals(radio999.getText())) {

                ayarString="999";
            }
            else if (radioButton.getText().equals(radio750.getText())) {
                ayarString="750";

            }
            else if (radioButton.getText().equals(radio995.getText())) {
                ayarString="995";
            }
            else if (radioButton.getText().equals(radio900.getText())) {
                ayarString="900";
            }

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getAyar");
        }
        return ayarString;
    }

    /**
     * Reads the weight as a double after converting the Arabic decimal separator. For example,
     * "2٫5" gives 2.5. Empty or unparsable text gives 0.
     */
    private double getWeight(){
        double weigth=0;
        try{
            ReFormatString reFormatString=new ReFormatString();
            String wazn=edtWazn.getText().toString().replace("٫",".");
            if (wazn.length()==0){

            }
            else {
                wazn=reFormatString.removeAllNonDecimalCharacter(wazn);
                weigth= Double.parseDouble(wazn);
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getWeight");
        }
        return weigth;
    }

    /**
     * Reads the profit the same way as the weight. Empty or unparsable text gives 0.
     */
    private double getProfit(){
        double profit=0;
        try{
            ReFormatString reFormatString=new ReFormatString();
            String sodString=edtProfit.getText().toString().replace("٫",".");
            if (sodString.length()==0){

            }
            else {
                sodString=reFormatString.removeAllNonDecimalCharacter(sodString);
                profit= Double.parseDouble(sodString);
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getProfit");
        }
        return profit;
    }

    /**
     * Strips the grouping separators and parses karmozd as a long. Empty or unparsable text gives
     * 0.
     */
    private long getKarmozd(){
        long karmozd=0;
        try{
            ReFormatString reFormatString=new ReFormatString();
            String karmozdStr=edtKarMozd.getText().toString();
            if (karmozdStr.length()==0){

            }
            else {
                karmozdStr=reFormatString.removeAllNonNumericCharacter(karmozdStr);
                karmozd= Long.parseLong(karmozdStr);
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getKarmozd");
        }
        return karmozd;
    }

    /**
     * Returns only the digits of the per-gram price, which may be "". The save handler turns ""
     * into "0".
     */
    private String getGheymatGeram(){
        String geram="";
        try{
            ReFormatString reFormatString=new ReFormatString();
            geram= reFormatString.removeAllNonNumericCharacter(edtGeram.getText().toString());

        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getGheymatGeram");
        }
        return geram;
    }

    /**
     * Total = ojrat + profit + tax + gold price − rebates. If the rebate text cannot be parsed,
     * the sum is returned without the deduction.
     */
    private double calculateFinalPrice(){
        double resultDouble=0;
        try{
            // Each part catches its own errors and returns 0 on failure, so one bad field zeroes
            // only that part of the sum.
            double Ojrat= calculateOjrat();
            double Fayde=calculateProfit();
            double mizan=calculateTax();
            double maden=calculateGoldPrice();
            resultDouble=Ojrat+Fayde+mizan+maden;
            String rebatesStr=edtRebates.getText().toString();
            long rebates=0;
            if (rebatesStr.length()>0){
                ReFormatString reFormatString=new ReFormatString();
                rebates=Long.parseLong(reFormatString.removeAllNonNumericCharacter(rebatesStr));
            }

            resultDouble-=rebates;


        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateFinalPrice");
        }
        return resultDouble;
    }

    /**
     * Reads the same karmozd field as getKarmozd, but parses it as a double after keeping decimal
     * characters. Empty text gives 0.
     */
    private double calculateOjrat(){
        double ojrat=0;
        try{
            String ojratString=edtKarMozd.getText().toString();
            ojratString=ojratString.replace("٫",".");
            ReFormatString reFormatString=new ReFormatString();
            String ojratFormatd=reFormatString.removeAllNonDecimalCharacter(ojratString);
            if (ojratString.length()==0){

            }
            else {
                ojrat= Double.parseDouble(ojratFormatd);
            }
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateOjrat");
        }
        return ojrat;
    }

    /**
     * Profit amount from Calculation.calculateProfitPelak, using the typed profit, ojrat, weight
     * and the ayar-adjusted price.
     */
    private double calculateProfit(){
        double resultProfit=0;
        double profit=0;
        try{
            String profitString=edtProfit.getText().toString();
            profitString=profitString.replace("٫",".");
            ReFormatString reFormatString=new ReFormatString();
            String profitFormatd=reFormatString.removeAllNonDecimalCharacter(profitString);
            if (profitString.length()==0){

            }
            else {
                profit= Double.parseDouble(profitFormatd);
            }

            Calculation calculation=new Calculation();
            double customPrice=getCustomPrice();
            double weight=getWeight();
            resultProfit=calculation.calculateProfitPelak(profit,calculateOjrat(),weight,customPrice);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateProfit");
        }
        return resultProfit;
    }

    /**
     * Gold value from Calculation.calculateGoldPrice, using the weight and the ayar-adjusted
     * per-gram price.
     */
    private double calculateGoldPrice(){
        double resultMadenGoldPrice = 0;
        try {
            double customPrice=getCustomPrice();
            double weight=getWeight();
            Calculation calculation=new Calculation();
            resultMadenGoldPrice=calculation.calculateGoldPrice(weight,customPrice);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateMadenGold");
        }
        return resultMadenGoldPrice;
    }

    /**
     * Per-gram price scaled by ayar/750. For example, 1,000,000 with ayar 900 gives 1,200,000, and
     * an empty field gives 0.
     */
    private double getCustomPrice(){
        double customPrice=0;
        try{
            long geram18Long;
            String geram18Str=edtGeram.getText().toString();
            if (geram18Str.equals("")){
                geram18Long=0;
            }
            else{
                ReFormatString reFormatString=new ReFormatString();
                String geram18Formated=reFormatString.removeAllNonNumericCharacter(geram18Str);
                geram18Long= Long.parseLong(geram18Formated);
            }

            customPrice=geram18Long*getAyarForCalculate();
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getCustomPrice");
        }
        return customPrice;
    }

    /**
     * Same ratio as the String overload, but read directly from the checked radio button. If
     * nothing is checked, the exception is logged and 0 is returned.
     */
    private double getAyarForCalculate (){
        double ayarCal=0;
        long ayarSelected=0;
        try{
            int selectedId = radioGroupAyar.getCheckedRadioButtonId();

            // find the radiobutton by returned id
            RadioButton radioButton = (RadioButton) radioGroupAyar.findViewById(selectedId);

            if (radioButton.getText().equals(radio999.getText())) {

                ayarSelected=999;
            }
            else if (radioButton.getText().equals(radio750.getText())) {
                ayarSelected=750;

            }
            else if (radioButton.getText().equals(radio995.getText())) {
                ayarSelected=995;
            }
            else if (radioButton.getText().equals(radio900.getText())) {
                ayarSelected=900;
            }
            double ayarDouble=ayarSelected;
            double ayarMoayan=750;
            ayarCal=ayarDouble/ayarMoayan;

            Log.d("test","ayarCal:"+ayarCal);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"getAyarForCalculate");
        }
        return ayarCal;
    }

    /**
     * Tax from Calculation.calculateTaxPelak, using ojrat, weight, the adjusted price, profit and
     * GlobalSettings.globalTax read at call time.
     */
    private double calculateTax(){
        double resultTax=0;
        try{
            double globalTaxLocal= GlobalSettings.globalTax;
            Calculation calculation=new Calculation();
            double customPrice=getCustomPrice();
            double weight=getWeight();
            resultTax=calculation.calculateTaxPelak(calculateOjrat(),weight,customPrice,getProfit(),globalTaxLocal);
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"calculateTax");
        }
        return resultTax;
    }

}
