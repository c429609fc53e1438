/*
 * Follows the effect flow across two activities. Tapping the second effect in the selector records
 * index 1 in PAAbsEffectActivity.selectedIndex and starts the effect photo picker. The picker is
 * then built from that very intent over two fake images, and tapping its second photo starts
 * PAEffectActivity with that photo's Uri as the intent data.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libeffect.ui.activity.PAAbsEffectActivity;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PAEffectSelectorActivityTest {

    @Test
    public void aTappedEffectOpensThePickerWhichOpensTheEditorWithThePhoto() throws Exception {
        PAEffectSelectorActivity selector = Robolectric.setupActivity(PAEffectSelectorActivity.class);
        RecyclerView effects = selector.findViewById(
                photoeditor.photoart.effect.photoedit.libeffect.R.id.effect_selector_list);
        // Position 1 is the second effect, so the index recorded must be 1.
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, PAAbsEffectActivity.selectedIndex);
        Intent pick = shadowOf(selector).getNextStartedActivity();
        assertEquals(PAEffectPhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        // Registered only now, since the picker queries the media when it is set up, not the
        // selector.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Camera"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Building the picker from the captured intent gives it whatever the selector put there.
        PAEffectPhotoPickerActivity picker = Robolectric.buildActivity(PAEffectPhotoPickerActivity.class, pick)
                .setup().get();
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        // Waits up to about 2 s of real time for the background load to set the list's adapter.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PAEffectActivity.class.getName(), editor.getComponent().getClassName());
        // Position 1 holds the second registered image, id 5, so its Uri becomes the editor's
        // data.
        assertEquals(FakeMedia.uri(5), editor.getData());
    }
}
