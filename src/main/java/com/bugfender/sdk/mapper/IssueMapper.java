/*
 * Turns an IssueEntry into NotificationData through NotificationData.create. It passes the issue's
 * title, text and session id, plus an API key that ApplicationMapper builds from the issue's app
 * tag. The list overload throws UnsupportedOperationException.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.api.request.DeviceStatus;
import com.bugfender.sdk.api.request.NotificationData;

import java.util.List;

public class IssueMapper implements Mapper<IssueEntry, NotificationData> {
    private ApplicationMapper applicationMapper;

    public IssueMapper(ApplicationMapper applicationMapper) {
        this.applicationMapper = applicationMapper;
    }

    @Override
    public NotificationData transform(IssueEntry value) {
        DeviceStatus.ApiKey applicationKey = applicationMapper.transform(value.getApp());
        return NotificationData.create(value.getTitle(), value.getText(), value.getSessionId(), applicationKey);
    }

    @Override
    public List<NotificationData> transform(List<IssueEntry> values) {
        throw new UnsupportedOperationException("List<Issue> not supported");
    }
}
