package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * The adjust panel's contrast step (GPUImage's contrast filter).
 */
public class ContrastParam extends GPUImageContrastFilter {
}
