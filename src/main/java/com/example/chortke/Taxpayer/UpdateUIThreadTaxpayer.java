/*
 * Carries one server response line from the socket reader to an activity method, and is posted to
 * a Handler so the call runs on that handler's thread. The type chosen by the reader selects which
 * activity method receives the line.
 */
package com.example.chortke.Taxpayer;

import android.app.Activity;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.FinalFactor.FinalFactors;
import com.example.chortke.MainActivity;

public class UpdateUIThreadTaxpayer implements Runnable {
    private String msg;
    /**
     * Set by the reader from the marker found in the line; exactly one branch of run fires per
     * instance.
     */
    enum UpdateObjectType {uotServerResponse, uotPrivateKeyResponse,uotConfigResponse}
    private Activity activityInstance;
    private UpdateObjectType updateObject;
    /**
     * The activity is cast to the class that owns the callback; a mismatched activity throws
     * ClassCastException, which is logged instead of crashing.
     */
    @Override
    public void run() {

        if (updateObject == UpdateObjectType.uotServerResponse) {
            try {
                  ((FinalFactors) activityInstance).reciveResponse(msg);
            } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "run 1 ");
        }
        }
        if (updateObject == UpdateObjectType.uotPrivateKeyResponse) {
            try {
                ((FinalFactors) activityInstance).recivePrivateKeyRes(msg);
            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "run 2 ");
            }
        }
        if (updateObject == UpdateObjectType.uotConfigResponse) {
            try {
                ((MainActivity) activityInstance).receiveConfigurationResponsePacket(msg);
            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "run 2 ");
            }
        }


    }

    /**
     * Only stores the activity, message and type; nothing is delivered until run is called.
     */
    public UpdateUIThreadTaxpayer(Activity ackinstance, String msg, UpdateObjectType up) {
        try {
            this.activityInstance = ackinstance;
            SetGuiThread(msg, up);
        }
        catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "UpdateUIThreadTaxpayer");
        }
    }
    public void SetGuiThread(String msg, UpdateObjectType up) {
        try {
            this.msg = msg;
            this.updateObject = up;
        }
        catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "SetGuiThread");
        }
    }
}
