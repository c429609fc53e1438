/*
 * Checks that CollageConfig turns photo URIs into bitmaps, filter icons and layout templates. For
 * every photo count from 1 to 12, each template must give one non-empty cell per photo, with no
 * two cells overlapping and their areas adding up to the whole canvas. It also checks that a photo
 * that cannot be read is dropped from both the bitmaps and the URIs.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import layout.CollageInfo;
import layout.CollageLayout;
import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With written set to false no file is created, so the source points to a URI that cannot be
     * read.
     */
    private PACollageSource photo(String name, boolean written) throws Exception {
        File file = new File(context.getCacheDir(), name);
        if (written) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PACollageSource source = new PACollageSource();
        source.setImageUri(Uri.fromFile(file));
        return source;
    }

    @Test
    public void templatesForEachCountTileTheCanvasWithOneCellPerPhoto() throws Exception {
        ArrayList<PACollageSource> sources = new ArrayList<>();
        // The source list grows by one photo per pass, and a new config is built and loaded each
        // time, so count is also the number of photos.
        for (int count = 1; count <= 12; count++) {
            sources.add(photo("photo" + count + ".png", true));
            CollageConfig config = new CollageConfig(context, sources, 1200, 900, 10, 10);
            config.load();
            assertEquals(count, config.getBitmaps().size());
            // With these constructor arguments the filter icons come out 10 px wide.
            assertEquals(10, config.getFilterIcons().get(0).getWidth());
            // min(size, 2) is 1 only when there is exactly one layout, so one photo must give
            // exactly one template and every larger count at least two.
            assertEquals(count == 1 ? 1 : 2, Math.min(config.getLayouts().size(), 2));
            for (CollageLayout layout : config.getLayouts()) {
                // An inner width of 0 removes the gaps between cells, so their areas can add up
                // exactly to the canvas.
                layout.setInnerWidth(0);
                assertEquals(count, layout.getInfos().size());
                int area = 0;
                for (CollageInfo info : layout.getInfos()) {
                    Rect bounds = info.getBounds();
                    assertFalse(bounds.isEmpty());
                    area += bounds.width() * bounds.height();
                    for (CollageInfo other : layout.getInfos()) {
                        // Each cell is compared with every other cell in the layout; only the cell
                        // itself is allowed to intersect.
                        assertTrue(other == info || !Rect.intersects(bounds, other.getBounds()));
                    }
                }
                // 1200 × 900 = 1,080,000 px, the area of the whole canvas.
                assertEquals(1200 * 900, area);
            }
        }
    }

    @Test
    public void unreadablePhotoIsLeftOut() throws Exception {
        ArrayList<PACollageSource> sources = new ArrayList<>();
        sources.add(photo("missing.png", false));
        sources.add(photo("kept.png", true));
        // No load call is made here, yet bitmaps and URIs are already filled after construction.
        CollageConfig config = new CollageConfig(context, sources, 100, 100, 10, 10);

        assertEquals(1, config.getBitmaps().size());
        // The unreadable first photo is dropped, so the kept photo's URI moves to index 0.
        assertEquals(sources.get(1).getImageUri(), config.getUris().get(0));
    }
}
