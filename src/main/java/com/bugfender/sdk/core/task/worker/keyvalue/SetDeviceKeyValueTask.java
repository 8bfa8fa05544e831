/*
 * Sends one key to the API for this device with a null value and, once the request goes through,
 * marks that key as synced in the local store; the task's result is the store's answer.
 */
package com.bugfender.sdk.core.task.worker.keyvalue;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.keyvalue.KeyValueStore;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.net.LogApi;

import java.util.concurrent.Callable;

public class SetDeviceKeyValueTask implements Callable<Boolean> {

    private final KeyValueStore<String> keyValueStore;
    private final LogApi api;
    private final DeviceInfo deviceInfo;
    private String key;

    public SetDeviceKeyValueTask(KeyValueStore<String> keyValueStore, LogApi api, DeviceInfo deviceInfo, String key) {
        this.keyValueStore = keyValueStore;
        this.api = api;
        this.deviceInfo = deviceInfo;
        this.key = key;
    }

    @Override
    public Boolean call() throws Exception {
        return sendKeyValueToServer();
    }

    public Boolean sendKeyValueToServer() throws Exception {
        Boolean result;
        try {
            api.setKeyValue(deviceInfo.getAppKey(), deviceInfo.getDeviceId(), key, null);
            result = keyValueStore.markSynced(key);
        } catch (RequestException e) {
            result = false;
        }
        return result;
    }
}
