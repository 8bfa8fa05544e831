/* STAND-IN for the Fyber ad SDK's request error (see com.fyber.Fyber). */
package com.fyber.requesters;

public class RequestError {

    private final String description;

    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "RequestError: " + description;
    }
}
