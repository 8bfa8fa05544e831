/*
 * Sends the stored log entries against the next batch, uploading the batch first if it has no
 * server id, and clears the stored log entries once they are sent.
 */
package com.bugfender.sdk.core.task.worker.log;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import java.util.List;
import java.util.concurrent.Callable;

public class SendLogsTask implements Callable<Boolean> {

    private final LogStorage store;
    private final LogApi api;

    public SendLogsTask(LogStorage store, LogApi api) {
        this.store = store;
        this.api = api;
    }

    @Override
    public Boolean call() throws Exception {
        return sendPendingToServer();
    }

    public Boolean sendPendingToServer() throws Exception {
        boolean sent = false;
        LogBatch batch = store.peekNext();
        List<LogEntry> logEntries = store.readAll(EntryType.LOG_ENTRY);
        // The new id is kept on the batch object and in storage so the next run skips the upload.
        // A failed upload returns false before any log is sent.
        if (batch.getId() <= 0) { // Batch hasn't been uploaded yet
            try {
                long batchId = api.uploadBatch(batch);
                batch.setId(batchId);
                store.setBatchId(batchId);
            } catch (RequestException e) {
                return false;
            }
        }
        // With no entries the batch may still have been uploaded above, and the task reports true.
        if (logEntries.size() > 0) {
            try {
                api.sendLogs(batch.getId(), logEntries);
                sent = store.clear(EntryType.LOG_ENTRY);
            } catch (RequestException e) {
                sent = false;
            }
        } else {
            sent = true;
        }
        return sent;
    }
}
