/*
 * Checks that choosing a photo in the effect-background picker sends its Uri in a local broadcast
 * with action "android.pick.effect.bg" and extra "key_effect_bg_uri", and that the picker then
 * finishes. A receiver collects each delivered Uri before the activity starts, the selection is
 * made directly through onPhotoSelected, and the main looper is drained before checking.
 */
package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;

@RunWith(RobolectricTestRunner.class)
public class PAEffectBgPhotoPickerActivityTest {

    @Test
    public void pickedPhotoIsBroadcastAsTheEffectBackground() {
        // Holds every Uri delivered, so the final equality checks both the value and that exactly
        // one broadcast arrived.
        List<Uri> received = new ArrayList<>();
        // Registered before the activity is created, so no broadcast sent during setup or
        // selection can be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent.getParcelableExtra("key_effect_bg_uri"));
                    }
                }, new IntentFilter("android.pick.effect.bg"));
        PAEffectBgPhotoPickerActivity activity = Robolectric.setupActivity(PAEffectBgPhotoPickerActivity.class);
        PAMedia media = new PAMedia();
        media.setUri(Uri.parse("content://media/external/images/media/5"));

        activity.onPhotoSelected(media, 0);
        // LocalBroadcastManager.sendBroadcast hands delivery to a main-looper handler, so the
        // receiver runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(media.getUri()), received);
        assertTrue(activity.isFinishing());
    }
}
