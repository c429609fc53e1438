/*
 * Wraps GPUImage's swirl filter as a layer; progress is doubled into the swirl angle, so 0.25
 * gives 0.5.
 */
package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/**
 * Swirl; progress 0..1 is the swirl angle 0..2.
 */
public class SwirlFilter extends FilterLayer<GPUImageSwirlFilter> {

    public SwirlFilter() {
        super(new GPUImageSwirlFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setAngle(2f * progress);
    }
}
