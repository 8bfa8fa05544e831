/*
 * Holds a session header that Builder fills in one go. The caller sets the application, device,
 * time and session fields, and build adds the memory and orientation read at that moment. Outside
 * the Builder, only id and storageId can change, through their setters; the other values are read
 * through getters when the batch is mapped for upload.
 */
package com.bugfender.sdk.core.model;

import android.content.res.Resources;

import java.util.Date;

/**
 * One session's header: the app, the device and their state when the session began. The server
 * id stays at or below zero until the batch is uploaded; the storage id names it on the device.
 */
public class LogBatch {

    /**
     * getSdkType reports this value for every batch.
     */
    private static final String SDK_TYPE = "Android";

    private long id;
    private long storageId;
    private long timestamp;
    private ApplicationVersion applicationVersion;
    private float batteryLevel;
    private DeviceInfo device;
    private long startTime;
    private String osVersion;
    private int sessionCount;
    private String timezone;
    private long endTime;
    private String language;
    private long duration;
    private String sessionId;
    private Date time;
    private int orientation;
    private long ramFree;
    private long ramUsed;
    private long ramTotal;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public Date getTime() {
        return time;
    }

    public ApplicationVersion getApplicationVersion() {
        return applicationVersion;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getLanguage() {
        return language;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSdkType() {
        return SDK_TYPE;
    }

    public long getRamFree() {
        return ramFree;
    }

    public long getRamUsed() {
        return ramUsed;
    }

    public long getRamTotal() {
        return ramTotal;
    }

    public static class Builder {

        /**
         * A single batch is filled in place: build returns this same object each time, so one
         * Builder serves one batch, and setters called after build still change it.
         */
        private final LogBatch batch = new LogBatch();

        public Builder setTimestamp(long timestamp) {
            batch.timestamp = timestamp;
            return this;
        }

        public Builder setHeader(ApplicationVersion header) {
            batch.applicationVersion = header;
            return this;
        }

        public Builder setBatteryLevel(float batteryLevel) {
            batch.batteryLevel = batteryLevel;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            batch.device = deviceInfo;
            return this;
        }

        public Builder setStartTime(long startTime) {
            batch.startTime = startTime;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            batch.osVersion = osVersion;
            return this;
        }

        public Builder setSessionCount(int sessionCount) {
            batch.sessionCount = sessionCount;
            return this;
        }

        public Builder setTimeZone(String timeZone) {
            batch.timezone = timeZone;
            return this;
        }

        public Builder setEndTime(long endTime) {
            batch.endTime = endTime;
            return this;
        }

        public Builder setLocale(String locale) {
            batch.language = locale;
            return this;
        }

        public Builder setDuration(long duration) {
            batch.duration = duration;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            batch.sessionId = sessionId;
            return this;
        }

        public Builder setDate(Date date) {
            batch.time = date;
            return this;
        }

        /** Takes the device's orientation and the runtime's memory as they are now. */
        public LogBatch build() {
            // Memory is the Java runtime's heap, not the device's: totalMemory is what the heap
            // holds now and freeMemory the unused part of it.
            Runtime runtime = Runtime.getRuntime();
            batch.ramTotal = runtime.totalMemory();
            batch.ramFree = runtime.freeMemory();
            // Used memory is derived: with 64 MB total and 24 MB free, ramUsed is 40 MB.
            batch.ramUsed = batch.ramTotal - batch.ramFree;
            // Resources.getSystem() gives the system's configuration, not the app's; the value is
            // one of Configuration's ORIENTATION constants.
            batch.orientation = Resources.getSystem().getConfiguration().orientation;
            return batch;
        }
    }
}
