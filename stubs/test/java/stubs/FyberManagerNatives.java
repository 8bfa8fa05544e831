package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.torbezo.ads.FyberManager;

/** STAND-IN for FyberManager's native methods, the game's side (see NativeSide). */
@Implements(FyberManager.class)
public class FyberManagerNatives {

    @Implementation
    protected void fyberAdAvailable() {
        NativeSide.record("fyberAdAvailable");
    }

    @Implementation
    protected void fyberAdNotAvailable() {
        NativeSide.record("fyberAdNotAvailable");
    }

    @Implementation
    protected void interstitialAvailable() {
        NativeSide.record("interstitialAvailable");
    }

    @Implementation
    protected void interstitialNotAvailable() {
        NativeSide.record("interstitialNotAvailable");
    }

    @Implementation
    protected void rewardVideoFinished(double coins) {
        NativeSide.record("rewardVideoFinished", coins);
    }

    @Implementation
    protected void offerWallAvailable() {
        NativeSide.record("offerWallAvailable");
    }

    @Implementation
    protected void offerWallNotAvailable() {
        NativeSide.record("offerWallNotAvailable");
    }

    @Implementation
    protected void offerWallFinished() {
        NativeSide.record("offerWallFinished");
    }
}
