package effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A GPUImage filter whose strength is set with one progress value.
 */
public class EffectLayer extends GPUImageFilter {

    public EffectLayer() {
        super();
    }

    public EffectLayer(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Sets the strength; each filter maps it onto its own parameter.
     */
    public void setProgress(float progress) {
    }
}
