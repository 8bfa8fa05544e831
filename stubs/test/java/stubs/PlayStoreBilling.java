package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the Play Store's in-app billing service (version 3), a billing service that can't
 * be had here: install registers its binder for the bind intent with Robolectric. It answers from the
 * products that the run adds. Its buy intent starts PlayStoreBilling.BuyActivity, which ends
 * canceled with nothing owned, unless a test's own call to setPaid(true) makes the purchase paid:
 * then the product is owned, with purchase data and a signature of the stand-in's (it holds no
 * store key, so it signs nothing). consumePurchase ends the ownership; what was consumed is kept.
 */
public class PlayStoreBilling extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static PlayStoreBilling running;

    private final Context context;
    private final Map<String, JSONObject> products = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> owned = new ConcurrentHashMap<>();
    public final List<String> consumed = new ArrayList<>();
    private boolean paid;

    public PlayStoreBilling(Context context) {
        this.context = context;
        running = this;
    }

    /** Registers this service with Robolectric for the bind intent, as installing the Play Store would. */
    public void install(Application application) {
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayStoreBilling"), this);
    }

    public void addProduct(String sku, String title, String price) throws JSONException {
        // The details have productId, type, title and price only; the Play Store's also have
        // description, price_amount_micros and price_currency_code.
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("price", price));
    }

    /** Only a test's own call makes the buy flow paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean owns(String sku) {
        return owned.containsKey(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 with "inapp" counts as supported; the Play Store also supports
        // subscriptions and later API versions.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku).toString());
            }
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku)) {
            return response(4);
        }
        if (owned.containsKey(sku)) {
            return response(7);
        }
        Intent buy = new Intent(context, BuyActivity.class).putExtra("sku", sku).putExtra("payload", developerPayload)
                .putExtra("package", packageName);
        Bundle answer = response(0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            data.add(purchase.toString());
            signatures.add(signature(purchase));
        }
        // No INAPP_PURCHASE_ITEM_LIST, unlike the Play Store; the type and continuation token are
        // ignored, so every owned product comes back.
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (JSONObject purchase : owned.values()) {
            if (purchaseToken.equals(purchase.optString("purchaseToken"))) {
                owned.remove(purchase.optString("productId"));
                consumed.add(purchase.optString("productId"));
                return 0;
            }
        }
        return 8;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String signature(JSONObject purchase) {
        return "unsigned-" + purchase.optString("orderId");
    }

    /** The Play Store's purchase screen: it answers at once, canceled unless the test set paid. */
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!running.paid) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            } else {
                try {
                    String sku = getIntent().getStringExtra("sku");
                    JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", getIntent().getStringExtra("package")).put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", getIntent().getStringExtra("payload"))
                            .put("purchaseToken", UUID.randomUUID().toString());
                    running.owned.put(sku, purchase);
                    setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                            .putExtra("INAPP_DATA_SIGNATURE", signature(purchase)));
                } catch (JSONException e) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
                }
            }
            finish();
        }
    }
}
