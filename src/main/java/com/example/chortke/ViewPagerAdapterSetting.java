/*
 * Supplies the pages of a ViewPager2 settings screen. The number of pages is the length of
 * tabTitles, and each page is built by matching its title to a settings fragment. Every fragment
 * receives the host activity cast to MainActivity, and the backup page also receives the stored
 * context. createFragment and getItemCount read tabTitles, which only the first constructor sets.
 */
package com.example.chortke;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.chortke.DialogSetting.SettingBackupFragment;
import com.example.chortke.DialogSetting.SettingForgetWifiFragment;
import com.example.chortke.DialogSetting.SettingInfoStoreFragment;
import com.example.chortke.DialogSetting.SettingLogoFragment;
import com.example.chortke.DialogSetting.SettingScaleModelFragment;
import com.example.chortke.DialogSetting.SettingSerialDeviceFragment;
import com.example.chortke.DialogSetting.SettingTaxpayersFragment;
import com.example.chortke.DialogSetting.SettingUpgradeFragment;

import java.util.ArrayList;

public class ViewPagerAdapterSetting extends FragmentStateAdapter  {

    /**
     * List order decides page order: position n shows the fragment for the nth title, e.g. titles
     * [A, B] put B's fragment at position 1.
     */
    private ArrayList<String> tabTitles;
    FragmentActivity fragmentActivityRefrence;
    Context contextRefrence;
    int totalTabs;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();


    public ViewPagerAdapterSetting(FragmentActivity fragmentActivity, ArrayList<String> tabTitles, Context context) {
        super(fragmentActivity);
        fragmentActivityRefrence = fragmentActivity;
        this.tabTitles = tabTitles;
        contextRefrence= context;
    }


    public ViewPagerAdapterSetting(FragmentManager supportFragmentManager, Lifecycle lifecycle, int totalTabs) {
        super(supportFragmentManager,lifecycle);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment createFragment(int tabPosition) {
        String tabTitle = tabTitles.get(tabPosition);
        Log.d("test","tabTitle:" + tabTitle);
        // Titles are matched as exact strings, so a title that differs in any character, including
        // spacing, falls to default.
        switch (tabTitle) {
            case "سریال دستگاه":
                return new SettingSerialDeviceFragment((MainActivity) fragmentActivityRefrence);
            case "فراموش کردن وایفای":
                return new SettingForgetWifiFragment((MainActivity) fragmentActivityRefrence);
            case "به روز رسانی":
                return new SettingUpgradeFragment ((MainActivity) fragmentActivityRefrence);
            case "مدل ترازو":
                return new SettingScaleModelFragment((MainActivity) fragmentActivityRefrence);
            case "اطلاعات فاکتور":
                return new SettingInfoStoreFragment((MainActivity) fragmentActivityRefrence);
            case "لوگو":
                return new SettingLogoFragment((MainActivity) fragmentActivityRefrence);

            case "اطلاعات مودیان":
                return new SettingTaxpayersFragment((MainActivity) fragmentActivityRefrence);
            case "پشتیبان":
                return new SettingBackupFragment((MainActivity) fragmentActivityRefrence, contextRefrence);


            // An unmatched title returns null, while getItemCount still counts it as a page.
            default:
                return null;

        }

    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public int getItemCount() {
        return tabTitles.size();

    }
}
