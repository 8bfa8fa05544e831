package com.bugfender.sdk.serialization.date;

import com.bugfender.sdk.b.a.a.a.d_2;
import com.bugfender.sdk.b.a.a.a.k;
import com.bugfender.sdk.b.a.a.a.q;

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
    public static k createGson() {
        // JSON names become lower case with underscores, and dates use a localized adapter in the
        // default zone. Each call returns a new engine.
        return new q()
                .a(d_2.LOWER_CASE_WITH_UNDERSCORES)
                .a(DateTypeAdapter.DATE_TYPE, new DateTypeAdapter(true))
                .i();
    }
}
