/*
 * Gives each executor one daemon worker thread; execute builds the worker through the subclass's
 * createWorker and submits it, returning the Future of its result.
 */
package com.bugfender.sdk.internal.core.task.executor;

import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.task.QueuedTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs queued tasks one at a time, in order, on its own background thread.
 */
public abstract class TaskExecutor {

    public static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Daemon threads don't keep the process alive when only the executor is left running.
            thread.setDaemon(true);
            return thread;
        }
    };

    private final ExecutorService worker = Executors.newSingleThreadExecutor(DAEMON_THREADS);

    public <T> Future<T> execute(QueuedTask<?> task) {
        return execute(task, null);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<T> execute(QueuedTask<?> task, DeviceInfo deviceInfo) {
        // createWorker runs on the caller's thread, so an error it throws reaches the caller
        // rather than the Future; the cast leaves T unchecked.
        return (Future<T>) worker.submit(createWorker(task, deviceInfo));
    }

    protected abstract Callable<?> createWorker(QueuedTask<?> task, DeviceInfo deviceInfo);
}
