/*
 * Appends one log entry from a queued payload to storage under the LOG_ENTRY type and returns the
 * store's success flag unchanged.
 */
package com.bugfender.sdk.core.task.worker.log;

import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.concurrent.Callable;

public class AppendLogEntryTask implements Callable<Boolean> {

    private final LogStorage store;
    private final QueuedTask.Payload<LogEntry> payload;

    public AppendLogEntryTask(LogStorage store, QueuedTask.Payload<LogEntry> payload) {
        this.store = store;
        this.payload = payload;
    }

    @Override
    public Boolean call() throws Exception {
        return addLogEntryToStorage();
    }

    public Boolean addLogEntryToStorage() throws Exception {
        // A storage exception propagates out of call() rather than becoming false, so the caller
        // must handle both outcomes.
        return store.store(EntryType.LOG_ENTRY, payload.getValue());
    }
}
