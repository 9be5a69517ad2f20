/*
 * Lets the user back up, restore or (not yet) upload the app's ScaleDB database. Local backup
 * opens a dialog with three panels (confirm, in progress, result), of which one is shown at a
 * time. Confirming runs createFolderBackup, which makes the backup folder on external storage,
 * calls copyDb to copy the database file into it, and then shows the result panel. The dialog's
 * views are kept in fields because createFolderBackup updates them, so it must run only after a
 * dialog has been built. Restore is handed to the host activity's file chooser.
 */
package com.example.chortke.DialogSetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;

public class SettingBackupFragment extends Fragment {

    /**
     * Bundle keys that onCreate reads into mParam1 and mParam2 when arguments have been set.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set only by the two-argument constructor, so the empty constructor leaves both null.
     * contextRefrence supplies the toast context and the database path, and contextMain owns the
     * dialog and the file chooser.
     */
    Context contextRefrence ;
    MainActivity contextMain;
    Button btnCreateBackup , btnRestoreBackup , btnCreateBackupToServer ;
    /**
     * Filled in again each time the confirm dialog is built, so they always point at the views of
     * the most recently opened dialog.
     */
    LinearLayout linearCreateBackupConfirm,linearResultCreateBackup,linearCreatingBackup;
    TextView tvTextDelete ,tvResultCreateBackup;
    ImageButton imgCloseDialog ;
    public SettingBackupFragment() {
        // Required empty public constructor
    }


