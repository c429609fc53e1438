/*
 * Tests the paywall screens against a BillingClient whose test purchases are queued before an
 * activity starts. The purchases are static and cleared after each test. Continue with no matching
 * purchase leaves the user non-VIP and the paywall open, back in its idle state. A yearly
 * subscription makes the user VIP and closes the screen with its own exit animation. The launch
 * paywall shows the new-user and weekly texts, and can switch to the one-time plan before
 * continue.
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class PAVipActivityTest {

    /**
     * Test purchases are held statically, so they are cleared after each test to keep them from
     * reaching the next one.
     */
    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    /**
     * Clicks, then drains the main looper so billing callbacks posted back to the UI thread have
     * run before the asserts.
     */
    private static void tap(PAVipActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueAnsweredUnpaidKeepsThePaywall() {
        PAVipActivity activity = Robolectric.setupActivity(PAVipActivity.class);
        tap(activity, R.id.btn_continue);

        assertFalse(VipManager.isVip());
        assertFalse(activity.isFinishing());
        // After an unpaid answer the button must show its content again and hide the loading
        // state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.continue_loading).getVisibility());
    }

    @Test
    public void subscriptionBoughtClosesThePaywall() {
        // Queued before the activity starts, so it is in place whenever the screen queries
        // billing.
        BillingClient.addTestPurchase("photoeditor_year_sub", BillingClient.SkuType.SUBS);
        PAVipActivity activity = Robolectric.setupActivity(PAVipActivity.class);
        tap(activity, R.id.btn_continue);

        assertTrue(VipManager.isVip());
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.vip_activity_close, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void launchPaywallSellsTheWeekOrTheOneTimePlan() {
        BillingClient.addTestPurchase("photoeditor_one_time", BillingClient.SkuType.INAPP);
        PALaunchVipActivity activity = Robolectric.setupActivity(PALaunchVipActivity.class);
        // Reads the screen's text fields directly. They are reachable because the test shares the
        // package with the activity.
        assertEquals(activity.getString(R.string.vip_sub_new_user_free),
                activity.newUserFreeText.getText().toString());
        assertTrue(activity.subPriceText.getText().toString().endsWith(activity.getString(R.string.vip_sub_price_week)));

        // Selects the one-time plan first, so continue buys the INAPP product queued at the start
        // of the test.
        tap(activity, R.id.btn_one_time_purchase);
        tap(activity, R.id.btn_continue);
        assertTrue(VipManager.isVip());
        assertTrue(activity.isFinishing());
    }
}
