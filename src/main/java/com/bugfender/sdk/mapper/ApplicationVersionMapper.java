/*
 * Converts an ApplicationVersion into a DeviceStatus.AppVersionInfo that holds its version and
 * build. It also holds the API key that the injected ApplicationMapper derives from the version's
 * tag. List conversion throws UnsupportedOperationException.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.ApplicationVersion;
import com.bugfender.sdk.api.request.DeviceStatus;
import com.bugfender.sdk.core.Preconditions;

import java.util.List;

public class ApplicationVersionMapper implements Mapper<ApplicationVersion, DeviceStatus.AppVersionInfo> {
    private ApplicationMapper applicationMapper;

    public ApplicationVersionMapper(ApplicationMapper applicationMapper) {
        Preconditions.checkNotNull(applicationMapper, "ApplicationMapper must be not null");
        this.applicationMapper = applicationMapper;
    }

    @Override
    public DeviceStatus.AppVersionInfo transform(ApplicationVersion value) {
        // The key comes from value.getTag(), so a null tag reaches ApplicationMapper and throws
        // NullPointerException when it reads the key.
        DeviceStatus.ApiKey applicationKey = applicationMapper.transform(value.getTag());
        return new DeviceStatus.AppVersionInfo(applicationKey, value.getVersion(), value.getBuild());
    }

    @Override
    public List<DeviceStatus.AppVersionInfo> transform(List<ApplicationVersion> values) {
        throw new UnsupportedOperationException("List<ApplicationVersion> not supported");
    }
}
