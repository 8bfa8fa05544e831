/*
 * Saves one log batch carried in a queued payload to storage and reports true once the save
 * returns.
 */
package com.bugfender.sdk.core.task.worker;

import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.storage.LogStorage;

import java.util.concurrent.Callable;

public class PersistTask implements Callable<Boolean> {

    private final LogStorage store;
    private QueuedTask.Payload<?> payload;

    public PersistTask(LogStorage store, QueuedTask.Payload<?> payload) {
        this.store = store;
        this.payload = payload;
    }

    @Override
    public Boolean call() throws Exception {
        return processBatch();
    }

    public Boolean processBatch() throws Exception {
        // The payload is untyped, so it must hold a LogBatch; any other value throws
        // ClassCastException here, and a failing save propagates as an exception instead of
        // returning false.
        LogBatch batch = (LogBatch) payload.getValue();
        store.save(batch);
        return true;
    }
}
