/*
 * Runs a concrete subclass of PAAbsMultiImagePickerActivity against three fake gallery images. It
 * taps the first photo thirteen times and checks three things: the over-limit tip appears, the
 * twelfth pick is scrolled into view in the selected strip, and confirming passes twelve items to
 * onMediaConfirmed. Media loading finishes off the main thread, so the test sleeps and idles until
 * the photo list gets its adapter.
 */
package photoeditor.photoart.effect.photoedit.libselector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PAAbsMultiImagePickerActivityTest {

    /**
     * Must be public and static so Robolectric can create it as an activity. It records the list
     * given to onMediaConfirmed so the test can count it.
     */
    public static class Picker extends PAAbsMultiImagePickerActivity {
        List<PAMedia> confirmed;

        @Override
        protected void onMediaConfirmed(List<PAMedia> selectedMedia) {
            confirmed = selectedMedia;
        }
    }

    @Test
    public void picksUpToTwelveScrollingToTheNewestThenConfirms() throws Exception {
        // Each array is an image id and its bucket name, as given to the FakeMedia helper.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Screenshots"}, new Object[]{3L, "Camera"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Picker picker = Robolectric.setupActivity(Picker.class);
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        // Polls at most 200 times, 10 ms each, so about 2 s of real time. The sleep lets
        // background loading progress, and idle runs whatever it posted back to the main thread.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View photo = photos.findViewHolderForAdapterPosition(0).itemView;
        // One photo is clicked 13 times. The first 12 clicks each add it again, and the 13th goes
        // over the limit and raises the tip.
        for (int i = 0; i < 13; i++) {
            photo.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(picker.getString(R.string.album_max_select_photo_tip), ShadowToast.getTextOfLatestToast());
        RecyclerView selected = picker.findViewById(R.id.selected_photo_list);
        RecyclerView.ViewHolder newest = selected.findViewHolderForAdapterPosition(11);
        assertNotNull(newest);
        // Position 11 is the twelfth and newest pick. It must be bound and end inside the strip's
        // width, so the strip has scrolled to it.
        assertTrue(newest.itemView.getRight() <= selected.getWidth());

        picker.findViewById(R.id.btn_start).performClick();
        assertEquals(12, picker.confirmed.size());
    }
}
