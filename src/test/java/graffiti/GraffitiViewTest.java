/*
 * Checks GraffitiView's drawing, undo/redo and eraser behaviour. Strokes are fed through
 * onTouchEvent, createBitmap renders the kept strokes, and the listener records each change in
 * undo or redo availability so the order of those events can be compared.
 */
package graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiViewTest {
    private GraffitiView view;
    /**
     * Holds the listener's calls in order, such as "undo true", so a whole sequence can be checked
     * at once.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        view = new GraffitiView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setPaintWidth(10);
        view.setDrawColor(Color.RED);
        view.setOnDoEnableStatusChangedListener(new GraffitiView.OnDoEnableStatusChangedListener() {
            @Override
            public void onRedoEnabledChanged(boolean enabled) {
                events.add("redo " + enabled);
            }

            @Override
            public void onUndoEnabledChanged(boolean enabled) {
                events.add("undo " + enabled);
            }
        });
    }

    /**
     * Draws a horizontal stroke from x 10 to x 90 at the given height and returns whether the view
     * took the down event.
     */
    private boolean stroke(float y) {
        long t = SystemClock.uptimeMillis();
        boolean taken = view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, y, 0));
        return taken;
    }

    @Test
    public void undoAndRedoFollowTheStrokes() {
        // Before setInterceptTouchEvent(true) the view does not take the touch, so nothing is
        // drawn and createBitmap returns null.
        assertFalse(stroke(50));
        assertNull(view.createBitmap(200, 200));

        view.setInterceptTouchEvent(true);
        assertTrue(stroke(50));
        // drawn at twice the view's size
        assertEquals(Color.RED, view.createBitmap(200, 200).getPixel(100, 100));

        view.undo();
        // With the only stroke undone there is again nothing to draw, so the result is null.
        assertNull(view.createBitmap(200, 200));
        view.redo();
        assertEquals(Color.RED, view.createBitmap(200, 200).getPixel(100, 100));
        // Traced: the stroke enables undo; undo then disables undo and enables redo; redo enables
        // undo and disables redo.
        assertEquals(List.of("undo true", "undo false", "redo true", "undo true", "redo false"), events);
    }

    @Test
    public void eraserClearsAndANewStrokeDropsRedo() {
        view.setInterceptTouchEvent(true);
        stroke(50);
        stroke(20);
        view.undo();
        // The eraser stroke at y 50 is 4 px wide and clears y 48 to 52 of the 10 px red line,
        // which covers 45 to 55, so (50, 54) stays red.
        view.setEraser(true);
        view.setPaintWidth(4);
        stroke(50);

        // At 100 × 100, the same size as the view, pixels map one to one onto touch coordinates.
        Bitmap bitmap = view.createBitmap(100, 100);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 54));
        // The stroke at y 20 was undone, so it is not drawn.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 20));
        // Drawing the eraser stroke after an undo drops the redo step, so the last event turns
        // redo off.
        assertEquals("redo false", events.get(events.size() - 1));
    }
}
