/*
 * Round-trips a Date through the Gson from GsonProvider.createGson, checking that the value
 * survives to the millisecond and that the field is written under a snake_case name as a string
 * starting with 20.
 */
package com.bugfender.sdk.serialization.date;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Date;

public class GsonProviderTest {

    static class Stamped {
        Date createdAt;
    }

    @Test
    public void aDateWrittenReadsBack() {
        Gson gson = GsonProvider.createGson();
        Stamped stamped = new Stamped();
        stamped.createdAt = new Date(1481529600123L);

        String json = gson.toJson(stamped);

        assertEquals(stamped.createdAt, gson.fromJson(json, Stamped.class).createdAt);
        assertEquals(true, json.contains("\"created_at\":\"20"));
    }
}
