/*
 * Pushes every stored key value for the device to the API, one request per key, and removes each
 * key from the local store after its request returns.
 */
package com.bugfender.sdk.core.task.worker.keyvalue;

import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.keyvalue.KeyValueStore;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.net.LogApi;

import java.util.Map;
import java.util.concurrent.Callable;

public class SendAllDeviceKeyValuesTask implements Callable<Boolean> {

    private final LogApi api;
    private final KeyValueStore<String> keyValueStore;
    private final DeviceInfo deviceInfo;

    public SendAllDeviceKeyValuesTask(LogApi api, KeyValueStore<String> keyValueStore, DeviceInfo deviceInfo) {
        this.api = api;
        this.keyValueStore = keyValueStore;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Boolean call() throws Exception {
        return sendKeyValuesToServer();
    }

    /**
     * Returns false when there are no stored key values, since sent then starts false and the loop
     * never runs.
     */
    public Boolean sendKeyValuesToServer() throws Exception {
        Map<String, ?> keyValues = keyValueStore.getAll();
        boolean sent = !keyValues.isEmpty();
        for (String key : keyValues.keySet()) {
            try {
                // Values go out as String.valueOf, so an Integer 5 is sent as "5". The key is
                // removed once setKeyValue returns, whichever boolean it gave, while a key whose
                // request throws stays stored for a later run.
                sent &= api.setKeyValue(deviceInfo.getAppKey(), deviceInfo.getDeviceId(), key, String.valueOf(keyValues.get(key)));
                keyValueStore.remove(key);
            } catch (RequestException e) {
                // One failed key makes the result false.
                sent = false;
            }
        }
        return sent;
    }
}
