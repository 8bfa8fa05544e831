/*
 * Models the request body that sends a group of log lines for one session: a session id and a list
 * of LogEntry objects that Gson maps to JSON. LogEntryBuilder gathers the fields of one entry
 * through chained setters, and build passes them to the LogEntry constructor in order. The batch
 * and its entries hold whatever they are given, because nothing in this file checks for null or
 * empty values.
 */
package com.bugfender.sdk.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Model class for a batch of logs of a session
 */
public class SessionLogBatch {

    @SerializedName("session_id")
    private long sessionId;

    /**
     * The list is stored by reference, so changes the caller makes to it after create show up when
     * the batch is serialized. An empty or null list is kept as given.
     */
    @SerializedName("logs")
    private List<SessionLogBatch.LogEntry> logs;

    private SessionLogBatch(long sessionId, List<LogEntry> logs) {
        this.sessionId = sessionId;
        this.logs = logs;
    }

    /**
     * Create a new session batch
     * @param sessionId
     * The ID of the session
     * @param logs
     * The logs
     * @return
     * The new instance
     */
    public static SessionLogBatch create(long sessionId, List<LogEntry> logs) {
        return new SessionLogBatch(sessionId, logs);
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<LogEntry> getLogs() {
        return logs;
    }

    /**
     * Model class for each log entry
     */
    public static class LogEntry {

        /**
         * Entry fields use one- or two-letter JSON keys, so the wire names differ from the Java
         * names, and both must be kept in mind when matching payloads.
         */
        @SerializedName("l")
        private int level;
        @SerializedName("ll")
        private int lineNumber;
        /**
         * timestamp and date are set separately and nothing ties them together, so a caller can
         * pass values that disagree.
         */
        @SerializedName("at")
        private long timestamp;
        @SerializedName("x")
        private Date date;
        @SerializedName("tg")
        private String tag;
        @SerializedName("m")
        private String message;
        @SerializedName("f")
        private String file;
        @SerializedName("t")
        private String thread;

        /**
         * Create a new log entry
         * @param level
         *  Level of the log
         * @param lineNumber
         *  Line number
         * @param timestamp
         *  Timestamp of the log event
         * @param date
         *  Date of the log event
         * @param tag
         *  Tag
         * @param message
         *  The message
         * @param file
         *  Source file name
         * @param thread
         *  Thread
         */
        public LogEntry(int level, int lineNumber, long timestamp, Date date, String tag, String message, String file, String thread) {
            // Arguments are assigned as given with no checks, unlike the validated models
            // elsewhere in this package.
            this.level = level;
            this.lineNumber = lineNumber;
            this.timestamp = timestamp;
            this.date = date;
            this.tag = tag;
            this.message = message;
            this.file = file;
            this.thread = thread;
        }

        public int getLevel() {
            return level;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Date getDate() {
            return date;
        }

        public String getTag() {
            return tag;
        }

        public String getMessage() {
            return message;
        }

        public String getFile() {
            return file;
        }

        public String getThread() {
            return thread;
        }


        /**
         * Unset fields stay at Java defaults, 0 for level, lineNumber and timestamp and null for
         * the rest, and build passes them to LogEntry unchanged.
         */
        public static class LogEntryBuilder {
            private int level;
            private int lineNumber;
            private long timestamp;
            private Date date;
            private String tag;
            private String message;
            private String file;
            private String thread;


            /**
             * Each setter replaces the earlier value and returns the same builder, so calls chain
             * and the last call for a field wins.
             */
            public LogEntryBuilder setLevel(int level) {
                this.level = level;
                return this;
            }

            public LogEntryBuilder setLineNumber(int lineNumber) {
                this.lineNumber = lineNumber;
                return this;
            }

            public LogEntryBuilder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public LogEntryBuilder setDate(Date date) {
                this.date = date;
                return this;
            }

            public LogEntryBuilder setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public LogEntryBuilder setMessage(String message) {
                this.message = message;
                return this;
            }

            public LogEntryBuilder setFile(String file) {
                this.file = file;
                return this;
            }

            public LogEntryBuilder setThread(String thread) {
                this.thread = thread;
                return this;
            }

            /**
             * Argument order must match the LogEntry constructor. level and lineNumber are both
             * int, so swapping them would still compile.
             */
            public LogEntry build() {
                return new LogEntry(level, lineNumber, timestamp, date, tag, message, file, thread);
            }
        }

    }
}
