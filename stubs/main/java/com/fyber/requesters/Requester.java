/*
 * STAND-IN for the Fyber ad SDK's requesters (see com.fyber.Fyber): request(context) answers the
 * callback with an error while the SDK is not started, else with an ad available, an intent for
 * the stand-in AdActivity that carries the format and the parameters given.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

import java.util.UUID;

public abstract class Requester<R extends Requester<R>> {

    private final RequestCallback callback;
    private final AdFormat format;
    private final Intent parameters = new Intent();

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    @SuppressWarnings("unchecked")
    public R addParameter(String key, String value) {
        parameters.putExtra(key, value);
        return (R) this;
    }

    public void request(Context context) {
        if (Fyber.getStarted() == null) {
            callback.onRequestError(new RequestError("The SDK is not started"));
            return;
        }
        String requestId = UUID.randomUUID().toString();
        Intent intent = new Intent(context, AdActivity.class)
                .putExtras(parameters)
                .putExtra(AdActivity.EXTRA_FORMAT, format.name())
                .putExtra(AdActivity.EXTRA_REQUEST_ID, requestId);
        requested(requestId);
        // This stub always has an ad; the Fyber SDK may answer onAdNotAvailable instead.
        callback.onAdAvailable(intent);
    }

    void requested(String requestId) {
    }
}
