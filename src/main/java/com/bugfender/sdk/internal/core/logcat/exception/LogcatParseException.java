/*
 * Checked exception that carries a message and no cause.
 */
package com.bugfender.sdk.internal.core.logcat.exception;

public class LogcatParseException extends Exception {

    public LogcatParseException(String message) {
        super(message);
    }
}
