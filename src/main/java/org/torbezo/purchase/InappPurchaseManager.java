/*
 * Static facade for in-app purchases. setupInappPurchaseManager creates a shared NAPurchaseManager
 * and a Handler, and the other static Java methods forward to that manager. It must be called
 * before any of them, otherwise the static reference is null and they throw NullPointerException.
 * The native methods carry purchase results, SKU data and verification between Java and native
 * code.
 */
package org.torbezo.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

public class InappPurchaseManager {

	public static final String BASE_64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Package-private statics shared by every static method here; they stay in place until setup
	 * is called again.
	 */
	static NAPurchaseManager sNApurchaseManager;
	static Handler sHandler;

	public static void cleanup() {
		sNApurchaseManager.cleanup();
	}

	/**
	 * Created lazily. The no-argument Handler binds to the Looper of the thread that first calls
	 * this, and throws if that thread has none.
	 */
	public static Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler();
		}
		return sHandler;
	}

	/**
	 * Reads the manager's mDebug field directly.
	 */
	public static boolean getIsDebug() {
		return sNApurchaseManager.mDebug;
	}

	/**
	 * Returns the manager's boolean unchanged.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return sNApurchaseManager.handleActivityResult(requestCode, resultCode, data);
	}

	public static native boolean isProductVerified(String jsonRespo);

	public static void sInitiatePurchase(String jsonRequest, String productTag) {
		sNApurchaseManager.initiatePurchase(jsonRequest, productTag);
	}

	public static void sPurchaseVerified(String productTag) {
		sNApurchaseManager.purchaseVerified(productTag);
	}

	public static void sQuerryInventoryAndSKUs(String jsonGetRequest, String productTags) {
		sNApurchaseManager.querryInventoryAndSKUs(jsonGetRequest, productTags);
	}

	public static void setupInappPurchaseManager(Activity mContext, String storePublicKey, String mApplicationId, boolean isStagedLaunch, String callbackMethod) {
		// Makes sure the Handler exists, bound to the setup thread, before the manager is built.
		getHandler();
		sNApurchaseManager = new NAPurchaseManager(mContext, storePublicKey, mApplicationId, isStagedLaunch, callbackMethod);
	}

	/**
	 * Implemented in native code; responseCode and productTag identify which purchase finished.
	 */
	public native static void purchaseCompleted(int responseCode, String orderID, String signature, String productTag);

	public native static void purchaseFailed(int responseCode, String jsonMessage, String productTag);

	public native static void purchaseSetupFailed(int responseCode, String callbackMethodName);

	public native static void skuDataRecieved(String jsonSkuDetailsList);

	public native static void skuQuerryFailed(int result, String jsonPurchaseParams);

	public native static boolean verifyPurchase(String jsonRespo, boolean isStagedLaunch);

}
