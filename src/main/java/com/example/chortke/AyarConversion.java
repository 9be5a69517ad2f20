/*
 * Builds a title-less dialog from its layout with a window animation and keeps references to its
 * weight input and a text view; the dialog is created here but not shown.
 */
package com.example.chortke;

import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class AyarConversion {
    MainActivity mainActivityRefrence;
    TextView tvGeram18;
    EditText edtWazn;


    Dialog dialogConversion;

    /**
     * Each call replaces the stored activity, dialog and view references, so the fields are null
     * until this has run once.
     */
    public void showDialogConversionAyar(MainActivity mainActivity){

        mainActivityRefrence = mainActivity;

        dialogConversion = new Dialog(mainActivityRefrence);
        dialogConversion.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogConversion.getWindow().getAttributes().windowAnimations =R.style.animation_dialog1;
        dialogConversion.setContentView(R.layout.dialog_ayar_conversion);

        tvGeram18 = dialogConversion.findViewById(R.id.tvGeram18);
        edtWazn = dialogConversion.findViewById(R.id.edtWazn);

    }



}
