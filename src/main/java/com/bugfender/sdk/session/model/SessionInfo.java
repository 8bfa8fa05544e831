/*
 * Read-only view of one logging session: device, app and OS identity, session count, locale,
 * timezone, battery, session id and timing.
 */
package com.bugfender.sdk.session.model;

public interface SessionInfo {
    String getDeviceId();

    String getAppName();

    String getAppVersion();

    String getOsVersion();

    String getDeviceModel();

    String getOsName();

    int getSessionCount();

    String getLocale();

    String getTimeZone();

    float getBatteryLevel();

    String getSessionId();

    long getStartTime();

    long getEndTime();

    long getDuration();

    @Deprecated
    String getAppKey();
}
