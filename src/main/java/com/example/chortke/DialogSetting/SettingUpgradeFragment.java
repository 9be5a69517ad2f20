package com.example.chortke.DialogSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.ChortkeInfo;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;

/**
 * Update tab. Shows the running version and, when tUpgrade holds a downloaded version and its
 * url, that version with a button that installs the downloaded APK
 * (<externalFilesDir>/zarBaha/<app_name>.apk) through the open settings dialog's install_apk.
 */
public class SettingUpgradeFragment extends Fragment {

    MainActivity contextMain;

    public SettingUpgradeFragment() {
    }

    public SettingUpgradeFragment(MainActivity contextMain) {
        this.contextMain = contextMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_upgrade, container, false);

        try {
            TextView tvCurrentVersion = (TextView) view.findViewById(R.id.tvCurrentVersion);
            TextView tv_upgrade_info = (TextView) view.findViewById(R.id.tv_upgrade_info);
            LinearLayout linear_upgrade = (LinearLayout) view.findViewById(R.id.linear_upgrade);
            Button btn_upgrade = (Button) view.findViewById(R.id.btn_upgrade);

            tvCurrentVersion.setText("نگارش فعلی : " + ChortkeInfo.getVersion());

            String new_version = DbManager.upgradeTable.getVersion();
            String strNewUrl = DbManager.upgradeTable.getUrl();
            // Same test as DialogSetting uses to open this tab: a version and a url were stored
            // after the download.
            if (new_version.equals("") || strNewUrl.equals("")) {
                tv_upgrade_info.setText("نرم افزار به روز است");
                linear_upgrade.setVisibility(View.GONE);
            } else {
                tv_upgrade_info.setText("نگارش جدید : " + new_version);
                linear_upgrade.setVisibility(View.VISIBLE);
            }

            btn_upgrade.setOnClickListener(view1 -> contextMain.dialogSetting.new install_apk().execute());
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onCreateView");
        }
        return view;
    }
}
