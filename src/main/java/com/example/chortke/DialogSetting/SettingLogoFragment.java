/*
 * Shows, picks and clears the store logo, whose image file path is kept in the LOGO row of the
 * settings table. onCreateView loads that path, shows the image through loadImage and wires the
 * two buttons; the delete button writes an empty value and hides itself. imageChooser opens a
 * system picker for images. onActivityResult turns the returned URI into a file path, then shows
 * the image and stores the path when the file exists. The delete button is shown after a non-empty
 * path is loaded or a new image is saved, and hidden after clearing or when the stored path is
 * empty.
 */
package com.example.chortke.DialogSetting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.Model.FileUtils;
import com.example.chortke.R;

import java.io.File;

public class SettingLogoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    Button btnSelectLogo,btnDeleteLogo;
    ImageView imageLogo;
    /**
     * Context for FileUtils.getPath and for the missing-file toast; it is set only by the
     * one-argument constructor.
     */
    MainActivity contextMain;
    /**
     * Request code passed with the chooser intent.
     */
    int SELECT_PICTURE = 200;
    /**
     * File path of the most recently picked image, written to the LOGO row when the file exists.
     */
    String realPath;



    public SettingLogoFragment() {

    }
    public SettingLogoFragment(MainActivity contextMain) {
        this.contextMain = contextMain;
    }


    public static SettingLogoFragment newInstance(String param1, String param2) {
        SettingLogoFragment fragment = new SettingLogoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_setting_logo, container, false);
        try {
            btnDeleteLogo = (Button) view.findViewById(R.id.btnDeleteLogo);
            btnSelectLogo = (Button) view.findViewById(R.id.btnSelectLogo);
            imageLogo = (ImageView) view.findViewById(R.id.imageLogo);

            //load logo from db
            Cursor  cursor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);
            // With no result the delete button is hidden. With a result of anything other than
            // exactly one row, its visibility is left as the layout sets it.
            if (cursor == null) {
                btnDeleteLogo.setVisibility(View.INVISIBLE);
            } else {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        do {

                            String path = cursor.getString(cursor.getColumnIndex("value"));
                            // An empty value is what the delete button writes, so it counts as no
                            // logo.
                            if (path.equals("")){
                                btnDeleteLogo.setVisibility(View.INVISIBLE);
                            }else{
                                btnDeleteLogo.setVisibility(View.VISIBLE);
                            // If the stored file is gone, loadImage shows a toast, but the delete
                            // button stays visible so the stale path can be cleared.
                            loadImage(path);
                            }

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }




            btnSelectLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChooser();
                }
            });
            btnDeleteLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the view, then empties the stored path so the next load hides the
                    // delete button.
                    imageLogo.setImageBitmap(null);
                    //clear LOGO value in setting table
                    ContentValues cv = new ContentValues();
                    cv.put("value", "");
                    DbManager.settingTable.update(cv, "parameter='" + SettingTable.LOGO + "'");
                    btnDeleteLogo.setVisibility(View.INVISIBLE);

                }
            });


        } catch (Exception ex) {

        }
        return view;
    }

    ////open dialog image chooser
    public void imageChooser() {

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
    }

    //get path and show logo
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty result changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            realPath = FileUtils.getPath(contextMain, data.getData());

            // The path from FileUtils.getPath is checked as a file. If it does not exist, nothing
            // is shown or stored and the previous logo path stays in the table.
            File imgFile = new File(realPath);

            if (imgFile.exists()) {
                // decodeFile returns null for a file it cannot decode; the view is then blank, but
                // the path is still saved.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                imageLogo.setImageBitmap(myBitmap);
                //save logo path to db
                btnDeleteLogo.setVisibility(View.VISIBLE);
                ContentValues cv = new ContentValues();
                cv.put("value", realPath);
                DbManager.settingTable.update(cv, "parameter='" + SettingTable.LOGO + "'");
            }

            Log.d("test", "path::" + realPath);
        }
    }

    /**
     * Shows the image at path, or a toast when no file exists there; any exception is logged.
     */
    private void loadImage(String path) {
        try {
            File imgFile = new File(path);

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                imageLogo.setImageBitmap(myBitmap);

            } else {
                Toast.makeText(contextMain.getApplicationContext(), "عکس برای نمایش موجود نمی باشد", Toast.LENGTH_LONG).show();

            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "loadImage");
        }

    }


}
