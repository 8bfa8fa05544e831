package com.bugfender.sdk.serialization.date;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Provider of the GSON serialization engine with dates formatted by DateTypeAdapter
 */
public class GsonProvider {


    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private GsonProvider() {
        throw new AssertionError("No instances of this class are allowed");
    }

    /**
     * Create a GSON engine with lower case underscore field naming and the date adapter
     * @return
     * The GSON serialization engine.
     */
    public static Gson createGson() {
        // JSON names become lower case with underscores, and dates use a localized adapter in the
        // default zone. Each call returns a new engine.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTypeAdapter.DATE_TYPE, new DateTypeAdapter(true))
                .create();
    }
}
