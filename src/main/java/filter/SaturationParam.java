package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * The adjust panel's saturation step (GPUImage's saturation filter).
 */
public class SaturationParam extends GPUImageSaturationFilter {
}
