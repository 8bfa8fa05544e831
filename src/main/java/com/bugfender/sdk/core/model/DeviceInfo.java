package com.bugfender.sdk.core.model;

/**
 * The device as the server knows it: id, model and OS name, with the app key it logs under.
 */
public class DeviceInfo {

    private final String deviceId;
    private final String name;
    private final String deviceType;
    private final String appKey;

    /**
     * Four strings in this order; swapping two of them compiles without complaint.
     */
    public DeviceInfo(String deviceId, String name, String deviceType, String appKey) {
        this.deviceId = deviceId;
        this.name = name;
        this.deviceType = deviceType;
        this.appKey = appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Same value as getDeviceId.
     */
    public String getUdid() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppKey() {
        return appKey;
    }
}
