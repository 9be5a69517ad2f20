/*
 * Lets the user keep the taxpayer credentials and pass them to the activity. onCreateView reads
 * the stored values once into four fields and wires two buttons. The save path writes each field
 * to its Setting row through updateSetting, then writes the key file, and last builds a
 * TaxpayerSettings with the device id for the activity. The configure path reads the stored Tins
 * and MemoryId afresh and hands them to the activity, so edits that were not saved are not sent.
 */
package com.example.chortke.DialogSetting;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.WebApi.TaxpayerSettings;
import com.example.chortke.R;
import com.example.chortke.Taxpayer.PrivateKey;
import com.example.chortke.Taxpayer.TaxpayerInvoice;

/**
 * Taxpayer info tab (shown only when the Taxpayers option is on). The fields start from the
 * Setting rows Tins, MemoryId, Token and PrivateKey.
 * Save stores the four rows, writes the private key file and sends the values to the taxpayer
 * API (MainActivity.sendSettingsToServer, whose answer sets HasPrivateKey and closes the dialog).
 * The second button asks the taxpayer socket to configure the private key for the stored Tins and
 * MemoryId (MainActivity.createSocketSamene, whose answer also sets HasPrivateKey).
 */
public class SettingTaxpayersFragment extends Fragment {

    /**
     * Set only by the second constructor; both button handlers call into it.
     */
    MainActivity contextMain;

    /**
     * The fragment manager rebuilds fragments through this constructor, which leaves contextMain
     * unset.
     */
    public SettingTaxpayersFragment() {
    }

    public SettingTaxpayersFragment(MainActivity contextMain) {
        this.contextMain = contextMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_taxpayers, container, false);

        try {
            EditText edtTins = (EditText) view.findViewById(R.id.edtTins);
            EditText edtMemoryId = (EditText) view.findViewById(R.id.edtMemoryId);
            EditText edtToken = (EditText) view.findViewById(R.id.edtToken);
            EditText edtPrivateKey = (EditText) view.findViewById(R.id.edtPrivateKey);
            Button btnSaveTaxpayersInfo = (Button) view.findViewById(R.id.btnSaveTaxpayersInfo);
            Button btnConfigPrivateKey = (Button) view.findViewById(R.id.btnConfigPrivateKey);

            // Read once when the view is built, so the fields show what was stored when the tab
            // opened.
            TaxpayerInvoice taxpayerInvoice = new TaxpayerInvoice();
            edtTins.setText(taxpayerInvoice.getTins());
            edtMemoryId.setText(taxpayerInvoice.getMemoryId());
            edtToken.setText(taxpayerInvoice.getToken());
            edtPrivateKey.setText(taxpayerInvoice.getPrivateKey());

            btnSaveTaxpayersInfo.setOnClickListener(view1 -> {
                String tins = String.valueOf(edtTins.getText());
                String memoryId = String.valueOf(edtMemoryId.getText());
                String token = String.valueOf(edtToken.getText());
                String privateKey = String.valueOf(edtPrivateKey.getText());

                // Stored before the key file and the server call; the configure button reads these
                // rows back, so it sees the values saved here.
                updateSetting(SettingTable.TINS, tins);
                updateSetting(SettingTable.MEMORYID, memoryId);
                updateSetting(SettingTable.TOKEN, token);
                updateSetting(SettingTable.PRIVATEKEY, privateKey);

                PrivateKey.createFilePrivateKey(contextMain);
                PrivateKey.writePrivateKey(privateKey);

                DeviceInfo deviceInfo = new DeviceInfo();
                // The four values go out as typed in the fields, not reread from Setting.
                contextMain.sendSettingsToServer(new TaxpayerSettings(deviceInfo.getImie(), tins, memoryId, token, privateKey));
            });

            btnConfigPrivateKey.setOnClickListener(view2 -> {
                // A fresh read at click time, so it follows the last save rather than the text now
                // in the fields.
                TaxpayerInvoice taxpayerInvoiceSaved = new TaxpayerInvoice();
                contextMain.createSocketSamene(taxpayerInvoiceSaved.getTins(), taxpayerInvoiceSaved.getMemoryId());
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }

    /**
     * Sets the value column of the Setting row whose parameter column equals the given name; a
     * failure is logged and swallowed, so the next updateSetting still runs.
     */
    private void updateSetting(String parameter, String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("value", value);
            DbManager.settingTable.update(cv, "parameter='" + parameter + "'");
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "updateSetting");
        }
    }
}
