/*
 * Checks that ImageEffect builds a lookup filter according to its table image: the bundled asset
 * gives a SmallEffect, a 512 × 512 table gives a LargeEffect, and a null path gives no filter at
 * all.
 */
package effects;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import gl.LargeEffect;
import gl.SmallEffect;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEffectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTablesWidthPicksTheSmallOrTheLargeLookupFilter() throws Exception {
        ImageEffect effect = new ImageEffect();
        // The bundled film table leads to the small lookup filter.
        effect.setPath("file:///android_asset/filter/film/lookup1.png");
        assertTrue(effect.createFilter(context) instanceof SmallEffect);

        // A blank 512 × 512 PNG is written to the cache directory; only its size matters, so its
        // colours are left empty.
        File table = new File(context.getCacheDir(), "lookup512.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(table.toPath(), out.toByteArray());
        effect.setPath(table.getPath());
        assertTrue(effect.createFilter(context) instanceof LargeEffect);

        // With no path, createFilter returns null instead of throwing.
        effect.setPath(null);
        assertNull(effect.createFilter(context));
    }
}
