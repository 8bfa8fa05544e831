/*
 * Binds to the billing service in the constructor and reports only setup failures; once connected,
 * querryInventoryAndSKUs, initiatePurchase and purchaseVerified call the bound service directly. A
 * purchase starts in initiatePurchase, which remembers the request and product. The host passes
 * the activity result to handleActivityResult, and checkPurchase then reports completion or
 * failure. The native side then calls purchaseVerified so the product is consumed. Owned purchases
 * found by the inventory query take the same checkPurchase path. The pending request and product
 * fields hold only the latest purchase started.
 */
package org.torbezo.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * In-app purchases on the Play Store's billing service (version 3). Every answer goes to the
 * native side through InappPurchaseManager's natives. A purchase completes only when its
 * signature checks against the store public key and the native side verifies it.
 */
public class NAPurchaseManager {

    private static final String TAG = "NAPurchaseManager";
    /**
     * Marks activity results as this manager's; handleActivityResult ignores any other code.
     */
    static final int REQUEST_CODE = 10001;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * These negative codes are raised here, not by the service, and go to the native side in the
     * same way as the service's codes.
     */
    static final int ERROR_REMOTE_EXCEPTION = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;
    static final int ERROR_SEND_INTENT_FAILED = -1004;

    public final boolean mDebug;
    private final Activity mActivity;
    private final String mStorePublicKey;
    private final String mApplicationId;
    private final boolean mIsStagedLaunch;
    private final ServiceConnection mConnection;
    private IInAppBillingService mService;
    /**
     * Set by initiatePurchase and read when its result arrives; a second purchase started before
     * the first answers overwrites them.
     */
    private String mPendingRequest;
    private String mPendingProductTag;

    public NAPurchaseManager(Activity activity, String storePublicKey, String applicationId, boolean isStagedLaunch,
                             final String callbackMethod) {
        mActivity = activity;
        mStorePublicKey = storePublicKey;
        mApplicationId = applicationId;
        mIsStagedLaunch = isStagedLaunch;
        // True when the app is built debuggable.
        mDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null service interface reports that code.
                int response = RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mApplicationId, ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = ERROR_REMOTE_EXCEPTION;
                }
                if (response != RESULT_OK) {
                    InappPurchaseManager.purchaseSetupFailed(response, callbackMethod);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false setup fails at once, since no connection callback is
        // coming.
        if (!activity.bindService(bind, mConnection, Context.BIND_AUTO_CREATE)) {
            InappPurchaseManager.purchaseSetupFailed(RESULT_BILLING_UNAVAILABLE, callbackMethod);
        }
    }

    public void cleanup() {
        mActivity.unbindService(mConnection);
        mService = null;
    }

