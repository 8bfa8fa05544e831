package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.torbezo.googleadid.GetGoogleAdId;

/** STAND-IN for GetGoogleAdId's native method, the game's side (see NativeSide). */
@Implements(GetGoogleAdId.class)
public class GetGoogleAdIdNatives {

    @Implementation
    protected static void receiveGoogleAdId(String id) {
        NativeSide.record("receiveGoogleAdId", id);
    }
}
