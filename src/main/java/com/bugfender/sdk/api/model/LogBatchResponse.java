/*
 * Maps the code, message and field of a log batch reply. Absent values read as 0 or null.
 */
package com.bugfender.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class LogBatchResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("field")
    private String field;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getField() {
        return field;
    }
}
