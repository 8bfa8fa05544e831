package com.bugfender.sdk.core;

import com.bugfender.sdk.internal.core.scheduler.Scheduler;

/**
 * Runs the periodic work on each scheduler tick: it drains buffered tasks once initialized,
 * creates temporary entries, and then either sends logs or checks the storage size, sending issues
 * and key values whenever a connection exists.
 */
class StartupListener implements Scheduler.Listener {

    final BugfenderCore core;

    StartupListener(BugfenderCore bugfender) {
        this.core = bugfender;
    }

    @Override
    public void onTick() {
        if (this.core.initialized) {
            if (this.core.pendingRequests.size() > 0) {
                this.core.flushPending();
            }
        }
        this.core.createTempLogsEntry();
        this.core.createTempIssue();
        // A null deviceStatus, before InitTask finishes, counts as disabled.
        boolean enabled = this.core.deviceStatus != null && this.core.deviceStatus.isEnabled();
        boolean connected = this.core.connectivity.isConnected();
        // This amounts to connected and (enabled or debugMode); when offline or disabled, only the
        // size check runs.
        if (connected && enabled || connected && this.core.debugMode) {
            this.core.sendLogs();
        } else {
            this.core.checkMaxStorageSize();
        }
        if (connected) {
            this.core.sendIssues();
            this.core.sendAllDeviceKeyValues();
        }
    }
}
