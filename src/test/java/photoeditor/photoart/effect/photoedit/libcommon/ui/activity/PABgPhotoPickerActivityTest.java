/*
 * Tests the background photo picker against fake media entries that are registered before each
 * test. Albums load on a worker thread, so startPicker polls until the photo list has an adapter.
 * The permission granted in each test decides the tip at the top. READ_MEDIA_IMAGES hides the tip.
 * READ_MEDIA_VISUAL_USER_SELECTED shows the limited-access text with a manage button. No grant
 * shows the denied text with no manage button. Tapping a photo sends its uri in a local broadcast
 * and closes the picker.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
public class PABgPhotoPickerActivityTest {

    /**
     * One application object serves both the permission grants and the local broadcast
     * registration, so they share one context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Three photos with ids 7, 5 and 3. Two share the album name "Camera", so the tests expect
        // the albums to be merged by name.
        FakeMedia.register(new Object[]{7L, "Camera"}, new Object[]{5L, "Screenshots"}, new Object[]{3L, "Camera"});
    }

    /** Starts the picker and waits for its worker thread to hand the albums to the lists. */
    private PABgPhotoPickerActivity startPicker() throws InterruptedException {
        PABgPhotoPickerActivity activity = Robolectric.setupActivity(PABgPhotoPickerActivity.class);
        RecyclerView photos = activity.findViewById(R.id.photo_list);
        // Polls up to 200 times with a 10 ms sleep, about 2 s in all. Each pass drains the main
        // looper so the worker's hand-off can run. If it times out, the loop just ends and the
        // assertions that follow fail.
        for (int i = 0; i < 200 && photos.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs 100 ms more of looper time, so work the lists post with a delay is done before the
        // test reads rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsAlbumsWithAllFirstAndBroadcastsTheTappedPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        List<Intent> received = new ArrayList<>();
        // Registers with LocalBroadcastManager for the action the picker sends, so only that
        // result is captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("android.pick.bg.image"));

        PABgPhotoPickerActivity activity = startPicker();
        assertEquals(View.GONE, activity.findViewById(R.id.access_limit_tip).getVisibility());
        assertEquals("All photos", text(activity.findViewById(R.id.txt_title)));
        RecyclerView albums = activity.findViewById(R.id.bucket_list);
        // Three rows: "All photos" first, then one row for each distinct album name, so "Camera"
        // appears once.
        assertEquals(3, albums.getAdapter().getItemCount());
        View all = albums.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("All photos", text(all.findViewById(R.id.txt_name)));
        // The "All photos" row counts all three entries; "Camera" counts 2 because two entries
        // carry that name.
        assertEquals("3", text(all.findViewById(R.id.txt_photo_count)));
        View camera = albums.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", text(camera.findViewById(R.id.txt_name)));
        assertEquals("2", text(camera.findViewById(R.id.txt_photo_count)));

        RecyclerView photos = activity.findViewById(R.id.photo_list);
        // The test expects the second photo to be id 5, which means the list keeps the order in
        // which the entries were registered.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(FakeMedia.uri(5),
            received.get(0).getParcelableExtra("key_bg_image_uri"));
        // A pick must both broadcast exactly once and finish the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void limitedAccessShowsTheLimitTipWithTheManageButton() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        PABgPhotoPickerActivity activity = startPicker();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.access_limit_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_manage).getVisibility());
        assertEquals(app.getString(R.string.album_limit_tip), text(activity.findViewById(R.id.txt_limit_tip)));
    }

    @Test
    public void deniedAccessShowsTheDeniedTip() throws Exception {
        // Nothing is granted here, and Robolectric denies permissions unless they are granted, so
        // this is the denied case.
        PABgPhotoPickerActivity activity = startPicker();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.access_limit_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_manage).getVisibility());
        assertEquals(app.getString(R.string.album_denied_tip), text(activity.findViewById(R.id.txt_limit_tip)));
    }
}
