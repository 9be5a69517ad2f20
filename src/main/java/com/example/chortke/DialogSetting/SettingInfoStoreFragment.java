/*
 * Edits the store's settings. When the view is created it fills six text fields and three spinners
 * from the settings table and related helpers, and the save button writes every value back.
 * onCreateView reads the start invoice number and the subtitle from single settings rows and the
 * contact fields through Store. It loads the invoice formats from invoiceFormatTable, and the
 * number language and currency unit through LanguageNumbers and CurrencyUnits. Each spinner's
 * listener copies the chosen position into an index field, and saveInfoStore maps those indices
 * back to stored values through the same lists, so each list and its spinner items must stay in
 * the same order. startShomareFactor carries the loaded start number to saveInfoStore so that a
 * change there can also reset the end number.
 */
package com.example.chortke.DialogSetting;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.CurrencyUnits;
import com.example.chortke.Model.InvoiceFormatModel;
import com.example.chortke.Model.LanguageNumbers;
import com.example.chortke.Model.Languages;
import com.example.chortke.Model.Store;
import com.example.chortke.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;

public class SettingInfoStoreFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    MainActivity contextMain;
    EditText edtPhoneStore, edtMobileStore, edtNameFamilyNameSaler, edtAddressStore, edtTextSubtitle, edtStartShomarehFactor;
    /**
     * Display labels for the three spinners. Each is built in the order of its matching model list
     * (arrayList, arrayListNumberFormat, arrayListCurrencyUnit), so a spinner position is also an
     * index into that list.
     */
    ArrayList<String> arrayListSpinner;
    ArrayList<String> arrayListSpinnerNumberFormat;
    ArrayList<String> arrayListSpinnerCurrencyUnits;

    ArrayList<InvoiceFormatModel> arrayList;
    ArrayList<Languages> arrayListNumberFormat;
    ArrayList<CurrencyUnits> arrayListCurrencyUnit;

    PowerSpinnerView powerSpinnerInvoiceFormat, powerSpinnerInvoiceNumberFormat, powerSpinnerInvoiceCurrencyUnit;
    /**
     * Positions selected in the three spinners. They start at 0, so when the stored value matches
     * no entry the first entry is preselected and, unless the user picks another, that is what
     * gets saved.
     */
    int indexSelected, indexSelectedSpinnerNumberFormat, indexSelectedSpinnerCurrencyUnits;
    /**
     * Start number as loaded in onCreateView. It stays 1 when no single row exists or its value is
     * not an integer, and saveInfoStore compares the new entry against it.
     */
    int startShomareFactor = 1;

    public SettingInfoStoreFragment() {

    }
  /**
   * contextMain is set only by this constructor. The no-argument constructor and newInstance leave
   * it null, and saveInfoStore then uses the hosting activity for the toast and to close the dialog.
   */
  public SettingInfoStoreFragment(MainActivity contextMain) {
        this.contextMain = contextMain;
    }


    /**
     * Packs the two strings into the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static SettingInfoStoreFragment newInstance(String param1, String param2) {
        SettingInfoStoreFragment fragment = new SettingInfoStoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_setting_info_store, container, false);

        // Any exception while loading is logged and the view is still returned. The steps after
        // the failing one are skipped, including wiring the save button.
        try {

            edtStartShomarehFactor = (EditText) view.findViewById(R.id.edtStartShomarehFactor);
            edtPhoneStore = (EditText) view.findViewById(R.id.edtPhoneStore);
            edtMobileStore = (EditText) view.findViewById(R.id.edtMobileStore);
            edtNameFamilyNameSaler = (EditText) view.findViewById(R.id.edtNameFamilyNameSaler);
            edtAddressStore = (EditText) view.findViewById(R.id.edtAddressStore);
            powerSpinnerInvoiceFormat = (PowerSpinnerView) view.findViewById(R.id.powerSpinnerInvoiceFormat);
            powerSpinnerInvoiceNumberFormat = (PowerSpinnerView) view.findViewById(R.id.powerSpinnerInvoiceNumberFormat);
            powerSpinnerInvoiceCurrencyUnit = (PowerSpinnerView) view.findViewById(R.id.powerSpinnerInvoiceCurrencyUnit);
            edtTextSubtitle = (EditText) view.findViewById(R.id.edtTextSubtitle);
            Button btnSaveStoreInfo = (Button) view.findViewById(R.id.btnSaveStoreInfo);
            arrayListSpinner = new ArrayList<>();


            Store myStore = new Store();
            Cursor cursorStartShomarehFactor;
            // Only a result of exactly one row fills the field. With none or several rows the
            // field stays empty and startShomareFactor keeps 1.
            cursorStartShomarehFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.STARTSHOMAREHFACTOR + "'", null);
            if (cursorStartShomarehFactor != null) {
                if (cursorStartShomarehFactor.getCount() == 1) {
                    if (cursorStartShomarehFactor.moveToFirst()) {
                        do {
                            String valueStr = cursorStartShomarehFactor.getString(cursorStartShomarehFactor.getColumnIndex("value"));
                            // The loaded number is kept so saveInfoStore can tell whether the user
                            // changed it. A stored value that is not numeric is logged and the
                            // default is kept.
                            try {
                                startShomareFactor= Integer.parseInt(valueStr);
                            } catch (NumberFormatException nfe) {
                                ErrorHandeling.writeError(nfe.getMessage(), this.getClass().getSimpleName(), "onCreateView");
                            }
                            // The raw text is shown even when it failed to parse, so the field and
                            // startShomareFactor can then differ.
                            edtStartShomarehFactor.setText(valueStr);
                        } while (cursorStartShomarehFactor.moveToNext());
                    }
                }

                cursorStartShomarehFactor.close();
            }
            edtPhoneStore.setText(myStore.getPhoneFromDb());
            edtMobileStore.setText(myStore.getMobileFromDb());
            edtNameFamilyNameSaler.setText(myStore.getNameFamilyNameFromDb());
            edtAddressStore.setText(myStore.getAddressFromDb());


            Cursor cursorSubtitleFactor;
            // Same single-row rule as the start number: the subtitle field stays empty unless
            // exactly one row matches.
            cursorSubtitleFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
            if (cursorSubtitleFactor != null) {
                if (cursorSubtitleFactor.getCount() == 1) {
                    if (cursorSubtitleFactor.moveToFirst()) {
                        do {
                            String valueStr = cursorSubtitleFactor.getString(cursorSubtitleFactor.getColumnIndex("value"));
                            edtTextSubtitle.setText(valueStr);

                        } while (cursorSubtitleFactor.moveToNext());
                    }
                }

                cursorSubtitleFactor.close();
            }


            //InvoiceFormatTable
            arrayList = new ArrayList<>();
            arrayList = DbManager.invoiceFormatTable.getAllInvoiceFormat();
            // Labels are added in list order, so spinner position i names arrayList.get(i), the
            // entry saveInfoStore reads back by index.
            for (int index = 0; index < arrayList.size(); index++) {
                arrayListSpinner.add(arrayList.get(index).getName());
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            String idCurrentInvoiceFormatStr = deviceInfo.getCurrentInvoiceFormat();
            // Finds the position of the stored current format by its id. A non-numeric stored id
            // ends the loop on its first pass, and an id matching no entry leaves indexSelected
            // unchanged. For example, stored "3" with format ids 1, 3, 5 gives indexSelected 1.
            int idCurrentInvoiceFormatInt = 0;
            for (int index = 0; index < arrayList.size(); index++) {
                try {
                    idCurrentInvoiceFormatInt = Integer.parseInt(idCurrentInvoiceFormatStr);
                } catch (NumberFormatException nfe) {
                    break;
                }
                if (arrayList.get(index).getId() == idCurrentInvoiceFormatInt) {
                    indexSelected = index;
                    break;
                }

            }
            powerSpinnerInvoiceFormat.setItems(arrayListSpinner);
            // Touching outside the open popup closes it.
            powerSpinnerInvoiceFormat.setSpinnerOutsideTouchListener((view1, motionEvent) -> {
                powerSpinnerInvoiceFormat.dismiss();
            });

            // Keeps indexSelected in step with the user's choice, since saveInfoStore reads this
            // field rather than the spinner.
            powerSpinnerInvoiceFormat.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                indexSelected = newIndex;
            });

            // Called after setItems because the index refers to the items just set.
            powerSpinnerInvoiceFormat.selectItemByIndex(indexSelected);

            //number format options
            arrayListNumberFormat = new ArrayList<>();
            // Each entry pairs a display label with the key that is stored. Index 0 is persian and
            // index 1 is english, matching the checks below.
            Languages persian = new Languages("فارسی", "persian");
            arrayListNumberFormat.add(persian);
            Languages english = new Languages("انگلیسی", "english");
            arrayListNumberFormat.add(english);


            arrayListSpinnerNumberFormat = new ArrayList<>();
            for (int index = 0; index < arrayListNumberFormat.size(); index++) {
                arrayListSpinnerNumberFormat.add(arrayListNumberFormat.get(index).getNamePersian());
            }

            LanguageNumbers languageNumbers = new LanguageNumbers();
            String languageNumbersStr = languageNumbers.getLanguageNumbers();
            // A stored key other than these two leaves indexSelectedSpinnerNumberFormat at its
            // current value.
            if (languageNumbersStr.equals("persian")) {
                indexSelectedSpinnerNumberFormat = 0;
            } else if (languageNumbersStr.equals("english")) {
                indexSelectedSpinnerNumberFormat = 1;
            }
            powerSpinnerInvoiceNumberFormat.setItems(arrayListSpinnerNumberFormat);
            powerSpinnerInvoiceNumberFormat.setSpinnerOutsideTouchListener((view1, motionEvent) -> {
                powerSpinnerInvoiceNumberFormat.dismiss();
            });

            powerSpinnerInvoiceNumberFormat.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                indexSelectedSpinnerNumberFormat = newIndex;
            });

            powerSpinnerInvoiceNumberFormat.selectItemByIndex(indexSelectedSpinnerNumberFormat);


            //currency unit options
            arrayListCurrencyUnit = new ArrayList<>();
            // Same pattern as the number format: index 0 stores toman and index 1 stores rial,
            // matching the checks below.
            CurrencyUnits currencyUnitToman = new CurrencyUnits("تومان", "toman");
            arrayListCurrencyUnit.add(currencyUnitToman);
            CurrencyUnits currencyUnitRial = new CurrencyUnits("ریال", "rial");
            arrayListCurrencyUnit.add(currencyUnitRial);


            arrayListSpinnerCurrencyUnits = new ArrayList<>();
            for (int index = 0; index < arrayListCurrencyUnit.size(); index++) {
                arrayListSpinnerCurrencyUnits.add(arrayListCurrencyUnit.get(index).getNamePersian());
            }

            CurrencyUnits currencyUnits = new CurrencyUnits();
            String currencyUnitsStr = currencyUnits.getCurrencyUnitFactor();
            if (currencyUnitsStr.equals("toman")) {
                indexSelectedSpinnerCurrencyUnits = 0;
            } else if (currencyUnitsStr.equals("rial")) {
                indexSelectedSpinnerCurrencyUnits = 1;
            }
            powerSpinnerInvoiceCurrencyUnit.setItems(arrayListSpinnerCurrencyUnits);
            powerSpinnerInvoiceCurrencyUnit.setSpinnerOutsideTouchListener((view1, motionEvent) -> {
                powerSpinnerInvoiceCurrencyUnit.dismiss();
            });

            powerSpinnerInvoiceCurrencyUnit.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
                indexSelectedSpinnerCurrencyUnits = newIndex;
            });

            powerSpinnerInvoiceCurrencyUnit.selectItemByIndex(indexSelectedSpinnerCurrencyUnits);




            // saveInfoStore runs on every press, and the dialog closes only when it finishes
            // without an exception.
            btnSaveStoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveInfoStore();

                }
            });


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "onCreateView");
        }


        return view;
    }

    /**
     * Writes each setting with its own update, in the order below. An exception at any step is
     * logged and stops the rest: earlier updates stay written, later ones are skipped, no toast
     * appears and the dialog stays open.
     */
    private void saveInfoStore() {
        try {


            String startShomarehFactorNewStr = edtStartShomarehFactor.getText().toString();
            String PhoneStoreNewStr = edtPhoneStore.getText().toString();
            String MobileStoreNewStr = edtMobileStore.getText().toString();
            String NameFamilySalerNewStr = edtNameFamilyNameSaler.getText().toString();
            String AddressStoreNewStr = edtAddressStore.getText().toString();
            String SubtitleStr = edtTextSubtitle.getText().toString();


            //save startShomareFactor
            ContentValues cvstartShomareFactor = new ContentValues();
            // The start number is parsed before it is stored. An empty or non-numeric entry
            // therefore throws before any field is written.
            int startShomarehFactorNewInt=Integer.parseInt(startShomarehFactorNewStr);
            // The text is stored as typed, not as the parsed int; for example, "007" is saved as
            // "007" even though it compares as 7.
            cvstartShomareFactor.put("value", startShomarehFactorNewStr);
            DbManager.settingTable.update(cvstartShomareFactor, "parameter='" + SettingTable.STARTSHOMAREHFACTOR + "'");
            // a changed start number also resets the end number
            if (startShomarehFactorNewInt!= startShomareFactor){
                // For example, loaded 1 and entered 50: both the start and end rows become "50".
                // Entering 1 again leaves the end row as it was.
                ContentValues cvendShomareFactor = new ContentValues();
                cvendShomareFactor.put("value", startShomarehFactorNewStr);
                DbManager.settingTable.update(cvendShomareFactor, "parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'");
            }

            //save PhoneStore
            ContentValues cvPhoneStore = new ContentValues();
            cvPhoneStore.put("value", PhoneStoreNewStr);
            DbManager.settingTable.update(cvPhoneStore, "parameter='" + SettingTable.PHONESTORE + "'");


            //save MobileStore
            ContentValues cvMobileStore = new ContentValues();
            cvMobileStore.put("value", MobileStoreNewStr);
            DbManager.settingTable.update(cvMobileStore, "parameter='" + SettingTable.MOBILESTORE + "'");


            //save NameFamilySaler
            ContentValues cvNameFamilySaler = new ContentValues();
            cvNameFamilySaler.put("value", NameFamilySalerNewStr);
            DbManager.settingTable.update(cvNameFamilySaler, "parameter='" + SettingTable.NAMEFAMILYNAMESALER + "'");


            //save AddressStore
            ContentValues cvAddressStore = new ContentValues();
            cvAddressStore.put("value", AddressStoreNewStr);
            DbManager.settingTable.update(cvAddressStore, "parameter='" + SettingTable.ADDRESSSTORE + "'");


            //save Subtitle
            ContentValues cvSubtitle = new ContentValues();
            cvSubtitle.put("value", SubtitleStr);
            DbManager.settingTable.update(cvSubtitle, "parameter='" + SettingTable.SUBTITLEFACTOR + "'");


            //save selected InvoiceFormat id
            ContentValues cvInvoiceFormat = new ContentValues();
            // Stores the format id as a decimal string, the form onCreateView parses back. An
            // empty format list makes get throw here, so the remaining settings are not saved.
            cvInvoiceFormat.put("value", "" + arrayList.get(indexSelected).getId());
            DbManager.settingTable.update(cvInvoiceFormat, "parameter='" + SettingTable.CURRENTINVOICEFORMAT + "'");


            //save selected InvoiceFormatNumber
            ContentValues cvInvoiceFormatNumber = new ContentValues();
            // Saves the key (persian or english), not the display label, because the load step
            // compares against these keys.
            cvInvoiceFormatNumber.put("value", arrayListNumberFormat.get(indexSelectedSpinnerNumberFormat).getNameEnglish());
            DbManager.settingTable.update(cvInvoiceFormatNumber, "parameter='" + SettingTable.LANGUAGENUMBERS + "'");


            //save selected InvoiceCurrencyUnit
            ContentValues cvInvoiceCurrencyUnit = new ContentValues();
            // Saves toman or rial, the keys the currency check in onCreateView compares against.
            cvInvoiceCurrencyUnit.put("value", arrayListCurrencyUnit.get(indexSelectedSpinnerCurrencyUnits).getNameEnglish());
            DbManager.settingTable.update(cvInvoiceCurrencyUnit, "parameter='" + SettingTable.CURRENCYUNIT + "'");

            MainActivity main = contextMain != null ? contextMain : (MainActivity) getActivity();
            // The toast is shown before closeDialog, and both run only when every update above has
            // succeeded.
            Toast.makeText(main.getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
            main.closeDialog();


        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "saveInfoStore");
        }

    }


}
