/*
 * Reads the stored device id and session count once, in the constructor, and writes them back
 * straight away, so each later construction sees the count this one used. The session id and start
 * time are also fixed at construction. The app, OS, locale, time zone and battery getters ask the
 * platform on each call, and the end time and duration follow the clock.
 */
package com.bugfender.sdk.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.bugfender.sdk.session.model.SessionInfo;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This start's session on this device: the device id is made once and kept in the app's
 * preferences, and the session count goes up by one each start.
 */
public class AndroidSessionInfo implements SessionInfo {

    private static final String PREFERENCES_NAME = "sdk_session";
    private static final String DEVICE_ID = "device_id";
    private static final String SESSION_COUNT = "session_count";

    private final Context context;
    private final String appKey;
    private final String deviceId;
    private final int sessionCount;
    private final String sessionId = UUID.randomUUID().toString();
    private final long startTime = System.currentTimeMillis();

    public AndroidSessionInfo(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(DEVICE_ID, null);
        // On a first start no id is stored, so a new random one is made and the count becomes 0 +
        // 1 = 1; the next start reads that id back and counts 2.
        this.deviceId = id == null ? UUID.randomUUID().toString() : id;
        this.sessionCount = preferences.getInt(SESSION_COUNT, 0) + 1;
        // commit writes synchronously, so the id and count are on disk before the constructor
        // returns.
        preferences.edit().putString(DEVICE_ID, deviceId).putInt(SESSION_COUNT, sessionCount).commit();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package manager can't find this package.
            return null;
        }
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsName() {
        return "Android";
    }

    @Override
    public int getSessionCount() {
        return sessionCount;
    }

    @Override
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * From the sticky battery intent, as a share of full; -1 while the device has sent none.
     */
    @Override
    public float getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        // Level over scale: 45 of 100 gives 0.45. A missing level extra gives -1 over the scale,
        // e.g. -0.01 for a scale of 100.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return System.currentTimeMillis();
    }

    @Override
    public long getDuration() {
        // Recomputed from the clock on each call, so it grows between calls.
        return getEndTime() - startTime;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }
}
