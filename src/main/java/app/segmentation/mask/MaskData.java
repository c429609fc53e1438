/*
 * Holds a mask buffer together with its width and height; MaskConverter builds it and
 * SegmentationMask reads it. The references are final, but the buffer's contents stay writable.
 */
package app.segmentation.mask;

import java.nio.ByteBuffer;

public class MaskData {
    private final ByteBuffer buffer;
    private final int height;
    private final int width;

    public MaskData(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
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
