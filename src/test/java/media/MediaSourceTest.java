/*
 * Checks that MediaSource turns a list of picked photos into decoded bitmaps, small previews, URIs
 * and a freestyle layout, and drops any file that cannot be decoded. A helper writes each photo
 * into the app's cache directory and wraps its file URI in a PACollageSource. The single test
 * builds three of them, calls load once and reads the results back by index, so the order of the
 * picked list matters to every assertion.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import util.DensityUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSourceTest {

    /**
     * Writes a blank w by h PNG when w is positive, and otherwise a file of plain text, so a zero
     * width yields a file that no image decoder can read; h is used only in the PNG case.
     */
    private PACollageSource photo(Context context, String name, int w, int h) throws Exception {
        File file = new File(context.getCacheDir(), name);
        if (w > 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("not a photo".getBytes());
            }
        }
        PACollageSource source = new PACollageSource();
        source.setImageUri(Uri.fromFile(file));
        return source;
    }

    @Test
    public void decodesPhotosToScreenWidthWithPreviewsAndSkipsUnreadableOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<PACollageSource> picked = new ArrayList<>();
        // At 3000 by 2000 this photo is wider than the screen, so it exercises scaling down, and
        // its 3:2 ratio gives the height checked below.
        picked.add(photo(context, "big.png", 3000, 2000));
        picked.add(photo(context, "broken.png", 0, 0));
        picked.add(photo(context, "small.png", 40, 80));

        MediaSource source = new MediaSource(context, picked);
        source.load();

        int size = DensityUtil.getScreenWidth(context);
        // The broken file is dropped, so the small photo moves up to index 1 even though it sits
        // at 2 in the picked list. On a 360 px wide screen, for example, the big photo becomes 360
        // by round(360 * 2 / 3) = 240, while the 40 px photo is not enlarged.
        assertEquals(2, source.getItems().size());
        assertEquals(size, source.getItems().get(0).getWidth());
        assertEquals(Math.round(size * 2 / 3f), source.getItems().get(0).getHeight());
        assertEquals(40, source.getItems().get(1).getWidth());
        assertTrue(source.getPreviews().get(0).getWidth() <= DensityUtil.dp2px(context, 60));
        // URIs follow the decoded items, not the picked list, so index 1 here holds the third
        // photo picked.
        assertEquals(picked.get(2).getImageUri(), source.getUris().get(1));
        // The first freestyle layout holds one entry per decoded photo, which is two here.
        assertEquals(2, source.getFreestyleResList().get(0).getItems().size());
    }
}
