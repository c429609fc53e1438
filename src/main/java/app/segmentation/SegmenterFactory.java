/*
 * Creates a Segmenter for selfie segmentation from the given options by delegating to
 * SegmenterImpl.
 */
package app.segmentation;

import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public abstract class SegmenterFactory {
    public static Segmenter createSelfieSegmenter(SelfieSegmenterOptions options) {
        return SegmenterImpl.G(options);
    }
}
