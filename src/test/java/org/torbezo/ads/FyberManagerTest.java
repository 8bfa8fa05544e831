/*
 * Checks FyberManager's rewarded video, interstitial and offer wall under Robolectric, with calls
 * to the native side captured in NativeSide.calls. startFyber starts the SDK with true, which
 * selects the sandbox app id, for player-1. Each show call is checked through the activity started
 * for result. Building AdActivity from that intent runs the ad, and for a rewarded video this
 * calls Fyber.videoWatched, which leads to the coin report.
 */
package org.torbezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.NativeSide;

@RunWith(RobolectricTestRunner.class)
public class FyberManagerTest {

    private Activity activity;
    private FyberManager manager;

    @Before
    public void startFyber() {
        // The call list is static and shared, so it is cleared here; otherwise entries left by an
        // earlier test would shift every index.
        NativeSide.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new FyberManager(activity, true);
        manager.initFyberSDK("player-1");
    }

    @Test
    public void aRewardedVideoIsRequestedPlayedAndItsCoinsToldToTheNativeSide() {
        assertEquals("YOUR_FYBER_SANDBOX_APP_ID", Fyber.getStarted().appId);
        assertEquals("player-1", Fyber.getStarted().userId);

        for (int round = 0; round < 2; round++) {
            manager.requestVideo();
            // Each round appends two calls, so round r's availability is at index 2r and its
            // reward at 2r+1.
            assertEquals("fyberAdAvailable()", NativeSide.calls.get(2 * round));

            manager.playVideo();
            IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(1234, video.requestCode);
            assertEquals("video", video.intent.getStringExtra("pub0"));
            Robolectric.buildActivity(AdActivity.class, video.intent).setup();

            // Fyber.videoWatched reports only the coins not yet reported: round 0 reports 10 minus
            // 0, and round 1 reports 20 minus 10, so both rounds show videoReward.
            assertEquals("rewardVideoFinished(" + Fyber.videoReward + ")", NativeSide.calls.get(2 * round + 1));
        }
    }

    @Test
    public void anInterstitialIsRequestedAndShownOnce() {
        manager.requestInterstitial();
        assertEquals("interstitialAvailable()", NativeSide.calls.get(0));

        manager.showInterstitial();
        // The second call starts no further activity, as the null check below confirms.
        manager.showInterstitial();

        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5678, shown.requestCode);
        assertEquals("interstitial", shown.intent.getStringExtra("pub0"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theOfferWallTellsItsAvailabilityAndIsShown() {
        manager.requestOfferWall();
        assertEquals("offerWallAvailable()", NativeSide.calls.get(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        manager.showOfferWall();

        assertEquals(3457, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("offerWallFinished()", NativeSide.calls.get(1));
    }

    @Test
    public void parametersSetTheUserAndABadNumberSetsNothing() {
        FyberManager.setParameters("0.99", "7");
        assertEquals(true, User.get("iap"));
        assertEquals(0.99f, User.get("iap_amount"));
        assertEquals(7, User.get("user_level"));

        // The bad amount throws before the level is set, so user_level keeps the 7 set by the
        // first call.
        assertThrows(NumberFormatException.class, () -> FyberManager.setParameters("free", "8"));
        assertEquals(7, User.get("user_level"));
    }
}
