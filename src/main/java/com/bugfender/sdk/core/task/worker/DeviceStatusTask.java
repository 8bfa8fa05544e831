/*
 * Asks the API for the device's status on a worker thread, using the app key taken from the same
 * device info that is sent.
 */
package com.bugfender.sdk.core.task.worker;

import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.SendResult;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.core.exception.network.RequestException;

import java.util.concurrent.Callable;

public class DeviceStatusTask implements Callable<SendResult> {

    private LogApi api;
    private DeviceInfo request;

    public DeviceStatusTask(LogApi api, DeviceInfo request) {
        this.api = api;
        this.request = request;
    }

    @Override
    public SendResult call() throws Exception {
        return sendStatus();
    }

    public SendResult sendStatus() throws Exception {
        // A request failure becomes SendResult.FAILURE instead of an exception, while any other
        // exception still reaches the caller of call().
        try {
            return api.fetchDeviceStatus(request.getAppKey(), request);
        } catch (RequestException e) {
            return SendResult.FAILURE;
        }
    }
}
