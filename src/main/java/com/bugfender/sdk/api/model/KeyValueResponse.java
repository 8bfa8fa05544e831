/*
 * Holds the app key, device id, key and value of a key-value response, exposed through read-only
 * getters.
 */
package com.bugfender.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class KeyValueResponse {

    @SerializedName("app_key")
    private String appKey;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * Parsed responses fill the same fields through the JSON names app_key, device_id, key and
     * value.
     */
    public KeyValueResponse(String appKey, String deviceId, String key, String value) {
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
}
