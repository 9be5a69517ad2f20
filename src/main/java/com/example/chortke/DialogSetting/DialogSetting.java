/*
 * Builds the settings dialog: a ViewPager2 of tabs whose list depends on dongle and taxpayer
 * options, linked to a TabLayout for the titles. It opens on the update tab when the upgrade table
 * holds both a version and a URL. showDialogSetting stores the activity, context and dialog in
 * fields that close and the nested install_apk task use later, so it must run first. install_apk
 * shows a blocking progress dialog, derives a version from the stored URL, and starts the system
 * installer on the downloaded APK file.
 */
package com.example.chortke.DialogSetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.Dongel;
import com.example.chortke.Model.Options;
import com.example.chortke.R;
import com.example.chortke.UpgradeApp;
import com.example.chortke.ViewPagerAdapterSetting;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;

public class DialogSetting {

    MainActivity contextMain;
    Context contextRefrence;
    ViewPager2 viewPager2Setting;
    Dialog dialog_setting;

    public void showDialogSetting(MainActivity mainActivity, Context contextImeiDevicefragment) {
        try{

            contextMain = mainActivity;
            contextRefrence = contextImeiDevicefragment;

            dialog_setting = new Dialog(mainActivity);
            dialog_setting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog_setting.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialog_setting.setContentView(R.layout.dialog_setting);

            viewPager2Setting = dialog_setting.findViewById(R.id.viewPagerSetting);
            TabLayout tabLayout = dialog_setting.findViewById(R.id.tabLayoutSetting);

            dialog_setting.show();


            // Titles are built before the adapter and the mediator, which both index into this
            // list by page position, so its order is the page order.
            tabTitles = getDynamicTabs();

            viewPagerAdapterSetting = new ViewPagerAdapterSetting(mainActivity, tabTitles,contextImeiDevicefragment);

            viewPager2Setting.setAdapter(viewPagerAdapterSetting);


            // attach needs the adapter already set on the ViewPager2, which is why setAdapter
            // comes first.
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2Setting, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    // Set the title for each tab
                    Log.d("test","ttt" + position);
                    tab.setText(tabTitles.get(position));
                }
            });
            tabLayoutMediator.attach();



            // getDynamicTabs yields between five and eight pages, so a limit of seven on each side
            // keeps every page alive while switching tabs.
            viewPager2Setting.setOffscreenPageLimit(7);

            // Open the update tab when a new version is available
            String new_version = DbManager.upgradeTable.getVersion();
            String strNewUrl = DbManager.upgradeTable.getUrl();
            // Page 1 is the second title added in getDynamicTabs; the jump is immediate, with no
            // scroll animation.
            if (new_version.equals("") || strNewUrl.equals("")) {
                viewPager2Setting.setCurrentItem(0,false);
            }else{
                viewPager2Setting.setCurrentItem(1,false);
            }


        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "showDialogImeiDevice");
        }

    }

    /**
     * If showDialogSetting was never called the field is null; the resulting exception is caught
     * and logged.
     */
    public void close(){
        try{
            dialog_setting.dismiss();
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "close");
        }
    }

    private ArrayList<String> tabTitles;
    ViewPagerAdapterSetting viewPagerAdapterSetting;

    /**
     * The first two entries are fixed at positions 0 and 1. The dongle and taxpayer entries are
     * inserted only when those options are on, which shifts every later tab.
     */
    private ArrayList<String> getDynamicTabs(){
        ArrayList<String> dynamicTabs = new ArrayList<>();
        dynamicTabs.add("سریال دستگاه");
        dynamicTabs.add("به روز رسانی");


        Dongel dongel = new Dongel();
        if (dongel.hasDongel()){
            dynamicTabs.add("فراموش کردن وایفای");
            dynamicTabs.add("مدل ترازو");
        }

        dynamicTabs.add("اطلاعات فاکتور");

        dynamicTabs.add("لوگو");

        Options options = new Options();
        if (options.isTaxpayersEnable()){
            dynamicTabs.add("اطلاعات مودیان");
        }

        dynamicTabs.add("پشتیبان");
        return dynamicTabs;
    }




    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which does the
     * install hand-off.
     */
    class install_apk extends AsyncTask<String, String, Void> {
        private ProgressDialog Dialog;
        String newVersion;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                Dialog = new ProgressDialog(contextMain);
                Dialog.setMessage("در حال به روز رسانی نرم افزار \n" + "لطفا کمی صبر کنید");
                Dialog.show();
                // The progress dialog cannot be closed by back or an outside touch; only
                // onPostExecute dismisses it.
                Dialog.setCancelable(false);
                Dialog.setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "install_apk onPreExecute");

            }

        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String strNewUrl = DbManager.upgradeTable.getUrl();

                // The version is the part of the file name after the last 'a'
                int i = strNewUrl.indexOf(':');
                String strURL = strNewUrl.substring(i + 1);
                strURL = strURL.replace(".apk", "");
                i = strURL.lastIndexOf('a');
                newVersion = strURL.substring(i + 1);


                String AppName = contextMain.getString(R.string.app_name) + ".apk";

                UpgradeApp upgradeApp = new UpgradeApp();
                File apkFile = upgradeApp.getPathDownloadApk(contextMain, AppName);

                Uri fileUri;

                // From API 24 a file URI passed to another app throws, so a content URI from the
                // FileProvider is used, and its authority must match the provider declared for the
                // app. Older versions get a file URI, with the file made world-readable so the
                // installer can open it.
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(contextMain, "com.example.chortke.provider", apkFile);
                } else {
                    apkFile.setReadable(true, false);
                    fileUri = Uri.fromFile(apkFile);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

                // setDataAndType sets the URI and the package MIME type together, since setting
                // the type alone would clear the data.
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                // setFlags replaces any earlier flags, so the read grant is added afterwards; it
                // lets the installer read the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contextMain.startActivity(intent);
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "install_apk doInBackground");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Closes the progress dialog once the installer has been started or the attempt has
            // failed.
            Dialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }




}
