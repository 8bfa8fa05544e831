/*
 * Answers isConnected from the system ConnectivityManager, which is looked up once at
 * construction.
 */
package com.bugfender.sdk.internal.core.platform.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connected while Android's ConnectivityManager reports an active, connected network.
 */
public class AndroidConnectivity implements Connectivity {

    private final ConnectivityManager connectivityManager;

    public AndroidConnectivity(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isConnected() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // A null active network, as when there is no network at all, counts as offline.
        return network != null && network.isConnected();
    }
}
