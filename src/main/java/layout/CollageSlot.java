package layout;

import android.graphics.Point;

/**
 * One edge of a cell's outline, lying on a vertical grid line (column) or a horizontal one (row).
 * The points are in layout pixels, without spacing; dragging moves them in place.
 */
public class CollageSlot {
    private final CollageInfo info;
    private final int index;
    /**
     * Exactly one of these ids is -1, as set by CollageInfo.
     */
    private final int columnId;
    private final int rowId;
    private final Point startPoint = new Point();
    private final Point endPoint = new Point();
    /**
     * An optional tag stored for callers; nothing here reads it.
     */
    private Integer mark;

    CollageSlot(CollageInfo info, int index, int columnId, int rowId) {
        this.info = info;
        this.index = index;
        this.columnId = columnId;
        this.rowId = rowId;
    }

    public CollageInfo getInfo() {
        return info;
    }

    public int getIndex() {
        return index;
    }

    /** Id of the vertical line this edge lies on, -1 for a horizontal edge. */
    public int getColumnId() {
        return columnId;
    }

    /** Id of the horizontal line this edge lies on, -1 for a vertical edge. */
    public int getRowId() {
        return rowId;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    boolean isVertical() {
        // A vertical edge is one that carries a column id.
        return columnId >= 0;
    }

    /** True when the other edge belongs to another cell and shares a stretch of the same line with this one. */
    public boolean isAdjacentTo(CollageSlot other) {
        // A cell's own edges never count, nor do edges on the other axis.
        if (other.info == info || other.isVertical() != isVertical()) {
            return false;
        }
        if (isVertical()) {
            return other.startPoint.x == startPoint.x
                    && overlap(startPoint.y, endPoint.y, other.startPoint.y, other.endPoint.y);
        }
        return other.startPoint.y == startPoint.y
                && overlap(startPoint.x, endPoint.x, other.startPoint.x, other.endPoint.x);
    }

    /**
     * Points may come in either order, since BOTTOM and LEFT run backwards. The comparison is
     * strict, so spans 0..500 and 500..1000, which only touch at one point, do not overlap.
     */
    private static boolean overlap(int a1, int a2, int b1, int b2) {
        return Math.min(Math.max(a1, a2), Math.max(b1, b2)) > Math.max(Math.min(a1, a2), Math.min(b1, b2));
    }
}
