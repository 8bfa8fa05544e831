/*
 * Drives AdjustManager end to end against an AdjustBackend connected to the test activity, first
 * with true, which sends sandbox, then with false, which sends production. The test starts a
 * session with adjustOnResume, waits for attribution, and tracks a plain event and a revenue
 * event. It then reads the requests the backend recorded per path to check the environment, the
 * revenue format, and that the manager's attribution getters mirror fields of the session. Results
 * posted to the main looper are seen only after waitOnMainLooper idles it.
 */
package org.torbezo.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.AdjustBackend;
import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class AdjustManagerTest {

    private static final String APP_TOKEN = "abcdefghijkl";

    private AdjustBackend backend;
    private Activity activity;

    @Before
    public void startBackend() throws Exception {
        backend = new AdjustBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void startsInBothEnvironmentsTracksAndReportsItsAttribution() throws Exception {
        backend.connect(activity);
        AdjustManager manager = new AdjustManager(activity, APP_TOKEN, true);
        // Before any session the getters return empty strings, not null.
        assertEquals("", manager.getAdid());
        assertEquals("", manager.getNetwork());

        manager.adjustOnResume();
        assertTrue(waitOnMainLooper(() -> !manager.getNetwork().isEmpty()));
        manager.trackEvent("event1");
        manager.trackRevenue("event2", 0.99);
        assertTrue(waitOnMainLooper(() -> backend.sentTo("/event").size() == 2));
        manager.adjustOnPause();

        Map<String, String> session = backend.sentTo("/session").get(0);
        assertEquals("sandbox", session.get("environment"));
        assertEquals("sandbox", manager.getNetwork());
        assertEquals("adid-" + session.get("android_uuid"), manager.getAdid());
        assertEquals(session.get("package_name"), manager.getCampaign());
        assertEquals("android", manager.getAdgroup());
        assertEquals("session 1", manager.getCreative());
        Map<String, String> revenue = backend.sentTo("/event").get(1);
        assertEquals("event2", revenue.get("event_token"));
        // The amount 0.99 is sent with five decimal places, as 0.99000.
        assertEquals("0.99000", revenue.get("revenue"));
        assertEquals("USD", revenue.get("currency"));

        backend.connect(activity);
        // The second manager's session is appended to the same recorded list, so it is read at
        // index 1.
        new AdjustManager(activity, APP_TOKEN, false).adjustOnResume();
        assertTrue(waitOnMainLooper(() -> backend.sentTo("/session").size() == 2));
        assertEquals("production", backend.sentTo("/session").get(1).get("environment"));
    }

    /**
     * Polls the condition through LogServer.waitFor with a limit of 30, idling the main looper
     * before each check so posted callbacks have run, and returns what waitFor reports.
     */
    private static boolean waitOnMainLooper(BooleanSupplier condition) throws InterruptedException {
        return LogServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }, 30);
    }
}
