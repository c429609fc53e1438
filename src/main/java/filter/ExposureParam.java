package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/**
 * The adjust panel's exposure step (GPUImage's exposure filter).
 */
public class ExposureParam extends GPUImageExposureFilter {
}
