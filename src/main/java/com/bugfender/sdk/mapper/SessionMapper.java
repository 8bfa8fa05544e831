/*
 * Builds the DeviceStatus request body from a LogBatch. The nested app version and device go
 * through the injected ApplicationVersionMapper and DeviceMapper. Time, OS version, language,
 * battery, orientation, timezone, SDK type and RAM figures are copied unchanged. The list overload
 * throws UnsupportedOperationException.
 */
package com.bugfender.sdk.mapper;

import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.api.request.DeviceStatus;

import java.util.List;

public class SessionMapper implements Mapper<LogBatch, DeviceStatus> {

    private ApplicationVersionMapper applicationVersionMapper;
    private DeviceMapper deviceMapper;

    public SessionMapper(ApplicationVersionMapper applicationVersionMapper, DeviceMapper deviceMapper) {
        this.applicationVersionMapper = applicationVersionMapper;
        this.deviceMapper = deviceMapper;
    }

    @Override
    public DeviceStatus transform(LogBatch value) {
        // Both delegate mappers run while this chain is evaluated, so a null application version
        // or device throws before build is reached.
        DeviceStatus.DeviceStatusBuilder deviceStatusBuilder = new DeviceStatus.DeviceStatusBuilder()
                .setTime(value.getTime())
                .setAppVersion(applicationVersionMapper.transform(value.getApplicationVersion()))
                .setDevice(deviceMapper.transform(value.getDevice()))
                .setOsVersion(value.getOsVersion())
                .setLanguage(value.getLanguage())
                .setBatteryLevel(value.getBatteryLevel())
                .setOrientation(value.getOrientation())
                .setTimezone(value.getTimezone())
                .setSdkType(value.getSdkType())
                .setRamFree(value.getRamFree())
                .setRamUsed(value.getRamUsed())
                .setRamTotal(value.getRamTotal());

        return deviceStatusBuilder.build();
    }

    @Override
    public List<DeviceStatus> transform(List<LogBatch> values) {
        throw new UnsupportedOperationException("transform(List<Session> values) not supported");
    }

}
