/*
 * Compares the storage's current size with a fixed threshold and reports a boolean for the check.
 */
package com.bugfender.sdk.core.task.worker;

import com.bugfender.sdk.storage.LogStorage;

import java.util.concurrent.Callable;

public class StorageSizeCheckTask implements Callable<Boolean> {


    private final LogStorage storage;
    private final long threshold;


    public StorageSizeCheckTask(LogStorage storage, long threshold) {
        this.storage = storage;
        this.threshold = threshold;
    }

    @Override
    public Boolean call() throws Exception {
        return processThreshold();
    }

    public Boolean processThreshold() throws Exception {
        long occupied = storage.size();
        // Reaching the threshold exactly counts: with a threshold of 100, a size of 100 takes this
        // branch and the result is whatever isEmpty reports, while a size of 99 returns true.
        if (exceedsThreshold(occupied)) {
            return storage.isEmpty();
        }
        return true;
    }

    private boolean exceedsThreshold(long occupied) {
        return occupied >= threshold;
    }
}
