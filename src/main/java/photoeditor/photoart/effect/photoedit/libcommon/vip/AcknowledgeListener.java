/*
 * Logs the outcome of a purchase acknowledgement to Firebase Analytics as one event named from
 * VipManager.source, "_confm" and the response label. For example, source "alanch" with an OK
 * result gives "alanch_confmOK".
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

import com.android.billingclient.api.BillingResult;
import com.google.firebase.analytics.FirebaseAnalytics;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    final Context context;

    AcknowledgeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        FirebaseAnalytics.getInstance(context).logEvent(VipManager.source + "_confm" + VipManager.describeResponseCode(billingResult), null);
    }
}
