package com.example.chortke.Model.WebApi;

import com.google.gson.annotations.SerializedName;

/**
 * A message from the taxpayer server, {"message": ...}.
 */
public class ServerMessageModel {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
