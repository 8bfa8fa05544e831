/*
 * Bridges a LogcatProcess to a BugfenderCore logger. start launches the process if it has not run
 * yet and registers a LogLineListener. That listener parses each line and calls dispatch, which
 * logs it at a mapped level. stop asks the process to stop reading.
 */
package com.bugfender.sdk.logcat;

import com.bugfender.sdk.core.BugfenderCore;
import com.bugfender.sdk.logcat.parser.LogcatLine;

public class LogcatForwarder implements LogcatReader {
    private final LogcatProcess process;
    private final BugfenderCore logger;

    public LogcatForwarder(LogcatProcess process, BugfenderCore logger) {
        this.process = process;
        this.logger = logger;
    }

    @Override
    public void start() {
        // The process is started only while its state is NEW, so a repeated start call skips
        // launching and only registers another listener.
        if (process.getState() == Thread.State.NEW) {
            process.start();
        }

        process.addLineListener(new LogLineListener(this));
    }

    @Override
    public void stop() {
        process.stopReading();
    }

    // Only warnings and errors keep their level; everything else is logged as debug
    final void dispatch(LogcatLine line) {
        // For example, an INFO line goes to logDebug and a WARNING line to logWarning; ASSERT and
        // WTF also end up as debug.
        switch (line.getLevel()) {
            case VERBOSE:
                logger.logDebug(line.getTag(), line.getMessage());
                break;
            case DEBUG:
                logger.logDebug(line.getTag(), line.getMessage());
                break;
            case INFO:
                logger.logDebug(line.getTag(), line.getMessage());
                break;
            case WARNING:
                logger.logWarning(line.getTag(), line.getMessage());
                break;
            case ERROR:
                logger.logError(line.getTag(), line.getMessage());
                break;
            case ASSERT:
                logger.logDebug(line.getTag(), line.getMessage());
                break;
            case WTF:
                logger.logDebug(line.getTag(), line.getMessage());
                break;
        }
    }

}
