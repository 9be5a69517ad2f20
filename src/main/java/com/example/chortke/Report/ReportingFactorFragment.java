/*
 * Builds a factor report screen where checkboxes reveal date, customer and factor-number panels.
 * The filter button turns the checked date and customer inputs into a SQL condition string, loads
 * the matching FactorTableModel rows into a RecyclerView, and sums payment, tax and per-item sale,
 * buy, exchange and rebate amounts into text views. Tapping a row through onItemClick sets
 * factorTableModelCurrent, which the preview, print and POS buttons all require. Preview and print
 * first pass PrintClass.checkRequirement, then build a view with PdfMaker on a Timer thread.
 * Printing hands PdfMaker the pda adapter, which reads the PDF name and path back from the same
 * pdfMaker field, so that field must be assigned before the print framework calls the adapter.
 */
package com.example.chortke.Report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.FinalFactor.RecyclerViewAdapterInterface;
import com.example.chortke.Keyboard;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.FactorItemModel;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.PdfInfo;
import com.example.chortke.PDF.PdfMaker;
import com.example.chortke.PDF.PrintClass;
import com.example.chortke.PosPrint;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.example.chortke.R;
import com.gkemon.XMLtoPDF.PdfGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for all four buttons and as the row-click callback passed to
 * RecyclerViewAdapterFilterFactor, so both kinds of event arrive in this one object.
 */
public class ReportingFactorFragment extends Fragment implements View.OnClickListener, RecyclerViewAdapterInterface{

    /**
     * These keys are read from the argument bundle in onCreate when arguments are set; no other
     * shown method reads the two resulting fields.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * The date and customer boxes show or hide their panels. The four comparison boxes on the next
     * line are kept mutually exclusive by their listeners, so at most one date comparison is
     * normally active.
     */
    CheckBox checkboxDate,checkboxCustomer,checkboxShomarehFactor;
    CheckBox checkboxBigger,checkboxSmaller,checkboxBetween,checkboxEqual;
    LinearLayout layoutDate,layoutTwoDate,layoutOneDate;
    LinearLayout linearCustomer,linearShomarehFactor;
    /**
     * Holds either the context given to the two-argument constructor or, on the no-argument path,
     * the application context set in onAttach; it is used for toasts and the layout manager.
     */
    Context context;
    /**
     * Used as the host for dialogs, keyboard calls, the POS printer and PdfMaker, and cast to
     * ComponentActivity in onCreate, so it must be set before onCreate runs.
     */
    Activity activity;
    View lineDate, lineCustomer;
    Button btnFilter,btnPreviewFactor,btnPrintFactor,btnPrintPos;
    Keyboard keyboard;
    EditText edtDateDayFilter,edtDateMonthFilter,edtDateYearFilter ;
    EditText edtDateDayStartFilter,edtDateMonthStartFilter,edtDateYearStartFilter ;
    EditText edtDateDayUntilFilter,edtDateMonthUntilFilter,edtDateYearUntilFilter ;
    EditText edtNameCustomerFilter, edtFamilyNameFilter ;
    RecyclerView recyclerViewFilterFactor;
    RecyclerViewAdapterFilterFactor recyclerViewAdapterFilterFactor;
    LinearLayoutManager linearLayoutManager;
    ArrayList<FactorTableModel> arrayListFilterFactors;
    /**
     * Show the totals computed by filter; clearCalculation resets all seven to "0" when a search
     * yields nothing.
     */
    TextView tvRecordsNum,tvTotalPardakhti,tvTotalSaleFactors,tvTotalBuyFactors,tvTotalExchangeFactors,tvTotalRebateFactors,tvTotalTax;
    /**
     * Holds the row picked through onItemClick. It is reset to null at the start of each filter
     * run, so the print buttons refuse to act until a row from the new result list is chosen.
     */
    FactorTableModel factorTableModelCurrent;
    int currentSelectedIndex = -1;
    /**
     * Replaced on every print or preview. pda reads the PDF name and path from whichever instance
     * is current, so a second print started before the first finishes changes what the adapter
     * sees.
     */
    PdfMaker pdfMaker;
    String pathLastPdf;
    String namePdf;
    TextView tvCounter;
    int counter = 0;
    /**
     * Built in onCreate from the host activity and registered on this fragment's lifecycle;
     * PdfMaker receives it for both the preview and print paths.
     */
    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;


