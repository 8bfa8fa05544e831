package com.bugfender.sdk.api.model;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Holds the id of the session the server opened.
 */
public class SessionResponse {

    @c(a = "id")
    public int id;

    public int getId() {
        return id;
    }
}
