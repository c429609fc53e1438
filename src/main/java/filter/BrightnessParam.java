package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * The adjust panel's brightness step (GPUImage's brightness filter).
 */
public class BrightnessParam extends GPUImageBrightnessFilter {
}
