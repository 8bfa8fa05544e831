/*
 * Turns each queued task into the worker that carries it out, choosing by task type and handing
 * over the server API, the log storage or the key-value store that type needs. TaskExecutor calls
 * createWorker on the submitting thread and runs the result on its single background thread, so
 * tasks run in the order they were submitted. The payload value is cast to the type each branch
 * expects, so a task built with the wrong payload type fails with a ClassCastException when it is
 * submitted.
 */
package com.bugfender.sdk.internal.core.task.executor;

import com.bugfender.sdk.core.keyvalue.KeyValueStore;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.KeyValue;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.core.task.worker.DeviceStatusTask;
import com.bugfender.sdk.core.task.worker.StorageSizeCheckTask;
import com.bugfender.sdk.core.task.worker.issue.SendIssuesTask;
import com.bugfender.sdk.core.task.worker.keyvalue.SendAllDeviceKeyValuesTask;
import com.bugfender.sdk.core.task.worker.keyvalue.SetDeviceKeyValueTask;
import com.bugfender.sdk.core.task.worker.keyvalue.SetTypedDeviceKeyValueTask;
import com.bugfender.sdk.core.task.worker.log.SendAllPendingTask;
import com.bugfender.sdk.core.task.worker.log.SendLogsTask;
import com.bugfender.sdk.storage.LogStorage;

import java.util.concurrent.Callable;

/**
 * Runs the tasks that talk to the log server, and the key-value and size tasks beside them.
 */
public class RemoteTaskExecutor extends TaskExecutor {

    /**
     * Each worker gets only the collaborators its type needs, so any of these may be null for an
     * executor that runs no task using it; the size check test passes a null api and a null store.
     */
    private final LogApi api;
    private final LogStorage storage;
    private final KeyValueStore<String> keyValueStore;

    public RemoteTaskExecutor(LogApi api, LogStorage storage, KeyValueStore<String> keyValueStore) {
        this.api = api;
        this.storage = storage;
        this.keyValueStore = keyValueStore;
    }

    @Override
    protected Callable<?> createWorker(QueuedTask<?> task, DeviceInfo deviceInfo) {
        Object value = task.getPayload().getValue();
        switch (task.getType()) {
            case DEVICE_STATUS:
                return new DeviceStatusTask(api, (DeviceInfo) value);
            case SEND_OLD_INFORMATION:
                return new SendAllPendingTask(api, storage, (String) value);
            case CHECK_MAX_STORAGE_SIZE:
                return new StorageSizeCheckTask(storage, (Long) value);
            case SEND_ISSUES:
                return new SendIssuesTask(storage, api, (String) value);
            case SEND_LOGS:
                return new SendLogsTask(storage, api);
            case SET_DEVICE_KEY_VALUE:
                return new SetTypedDeviceKeyValueTask<>(keyValueStore, (KeyValue<?>) value);
            case SEND_ALL_DEVICE_KEY_VALUE:
                // deviceInfo is used only by the two key-value branches here; it is null when the
                // task came through execute(task).
                return new SendAllDeviceKeyValuesTask(api, keyValueStore, deviceInfo);
            case REMOVE_DEVICE_KEY_VALUE:
                return new SetDeviceKeyValueTask(keyValueStore, api, deviceInfo, (String) value);
            default:
                // Any other type throws here, on the caller's thread, before anything is queued.
                throw new IllegalArgumentException("Not a remote task: " + task.getType());
        }
    }
}
