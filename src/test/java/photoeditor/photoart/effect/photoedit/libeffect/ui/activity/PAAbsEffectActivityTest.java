/*
 * End-to-end tests of the effect editor, opened on a plain 100 x 100 orange PNG. With no person
 * found, the editor adds a manual CutOutBarView as the last child of its root and shows a no-body
 * dialog. From that state the tests draw strokes, undo and confirm. They also switch backgrounds
 * from the effect list, send a picked photo back by local broadcast, and save to the share screen.
 * Loading, cutting and saving finish off the main thread, so waitFor polls while running the
 * looper.
 */
package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;
import photoeditor.photoart.effect.photoedit.libeffect.R;
import photoeditor.photoart.effect.photoedit.libeffect.cutout.CutOutBarView;
import photoeditor.photoart.effect.photoedit.libeffect.cutout.PACutOutTouchView;
import photoeditor.photoart.effect.photoedit.ui.PAEffectActivity;
import photoeditor.photoart.effect.photoedit.ui.PAShareActivity;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAAbsEffectActivityTest {
    /**
     * A distinct opaque colour, so the photo can be recognised once it becomes the background.
     */
    private static final int PHOTO_COLOR = 0xFFFF8000;

    private Uri photo;
    private PAAbsEffectActivity editor;

    @Before
    public void writePhoto() throws Exception {
        photo = FakeMedia.png("photo.png", 100, 100, PHOTO_COLOR);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 passes. Each runs 50 ms of looper time and sleeps 10 ms of real time for
        // worker threads. If the condition still fails, the final assertion fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private CutOutBarView openWithNoPerson() throws InterruptedException {
        // The field is static, so it is set before every launch rather than left from an earlier
        // test.
        PAAbsEffectActivity.selectedIndex = 0;
        // The photo reaches the editor as the data uri of an ACTION_VIEW intent.
        editor = Robolectric.buildActivity(PAEffectActivity.class,
                new Intent(Intent.ACTION_VIEW, photo)).setup().get();
        ViewGroup root = editor.findViewById(R.id.root_view);
        // The bar is added as the root's last child once detection is done, so the test waits
        // until that child is a CutOutBarView.
        waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof CutOutBarView);
        return (CutOutBarView) root.getChildAt(root.getChildCount() - 1);
    }

    private int backgroundPixel() {
        return editor.effectView.getBitmap().getPixel(0, 0);
    }

    private static void stroke(PACutOutTouchView view, float x0, float y0, float x1, float y1) {
        // image coordinates (the photo is 100 x 100) to the view's
        float[] lt = view.getImageLocation().getMappedTopLeft();
        // Scale is the mapped width over the photo's 100 px. For example, a mapped width of 300
        // with a left edge at 50 puts image x 30 at view x 50 + 30 * 3 = 140.
        float scale = view.getImageLocation().getMappedWidth() / 100;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                lt[0] + x0 * scale, lt[1] + y0 * scale, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE,
                lt[0] + x1 * scale, lt[1] + y1 * scale, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP,
                lt[0] + x1 * scale, lt[1] + y1 * scale, 0));
    }

    @Test
    public void withNoPersonFoundTheManualBarAndTheNoBodyDialogShow() throws Exception {
        CutOutBarView bar = openWithNoPerson();

        assertEquals(View.VISIBLE, bar.getVisibility());
        Dialog noBody = ShadowDialog.getLatestDialog();
        assertTrue(noBody.isShowing());
        noBody.findViewById(R.id.btn_ok).performClick();
        assertFalse(noBody.isShowing());
    }

    @Test
    public void brushStrokesThenUndoThenConfirmCutOutTheRemainingStroke() throws Exception {
        CutOutBarView bar = openWithNoPerson();
        PACutOutTouchView touchView = bar.findViewById(R.id.cutout_touch_view);

        stroke(touchView, 30, 50, 70, 50);
        // A vertical stroke over nearly the full height. If it survived undo, the cut would span
        // almost the whole photo.
        stroke(touchView, 50, 5, 50, 95);
        bar.findViewById(R.id.btn_undo).performClick();
        bar.findViewById(R.id.btn_confirm).performClick();
        PAImageView.ImageLocation subject = ((PAImageView) editor.effectView.getChildAt(0)).getImageLocation();
        // Waits until the cut-out subject is narrower than the full photo, which shows that
        // confirm has been applied.
        waitFor(() -> subject.getOriginalWidth() < 100);
        // the horizontal stroke (40 px long) and 10 px around it; the undone vertical one is gone
        assertTrue(subject.getOriginalWidth() > 60 && subject.getOriginalWidth() < 90);
        assertTrue(subject.getOriginalBottomRight()[1] < 40);
        // After confirming, the bar must take itself out of the view tree.
        waitFor(() -> bar.getParent() == null);
    }

    @Test
    public void effectListSwitchesTheBackgroundAndItsFirstItemPicksAPhoto() throws Exception {
        openWithNoPerson();
        RecyclerView list = editor.findViewById(R.id.effect_list);

        // effect 2's background is 1440 x 1080, effect 1's 1080 x 1440
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The test treats row 3 as effect 2, with rows after the first one numbered one above
        // their effect. It waits for the background to switch to 1440 wide.
        waitFor(() -> editor.effectView.getBitmap().getWidth() == 1440);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 does not switch effects. It opens the background photo picker.
        assertEquals(PAEffectBgPhotoPickerActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Stands in for the picker's answer: the same action and extra key that the editor listens
        // for, carrying the test photo.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(
                new Intent("android.pick.effect.bg").putExtra("key_effect_bg_uri", photo));
        // The editor has used the picked photo as its background once pixel (0, 0) turns the
        // photo's colour.
        waitFor(() -> backgroundPixel() == PHOTO_COLOR);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        openWithNoPerson();

        editor.findViewById(R.id.btn_save).performClick();
        // Saving runs in the background. peek leaves the intent queued so it can be read just
        // below.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PAShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("key_share_file_path"));
        // The saved file must match the effect bitmap's width, which shows that the full composed
        // picture is written.
        assertEquals(editor.effectView.getBitmap().getWidth(), saved.getWidth());
        // the effect's art is no smaller than the photo's cut-out
        PAImageView.ImageLocation cutOut = ((PAImageView) editor.effectView.getChildAt(0)).getImageLocation();
        assertTrue(saved.getWidth() >= cutOut.getOriginalWidth());
        assertTrue(saved.getHeight() >= cutOut.getOriginalBottomRight()[1] - cutOut.getOriginalTopLeft()[1]);
    }
}
