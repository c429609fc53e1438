/*
 * Checks PAImageView: the saved picture stacks the background, the person bitmap and the overlay,
 * in that order, at the background's size rather than the view's. Under wrap-content measuring, a
 * width bounded by the parent is clamped, while an unbounded height takes the bitmap's own height.
 */
package imageview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAImageViewTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void savedPictureIsBackgroundThenPersonThenOverlayAtTheBackgroundsSize() {
        // The overlay is transparent except for a white band at x 30 to 40.
        Bitmap overlay = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(overlay).drawRect(30, 0, 40, 30, white);
        PAImageView view = new PAImageView(RuntimeEnvironment.getApplication());
        view.setBitmaps(filled(40, 30, Color.RED), overlay);
        view.setBitmap(filled(10, 10, Color.BLUE));
        // The view is 80 × 60, twice the background's size, yet the saved bitmap must still come
        // out 40 × 30.
        view.layout(0, 0, 80, 60);

        Bitmap saved = view.getBitmap();

        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // The background shows on the left, the blue person at the centre, and the overlay's white
        // band is drawn above everything at x 33.
        assertEquals(Color.RED, saved.getPixel(2, 15));
        assertEquals(Color.BLUE, saved.getPixel(20, 15));
        assertEquals(Color.WHITE, saved.getPixel(33, 15));
    }

    @Test
    public void wrapContentMeasuresWithinTheParentOrAtTheBitmapsSizeWhenUnbounded() {
        PAImageView view = new PAImageView(RuntimeEnvironment.getApplication());
        view.setBitmap(filled(400, 300, Color.BLUE));
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // AT_MOST 200 caps the bitmap's 400 px width at 200, while UNSPECIFIED lets the height
        // take the full 300; the height is not scaled down with the width.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }
}
