// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 5), not served here: it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A store that connects at once and sells nothing: it knows no purchase and every billing flow ends
 * cancelled, unless a test's own call ({@link #addTestPurchase}) has paid for the product.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> paid = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the store now holds a paid purchase of this product. */
    public static synchronized void addTestPurchase(String sku, String skuType) {
        paid.add(new Purchase(sku, skuType, "test-token-" + sku));
    }

    /** A test's own call: the store forgets every purchase. */
    public static synchronized void clearTestPurchases() {
        paid.clear();
    }

    private static synchronized List<Purchase> purchases(String skuType, String sku) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : paid) {
            if (purchase.type.equals(skuType) && (sku == null || purchase.sku.equals(sku))) {
                result.add(purchase);
            }
        }
        return result;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports a successful setup, posted to the main looper, whereas Play Billing can
        // fail or disconnect.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases(params.productType, null));
    }

    /**
     * Returns details for each requested id, even ids no store sells, unlike Play Billing, which
     * leaves out unknown products.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Shows no purchase screen. It posts USER_CANCELED unless addTestPurchase holds this product,
     * and then posts OK with those purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.skuDetails;
        List<Purchase> bought = purchases(details.type, details.getSku());
        mainHandler.post(() -> {
            if (bought.isEmpty()) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : paid) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, whereas Play Billing throws if no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
