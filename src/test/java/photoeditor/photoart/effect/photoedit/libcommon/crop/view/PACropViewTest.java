/*
 * Checks PACropView directly, with no activity: a 300 by 400 view is given a 200 by 100 photo. The
 * test reads the overlay's frame ratio, sets a square target and crops, then drags the image and
 * crops again. Each step depends on the state left by the one before it.
 */
package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PACropViewTest {

    @Test
    public void squareFrameCutsTheMiddleAndTheImageStaysUnderTheFrame() {
        PACropView cropView = new PACropView(RuntimeEnvironment.getApplication(), null);
        cropView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 300, 400);
        // left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap redHalf = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        redHalf.eraseColor(Color.RED);
        new Canvas(photo).drawBitmap(redHalf, 0, 0, null);

        PAGestureCropImageView image = cropView.getCropImageView();
        image.setImageBitmap(photo);
        // Before a target ratio is set, the frame follows the photo's own 2:1 shape, within 0.02.
        assertEquals(2f, cropView.getOverlayView().getCropViewRect().width()
                / cropView.getOverlayView().getCropViewRect().height(), 0.02f);

        image.setTargetAspectRatio(1f);
        // Worked example: a 1:1 frame on a photo 100 px tall covers the middle 100 px, from x 50
        // to 150, so column 0 of the cut is red and column 99 is blue.
        Bitmap square = image.cropImage();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 50));
        assertEquals(Color.BLUE, square.getPixel(99, 50));

        // dragged far to the right, the image stops with its left edge on the frame
        long t = SystemClock.uptimeMillis();
        // The events go straight to the image's onTouchEvent, so x and y are in its own
        // coordinates: a 140 px drag to the right.
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 290, 200, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 290, 200, 0));
        // With the photo's left edge held at the frame, the cut spans x 0 to 100 of the photo,
        // which is all red, so column 99 is now red too.
        assertEquals(Color.RED, image.cropImage().getPixel(99, 50));
    }
}
