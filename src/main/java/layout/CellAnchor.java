package layout;

import android.graphics.Point;

/**
 * A drag handle on an inner edge of a cell: a vertical edge drags horizontally, a horizontal one vertically.
 */
public class CellAnchor {
    private final CollageSlot slot;

    CellAnchor(CollageSlot slot) {
        this.slot = slot;
    }

    /** The middle of the edge, in layout pixels. */
    public Point getPosition() {
        Point start = slot.getStartPoint();
        Point end = slot.getEndPoint();
        // Integer midpoint: a left edge from (300,800) to (300,200) gives (300,500).
        return new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
    }

    public int getHorizontalDrag() {
        // These are movement factors, 1 on the edge's free axis and 0 on the other.
        return slot.isVertical() ? 1 : 0;
    }

    public int getVerticalDrag() {
        return slot.isVertical() ? 0 : 1;
    }

    public CollageSlot getSlot() {
        return slot;
    }
}