    /**
     * Stores both references directly. onAttach then leaves them alone because activity is already
     * non-null.
     */
    public ReportingFactorFragment(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Lets the framework recreate the fragment; context and activity are then filled in by
     * onAttach.
     */
    public ReportingFactorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills the fields only when the two-argument constructor did not. In that case activity
        // keeps the attaching Activity while context becomes the application context.
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
            this.context = context.getApplicationContext();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The cast requires the host to be a ComponentActivity. activity is already set here
        // because onAttach runs before onCreate and fills it when the attaching context is an
        // Activity.
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver((ComponentActivity) activity);
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);

    }

    private void checkBoxFilterChecked() {



    }

    /**
     * Removes every dot and hyphen, so "12.34-56" becomes "123456". A string without either
     * character is returned as is. A null argument throws inside the try, is logged, and null is
     * returned.
     */
    private String getCorrectDateString(String date)
    {
        try
        {
            if(date.contains(".") || date.contains("-"))
            {
                date = date.replace(".","");
                date = date.replace("-","");
            }
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"getCorrectDateString");
        }
        return date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_reporting_factor, container, false);

        // Every listener below dereferences a view found by initView. If a lookup returned null,
        // the first such call throws, the remaining wiring is skipped, and the exception is only
        // logged, while the inflated view is still returned.
        try {

            initView(view);
            keyboard = new Keyboard();

            // Unchecking this box only hides the date panel; the comparison boxes keep their
            // state, but filter ignores them while this box is unchecked.
            checkboxDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        layoutDate.setVisibility(View.VISIBLE);
                        lineDate.setVisibility(View.VISIBLE);
                    }
                    else{
                        layoutDate.setVisibility(View.GONE);
                        lineDate.setVisibility(View.GONE);
                    }
                }
            });

            // Checking one comparison box unchecks the other three. Each box that actually changes
            // state fires its own listener, which hides both date layouts through commonFunction
            // or the range reset. That is why layoutOneDate is made visible only after the
            // setChecked calls, not before them.
            checkboxEqual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        Log.d("test", "cheked equal");
                        checkboxBetween.setChecked(false);
                        checkboxBigger.setChecked(false);
                        checkboxSmaller.setChecked(false);
                        layoutOneDate.setVisibility(View.VISIBLE);
                        layoutTwoDate.setVisibility(View.GONE);
                        edtDateYearFilter.requestFocus();
                        keyboard.showKeyboard(activity,edtDateYearFilter);

                    }
                    else{
                        // Reached both when the user unchecks this box and when another comparison
                        // box unchecks it. The single-date fields are cleared either way, so
                        // switching from one comparison to another discards the typed date.
                        Log.d("test", "not cheked equal");
                        commonFunction();
                    }

                }
            });

            // Follows the same pattern as the equal box, for the earlier-than comparison that
            // filter turns into a < condition.
            checkboxSmaller.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        Log.d("test","cheked small");
                        checkboxBetween.setChecked(false);
                        checkboxBigger.setChecked(false);
                        checkboxEqual.setChecked(false);
                        layoutOneDate.setVisibility(View.VISIBLE);
                        layoutTwoDate.setVisibility(View.GONE);
                        edtDateYearFilter.requestFocus();
                        keyboard.showKeyboard(activity,edtDateYearFilter);
                    }
                    else{
                        Log.d("test"," not cheked small");
                        commonFunction();
                    }

                }
            });

            // Follows the same pattern as the equal box, for the later-than comparison that filter
            // turns into a > condition.
            checkboxBigger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){

                        Log.d("test","checked bigger");
                        checkboxBetween.setChecked(false);
                        checkboxEqual.setChecked(false);
                        checkboxSmaller.setChecked(false);
                        layoutOneDate.setVisibility(View.VISIBLE);
                        layoutTwoDate.setVisibility(View.GONE);
                        edtDateYearFilter.requestFocus();
                        keyboard.showKeyboard(activity,edtDateYearFilter);
                    }
                    else
                    {
                        Log.d("test","not checked bigger");
                        commonFunction();
                    }

                }
            });


            // Shows the two-date range layout in place of the single date. The unchecked branch
            // clears only the six range fields; clearing the single-date fields is left to
            // commonFunction.
            checkboxBetween.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        checkboxEqual.setChecked(false);
                        checkboxBigger.setChecked(false);
                        checkboxSmaller.setChecked(false);
                        layoutOneDate.setVisibility(View.GONE);
                        layoutTwoDate.setVisibility(View.VISIBLE);
                        edtDateYearStartFilter.requestFocus();
                        keyboard.showKeyboard(activity,edtDateYearStartFilter);
                    }
                    else{
                        layoutOneDate.setVisibility(View.GONE);
                        layoutTwoDate.setVisibility(View.GONE);
                        edtDateYearStartFilter.setText("");edtDateMonthStartFilter.setText("");edtDateDayStartFilter.setText("");
                        edtDateYearUntilFilter.setText("");edtDateMonthUntilFilter.setText("");edtDateDayUntilFilter.setText("");
                        keyboard.closeKeyboard(activity,edtDateYearUntilFilter);
                    }

                }
            });

            // Unchecking also empties both name fields, so a hidden panel keeps no stale text.
            // filter reads these fields only while this box is checked.
            checkboxCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        linearCustomer.setVisibility(View.VISIBLE);
                        lineCustomer.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        linearCustomer.setVisibility(View.GONE);
                        lineCustomer.setVisibility(View.GONE);
                        edtNameCustomerFilter.setText("");
                        edtFamilyNameFilter.setText("");
                    }

                }
            });

            // Only toggles the panel's visibility; filter builds no condition from this box.
            checkboxShomarehFactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        linearShomarehFactor.setVisibility(View.VISIBLE);
                    }
                    else
                        linearShomarehFactor.setVisibility(View.GONE);

                }
            });

            // Moves focus to the month field once the year field holds four characters. The check
            // uses the field's full length rather than the inserted count, so pasting four
            // characters at once also advances.
            edtDateYearFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test","beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateYearFilter.getText().length() == 4 )
                    {
                        edtDateMonthFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("test","afterTextChanged");
                }
            });

            // Moves on to the day field after two month characters, completing the year, month,
            // day typing order.
            edtDateMonthFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test","beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateMonthFilter.getText().length() == 2 )
                    {
                        edtDateDayFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("test","afterTextChanged");
                }
            });

            // Closes the keyboard after two day characters, because the day is the last part of
            // the single date.
            edtDateDayFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateDayFilter.getText().length() == 2 )
                    {
                        keyboard.closeKeyboard(activity,edtDateDayFilter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The range fields form one chain: start year (4) to start month (2) to start day (2)
            // to until year (4) to until month (2) to until day (2), where the keyboard closes.
            edtDateYearStartFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test","beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateYearStartFilter.getText().length() == 4 )
                    {
                        edtDateMonthStartFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("test","afterTextChanged");
                }
            });

            edtDateMonthStartFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test","beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateMonthStartFilter.getText().length() == 2 )
                    {
                        edtDateDayStartFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("test","afterTextChanged");
                }
            });

            // After the start day, focus jumps straight to the until year, so the whole range can
            // be typed without touching the screen.
            edtDateDayStartFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(edtDateDayStartFilter.getText().length() == 2 )
                    {
                        edtDateYearUntilFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            edtDateYearUntilFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(edtDateYearUntilFilter.getText().length() == 4 )
                    {
                        edtDateMonthUntilFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            edtDateMonthUntilFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(edtDateMonthUntilFilter.getText().length() == 2 )
                    {
                        edtDateDayUntilFilter.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            edtDateDayUntilFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("test", "onTextChanged: i2:"+i2+" i:"+i+" i1:"+i1);
                    if(edtDateDayUntilFilter.getText().length() == 2 )
                    {
                        keyboard.closeKeyboard(activity,edtDateDayUntilFilter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // All four buttons go through onClick, which tells them apart by view id.
            btnFilter.setOnClickListener(this);
            btnPrintFactor.setOnClickListener(this);
            btnPreviewFactor.setOnClickListener(this);
            btnPrintPos.setOnClickListener(this);
            // Created once here and attached to the RecyclerView again on every filter run.
            linearLayoutManager = new LinearLayoutManager(context);

        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"onCreateView");
        }
        return view;
    }

    /**
     * Binds every view field from the inflated layout. A failure is logged, and any fields not yet
     * bound stay null.
     */
    private void initView(View v) {

        try {
            checkboxDate = (CheckBox) v.findViewById(R.id.checkboxDate);
            checkboxCustomer = (CheckBox) v.findViewById(R.id.checkboxCustomer);
            checkboxShomarehFactor = (CheckBox) v.findViewById(R.id.checkboxShomarehFactor);

            layoutDate = (LinearLayout) v.findViewById(R.id.layoutDate);
            layoutTwoDate = (LinearLayout) v.findViewById(R.id.layoutTwoDate);
            layoutOneDate = (LinearLayout) v.findViewById(R.id.layoutOneDate);
            checkboxBigger = (CheckBox) v.findViewById(R.id.checkboxBigger);
            checkboxSmaller = (CheckBox) v.findViewById(R.id.checkboxSmaller);
            checkboxBetween = (CheckBox) v.findViewById(R.id.checkboxBetween);
            checkboxEqual = (CheckBox) v.findViewById(R.id.checkboxEqual);

            edtDateDayFilter = (EditText) v.findViewById(R.id.edtDateDayFilter);
            edtDateMonthFilter = (EditText) v.findViewById(R.id.edtDateMonthFilter);
            edtDateYearFilter = (EditText) v.findViewById(R.id.edtDateYearFilter);

            edtDateDayStartFilter = (EditText) v.findViewById(R.id.edtDateDayStartFilter);
            edtDateMonthStartFilter = (EditText) v.findViewById(R.id.edtDateMonthStartFilter);
            edtDateYearStartFilter = (EditText) v.findViewById(R.id.edtDateYearStartFilter);

            edtDateDayUntilFilter = (EditText) v.findViewById(R.id.edtDateDayUntilFilter);
            edtDateMonthUntilFilter = (EditText) v.findViewById(R.id.edtDateMonthUntilFilter);
            edtDateYearUntilFilter = (EditText) v.findViewById(R.id.edtDateYearUntilFilter);

            linearCustomer = (LinearLayout) v.findViewById(R.id.linearCustomer);
            linearShomarehFactor = (LinearLayout) v.findViewById(R.id.linearShomarehFactor);
            lineDate = v.findViewById(R.id.lineDate);
            lineCustomer = v.findViewById(R.id.lineCustomer);
            btnFilter = (Button) v.findViewById(R.id.btnFilter);

            recyclerViewFilterFactor = (RecyclerView) v.findViewById(R.id.recyclerViewFilterFactor);
            tvRecordsNum = (TextView) v.findViewById(R.id.tvRecordsNum);
            edtNameCustomerFilter = (EditText) v.findViewById(R.id.edtNameCustomerFilter);
            edtFamilyNameFilter = (EditText) v.findViewById(R.id.edtFamilyNameFilter);
            btnPreviewFactor = (Button)v.findViewById(R.id.btnPreviewFactor);
            btnPrintFactor = (Button)v.findViewById(R.id.btnPrintFactor);
            tvCounter = (TextView)v.findViewById(R.id.tvCounter);
            tvTotalPardakhti = (TextView)v.findViewById(R.id.tvTotalPardakhti);
            tvTotalSaleFactors = (TextView)v.findViewById(R.id.tvTotalSaleFactors);
            tvTotalBuyFactors = (TextView)v.findViewById(R.id.tvTotalBuyFactors);
            tvTotalExchangeFactors = (TextView)v.findViewById(R.id.tvTotalExchangeFactors);
            tvTotalRebateFactors = (TextView)v.findViewById(R.id.tvTotalRebateFactors);
            tvTotalTax = (TextView)v.findViewById(R.id.tvTotalTax);

            btnPrintPos = (Button)v.findViewById(R.id.btnPrintPos);
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), MainActivity.class.getSimpleName(),"initView");
        }
    }

    /**
     * Returns the year, month and day joined with slashes, but only when they have exactly 4, 2
     * and 2 characters; otherwise it shows a toast and returns "", which filter treats as no
     * condition. Zero padding is required: a month typed as 5 fails, while 05 passes. The fixed
     * widths also keep the text comparisons in the SQL in step with calendar order.
     */
    private String getDateOneFilter()
    {
        String dateFilter = "";
        try {
            String year = edtDateYearFilter.getText().toString();
            String month = edtDateMonthFilter.getText().toString();
            String day = edtDateDayFilter.getText().toString();

            if(year.length() == 4 && month.length() == 2 && day.length() == 2)
                dateFilter = year + "/" + month + "/" + day;
            else
                Toast.makeText(getContext(), "فرمت تاریخ وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();

        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"getDateOneFilter");
        }
        return dateFilter;

    }

    /**
     * Applies the same length rule to the start fields of the range. An empty result from either
     * end drops the whole between condition in filter.
     */
    private String getDateTwoStartFilter()
    {
        String dateFilter = "";
        try {
            String year = edtDateYearStartFilter.getText().toString();
            String month = edtDateMonthStartFilter.getText().toString();
            String day = edtDateDayStartFilter.getText().toString();

            if (year.length() == 4 && month.length() == 2 && day.length() == 2)
                dateFilter = year + "/" + month + "/" + day;
            else
                Toast.makeText(getContext(), "فرمت تاریخ وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"getDateTwoStartFilter");
        }
        return dateFilter;

    }

    /**
     * Applies the same length rule to the until fields. When both range ends fail, two toasts are
     * shown.
     */
    private String getDateTwoUntilFilter()
    {
        String dateFilter = "";
        try {
            String year = edtDateYearUntilFilter.getText().toString();
            String month = edtDateMonthUntilFilter.getText().toString();
            String day = edtDateDayUntilFilter.getText().toString();

            if (year.length() == 4 && month.length() == 2 && day.length() == 2)
                dateFilter = year + "/" + month + "/" + day;
            else
                Toast.makeText(getContext(), "فرمت تاریخ وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"getDateTwoUntilFilter");
        }
        return dateFilter;

    }

    /**
     * Hides both date layouts and clears the single-date fields, focus and keyboard. It is shared
     * by the unchecked branches of the equal, smaller and bigger boxes.
     */
    private void commonFunction()
    {
        try
        {
            layoutOneDate.setVisibility(View.GONE);
            layoutTwoDate.setVisibility(View.GONE);
            edtDateYearFilter.setText("");edtDateMonthFilter.setText("");edtDateDayFilter.setText("");
            edtDateYearFilter.clearFocus(); edtDateMonthFilter.clearFocus(); edtDateDayFilter.clearFocus();
            keyboard.closeKeyboard(activity,edtDateYearFilter);
            keyboard.closeKeyboard(activity,edtDateMonthFilter);
            keyboard.closeKeyboard(activity,edtDateDayFilter);
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"commonFunction");
        }
    }

    @Override
    public void onClick(View view) {
        try
        {
            int id = view.getId();

            if(id == R.id.btnFilter){
                // Closes the keyboard before filtering so the result list and any dialog are not
                // hidden behind it.
                keyboard.closeKeyboard(activity,btnFilter);
                filter();
            }

            else if(id == R.id.btnPreviewFactor)
            {
                // Preview, print and POS all need a row chosen through onItemClick since the last
                // filter run; otherwise they only show a toast.
                if(factorTableModelCurrent == null)
                    Toast.makeText(context,"فاکتور انتخاب نشده است", Toast.LENGTH_LONG).show();
                else
                    previewFactor();
            }
            else if(id == R.id.btnPrintFactor)
            {
                if(factorTableModelCurrent == null)
                    Toast.makeText(context,"فاکتور انتخاب نشده است", Toast.LENGTH_LONG).show();
                else
                    printFactor();
            }

            else if(id == R.id.btnPrintPos)
            {
                if(factorTableModelCurrent == null)
                    Toast.makeText(context,"فاکتور انتخاب نشده است", Toast.LENGTH_LONG).show();
                else
                {
                    // POS printing is attempted only when DeviceInfo reports a POS device. On
                    // other devices the button shows a toast instead.
                    DeviceInfo deviceInfo = new DeviceInfo();
                    if(deviceInfo.isPosDevice())
                    {
                        PosPrint posPrint = new PosPrint();
                        posPrint.printByPos(factorTableModelCurrent,activity);
                    }
                    else
                        Toast.makeText(context,"این قابلیت تنها در دستگاه های پوز فعال می باشد.", Toast.LENGTH_LONG).show();
                }

            }
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"onClick");
        }
    }

    /**
     * Resets the list and selection, builds a WHERE-style condition from the checked filters, runs
     * it through FactorTableModel, and then shows either the rows and totals or a no-result dialog
     * with the totals zeroed.
     */
    private void filter()
    {
        try
        {
            long totalPardakhti = 0;
            long totalSaleFactors = 0 ,  totalBuyFactors = 0 , totalExchangeFactors = 0, totalRebateFactors = 0;
            long totalTax = 0;
            // Stays true until some condition is appended. A search with no usable criteria is
            // then handled as having no results.
            boolean flag = true;

            // The old list is cleared in place and the adapter notified before the field is
            // replaced, so the RecyclerView drops the previous rows even when no new adapter is
            // set later.
            if(arrayListFilterFactors != null )
            {
                arrayListFilterFactors.clear();
                if(recyclerViewAdapterFilterFactor != null )
                    recyclerViewAdapterFilterFactor.notifyDataSetChanged();
            }
            if(factorTableModelCurrent != null)
                factorTableModelCurrent = null;

            // 1=1 is always true, which lets every condition be appended with a leading and.
            String query = " 1=1 ";
            // Each checked comparison box with a valid date adds one condition. Because the
            // listeners uncheck the others, usually only one of these blocks applies.
            if(checkboxDate.isChecked()) {

                if (checkboxSmaller.isChecked()) {
                    String dateFilter = getDateOneFilter();
                    if (dateFilter.length() > 0)
                    {
                        flag = false;
                        // With the smaller box checked and a valid single date, the query becomes
                        // " 1=1  and " followed by DATE_FILED, " < '", the slash-joined date and a
                        // closing quote.
                        query += " and " + FactorTable.DATE_FILED + " < '" + dateFilter + "'";
                    }
                }
                if (checkboxBigger.isChecked()) {
                    String dateFilter = getDateOneFilter();
                    if (dateFilter.length() > 0)
                    {
                        flag = false;
                        query += " and " + FactorTable.DATE_FILED + " > '" + dateFilter + "'";
                    }
                }
                if (checkboxEqual.isChecked()) {
                    String dateFilter = getDateOneFilter();
                    if (dateFilter.length() > 0)
                    {
                        flag = false;
                        query += " and " + FactorTable.DATE_FILED + " = '" + dateFilter + "'";
                    }

                }


                if (checkboxBetween.isChecked()) {
                    String dateStartFilter = getDateTwoStartFilter();
                    String dateUntilFilter = getDateTwoUntilFilter();
                    if (dateStartFilter.length() > 0 && dateUntilFilter.length() > 0)
                    {
                        flag = false;
                        // SQL BETWEEN includes both end values, so factors on the start and until
                        // dates themselves are returned.
                        query += " and " + FactorTable.DATE_FILED + " between '" + dateStartFilter + "' and '" + dateUntilFilter + "'";
                    }
                }
            }

            if(checkboxCustomer.isChecked())
            {
                // quotes are doubled so the names stay inside the SQL string literals
                String name = edtNameCustomerFilter.getText().toString().replace("'", "''");
                String familyName = edtFamilyNameFilter.getText().toString().replace("'", "''");
                // When both names are given, a customer must match both substrings. When only one
                // is given, only that column is tested. When both are empty, no condition is added
                // and flag is left as it was.
                if(name.length() > 0 && familyName.length() > 0)
                {
                    flag = false;
                    // The % on both sides makes LIKE a substring match, so a name fragment typed
                    // in the middle still matches.
                    query += " and CustomerId in (select c1.Id from CustomerTable c1 where c1.Name like '%"+name+"%' and c1.FamilyName like '%"+familyName+"%')";
                }
                else if(name.length() > 0)
                {
                    flag = false;
                    query += " and CustomerId in (select c1.Id from CustomerTable c1 where c1.Name like '%"+name+"%' )";
                }
                else if(familyName.length() > 0)
                {
                    flag = false;
                    query += " and CustomerId in (select c1.Id from CustomerTable c1 where  c1.FamilyName like '%"+familyName+"%' )";
                }
            }

            Log.d("test","query :"+query);
            FactorTableModel factorTableModel = new FactorTableModel();
            arrayListFilterFactors = new ArrayList<FactorTableModel>();
            // The query runs before flag is checked, so it executes even when only 1=1 is in it.
            arrayListFilterFactors = factorTableModel.getListFactorsWithCondition(query);
            recyclerViewFilterFactor.setLayoutManager(linearLayoutManager);
            // With no condition appended, this branch shows the no-result dialog and zeroes the
            // totals instead of listing the rows just fetched.
            if(flag)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setMessage("نتیجه ای یافت نشد");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "باشه",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                clearCalculation();
            }
            else if (arrayListFilterFactors.size() > 0) {
                // A fresh adapter is built for each result list, so onItemClick positions always
                // refer to the list now in arrayListFilterFactors.
                recyclerViewAdapterFilterFactor = new RecyclerViewAdapterFilterFactor(arrayListFilterFactors, activity, this);
                recyclerViewFilterFactor.setAdapter(recyclerViewAdapterFilterFactor);
                // %,d with Locale.ENGLISH groups thousands with commas, so 1234 records show as
                // 1,234.
                tvRecordsNum.setText(String.format(Locale.ENGLISH, "%,d", arrayListFilterFactors.size()));

                // Payment and tax totals come from the factor rows themselves, summed over every
                // result.
                for (int i = 0; i < arrayListFilterFactors.size(); i++) {
                    totalPardakhti += Long.valueOf(arrayListFilterFactors.get(i).getMablaghPardakhti());
                    totalTax += Long.valueOf(arrayListFilterFactors.get(i).getSumTax());
                }
                tvTotalPardakhti.setText(String.format(Locale.ENGLISH, "%,d", totalPardakhti));


                // Sale, buy, exchange and rebate totals come from each factor's items, fetched
                // with one getItemsSpecificFactor call per factor.
                for (int i = 0; i < arrayListFilterFactors.size(); i++) {
                    ArrayList<FactorItemModel> arrayListItems = new ArrayList<FactorItemModel>();
                    FactorItemsTable factorItemsTable = new FactorItemsTable();
                    arrayListItems = factorItemsTable.getItemsSpecificFactor(arrayListFilterFactors.get(i).getId());
                    for (int j = 0; j < arrayListItems.size(); j++) {
                        FactorItemModel fim = arrayListItems.get(j);
                        //sale
                        if (fim.getType() == 1) {
                            totalSaleFactors += Long.valueOf(fim.getMablagh());
                            totalRebateFactors += Long.valueOf(fim.getRebate() + fim.getProfitRebate());
                        } else if (fim.getType() == 3)//buy
                            totalBuyFactors += Long.valueOf(fim.getMablagh());
                        else if (fim.getType() == 2)//exchange
                            totalExchangeFactors += Long.valueOf(fim.getMablagh());


                    }
                    // These setText calls sit inside the outer loop, so the views are rewritten
                    // after each factor with the running totals. The values left after the last
                    // pass are the totals for the whole result.
                    tvTotalSaleFactors.setText(String.format(Locale.ENGLISH, "%,d", totalSaleFactors));
                    tvTotalBuyFactors.setText(String.format(Locale.ENGLISH, "%,d", totalBuyFactors));
                    tvTotalExchangeFactors.setText(String.format(Locale.ENGLISH, "%,d", totalExchangeFactors));
                    tvTotalRebateFactors.setText(String.format(Locale.ENGLISH, "%,d", totalRebateFactors));
                    tvTotalTax.setText(String.format(Locale.ENGLISH, "%,d", totalTax));
                }
            }
            else
            {
                // Reached when at least one condition was added but the query returned no rows. It
                // shows the same dialog and zeroing as the no-condition branch.
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setMessage("نتیجه ای یافت نشد");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "باشه",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                clearCalculation();
            }
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(),MainActivity.class.getSimpleName(),"filter");
        }
    }


    /**
     * position indexes arrayListFilterFactors, the same list handed to the current adapter. Only
     * the preview and print buttons are made visible here, not the POS button.
     */
    @Override
    public void onItemClick(int position) {

        factorTableModelCurrent = arrayListFilterFactors.get(position);
        btnPreviewFactor.setVisibility(View.VISIBLE);
        btnPrintFactor.setVisibility(View.VISIBLE);
    }

    /**
     * Runs createPdf only after PrintClass.checkRequirement passes, using
     * storageActivityResultLauncher for any permission screen it opens. tvCounter shows a wait
     * message or a retry message depending on that result.
     */
    private void printFactor() {
        try {

            PrintClass printClass = new PrintClass(activity, context, this, storageActivityResultLauncher);
            boolean result = printClass.checkRequirement();
            if(result)
            {
                tvCounter.setText("لطفا منتظر بمانید ");
                Timer timerPrepare = new Timer();
                // The task cancels its own Timer on its first run, so the repeating one-second
                // schedule fires just once, immediately, on the Timer's thread rather than the UI
                // thread.
                timerPrepare.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerPrepare.cancel();
                        createPdf();
                    }
                }, 0, 1 * 1000);
            }
            else
                tvCounter.setText("لطفا دوباره امتحان کنید");
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "printFactor");
        }

    }

    /**
     * Builds the factor view with setInfoToPrint and hands it, the lifecycle observer, pda and
     * tvCounter to PdfMaker.createPdf. pda later reads this pdfMaker's name and path, so the field
     * assignment has to come first.
     */
    private void createPdf() {

        try
        {
            pdfMaker = new PdfMaker();
            View v = pdfMaker.setInfoToPrint(activity,factorTableModelCurrent);


            pdfMaker.createPdf(v, xmlToPDFLifecycleObserver, pda, tvCounter);
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "createPdf");
        }

    }

    /**
     * Shares the setup of createPdf but calls PdfMaker.previewPdf, which gets no print adapter, so
     * pda plays no part in a preview.
     */
    private void previewPdf()
    {
        try{
            pdfMaker = new PdfMaker();
            View v = pdfMaker.setInfoToPrint(activity,factorTableModelCurrent);
            pdfMaker.previewPdf(v,xmlToPDFLifecycleObserver,tvCounter);
        }catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), FinalFactors.class.getSimpleName(), "previewPdf");
        }
    }


    /**
     * Follows the same gate and single-run Timer as printFactor, ending in previewPdf instead of
     * createPdf.
     */
    private void previewFactor()
    {
        try {
            PrintClass printClass = new PrintClass(activity, context, this, storageActivityResultLauncher);
            boolean result = printClass.checkRequirement();

            if (result) {
                tvCounter.setText("لطفا منتظر بمانید ");
                Timer timerPrepare = new Timer();
                timerPrepare.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerPrepare.cancel();
                        previewPdf();
                    }
                }, 0, 1 * 1000);
            } else
                tvCounter.setText("لطفا دوباره امتحان کنید");
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "previewFactor");
        }
    }

    /**
     * Print adapter given to PdfMaker that sends the last generated PDF file to the print
     * framework: onLayout reports document info and onWrite copies the file bytes.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal,
                             PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
            try {

                // A cancelled layout is reported and nothing else is done.
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                } else {
                    PdfInfo pdfInfo = new PdfInfo();
                    PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo
                            .Builder(pdfMaker.getNamePdf())
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN)
                            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                            .build();

                    // The framework passes the old attributes first and the new ones second, so
                    // the layout counts as changed only when they differ. Page count is left
                    // unknown because the file is passed through as is.
                    layoutResultCallback.onLayoutFinished(printDocumentInfo, !printAttributes1.equals(printAttributes));
                }
            } catch (Exception e) {
                Log.d("test", "error onLayout:" + e.getMessage());
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "onLayout pda");
            }
        }

        // Reads the file at the current pdfMaker's getPathLastPdf and streams it into the
        // descriptor the print framework supplies.
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor,
                            CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                PdfInfo pdfInfo = new PdfInfo();
                File pdfFile = new File(pdfMaker.getPathLastPdf());

                input = new FileInputStream(pdfFile);
                output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                byte[] buf = new byte[16384];
                int bytesRead;

                // Copies in 16384-byte chunks until read reports end of file (-1) or the job is
                // cancelled. A 40000-byte file takes three reads of 16384, 16384 and 7232 bytes.
                while ((bytesRead = input.read(buf)) > 0 && !cancellationSignal.isCanceled()) {
                    output.write(buf, 0, bytesRead);
                }

                if (cancellationSignal.isCanceled()) {
                    Log.d("test", "onWrite called1");
                    writeResultCallback.onWriteCancelled();
                } else {
                    Log.d("test", "onWrite called2");
                    // Reports every page as written whatever pageRanges asked for, because the
                    // whole file was copied.
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "pda onWrite");
                Log.d("test", "error::" + e.getMessage());
                // Any failure opening or copying, such as a missing file at the stored path, is
                // reported to the framework as a write failure with the exception message.
                writeResultCallback.onWriteFailed(e.getMessage());
            } finally {
                // Both streams are closed on every path, and a null check skips any stream that
                // was never opened.
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "pda onWrite");
                    e.printStackTrace();
                    Log.d("test", "errorrr::" + e.getMessage());
                }
            }
        }
    };

    private static final int STORAGE_PERMISSION_CODE = 23;
    /**
     * Registered in a field initializer, which runs during construction and therefore before the
     * fragment is created, as registerForActivityResult requires. It is passed to PrintClass. Its
     * callback only logs whether all-files access is granted on API level R and later, and does
     * nothing on older levels.
     */
    private ActivityResultLauncher<Intent> storageActivityResultLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        if (Environment.isExternalStorageManager()){
                            Log.d("test", "onActivityResult:manage external storage permission granted");
                        }else{
                            Log.d("test", "onActivityResult:manage external storage permission denied");
                        }
                    }
                }
            });

    /**
     * Sets the record count and all six totals back to "0" so a failed search never shows figures
     * from an earlier one.
     */
    private void clearCalculation()
    {
        try
        {
            tvRecordsNum.setText("0");
            tvTotalPardakhti.setText("0");
            tvTotalSaleFactors.setText("0");
            tvTotalTax.setText("0");
            tvTotalBuyFactors.setText("0");
            tvTotalExchangeFactors.setText("0");
            tvTotalRebateFactors.setText("0");
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "clearCalculation");
        }

    }
}
