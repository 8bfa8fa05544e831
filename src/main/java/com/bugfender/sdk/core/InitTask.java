/*
 * Runs once on the thread started by the BugfenderCore constructor and fills in the core's shared
 * state. It first waits for local persistence setup and then waits for the remote device status,
 * blocking on each future. If either step fails or the thread is interrupted, the stack trace is
 * printed and initialized stays false, so BugfenderCore keeps buffering tasks.
 */
package com.bugfender.sdk.core;

import android.util.Log;

import com.bugfender.build.BuildConfig;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.SendResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class InitTask implements Runnable {

    final BugfenderCore owner;
    final LogBatch sessionInfo;

    InitTask(BugfenderCore core, LogBatch batch) {
        this.owner = core;
        this.sessionInfo = batch;
    }

    @Override
    public void run() {
        Future<Boolean> persistenceResult = this.owner.initializePersistence(this.sessionInfo);
        try {
            this.owner.persistent = persistenceResult.get();
            Future<SendResult> statusResult = this.owner.requestDeviceStatus();
            this.owner.deviceStatus = statusResult.get();
            // VERSION_CODE 20161004 is compared with the server's latest version; a higher server
            // value only logs a debug message.
            if (BuildConfig.VERSION_CODE < this.owner.deviceStatus.getLatestVersion()) {
                Log.d("Bugfender SDK", "There's a new Bugfender SDK version. Please check sdk-vendor.example.");
            }
            // The core is marked initialized before the persistence branch, so log tasks reach the
            // local executor even when persistent is false.
            this.owner.initialized = true;
            if (this.owner.persistent) {
                this.owner.checkMaxStorageSize();
                // Older data is uploaded only when storage is persistent, a connection exists and
                // the device status reports enabled.
                if (this.owner.connectivity.isConnected() && this.owner.deviceStatus.isEnabled()) {
                    this.owner.sendOldInformation();
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
