/*
 * Adapts a GPUImage filter to the effect-layer lifecycle by forwarding init, output size changes,
 * drawing and destruction to the wrapped filter. Subclasses reach the filter through the protected
 * field to map progress onto its own parameters.
 */
package gl;

import effect.EffectLayer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.nio.FloatBuffer;

/**
 * An EffectLayer that draws through one of GPUImage's own filters.
 */
public class FilterLayer<T extends GPUImageFilter> extends EffectLayer {

    protected final T filter;

    public FilterLayer(T filter) {
        this.filter = filter;
    }

    public T getFilter() {
        return filter;
    }

    @Override
    public void onInit() {
        super.onInit();
        filter.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Drawing goes wholly to the wrapped filter; the superclass draw is not called.
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        filter.destroy();
        super.onDestroy();
    }
}
