/*
 * Carries a snapshot of device status for the API as Gson-mapped fields, together with the nested
 * value types it refers to: device details, app version info and the key that names an app.
 * DeviceStatusBuilder collects values through chained setters, and build hands them all to the
 * public constructor in one call. The constructor checks nothing, while DeviceDetails,
 * AppVersionInfo and ApiKey each run null checks through Preconditions before storing their
 * fields. Instances expose getters only, so a status cannot change once built.
 */
package com.bugfender.sdk.api.request;

import com.google.gson.annotations.SerializedName;
import com.bugfender.sdk.core.Preconditions;

import java.util.Date;

/**
 * Model class for the device status
 */
public class DeviceStatus {

    /**
     * Each SerializedName sets the JSON key Gson uses for its field, so renaming a Java field
     * keeps the wire format, but changing an annotation value changes it.
     */
    @SerializedName("device")
    private DeviceDetails device;

    @SerializedName("app_version")
    private AppVersionInfo appVersion;

    /**
     * Stored as a float with no range check, and nothing here fixes whether it is a fraction or a
     * percentage.
     */
    @SerializedName("battery_level")
    private float batteryLevel;

    @SerializedName("ram_free")
    private long ramFree;

    /**
     * When serialized with the Gson from GsonProvider, this Date goes through DateTypeAdapter and
     * is written as a formatted string.
     */
    @SerializedName("time")
    private Date time;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("language")
    private String language;

    @SerializedName("timezone")
    private String timezone;

    /**
     * The three memory figures are stored independently, and nothing here checks that used plus
     * free equals total.
     */
    @SerializedName("ram_total")
    private long ramTotal;

    @SerializedName("ram_used")
    private long ramUsed;

    /**
     * Kept as a plain int, and no mapping of values to orientations is defined here.
     */
    @SerializedName("orientation")
    private int orientation;

    @SerializedName("sdk_type")
    private String sdkType;

    /**
     * Create a new device status
     * @param device
     * The device.
     * @param appVersion
     * App version
     * @param batteryLevel
     * Battery level on the device
     * @param ramFree
     * Free memory amount
     * @param time
     * Time of the status.
     * @param osVersion
     * Operating system version.
     * @param language
     * Language.
     * @param timezone
     * Time zone.
     * @param ramTotal
     * Total amount of memory.
     * @param ramUsed
     * Amount of used memory.
     * @param orientation
     * Device orientation.
     * @param sdkType
     * The type of the SDK.
     */
    public DeviceStatus(DeviceDetails device, AppVersionInfo appVersion, float batteryLevel, long ramFree, Date time, String osVersion, String language, String timezone, long ramTotal, long ramUsed, int orientation, String sdkType) {
        // No argument is validated here, so null objects and zero numbers pass straight into the
        // payload.
        this.device = device;
        this.appVersion = appVersion;
        this.batteryLevel = batteryLevel;
        this.ramFree = ramFree;
        this.time = time;
        this.osVersion = osVersion;
        this.language = language;
        this.timezone = timezone;
        this.ramTotal = ramTotal;
        this.ramUsed = ramUsed;
        this.orientation = orientation;
        this.sdkType = sdkType;
    }

    public DeviceDetails getDevice() {
        return device;
    }

    public AppVersionInfo getAppVersion() {
        return appVersion;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public long getRamFree() {
        return ramFree;
    }

    public Date getTime() {
        return time;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getRamTotal() {
        return ramTotal;
    }

    public long getRamUsed() {
        return ramUsed;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSdkType() {
        return sdkType;
    }


    /**
     * Builder that can create a device status
     * instance.
     */
    public static class DeviceStatusBuilder {

        /**
         * Fields start at Java defaults, so any setter that is never called leaves null for
         * objects and 0 for numbers, and build passes those values on unchanged.
         */
        private DeviceDetails device;

        private AppVersionInfo appVersion;

        private float batteryLevel;

        private long ramFree;

        private Date time;

        private String osVersion;

        private String language;

        private String timezone;

        private long ramTotal;

        private long ramUsed;

        private int orientation;

        private String sdkType;

        /**
         * Each setter overwrites the previous value, so the last call wins, and it returns this so
         * calls can be chained.
         */
        public DeviceStatusBuilder setDevice(DeviceDetails device) {
            this.device = device;
            return this;
        }

        public DeviceStatusBuilder setAppVersion(AppVersionInfo appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public DeviceStatusBuilder setBatteryLevel(float batteryLevel) {
            this.batteryLevel = batteryLevel;
            return this;
        }

        public DeviceStatusBuilder setRamFree(long ramFree) {
            this.ramFree = ramFree;
            return this;
        }

        public DeviceStatusBuilder setTime(Date time) {
            this.time = time;
            return this;
        }

        public DeviceStatusBuilder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public DeviceStatusBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public DeviceStatusBuilder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public DeviceStatusBuilder setRamTotal(long ramTotal) {
            this.ramTotal = ramTotal;
            return this;
        }

        public DeviceStatusBuilder setRamUsed(long ramUsed) {
            this.ramUsed = ramUsed;
            return this;
        }

        public DeviceStatusBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public DeviceStatusBuilder setSdkType(String sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new DeviceStatus from the builder's
         * current values.
         */
        public DeviceStatus build() {
            return new DeviceStatus(device, appVersion, batteryLevel, ramFree, time, osVersion, language, timezone, ramTotal, ramUsed, orientation, sdkType);
        }

    }

    /**
     * Wraps a single key string under the JSON field key, and AppVersionInfo and NotificationData
     * nest it as their app field.
     */
    public static class ApiKey {

        @SerializedName("key")
        private String key;

        public ApiKey(String key) {
            validateKey(key);
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        private void validateKey(String key) {
            Preconditions.checkNotNull(key, "Key must be not null");
        }
    }

    /**
     * Links an app key to a version name and a build label. Only app and version go through the
     * null check, so build is stored as given and may be null.
     */
    public static class AppVersionInfo {

        @SerializedName("build")
        private String build;

        @SerializedName("app")
        private ApiKey app;

        @SerializedName("version")
        private String version;

        public AppVersionInfo(ApiKey app, String version, String build) {
            validate(app, version, build);

            this.build = build;
            this.app = app;
            this.version = version;
        }

        public ApiKey getApp() {
            return app;
        }

        public String getVersion() {
            return version;
        }

        public String getBuild() {
            return build;
        }

        private void validate(ApiKey app, String version, String build) {
            Preconditions.checkNotNull(app,"Application must be not null");
            Preconditions.checkNotNull(version,"Version name must be not null");
        }
    }

    /**
     * Identifies a device by udid, name and type, and all three must pass the null check in the
     * constructor before any field is set.
     */
    public static class DeviceDetails {

        @SerializedName("udid")
        private String udid;
        @SerializedName("name")
        private String name;
        @SerializedName("device_type")
        private String deviceType;

        public DeviceDetails(String udid, String name, String deviceType) {
            validate(udid, name, deviceType);

            this.udid = udid;
            this.name = name;
            this.deviceType = deviceType;
        }

        public String getUdid() {
            return udid;
        }

        public String getName() {
            return name;
        }

        public String getDeviceType() {
            return deviceType;
        }

        private void validate(String udid, String name, String deviceType){
            Preconditions.checkNotNull(udid, "UDID must be not null");
            Preconditions.checkNotNull(name, "Name must be not null");
            Preconditions.checkNotNull(deviceType, "Device type must be not null");
        }
    }
}
