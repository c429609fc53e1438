/*
 * Checks the application's start-up against shared static state: the material lists that
 * MaterialConfig serves and the paid status that VipManager reports. One test runs the main looper
 * until idle, then reads the first filter and background groups by name. The other queues a test
 * purchase with the billing client, starts VipManager and polls until it reports the user as paid.
 */
package photoeditor.photoart.effect.photoedit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.material.MaterialConfig;
import app.material.MaterialGroup;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

@RunWith(RobolectricTestRunner.class)
public class PAPhotoEditorApplicationTest {

    @After
    public void forgetPurchases() {
        // Clears queued test purchases after each test, so the unpaid check never sees the
        // purchase queued by the other test.
        BillingClient.clearTestPurchases();
    }

    @Test
    public void startLoadsMaterialsAndLeavesUserUnpaid() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PAPhotoEditorApplication);
        // Idling the main looper lets start-up work that was posted there run before the material
        // lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("None", ((MaterialGroup) MaterialConfig.getFilters().get(0)).getGroupName());
        assertTrue(MaterialConfig.getFilters().size() > 1);
        assertEquals("Color", ((MaterialGroup) MaterialConfig.getBackgrounds().get(0)).getGroupName());
        assertFalse(MaterialConfig.getStickers().isEmpty());
        assertFalse(VipManager.isVip());
    }

    @Test
    public void testPurchaseThroughBillingMakesUserVip() throws Exception {
        BillingClient.addTestPurchase("photoeditor_year_sub", BillingClient.SkuType.SUBS);
        VipManager.init(RuntimeEnvironment.getApplication());
        // Polls for up to five seconds, running the main looper and sleeping 10 ms on each pass,
        // because VipManager may report the purchase only after later work completes.
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (!VipManager.isVip() && SystemClock.uptimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(VipManager.isVip());
    }
}
