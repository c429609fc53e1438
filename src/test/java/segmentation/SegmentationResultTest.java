/*
 * Checks how a segmentation result turns a float confidence mask into a red bitmap whose alpha
 * follows the confidence, and what happens when the segmenter finds no one. start runs the
 * conversion; isSuccessful and getMask are read after it.
 */
package segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.segmentation.SegmentationMask;
import app.segmentation.SegmenterFactory;
import app.segmentation.mask.MaskData;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SegmentationResultTest {

    @Test
    public void confidenceBecomesTheAlphaOfARedMask() {
        // Four 4-byte floats in native byte order form a 2 × 2 mask read row by row: (0,0)=0,
        // (1,0)=0.2, (0,1)=0.9, (1,1)=1.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder());
        buffer.putFloat(0f).putFloat(0.2f).putFloat(0.9f).putFloat(1f);
        SegmentationResult result = new SegmentationResult(new SegmentationMask(new MaskData(buffer, 2, 2)));

        result.start();

        assertTrue(result.isSuccessful());
        Bitmap mask = result.getMask();
        assertEquals(2, mask.getWidth());
        assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
        // 0.2 × 255 = 51.
        assertEquals(51, Color.alpha(mask.getPixel(1, 0)));
        assertEquals(0xFFFF0000, mask.getPixel(1, 1));
        // 0.9 gives a partly transparent red, and forcing its alpha to full must yield plain red.
        assertEquals(Color.RED, mask.getPixel(0, 1) | 0xFF000000);
    }

    @Test
    public void noPersonFoundByTheSegmenterGivesAnEmptyMask() {
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        SelfieSegmenterOptions options = new SelfieSegmenterOptions.Builder().setDetectorMode(2).build();
        SegmentationMask mask = SegmenterFactory.createSelfieSegmenter(options)
                .process(InputImage.fromBitmap(photo, 0)).getResult();
        SegmentationResult result = new SegmentationResult(mask);

        result.start();

        // A blank photo yields no person. The result is unsuccessful but still gives a fully
        // transparent mask of the photo's 6 × 4 size.
        assertFalse(result.isSuccessful());
        assertEquals(6, result.getMask().getWidth());
        assertEquals(4, result.getMask().getHeight());
        assertEquals(Color.TRANSPARENT, result.getMask().getPixel(3, 2));
    }
}
