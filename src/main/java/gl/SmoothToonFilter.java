package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;

/**
 * Smoothed cartoon look; progress 0..1 is the blur size.
 */
public class SmoothToonFilter extends FilterLayer<GPUImageSmoothToonFilter> {

    /**
     * Kept so the blur size can be applied again after initialization.
     */
    private float blurSize = 0.5f;

    public SmoothToonFilter() {
        super(new GPUImageSmoothToonFilter());
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // GPUImage's filter resets its blur size when it is initialized
        filter.setBlurSize(blurSize);
    }

    @Override
    public void setProgress(float progress) {
        blurSize = progress;
        filter.setBlurSize(progress);
    }
}
