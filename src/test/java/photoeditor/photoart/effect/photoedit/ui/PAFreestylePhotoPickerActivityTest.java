/*
 * Runs the freestyle photo picker under Robolectric against fake media and checks that two tapped
 * photos reach the freestyle editor. The test registers three media rows, starts the picker, waits
 * for its photo list to get an adapter, and taps two items and then the start button. It then
 * reads the intent the picker launched. The picked list follows the order of the taps, not the
 * order of the rows.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PAFreestylePhotoPickerActivityTest {

    @Test
    public void twoPickedPhotosOpenInTheFreestyleEditor() throws Exception {
        // Each row is an id and an album name, and the list shows them in this order, so position
        // 0 is id 7 and position 2 is id 3.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Screenshots"}, new Object[]{3L, "Camera"});
        PAFreestylePhotoPickerActivity picker = Robolectric.setupActivity(PAFreestylePhotoPickerActivity.class);
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        // The adapter arrives asynchronously, so this polls for up to 200 rounds of 10 ms, idling
        // the main looper each round so posted results get delivered.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the list lay out its rows, so the view holders used below exist.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 is tapped before position 0, so the picked list should start with id 3 and
        // then hold id 7.
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_start).performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PAFreestyleActivity.class.getName(), editor.getComponent().getClassName());
        List<PACollageSource> picked = editor.getParcelableArrayListExtra("key_selected_media_items");
        assertEquals(2, picked.size());
        assertEquals(FakeMedia.uri(3), picked.get(0).getImageUri());
        assertEquals(FakeMedia.uri(7), picked.get(1).getImageUri());
    }
}
