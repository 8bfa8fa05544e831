package com.bugfender.sdk.core.factory;

import com.google.gson.Gson;
import com.bugfender.sdk.mapper.ApplicationMapper;
import com.bugfender.sdk.mapper.ApplicationVersionMapper;
import com.bugfender.sdk.mapper.DeviceMapper;
import com.bugfender.sdk.mapper.EventMapper;
import com.bugfender.sdk.mapper.IssueMapper;
import com.bugfender.sdk.mapper.SessionMapper;
import com.bugfender.sdk.net.builder.RequestBuilder;
import com.bugfender.sdk.serialization.date.GsonProvider;

public class ServiceFactory {

    /**
     * System property that replaces the default API base address.
     */
    public static final String API_ADDRESS_PROPERTY = "sdk.api.address";

    /**
     * Builds a client bound to the API base address, the default unless the system property
     * API_ADDRESS_PROPERTY replaces it.
     */
    public RequestBuilder createApiClient(Gson gson, String token) {
        return new RequestBuilder()
                .setAddress(System.getProperty(API_ADDRESS_PROPERTY, "https://app.bugfender.com/api/"))
                .setToken(token)
                .setGson(gson);
    }

    /**
     * Argument order is swapped when passed on: the version mapper goes first and the device
     * mapper second into the SessionMapper constructor.
     */
    public SessionMapper createSessionMapper(DeviceMapper deviceMapper, ApplicationVersionMapper applicationVersionMapper) {
        return new SessionMapper(
                applicationVersionMapper,
                deviceMapper
        );
    }

    /**
     * Each call wraps the given mapper in a new ApplicationVersionMapper; nothing is cached.
     */
    public ApplicationVersionMapper createApplicationVersionMapper(ApplicationMapper applicationMapper) {
        return new ApplicationVersionMapper(
                applicationMapper
        );
    }

    public DeviceMapper createDeviceMapper() {
        return new DeviceMapper();
    }

    public EventMapper createEventMapper() {
        return new EventMapper();
    }

    public IssueMapper createIssueMapper(ApplicationMapper applicationMapper) {
        return new IssueMapper(applicationMapper);
    }

    public ApplicationMapper createApplicationMapper() {
        return new ApplicationMapper();
    }

    /**
     * Delegates to GsonProvider, so the returned Gson is the shared serialization setup for request
     * building.
     */
    public Gson createGson() {
        return GsonProvider.createGson();
    }
}
