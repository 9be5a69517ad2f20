package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of result.error in a GetStatus answer, {"code": ..., "message": ...}.
 */
public class ErrorSamaneModel {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
