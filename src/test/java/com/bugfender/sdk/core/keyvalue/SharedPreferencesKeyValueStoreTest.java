package com.bugfender.sdk.core.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesKeyValueStoreTest {

    @Test
    public void valuesOfEachTypeAreKeptListedAndRemoved() {
        KeyValueStore<String> store = new SharedPreferencesKeyValueStore(RuntimeEnvironment.getApplication());

        assertTrue(store.put("ratio", 0.5f));
        assertTrue(store.put("level", 3));
        assertTrue(store.put("name", "ada"));
        assertTrue(store.put("paid", true));
        Map<String, ?> all = store.getAll();
        assertEquals(0.5f, all.get("ratio"));
        assertEquals(3, all.get("level"));
        assertEquals("ada", all.get("name"));
        assertEquals(true, all.get("paid"));

        store.remove("ratio");
        assertTrue(store.markSynced("level"));
        assertEquals(2, store.getAll().size());
        assertTrue(store.getAll().containsKey("name"));
    }
}
