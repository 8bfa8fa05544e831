/*
 * Checks that LogcatLine.parse throws LogcatParseException for a logcat buffer banner line rather
 * than a log entry.
 */
package com.bugfender.sdk.logcat.parser;

import com.bugfender.sdk.internal.core.logcat.exception.LogcatParseException;

import org.junit.Test;

public class LogcatLineTest {

    @Test(expected = LogcatParseException.class)
    public void aMalformedLineIsRefused() throws Exception {
        LogcatLine.parse("--------- beginning of main");
    }
}
