package com.bugfender.sdk.core.exception.network;

/**
 * A call to the log server that failed or was refused.
 */
public class RequestException extends Exception {

    /**
     * Keeps the underlying failure as the cause.
     */
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
