/*
 * Exercises the sticker view: adding bitmap and text stickers, dragging, selecting, deleting, and
 * rendering text with and without an outline. Each test gets a fresh 200 × 200 view. Its
 * border-will-show callback and a sticker's selection callback both append to a shared events
 * list, so the order of notifications can be checked. Positions are read by mapping the content's
 * top-left corner through its transform matrix.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.text.StyledText;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // Layout gives the view its 200 × 200 size, from which the initial sticker size and
        // centring are computed.
        view.layout(0, 0, 200, 200);
        view.setOnStickerBorderWillShowListener(() -> events.add("border"));
    }

    /**
     * Returns whether the view consumed the touch; false means the touch passes through.
     */
    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private float[] leftTop(Sticker sticker) {
        float[] point = {0, 0};
        sticker.getContent().getTransform().getMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void addedStickerIsListedWithItsBitmapAndMovesWithADrag() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Sticker sticker = view.addSticker(bitmap);
        sticker.setStickerListener(s -> events.add("selected"));

        assertEquals(1, view.getStickers().size());
        assertSame(bitmap, view.getStickers().get(0).getContent().getBitmap());
        // half the short side, centred: 100 x 50 at (50, 75)
        assertEquals(50f, leftTop(sticker)[0], 0.01f);
        // The 40 × 20 sticker scales by 2.5 to 100 × 50. Centring gives (200 − 100) / 2 = 50 and
        // (200 − 50) / 2 = 75.
        assertEquals(75f, leftTop(sticker)[1], 0.01f);

        // A down at the centre lands on the sticker and is consumed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        touch(MotionEvent.ACTION_UP, 130, 120);
        // The drag moves by (30, 20), so the corner goes from (50, 75) to (80, 95).
        assertEquals(80f, leftTop(sticker)[0], 0.01f);
        assertEquals(95f, leftTop(sticker)[1], 0.01f);

        // a tap on the selected sticker reports it
        touch(MotionEvent.ACTION_DOWN, 130, 120);
        touch(MotionEvent.ACTION_UP, 130, 120);
        // Across the drag and the tap, the border notice comes exactly once, before the selection
        // report.
        assertEquals(List.of("border", "selected"), events);
    }

    @Test
    public void touchBesideStickersPassesThroughAndDeleteIconRemoves() {
        Sticker sticker = view.addSticker(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        // (5, 5) is outside the sticker, so the view declines the touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 5, 5));

        // deselected: the delete corner does nothing until the sticker is selected again
        assertFalse(touch(MotionEvent.ACTION_DOWN, 45, 70));
        // (45, 70) lies just off the sticker's top-left corner at (50, 75). A tap at the centre
        // selects the sticker so that this corner becomes active.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 45, 70));
        touch(MotionEvent.ACTION_UP, 45, 70);
        assertFalse(view.getStickers().contains(sticker));
    }

    @Test
    public void textStickerDrawsItsTextAndKeepsItsCentreOnRefresh() {
        StyledText text = new StyledText(RuntimeEnvironment.getApplication(), "Hi");
        text.setTextSize(40);
        TextSticker sticker = view.addText(text);
        // The text is rendered into a bitmap, and finding any non-transparent pixel proves
        // something was drawn.
        Bitmap bitmap = sticker.getContent().getBitmap();
        boolean drawn = false;
        for (int x = 0; x < bitmap.getWidth() && !drawn; x++) {
            for (int y = 0; y < bitmap.getHeight() && !drawn; y++) {
                drawn = bitmap.getPixel(x, y) != Color.TRANSPARENT;
            }
        }
        assertTrue(drawn);

        // The centre is captured before the text changes. refresh re-renders at a new width but
        // keeps the centre.
        float[] center = sticker.getContent().getTransform().getCenter();
        text.setText("Hello there");
        sticker.refresh();
        assertNotEquals(bitmap.getWidth(), sticker.getContent().getBitmap().getWidth());
        assertEquals(center[0], sticker.getContent().getTransform().getCenter()[0], 0.01f);
        assertEquals(center[1], sticker.getContent().getTransform().getCenter()[1], 0.01f);
    }

    @Test
    public void anOutlinedTextStickerKeepsItsWholeOutline() {
        StyledText text = new StyledText(RuntimeEnvironment.getApplication(), "HH");
        text.setTextSize(40);
        text.setOutlineEnabled(true);
        Bitmap bitmap = view.addText(text).getContent().getBitmap();
        // With an outline, every pixel on all four edges must be fully transparent, so the outline
        // stays inside the bitmap.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int x = 0; x < w; x++) {
            assertEquals(0, Color.alpha(bitmap.getPixel(x, 0)) + Color.alpha(bitmap.getPixel(x, h - 1)));
        }
        for (int y = 0; y < h; y++) {
            assertEquals(0, Color.alpha(bitmap.getPixel(0, y)) + Color.alpha(bitmap.getPixel(w - 1, y)));
        }
    }
}
