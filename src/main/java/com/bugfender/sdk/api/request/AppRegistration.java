package com.bugfender.sdk.api.request;

import com.bugfender.sdk.api.request.DeviceStatus.DeviceDetails;
import com.google.gson.annotations.SerializedName;
import com.bugfender.sdk.core.Preconditions;

/**
 * Model class for the application registration
 */
public class AppRegistration {

    @SerializedName("app_token")
    private String appToken;

    @SerializedName("device")
    private DeviceDetails device;

    /**
     * Checks again so every construction path enforces the null rules.
     */
    private AppRegistration(String appToken, DeviceDetails device) {
        validate(appToken, device);
        this.appToken = appToken;
        this.device = device;
    }

    /**
     * Create a new application registration instance
     * @param appToken
     * The token of the application
     * @param device
     * The device
     * @return
     * The instance
     */
    public static AppRegistration create(String appToken, DeviceDetails device) {
        // Fails before allocation when the token or device is null.
        validate(appToken, device);
        return new AppRegistration(appToken, device);
    }

    /**
     * Both values are required. Neither is checked for being empty.
     */
    private static void validate(String appToken, DeviceDetails device) {
        Preconditions.checkNotNull(appToken, "App token must be not null");
        Preconditions.checkNotNull(device,"Device must be not null");
    }

    public String getAppToken() {
        return appToken;
    }

    public DeviceDetails getDevice() {
        return device;
    }
}
