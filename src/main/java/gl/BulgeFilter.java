/*
 * Wraps GPUImage's bulge distortion filter as a layer; progress is passed unchanged as the bulge
 * scale, so 0.4 gives 0.4.
 */
package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;

/**
 * Bulge distortion; progress 0..1 is the bulge scale.
 */
public class BulgeFilter extends FilterLayer<GPUImageBulgeDistortionFilter> {

    public BulgeFilter() {
        super(new GPUImageBulgeDistortionFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setScale(progress);
    }
}
