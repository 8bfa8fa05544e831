/*
 * Maps the body of the device-status reply: a logger-enabled flag, the latest SDK version number
 * per platform, and an optional error with message and code. Fields missing from the JSON keep
 * Java defaults, so loggerEnabled reads false and the nested objects read null.
 */
package com.bugfender.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("latest_sdk_version")
    private PlatformVersions latestSdkVersion;

    @SerializedName("logger_enabled")
    private boolean loggerEnabled;

    @SerializedName("error")
    private ConfigError error;

    public boolean getLoggerEnabled() {
        return loggerEnabled;
    }

    public PlatformVersions getLatestSdkVersion(){
        return latestSdkVersion;
    }

    /**
     * Null unless the server body contained an error object.
     */
    public ConfigError getError() { return error;}

    public class PlatformVersions {

        @SerializedName("android")
        private int android;

        @SerializedName("ios")
        private int ios;

        public PlatformVersions() { }


        public int getAndroid() {
            return android;
        }

        public int getIos() {
            return ios;
        }
    }

    public class ConfigError {
        @SerializedName("message")
        private String message;

        @SerializedName("code")
        private int code;

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }
}
