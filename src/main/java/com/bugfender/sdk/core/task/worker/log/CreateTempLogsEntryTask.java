/*
 * Only asks storage whether LOG_ENTRY entries are pending and returns that answer; nothing is
 * created or written, and any exception from the check propagates.
 */
package com.bugfender.sdk.core.task.worker.log;

import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.concurrent.Callable;

public class CreateTempLogsEntryTask implements Callable<Boolean> {

    private final LogStorage store;

    public CreateTempLogsEntryTask(LogStorage store) {
        this.store = store;
    }

    @Override
    public Boolean call() throws Exception {
        return hasTemporaryLogs();
    }

    public Boolean hasTemporaryLogs() throws Exception {
        return store.hasPending(EntryType.LOG_ENTRY);
    }
}
