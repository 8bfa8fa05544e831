/*
 * Pairs a task type with the value that task works on, so one queue can hold mixed work and the
 * code that runs it can pick a worker by type and hand it the payload. Neither field changes after
 * construction.
 */
package com.bugfender.sdk.core.task;

public class QueuedTask<T> {

    private TaskType type;
    private Payload<T> payload;

    public QueuedTask(TaskType type, Payload<T> payload) {
        this.type = type;
        this.payload = payload;
    }

    public TaskType getType() {
        return type;
    }

    public Payload<T> getPayload() {
        return payload;
    }

    public enum TaskType {
        INITIALIZE_PERSISTENCE,
        APPEND_LOG_ENTRY,
        CREATE_TEMP_LOGS_ENTRY,
        DEVICE_STATUS,
        SEND_LOGS,
        SEND_OLD_INFORMATION,
        CHECK_MAX_STORAGE_SIZE,
        APPEND_ISSUE,
        CREATE_TEMP_ISSUE,
        SEND_ISSUES,
        SET_DEVICE_KEY_VALUE,
        SEND_ALL_DEVICE_KEY_VALUE,
        REMOVE_DEVICE_KEY_VALUE
    }

    public static class Payload<T> {

        /**
         * Shared payload for task types that carry no data; its value is null, so any worker that
         * reads it gets null.
         */
        public static final Payload<?> EMPTY = new Payload<>(null);

        private T value;

        public Payload(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

}
