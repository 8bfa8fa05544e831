package com.bugfender.sdk.core.model;

/**
 * An issue reported by the app; the session id and tag are set when it is sent.
 */
public class IssueEntry {

    private String title;
    private String text;
    private long sessionId;
    private Tag app;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored as the text, read back through getText.
     */
    public void setDescription(String description) {
        this.text = description;
    }

    /**
     * The batch id becomes the session id read by getSessionId.
     */
    public void setBatchId(long batchId) {
        this.sessionId = batchId;
    }

    /**
     * Read back through getApp.
     */
    public void setTag(Tag tag) {
        this.app = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Tag getApp() {
        return app;
    }
}
