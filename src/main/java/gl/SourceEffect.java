package gl;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A colour lookup filter: the source bitmap is the lookup table (the second input).
 */
public class SourceEffect<T extends GPUImageTwoInputFilter> extends FilterLayer<T> {

    public SourceEffect(T filter) {
        super(filter);
    }

    /**
     * The bitmap becomes the filter's second input texture, the lookup table.
     */
    public void setSource(Bitmap source) {
        filter.setBitmap(source);
    }
}
