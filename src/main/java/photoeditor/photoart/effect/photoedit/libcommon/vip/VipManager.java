/*
 * Keeps an app-wide VIP flag backed by Google Play Billing. init loads the cached flag, connects,
 * and re-checks purchases in the background: subscriptions first, then one-time purchases, and the
 * result sets or clears the flag. A purchase runs through a connection, a product-details query
 * and the billing flow, and its result reaches the client listener, which finds the caller through
 * pendingCallback. Restore runs the same two queries but can only grant VIP, and queryPrices
 * caches store prices for the price getters. All state is static and shared, and init must run
 * before the other billing methods because they all use the client it creates.
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

import ads.AdTestMode;
import util.PrefsHelper;
import util.ThreadUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class VipManager {

    /**
     * Written from billing callbacks and the background startup query, and read by isVip(), so it
     * is volatile and a write on one thread is seen on others. Every assignment except the load in
     * init is followed by saveVipState, which keeps preferences in step.
     */
    private static volatile boolean isVip;
    /**
     * Every Toast is posted through this main-looper Handler, so it is shown on the main thread
     * whatever thread delivered the billing callback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Prefix of most analytics event names, and itself logged as an event when a VIP page opens.
     * The open methods set it, and since it is public, callers can too. It stays "anull" until
     * then, so events carry the name of the last page opened.
     */
    public static String source = "anull";
    /**
     * Created by initBillingClient during init. The purchase, restore and price methods call it
     * directly, so calling any of them before init throws NullPointerException.
     */
    private static BillingClient billingClient;
    /**
     * Set in onSkuQueryResult just before launchBillingFlow, then read and cleared in
     * onPurchasesUpdated. The purchase result arrives through the client-wide listener, not a
     * per-call callback. A second purchase started before the first result replaces the stored
     * callback.
     */
    private static volatile PurchaseCallback pendingCallback;

    private static void showPurchaseSuccessLongToast(Context context) {
        Toast.makeText(context, R.string.vip_purchase_success_tip, Toast.LENGTH_LONG).show();
    }

    private static void showPurchaseSuccessShortToast(Context context) {
        Toast.makeText(context, R.string.vip_purchase_success_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理购买更新
     */
    private static void onPurchasesUpdated(Context context, BillingResult billingResult, List<Purchase> purchases) {
        // initBillingClient registers this method as the client's listener, so every purchase
        // update from any billing flow arrives here.
        AdTestMode.log("PAVipManager", "Purchase update>>>Response code >>>" + describeResponseCode(billingResult));

        // Any non-OK code ends the flow and drops pendingCallback. ITEM_ALREADY_OWNED is still
        // reported to the caller as a success, with the long success toast. Every non-OK code,
        // that one included, is logged as source + "_er" + label; for example, a user backing out
        // from the "alanch" page gives "alanch_erUSER_CANCEL".
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                mainHandler.post(() -> showPurchaseSuccessLongToast(context));
                if (pendingCallback != null) {
                    pendingCallback.onPurchaseSuccess();
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(VipManager.source + "_er" + describeResponseCode(billingResult), null);
            pendingCallback = null;
            return;
        }

        // An OK result with no purchases ends without calling the caller. The callback is cleared
        // so that a later update does not reach an old caller.
        if (purchases == null || purchases.size() == 0) {
            pendingCallback = null;
            AdTestMode.log("PAVipManager", "Purchase update>>>Purchases is null");
            return;
        }

        // Only PURCHASED entries count, so a PENDING purchase gets no callback and no
        // acknowledgement. The toast, event and onPurchaseSuccess repeat for each purchased entry,
        // so two purchased entries in one update call the callback twice.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                isVip = true;
                saveVipState(context, true);
                mainHandler.post(() -> showPurchaseSuccessShortToast(context));
                FirebaseAnalytics.getInstance(context).logEvent(VipManager.source + "_sucess", null);
                if (pendingCallback != null) {
                    pendingCallback.onPurchaseSuccess();
                }
                // The VIP flag is already set and saved before the acknowledgement is sent, and it
                // does not wait for the answer. AcknowledgeListener logs the acknowledgement
                // result.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(context));
                }
            }
        }
        // Cleared after the loop, so a stored callback serves only one billing flow.
        pendingCallback = null;
    }

    private static void onSubAcknowledged(BillingResult billingResult) {
    }

    private static void onOneTimeAcknowledged(BillingResult billingResult) {
    }

    /**
     * 处理“单次购买”查询结果（inapp）
     */
    private static void onOneTimePurchaseQueried(Context context, BillingResult billingResult, List<Purchase> list) {
        // Reached only from onSubPurchaseQueried when no purchased subscription was found, so this
        // answer decides the final outcome of the startup check.
        AdTestMode.log("PAVipManager", "Init vip>>>Query one time purchase response code >>>" + describeResponseCode(billingResult));

        // A failed query returns without touching the flag, so the value cached in preferences
        // stays in force; only an OK answer can change it.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        boolean isPurchase = false;
        // One PURCHASED entry is enough to count as bought. Unacknowledged entries are
        // acknowledged along the way, with their results going to onOneTimeAcknowledged.
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledge purchase
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams,
                                VipManager::onOneTimeAcknowledged
                        );
                    }
                    isPurchase = true;
                }
            }
        }

        if (isPurchase) {
            // Preferences are written only when the flag actually flips, so a user already marked
            // VIP causes no write.
            if (!isVip) {
                isVip = true;
                saveVipState(context, true);
            }
            AdTestMode.log("PAVipManager", "Init vip>>>Query one time purchase>>>Has purchase one time");
        } else {
            AdTestMode.log("PAVipManager", "Init vip>>>Query one time purchase>>>Not purchase one time");
            // This is the only place startup clears VIP. For example, a cached true with an OK,
            // empty subscription list and an OK, empty one-time list ends with false saved to
            // preferences.
            if (isVip) {
                isVip = false;
                saveVipState(context, false);
                AdTestMode.log("PAVipManager", "Init vip>>>Query purchase not vip");
            }
        }
    }

    /**
     * 处理“订阅购买”查询结果（subs）
     */
    private static void onSubPurchaseQueried(Context context, BillingResult billingResult, List<Purchase> list) {
        AdTestMode.log("PAVipManager", "Init vip>>>Query sub purchase response code >>>" + describeResponseCode(billingResult));

        // A non-OK subscription answer stops the startup check here, so the one-time query is not
        // run and the cached flag stays.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        boolean isPurchase = false;
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledge purchase
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams,
                                VipManager::onSubAcknowledged
                        );
                    }
                    isPurchase = true;
                }
            }
        }

        // A purchased subscription sets VIP and ends the check; this branch never clears the flag.
        if (isPurchase) {
            if (!isVip) {
                isVip = true;
                saveVipState(context, true);
            }
            AdTestMode.log("PAVipManager", "Init vip>>>Query sub purchase>>>Has purchase sub");
        } else {
            AdTestMode.log("PAVipManager", "Init vip>>>Query sub purchase>>>Not purchase sub");
            // With no purchased subscription, the decision passes to the INAPP query, whose
            // handler may set or clear the flag.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.INAPP)
                            .build(),
                    (billingResult1, list1) ->
                            onOneTimePurchaseQueried(context, billingResult1, list1));
        }
    }

    private static void showAlreadyVipToastFromContext(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showAlreadyVipToastInPurchaseFlow(Activity activity) {
        Toast.makeText(activity, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both methods are called from queryPrices after the price has been saved, so the getters
     * already return the new value. Each is called at most once per queryPrices call, and not at
     * all if its query fails or finds no matching id.
     */
    public interface PriceCallback {
        void onOneTimeSkuReady();

        void onSubSkuReady(String subSku);
    }

    /**
     * In a full flow the order is onBillingStarted after connecting, then onSkuQueryFinished when
     * product details return (whatever their outcome), then onPurchaseSuccess from the purchase
     * update. A user who is already VIP gets only onPurchaseSuccess, at once. A failed connection
     * calls none of them.
     */
    public interface PurchaseCallback {
        void onSkuQueryFinished();

        void onPurchaseSuccess();

        void onBillingStarted();
    }

    /**
     * Called only when the user is already VIP or becomes VIP during restore. The not-VIP and
     * connection-error outcomes show a toast and do not call it.
     */
    public interface RestoreCallback {
        void onRestoreFinished();
    }

    /**
     * Turns a billing result into a short fixed label for log lines and event names. A null result
     * gives "Result_Null", any code not listed gives "UNKNOWN_CODE", and ITEM_ALREADY_OWNED, for
     * example, gives "ITEM_ALREAL_OWN".
     */
    static String describeResponseCode(BillingResult billingResult) {
        if (billingResult == null) {
            return "Result_Null";
        }
        String result;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                result = "SVICE_TIMEOUT";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                result = "FTURE_NOT_SUPPOR";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                result = "SVICE_DISCONECT";
                break;
            case BillingClient.BillingResponseCode.OK:
                result = "OK";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                result = "USER_CANCEL";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                result = "SVICE_UNAVAIL";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                result = "BLING_UNAVAIL";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                result = "ITEM_UNAVAIL";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                result = "DEVELOP_ERR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                result = "ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                result = "ITEM_ALREAL_OWN";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                result = "ITEM_NOT_OWN";
                break;
            default:
                result = "UNKNOWN_CODE";
                break;
        }
        return result;
    }

    /**
     * Buys the fixed in-app id "photoeditor_one_time", the same id queryPrices prices, after
     * logging source + "_purchone".
     */
    public static void purchaseOneTime(Activity activity, PurchaseCallback callback) {
        AdTestMode.log("PAVipManager", "Perform one time purchase");
        Context context = activity.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent(VipManager.source + "_purchone", null);
        String productId = "photoeditor_one_time";
        launchPurchaseFlow(activity, productId, false, callback);
    }

    private static void launchPurchaseFlow(Activity activity, String productId, boolean isSub, PurchaseCallback callback) {
        // A user already flagged VIP skips billing entirely and gets the toast and
        // onPurchaseSuccess straight away.
        if (isVip) {
            mainHandler.post(() -> showAlreadyVipToastInPurchaseFlow(activity));
            if (callback != null) {
                callback.onPurchaseSuccess();
            }
            return;
        }

        // Each purchase attempt opens a fresh connection, and the rest of the flow runs inside its
        // setup callback.
        billingClient.startConnection(
                new BillingClientStateListener() {

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect is only logged; no callback method is called.
                        AdTestMode.log("PAVipManager", "Perform purchase>>>BillingServiceDisconnected");
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        AdTestMode.log("PAVipManager", "Perform purchase>>>BillingSetupFinished response code >>>" + describeResponseCode(billingResult));
                        // If setup fails, the method logs source + "_erconnect", shows the error
                        // toast and returns without calling any callback method.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source + "_erconnect", null);
                            mainHandler.post(() -> showSetupFailedToast(activity));
                            return;
                        }

                        AdTestMode.log("PAVipManager", "Perform purchase>>>Start query sku details async");
                        List<String> skuList = new ArrayList<>();
                        skuList.add(productId);

                        // isSub selects SUBS or INAPP as the product type for the details query.
                        String type = isSub ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
                        // Called before the details query is sent; onSkuQueryFinished follows when
                        // the answer arrives.
                        if (callback != null) {
                            callback.onBillingStarted();
                        }

                        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(type)
                                .build();

                        billingClient.querySkuDetailsAsync(
                                skuDetailsParams,
                                (billingResult1, skuDetailsList) ->
                                        onSkuQueryResult(callback, activity, productId, billingResult1, skuDetailsList)
                        );
                    }
                });
    }

    private static void showSetupFailedToast(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showSkuResponseErrorToast(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showSkuListEmptyToast(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showSkuNotFoundToast(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls onSkuQueryFinished first, whatever the outcome. It then stops with the connect-error
     * toast and an analytics event if the code is not OK, the list is empty, or no entry has
     * productId. Otherwise it launches the billing flow.
     */
    private static void onSkuQueryResult(
            PurchaseCallback callback,
            Activity activity,
            String productId,
            BillingResult billingResult1,
            List<SkuDetails> skuDetailsList
    ) {
        if (callback != null) {
            callback.onSkuQueryFinished();
        }
        AdTestMode.log("PAVipManager", "Perform purchase>>>Query sku response code >>>" + describeResponseCode(billingResult1));
        if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source + "erconnect", null);
            mainHandler.post(() -> showSkuResponseErrorToast(activity));
            return;
        }

        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            AdTestMode.log("PAVipManager", "Perform purchase>>>Query sku is null");
            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source + "erconnect", null);
            mainHandler.post(() -> showSkuListEmptyToast(activity));
            return;
        }

        // The list is searched for the exact requested id rather than taking its first entry.
        SkuDetails skuDetails = null;
        for (SkuDetails details : skuDetailsList) {
            if (productId.equals(details.getSku())) {
                skuDetails = details;
                break;
            }
        }

        if (skuDetails == null) {
            AdTestMode.log("PAVipManager", "Perform purchase>>>Query sku is null");
            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source + "_erconnect", null);
            mainHandler.post(() -> showSkuNotFoundToast(activity));
            return;
        }

        AdTestMode.log("PAVipManager", "Perform purchase>>>Query sku success>>>Sku id is " + skuDetails.getSku());
        // The callback is stored before launching so onPurchasesUpdated can find it when the
        // result arrives. launchBillingFlow only opens the purchase screen, and its returned
        // result is just logged.
        pendingCallback = callback;
        AdTestMode.log("PAVipManager", "Perform purchase>>>Start launch billing flow");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source + "_lachflow", null);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult billingResult2 = billingClient.launchBillingFlow(activity, flowParams);
        AdTestMode.log("PAVipManager", "Perform purchase>>>Launch billing flow response code>>>" + describeResponseCode(billingResult2));
    }

    /**
     * Buys the subscription id given by the caller after logging source + "_purchsub". The same id
     * should be passed to queryPrices and getSubPrice for its price to show.
     */
    public static void purchaseSubscription(Activity activity, String productId, PurchaseCallback callback) {
        AdTestMode.log("PAVipManager", "Perform sub purchase");
        Context context = activity.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent(VipManager.source + "_purchsub", null);
        launchPurchaseFlow(activity, productId, true, callback);
    }

    /**
     * Connects, then sends two independent details queries, one-time first and then subSku,
     * without waiting between them, so their answers and callbacks may arrive in either order. A
     * failed connection or query returns silently, and the getters keep their old or fallback
     * values.
     */
    public static void queryPrices(Context context, String subSku, PriceCallback callback) {
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }

                        AdTestMode.log("PAVipManager", "Init vip>>>Start query onetime sku details async");
                        List<String> skuList = new ArrayList<>();
                        skuList.add("photoeditor_one_time");

                        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(BillingClient.SkuType.INAPP)
                                .build();

                        billingClient.querySkuDetailsAsync(
                                skuDetailsParams,
                                (billingResult1, skuDetailsList) -> {
                                    AdTestMode.log("PAVipManager", "Init vip>>>Query onetime sku response code >>>" + describeResponseCode(billingResult1));
                                    if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        return;
                                    }

                                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                        AdTestMode.log("PAVipManager", "Init vip>>>Query onetime sku is null");
                                        return;
                                    }

                                    for (SkuDetails details : skuDetailsList) {
                                        String id = details.getSku();
                                        if (!"photoeditor_one_time".equals(id)) {
                                            continue;
                                        }
                                        // Saved before the callback, so onOneTimeSkuReady can read
                                        // the new price through getOneTimePrice.
                                        saveOneTimePrice(context, details.getPrice());
                                        AdTestMode.log("PAVipManager", "Init vip>>>Query onetime sku success>>>Sku id is " + details.getSku());
                                        if (callback != null) {
                                            callback.onOneTimeSkuReady();
                                        }
                                        break;
                                    }
                                }
                        );

                        AdTestMode.log("PAVipManager", "Init vip>>>Start query sub sku details async");
                        List<String> skuList2 = new ArrayList<>();
                        skuList2.add(subSku);

                        SkuDetailsParams skuDetailsParams1 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList2)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();

                        billingClient.querySkuDetailsAsync(
                                skuDetailsParams1,
                                (billingResult1, skuDetailsList) -> {
                                    AdTestMode.log("PAVipManager", "Init vip>>>Query sub sku response code >>>" + describeResponseCode(billingResult1));
                                    if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        return;
                                    }

                                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                        AdTestMode.log("PAVipManager", "Init vip>>>Query sub sku is null");
                                        return;
                                    }

                                    for (SkuDetails details : skuDetailsList) {
                                        String productId = details.getSku();
                                        if (!subSku.equals(productId)) {
                                            continue;
                                        }
                                        // Keyed by subSku, so prices for several subscription ids
                                        // can be cached side by side and read back with
                                        // getSubPrice.
                                        saveSubPrice(context, subSku, details.getPrice());
                                        AdTestMode.log("PAVipManager", "Init vip>>>Query sub sku success>>>Sku id is " + details.getSku());
                                        if (callback != null) {
                                            callback.onSubSkuReady(subSku);
                                        }
                                        break;
                                    }
                                }
                        );
                    }
                });
    }

    /**
     * An empty or null price is not written, so an earlier cached price or the getter's fallback
     * remains.
     */
    private static void saveOneTimePrice(Context context, String price) {
        if (!TextUtils.isEmpty(price)) {
            PrefsHelper.putString(context, "vip_price", "photoeditor_one_time", price);
        }
    }

    private static void saveSubPrice(Context context, String subSku, String price) {
        if (!TextUtils.isEmpty(price)) {
            PrefsHelper.putString(context, "vip_price", subSku, price);
        }
    }

    public static void restorePurchases(Context context, RestoreCallback restoreCallback) {
        // A user already flagged VIP gets the success toast and onRestoreFinished at once, with no
        // store query.
        if (isVip) {
            mainHandler.post(() -> showAlreadyVipToastFromContext(context));
            if (restoreCallback != null) {
                restoreCallback.onRestoreFinished();
            }
            return;
        }

        // Restore checks subscriptions first and one-time purchases second. A failed connection
        // shows the error toast and does not call restoreCallback.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        AdTestMode.log("PAVipManager", "Restore>>>BillingSetupFinished response code >>>" + describeResponseCode(billingResult));
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            mainHandler.post(() -> showRestoreConnectErrorToast(context));
                            return;
                        }

                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.SkuType.SUBS)
                                        .build(),
                                (result, list) -> onSubRestoreQueried(context, restoreCallback, result, list));
                    }
                });
    }

    private static void showRestoreConnectErrorToast(Context context) {
        Toast.makeText(context, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreOneTimeSuccessToast(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreSubSuccessToast(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreNotVipToast(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_not_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreFailedConnectToast(Context context) {
        Toast.makeText(context, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void onSubRestoreQueried(
            Context context,
            RestoreCallback restoreCallback,
            BillingResult subResult,
            List<Purchase> subList
    ) {
        // A non-OK subscription answer is not fatal: it is kept in subResult, and the one-time
        // query still runs.
        if (subResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (subList != null && subList.size() > 0) {
                // Restore only grants VIP; unlike the startup check it never clears the flag and
                // sends no acknowledgements.
                for (Purchase purchase : subList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        isVip = true;
                        saveVipState(context, true);
                    }
                }
            }
            if (isVip) {
                AdTestMode.log("PAVipManager", "Restore>>>Restore sub success");
            } else {
                AdTestMode.log("PAVipManager", "Restore>>>Restore sub fail");
            }
        }

        // Any purchased subscription ends restore as a success, without the one-time query.
        if (isVip) {
            mainHandler.post(() -> showRestoreOneTimeSuccessToast(context));
            if (restoreCallback != null) {
                restoreCallback.onRestoreFinished();
            }
            return;
        }

        // subResult is passed along so the last step can tell "both queries failed" apart from
        // "nothing purchased".
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                (oneTimeResult, oneTimeList) ->
                        onOneTimeRestoreQueried(context, restoreCallback, subResult, oneTimeResult, oneTimeList));
    }


    private static void onOneTimeRestoreQueried(
            Context context,
            RestoreCallback restoreCallback,
            BillingResult subResult,
            BillingResult oneTimeResult,
            List<Purchase> oneTimeList
    ) {
        // A non-OK one-time answer leaves the flag as it was and falls through to the toast choice
        // below.
        if (oneTimeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (oneTimeList != null && oneTimeList.size() > 0) {
                for (Purchase purchase : oneTimeList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        isVip = true;
                        saveVipState(context, true);
                    }
                }
            }
        }

        if (isVip) {
            AdTestMode.log("PAVipManager", "Restore>>>Restore one time purchase success");
        } else {
            AdTestMode.log("PAVipManager", "Restore>>>Restore one time fail");
        }

        if (isVip) {
            mainHandler.post(() -> showRestoreSubSuccessToast(context));
            if (restoreCallback != null) {
                restoreCallback.onRestoreFinished();
            }
            return;
        }

        // 两次查询都失败时才提示连接错误
        if (subResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                && oneTimeResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // For example, if subscriptions fail with SERVICE_UNAVAILABLE but the one-time query
            // returns OK with an empty list, the else branch shows the not-VIP toast instead.
            mainHandler.post(() -> showRestoreFailedConnectToast(context));
        } else {
            mainHandler.post(() -> showRestoreNotVipToast(context));
        }
    }

    /**
     * Drops the stored purchase callback, so a later purchase update still shows its toast and
     * logs its event but calls no caller code.
     */
    public static void clearPendingCallback() {
        pendingCallback = null;
    }

    /**
     * Returns the one-time price cached by queryPrices, or the fixed "$89.99" when nothing has
     * been saved yet.
     */
    public static String getOneTimePrice(Context context) {
        String oneTimePrice = PrefsHelper.getString(context, "vip_price", "photoeditor_one_time");
        return TextUtils.isEmpty(oneTimePrice) ? "$89.99" : oneTimePrice;
    }

    /**
     * Returns the cached price for subSku, or the fixed "$19.99"; the fallback is the same for
     * every subscription id.
     */
    public static String getSubPrice(Context context, String subSku) {
        String subPrice = PrefsHelper.getString(context, "vip_price", subSku);
        return TextUtils.isEmpty(subPrice) ? "$19.99" : subPrice;
    }

    /**
     * Writes the flag under the same two keys that init reads back, so the latest decision
     * survives a restart.
     */
    private static void saveVipState(Context context, boolean vip) {
        PrefsHelper.putBoolean(context, "vip", "is_vip", vip);
    }

    /**
     * Opens PALaunchVipActivity with no animation and tags later events with "alanch".
     */
    public static void openLaunchVipPage(Activity activity) {
        VipManager.source = "alanch";
        startVipActivity(activity, true, true);
    }

    /**
     * Opens PAVipActivity with no animation and tags later events with "alanch2".
     */
    public static void openVipPageNoTransition(Activity activity) {
        VipManager.source = "alanch2";
        startVipActivity(activity, true, false);
    }

    /**
     * Opens PAVipActivity with the open and close animations, using the caller's source as the
     * event prefix.
     */
    public static void openVipPageFrom(Activity activity, String source) {
        VipManager.source = source;
        startVipActivity(activity, false, false);
    }

    /**
     * launchVip picks which page opens, and noTransition picks between no animation (0, 0) and the
     * two VIP animations. The source is logged last as an event named after itself; for example,
     * openLaunchVipPage logs "alanch".
     */
    private static void startVipActivity(Activity activity, boolean noTransition, boolean launchVip) {
        if (launchVip) {
            activity.startActivity(new Intent(activity, PALaunchVipActivity.class));
        } else {
            activity.startActivity(new Intent(activity, PAVipActivity.class));
        }
        if (noTransition) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(R.anim.vip_activity_open, R.anim.main_activity_close);
        }
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(VipManager.source, null);
    }

    /**
     * Registers onPurchasesUpdated as the listener, capturing the context given to init for
     * toasts, preferences and analytics in later purchase updates. enablePendingPurchases lets the
     * store report PENDING purchases, which the handlers here skip because they are not PURCHASED.
     */
    private static void initBillingClient(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(
                        (billingResult, purchases) -> onPurchasesUpdated(context, billingResult, purchases)
                )
                .build();
    }

    /**
     * Starts the startup check chain: the subscription answer goes to onSubPurchaseQueried, which
     * may go on to the one-time query.
     */
    private static void querySubPurchases(Context context) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build(),
                (status, list) -> onSubPurchaseQueried(context, status, list));
    }

    /**
     * Each call builds a new client and replaces the old one, so purchases, restore and price
     * queries after it use the newest client.
     */
    public static void init(Context context) {
        initBillingClient(context);
        // The flag is loaded before connecting, so isVip() answers from the cached value until the
        // store check finishes. A failed setup leaves that value in place.
        isVip = PrefsHelper.getBoolean(context, "vip", "is_vip");
        AdTestMode.log("PAVipManager", "Start Init Vip " + isVip);
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult status) {
                        AdTestMode.log("PAVipManager", "Init vip>>>BillingSetupFinished response code >>>" + describeResponseCode(status));
                        if (status.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }
                        AdTestMode.log("PAVipManager", "Init Vip query purchase");
                        // The purchase query is handed to ThreadUtil.runInBackground instead of
                        // being started inside the setup callback.
                        ThreadUtil.runInBackground(() -> querySubPurchasesSafely(context));
                    }
                }
        );
    }

    private static void querySubPurchasesSafely(Context context) {
        // Any exception thrown while starting the query is printed and swallowed so it does not
        // escape the background task; the cached flag then stays as loaded.
        try {
            querySubPurchases(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the in-memory flag and never contacts the store, so it shows the cached value or
     * the result of the latest completed check.
     */
    public static boolean isVip() {
        return isVip;
    }
}
