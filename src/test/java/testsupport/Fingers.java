/*
 * Builds a MotionEvent with one pointer for each x, y pair, with pointer ids 0, 1, 2 and so on in
 * order, for multi-touch tests.
 */
package testsupport;

import android.view.MotionEvent;

/** Touch events with several fingers down, at the given x, y pairs. */
public final class Fingers {

    public static MotionEvent fingers(int action, float... xy) {
        // An odd trailing value is dropped, so five values make two fingers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
