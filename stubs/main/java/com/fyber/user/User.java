/* STAND-IN for the Fyber ad SDK's user data (see com.fyber.Fyber): the values set are kept. */
package com.fyber.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class User {

    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static void setIap(Boolean iap) {
        values.put("iap", iap);
    }

    public static void setIapAmount(Float amount) {
        values.put("iap_amount", amount);
    }

    public static void addCustomValue(String key, Object value) {
        values.put(key, value);
    }

    /** The kept value, or null. */
    public static Object get(String key) {
        return values.get(key);
    }
}
