/*
 * Converts stored LogEntry records into SessionLogBatch.LogEntry request items by copying every
 * field through the builder. Unlike the other mappers in this package, it also maps whole lists.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.api.request.SessionLogBatch;

import java.util.ArrayList;
import java.util.List;

public class EventMapper implements Mapper<LogEntry, SessionLogBatch.LogEntry> {

    @Override
    public SessionLogBatch.LogEntry transform(LogEntry value) {
        return new SessionLogBatch.LogEntry.LogEntryBuilder()
                .setTimestamp(value.getTimestamp())
                .setDate(value.getDate())
                .setFile(value.getFile())
                .setLineNumber(value.getLineNumber())
                .setLevel(value.getLevel())
                .setMessage(value.getMessage())
                .setTag(value.getTag())
                .setThread(value.getThread())
                .build();
    }

    @Override
    public List<SessionLogBatch.LogEntry> transform(List<LogEntry> values) {
        // The result keeps the input order and size, and an empty input gives an empty list. A
        // null list throws NullPointerException in the loop.
        List<SessionLogBatch.LogEntry> logs = new ArrayList<>();
        for (LogEntry value : values) {
            logs.add(transform(value));
        }
        return logs;
    }
}
