/*
 * Writes one key value entry into the local store only; nothing goes to the network here.
 */
package com.bugfender.sdk.core.task.worker.keyvalue;

import com.bugfender.sdk.core.keyvalue.KeyValueStore;
import com.bugfender.sdk.core.model.KeyValue;

import java.util.concurrent.Callable;

public class SetTypedDeviceKeyValueTask<T> implements Callable<Boolean> {

    private final KeyValueStore<String> keyValueStore;
    private KeyValue<T> entry;

    public SetTypedDeviceKeyValueTask(KeyValueStore<String> keyValueStore, KeyValue<T> entry) {
        this.keyValueStore = keyValueStore;
        this.entry = entry;
    }

    @Override
    public Boolean call() throws Exception {
        return storeKeyValuePair();
    }

    public Boolean storeKeyValuePair() throws Exception {
        // Dispatches on the runtime type so the matching typed put is used; only Float, Integer,
        // String and Boolean are handled. A Double, a Long or a null value falls through and
        // returns false without storing anything.
        if (entry.getValue() instanceof Float) {
            return keyValueStore.put(entry.getKey(), (Float) entry.getValue());
        } else if (entry.getValue() instanceof Integer) {
            return keyValueStore.put(entry.getKey(), (Integer) entry.getValue());
        } else if (entry.getValue() instanceof String) {
            return keyValueStore.put(entry.getKey(), (String) entry.getValue());
        } else if (entry.getValue() instanceof Boolean) {
            return keyValueStore.put(entry.getKey(), (Boolean) entry.getValue());
        } else {
            return false;
        }
    }
}
