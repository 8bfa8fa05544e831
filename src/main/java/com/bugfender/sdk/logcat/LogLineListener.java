/*
 * Receives each raw line from a LogcatProcess, parses it into a LogcatLine and passes it to the
 * owning LogcatForwarder; lines that fail to parse are dropped without logging.
 */
package com.bugfender.sdk.logcat;

import com.bugfender.sdk.internal.core.logcat.exception.LogcatParseException;
import com.bugfender.sdk.logcat.parser.LogcatLine;

class LogLineListener implements LogcatProcess.LineListener {
    final LogcatForwarder owner;

    LogLineListener(LogcatForwarder owner) {
        this.owner = owner;
    }

    @Override
    public void onLine(String line) {
        try {
            final LogcatLine logcatLine = LogcatLine.parse(line);
            owner.dispatch(logcatLine);
        } catch (LogcatParseException ignored) {
        }
    }
}
