/*
 * Sends the stored issues against the next batch: the batch is first given a server id, uploading
 * it if needed, then each issue is sent tagged with that id and the configured tag. Storage is
 * cleared as the existing comment states.
 */
package com.bugfender.sdk.core.task.worker.issue;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.List;
import java.util.concurrent.Callable;

public class SendIssuesTask implements Callable<Boolean> {

    private final LogStorage store;
    private final LogApi api;
    private final String tag;


    public SendIssuesTask(LogStorage store, LogApi api, String tag) {
        this.store = store;
        this.api = api;
        this.tag = tag;
    }

    @Override
    public Boolean call() throws Exception {
        return sendIssuesToServer();
    }

    public Boolean sendIssuesToServer() throws Exception {
        boolean sent = false;
        LogBatch batch = store.peekNext();
        List<IssueEntry> entries = store.readAll(EntryType.ISSUE);
        if (entries.size() > 0) {
            // A non-positive id means the batch has no server id yet; the new id is set on the
            // batch and in storage so later tasks skip the upload.
            if (batch.getId() <= 0) { // Batch hasn't been uploaded yet
                try {
                    long batchId = api.uploadBatch(batch);
                    batch.setId(batchId);
                    store.setBatchId(batchId);
                } catch (RequestException e) {
                    // If the upload fails, no issue is sent and they all stay stored.
                    return false;
                }
            }
            sent = true;
            for (IssueEntry entry : entries) {
                entry.setBatchId(batch.getId());
                entry.setTag(new Tag(tag));
                try {
                    // Issues are cleared only when every entry was sent.
                    sent &= api.sendIssue(entry);
                } catch (RequestException e) {
                    // A throwing request does not stop the loop; with three issues where the
                    // second throws, the third is still sent, the result is false and all three
                    // stay stored.
                    sent = false;
                }

            }
            if (sent) {
                store.clear(EntryType.ISSUE);
            }
        } else {
            // With no stored issues the task reports success without uploading the batch.
            sent = true;
        }

        return sent;
    }
}
