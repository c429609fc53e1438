/*
 * Checks that DrawerMatrix scales and rotates about the centre of the box after it has been moved,
 * and that its centre, size, corner and hit test all follow those steps.
 */
package drawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerMatrixTest {

    @Test
    public void scalesAndRotatesAboutTheCentreOfTheMovedPrint() {
        // Traced: the 200 × 100 box has its centre at (100, 50), and moving it by (300, 400) puts
        // the centre at (400, 450). Scaling by 2 about that point gives 400 × 200, and the quarter
        // turn keeps the centre where it is.
        DrawerMatrix m = new DrawerMatrix();
        m.setBounds(0, 0, 200, 100);
        m.postTranslate(300, 400);
        m.postScale(2, 2);
        m.postRotate(90);

        assertArrayEquals(new float[]{400, 450}, m.getCenter(), 0.01f);
        // Width and height are the scaled sizes before the rotation; they are not swapped by the
        // quarter turn.
        assertEquals(400, m.getWidth(), 0.01f);
        assertEquals(200, m.getHeight(), 0.01f);
        // after a quarter turn clockwise the top-left corner sits at the right, above the centre
        assertArrayEquals(new float[]{500, 250}, m.getTopLeft(), 0.01f);
        // After the turn the box spans x 300 to 500 and y 250 to 650, so (450, 620) is inside and
        // (600, 450) is outside.
        assertTrue(m.contains(450, 620));
        assertFalse(m.contains(600, 450));
    }
}
