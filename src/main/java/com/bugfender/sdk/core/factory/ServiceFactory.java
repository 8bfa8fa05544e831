package com.bugfender.sdk.core.factory;

import com.bugfender.sdk.b.a.a.a.k;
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
     * Builds a client bound to the fixed API base address; target is passed as the token and
     * config as the Gson instance.
     */
    public RequestBuilder createApiClient(k config, String target) {
        return new RequestBuilder()
                .setAddress("https://app.bugfender.com/api/")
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
     * Delegates to GsonProvider, so the returned k is the shared serialization setup for request
     * building.
     */
    public k createHttpConfig() {
        return GsonProvider.createGson();
    }
}
