/*
 * Stores device key-values in a private SharedPreferences file, one typed entry per key, and
 * commits each change synchronously.
 */
package com.bugfender.sdk.core.keyvalue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Device key-values kept in the app's SharedPreferences until they are sent.
 */
public class SharedPreferencesKeyValueStore implements KeyValueStore<String> {

    private static final String PREFERENCES_NAME = "sdk_device_key_values";

    private final SharedPreferences preferences;

    public SharedPreferencesKeyValueStore(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean put(String key, Float value) {
        // commit() writes before it returns and reports whether the write succeeded; a second put
        // on a key overwrites the earlier value, even one of another type.
        return preferences.edit().putFloat(key, value).commit();
    }

    @Override
    public boolean put(String key, Integer value) {
        return preferences.edit().putInt(key, value).commit();
    }

    @Override
    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    @Override
    public boolean put(String key, Boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    @Override
    public void remove(String key) {
        // The result of commit is dropped here.
        preferences.edit().remove(key).commit();
    }

    @Override
    public boolean markSynced(String key) {
        // Reports true whatever the commit did.
        remove(key);
        return true;
    }
}
