/*
 * Turns queued tasks whose work stays on the device into Callable workers, chosen by the task's
 * type and bound to one shared LogStorage. Payloads are cast to the entry type that each task type
 * carries; the casts are unchecked, so a mismatched payload is not caught here.
 */
package com.bugfender.sdk.internal.core.task.executor;

import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.core.task.worker.PersistTask;
import com.bugfender.sdk.core.task.worker.issue.AppendIssueTask;
import com.bugfender.sdk.core.task.worker.issue.CreateTempIssueTask;
import com.bugfender.sdk.core.task.worker.log.AppendLogEntryTask;
import com.bugfender.sdk.core.task.worker.log.CreateTempLogsEntryTask;
import com.bugfender.sdk.storage.LogStorage;

import java.util.concurrent.Callable;

/**
 * Runs the tasks that only touch the device's storage.
 */
public class LocalTaskExecutor extends TaskExecutor {

    private final LogStorage storage;

    public LocalTaskExecutor(LogStorage storage) {
        this.storage = storage;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Callable<?> createWorker(QueuedTask<?> task, DeviceInfo deviceInfo) {
        switch (task.getType()) {
            case INITIALIZE_PERSISTENCE:
                return new PersistTask(storage, task.getPayload());
            case APPEND_LOG_ENTRY:
                return new AppendLogEntryTask(storage, (QueuedTask.Payload<LogEntry>) task.getPayload());
            case APPEND_ISSUE:
                return new AppendIssueTask(storage, (QueuedTask.Payload<IssueEntry>) task.getPayload());
            case CREATE_TEMP_LOGS_ENTRY:
                // The temp-entry tasks take no payload, only the storage.
                return new CreateTempLogsEntryTask(storage);
            case CREATE_TEMP_ISSUE:
                return new CreateTempIssueTask(storage);
            default:
                // Task types meant for another executor end up here and raise an
                // IllegalArgumentException that names the type.
                throw new IllegalArgumentException("Not a storage task: " + task.getType());
        }
    }
}
