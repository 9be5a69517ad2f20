/*
 * Drives the main screen's backup flow end to end under Robolectric. The backup button first asks
 * for all-files access; once access is granted, its dialog writes a .db file under shared storage,
 * and restoring that file through the document picker brings deleted rows back. The restore ends
 * with System.exit, so a SecurityManager catches the exit status and allowExit removes it after
 * each test.
 */
package com.example.chortke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.widget.TextView;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Model.Customer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.security.Permission;

/** Backup of the database from the main screen's backup button, and its restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Authority of the platform's external storage documents provider. The registered provider and
     * the picked document URI both use it, so the restore can resolve the URI.
     */
    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    /** Stands for the end of the process: System.exit is refused and recorded. */
    static class NoExit extends SecurityManager {
        /**
         * Null until an exit is attempted; the wait loop below uses it as its stop condition.
         */
        Integer status;

        @Override
        public void checkExit(int status) {
            // The status is stored before throwing, so the test can read it even though the
            // exception unwinds the code that called System.exit.
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so that this manager refuses nothing except exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    private final NoExit noExit = new NoExit();

    @After
    public void allowExit() {
        // Runs after each test even if it failed midway, so a leftover manager cannot block exits
        // in later tests.
        System.setSecurityManager(null);
    }

    /** Android's external storage documents provider, which hands back the picked document. */
    private static void documentsProvider() {
        // Registers the provider in the shadow package manager under DOCUMENTS, with the
        // DocumentsProvider intent filter. Without it, a URI built on that authority would have no
        // provider to answer it.
        ShadowPackageManager pm = shadowOf(Shop.context().getPackageManager());
        ComponentName provider = new ComponentName("com.android.externalstorage", "ExternalStorageProvider");
        ProviderInfo info = pm.addProviderIfNotPresent(provider);
        info.authority = DOCUMENTS;
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void backupIsWrittenAndItsRestoreBringsItsRowsBack() throws Exception {
        // Storage access is denied and the provider registered before MainActivity starts, so the
        // first backup click sees no access.
        Shop.registeredWithoutDongle();
        CustomersReportsTest.allFilesAccess(false);
        documentsProvider();
        MainActivity main = Shop.startMain().get();
        main.setDate("1403/09/26"); // today's date, as the price server sends it
        DbManager.customerTable.insert(new Customer("Ali", "Tehran", "0912", "123", "Ahmadi"));

        // without all-files access the button asks for it
        main.findViewById(R.id.btnBackupDb).performClick();
        // The first click only starts the permission screen for a result; no dialog is expected
        // yet.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        CustomersReportsTest.allFilesAccess(true);
        main.findViewById(R.id.btnBackupDb).performClick();
        // The backup menu stays referenced while later dialogs open on top, so its buttons are
        // clicked again for the second attempt and for restore.
        Dialog menu = ShadowDialog.getLatestDialog();
        // with a file where the folder goes, no folder is made and the dialog says the backup failed
        File blocking = new File(Environment.getExternalStorageDirectory(), "Examplegold_chortke");
        assertTrue(blocking.createNewFile());
        menu.findViewById(R.id.btnCreateBackup).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.btnYesDelete).performClick();
        assertEquals("در هنگام پشتیبان گیری خطا رخ داد. دوباره امتحان نمایید.", text(failed, R.id.tvResultCreateBackup));
        assertTrue(blocking.delete());

        menu.findViewById(R.id.btnCreateBackup).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYesDelete).performClick();
        assertEquals("پشتیبان گیری با موفقیت به اتمام رسید.", text(confirm, R.id.tvResultCreateBackup));
        File[] backups = new File(Environment.getExternalStorageDirectory(), "Examplegold_chortke/backup").listFiles();
        assertEquals(1, backups.length);
        // The name ends with the date set above without its slashes (1403/09/26 gives 14030926),
        // then four digits and .db. The assertion message shows the real name if it fails.
        assertTrue(backups[0].getName(), backups[0].getName().matches("6611ab123456789_14030926_\\d{4}\\.db"));

        // Passing null deletes every customer, so finding Ali after the restart can only come from
        // the restored file.
        DbManager.customerTable.delete(null);
        menu.findViewById(R.id.btnRestoreBackup).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.intent.getAction());
        Uri picked = DocumentsContract.buildDocumentUri(DOCUMENTS, "primary:Examplegold_chortke/backup/" + backups[0].getName());
        // Hands the picked URI back as the picker's result, as the system would after the user
        // chooses the file.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.btnYesRestore).performClick();
        assertTrue(text(restore, R.id.tvResultRestoreBackup).startsWith("بازگرداندن پشتیبان با موفقیت"));

        // counts 9 s down, then closes the app
        System.setSecurityManager(noExit);
        // Idles the main looper every 50 ms so the countdown's posted steps run. The 15 s bound
        // leaves margin over the 9 s countdown and ends the wait if no exit comes.
        for (long end = System.currentTimeMillis() + 15000; noExit.status == null && System.currentTimeMillis() < end; ) {
            Shop.idle();
            Thread.sleep(50);
        }
        // A non-null 0 shows the loop ended on an exit with status 0, not on the time limit.
        assertEquals(Integer.valueOf(0), noExit.status);
        assertEquals("0", text(restore, R.id.tvTimerClose));
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        System.setSecurityManager(null);

        // the next start opens the restored database
        Shop.startMain();
        // Starting the app again reopens the database, so the customer deleted before the restore
        // is back.
        assertEquals("Ali", new Customer().getAllCustomer().get(0).getName());
    }
}
