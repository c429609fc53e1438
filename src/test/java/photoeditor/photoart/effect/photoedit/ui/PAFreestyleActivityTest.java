/*
 * Runs PAFreestyleActivity end to end with two generated photos, a red 300x200 and a blue 200x300,
 * passed as PACollageSource items. It checks how prints are selected, dragged, deleted, filtered
 * and zoomed, then reshapes the canvas to 9:16 and saves it. The helpers open the editor, wait for
 * both prints to load, and take canvas child 1 as the layer that holds the prints. Touch
 * coordinates are given in that layer's space and shifted by its offset before being sent to the
 * canvas, so print corners and centres can be used as tap points.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import photoeditor.photoart.effect.photoedit.libcommon.ui.ScaleView;
import photoeditor.photoart.effect.photoedit.libfreestyle.R;
import photoeditor.photoart.effect.photoedit.libfreestyle.core.FreestyleView;
import photoeditor.photoart.effect.photoedit.libfreestyle.core.PAFreestyleView;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAFreestyleActivityTest {

    private PAFreestyleActivity editor;
    private PAFreestyleView canvas;
    private View drawers;

    /**
     * FakeMedia.png writes a solid-colour PNG of the given size and returns its Uri, which becomes
     * the source's image.
     */
    private PACollageSource photo(String name, int w, int h, int color) throws Exception {
        PACollageSource source = new PACollageSource();
        source.setImageUri(FakeMedia.png(name, w, h, color));
        return source;
    }

    /**
     * Polls at most 500 times, 10 ms each, so about 5 s of real time. It always idles once more at
     * the end, so work posted by the last step runs even when the condition held at once.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openTwoPhotos() throws Exception {
        ArrayList<PACollageSource> picked = new ArrayList<>();
        picked.add(photo("red.png", 300, 200, Color.RED));
        picked.add(photo("blue.png", 200, 300, Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAFreestyleActivity.class)
                .putParcelableArrayListExtra("key_selected_media_items", picked);
        editor = Robolectric.buildActivity(PAFreestyleActivity.class, intent).setup().get();
        canvas = editor.findViewById(R.id.freestyle_view);
        // The prints appear only after loading finishes, so this waits until both exist.
        idleUntil(() -> canvas.getFreestyleDrawers().size() == 2);
        drawers = canvas.getChildAt(1);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Adds the layer's left and top so a point in print coordinates hits the same spot when
        // dispatched from the canvas.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + drawers.getLeft(), y + drawers.getTop(), 0));
    }

    private void tap(float[] at) {
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPhotosOpenAsPrintsThatATapSelectsADragMovesAndTheDeleteHandleRemovesAndDeselects() throws Exception {
        openTwoPhotos();
        List<FreestyleView> prints = canvas.getFreestyleDrawers();
        assertEquals(2, prints.size());
        FreestyleView red = prints.get(0);
        FreestyleView blue = prints.get(1);
        // The red print keeps its full 300-pixel width.
        assertEquals(300, red.getModel().getCurrentBitmap().getWidth());
        assertEquals(1f, canvas.getAlpha(), 0f);

        // Cloned so that moving the print cannot change the saved start point.
        float[] c = red.getModel().getDrawerMatrix().getCenter().clone();
        tap(c);
        assertSame(red, canvas.getCurSelectedFreestyleDrawer());
        // Selecting red moves it to the end of the list, at index 1, ahead of blue.
        assertSame(red, prints.get(1));

        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20);
        touch(MotionEvent.ACTION_UP, c[0] + 30, c[1] + 20);
        float[] moved = red.getModel().getDrawerMatrix().getCenter();
        // A move of (30, 20) must carry the centre the same distance, within half a pixel.
        assertEquals(c[0] + 30, moved[0], 0.5f);
        assertEquals(c[1] + 20, moved[1], 0.5f);

        // The layer is drawn once before the delete handle at the print's top-left corner is
        // tapped.
        drawers.draw(new Canvas(Bitmap.createBitmap(drawers.getWidth(), drawers.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(red.getModel().getDrawerMatrix().getTopLeft());
        assertEquals(1, prints.size());
        assertSame(blue, prints.get(0));
        // the deleted print was the selection: nothing is selected and the single-photo bar closes
        assertNull(canvas.getCurSelectedFreestyleDrawer());
        // Allows 300 ms for the bar's closing to finish before its first child is checked for
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup bar = editor.findViewById(R.id.single_photo_edit_view_container);
        assertEquals(View.INVISIBLE, bar.getChildAt(0).getVisibility());
    }

    @Test
    public void theSinglePhotoBarsFilterGoesToThatPrintOnly() throws Exception {
        openTwoPhotos();
        FreestyleView red = canvas.getFreestyleDrawers().get(0);
        FreestyleView blue = canvas.getFreestyleDrawers().get(1);
        tap(red.getModel().getDrawerMatrix().getCenter().clone());
        View bar = editor.findViewById(R.id.single_photo_edit_view_container);
        bar.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = editor.findViewById(R.id.bottom_func_view_container).findViewById(R.id.pager_filter);
        // The third filter is applied to the selected red print only.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        View loading = editor.findViewById(R.id.view_loading);
        // The filter is applied off the main thread, and the loading view is GONE once it is done.
        idleUntil(() -> loading.getVisibility() == View.GONE);

        assertNotNull(red.getFilterRes());
        assertNull(blue.getFilterRes());
    }

    @Test
    public void theSinglePhotoBarsZoomOutShrinksThePrintAndZoomInEnlargesIt() throws Exception {
        openTwoPhotos();
        FreestyleView red = canvas.getFreestyleDrawers().get(0);
        tap(red.getModel().getDrawerMatrix().getCenter().clone());
        float width = red.getModel().getDrawerMatrix().getWidth();
        View bar = editor.findViewById(R.id.single_photo_edit_view_container);

        bar.findViewById(R.id.btn_zoom_out).performClick();
        // Zoom out scales by 0.93 and zoom in by 1.07, so they do not cancel out: a width of 100
        // becomes 93, then 99.51.
        assertEquals(width * 0.93f, red.getModel().getDrawerMatrix().getWidth(), 0.5f);
        bar.findViewById(R.id.btn_zoom_in).performClick();
        assertEquals(width * 0.93f * 1.07f, red.getModel().getDrawerMatrix().getWidth(), 0.5f);
    }

    @Test
    public void aRatioReshapesTheCanvasAndSaveWritesItsPngThenOpensTheShareScreen() throws Exception {
        openTwoPhotos();
        editor.findViewById(R.id.btn_ratio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panels = editor.findViewById(R.id.bottom_func_view_container);
        ScaleView ratios = null;
        for (int i = 0; i < panels.getChildCount(); i++) {
            // Keeps the ScaleView found among the panels, the last one if there are several.
            if (panels.getChildAt(i) instanceof ScaleView) {
                ratios = (ScaleView) panels.getChildAt(i);
            }
        }
        RecyclerView list = ratios.findViewById(photoeditor.photoart.effect.photoedit.libcommon.R.id.list_scale);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // 9:16
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The print layer now has the 9:16 shape, about 0.5625.
        assertEquals(9 / 16f, drawers.getWidth() / (float) drawers.getHeight(), 0.01f);

        float[] blue = canvas.getFreestyleDrawers().get(1).getModel().getDrawerMatrix().getCenter();
        // Converts layer pixels to pixels of the 1080-wide output. For a 540-wide layer the factor
        // is 2, so a centre at (270, 480) maps to pixel (540, 960).
        float scale = 1080f / drawers.getWidth();
        editor.findViewById(R.id.btn_save).performClick();
        // Saving finishes off the main thread, so this waits until the share screen has been
        // started.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(PAShareActivity.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("key_share_file_path");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(1080, saved.getWidth());
        // The output keeps the 9:16 shape: 1080 by 1920.
        assertEquals(1920, saved.getHeight());
        // The pixel under the blue print's centre, scaled into the file, must be pure blue.
        assertEquals(Color.BLUE, saved.getPixel(Math.round(blue[0] * scale), Math.round(blue[1] * scale)));
        // Pixel (2, 2), near a corner, must have the canvas fill colour 0xFFE4D8C0.
        assertEquals(0xFFE4D8C0, saved.getPixel(2, 2));
    }
}
