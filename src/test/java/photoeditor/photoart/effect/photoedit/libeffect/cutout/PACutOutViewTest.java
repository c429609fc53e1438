/*
 * Tests PACutOutView's magnifier. The view is measured and laid out at 400 x 400, then touch
 * events go straight to its inner touch view. The magnifier must move away from where the finger
 * lands, stay visible while the finger moves, and hide when it lifts.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoeditor.photoart.effect.photoedit.libeffect.R;

@RunWith(RobolectricTestRunner.class)
public class PACutOutViewTest {

    @Test
    public void magnifierShowsWhileDrawingAndMovesAwayFromTheFinger() {
        PACutOutView view = new PACutOutView(RuntimeEnvironment.getApplication(), null);
        view.setBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.setMaskBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Measured before layout so the inner views get real sizes, which the magnifier's
        // placement depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        View touchView = view.findViewById(R.id.cutout_touch_view);
        View magnifier = view.findViewById(R.id.touch_preview_container);

        // the finger lands on the magnifier (top left): it moves to the right side
        touchView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) magnifier.getLayoutParams()).gravity);
        // Moving on down the image is still drawing, so the magnifier stays shown.
        touchView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        touchView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
        // INVISIBLE rather than GONE, so the container keeps its place in the layout between
        // strokes.
        assertEquals(View.INVISIBLE, magnifier.getVisibility());
    }
}
