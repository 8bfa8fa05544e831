package com.bugfender.sdk.api.model;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Result of a log batch upload; code, message and field describe a rejection.
 */
public class LogBatchResponse {

    @c(a = "code")
    private int code;

    @c(a = "message")
    private String message;

    @c(a = "field")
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
