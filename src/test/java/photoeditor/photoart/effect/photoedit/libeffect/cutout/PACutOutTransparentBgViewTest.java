/*
 * Draws the transparent-background view into a 20 x 20 bitmap at mdpi, where 8 dp is 8 px. It
 * checks that the checkerboard cells alternate grey and white and that the top-left cell is grey.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class PACutOutTransparentBgViewTest {

    @Test
    public void drawsAnEightDpCheckerboardStartingGrey() {
        PACutOutTransparentBgView view = new PACutOutTransparentBgView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // (7, 7) is the last pixel of the first cell, and one step right or down lands in a white
        // cell. (19, 19) is in cell (2, 2), which has the same parity as (0, 0), so it is grey.
        assertEquals(0xFF888888, bitmap.getPixel(7, 7));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(8, 7));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(7, 8));
        assertEquals(0xFF888888, bitmap.getPixel(19, 19));
    }
}
