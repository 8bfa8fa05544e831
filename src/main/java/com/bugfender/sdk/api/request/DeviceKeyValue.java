/*
 * Holds one key and value for a device, tagged with an app key and a device id, as a Gson-mapped
 * request body. create passes all four strings straight to the private constructor and none is
 * checked, so nulls are stored as given.
 */
package com.bugfender.sdk.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for a device key-value pair
 */

public class DeviceKeyValue {

    @SerializedName("app_key")
    private String appKey;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("key")
    private String key;
    @SerializedName("value")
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
     * This is the only way to make an instance from outside the class.
     */
    public static DeviceKeyValue create(String appKey, String deviceId, String key, String value) {
        return new DeviceKeyValue(appKey, deviceId, key, value);
    }
}
