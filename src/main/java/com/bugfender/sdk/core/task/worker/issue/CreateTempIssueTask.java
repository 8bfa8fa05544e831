/*
 * Only asks storage whether ISSUE entries are pending and returns that answer; nothing is created
 * or written here.
 */
package com.bugfender.sdk.core.task.worker.issue;

import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.concurrent.Callable;

public class CreateTempIssueTask implements Callable<Boolean> {

    private final LogStorage store;

    public CreateTempIssueTask(LogStorage store) {
        this.store = store;
    }

    @Override
    public Boolean call() throws Exception {
        return hasTemporaryIssue();
    }

    public Boolean hasTemporaryIssue() throws Exception {
        // Any exception from the check propagates through call().
        return store.hasPending(EntryType.ISSUE);
    }


}
