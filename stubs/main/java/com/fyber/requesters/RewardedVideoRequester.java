/* STAND-IN for the Fyber ad SDK's rewarded video requester (see Requester). */
package com.fyber.requesters;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester extends Requester<RewardedVideoRequester> {

    private VirtualCurrencyRequester currencyRequester;

    private RewardedVideoRequester(RequestCallback callback) {
        super(callback, AdFormat.REWARDED_VIDEO);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
        this.currencyRequester = requester;
        return this;
    }

    @Override
    void requested(String requestId) {
        if (currencyRequester != null) {
            Fyber.attach(requestId, currencyRequester);
        }
    }
}