    /**
     * Sends the details of the listed products (comma-separated) to the native side, then checks
     * each owned purchase that the native side doesn't count as verified.
     */
    public void querryInventoryAndSKUs(String jsonGetRequest, String productTags) {
        try {
            Bundle skus = new Bundle();
            // Tags are split on commas with any spaces around them: "gems , coins" gives gems and
            // coins.
            skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(productTags.split("\\s*,\\s*"))));
            // Before the service connects mService is null, and the NullPointerException is caught
            // below and reported as a bad response.
            Bundle details = mService.getSkuDetails(API_VERSION, mApplicationId, ITEM_TYPE_INAPP, skus);
            int response = details.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                InappPurchaseManager.skuQuerryFailed(response, jsonGetRequest);
                return;
            }
            JSONArray list = new JSONArray();
            for (String detail : details.getStringArrayList("DETAILS_LIST")) {
                list.put(new JSONObject(detail));
            }
            // Product details go to the native side before owned purchases are read, so a failure
            // reading purchases still leaves the details delivered.
            InappPurchaseManager.skuDataRecieved(list.toString());

            Bundle owned = mService.getPurchases(API_VERSION, mApplicationId, ITEM_TYPE_INAPP, null);
            response = owned.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                InappPurchaseManager.skuQuerryFailed(response, jsonGetRequest);
                return;
            }
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are matched by index; purchases the native side already
            // counts as verified are skipped.
            for (int i = 0; i < purchases.size(); i++) {
                if (!InappPurchaseManager.isProductVerified(purchases.get(i))) {
                    String productTag = new JSONObject(purchases.get(i)).getString("productId");
                    checkPurchase(purchases.get(i), signatures.get(i), productTag);
                }
            }
        } catch (RemoteException e) {
            InappPurchaseManager.skuQuerryFailed(ERROR_REMOTE_EXCEPTION, jsonGetRequest);
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "Bad inventory answer", e);
            InappPurchaseManager.skuQuerryFailed(ERROR_BAD_RESPONSE, jsonGetRequest);
        }
    }

    /**
     * Asks for the product's buy intent, with the request as the developer payload, and starts it
     * for result on the purchase handler's thread.
     */
    public void initiatePurchase(final String jsonRequest, final String productTag) {
        // Kept for handleActivityResult and checkPurchase, which get no request or tag from the
        // result.
        mPendingRequest = jsonRequest;
        mPendingProductTag = productTag;
        try {
            // The request doubles as the developer payload, so it comes back inside the purchase
            // data.
            Bundle buy = mService.getBuyIntent(API_VERSION, mApplicationId, productTag, ITEM_TYPE_INAPP, jsonRequest);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                InappPurchaseManager.purchaseFailed(response, jsonRequest, productTag);
                return;
            }
            final PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // A send failure is reported from inside the posted runnable, after initiatePurchase
            // has returned.
            InappPurchaseManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(),
                                0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        InappPurchaseManager.purchaseFailed(ERROR_SEND_INTENT_FAILED, jsonRequest, productTag);
                    }
                }
            });
        } catch (RemoteException e) {
            InappPurchaseManager.purchaseFailed(ERROR_REMOTE_EXCEPTION, jsonRequest, productTag);
        }
    }

    /**
     * Checks the purchase that the buy intent answered; false when the result is not this
     * manager's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // No data counts as a bad response; data without a RESPONSE_CODE extra counts as OK, so
        // the other checks decide.
        int response = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK && purchase != null && signature != null) {
            checkPurchase(purchase, signature, mPendingProductTag);
        } else {
            // A cancelled activity is reported as user-cancelled whatever the response code; any
            // other failure passes the response on, e.g. RESULT_OK with no data reports
            // ERROR_BAD_RESPONSE.
            int code = resultCode == Activity.RESULT_CANCELED ? RESULT_USER_CANCELED : response;
            InappPurchaseManager.purchaseFailed(code, mPendingRequest, mPendingProductTag);
        }
        return true;
    }

    /**
     * The native side verified the product's purchase: it is consumed, so it can be bought again.
     */
    public void purchaseVerified(String productTag) {
        try {
            Bundle owned = mService.getPurchases(API_VERSION, mApplicationId, ITEM_TYPE_INAPP, null);
            // Every owned purchase of that product is consumed; the service's response is only
            // logged, not sent to the native side.
            for (String purchase : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                JSONObject json = new JSONObject(purchase);
                if (productTag.equals(json.getString("productId"))) {
                    int response = mService.consumePurchase(API_VERSION, mApplicationId, json.getString("purchaseToken"));
                    Log.d(TAG, "Consumed " + productTag + ": " + response);
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "Could not consume " + productTag, e);
        }
    }

    private void checkPurchase(String purchase, String signature, String productTag) {
        // The failure payload starts as the pending request and is replaced by the purchase's own
        // developerPayload when the data parses and has one, so inventory checks report the
        // payload of the purchase they found.
        String payload = mPendingRequest;
        try {
            JSONObject json = new JSONObject(purchase);
            payload = json.optString("developerPayload", payload);
            // Both checks must pass, the signature against the store key first; the native
            // verification doesn't run when the signature fails.
            if (verifySignature(purchase, signature) && InappPurchaseManager.verifyPurchase(purchase, mIsStagedLaunch)) {
                InappPurchaseManager.purchaseCompleted(RESULT_OK, json.getString("orderId"), signature, productTag);
                return;
            }
        } catch (JSONException e) {
            // Unparseable data falls through to the verification failure with the pending request
            // as payload.
            Log.e(TAG, "Bad purchase data", e);
        }
        InappPurchaseManager.purchaseFailed(ERROR_VERIFICATION_FAILED, payload, productTag);
    }

    private boolean verifySignature(String purchase, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mStorePublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchase.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed", e);
            return false;
        }
    }
}
