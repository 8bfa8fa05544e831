package com.bugfender.sdk.internal.core.scheduler;

/**
 * Ticks its listeners periodically once started and scheduled.
 */
public interface Scheduler {

    void addListener(Listener listener);

    void start();

    /**
     * Call only after start.
     */
    void schedule();

    interface Listener {
        void onTick();
    }
}
