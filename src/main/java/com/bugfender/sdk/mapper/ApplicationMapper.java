/*
 * Converts a Tag into a DeviceStatus.ApiKey built from the tag's key. Only single values are
 * supported, and the list overload always throws UnsupportedOperationException.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.api.request.DeviceStatus;

import java.util.List;

public class ApplicationMapper implements Mapper<Tag, DeviceStatus.ApiKey> {
    @Override
    public DeviceStatus.ApiKey transform(Tag value) {
        return new DeviceStatus.ApiKey(value.getKey());
    }

    @Override
    public List<DeviceStatus.ApiKey> transform(List<Tag> values) {
        throw new UnsupportedOperationException("transform(List<Application> values) not supported");
    }
}
