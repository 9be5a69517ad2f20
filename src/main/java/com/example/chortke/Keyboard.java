/*
 * Wraps InputMethodManager so screens can hide or show the soft keyboard with one call.
 */
package com.example.chortke;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for a view of the given activity.
 */
public class Keyboard {

    /**
     * Hiding goes by the view's window token, so any view attached to the same window works.
     */
    public void closeKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void closeKeyboard(Activity activity, Button button) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(button.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT is only a request; the system may ignore it, for example when the field has no
     * focus.
     */
    public void showKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
