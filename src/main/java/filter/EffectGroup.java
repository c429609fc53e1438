package filter;

import gl.FilterLayer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters drawn one after the other (GPUImage's filter group), usable as one layer.
 */
public class EffectGroup extends FilterLayer<GPUImageFilterGroup> {

    /**
     * Holds what callers added, possibly wrappers, while the group holds the filters that actually
     * draw. getFilters returns this list.
     */
    private final List<GPUImageFilter> layers = new ArrayList<>();

    public EffectGroup() {
        super(new GPUImageFilterGroup());
    }

    // GPUImage flattens only its own groups, so a layer joins with the filter it draws through.
    private static GPUImageFilter drawn(GPUImageFilter layer) {
        return layer instanceof FilterLayer ? ((FilterLayer<?>) layer).getFilter() : layer;
    }

    public void addFilter(GPUImageFilter layer) {
        // The order of addition is the draw order.
        layers.add(layer);
        filter.addFilter(drawn(layer));
    }

    public void removeFilter(GPUImageFilter layer) {
        // Removing a layer that was never added does nothing.
        if (layers.remove(layer)) {
            filter.getFilters().remove(drawn(layer));
            // Edits to the group's list take effect only once the merged list is rebuilt. Without
            // it, the removed filter would still be drawn.
            filter.updateMergedFilters();
        }
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    public List<GPUImageFilter> getFilters() {
        return layers;
    }
}
