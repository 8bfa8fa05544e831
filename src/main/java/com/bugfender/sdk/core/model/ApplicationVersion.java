package com.bugfender.sdk.core.model;

/**
 * The application a session belongs to: its tag, version and build.
 */
public class ApplicationVersion {

    private final Tag tag;
    private final String version;
    private final String build;

    /**
     * Kept as given, nulls included; the tag carries the app key.
     */
    public ApplicationVersion(Tag tag, String version, String build) {
        this.tag = tag;
        this.version = version;
        this.build = build;
    }

    public Tag getTag() {
        return tag;
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }
}
