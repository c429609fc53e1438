package imaging;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders a bitmap through a GPUImage filter offscreen, on the calling thread.
 */
public final class BitmapFilters {

    private BitmapFilters() {
    }

    /**
     * The same steps as GPUImage.getBitmapWithFilterApplied, without a Context or a view.
     * The filter is released afterwards and can be applied again.
     */
    public static Bitmap apply(Bitmap bitmap, GPUImageFilter filter) {
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        // The offscreen buffer has the same size as the input, so the result does too.
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setRenderer(renderer);
        // With false, the input bitmap is not recycled and stays usable for later renders.
        renderer.setImageBitmap(bitmap, false);
        // Rendering happens here, on the thread that made the buffer.
        Bitmap result = buffer.getBitmap();
        // The filter's GL objects belong to this buffer's context and are released with it.
        // Destroying the filter first lets it initialize again in the next buffer.
        filter.destroy();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }
}
