package com.bugfender.sdk.core.keyvalue;

import java.util.Map;

/**
 * Device key-values kept on the device until they are sent.
 */
public interface KeyValueStore<K> {

    /**
     * Each put returns whether the value was stored; the four types are the ones a KeyValue may
     * hold.
     */
    boolean put(K key, Float value);

    boolean put(K key, Integer value);

    boolean put(K key, String value);

    boolean put(K key, Boolean value);

    Map<K, ?> getAll();

    void remove(K key);

    /**
     * Drops the key from what is still to be sent, once its removal reached the server.
     */
    boolean markSynced(K key);
}
