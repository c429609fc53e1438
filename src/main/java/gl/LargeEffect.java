package gl;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * A 512x512 lookup table (64 levels per channel); progress 0..1 is the mix with the original.
 */
public class LargeEffect extends SourceEffect<GPUImageLookupFilter> {

    /**
     * The lookup table bitmap comes through setSource. Progress 0 shows the original and 1 shows
     * the full lookup.
     */
    public LargeEffect() {
        super(new GPUImageLookupFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setIntensity(progress);
    }
}
