/*
 * Robolectric tests for the collage view and its cells. The first test places one CollageImageView
 * per info of a two-cell template into a CollageLayout, then checks a cell's margins before and
 * after an animated rearrangement. The second runs renderFilters on a worker thread and checks the
 * cell's bitmap once the main looper has run. The third draws a color-filled, round-cornered cell
 * both to a canvas and to an exported bitmap.
 */
package app.collage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import layout.CollageInfo;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The cast relies on CollageLayout giving each cell margin layout params, which is where a
     * cell's position and size are read.
     */
    private static ViewGroup.MarginLayoutParams params(CollageImageView cell) {
        return (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
    }

    @Test
    public void cellsTakeTheirTemplateBoundsAndSlideToNewOnes() {
        // Two halves of a 200 by 100 template with no inner gap, so the second cell starts at x
        // 100 and is 100 wide.
        layout.CollageLayout template = new layout.CollageLayout(
                Arrays.asList(new RectF(0, 0, 0.5f, 1), new RectF(0.5f, 0, 1, 1)), 200, 100, 0);
        List<CollageImageView> cells = new ArrayList<>();
        for (CollageInfo info : template.getInfos()) {
            CollageImageView cell = new CollageImageView(context);
            cell.setCollageInfo(info);
            cells.add(cell);
        }
        CollageLayout view = new CollageLayout(context);
        view.setCollageImageDrawers(cells);
        assertEquals(100, params(cells.get(1)).leftMargin);
        assertEquals(100, params(cells.get(1)).width);

        // A 20 pixel inner gap is split across the seam: the second cell moves from 100 to 110 and
        // narrows from 100 to 90, so its right edge stays at 200.
        template.setInnerWidth(20);
        view.arrangeImages(true);
        // Advancing the main looper's clock 400 ms lets the animated arrangement finish, so the
        // asserts read the final margins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(110, params(cells.get(1)).leftMargin);
        assertEquals(90, params(cells.get(1)).width);
        assertEquals(100, params(cells.get(1)).height);
    }

    @Test
    public void unfilteredCellShowsItsPhotoOnTheMainThread() throws Exception {
        CollageImageView cell = new CollageImageView(context);
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        cell.setSrc(photo);
        // join waits until the worker ends, so anything it posted to the main thread is still
        // waiting in the main looper's queue.
        Thread worker = new Thread(cell::renderFilters);
        worker.start();
        worker.join();
        // Running the main looper's queue delivers that posted work before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very same instance, so the cell must show its source photo
        // rather than a copy.
        assertSame(photo, cell.getBitmap());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorFilledCellShowsAndExportsItsColorWithRoundedCorners() {
        // A single cell covering the whole 100 by 100 template.
        CollageInfo info = new layout.CollageLayout(Arrays.asList(new RectF(0, 0, 1, 1)), 100, 100, 0).getInfos().get(0);
        CollageImageView cell = new CollageImageView(context);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        cell.setBitmap(photo);
        // After the blue photo is set, binding with red is expected to replace it with a red fill.
        cell.bindCollage(info, Color.RED);
        // With a 30 pixel corner, pixel (2,2) lies outside the rounded edge, so it must stay
        // transparent on screen and in the export.
        cell.setCorner(30);
        cell.layout(0, 0, 100, 100);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(screen));
        Bitmap export = cell.createCollageBitmap(100, 100);

        // A red centre shows the fill color, not the blue photo, is drawn in both outputs.
        assertEquals(Color.RED, screen.getPixel(50, 50));
        assertEquals(0, Color.alpha(screen.getPixel(2, 2)));
        assertEquals(Color.RED, export.getPixel(50, 50));
        assertEquals(0, Color.alpha(export.getPixel(2, 2)));
    }
}
