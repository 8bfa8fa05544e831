/*
 * Holds the numeric id the server assigns to a sent issue.
 */
package com.bugfender.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class IssueResponse {

    @SerializedName("id")
    private int id;


    public int getId() {
        return id;
    }
}
