/*
 * Runs each registered listener's onTick on one daemon thread, first after three seconds and then
 * every three seconds. start must come before schedule, since schedule uses the executor that
 * start creates. Calling schedule twice adds a second repeating tick.
 */
package com.bugfender.sdk.internal.core.scheduler;

import com.bugfender.sdk.internal.core.task.executor.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * start creates the daemon thread; schedule makes it tick every listener at a fixed period.
 */
public class DefaultScheduler implements Scheduler {

    public static final long PERIOD_SECONDS = 3;

    /**
     * Copy-on-write, so a listener added during a tick does not disturb the loop already running,
     * which iterates a snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        // Each call makes a new executor and leaves any earlier one running.
        timer = Executors.newSingleThreadScheduledExecutor(TaskExecutor.DAEMON_THREADS);
    }

    @Override
    public void schedule() {
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void tick() {
        for (Listener listener : listeners) {
            try {
                // Only RuntimeException is caught, so an Error still ends all later ticks.
                listener.onTick();
            } catch (RuntimeException e) {
                // A failed tick must not cancel the ones after it.
                e.printStackTrace();
            }
        }
    }
}
