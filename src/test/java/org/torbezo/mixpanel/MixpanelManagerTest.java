/*
 * Runs MixpanelManager's identify, property and event calls, then checks the MixpanelAPI instance
 * for the debug token directly. It also checks the log lines that Mixpanel writes as it queues
 * records for sending, seen through ShadowLog. The log level is raised to VERBOSE first so that
 * those lines are written at all.
 */
package org.torbezo.mixpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.util.MPLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class MixpanelManagerTest {

    @Test
    public void identifiesTracksAndSetsPropertiesAndDropsBadJson() throws Exception {
        MPLog.setLevel(MPLog.VERBOSE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixpanelManager manager = new MixpanelManager(activity, true, true);
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_DEBUG_TOKEN");

        manager.identify("player-1");
        manager.setSuperProperties("{\"server\": \"eu\"}");
        manager.reportEvent("level_won", "{\"level\": 3}");
        manager.setPeopleProperties("{\"coins\": 120}");
        manager.setPeopleProperty("nickname", "ada");
        // Malformed JSON is expected to be dropped: no queued record mentions broken, and the
        // first log under the Mixpanel tag carries the bad text.
        manager.reportEvent("broken", "{not json");

        assertEquals("player-1", mixpanel.getDistinctId());
        assertEquals("eu", mixpanel.getSuperProperties().getString("server"));
        // The last property set is awaited first; the earlier records are checked only once it has
        // been seen queued.
        assertTrue(LogServer.waitFor(() -> queued("\"nickname\":\"ada\""), 30));
        assertTrue(queued("\"event\":\"level_won\"") && queued("\"server\":\"eu\"") && queued("\"coins\":120"));
        assertFalse(queued("broken"));
        assertTrue(ShadowLog.getLogsForTag("Mixpanel").get(0).msg.contains("{not json"));
    }

    /** Whether Mixpanel's worker queued a record holding that text for sending. */
    private static boolean queued(String text) {
        return ShadowLog.getLogsForTag("MixpanelAPI.Messages").stream().anyMatch(log -> log.msg.contains(text));
    }
}
