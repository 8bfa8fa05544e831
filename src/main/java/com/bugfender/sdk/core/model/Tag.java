package com.bugfender.sdk.core.model;

/**
 * Names the application that a log, issue or session belongs to by its app key.
 */
public class Tag {

    private final String key;

    public Tag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
