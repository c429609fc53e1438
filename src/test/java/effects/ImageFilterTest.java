/*
 * Checks ImageFilter.tileBitmap: it repeats the base image, scaled for the screen density, over
 * the requested size with the tile grid centred. An override bitmap, if set, is returned in place
 * of the tiled one.
 */
package effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class ImageFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // 8x8, left half red, right half blue; drawn at half size (mdpi) as 4x4 tiles
    private ImageFilter filterWithBase() throws Exception {
        Bitmap base = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                base.setPixel(x, y, x < 4 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(context.getCacheDir(), "base.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        base.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
        ImageFilter filter = new ImageFilter();
        filter.setBasePath(file.getPath());
        return filter;
    }

    @Test
    public void tilesTheBaseImageCentredOverTheTargetSize() throws Exception {
        Bitmap tiled = filterWithBase().tileBitmap(context, 6, 6);
        assertEquals(6, tiled.getWidth());
        // two 4 px tiles cover 8 px, so the row starts 1 px left of the edge
        int[] expected = {Color.RED, Color.BLUE, Color.BLUE, Color.RED, Color.RED, Color.BLUE};
        // Each 4 px tile has red in columns 0–1 and blue in columns 2–3. With the 1 px shift, x 0
        // to 5 map to tile columns 1, 2, 3, 0, 1, 2, which gives red, blue, blue, red, red, blue.
        for (int x = 0; x < 6; x++) {
            // Every row of the base has the same colours, so row 2 stands for any row.
            assertEquals("x=" + x, expected[x], tiled.getPixel(x, 2));
        }
    }

    @Test
    public void theOverrideBitmapWins() throws Exception {
        ImageFilter filter = filterWithBase();
        Bitmap override = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        filter.setOverrideBitmap(override);
        // The 3 × 3 override comes back as the very same instance, not tiled out to 6 × 6.
        assertSame(override, filter.tileBitmap(context, 6, 6));
    }
}
