/*
 * Maps a JSON result through Gson's SerializedName keys success, error and warning into a flag and
 * two message lists. When Gson reads an object that lacks a key, the matching field keeps its
 * default: false for success and null for the lists. Callers therefore check the lists for null
 * before iterating.
 */
package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SamaneMessageModel {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error")
    private ArrayList<ErrorSamaneModel> error;
    @SerializedName("warning")
    private ArrayList<WarningSamaneModel> warning;

    public SamaneMessageModel() {
    }

    public SamaneMessageModel(boolean success, ArrayList<ErrorSamaneModel> error, ArrayList<WarningSamaneModel> warning) {
        this.success = success;
        this.error = error;
        this.warning = warning;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<ErrorSamaneModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorSamaneModel> error) {
        this.error = error;
    }

    public ArrayList<WarningSamaneModel> getWarning() {
        return warning;
    }

    public void setWarning(ArrayList<WarningSamaneModel> warning) {
        this.warning = warning;
    }
}
