/*
 * Holds the numeric id the server returns for an opened session.
 */
package com.bugfender.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {

    @SerializedName("id")
    public int id;

    public int getId() {
        return id;
    }
}
