/*
 * Verifies that GetGoogleAdId.onCreate hands the advertising id to the native side. The expected
 * id is read first from AdvertisingIdClient. The main looper is then idled repeatedly, within
 * LogServer.waitFor's limit of 10, until NativeSide.calls holds receiveGoogleAdId with that id.
 */
package org.torbezo.googleadid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.LogServer;
import stubs.NativeSide;

@RunWith(RobolectricTestRunner.class)
public class GetGoogleAdIdTest {

    @Test
    public void theAdvertisingIdIsHandedToTheNativeSide() throws Exception {
        // Clears the static call list so a call left by another test can't satisfy the check.
        NativeSide.calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();

        new GetGoogleAdId(activity).onCreate();

        assertTrue(LogServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return NativeSide.calls.contains("receiveGoogleAdId(" + id + ")");
        }, 10));
    }
}
