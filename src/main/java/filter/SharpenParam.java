package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * The adjust panel's sharpen step (GPUImage's sharpen filter).
 */
public class SharpenParam extends GPUImageSharpenFilter {
}
