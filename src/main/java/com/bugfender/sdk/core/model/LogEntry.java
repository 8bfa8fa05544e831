/*
 * Describes one log line built through Builder, which fills a single entry in place and stamps the
 * calling thread's name when build runs. The level is kept as a plain int that matches LogLevel's
 * values, and the fields are read back through getters.
 */
package com.bugfender.sdk.core.model;

import java.util.Date;

/**
 * One log line with its caller; the thread is the one that built the entry.
 */
public class LogEntry {

    private String tag;
    private String message;
    private String method;
    private Date date;
    private long timestamp;
    private String file;
    /**
     * 0, 1 or 2 when it comes from LogLevel, but setLevel itself accepts any int.
     */
    private int level;
    private int lineNumber;
    private String thread;

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFile() {
        return file;
    }

    public int getLevel() {
        return level;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getThread() {
        return thread;
    }

    public enum LogLevel {
        /**
         * D=0, W=1 and E=2 order the levels by severity.
         */
        D(0), W(1), E(2);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Builder {

        private final LogEntry entry = new LogEntry();

        public Builder setTag(String tag) {
            entry.tag = tag;
            return this;
        }

        public Builder setMessage(String message) {
            entry.message = message;
            return this;
        }

        public Builder setMethod(String method) {
            entry.method = method;
            return this;
        }

        public Builder setDate(Date date) {
            entry.date = date;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            entry.timestamp = timestamp;
            return this;
        }

        public Builder setFile(String file) {
            entry.file = file;
            return this;
        }

        public Builder setLevel(int level) {
            entry.level = level;
            return this;
        }

        public Builder setLine(int line) {
            entry.lineNumber = line;
            return this;
        }

        public LogEntry build() {
            // The thread is read when build runs, so building the entry on a different thread than
            // the one that logged records that other thread.
            entry.thread = Thread.currentThread().getName();
            return entry;
        }
    }
}
