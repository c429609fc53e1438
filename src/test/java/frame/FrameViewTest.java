/*
 * Checks FrameView's frame drawing. Three solid-colour pieces are drawn at half size on a 540 px
 * picture: the top strip is stretched across, one corner piece sits at the top left and one at the
 * bottom right, all at the frame's opacity. Holding the compare touch hides the frame on screen,
 * and a null frame gives no bitmap.
 */
package frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import effects.MultiLayerFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a solid-colour PNG into the temporary folder and returns its path for use as a frame
     * piece.
     */
    private String png(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void bitmapHasTheFramePiecesAtTheChosenOpacity() throws Exception {
        MultiLayerFilter frame = new MultiLayerFilter();
        // drawn at half size on a 540 px picture; the top strip stretched across
        frame.setLayer7Path(png("t_f.png", 4, 20, Color.RED));
        frame.setLayer1Path(png("l_t.png", 40, 40, Color.GREEN));
        frame.setLayer4Path(png("r_b.png", 20, 20, Color.BLUE));
        frame.setOpacity(50);
        FrameView view = new FrameView(RuntimeEnvironment.getApplication());
        // The view is laid out at the same 540 px square as the pictures created below.
        view.layout(0, 0, 540, 540);
        view.setFrame(frame, false);

        Bitmap bitmap = view.createBitmap(540, 540);
        // The 20 px strip is drawn 10 px tall across the top; opacity 50 gives alpha 128 (half of
        // 255, rounded).
        assertEquals(Color.argb(128, 255, 0, 0), bitmap.getPixel(270, 5));
        // y = 15 is below the 10 px strip, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(270, 15));
        // The 40 px green piece becomes 20 × 20 at the top left, which covers (15, 15).
        assertEquals(Color.argb(128, 0, 255, 0), bitmap.getPixel(15, 15));
        // The 20 px blue piece becomes 10 × 10 in the bottom-right corner, covering 530 to 540, so
        // (535, 535) is blue and (525, 525) is empty.
        assertEquals(Color.argb(128, 0, 0, 255), bitmap.getPixel(535, 535));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(525, 525));

        // After opacity 100 is set and the frame is set again, the strip is drawn fully opaque.
        frame.setOpacity(100);
        view.setFrame(frame, true);
        assertEquals(Color.RED, view.createBitmap(540, 540).getPixel(270, 5));

        // held compare hides the frame on screen
        long t = SystemClock.uptimeMillis();
        view.onCompareTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Bitmap screen = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.TRANSPARENT, screen.getPixel(270, 5));
        // Releasing the touch shows the frame again.
        view.onCompareTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(270, 5));

        // With no frame, createBitmap returns null.
        view.setFrame(null, false);
        assertNull(view.createBitmap(540, 540));
    }
}
