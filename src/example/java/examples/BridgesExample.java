/*
 * Drives the game's bridge managers end to end under Robolectric. The one test method builds a
 * bare Activity, grants permissions, brings up AdjustBackend and PlayStoreBilling with two
 * products, then exercises the Adjust, Fyber, Google ad id, Mixpanel and in-app purchase managers
 * in turn. Robolectric records activities as started but does not run them, so whatever a manager
 * launches is replayed by hand through startForResult or the IntentSender steps. Asynchronous
 * answers are awaited through waitOnMainLooper. At the end it prints what NativeSide.calls
 * recorded, the Adjust attribution and events, Mixpanel's identity and the purchase result, then
 * stops the backend.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.fyber.ads.AdActivity;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.torbezo.adjust.AdjustManager;
import org.torbezo.ads.FyberManager;
import org.torbezo.googleadid.GetGoogleAdId;
import org.torbezo.mixpanel.MixpanelManager;
import org.torbezo.purchase.InappPurchaseManager;

import java.util.function.BooleanSupplier;

import stubs.AdjustBackend;
import stubs.LogServer;
import stubs.NativeSide;
import stubs.PlayStoreBilling;

/**
 * The game bridges' example: the game's part, under Robolectric. It builds the game's activity,
 * grants the manifest's permissions, starts the stand-ins (Adjust's backend, the Play Store's
 * billing service with two products), creates each manager as the native code does, calls each of
 * its methods, starts for result what the managers start, and prints what the native side received
 * and what the managers answered.
 * Run: mvn -B test -Dtest=BridgesExample
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesExample {

    /**
     * The activity every manager is built on; run sets it first, and startForResult reads the
     * activities it recorded as started.
     */
    private Activity game;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so each manager receives a
        // running activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the network permissions and the billing permission on the application before any
        // manager is created.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, "com.android.vending.BILLING");
        AdjustBackend adjustBackend = new AdjustBackend();
        adjustBackend.connect(game);
        PlayStoreBilling playStore = new PlayStoreBilling(game.getApplication());
        playStore.addProduct("gems_100", "100 gems", "$0.99");
        playStore.addProduct("gems_500", "500 gems", "$3.99");
        // Both products are added before install, so the inventory query made later can list
        // gems_100 and gems_500.
        playStore.install(game.getApplication());

        AdjustManager adjust = new AdjustManager(game, "exampletoken", true);
        adjust.adjustOnResume();
        adjust.trackEvent("level1");
        adjust.trackRevenue("gems01", 0.99);
        // Two /event packages are expected, one from trackEvent and one from trackRevenue, and the
        // adid must have arrived before the manager is paused.
        waitOnMainLooper(() -> !adjust.getAdid().isEmpty() && adjustBackend.sentTo("/event").size() == 2);
        adjust.adjustOnPause();

        FyberManager fyber = new FyberManager(game, true);
        fyber.initFyberSDK("player-42");
        FyberManager.setParameters("0.99", "12");
        fyber.requestVideo();
        fyber.playVideo();
        // Each show is followed by exactly one startForResult, because each call takes the next
        // recorded for-result start; an extra call would find none.
        startForResult();
        fyber.requestInterstitial();
        fyber.showInterstitial();
        startForResult();
        fyber.requestOfferWall();
        fyber.showOfferWall();
        startForResult();

        new GetGoogleAdId(game).onCreate();
        // Waits until the manager's answer reaches the native side as a call beginning with
        // receiveGoogleAdId.
        waitOnMainLooper(() -> NativeSide.calls.stream().anyMatch(call -> call.startsWith("receiveGoogleAdId")));

        MixpanelManager mixpanel = new MixpanelManager(game, true, true);
        mixpanel.identify("player-42");
        mixpanel.setSuperProperties("{\"server\": \"eu-1\"}");
        mixpanel.reportEvent("level_won", "{\"level\": 12}");
        mixpanel.setPeopleProperties("{\"gems\": 100}");
        mixpanel.setPeopleProperty("nickname", "ada");

        InappPurchaseManager.setupInappPurchaseManager(game, InappPurchaseManager.BASE_64_PUBLIC_KEY,
                game.getPackageName(), false, "onPurchaseSetup");
        // Idles the main looper so that work posted during setup runs before inventory is queried.
        shadowOf(Looper.getMainLooper()).idle();
        InappPurchaseManager.sQuerryInventoryAndSKUs("{\"request\":\"inventory\"}", "gems_100,gems_500");
        InappPurchaseManager.sInitiatePurchase("{\"request\":\"buy\"}", "gems_100");
        // Idles again so the purchase flow posts its buy IntentSender, which
        // getLastIntentSenderRequest then reads.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest buyIntent = shadowOf(game).getLastIntentSenderRequest();
        // Sending the IntentSender records the BuyActivity start, which getNextStartedActivity
        // picks up on the next line.
        buyIntent.send();
        ActivityController<PlayStoreBilling.BuyActivity> purchase = Robolectric.buildActivity(
                PlayStoreBilling.BuyActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup();
        // The buy sender's request code is paired with the BuyActivity's result code and intent,
        // as Android's onActivityResult would pair them.
        boolean handled = InappPurchaseManager.handleActivityResult(buyIntent.requestCode,
                shadowOf(purchase.get()).getResultCode(), shadowOf(purchase.get()).getResultIntent());
        InappPurchaseManager.sPurchaseVerified("gems_100");
        boolean debug = InappPurchaseManager.getIsDebug();
        InappPurchaseManager.cleanup();

        System.out.println("What the native side received:");
        for (String call : NativeSide.calls) {
            System.out.println("  " + call);
        }
        System.out.println("Adjust attribution: adid=" + adjust.getAdid() + " network=" + adjust.getNetwork()
                + " campaign=" + adjust.getCampaign() + " adgroup=" + adjust.getAdgroup()
                + " creative=" + adjust.getCreative());
        System.out.println("Adjust's backend received " + adjustBackend.packages.size() + " packages; its events:");
        for (java.util.Map<String, String> event : adjustBackend.sentTo("/event")) {
            System.out.println("  " + event.get("event_token") + " revenue=" + event.get("revenue") + " "
                    + event.get("currency") + " environment=" + event.get("environment"));
        }
        MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(game, "YOUR_MIXPANEL_DEBUG_TOKEN");
        System.out.println("Mixpanel distinct id: " + mixpanelApi.getDistinctId() + ", super properties: "
                + mixpanelApi.getSuperProperties());
        System.out.println("Purchase result handled: " + handled + ", debug build: " + debug);
        // Stops the backend last, after every read of its packages.
        adjustBackend.stop();
    }

    /** Starts what a manager started for result, as Android would. */
    private void startForResult() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("Started for result (" + started.requestCode + "): "
                + started.intent.getStringExtra(AdActivity.EXTRA_FORMAT));
        // Builds AdActivity with the started intent and runs its setup to play what the manager
        // launched; its result is not fed back to any manager.
        Robolectric.buildActivity(AdActivity.class, started.intent).setup();
    }

    /**
     * Wraps a condition for LogServer.waitFor and idles the main looper before every check, so
     * callbacks posted to the main thread run between checks; 30 is passed through as the wait's
     * limit.
     */
    private static void waitOnMainLooper(BooleanSupplier condition) throws InterruptedException {
        LogServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }, 30);
    }
}
