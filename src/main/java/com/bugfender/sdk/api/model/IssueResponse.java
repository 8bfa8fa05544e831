package com.bugfender.sdk.api.model;

import com.bugfender.sdk.b.a.a.a.a.c;

/**
 * Result of posting an issue; id is zero if the body omits it.
 */
public class IssueResponse {

    @c(a = "id")
    private int id;


    public int getId() {
        return id;
    }
}
