/*
 * Implements LogApi by mapping each core model into a request, sending it with one ApiClient and
 * turning the answer back into plain values. The constructor builds the client and the mappers
 * once from the ServiceFactory, and one ApplicationMapper is shared by the session and issue
 * mappers. Every call catches ApiException and rethrows it as a RequestException with a short
 * message and the original cause; other exceptions pass through.
 */
package com.bugfender.sdk.core.net;

import com.bugfender.build.BuildConfig;
import com.bugfender.sdk.api.client.ApiClient;
import com.bugfender.sdk.api.error.ApiException;
import com.bugfender.sdk.api.model.ConfigResponse;
import com.bugfender.sdk.api.request.AppRegistration;
import com.bugfender.sdk.api.request.DeviceKeyValue;
import com.bugfender.sdk.api.request.SessionLogBatch;
import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.SendResult;
import com.bugfender.sdk.mapper.ApplicationMapper;
import com.bugfender.sdk.mapper.DeviceMapper;
import com.bugfender.sdk.mapper.EventMapper;
import com.bugfender.sdk.mapper.IssueMapper;
import com.bugfender.sdk.mapper.SessionMapper;

import java.util.List;

/**
 * LogApi over the HTTP API client: the core models are mapped into requests, and an ApiException
 * becomes a RequestException.
 */
public class HttpLogApi implements LogApi {

    private final ApiClient client;
    private final DeviceMapper deviceMapper;
    private final SessionMapper sessionMapper;
    private final EventMapper eventMapper;
    private final IssueMapper issueMapper;

    public HttpLogApi(ServiceFactory factory) {
        // The client is built with the factory's Gson and the build's version name.
        this.client = factory.createApiClient(factory.createGson(), BuildConfig.VERSION_NAME).build();
        ApplicationMapper applicationMapper = factory.createApplicationMapper();
        this.deviceMapper = factory.createDeviceMapper();
        // Sessions map their device with the same DeviceMapper that device status uses.
        this.sessionMapper = factory.createSessionMapper(deviceMapper, factory.createApplicationVersionMapper(applicationMapper));
        this.eventMapper = factory.createEventMapper();
        this.issueMapper = factory.createIssueMapper(applicationMapper);
    }

    @Override
    public SendResult fetchDeviceStatus(String appKey, DeviceInfo device) throws RequestException {
        try {
            ConfigResponse response = client.getDeviceStatus(AppRegistration.create(appKey, deviceMapper.transform(device)));
            ConfigResponse.PlatformVersions versions = response.getLatestSdkVersion();
            // A missing latest-version block yields 0, the same latest version that FAILURE
            // carries.
            return new SendResult(response.getLoggerEnabled(), versions == null ? 0 : versions.getAndroid());
        } catch (ApiException e) {
            throw new RequestException("Device status failed", e);
        }
    }

    @Override
    public long uploadBatch(LogBatch batch) throws RequestException {
        try {
            // Returns the id the server assigns to the opened session, which later sendLogs calls
            // take as their batch id.
            return client.openSession(sessionMapper.transform(batch)).getId();
        } catch (ApiException e) {
            throw new RequestException("Session upload failed", e);
        }
    }

    @Override
    public void sendLogs(long batchId, List<LogEntry> entries) throws RequestException {
        try {
            client.sendLogBatch(SessionLogBatch.create(batchId, eventMapper.transform(entries)));
        } catch (ApiException e) {
            throw new RequestException("Log batch failed", e);
        }
    }

    @Override
    public boolean sendIssue(IssueEntry entry) throws RequestException {
        try {
            // Counts as sent only when the server returns a positive issue id; zero or a negative
            // id gives false.
            return client.sendIssue(issueMapper.transform(entry)).getId() > 0;
        } catch (ApiException e) {
            throw new RequestException("Issue failed", e);
        }
    }

    @Override
    public boolean setKeyValue(String appKey, String deviceId, String key, String value) throws RequestException {
        try {
            client.sendKeyValue(DeviceKeyValue.create(appKey, deviceId, key, value));
            // Any return without an ApiException counts as success, and the response is not
            // examined.
            return true;
        } catch (ApiException e) {
            throw new RequestException("Key-value failed", e);
        }
    }
}
