package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.torbezo.purchase.InappPurchaseManager;

/**
 * STAND-IN for InappPurchaseManager's native methods, the game's side (see NativeSide).
 * verifyPurchase and isProductVerified answer false unless a test's own call sets them.
 */
@Implements(InappPurchaseManager.class)
public class InappPurchaseManagerNatives {

    public static boolean purchasesVerified;
    public static boolean productsVerified;

    @Implementation
    protected static boolean isProductVerified(String jsonRespo) {
        NativeSide.record("isProductVerified", jsonRespo);
        return productsVerified;
    }

    @Implementation
    protected static boolean verifyPurchase(String jsonRespo, boolean isStagedLaunch) {
        NativeSide.record("verifyPurchase", jsonRespo, isStagedLaunch);
        return purchasesVerified;
    }

    @Implementation
    protected static void purchaseCompleted(int responseCode, String orderID, String signature, String productTag) {
        NativeSide.record("purchaseCompleted", responseCode, orderID, signature, productTag);
    }

    @Implementation
    protected static void purchaseFailed(int responseCode, String jsonMessage, String productTag) {
        NativeSide.record("purchaseFailed", responseCode, jsonMessage, productTag);
    }

    @Implementation
    protected static void purchaseSetupFailed(int responseCode, String callbackMethodName) {
        NativeSide.record("purchaseSetupFailed", responseCode, callbackMethodName);
    }

    @Implementation
    protected static void skuDataRecieved(String jsonSkuDetailsList) {
        NativeSide.record("skuDataRecieved", jsonSkuDetailsList);
    }

    @Implementation
    protected static void skuQuerryFailed(int result, String jsonPurchaseParams) {
        NativeSide.record("skuQuerryFailed", result, jsonPurchaseParams);
    }
}
