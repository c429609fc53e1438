/*
 * Tests PhotoZoomView's gestures and layout on a 200x100 bitmap laid out in a 400x400 view. The
 * cases cover a two-finger turn snapping to a right angle, a short drag snapping back to the
 * middle on release, a horizontal flip ending exactly mirrored as the animation is stepped by
 * computeScroll and the shadow clock, and wrap-content measuring. The corners and centre are read
 * through getImageLocation.
 */
package photoeditor.photoart.effect.photoedit.libsquare.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.Fingers;

@RunWith(RobolectricTestRunner.class)
public class PhotoZoomViewTest {
    private PhotoZoomView view;

    @Before
    public void setUp() {
        // a 200x100 photo fitted into a 400x400 view: 400x200, centred on (200, 200)
        view = new PhotoZoomView(RuntimeEnvironment.getApplication());
        view.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    /**
     * Sends the view each pair of xy values as one finger of a single MotionEvent.
     */
    private void touch(int action, float... xy) {
        view.onTouchEvent(Fingers.fingers(action, xy));
    }

    @Test
    public void twoFingerTurnNearARightAngleSnapsToIt() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The second finger lands at offset (100, 50) from the first, which sits on the photo's
        // centre (200, 200).
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 200, 300, 250);
        touch(MotionEvent.ACTION_MOVE, 200, 200, 300, 250);
        // the second finger turns 88.5 degrees clockwise around the first, at the same distance
        double a = Math.toRadians(88.5);
        // Offset (100, 50) turned by 88.5 degrees moves the finger to about (152.6, 301.3). It
        // stays 111.8 away from the first finger, so there is no scaling, only rotation.
        touch(MotionEvent.ACTION_MOVE, 200, 200,
                200 + (float) (100 * Math.cos(a) - 50 * Math.sin(a)), 200 + (float) (100 * Math.sin(a) + 50 * Math.cos(a)));
        touch(MotionEvent.ACTION_UP, 200, 200);

        // a quarter turn: the top edge now points straight down, still 400 long
        float[] topLeft = view.getImageLocation().getTopLeft();
        float[] topRight = view.getImageLocation().getTopRight();
        assertEquals(0, topRight[0] - topLeft[0], 0.01);
        // The fitted top edge (400, 0) turned by 90 degrees becomes (0, 400). An angle left at
        // 88.5 would give about (10.5, 399.9) and fail the 0.01 tolerance.
        assertEquals(400, topRight[1] - topLeft[1], 0.01);
    }

    @Test
    public void dragEndingNearTheMiddleSnapsToIt() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 106, 100);
        // While the finger is down, a 6 px move shifts the centre by 3.9 px, from 200 to 203.9.
        assertEquals(203.9, view.getImageLocation().getCenter()[0], 0.01);
        touch(MotionEvent.ACTION_UP, 106, 100);
        // On release, being 3.9 px off the middle puts the photo back to exactly x = 200.
        assertEquals(200, view.getImageLocation().getCenter()[0], 0.01);
    }

    @Test
    public void aFlipEndsExactlyMirrored() {
        view.flipHorizontal();
        // computeScroll runs at 0, 300 and 700 ms on the shadow clock. The last call is well past
        // the start, so the corners must be exactly swapped, not just close.
        view.computeScroll();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        view.computeScroll();
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        view.computeScroll();

        // the photo spans x 0..400: its left edge is now on the right, at full width
        assertEquals(400, view.getImageLocation().getTopLeft()[0], 0.01);
        assertEquals(0, view.getImageLocation().getTopRight()[0], 0.01);
    }

    @Test
    public void wrapContentStaysWithinTheSpaceOffered() {
        // AT_MOST specs offer at most 150 in each direction.
        view.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.AT_MOST));
        assertEquals(150, view.getMeasuredWidth());
        // With the bitmap's 200x100 as the wanted size, the width is cut to the offered 150. The
        // height of 100 already fits and is kept as is, not scaled to keep the 2:1 shape.
        assertEquals(100, view.getMeasuredHeight());
    }
}
