/*
 * Carries a numeric code and message for API failures. As an IOException it can be caught along
 * with other I/O errors, and the code separates transport failures from unreadable responses.
 */
package com.bugfender.sdk.api.error;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

public class ApiException extends IOException {

    public final static int CODE_IO_ERROR = 1;
    public final static int CODE_BAD_RESPONSE = 2;
    public final static int CODE_UNKNOWN = -1004;

    @SerializedName("code")
    int code;

    @SerializedName("message")
    String message;

    public ApiException() {
        super();
    }

    public ApiException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
