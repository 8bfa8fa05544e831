package com.bugfender.sdk.storage;

import com.bugfender.sdk.core.model.LogBatch;

import java.util.List;

/**
 * Keeps log entries and issues apart by EntryType and groups them into LogBatch units that are
 * listed, read and removed by id.
 */
public interface LogStorage {

    enum EntryType {
        LOG_ENTRY, ISSUE
    }

    /**
     * Records the server id of the current batch once it is uploaded, so later sends reuse it.
     */
    void setBatchId(long batchId);

    boolean isEmpty();

    <T> boolean store(EntryType type, T entry);

    boolean hasPending(EntryType entryType);

    <T> List<T> readEntries(EntryType type, LogBatch batch);

    void save(LogBatch batch);

    List<LogBatch> listAll();

    LogBatch peekNext();

    boolean remove(long storageId);

    <T> List<T> readAll(EntryType type);

    long size();

    boolean clear(EntryType type);
}
