package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * Zoom blur from the centre; progress 0..1 is the blur size 0..2.5.
 */
public class ZoomBlurFilter extends FilterLayer<GPUImageZoomBlurFilter> {

    /**
     * Progress 0.4 gives a blur size of 1.
     */
    public ZoomBlurFilter() {
        super(new GPUImageZoomBlurFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setBlurSize(2.5f * progress);
    }
}
