package callback;

import android.graphics.RectF;

/**
 * The crop overlay's frame moved or changed size (view coordinates).
 */
public interface OverlayViewChangeListener {
    /**
     * The argument is the frame's rect after the change.
     */
    void onCropRectUpdated(RectF cropRect);
}
