/*
 * Finishes every activity in the given activity's task and removes that task from the recents
 * list. A null activity is ignored, and failures are logged.
 */
package com.example.chortke.Model;

import android.app.Activity;

import com.example.chortke.Error.ErrorHandeling;

public class ExitApp {
    public static void closeAppCompletely(Activity activity){
        if(activity!=null){
            try{
                activity.finishAndRemoveTask();
            }catch (Exception ex){
                ErrorHandeling.writeError(ex.getMessage(),"ExitApp","closeAppCompeletly");
            }
        }
    }
}
