package com.bugfender.sdk.core.model;

/**
 * A device key-value pair; the value is a Float, Integer, String or Boolean.
 */
public class KeyValue<T> {

    private final String key;
    private final T value;

    /**
     * The value's type is not checked here; the store only has puts for Float, Integer, String and
     * Boolean.
     */
    public KeyValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
