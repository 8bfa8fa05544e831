/*
 * Lists logcat priority levels, each with its one-letter code, and maps a logcat priority
 * character back to a level.
 */
package com.bugfender.sdk.logcat.parser;

public enum Level {
    VERBOSE("V"), DEBUG("D"), INFO("I"), WARNING("W"), ERROR("E"), ASSERT("A"), WTF("F");

    private final String code;

    Level(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Any character without its own case, including 'D', lowercase letters and unknown symbols,
     * falls to DEBUG, so this never throws; for example, 'X' gives DEBUG.
     */
    public static Level fromChar(char symbol) {
        Level result;
        switch (symbol) {
            case 'V':
                result = Level.VERBOSE;
                break;
            case 'I':
                result = Level.INFO;
                break;
            case 'W':
                result = Level.WARNING;
                break;
            case 'E':
                result = Level.ERROR;
                break;
            case 'A':
                result = Level.ASSERT;
                break;
            case 'F':
                result = Level.WTF;
                break;
            default:
                result = Level.DEBUG;
        }

        return result;
    }
}
