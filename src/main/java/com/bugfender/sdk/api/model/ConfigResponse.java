package com.bugfender.sdk.api.model;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Body of the device-status call; error is set only when the server reports a problem, otherwise
 * it stays null.
 */
public class ConfigResponse {

    @c(a = "latest_sdk_version")
    private PlatformVersions latestSdkVersion;

    @c(a = "logger_enabled")
    private boolean loggerEnabled;

    @c(a = "error")
    private ConfigError error;

    public boolean getLoggerEnabled() {
        return loggerEnabled;
    }

    public PlatformVersions getLatestSdkVersion(){
        return latestSdkVersion;
    }

    public ConfigError getError() { return error;}

    /**
     * Inner, non-static class, so an instance exists only inside an enclosing ConfigResponse.
     */
    public class PlatformVersions {

        @c(a = "android")
        private int android;

        @c(a = "ios")
        private int ios;

        public PlatformVersions() { }


        /**
         * Zero when the field is absent from the response.
         */
        public int getAndroid() {
            return android;
        }

        public int getIos() {
            return ios;
        }
    }

    public class ConfigError {
        @c(a = "message")
        private String message;

        @c(a = "code")
        private int code;

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }
}
