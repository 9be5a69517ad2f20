/*
 * Shows a backup menu in a dialog supplied by the caller and drives its buttons. Creating a backup
 * opens a second confirmation dialog with three panels (confirm, working and result) that are
 * switched by visibility. Confirming runs createFolderBackup, which makes a backup folder on
 * external storage, has copyDb copy the app database file there, and shows the outcome on the
 * result panel. Restoring hands control to MainActivity.fileChooser. The view fields are filled
 * when the create button is tapped and read later by createFolderBackup, so that click must come
 * first.
 */
package com.example.chortke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.DateInApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogChooseBackup {


    Dialog dialog;
    TextView tvTextDelete;
    ImageButton imgCloseDialog;
    /**
     * Assigned each time the create button opens a confirmation dialog, so these fields always
     * point at the newest one.
     */
    LinearLayout linearCreateBackupConfirm, linearResultCreateBackup, linearCreatingBackup;
    TextView tvResultCreateBackup;
    /**
     * Set by showDialogChooseBackup and used by copyDb to locate the database file.
     */
    Context context;
    Activity activity;
    /**
     * Reuses the given dialog: its layout is replaced and it is shown before the buttons are
     * looked up. findViewById on a dialog only finds views once setContentView has set its
     * content.
     */
    public void showDialogChooseBackup(final Dialog dialogChooseFactor, Context mContext, Activity mainActivity) {

        try {
            this.dialog = dialogChooseFactor;
            activity = mainActivity;
            dialogChooseFactor.setContentView(R.layout.dialog_choose_backup);
            dialog.show();

            context = mContext;

            Button btnCreateBackup = dialog.findViewById(R.id.btnCreateBackup);
            Button btnRestoreBackup = dialog.findViewById(R.id.btnRestoreBackup);
            Button btnCreateBackupToServer = dialog.findViewById(R.id.btnCreateBackupToServer);

            btnCreateBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new confirmation dialog is built on each tap. requestFeature has to come
                    // before setContentView, because Android rejects it once content is set.
                    // Outside touches are ignored, so only the buttons or the close icon end the
                    // dialog.
                    final Dialog dialogConfirmCreate = new Dialog(activity);
                    dialogConfirmCreate.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirmCreate.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
                    dialogConfirmCreate.setContentView(R.layout.dialog_confirm_create_backup);
                    dialogConfirmCreate.setCanceledOnTouchOutside(false);
                    dialogConfirmCreate.show();

                    tvTextDelete = dialogConfirmCreate.findViewById(R.id.tvTextDelete);
                    final Button btnYesDelete = dialogConfirmCreate.findViewById(R.id.btnYesDelete);
                    Button btnNoDelete = dialogConfirmCreate.findViewById(R.id.btnNoDelete);
                    linearCreateBackupConfirm = dialogConfirmCreate.findViewById(R.id.linearCreateBackupConfirm);
                    linearResultCreateBackup = dialogConfirmCreate.findViewById(R.id.linearResultCreateBackup);
                    linearCreatingBackup = dialogConfirmCreate.findViewById(R.id.linearCreatingBackup);
                    tvResultCreateBackup = dialogConfirmCreate.findViewById(R.id.tvResultCreateBackup);
                    imgCloseDialog = dialogConfirmCreate.findViewById(R.id.imgCloseDialog);
                    // Starts on the confirmation panel; the working and result panels stay hidden
                    // until Yes is tapped.
                    linearResultCreateBackup.setVisibility(View.GONE);
                    linearCreatingBackup.setVisibility(View.GONE);
                    linearCreateBackupConfirm.setVisibility(View.VISIBLE);
                    // Both No and the close icon dismiss the confirmation dialog and the backup
                    // menu beneath it.
                    btnNoDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogConfirmCreate.dismiss();
                            dialog.dismiss();

                        }
                    });

                    btnYesDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Shows the working panel, then copies synchronously inside this
                            // click. createFolderBackup switches to the result panel when it
                            // finishes.
                            linearResultCreateBackup.setVisibility(View.GONE);
                            linearCreatingBackup.setVisibility(View.VISIBLE);
                            linearCreateBackupConfirm.setVisibility(View.GONE);

                            createFolderBackup();

                        }
                    });

                    imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogConfirmCreate.dismiss();
                            dialog.dismiss();


                        }


                    });


                }
            });


            btnCreateBackupToServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                }
            });




            // The activity passed to showDialogChooseBackup must be a MainActivity, because this
            // cast runs when the button is tapped.
            btnRestoreBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //launch filemanager

                    MainActivity mainActivity1 = (MainActivity) activity;
                    mainActivity1.fileChooser();

                }
            });





        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "showDialogChooseBackup");

        }
    }


    /**
     * Targets a fixed backup subfolder under the external storage root, creating it along with any
     * missing parents. It then copies the database and swaps the confirmation dialog to its result
     * panel.
     */
    private void createFolderBackup() {


        try {

            //*********************************** 1.create folder for backup database
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Examplegold_chortke/backup");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // A failed mkdirs is only logged; the copy below then fails and the result
                // panel says so.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d("App", "failed to create directory");

                }
            }

            //*********************************** 2.copy database to backup folder
            // copyDb returns false when any exception occurred during the copy, and no copy
            // is tried without the folder. The message shown depends only on that flag.
            boolean resultCopy = mediaStorageDir.exists() && copyDb(mediaStorageDir.getAbsolutePath());

            // The result panel is shown for both outcomes; only its text differs.
            linearResultCreateBackup.setVisibility(View.VISIBLE);
            linearCreatingBackup.setVisibility(View.GONE);
            linearCreateBackupConfirm.setVisibility(View.GONE);

            if (resultCopy){

                tvResultCreateBackup.setText("پشتیبان گیری با موفقیت به اتمام رسید.");

            }
            else {

                tvResultCreateBackup.setText("در هنگام پشتیبان گیری خطا رخ داد. دوباره امتحان نمایید.");
            }


        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "createFolderBackup");

        }


    }


    /**
     * Copies the ScaleDB database file byte for byte into path and returns true, or false if any
     * exception occurs. The file name joins the device serial, the DateInApp date with slashes
     * removed, and the hour and minute. For example, a date text aa/bb/cc at 09:07 with serial S
     * gives S_aabbcc_0907.db. With no stored serial, Java concatenation puts the text null in
     * front. A second backup in the same minute reuses the name, and FileOutputStream overwrites
     * that file.
     */
    private boolean copyDb(String path) {
        boolean result = true;

        try {

            DeviceInfo deviceInfo = new DeviceInfo();
            DateFormat dateFormatDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            DateFormat dateFormatTime = new SimpleDateFormat("HHmm", Locale.ENGLISH);
            Date date = new Date();
            String currentDate = dateFormatDate.format(date);
            String currentTime = dateFormatTime.format(date);
            String dateCurrent = DateInApp.getCurrentDate().replace("/", "");

                String nameBackupDatabase = deviceInfo.getImie() + "_" + dateCurrent + "_" + currentTime + ".db";
                String pathBackupDatabse = path + "/" + nameBackupDatabase;

                String pathCurrentDatabase = context.getDatabasePath("ScaleDB").getAbsolutePath();

                InputStream myInput = new FileInputStream(pathCurrentDatabase);
                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(pathBackupDatabse);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // Copies in chunks of up to 1024 bytes; read returns -1 at end of file, which ends
                // the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();


        } catch (Exception ex) {
            // Any failure, such as a missing database file or an unwritable backup folder, lands
            // here and reports false.
            result = false;

            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "copyDb");

        }

        return result;
    }




}
