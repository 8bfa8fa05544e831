/*
 * Declares the five server calls the core makes, each expressed in core models and each reporting
 * failure only as RequestException.
 */
package com.bugfender.sdk.core.net;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.SendResult;

import java.util.List;

/**
 * The log server's calls in terms of the core models; every failure is a RequestException.
 */
public interface LogApi {

    SendResult fetchDeviceStatus(String appKey, DeviceInfo device) throws RequestException;

    /**
     * Returns the server's id for the uploaded session.
     */
    long uploadBatch(LogBatch batch) throws RequestException;

    void sendLogs(long batchId, List<LogEntry> entries) throws RequestException;

    boolean sendIssue(IssueEntry entry) throws RequestException;

    boolean setKeyValue(String appKey, String deviceId, String key, String value) throws RequestException;
}
