/*
 * Tests mask-based cutting in native graphics mode, so pixel reads reflect real drawing. The
 * static crop keeps the source only where the mask is set, within the mask's bounds plus a 10 px
 * margin. A brush stroke paints red into the mask, and getCutOutResult crops around it. Undo
 * clears the stroke again. Strokes made before any mask is set draw nothing.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PACutOutTouchViewTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void touch(PACutOutTouchView view, int action, float x, float y) {
        // Calls onTouchEvent directly with zero times, skipping dispatch, so only the view's own
        // stroke handling is tested.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cropKeepsTheMaskedAreaWithTenPixelsAround() {
        Bitmap source = filled(50, 40, Color.GREEN);
        Bitmap mask = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.TRANSPARENT);
        // Marks a 10 x 10 block of the mask, x 20 to 29 and y 10 to 19.
        for (int x = 20; x < 30; x++) {
            for (int y = 10; y < 20; y++) {
                mask.setPixel(x, y, Color.RED);
            }
        }

        Bitmap cut = PACutOutTouchView.cropBitmapByMask(source, mask);

        // Bounds x 20..29 widened by 10 give 10..39, which is 30 wide. Bounds y 10..19 give 0..29,
        // which is 30 high.
        assertEquals(30, cut.getWidth());
        assertEquals(30, cut.getHeight());
        // With the crop starting at (10, 0), pixel (15, 15) is source (25, 15), inside the mask,
        // so it is green. Pixel (5, 15) is source (15, 15), outside the mask, so it is
        // transparent.
        assertEquals(Color.GREEN, cut.getPixel(15, 15));
        assertEquals(Color.TRANSPARENT, cut.getPixel(5, 15));
    }

    @Test
    public void brushStrokeCutsOutItsPixelsAndUndoRemovesIt() {
        PACutOutTouchView view = new PACutOutTouchView(RuntimeEnvironment.getApplication(), null);
        view.setBitmap(filled(100, 100, Color.GREEN));
        view.setMaskBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Gives the view the bitmap's own size, so the touch points below fall on the image.
        view.layout(0, 0, 100, 100);

        // A horizontal stroke along y = 50 from x 30 to 70.
        touch(view, MotionEvent.ACTION_DOWN, 30, 50);
        touch(view, MotionEvent.ACTION_MOVE, 70, 50);
        touch(view, MotionEvent.ACTION_UP, 70, 50);
        Bitmap cut = view.getCutOutResult();

        assertTrue(view.isStrokeDrawn());
        // The mask is red under the stroke and still empty 40 px above it.
        assertEquals(Color.RED, view.getMaskBitmap().getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, view.getMaskBitmap().getPixel(50, 10));
        // The crop follows the stroke, which is a thin band plus the margin, rather than the whole
        // 100 px image.
        assertTrue(cut.getHeight() < 60);
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        view.undo();
        assertEquals(Color.TRANSPARENT, view.getMaskBitmap().getPixel(50, 50));
    }

    @Test
    public void aStrokeBeforeTheMaskArrivesIsIgnored() {
        // No mask bitmap is set, so the stroke should leave nothing drawn.
        PACutOutTouchView view = new PACutOutTouchView(RuntimeEnvironment.getApplication(), null);
        view.setBitmap(filled(100, 100, Color.GREEN));
        view.layout(0, 0, 100, 100);

        touch(view, MotionEvent.ACTION_DOWN, 30, 50);
        touch(view, MotionEvent.ACTION_MOVE, 70, 50);
        touch(view, MotionEvent.ACTION_UP, 70, 50);

        assertFalse(view.isStrokeDrawn());
    }
}
