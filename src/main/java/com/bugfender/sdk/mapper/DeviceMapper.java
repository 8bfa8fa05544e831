/*
 * Copies a DeviceInfo's udid, name and device type, in that order, into a
 * DeviceStatus.DeviceDetails. It holds no state, and its list overload throws
 * UnsupportedOperationException.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.api.request.DeviceStatus;

import java.util.List;

public class DeviceMapper implements Mapper<DeviceInfo, DeviceStatus.DeviceDetails> {

    @Override
    public DeviceStatus.DeviceDetails transform(DeviceInfo value) {
        return new DeviceStatus.DeviceDetails(value.getUdid(), value.getName(), value.getDeviceType());
    }

    @Override
    public List<DeviceStatus.DeviceDetails> transform(List<DeviceInfo> values) {
        throw new UnsupportedOperationException("List<Device> not supported");
    }
}
