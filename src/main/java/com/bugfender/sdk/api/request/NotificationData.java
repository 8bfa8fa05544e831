/*
 * Builds the JSON body for a notification in a session from a title, a text, a session id and the
 * app key from DeviceStatus. create is the only public way in, and it forwards to the private
 * constructor, which runs validate before any field is assigned. Getters are the only access
 * afterwards, so instances cannot change.
 */
package com.bugfender.sdk.api.request;

import com.bugfender.sdk.api.request.DeviceStatus.ApiKey;
import com.google.gson.annotations.SerializedName;
import com.bugfender.sdk.core.Preconditions;

/**
 * Model class for notification data
 */
public class NotificationData {

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("session_id")
    private long sessionId;

    @SerializedName("app")
    private ApiKey app;

    /**
     * Validation comes first, so a rejected argument leaves no partly built object.
     */
    private NotificationData(String title, String text, long sessionId, ApiKey app) {
        validate(title, text, sessionId, app);

        this.title = title;
        this.text = text;
        this.sessionId = sessionId;
        this.app = app;
    }

    /**
     * Create a new notification data
     * @param title
     *  Notification title
     * @param text
     *  Notification text
     * @param sessionId
     *  Session ID
     * @param app
     *  The API key
     * @return
     *  The instance
     */
    public static NotificationData create(String title, String text, long sessionId, ApiKey app) {
        // Adds no checks of its own, because all validation is in the private constructor.
        return new NotificationData(title, text, sessionId, app);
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

    public ApiKey getApp() {
        return app;
    }

    private void validate(String title, String text, long sessionId, ApiKey app) {
        Preconditions.checkNotNull(title, "Title must be not null");
        Preconditions.checkNotNull(text, "Text must be not null");
        Preconditions.checkNotNull(sessionId, "Session id must be not null");
        Preconditions.checkNotNull(app, "Application must be no null");
    }
}
