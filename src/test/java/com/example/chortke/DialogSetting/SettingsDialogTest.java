/*
 * Robolectric tests that drive MainActivity's settings dialog through its real views. Each test
 * seeds settings through Shop, opens the dialog with the settings button, selects a tab by its
 * title and clicks that page's widgets. It then checks the stored settings, the latest toast and
 * whether the dialog is still showing. The helpers share the activity in main, which openSettings
 * starts once per test and reuses on later calls. A page can be read only after its tab has been
 * selected and the looper idled, because tab looks the page fragment up in the activity's fragment
 * manager by its tag.
 */
package com.example.chortke.DialogSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.DeviceInfo;
import com.example.chortke.MainActivity;
import com.example.chortke.Pelak.PelakFragment;
import com.example.chortke.R;
import com.example.chortke.Shop;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings dialog, opened from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * Toast text expected after a wrong password on any password-guarded page; both the serial
     * page and the scale model page use it.
     */
    private static final String WRONG = "رمز وارد شده صحیح نمی باشد";
    private MainActivity main;

    /**
     * receivedIndexScale is static, so it is reset to -10 after each test so that the 3 set by
     * scaleModelIsStored does not carry over into later tests.
     */
    @After
    public void reset() {
        DeviceInfo.receivedIndexScale = -10;
    }

    /** A shop set up with its scale dongle on the shop's Wi-Fi. */
    private static void registeredWithDongle() {
        // The guarded pages accept the last four characters of this serial, "6789". The serial
        // page's edit field shows it without its first four characters, "ab123456789".
        Shop.setting("ImeiDevice", "6611ab123456789");
        // "1" adds the two dongle tabs, the Wi-Fi forget tab and the scale model tab, to the
        // dialog.
        Shop.setting("WantDongel", "1");
        Shop.setting("ImeiDongel", "6666C0123456789");
        Shop.setting("NameWifi", "shopnet");
        Shop.setting("PassWifi", "secret12");
    }

    /** Starts the app and taps the settings button. */
    private DialogSetting openSettings() {
        // A second call within the same test reopens the dialog on the same activity instead of
        // starting another one, so settings written between calls are read by the new dialog.
        if (main == null) main = Shop.startMain().get();
        main.findViewById(R.id.linear_setting).performClick();
        // Runs the posted work so that the dialog and its pager exist before dialogSetting is
        // returned.
        Shop.idle();
        return main.dialogSetting;
    }

    private List<String> tabs(DialogSetting dialog) {
        TabLayout tabLayout = dialog.dialog_setting.findViewById(R.id.tabLayoutSetting);
        List<String> titles = new ArrayList<>();
        // Tab titles are collected in display order, so the assertions also check where each tab
        // sits.
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.add(tabLayout.getTabAt(i).getText().toString());
        return titles;
    }

    /** The page of the tab with this title, as the user selects it. */
    private View tab(DialogSetting dialog, String title) {
        // The title must be one of the shown tabs: for a missing one indexOf gives -1, getTabAt
        // returns null and the test fails with a NullPointerException.
        int position = tabs(dialog).indexOf(title);
        TabLayout tabLayout = dialog.dialog_setting.findViewById(R.id.tabLayoutSetting);
        tabLayout.getTabAt(position).select();
        Shop.idle();
        // The lookup relies on ViewPager2 tagging each page fragment "f" plus its item id, which
        // here is taken to equal the position; a page that was never selected may have no fragment
        // yet.
        return main.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /**
     * Every guarded page has its own edt_enter_pass and btn_enter, so the password is typed into
     * the given page and checked against that page.
     */
    private static void enterPassword(View page, String password) {
        ((EditText) page.findViewById(R.id.edt_enter_pass)).setText(password);
        page.findViewById(R.id.btn_enter).performClick();
    }

    @Test
    public void tabsFollowTheDongleAndTheTaxpayersLicence() {
        // Without the dongle and with the taxpayers licence off, five tabs are expected and the
        // pager starts at item 0.
        Shop.registeredWithoutDongle();
        DialogSetting dialog = openSettings();
        // the Taxpayers licence is off: no taxpayer tab
        assertEquals(Arrays.asList("سریال دستگاه", "به روز رسانی", "اطلاعات فاکتور", "لوگو", "پشتیبان"), tabs(dialog));
        assertEquals(0, dialog.viewPager2Setting.getCurrentItem());
        // Closing matters: the next openSettings builds a new dialog that reads WantDongel again.
        dialog.close();

        // With the dongle on, the two dongle tabs are inserted after the second tab, making seven.
        Shop.setting("WantDongel", "1");
        assertEquals(Arrays.asList("سریال دستگاه", "به روز رسانی", "فراموش کردن وایفای", "مدل ترازو",
                "اطلاعات فاکتور", "لوگو", "پشتیبان"), tabs(openSettings()));
    }

    @Test
    public void serialTabOpensOnlyWithTheLastFourCharactersOfTheSerial() {
        Shop.registeredWithoutDongle();
        View page = tab(openSettings(), "سریال دستگاه");
        View settings = page.findViewById(R.id.linear_serial_device_setting);

        // "123" is too short and no toast is checked. "6780" has the right length but the wrong
        // digits, so the wrong-password toast appears. Only "6789", the serial's last four
        // characters, shows the settings and hides the password row.
        enterPassword(page, "123");
        assertEquals(View.GONE, settings.getVisibility());
        enterPassword(page, "6780");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.getVisibility());

        enterPassword(page, "6789");
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.linear_pass).getVisibility());
    }

    @Test
    public void newSerialIsStoredWithItsPrefix() {
        Shop.registeredWithoutDongle();
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "سریال دستگاه");
        enterPassword(page, "6789");
        EditText serial = page.findViewById(R.id.edt_imei_device);
        assertEquals("ab123456789", serial.getText().toString());

        // not 11 characters: refused
        serial.setText("cd12345678");
        page.findViewById(R.id.btn_save_imei_device).performClick();
        assertEquals(main.getString(R.string.mustbe15), ShadowToast.getTextOfLatestToast());
        assertEquals("6611ab123456789", Shop.setting("ImeiDevice"));

        // Eleven characters are accepted and the prefix "6611" is put back in front: "cd123456780"
        // becomes "6611cd123456780". The dialog then closes.
        serial.setText("cd123456780");
        page.findViewById(R.id.btn_save_imei_device).performClick();
        assertEquals("6611cd123456780", new DeviceInfo().getImie());
        assertFalse(dialog.dialog_setting.isShowing());
    }

    @Test
    public void updateTabInstallsTheDownloadedApk() throws Exception {
        Shop.registeredWithoutDongle();
        // up to date: the dialog opens on the serial tab and offers no install
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "به روز رسانی");
        // With no tUpgrade row, the info text reports that the app is up to date and the install
        // controls stay hidden.
        assertEquals("نرم افزار به روز است", ((TextView) page.findViewById(R.id.tv_upgrade_info)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.linear_upgrade).getVisibility());
        dialog.close();

        // what the price server's Upgrade message left behind: the apk and its tUpgrade row
        File apk = new File(Shop.context().getExternalFilesDir(null), "zarBaha/" + Shop.context().getString(R.string.app_name) + ".apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        DbManager.upgradeTable.insertRecord("02.20.05", "http://127.0.0.1/app_02.20.05.apk");

        dialog = openSettings();
        // A pending upgrade makes the dialog open on item 1, the update tab, rather than on item
        // 0.
        assertEquals(1, dialog.viewPager2Setting.getCurrentItem());
        page = tab(dialog, "به روز رسانی");
        assertEquals("نگارش جدید : 02.20.05", ((TextView) page.findViewById(R.id.tv_upgrade_info)).getText().toString());
        page.findViewById(R.id.btn_upgrade).performClick();

        Intent install = null;
        // The install intent is started off the click, so the loop idles the main looper and polls
        // for a started activity. It stops at the first intent or after 5000 ms, and assertNotNull
        // then fails if none came.
        for (long end = System.currentTimeMillis() + 5000; install == null && System.currentTimeMillis() < end; ) {
            Shop.idle();
            install = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the FileProvider's name for <externalFilesDir>/zarBaha/<app_name>.apk
        assertEquals("com.example.chortke.provider", install.getData().getAuthority());
        assertEquals(Arrays.asList("zarbaha_files", apk.getName()), install.getData().getPathSegments());
        // Without the read grant the package installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forgetWifiClearsTheStoredNetwork() {
        registeredWithDongle();
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "فراموش کردن وایفای");
        enterPassword(page, "6789");
        // After the correct password the forget controls become visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_forget).getVisibility());

        page.findViewById(R.id.btn_forget_wifi).performClick();
        // Both Wi-Fi values then read as null, yet the NameWifi row is still in settingTable once,
        // so forgetting clears the stored values rather than deleting the row.
        assertNull(Shop.setting("NameWifi"));
        assertNull(Shop.setting("PassWifi"));
        assertEquals(1, DbManager.settingTable.getRecordes("parameter='NameWifi'", null).getCount());
        assertFalse(dialog.dialog_setting.isShowing());
    }

    @Test
    public void scaleModelIsStored() {
        registeredWithDongle();
        // Stored model 2 and received model 3 differ, so the two labels can be told apart. Both
        // labels are built from scaleTable names, which scaleName reads.
        Shop.setting("ModelScale", "2");
        DeviceInfo.receivedIndexScale = 3;
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "مدل ترازو");
        String model3 = scaleName(3);
        assertEquals("مدل ترازو " + scaleName(2) + " می باشد.", ((TextView) page.findViewById(R.id.tv_model_scale)).getText().toString());
        assertEquals("مدل دریافتی از افزونه " + model3 + " می باشد", ((TextView) page.findViewById(R.id.tvReceivedModelScale)).getText().toString());

        // The change button first shows the password row; the model list appears only after the
        // password.
        page.findViewById(R.id.btn_change_scale_model).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_pass).getVisibility());
        enterPassword(page, "6789");
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_list_model_scale).getVisibility());

        PowerSpinnerView spinner = page.findViewById(R.id.powerSpinnerModelScale);
        // In this case spinner index 3 is stored as "3". Saving then closes the dialog.
        spinner.selectItemByIndex(3);
        page.findViewById(R.id.btn_save_model_scale).performClick();
        assertEquals("3", Shop.setting("ModelScale"));
        assertFalse(dialog.dialog_setting.isShowing());
    }

    private static String scaleName(int index) {
        // Takes the first row whose indexScale matches; the row must exist, because moveToFirst is
        // not checked.
        android.database.Cursor c = DbManager.scaleTable.getRecordes("indexScale=" + index, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("name"));
    }

    @Test
    public void passwordGuardsForgetWifiAndScaleModel() {
        registeredWithDongle();
        DialogSetting dialog = openSettings();
        View forget = tab(dialog, "فراموش کردن وایفای");
        // A wrong "6780" and a five-character "67890" both leave the forget controls hidden. Only
        // exactly the last four characters open them.
        enterPassword(forget, "6780");
        assertEquals(View.GONE, forget.findViewById(R.id.linear_forget).getVisibility());
        enterPassword(forget, "67890");
        assertEquals(View.GONE, forget.findViewById(R.id.linear_forget).getVisibility());

        View scale = tab(dialog, "مدل ترازو");
        scale.findViewById(R.id.btn_change_scale_model).performClick();
        enterPassword(scale, "6780");
        assertEquals(View.GONE, scale.findViewById(R.id.linear_list_model_scale).getVisibility());
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        // PassWifi is still "secret12", which shows that no refused attempt reached the forget
        // action.
        assertEquals("secret12", Shop.setting("PassWifi"));
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void invoiceInfoIsSavedAndReadBack() {
        Shop.registeredWithoutDongle();
        // A running factor number of 37 with the start field at its default of "1" shows that
        // saving with the start number unchanged keeps EndShomarehFactor at 37.
        Shop.setting("EndShomarehFactor", "37");
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "اطلاعات فاکتور");
        assertEquals("1", text(page, R.id.edtStartShomarehFactor));
        // the start number unchanged: the factor number goes on
        type(page, R.id.edtPhoneStore, "02155554444");
        page.findViewById(R.id.btnSaveStoreInfo).performClick();
        assertEquals("37", Shop.setting("EndShomarehFactor"));
        assertFalse(dialog.dialog_setting.isShowing());

        page = tab(dialog = openSettings(), "اطلاعات فاکتور");
        // A new start number of 500 resets both StartShomarehFactor and EndShomarehFactor to 500,
        // and a saved toast is shown.
        type(page, R.id.edtStartShomarehFactor, "500");
        type(page, R.id.edtMobileStore, "09121234567");
        type(page, R.id.edtNameFamilyNameSaler, "Reza Ahmadi");
        type(page, R.id.edtAddressStore, "Tehran, Bazaar");
        type(page, R.id.edtTextSubtitle, "Thank you");
        ((PowerSpinnerView) page.findViewById(R.id.powerSpinnerInvoiceFormat)).selectItemByIndex(2);
        page.findViewById(R.id.btnSaveStoreInfo).performClick();
        assertEquals("500", Shop.setting("StartShomarehFactor"));
        assertEquals("500", Shop.setting("EndShomarehFactor"));
        assertEquals(main.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        page = tab(openSettings(), "اطلاعات فاکتور");
        assertEquals("500", text(page, R.id.edtStartShomarehFactor));
        assertEquals("02155554444", text(page, R.id.edtPhoneStore));
        assertEquals("09121234567", text(page, R.id.edtMobileStore));
        assertEquals("Reza Ahmadi", text(page, R.id.edtNameFamilyNameSaler));
        assertEquals("Tehran, Bazaar", text(page, R.id.edtAddressStore));
        assertEquals("Thank you", text(page, R.id.edtTextSubtitle));
        assertEquals("قالب سوم", text(page, R.id.powerSpinnerInvoiceFormat));
        // The format setting stores the id of the third invoiceFormatTable row, not the spinner
        // index 2.
        assertEquals(DbManager.invoiceFormatTable.getAllInvoiceFormat().get(2).getId() + "", new DeviceInfo().getCurrentInvoiceFormat());
    }

    @Test
    public void numberLanguageAndCurrencyChangeWhatTheTabShows() {
        Shop.registeredWithoutDongle();
        View page = tab(openSettings(), "اطلاعات فاکتور");
        // The defaults are index 0 of each spinner. Index 1 is stored as "english" and "rial", and
        // reopening the tab shows those labels.
        assertEquals("فارسی", text(page, R.id.powerSpinnerInvoiceNumberFormat));
        assertEquals("تومان", text(page, R.id.powerSpinnerInvoiceCurrencyUnit));
        ((PowerSpinnerView) page.findViewById(R.id.powerSpinnerInvoiceNumberFormat)).selectItemByIndex(1);
        ((PowerSpinnerView) page.findViewById(R.id.powerSpinnerInvoiceCurrencyUnit)).selectItemByIndex(1);
        page.findViewById(R.id.btnSaveStoreInfo).performClick();
        assertEquals("english", Shop.setting("LanguageNumbers"));
        assertEquals("rial", Shop.setting("CurrencyUnit"));

        page = tab(openSettings(), "اطلاعات فاکتور");
        assertEquals("انگلیسی", text(page, R.id.powerSpinnerInvoiceNumberFormat));
        assertEquals("ریال", text(page, R.id.powerSpinnerInvoiceCurrencyUnit));
    }

    /** Picks the file in Android's image picker: its result comes back with a file Uri. */
    private void pick(View page, Uri picked, int result) {
        page.findViewById(R.id.btnSelectLogo).performClick();
        Shop.idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // receiveResult matches the result to the request started by the chooser intent, so the
        // dialog's result handler runs as if the user had picked the file.
        shadowOf(main).receiveResult(chooser, result, new Intent().setData(picked));
        Shop.idle();
    }

    @Test
    public void logoIsStoredAndDeleted() throws Exception {
        Shop.registeredWithoutDongle();
        // An 8x8 PNG is written under external storage so that the happy path has a real image
        // file to decode.
        File image = new File(Environment.getExternalStorageDirectory(), "Pictures/logo.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogSetting dialog = openSettings();
        View page = tab(dialog, "لوگو");
        // With no logo stored, the delete button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btnDeleteLogo).getVisibility());

        // cancelled, then a file that is gone: nothing is stored
        pick(page, Uri.fromFile(image), Activity.RESULT_CANCELED);
        // A cancelled pick and a pick of a missing file both leave Logo as "".
        pick(page, Uri.fromFile(new File(image.getParent(), "gone.png")), Activity.RESULT_OK);
        assertEquals("", Shop.setting("Logo"));

        pick(page, Uri.fromFile(image), Activity.RESULT_OK);
        // The setting holds the picked file's own absolute path, and the delete button becomes
        // visible.
        assertEquals(image.getAbsolutePath(), Shop.setting("Logo"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnDeleteLogo).getVisibility());
        dialog.close();

        page = tab(openSettings(), "لوگو");
        assertNotNull(((ImageView) page.findViewById(R.id.imageLogo)).getDrawable());
        page.findViewById(R.id.btnDeleteLogo).performClick();
        assertEquals("", Shop.setting("Logo"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btnDeleteLogo).getVisibility());
        // Deleting clears the setting and hides the button, but the picture file stays on disk.
        assertTrue(image.exists());
    }

    @Test
    public void backupTabWritesABackupFile() throws Exception {
        Shop.registeredWithoutDongle();
        View page = tab(openSettings(), "پشتیبان");
        page.findViewById(R.id.btnCreateBackupToServer).performClick();
        // The server backup button only reports, with a toast, that it is disabled.
        assertEquals("این مورد غیر فعال می باشد.", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btnCreateBackup).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYesDelete).performClick();
        assertEquals("پشتیبان گیری با موفقیت به اتمام رسید.", ((TextView) confirm.findViewById(R.id.tvResultCreateBackup)).getText().toString());

        File[] backups = new File(Environment.getExternalStorageDirectory(), "Zarbaha_chortke/backup").listFiles();
        assertEquals(1, backups.length);
        // One file is expected, named with the full serial, "_14" followed by 4 to 6 digits, "_"
        // and 4 digits, with the extension ".db".
        assertTrue(backups[0].getName(), backups[0].getName().matches("6611ab123456789_14\\d{4,6}_\\d{4}\\.db"));
        // Its size equals that of the ScaleDB database file, so the backup is a byte-for-byte
        // copy.
        assertEquals(main.getDatabasePath("ScaleDB").length(), backups[0].length());

        page.findViewById(R.id.btnRestoreBackup).performClick();
        // Restore asks for a file with ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void mainScreenAndSettingsPagesSurviveRecreation() {
        registeredWithDongle();
        // The test keeps the controller so it can recreate the activity. main is set first, so
        // openSettings reuses this activity instead of starting another one.
        ActivityController<MainActivity> controller = Shop.startMain();
        main = controller.get();
        tab(openSettings(), "مدل ترازو");
        controller.recreate(); // a rotation: the fragment manager re-creates the pages
        Shop.idle();
        List<Class<?>> restored = new ArrayList<>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) restored.add(f.getClass());
        // The assertions pass only if the fragment manager re-creates the open settings pages and
        // the main screen's PelakFragment after recreation.
        assertTrue(restored.toString(), restored.contains(SettingScaleModelFragment.class));
        assertTrue(restored.toString(), restored.contains(SettingSerialDeviceFragment.class));
        assertTrue(restored.toString(), restored.contains(PelakFragment.class));
    }
}
