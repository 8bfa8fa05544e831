package com.bugfender.sdk.api.model;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Echo of a stored device key-value pair; every field may be null when missing from the response.
 */
public class KeyValueResponse {

    @c(a = "app_key")
    private String appKey;

    @c(a = "device_id")
    private String deviceId;

    @c(a = "key")
    private String key;

    @c(a = "value")
    private String value;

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
