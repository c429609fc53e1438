package segmentation;

import android.graphics.Bitmap;

import app.segmentation.SegmentationMask;

import java.nio.ByteBuffer;

/**
 * Turns a segmentation mask (one confidence per pixel) into a red bitmap whose alpha is the
 * confidence, and tells whether a person was found.
 */
public class SegmentationResult {
    // a pixel belongs to the person when the segmenter is more sure than not
    private static final float PERSON_CONFIDENCE = 0.5f;

    private final SegmentationMask segmentationMask;
    private Bitmap mask;
    private boolean successful;

    public SegmentationResult(SegmentationMask segmentationMask) {
        this.segmentationMask = segmentationMask;
    }

    /**
     * This must run before the getters. Until then the mask is null and successful is false.
     */
    public void start() {
        int width = segmentationMask.getWidth();
        int height = segmentationMask.getHeight();
        ByteBuffer buffer = segmentationMask.getBuffer();
        int[] colors = new int[width * height];
        boolean found = false;
        for (int i = 0; i < colors.length; i++) {
            // Each confidence is a 4-byte float, so pixel i starts at byte i * 4. The absolute get
            // leaves the buffer's position unchanged.
            float confidence = buffer.getFloat(i * 4);
            if (confidence > PERSON_CONFIDENCE) {
                found = true;
            }
            // The value is clamped to 0..1, then scaled. For example, 0.5 gives round(127.5) =
            // 128.
            int alpha = Math.round(Math.max(0f, Math.min(1f, confidence)) * 255);
            // Alpha fills the top byte over pure red. For alpha 255 the shift makes a negative
            // int, which is still valid ARGB.
            colors[i] = (alpha << 24) | 0xFF0000;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, width, 0, 0, width, height);
        mask = bitmap;
        // One pixel above 0.5 is enough. An all-low mask still yields a bitmap, only an invisible
        // one.
        successful = found;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Bitmap getMask() {
        return mask;
    }
}
