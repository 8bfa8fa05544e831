/*
 * Collects a server address, an optional Gson and a token, then builds an HttpApiClient from them.
 */
package com.bugfender.sdk.net.builder;

import com.bugfender.sdk.api.client.ApiClient;
import com.bugfender.sdk.api.client.HttpApiClient;
import com.google.gson.Gson;
import com.bugfender.sdk.serialization.date.GsonProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builder for the API client
 */
public class RequestBuilder {

    private URL url;

    private Gson gson;
    private String token;

    /**
     * A null or malformed address throws IllegalArgumentException at once, so bad input fails here
     * rather than in build.
     */
    public RequestBuilder setAddress(String address) {
        if (address == null) {
            throw new IllegalArgumentException("Address must be not null");
        }

        try {
            this.url = new URL(address);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Illegal URL");
        }

        return this;
    }

    public RequestBuilder setGson(Gson gson) {
        if (gson == null) {
            throw new IllegalArgumentException("Gson must be not null");
        }

        this.gson = gson;
        return this;
    }

    private Gson getGson() {
        // Without an explicit setGson, each call builds a new Gson from GsonProvider, with
        // underscore field naming and DateTypeAdapter for dates.
        return gson == null ? GsonProvider.createGson() : gson;
    }

    /**
     * Set the token for the client.
     *
     * @param token the token
     * @return itself
     */
    public RequestBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * url stays null if setAddress was never called, and the token is never checked, so both go to
     * HttpApiClient as they are.
     */
    public ApiClient build() {
        return new HttpApiClient(url, getGson(), token);
    }

}
