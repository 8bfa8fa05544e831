package com.bugfender.sdk.api.request;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Model class for a device key-value pair
 */

public class DeviceKeyValue {

    /**
     * Nothing is validated; any field may be null.
     */
    @c(a = "app_key")
    private String appKey;
    @c(a = "device_id")
    private String deviceId;
    @c(a = "key")
    private String key;
    @c(a = "value")
    private String value;

    private DeviceKeyValue(String appKey, String deviceId, String key, String value) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.key = key;
        this.value = value;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Arguments are stored in the same order as given.
     */
    public static DeviceKeyValue create(String appKey, String deviceId, String key, String value) {
        return new DeviceKeyValue(appKey, deviceId, key, value);
    }
}