    public SettingBackupFragment(MainActivity contextMain, Context contextRefrence) {
        this.contextMain=contextMain;
        this.contextRefrence=contextRefrence;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_backup, container, false);
        // Every step of the view wiring is inside this try, so a missing view or cast failure is
        // logged and the inflated view is still returned.
        try {
            btnCreateBackup = (Button) view.findViewById(R.id.btnCreateBackup);
            btnRestoreBackup = (Button) view.findViewById(R.id.btnRestoreBackup);
            btnCreateBackupToServer = (Button) view.findViewById(R.id.btnCreateBackupToServer);

            btnCreateBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every click, and outside taps cannot close it, so
                    // the user must use a button or the close icon.
                    final Dialog dialogConfirmCreate = new Dialog(contextMain);
                    // requestFeature has to come before setContentView, because Android rejects
                    // window features once content has been added.
                    dialogConfirmCreate.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirmCreate.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
                    dialogConfirmCreate.setContentView(R.layout.dialog_confirm_create_backup);
                    dialogConfirmCreate.setCanceledOnTouchOutside(false);
                    dialogConfirmCreate.show();

                    tvTextDelete =(TextView)dialogConfirmCreate.findViewById(R.id.tvTextDelete);

                    final Button btnYesDelete = (Button) dialogConfirmCreate.findViewById(R.id.btnYesDelete);
                    final Button btnNoDelete = (Button) dialogConfirmCreate.findViewById(R.id.btnNoDelete);

                    linearCreateBackupConfirm = (LinearLayout) dialogConfirmCreate.findViewById(R.id.linearCreateBackupConfirm);
                    linearResultCreateBackup = (LinearLayout) dialogConfirmCreate.findViewById(R.id.linearResultCreateBackup);
                    linearCreatingBackup = (LinearLayout) dialogConfirmCreate.findViewById(R.id.linearCreatingBackup);
                    tvResultCreateBackup=(TextView) dialogConfirmCreate.findViewById(R.id.tvResultCreateBackup);
                    imgCloseDialog=(ImageButton) dialogConfirmCreate.findViewById(R.id.imgCloseDialog);

                    // Each new dialog starts on the confirm panel, with the progress and result
                    // panels hidden.
                    linearResultCreateBackup.setVisibility(View.GONE);
                    linearCreatingBackup.setVisibility(View.GONE);
                    linearCreateBackupConfirm.setVisibility(View.VISIBLE);

                    btnNoDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogConfirmCreate.dismiss();
                        }
                    });
                    // Switches to the progress panel and then runs the backup directly inside this
                    // click handler, so the copy happens on the UI thread before the result panel
                    // replaces the progress panel.
                    btnYesDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            linearResultCreateBackup.setVisibility(View.GONE);
                            linearCreatingBackup.setVisibility(View.VISIBLE);
                            linearCreateBackupConfirm.setVisibility(View.GONE);

                            createFolderBackup();
                        }
                    });
                    imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogConfirmCreate.dismiss();
                        }
                    });
                }
            });
            btnRestoreBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contextMain.fileChooser();
                }
            });
            btnCreateBackupToServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Server backup only shows a toast and does nothing else.
                    Toast.makeText(contextRefrence,"این مورد غیر فعال می باشد.",Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"onCreateView");
        }
        return view;
    }

    private void createFolderBackup() {
        try {
            // The folder is relative to the external storage root, and mkdirs creates both levels
            // in one call. A failed mkdirs is only logged here, and the existence check below
            // decides what is shown.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Zarbaha_chortke/backup");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d("App", "failed to create directory");
                }
            }
            // If the folder still does not exist after mkdirs, the result panel shows the failure
            // text.
            if (mediaStorageDir.exists()) {
                // copyDb returns false if any step of the copy throws, and true otherwise.
                boolean resultCopy = copyDb(mediaStorageDir.getAbsolutePath());

                linearResultCreateBackup.setVisibility(View.VISIBLE);
                linearCreatingBackup.setVisibility(View.GONE);
                linearCreateBackupConfirm.setVisibility(View.GONE);

                if (resultCopy) {
                    tvResultCreateBackup.setText("پشتیبان گیری با موفقیت به اتمام رسید.");
                } else {
                    tvResultCreateBackup.setText("در هنگام پشتیبان گیری خطا رخ داد. دوباره امتحان نمایید.");
                }
            } else {
                linearResultCreateBackup.setVisibility(View.VISIBLE);
                linearCreatingBackup.setVisibility(View.GONE);
                linearCreateBackupConfirm.setVisibility(View.GONE);
                tvResultCreateBackup.setText("در هنگام پشتیبان گیری خطا رخ داد. دوباره امتحان نمایید.");
            }
        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"createFolderBackup");
        }
    }

    /**
     * Copies the live database file byte for byte into path under a name built from the device id,
     * the Persian date and the time. Returns true unless an exception is caught.
     */
    private boolean copyDb(String path) {
        boolean result = true;
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            // Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale is.
            DateFormat dateFormatDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            DateFormat dateFormatTime = new SimpleDateFormat("HHmm", Locale.ENGLISH);
            Date date = new Date();
            String currentDate = dateFormatDate.format(date);
            String currentTime = dateFormatTime.format(date);

            final Date dateNow = new Date();
            final PersianDate persianDate = new PersianDate(dateNow);
            final int persianYear = persianDate.getShYear();
            final int persianMonth = persianDate.getShMonth();
            final int persianDay = persianDate.getShDay();

            // Month and day are not zero-padded, so Persian year 1402, month 7, day 3 becomes
            // "1402/7/3" and then "140273".
            String dateCurrent = (persianYear + "/" + persianMonth + "/" + persianDay).replace("/", "");

            // Example name: "<device id>_140273_0915.db". The time only goes down to the minute,
            // and FileOutputStream replaces an existing file, so two backups made in the same
            // minute leave one file.
            String nameBackupDatabase = deviceInfo.getImie() + "_" + dateCurrent + "_" + currentTime + ".db";


            String pathBackupDatabse = path + "/" + nameBackupDatabase;
            // Resolves ScaleDB in the app's private database directory, which is the file being
            // backed up.
            String pathCurrentDatabase = contextRefrence.getDatabasePath("ScaleDB").getAbsolutePath();

            myInput = new FileInputStream(pathCurrentDatabase);
            String outFileName = pathBackupDatabse;
            String pathBackupDatabse1 = outFileName;
            myOutput = new FileOutputStream(pathBackupDatabse1);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
        catch (Exception e){
            result=false;
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"copyDb");
        }
        finally {
            // Closing again in finally releases any stream that was opened before a failure. Close
            // errors are ignored so they cannot change the returned result.
            try {
                if (myOutput != null) myOutput.close();
            } catch (Exception ignored) {
            }
            try {
                if (myInput != null) myInput.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

}
