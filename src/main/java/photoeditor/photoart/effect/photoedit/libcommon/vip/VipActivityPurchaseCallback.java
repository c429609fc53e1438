/*
 * Per-attempt adapter handed to VipManager that forwards billing events to the owning
 * PAVipActivity on its UI thread. Billing start shows the spinner, the finished SKU query restores
 * the continue content, and a successful purchase closes the screen with the exit animation.
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

class VipActivityPurchaseCallback implements VipManager.PurchaseCallback {
    /**
     * Holds the activity strongly for as long as VipManager keeps this callback.
     */
    final PAVipActivity activity;

    VipActivityPurchaseCallback(PAVipActivity activity) {
        this.activity = activity;
    }

    private void showContentFromCallback() {
        activity.showContent();
    }

    private void closeFromCallback() {
        activity.finishWithAnimation();
    }

    private void showLoadingFromCallback() {
        activity.showLoading();
    }

    @Override
    public void onSkuQueryFinished() {
        activity.runOnUiThread(this::showContentFromCallback);
    }

    @Override
    public void onPurchaseSuccess() {
        activity.runOnUiThread(this::closeFromCallback);
    }

    @Override
    public void onBillingStarted() {
        activity.runOnUiThread(this::showLoadingFromCallback);
    }
}
