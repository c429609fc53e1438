// Stand-in for ML Kit's selfie segmenter (com.google.mlkit:segmentation-selfie, not served here): it has no model, so it finds no person (a mask of zero confidence).
package com.google.mlkit.vision.segmentation.internal;

import app.segmentation.SegmentationMask;
import app.segmentation.Segmenter;
import app.segmentation.mask.MaskData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegmenterImpl implements Segmenter {

    public static SegmenterImpl G(SelfieSegmenterOptions options) {
        return new SegmenterImpl();
    }

    @Override
    public Task<SegmentationMask> process(InputImage inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        // Direct buffers start zero-filled, which gives the zero-confidence mask.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        return Tasks.forResult(new SegmentationMask(new MaskData(buffer, width, height)));
    }

    @Override
    public void close() {
    }
}
