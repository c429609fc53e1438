/*
 * Opens the collage photo picker over three fake gallery images (ids 7, 5, 3) with the image-read
 * permission granted. It checks two outcomes. Picking all three and confirming starts
 * PACollageActivity with the picks as PACollageSource items under "key_selected_media_items".
 * Confirming with nothing picked shows the no-selection tip and starts nothing.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PACollagePhotoPickerActivityTest {
    private PACollagePhotoPickerActivity picker;

    @Before
    public void openPicker() throws Exception {
        // Registration order sets the list order, so positions 0, 1 and 2 show ids 7, 5 and 3.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Camera"}, new Object[]{3L, "Screenshots"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        picker = Robolectric.setupActivity(PACollagePhotoPickerActivity.class);
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        // Bounded wait of about 2 s for background loading to hand its adapter to the list.
        // Sleeping gives the loader real time, and idle runs what it posted.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs work posted with short delays after the adapter arrives, so the view holders are
        // bound before tests click them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void threePickedPhotosStartTheCollageWithThem() {
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        for (int i = 0; i < 3; i++) {
            photos.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each click is given 50 ms of looper time to take effect before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        picker.findViewById(R.id.btn_start).performClick();

        Intent collage = shadowOf(picker).getNextStartedActivity();
        assertEquals(PACollageActivity.class.getName(), collage.getComponent().getClassName());
        ArrayList<PACollageSource> sources = collage.getParcelableArrayListExtra("key_selected_media_items");
        assertEquals(3, sources.size());
        // The sources keep the order of the clicks: position 0 (id 7) first and position 2 (id 3)
        // last.
        assertEquals(FakeMedia.uri(7), sources.get(0).getImageUri());
        assertEquals(FakeMedia.uri(3), sources.get(2).getImageUri());
    }

    @Test
    public void confirmingWithNoPhotoShowsTheTip() {
        picker.findViewById(R.id.btn_start).performClick();

        assertEquals(picker.getString(R.string.album_no_select_photo_tip), ShadowToast.getTextOfLatestToast());
        // A null next started activity means the picker launched nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
