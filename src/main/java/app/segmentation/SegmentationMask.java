/*
 * Public wrapper that takes a MaskData's buffer, width and height. The buffer is the same
 * ByteBuffer object, not a copy, and Preconditions.checkNotNull rejects a null MaskData.
 */
package app.segmentation;

import com.google.android.gms.common.internal.Preconditions;

import app.segmentation.mask.MaskData;

import java.nio.ByteBuffer;

public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int height;
    private final int width;

    public SegmentationMask(MaskData maskData) {
        Preconditions.checkNotNull(maskData);
        this.buffer = maskData.getBuffer();
        this.width = maskData.getWidth();
        this.height = maskData.getHeight();
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
