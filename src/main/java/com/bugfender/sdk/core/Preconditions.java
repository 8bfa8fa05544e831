/*
 * Throws NullPointerException carrying the given message when the value is null.
 */
package com.bugfender.sdk.core;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
