/*
 * Checks that each settings button launches its intent or dialog, and that restoring purchases
 * hides the restore button only once a purchase is found. The click helper presses a view and
 * returns the next activity the settings screen started, or null. Purchases added through
 * BillingClient.addTestPurchase are cleared after every test so they do not carry into the next
 * one.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import rate.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class PAHomeSettingActivityTest {

    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    private Intent click(PAHomeSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachButtonStartsItsIntentOrDialog() {
        PAHomeSettingActivity activity = Robolectric.setupActivity(PAHomeSettingActivity.class);

        // Sharing goes through a chooser, so the SEND intent is unwrapped from its EXTRA_INTENT.
        // Its text must end with this package's store listing id.
        Intent share = click(activity, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        // Privacy, feedback and subscription management each open a fixed link, and the
        // subscription link names this package.
        assertEquals("https://privacy-policy.example/home", click(activity, R.id.btn_privacy).getDataString());
        assertEquals("mailto:feedback@mail.example", click(activity, R.id.btn_feedback).getDataString());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName(),
                click(activity, R.id.btn_cancel_subscription).getDataString());

        activity.findViewById(R.id.btn_rate).performClick();
        // Rating shows a RateDialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreHidesTheButtonOnlyWhenSomethingWasBought() {
        PAHomeSettingActivity activity = Robolectric.setupActivity(PAHomeSettingActivity.class);
        View restore = activity.findViewById(R.id.btn_restore);

        // With no purchases, the restore result is delivered on the main looper. A not-VIP toast
        // appears and the button stays visible.
        restore.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, restore.getVisibility());
        assertEquals(activity.getString(R.string.vip_restore_success_is_not_vip_tip), ShadowToast.getTextOfLatestToast());

        // After a one-time in-app purchase is added, the next restore grants VIP and hides the
        // button.
        BillingClient.addTestPurchase("photoeditor_one_time", BillingClient.SkuType.INAPP);
        restore.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VipManager.isVip());
        assertEquals(View.GONE, restore.getVisibility());
    }
}
