/*
 * Wraps GPUImage's pixelation filter; progress maps linearly to a block size of 1 + 99 × progress,
 * so 0.5 gives 50.5 pixels.
 */
package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Pixelation; progress 0..1 is the block size 1..100 px.
 */
public class MosaicEffect extends FilterLayer<GPUImagePixelationFilter> {

    public MosaicEffect() {
        super(new GPUImagePixelationFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setPixel(1f + 99f * progress);
    }
}
