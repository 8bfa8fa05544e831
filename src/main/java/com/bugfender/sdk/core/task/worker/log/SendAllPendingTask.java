/*
 * Walks every stored batch and for each one makes sure it has a server id, then sends its log
 * entries and after them its issues. The helpers turn request failures into false, while a failed
 * batch upload ends the whole walk.
 */
package com.bugfender.sdk.core.task.worker.log;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.List;
import java.util.concurrent.Callable;

public class SendAllPendingTask implements Callable<Boolean> {

    private final LogApi api;
    private final LogStorage store;
    private String tag;

    public SendAllPendingTask(LogApi api, LogStorage store, String tag) {
        this.api = api;
        this.store = store;
        this.tag = tag;
    }

    @Override
    public Boolean call() throws Exception {
        return sendAllPending();
    }

    public Boolean sendAllPending() throws Exception {
        boolean sent = false;
        List<LogBatch> meta = store.listAll();
        try {
            // The loop goes on after a batch fails and sent is overwritten for each batch, so the
            // result reports the last batch: with A failing and B succeeding the result is true,
            // and A stays stored.
            for (LogBatch batch : meta) {
                List<LogEntry> entries = store.readEntries(EntryType.LOG_ENTRY, batch);
                List<IssueEntry> issues = store.readEntries(EntryType.ISSUE, batch);
                if (batch.getId() <= 0) { // Batch hasn't been uploaded yet
                    // Unlike the single-batch senders, the new id is set on the batch but not
                    // written back through setBatchId.
                    batch.setId(api.uploadBatch(batch));
                }
                // A batch is removed only when its logs and then its issues were sent.
                sent = sendLogEntries(batch.getId(), entries);
                sent = sent && sendIssues(batch.getId(), issues);
                sent = sent && store.remove(batch.getStorageId());
            }
        } catch (RequestException e) {
            // A failed upload skips the remaining batches and returns the flag from the previous
            // batch, or false if it was the first.
            return sent;
        }
        return sent;
    }

    private Boolean sendIssues(long batchId, List<IssueEntry> entries) {
        Boolean sent;
        if (entries.size() > 0) {
            try {
                // Each issue gets the batch id and the configured tag before it is sent; the first
                // request that throws stops the loop and makes the result false.
                for (IssueEntry entry : entries) {
                    entry.setBatchId(batchId);
                    entry.setTag(new Tag(tag));
                    api.sendIssue(entry);
                }
                sent = true;
            } catch (RequestException e) {
                sent = false;
            }
        } else {
            sent = true;
        }
        return sent;
    }

    private Boolean sendLogEntries(long batchId, List<LogEntry> entries) {
        Boolean sent;
        try {
            // An empty entry list counts as sent without a request.
            if (entries.size() > 0) {
                api.sendLogs(batchId, entries);
            }
            sent = true;
        } catch (RequestException e) {
            sent = false;
        }
        return sent;
    }

}
