/*
 * Lets the user see and change which scale model the app uses. The model is stored as an index in
 * the settings table and resolved to a name through the scale table. On creation the view shows
 * the saved model's name, shows the name for DeviceInfo.receivedIndexScale when that value is set,
 * and fills the spinner from every scale row. Changing the model goes through three steps: the
 * change button checks the WANT_DONGEL setting, the enter button checks a four-digit password, and
 * only then is the list panel shown. Saving sends the chosen index to the dongle through
 * MainActivity, writes it to settings and closes the dialog.
 */
package com.example.chortke.DialogSetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.DongelInfo;
import com.example.chortke.MainActivity;
import com.example.chortke.R;
import com.example.chortke.ScaleTypes;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;

public class SettingScaleModelFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Spinner position of the last picked item, written by the item-selected listener; it starts
     * at 0, so saving without a pick uses the first list entry.
     */
    int indexSelected;


    private String mParam1;
    private String mParam2;
    /**
     * Activity used for toasts, dongle messages and closing the dialog; set by the one-argument
     * constructor or by onAttach.
     */
    MainActivity contextMain;

    public SettingScaleModelFragment(MainActivity mainActivity) {
        contextMain = mainActivity;
    }

    /**
     * When the framework recreates the fragment it goes through this constructor, and onAttach
     * then supplies contextMain.
     */
    public SettingScaleModelFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites whatever the constructor set, so the field follows the activity the fragment
        // is actually attached to.
        if (context instanceof MainActivity) {
            contextMain = (MainActivity) context;
        }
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
        View activity2 = inflater.inflate(R.layout.fragment_setting_scale_model, container, false);
        TextView tv_model_scale = (TextView) activity2.findViewById(R.id.tv_model_scale);
        TextView tvReceivedModelScale = (TextView) activity2.findViewById(R.id.tvReceivedModelScale);
        LinearLayout linear_show_model_scale_selected = (LinearLayout) activity2.findViewById(R.id.linear_show_model_scale_selected);
        LinearLayout linear_pass = (LinearLayout) activity2.findViewById(R.id.linear_pass);
        LinearLayout linear_list_model_scale = (LinearLayout) activity2.findViewById(R.id.linear_list_model_scale);
        Button btn_change_scale_model = (Button) activity2.findViewById(R.id.btn_change_scale_model);
        EditText edt_enter_pass = (EditText) activity2.findViewById(R.id.edt_enter_pass);
        Button btn_enter = (Button) activity2.findViewById(R.id.btn_enter);
        PowerSpinnerView powerSpinnerModelScale = (PowerSpinnerView) activity2.findViewById(R.id.powerSpinnerModelScale);
        Button btn_save_model_scale = (Button) activity2.findViewById(R.id.btn_save_model_scale);

        ArrayList<String> arrayListSpinner = new ArrayList<>();
        ArrayList<ScaleTypes> arrayListScaleTypes = new ArrayList<>();


        // Looks up the MODEL_SCALE setting row; the display is updated only when exactly one row
        // matches.
        Cursor cursorCurrentModelScale = DbManager.settingTable.getRecordes("parameter='" + SettingTable.MODEL_SCALE + "'", null);
        if (cursorCurrentModelScale != null) {
            if (cursorCurrentModelScale.getCount() == 1) {
                if (cursorCurrentModelScale.moveToFirst()) {
                    do {
                        String typeScale = cursorCurrentModelScale.getString(cursorCurrentModelScale.getColumnIndex("value"));
                        // An empty value means no model is saved; otherwise the value is a scale
                        // index, e.g. "3" queries indexScale=3 and shows that row's name.
                        if (typeScale.equals("")) {
                            tv_model_scale.setText(R.string.no_model_for_scale);
                        } else {
                            // A non-numeric stored value makes parseInt throw
                            // NumberFormatException, which nothing in this method catches.
                            int ts = Integer.parseInt(typeScale);
                            Cursor cursorNameScale = DbManager.scaleTable.getRecordes("indexScale=" + ts, null);
                            if (cursorNameScale != null) {
                                if (cursorNameScale.getCount() == 1) {
                                    if (cursorNameScale.moveToFirst()) {
                                        do {
                                            String name = cursorNameScale.getString(cursorNameScale.getColumnIndex("name"));
                                            String nameModelScale = "مدل ترازو " + name + " می باشد.";
                                            tv_model_scale.setText(nameModelScale);

                                        } while (cursorNameScale.moveToNext());
                                    }
                                }
                                cursorNameScale.close();
                            }
                        }
                    } while (cursorCurrentModelScale.moveToNext());
                }
            }
            cursorCurrentModelScale.close();
        }

        // Reads WANT_DONGEL on every click, so a changed setting takes effect without recreating
        // the view.
        btn_change_scale_model.setOnClickListener(view -> {
            String wantDongel = "";
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cursor_want_dongel != null) {
                if (cursor_want_dongel.getCount() == 1) {
                    if (cursor_want_dongel.moveToFirst()) {
                        do {
                            wantDongel = cursor_want_dongel.getString(cursor_want_dongel.getColumnIndex("value"));

                        } while (cursor_want_dongel.moveToNext());
                    }
                }
                cursor_want_dongel.close();
            }
            // "1" swaps the current-model panel for the password panel and "0" only shows a toast;
            // any other value, or a missing row (wantDongel stays empty), does nothing.
            if (wantDongel.equals("1")) {
                linear_show_model_scale_selected.setVisibility(View.GONE);
                linear_pass.setVisibility(View.VISIBLE);
            } else if (wantDongel.equals("0")) {
                Toast.makeText(contextMain.getApplicationContext(), "غیرفعال می باشد", Toast.LENGTH_LONG).show();
            }

        });
        btn_enter.setOnClickListener(view -> {

            String passEntered = String.valueOf(edt_enter_pass.getText());
            // The code must be exactly four characters; for a 15-character IMEI, substring(11)
            // takes positions 11 to 14, i.e. its last four characters.
            if (passEntered.length() == 4) {
                DeviceInfo deviceInfo = new DeviceInfo();
                String storedImei = deviceInfo.getImie();
                // With no stored IMEI the expected code is null, equals returns false and the
                // error toast is shown.
                String fourDigitSerialDevice = storedImei == null ? null : storedImei.substring(11);
                if (passEntered.equals(fourDigitSerialDevice)) {
                    linear_pass.setVisibility(View.GONE);
                    linear_list_model_scale.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(contextMain.getApplicationContext(), "رمز وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(contextMain.getApplicationContext(), "رمز وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
            }

        });


        // The received model is looked up only when the static index is not -10.
        int receivedIndex = DeviceInfo.receivedIndexScale;
        if (receivedIndex != -10) {
            Cursor cursorNameScale = DbManager.scaleTable.getRecordes("indexScale=" + receivedIndex, null);
            if (cursorNameScale != null) {
                if (cursorNameScale.getCount() == 1) {
                    if (cursorNameScale.moveToFirst()) {
                        do {
                            String name = cursorNameScale.getString(cursorNameScale.getColumnIndex("name"));
                            String nameModelScale = "مدل دریافتی از افزونه " + name + " می باشد";
                            tvReceivedModelScale.setText(nameModelScale);

                        } while (cursorNameScale.moveToNext());
                    }
                }
                cursorNameScale.close();
            }
        }



        // Registered before the lists are filled at the scale-table query below; the lambda holds
        // references to the lists, and they are populated before this method returns, so they are
        // already full when a click can happen.
        btn_save_model_scale.setOnClickListener(view -> {
            for (int m = 0; m < arrayListScaleTypes.size(); m++) {
                // Matches by name because the spinner stores only names; the field indexSelected
                // here is the spinner position.
                if (arrayListScaleTypes.get(m).getName().equals(arrayListSpinner.get(indexSelected))) {
                    // This local shadows the field and holds the scale table's index, not the
                    // spinner position; e.g. spinner position 0 whose row has indexScale 5 sends
                    // and stores 5.
                    int indexSelected = arrayListScaleTypes.get(m).getIndex();

                    DongelInfo dongelInfo = new DongelInfo();
                    String imeiDongel = dongelInfo.getImeiDongel();
                    // Message format is "Imei:<dongle imei>,TypeScale:<index>".
                    contextMain.sendMessageToDongel("Imei:" + imeiDongel + ",TypeScale:" + indexSelected);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("value", String.valueOf(indexSelected));
                    // Updates the existing MODEL_SCALE row.
                    DbManager.settingTable.update(contentValues, "parameter='" + SettingTable.MODEL_SCALE + "'");
                    contextMain.closeDialog();
                }
            }
        });

        // Loads every scale row in cursor order, filling both lists in step so spinner position i
        // names the same type as arrayListScaleTypes element i.
        Cursor cursorTypesScale = DbManager.scaleTable.getRecordes(null, null);
        if (cursorTypesScale != null) {
            if (cursorTypesScale.getCount() > 0) {
                if (cursorTypesScale.moveToFirst()) {
                    do {
                        String nameTypeScale = cursorTypesScale.getString(cursorTypesScale.getColumnIndex("name"));
                        int index = cursorTypesScale.getInt(cursorTypesScale.getColumnIndex("indexScale"));
                        ScaleTypes scaleTypes = new ScaleTypes();
                        scaleTypes.setName(nameTypeScale);
                        scaleTypes.setIndex(index);
                        arrayListScaleTypes.add(scaleTypes);
                        arrayListSpinner.add(nameTypeScale);
                    } while (cursorTypesScale.moveToNext());
                }
            }
            cursorTypesScale.close();
        }
        powerSpinnerModelScale.setItems(arrayListSpinner);
        // Touching outside the open dropdown closes it.
        powerSpinnerModelScale.setSpinnerOutsideTouchListener((view, motionEvent) -> powerSpinnerModelScale.dismiss());
        powerSpinnerModelScale.setOnSpinnerItemSelectedListener((oldIndex, oldItem, newIndex, newItem) -> {
            indexSelected = newIndex;
        });
        return activity2;
    }
}
