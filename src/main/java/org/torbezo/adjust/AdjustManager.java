/*
 * Wraps the Adjust SDK so callers can start tracking with one constructor call, forward lifecycle
 * pauses and resumes, send plain or revenue events, and read the latest attribution fields. The
 * constructor picks sandbox or production from one flag and registers a listener that stores each
 * attribution update in a static field. The getters read that field and turn a missing
 * attribution, or a missing field inside it, into an empty string, so callers never receive null.
 */
package org.torbezo.adjust;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustManager {
    /**
     * Written by the attribution listener and read by every getter. It is static, so an update is
     * visible through any instance, and it stays null until the first callback arrives.
     */
    private static AdjustAttribution attribution = null;
    // Constructor
    public AdjustManager(Activity activity, String appToken, boolean isDebugMode) {
        String environment;
        if (isDebugMode) {
            Log.d("ADJUST","debug");
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        else {
            Log.d("ADJUST","prod");
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        if (isDebugMode) {
            // Verbose SDK logging is turned on only in debug mode; in production the SDK's default
            // level is kept.
            config.setLogLevel(LogLevel.DEBUG);
        }
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution newAttribution) {
                attribution = newAttribution;
            }
        });

        // The listener is part of the config, so it has to be set before this call, which hands
        // the config to the SDK.
        Adjust.onCreate(config);

    }

    //onResume Methods
    public void adjustOnResume() {
        Log.v("ADJUST","onResume");
        Adjust.onResume();
    }

    //onPause Methods
    public void adjustOnPause() {
        Log.v("ADJUST","onPause");
        Adjust.onPause();
    }

    public void trackEvent(String eventToken) {
        Log.d("ADJUST", "Track event: " + eventToken);
        AdjustEvent adjEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjEvent);
    }

    public void trackRevenue(String eventToken, double revenue) {
        Log.d("ADJUST", "Track revenue: " + eventToken + " and amount: " + revenue);
        AdjustEvent adjEvent = new AdjustEvent(eventToken);
        // The amount is always tagged as US dollars, so callers must convert other currencies
        // first; trackRevenue(token, 1.99) records 1.99 USD.
        adjEvent.setRevenue(revenue, "USD");
        Adjust.trackEvent(adjEvent);
    }

    public String getAdid() {
        // Null is handled in two steps: no attribution yet gives an empty string, and an
        // attribution whose field is null gives one through the next line. The other getters
        // follow the same pattern.
        String result = (attribution == null) ? "" : attribution.adid;
        if (result == null) { result = ""; }
        return result;
    }

    public String getCampaign() {
        String result = (attribution == null) ? "" : attribution.campaign;
        if (result == null) { result = ""; }
        return result;
    }

    public String getNetwork() {
        String result = (attribution == null) ? "" : attribution.network;
        if (result == null) { result = ""; }
        return result;
    }

    public String getAdgroup() {
        String result = (attribution == null) ? "" : attribution.adgroup;
        if (result == null) { result = ""; }
        return result;
    }

    public String getCreative() {
        String result = (attribution == null) ? "" : attribution.creative;
        if (result == null) { result = ""; }
        return result;
    }

}
