/*
 * Checks when the home screen's launch paywall appears and which screens its buttons open. The
 * paywall time is kept under show_vip_time in the enter_app preferences. The helpers start the
 * activity with an optional intent, read the class an intent names, and backdate that stored time.
 * A first start with no stored time opens the launch paywall. A later start opens the regular
 * paywall after three days but not after one. A start marked as coming from sharing opens none.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.vip.PALaunchVipActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.PAVipActivity;
import util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PAHomeActivityTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so any paywall launched on start is already queued on
     * the activity's shadow.
     */
    private PAHomeActivity start(Intent intent) {
        return Robolectric.buildActivity(PAHomeActivity.class, intent).setup().get();
    }

    /**
     * Returns null when nothing was started, so assertNull can check that nothing was launched.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Stores a show time millisAgo before now. Passing 0 makes the paywall look just shown, which
     * keeps it out of the started-activity queue in the button tests.
     */
    private void lastPaywallShown(long millisAgo) {
        PrefsHelper.putLong(app, "enter_app", "show_vip_time", System.currentTimeMillis() - millisAgo);
    }

    @Test
    public void firstStartOpensTheLaunchPaywallAndStoresTheTime() {
        PAHomeActivity home = start(null);
        assertEquals(PALaunchVipActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        // The first start writes the current time, so the stored value is positive.
        assertTrue(PrefsHelper.getLong(app, "enter_app", "show_vip_time") > 0);
    }

    @Test
    public void paywallComesBackOnlyAfterTwoDaysAndNeverFromShare() {
        lastPaywallShown(DAY);
        // Only one day since the last paywall, so nothing is started.
        assertNull(shadowOf(start(null)).getNextStartedActivity());

        lastPaywallShown(3 * DAY);
        Intent fromShare = new Intent(app, PAHomeActivity.class).putExtra("enter_from", "share");
        // Three days have passed, yet a start whose enter_from extra is share launches nothing.
        // The stored time stays three days old, so the plain start that follows shows the regular
        // paywall.
        assertNull(shadowOf(start(fromShare)).getNextStartedActivity());
        assertEquals(PAVipActivity.class.getName(), started(shadowOf(start(null)).getNextStartedActivity()));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        lastPaywallShown(0);
        // With the images permission granted, the content buttons open their pickers at once
        // instead of first asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PAHomeActivity home = start(null);
        int[] buttons = {R.id.btn_edit, R.id.btn_collage, R.id.btn_effect, R.id.btn_freestyle};
        Class<?>[] screens = {PASquarePhotoPickerActivity.class, PACollagePhotoPickerActivity.class,
                PAEffectSelectorActivity.class, PAFreestylePhotoPickerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // The four content screens are read from the application's started-activity queue.
            // Settings and VIP below are read from the activity's own queue.
            assertEquals(screens[i].getName(), started(shadowOf(app).getNextStartedActivity()));
        }
        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(PAHomeSettingActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.btn_vip).performClick();
        assertEquals(PAVipActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void deniedPermissionStillOpensThePicker() {
        lastPaywallShown(0);
        PAHomeActivity home = start(null);
        home.findViewById(R.id.btn_collage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Clears anything queued by the click, so the next check sees only what the permission
        // result starts.
        shadowOf(app).clearNextStartedActivities();

        // Every requested permission is answered as denied, and the collage picker must still
        // open.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(PACollagePhotoPickerActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
    }
}
