/*
 * Wraps GPUImage's emboss filter as a layer; progress is multiplied by four, so 0.5 gives
 * intensity 2.
 */
package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

/**
 * Emboss; progress 0..1 is the emboss intensity 0..4.
 */
public class EmbossFilter extends FilterLayer<GPUImageEmbossFilter> {

    public EmbossFilter() {
        super(new GPUImageEmbossFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setIntensity(4f * progress);
    }
}
