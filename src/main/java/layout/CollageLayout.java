package layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: one cell per photo, tiling the whole layout. Sizes and spacing are in pixels.
 */
public class CollageLayout {
    /**
     * One cell per template rectangle, in the given order. The list returned by getInfos is this
     * live list.
     */
    private final List<CollageInfo> infos = new ArrayList<>();
    private int layoutWidth;
    private int layoutHeight;
    private int innerWidth;
    /**
     * The outer spacing is 0 until setOuterWidth.
     */
    private int outerWidth;

    /**
     * @param cells the cells as fractions (0..1) of the layout, together covering it without overlap
     */
    public CollageLayout(List<RectF> cells, int width, int height, int innerWidth) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.innerWidth = innerWidth;
        for (RectF cell : cells) {
            infos.add(new CollageInfo(this, cell));
        }
        // Placed only after every cell exists, all at the same size and spacing.
        relayout();
    }

    public List<CollageInfo> getInfos() {
        return infos;
    }

    /** Resizes the template; cells keep their proportions, dragged edges included. */
    public void setLayoutSize(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        relayout();
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    /** Rectangular cells can always move from one template's places to another's. */
    public boolean supportsAnimation() {
        return true;
    }

    public void setInnerWidth(int width) {
        this.innerWidth = width;
        relayout();
    }

    public void setOuterWidth(int width) {
        this.outerWidth = width;
        relayout();
    }

    int getInnerWidth() {
        return innerWidth;
    }

    int getOuterWidth() {
        return outerWidth;
    }

    private void relayout() {
        for (CollageInfo info : infos) {
            info.place();
            // Paths are built from the bounds, so each cell is placed before its path is rebuilt.
            info.rebuildPath();
        }
    }
}
