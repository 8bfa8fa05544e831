/*
 * Start and stop pair for reading logcat.
 */
package com.bugfender.sdk.logcat;

public interface LogcatReader {

    void start();

    void stop();
}
