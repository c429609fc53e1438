package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/**
 * The adjust panel's highlight or shadow step (GPUImage's highlight/shadow filter).
 */
public class RangeParam extends GPUImageHighlightShadowFilter {
}
