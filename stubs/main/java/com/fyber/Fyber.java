/*
 * STAND-IN for the Fyber ad SDK, an ad network that can't be had here. with(...)...start() starts
 * it for an app and a user; its requesters answer from it (see requesters/Requester), and a
 * rewarded video that the host has played adds videoReward coins to the user's. Only the members
 * that the game's FyberManager calls, and the stand-in's own settings.
 */
package com.fyber;

import android.app.Activity;

import com.fyber.requesters.VirtualCurrencyRequester;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Fyber {

    /** Stand-in setting: the coins that one watched rewarded video earns. */
    public static double videoReward = 10;

    private static Settings started;
    private static double coins;
    private static double reportedCoins;
    private static final Map<String, VirtualCurrencyRequester> currencyRequesters = new ConcurrentHashMap<>();

    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings start() {
        started = new Settings(appId, userId);
        coins = 0;
        reportedCoins = 0;
        return started;
    }

    /** The running SDK's settings, or null before start. */
    public static Settings getStarted() {
        return started;
    }

    /** Keeps the currency requester that reports the coins of the video request with that id. */
    public static void attach(String requestId, VirtualCurrencyRequester requester) {
        currencyRequesters.put(requestId, requester);
    }

    /** The host played the rewarded video of that request to its end. */
    public static void videoWatched(String requestId) {
        coins += videoReward;
        VirtualCurrencyRequester requester = currencyRequesters.remove(requestId);
        if (requester != null) {
            double delta = coins - reportedCoins;
            reportedCoins = coins;
            requester.report(delta);
        }
    }

    public static class Settings {
        public final String appId;
        public final String userId;
        public boolean notifyUserOnReward = true;
        public boolean notifyUserOnCompletion = true;

        Settings(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
        }

        public Settings notifyUserOnReward(boolean notify) {
            notifyUserOnReward = notify;
            return this;
        }

        public Settings notifyUserOnCompletion(boolean notify) {
            notifyUserOnCompletion = notify;
            return this;
        }
    }
}
