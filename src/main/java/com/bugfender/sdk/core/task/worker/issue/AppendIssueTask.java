/*
 * Appends one issue from a queued payload to storage under the ISSUE entry type.
 */
package com.bugfender.sdk.core.task.worker.issue;

import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.concurrent.Callable;

public class AppendIssueTask implements Callable<Boolean> {

    private final LogStorage store;
    private final QueuedTask.Payload<IssueEntry> payload;

    public AppendIssueTask(LogStorage store, QueuedTask.Payload<IssueEntry> payload) {
        this.store = store;
        this.payload = payload;
    }

    @Override
    public Boolean call() throws Exception {
        return addIssueToStorage();
    }

    public Boolean addIssueToStorage() throws Exception {
        // The store's Boolean is returned unchanged, so false from storage reaches the caller as a
        // failed append, while a storage exception propagates out of call().
        return store.store(EntryType.ISSUE, payload.getValue());
    }
}
