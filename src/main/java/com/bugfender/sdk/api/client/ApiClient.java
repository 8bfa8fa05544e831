/*
 * Declares the calls a client makes to the remote service. Each call sends one request object and
 * returns the matching parsed response, and each signals failure by throwing ApiException.
 */
package com.bugfender.sdk.api.client;

import com.bugfender.sdk.api.error.ApiException;
import com.bugfender.sdk.api.model.ConfigResponse;
import com.bugfender.sdk.api.model.IssueResponse;
import com.bugfender.sdk.api.model.KeyValueResponse;
import com.bugfender.sdk.api.model.LogBatchResponse;
import com.bugfender.sdk.api.model.SessionResponse;
import com.bugfender.sdk.api.request.AppRegistration;
import com.bugfender.sdk.api.request.DeviceKeyValue;
import com.bugfender.sdk.api.request.DeviceStatus;
import com.bugfender.sdk.api.request.NotificationData;
import com.bugfender.sdk.api.request.SessionLogBatch;

public interface ApiClient {

    /**
     * Sends app registration data and returns the configuration, including whether logging is
     * enabled.
     */
    ConfigResponse getDeviceStatus(AppRegistration appRegistration) throws ApiException;

    IssueResponse sendIssue(NotificationData issueNotification) throws ApiException;

    SessionResponse openSession(DeviceStatus sessionNotification) throws ApiException;

    LogBatchResponse sendLogBatch(SessionLogBatch sessionLogBatch) throws ApiException;

    KeyValueResponse sendKeyValue(DeviceKeyValue sessionKeyValue) throws ApiException;
}
