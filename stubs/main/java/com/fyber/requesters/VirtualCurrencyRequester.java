/*
 * STAND-IN for the Fyber ad SDK's virtual currency requester (see com.fyber.Fyber): attached to a
 * rewarded video request, it reports the coins earned since the last report once the video was
 * watched.
 */
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {

    private final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public void report(double deltaOfCoins) {
        callback.onSuccess(new VirtualCurrencyResponse(deltaOfCoins));
    }
}
