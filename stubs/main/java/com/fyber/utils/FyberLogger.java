/* STAND-IN for the Fyber ad SDK's logger (see com.fyber.Fyber). */
package com.fyber.utils;

public class FyberLogger {

    private static boolean enabled;

    public static void enableLogging(boolean enable) {
        // Only keeps the flag; this stub writes no log, unlike Fyber's logger.
        enabled = enable;
    }
}
