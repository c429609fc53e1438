/*
 * Drives FreestyleView with raw MotionEvents and reads back its model's DrawerMatrix. One case
 * turns the bottom-right corner handle to just short of a right angle and expects the turn to snap
 * to exactly 90 degrees. The other lifts and re-places a second finger during a pinch and expects
 * the new finger spacing to become the pinch baseline. In the second case each pair of numbers
 * given to the shared fingers helper is one finger.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drawer.DrawerMatrix;

import static testsupport.Fingers.fingers;

@RunWith(RobolectricTestRunner.class)
public class FreestyleViewTest {

    @Test
    public void cornerHandleTurnNearARightAngleSnapsToIt() {
        Context context = RuntimeEnvironment.getApplication();
        FreestyleView photo = new FreestyleView(context, new View(context));
        // At 200x100 the centre is (100, 50), so the bottom-right handle at (200, 100) sits at
        // offset (100, 50) from it.
        photo.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.setIcons(icon, icon, 40);
        photo.getModel().setSelected(true);
        photo.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        // drag the bottom-right handle 88.5 degrees clockwise around the centre (100, 50)
        double a = Math.toRadians(88.5);
        photo.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Offset (100, 50) turned by 88.5 degrees gives about (-47.4, 101.3), so the finger moves
        // to about (52.6, 151.3). That is the same 111.8 from the centre as before, so only the
        // angle changes and the scale does not.
        photo.onTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE,
                100 + (float) (100 * Math.cos(a) - 50 * Math.sin(a)), 50 + (float) (100 * Math.sin(a) + 50 * Math.cos(a)), 0));
        photo.onTouch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 0, 0));

        // a quarter turn: the top edge now points straight down
        DrawerMatrix matrix = photo.getModel().getDrawerMatrix();
        // After a 90 degree turn the top edge vector (200, 0) becomes (0, 200). The unchanged
        // length of 200 also shows the drag did not scale the photo.
        assertEquals(0, matrix.getTopRight()[0] - matrix.getTopLeft()[0], 0.01);
        assertEquals(200, matrix.getTopRight()[1] - matrix.getTopLeft()[1], 0.01);
    }

    @Test
    public void aSecondFingerPutDownAgainStartsAFreshPinch() {
        Context context = RuntimeEnvironment.getApplication();
        FreestyleView photo = new FreestyleView(context, new View(context));
        photo.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        photo.getModel().setSelected(true);
        // Puts pointer index 1 into the action bits (the shift is 8, so 0x100), marking the second
        // finger as the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // pinch with the fingers 50 apart, lift the second, put it down 100 apart and move
        photo.onTouch(fingers(MotionEvent.ACTION_DOWN, 100, 50));
        photo.onTouch(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 100, 50, 150, 50));
        photo.onTouch(fingers(MotionEvent.ACTION_MOVE, 100, 50, 150, 50));
        photo.onTouch(fingers(MotionEvent.ACTION_POINTER_UP | second, 100, 50, 150, 50));
        photo.onTouch(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 100, 50, 200, 50));
        photo.onTouch(fingers(MotionEvent.ACTION_MOVE, 100, 50, 200, 50));

        // The width starts at the bitmap's 200. With the spacing of 100 taken as the new baseline,
        // a move at 100 apart scales by 1 and the width stays 200. Measuring against the old 50
        // would double it to 400.
        assertEquals(200, photo.getModel().getDrawerMatrix().getWidth(), 0.01);
    }
}
