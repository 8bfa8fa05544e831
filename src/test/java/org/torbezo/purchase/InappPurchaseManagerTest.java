/*
 * Tests InappPurchaseManager's static billing entry points against a PlayStoreBilling service,
 * stocked with two products and installed into the Robolectric application. Results reach the test
 * only as strings in NativeSide.calls. Whether the native side accepts purchases or products is
 * set through static InappPurchaseManagerNatives flags, which are reset before each test along
 * with the call list. Most tests first call setup, which binds the service and idles the main
 * looper. buy replays the Play Store buy screen and hands its result back as the host would.
 */
package org.torbezo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import stubs.InappPurchaseManagerNatives;
import stubs.NativeSide;
import stubs.PlayStoreBilling;

@RunWith(RobolectricTestRunner.class)
public class InappPurchaseManagerTest {

    private Activity activity;
    private Application application;
    private PlayStoreBilling billing;

    @Before
    public void startPlayStore() throws Exception {
        NativeSide.calls.clear();
        InappPurchaseManagerNatives.purchasesVerified = false;
        InappPurchaseManagerNatives.productsVerified = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        application = activity.getApplication();
        billing = new PlayStoreBilling(application);
        billing.addProduct("gems_100", "100 gems", "$0.99");
        billing.addProduct("gems_500", "500 gems", "$3.99");
        billing.install(application);
    }

    @Test
    public void setupIsRefusedWithNoBillingService() {
        // With the bind action unbindable, error 3 is reported to the onSetup callback named in
        // setup.
        shadowOf(application).declareActionUnbindable(PlayStoreBilling.BIND_ACTION);

        setup();

        assertEquals("purchaseSetupFailed(3, onSetup)", NativeSide.calls.get(0));
    }

    @Test
    public void productDetailsAreReceived() {
        setup();

        InappPurchaseManager.sQuerryInventoryAndSKUs("{\"query\":1}", "gems_100, gems_500");

        // Both SKUs are answered in a single call holding a JSON array.
        assertEquals(1, NativeSide.calls.size());
        String details = NativeSide.calls.get(0);
        assertTrue(details.startsWith("skuDataRecieved([{"));
        assertTrue(details.contains("\"productId\":\"gems_500\"") && details.contains("\"price\":\"$0.99\""));
    }

    @Test
    public void aCanceledPurchaseAndAPaidOneThatTheCheckRefuses() {
        setup();

        buy("{\"order\":1}");
        // The first buy, made before setPaid, ends as canceled. The second is paid yet still
        // reported as a verification failure, and the product stays owned.
        billing.setPaid(true);
        InappPurchaseManagerNatives.purchasesVerified = true;
        buy("{\"order\":2}");

        assertEquals("purchaseFailed(" + NAPurchaseManager.RESULT_USER_CANCELED + ", {\"order\":1}, gems_100)",
                NativeSide.calls.get(0));
        assertEquals("purchaseFailed(" + NAPurchaseManager.ERROR_VERIFICATION_FAILED + ", {\"order\":2}, gems_100)",
                NativeSide.calls.get(1));
        assertTrue(billing.owns("gems_100"));
    }

    @Test
    public void anOwnedPurchaseIsCheckedUntilVerifiedThenConsumed() {
        setup();
        billing.setPaid(true);
        buy("{\"order\":3}");
        NativeSide.calls.clear();

        InappPurchaseManager.sQuerryInventoryAndSKUs("{\"query\":2}", "gems_100");
        // Querying with an owned purchase asks the native side whether it is verified, at index 1.
        // The still unverified order is then reported as failed, at index 2.
        assertTrue(NativeSide.calls.get(1).startsWith("isProductVerified({"));
        assertEquals("purchaseFailed(" + NAPurchaseManager.ERROR_VERIFICATION_FAILED + ", {\"order\":3}, gems_100)",
                NativeSide.calls.get(2));

        // Confirming verification consumes the purchase, so the product is no longer owned.
        InappPurchaseManager.sPurchaseVerified("gems_100");

        assertEquals("gems_100", billing.consumed.get(0));
        assertFalse(billing.owns("gems_100"));
    }

    @Test
    public void aForeignRequestCodeIsLeftAlone() {
        setup();

        // A request code that the manager didn't issue returns false and triggers no native call.
        assertFalse(InappPurchaseManager.handleActivityResult(1234, Activity.RESULT_OK, new Intent()));
        assertTrue(NativeSide.calls.isEmpty());
    }

    @Test
    public void cleanupUnbindsTheService() {
        setup();

        InappPurchaseManager.cleanup();

        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
    }

    private void setup() {
        InappPurchaseManager.setupInappPurchaseManager(activity, InappPurchaseManager.BASE_64_PUBLIC_KEY,
                activity.getPackageName(), false, "onSetup");
        // Binding finishes through the main looper, so it is idled before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys gems_100 as the host does: starts the buy intent and hands back its result. */
    private void buy(String jsonRequest) {
        InappPurchaseManager.sInitiatePurchase(jsonRequest, "gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        request.send();
        // Sending the buy intent starts BuyActivity; running it yields the result code and intent,
        // which are handed back under the request's own code.
        ActivityController<PlayStoreBilling.BuyActivity> playStore = Robolectric.buildActivity(
                PlayStoreBilling.BuyActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        assertTrue(InappPurchaseManager.handleActivityResult(request.requestCode,
                shadowOf(playStore.get()).getResultCode(), shadowOf(playStore.get()).getResultIntent()));
    }
}
