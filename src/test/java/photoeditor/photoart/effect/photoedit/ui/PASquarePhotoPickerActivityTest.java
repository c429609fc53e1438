/*
 * Checks that tapping a photo in the square picker opens the square editor with that photo's URI
 * as its intent data. Two fake media rows are registered, the test waits for the picker's list,
 * and then it taps the second row.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PASquarePhotoPickerActivityTest {

    @Test
    public void aTappedPhotoOpensInTheSquareEditor() throws Exception {
        // Ids 7 and 5 in this order, so position 1 is id 5.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Camera"});
        PASquarePhotoPickerActivity picker = Robolectric.setupActivity(PASquarePhotoPickerActivity.class);
        RecyclerView photos = picker.findViewById(R.id.photo_list);
        // Waits up to 200 × 10 ms for the adapter, idling the looper each round. The extra idle
        // afterwards lays out the rows.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        photos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PASquareEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(FakeMedia.uri(5), editor.getData());
    }
}
