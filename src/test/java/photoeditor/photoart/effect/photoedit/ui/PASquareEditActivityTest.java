/*
 * Drives the square editor end to end under Robolectric with native graphics: opening a photo,
 * filters, mirroring, aspect ratios, cropping, stickers, text, drawing, borders, saving, and
 * unreadable input. open starts the activity with a photo URI, waits until loading ends or the
 * editor finishes, then settles. click, tapItem, back and stroke each act and then settle, so
 * every assertion sees the state after animations have run. await polls a condition while idling
 * the main looper, for work that completes on other threads. open sets the editor and square
 * fields, which all helpers share.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.material.MaterialConfig;
import app.material.MaterialGroup;
import effects.LookupFilter;
import photoeditor.photoart.effect.photoedit.libcommon.crop.view.PACropView;
import photoeditor.photoart.effect.photoedit.libsquare.R;
import photoeditor.photoart.effect.photoedit.libsquare.core.PASquareView;
import photoeditor.photoart.effect.photoedit.libsquare.core.PhotoZoomView;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PASquareEditActivityTest {

    /**
     * Set by open. The camera-sized photo test also reads square from its stream supplier to learn
     * when layout has happened.
     */
    private PASquareEditActivity editor;
    private PASquareView square;

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper so results posted
     * from worker threads run. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // lets animations run, drawing the canvas as the screen would
    private void settle() {
        // The bitmap takes the square view's size, so the view must already be laid out with a
        // nonzero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 20 ms advance the looper clock by 1 s, drawing a frame after each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            square.draw(canvas);
        }
    }

    private void open(Uri photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PASquareEditActivity.class).setData(photo);
        editor = Robolectric.buildActivity(PASquareEditActivity.class, intent).setup().get();
        square = editor.findViewById(R.id.view_square);
        // Loading is over when the loading view is GONE. A finishing editor also ends the wait, so
        // an unreadable photo does not time out.
        await(() -> editor.isFinishing() || editor.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        settle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        // Scrolling first gets the row laid out; findViewHolderForAdapterPosition returns null for
        // rows that are not yet bound.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private void back() {
        editor.onBackPressed();
        settle();
    }

    private void stroke(View view, float y, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Moves in 10-pixel steps from x0 to x1 along one row, and every event shares time t.
        for (float x = x0; x <= x1; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    private static int red(Bitmap bitmap, float fx, float fy) {
        // Samples at fractions of the size; on a 120 × 120 render, (0.25, 0.5) is pixel (30, 60).
        return Color.red(bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight())));
    }

    @Test
    public void opensThePhotoThenFiltersMirrorsAndReframesIt() throws Exception {
        // The samples below show the 60 × 40 test photo is fully red at its left quarter and has
        // no red at its right quarter.
        open(FakeMedia.png("photo.png", 60, 40, Color.RED, Color.BLUE));
        View canvas = square.getChildAt(0);
        // The photo canvas is square even though the photo is 3:2.
        assertEquals(canvas.getWidth(), canvas.getHeight());
        Bitmap shown = square.renderBitmap(120, 120);
        assertEquals(255, red(shown, 0.25f, 0.5f));
        assertEquals(0, red(shown, 0.75f, 0.5f));

        // a filter is rendered off the main thread onto a copy; none shows the photo again
        PhotoZoomView zoom = (PhotoZoomView) canvas;
        Bitmap photo = zoom.getSrc();
        click(R.id.btn_filter);
        tapItem(R.id.pager_filter, 2);
        // Item 2 applies a filter whose rendered result replaces the source bitmap.
        await(() -> zoom.getSrc() != photo);
        tapItem(R.id.pager_filter, 0);
        // Item 0 puts back the very same photo bitmap, not a copy.
        assertSame(photo, zoom.getSrc());
        back();

        click(R.id.btn_edit);
        View editPanel = editor.findViewById(R.id.btn_mirror);
        click(R.id.btn_mirror);
        Bitmap mirrored = square.renderBitmap(120, 120);
        assertEquals(0, red(mirrored, 0.25f, 0.5f));
        // Mirroring swaps the halves, so red is now at the right quarter.
        assertEquals(255, red(mirrored, 0.75f, 0.5f));

        // back closes the open panel, and the next one can open
        back();
        // The edit panel is the mirror button's grandparent; back hides it and shows the top bar
        // again.
        assertEquals(View.INVISIBLE, ((View) editPanel.getParent().getParent()).getVisibility());
        assertTrue(editor.findViewById(R.id.top_bar).isShown());
        click(R.id.btn_scale);
        tapItem(R.id.list_scale, 3);
        // Ratio item 3 gives width/height 0.5625, which is 9/16.
        assertEquals(0.5625f, canvas.getWidth() / (float) canvas.getHeight(), 0.01f);
    }

    @Test
    public void aFilterRemovedWithOriginalStaysOffAfterACrop() throws Exception {
        open(FakeMedia.png("photo.png", 60, 40, Color.RED, Color.BLUE));
        PhotoZoomView zoom = (PhotoZoomView) square.getChildAt(0);
        Bitmap photo = zoom.getSrc();
        click(R.id.btn_filter);
        tapItem(R.id.pager_filter, 2);
        await(() -> zoom.getSrc() != photo);
        tapItem(R.id.pager_filter, 0);
        back();

        click(R.id.btn_crop);
        View crop = editor.findViewById(R.id.ucv_content);
        // The crop view loads its bitmap asynchronously, so the test waits for it before
        // confirming.
        await(() -> ((PACropView) crop).getCropImageView().getImageBitmap() != null);
        ((View) crop.getParent()).findViewById(R.id.btn_ok).performClick();
        // the cropped photo shows at once, and no filter render replaces it
        Bitmap cropped = zoom.getSrc();
        // Confirming the crop swaps in a new source bitmap at once.
        assertNotSame(photo, cropped);
        // 300 ms plus a settle give any late filter render time to land; the source must still be
        // the cropped bitmap.
        Thread.sleep(300);
        settle();
        assertSame(cropped, zoom.getSrc());
    }

    @Test
    public void stickerTextStrokeAndBorderAreSavedAsAPngAndTheShareScreenOpens() throws Exception {
        // the sticker: a green picture the test writes
        Uri sticker = FakeMedia.png("sticker.png", 8, 8, Color.GREEN);
        // Points the first item of the first sticker group at the green test picture, so the
        // sticker can be found by colour in the saved file.
        MaterialGroup stickers = (MaterialGroup) MaterialConfig.getStickers().get(0);
        ((LookupFilter) stickers.getItems().get(0)).setLookupPath(sticker.getPath());
        open(FakeMedia.png("photo.png", 60, 40, Color.RED));

        click(R.id.btn_sticker);
        tapItem(R.id.content_list, 0);
        // Each tool is closed with back or its close button before the next one opens. The text
        // panel is closed after typing HH into editText1.
        back();
        click(R.id.btn_text);
        ((android.widget.TextView) editor.findViewById(R.id.editText1)).setText("HH");
        click(R.id.btn_bottom_close);
        click(R.id.btn_draw);
        View graffiti = square.getGraffitiView();
        // A horizontal stroke across the top tenth of the drawing view, from 10% to 90% of its
        // width.
        stroke(graffiti, graffiti.getHeight() * 0.1f, graffiti.getWidth() * 0.1f, graffiti.getWidth() * 0.9f);
        back();
        click(R.id.btn_border);
        tapItem(R.id.border_color_list, 1);
        back();

        click(R.id.btn_save);
        // Saving completes off the main thread, so the test waits until an activity is queued. It
        // then checks that this is the share screen with a .png under the save path.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PAShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("key_share_file_path");
        assertTrue(path, path.startsWith(util.StoragePaths.savePath) && path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image is square. For a side of 1000, the checks below sample (300, 300) for
        // the green sticker, and scan row 500 from x 300 to 699 for white text pixels. They also
        // sample (500, 100) on the stroke's path, and (100, 169) and (100, 216) near the top-left,
        // one white and one showing the red photo.
        int side = saved.getWidth();
        assertEquals(side, saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(side * 3 / 10, side * 3 / 10));
        int text = 0;
        for (int x = side * 3 / 10; x < side * 7 / 10; x++) {
            text += saved.getPixel(x, side / 2) == Color.WHITE ? 1 : 0;
        }
        assertTrue(text > 0);
        assertEquals(0xFFFF0256, saved.getPixel(side / 2, side / 10));
        assertEquals(Color.WHITE, saved.getPixel(side / 10, side / 6 + 3));
        assertEquals(Color.RED, saved.getPixel(side / 10, side / 6 + side / 20));
    }

    @Test
    public void aCameraSizedPhotoReadAfterTheFirstLayoutLiesWithinTheSquareView() throws Exception {
        // A 3000 × 2000 picture, much larger than the view, served through content URI 1.
        File photo = new File(FakeMedia.png("camera.png", 3000, 2000, Color.RED).getPath());
        // the picker's photo is read once the editor has been laid out, as on a phone
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(FakeMedia.uri(1), () -> {
            try {
                while (square == null) {
                    Thread.sleep(10);
                }
                return new FileInputStream(photo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        open(FakeMedia.uri(1));
        View canvas = square.getChildAt(0);
        // The photo canvas must lie vertically inside the square view.
        assertTrue(canvas.getTop() >= 0 && canvas.getBottom() <= square.getHeight());
    }

    @Test
    public void aPhotoThatCantBeReadAsksForAnotherAndCloses() throws Exception {
        // A file URI with nothing behind it. open's wait ends because the editor finishes, and a
        // toast asks for another photo.
        open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")));
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.please_reselect_photo_tip), ShadowToast.getTextOfLatestToast());
    }
}
