/*
 * Wraps GPUImage's Gaussian blur filter as a layer; progress is passed unchanged as the blur size,
 * so 0.3 gives 0.3.
 */
package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Gaussian blur; progress 0..1 is the blur size 0..1.
 */
public class GaussianBlurFilter extends FilterLayer<GPUImageGaussianBlurFilter> {

    public GaussianBlurFilter() {
        super(new GPUImageGaussianBlurFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setBlurSize(progress);
    }
}
