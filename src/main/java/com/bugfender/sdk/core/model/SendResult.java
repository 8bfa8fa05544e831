package com.bugfender.sdk.core.model;

/**
 * What the device-status call answered: whether logging is enabled and the latest SDK version.
 */
public class SendResult {

    /**
     * Logging disabled and latest version 0.
     */
    public static final SendResult FAILURE = new SendResult(false, 0);

    private final boolean enabled;
    private final int latestVersion;

    /**
     * latestVersion is 0 when the server sent no SDK versions.
     */
    public SendResult(boolean enabled, int latestVersion) {
        this.enabled = enabled;
        this.latestVersion = latestVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLatestVersion() {
        return latestVersion;
    }
}
