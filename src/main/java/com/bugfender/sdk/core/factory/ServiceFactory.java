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
     * API_ADDRESS_PROPERTY replaces it; target is passed as the token and config as the Gson
     * instance.
     */
    public RequestBuilder createApiClient(Gson config, String target) {
        return new RequestBuilder()
                .setAddress(System.getProperty(API_ADDRESS_PROPERTY, "https://app.bugfender.com/api/"))
                .setToken(target)
                .setGson(config);
    }

    /**
     * Argument order is swapped when passed on: executor goes first and scheduler second into the
     * SessionMapper constructor.
     */
    public SessionMapper createUploader(DeviceMapper scheduler, ApplicationVersionMapper executor) {
        return new SessionMapper(
                executor,
                scheduler
        );
    }

    /**
     * Each call wraps the given queue in a new ApplicationVersionMapper; nothing is cached.
     */
    public ApplicationVersionMapper createStorage(ApplicationMapper queue) {
        return new ApplicationVersionMapper(
                queue
        );
    }

    public DeviceMapper createScheduler() {
        return new DeviceMapper();
    }

    public EventMapper createExecutor() {
        return new EventMapper();
    }

    public IssueMapper createQueue(ApplicationMapper config) {
        return new IssueMapper(config);
    }

    public ApplicationMapper createConfig() {
        return new ApplicationMapper();
    }

    /**
     * Delegates to GsonProvider, so the returned Gson is the shared serialization setup for request
     * building.
     */
    public Gson createHttpConfig() {
        return GsonProvider.createGson();
    }
}
