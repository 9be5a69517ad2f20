/*
 * Lists scanned Wi-Fi networks in a RecyclerView, one row per ScanResult showing its SSID. Tapping
 * a row passes that SSID to the hosting ActivityWizard, which shows its password entry. A
 * dialog-based password prompt is also defined: it enables saving at eight characters, stores the
 * chosen name and password in a WifiInfoCustom, then has the wizard unregister its Wi-Fi list
 * broadcast and hide the keyboard. The activity passed in must be an ActivityWizard, because both
 * paths cast it.
 */
package com.example.chortke.Wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.example.chortke.Wifi.WifiInfoCustom;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    /**
     * Keeps the most recently created holder; each call to onCreateViewHolder overwrites it.
     */
    WifiViewHolder wifi_view_holder;
    private List<ScanResult> wifi_list;
    /**
     * Used for resources and the toast inside the password dialog.
     */
    private Context contextt;
    FragmentActivity fragmentActivity;
    static String name_wifi_selected = "";
    String state = "";
    Activity activity;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear only after the
     * adapter is notified.
     */
    public WifiListAdapter(Context c, FragmentActivity fragmentActivity, Activity activity, List<ScanResult> w) {
        contextt = c;
        wifi_list = w;
        this.fragmentActivity = fragmentActivity;
        this.activity = activity;

    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name_wifi;

        public WifiViewHolder(View itemView) {
            super(itemView);
            tv_name_wifi = (TextView) itemView.findViewById(R.id.tv_name_wifi);


        }
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params apply.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_wifi, parent, false);
        return wifi_view_holder = new WifiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        try {
            // The row view carries its ScanResult as a tag, alongside the SSID shown as text.
            holder.itemView.setTag(wifi_list.get(position));
            holder.tv_name_wifi.setText(wifi_list.get(position).SSID);

            // The position is read at click time rather than captured at bind time, so a moved row
            // still reports its current network; a row tapped while it has no position does nothing.
            holder.itemView.setOnClickListener(view -> {
                int pos = holder.getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                ((ActivityWizard)activity).showLinearPassWifi(wifi_list.get(pos).SSID);
            });
        } catch (Exception e) {
            // A failure while binding is logged with class and method name, and the row keeps
            // whatever it showed before.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "onBindViewHolder");
        }
    }

    @Override
    public int getItemCount() {
        // Follows the list size directly, so the list must not be null.
        return wifi_list.size();
    }


    /**
     * Builds a title-less dialog for one network; the save button's state changes only on text
     * edits, so its starting look comes from the layout.
     */
    private void showDialogPassWifi(String nameWifi) {
        try {
            Log.d("test", "showDialogPassWifi called");
            Dialog dialog_info_wifi = new Dialog(fragmentActivity);
            // The title feature has to be requested before setContentView, or Android throws.
            dialog_info_wifi.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog_info_wifi.setContentView(R.layout.dialog_pass_wifi);
            dialog_info_wifi.show();
            EditText edt_pass_wifi = (EditText) dialog_info_wifi.findViewById(R.id.edt_pass_wifi);
            Button btn_save_pass_wifi = (Button) dialog_info_wifi.findViewById(R.id.btn_save_pass_wifi);
            TextView tv_enter_pass_wifi = (TextView) dialog_info_wifi.findViewById(R.id.tv_enter_pass_wifi);
            tv_enter_pass_wifi.setText("رمز " + nameWifi + " را وارد نمایید");

            // Enable the save button only once the password has at least 8 characters
            edt_pass_wifi.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // For example, "abc12345" (8 characters) enables saving, while "abc1234" (7)
                    // disables it; the text colour is black either way.
                    if (String.valueOf(edt_pass_wifi.getText()).length() >= 8) {
                        btn_save_pass_wifi.setBackground(contextt.getResources().getDrawable(R.drawable.border_btn));
                        btn_save_pass_wifi.setTextColor(contextt.getResources().getColor(R.color.black));
                        btn_save_pass_wifi.setEnabled(true);
                    } else {
                        btn_save_pass_wifi.setBackground(contextt.getResources().getDrawable(R.drawable.border_btn_disable));
                        btn_save_pass_wifi.setTextColor(contextt.getResources().getColor(R.color.black));
                        btn_save_pass_wifi.setEnabled(false);
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {}
            });
            // A new WifiInfoCustom per dialog: the network name is set now, and the password only
            // when save is pressed.
            WifiInfoCustom wifiInfoCustom=new WifiInfoCustom();
            wifiInfoCustom.setNameWifiChoosed(nameWifi);

            // On save the steps run in order: store the password, confirm with a toast, stop the
            // wizard's Wi-Fi list updates, hide the keyboard, then close the dialog.
            btn_save_pass_wifi.setOnClickListener(view -> {
                String pass = edt_pass_wifi.getText().toString();
                // Focus leaves the field before the wizard hides the keyboard.
                edt_pass_wifi.clearFocus();

                wifiInfoCustom.setPassWifiChoosed(pass);
                Toast.makeText(contextt, R.string.saved, Toast.LENGTH_LONG).show();
                ((ActivityWizard) activity).unregisterBroadcastListWifiFragment();
                ((ActivityWizard)activity).hideKeyboardListWifi();
                dialog_info_wifi.dismiss();
            });
        } catch (Exception e) {
            // Errors while building the dialog are logged rather than thrown, so no dialog may
            // appear.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogPassWifi");
        }
    }
}
