package layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One cell of a collage template: a rectangle bounded by four edges (top, right, bottom, left, clockwise).
 * The edges lie on grid lines of the whole layout; the cell's bounds are the edges moved in by the spacing:
 * half the inner width towards a neighbour, the outer width at the canvas border.
 */
public class CollageInfo {
    private static final int TOP = 0;
    private static final int RIGHT = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;

    private final CollageLayout layout;
    private final RectF original;
    // the cell as fractions of the layout size; follows the edges when they are dragged
    private final RectF frame;
    private final List<CollageSlot> slots = new ArrayList<>();
    private final List<CellAnchor> anchors = new ArrayList<>();
    private final Rect bounds = new Rect();
    private final Path clipPath = new Path();
    private final Path path = new Path();
    private CollageChangeListener drawer;

    CollageInfo(CollageLayout layout, RectF cell) {
        this.layout = layout;
        this.original = new RectF(cell);
        this.frame = new RectF(cell);
        // The TOP and BOTTOM slots carry row ids, and RIGHT and LEFT carry column ids. Cells
        // sharing a grid line get the same id.
        slots.add(new CollageSlot(this, TOP, -1, lineId(cell.top)));
        slots.add(new CollageSlot(this, RIGHT, lineId(cell.right), -1));
        slots.add(new CollageSlot(this, BOTTOM, -1, lineId(cell.bottom)));
        slots.add(new CollageSlot(this, LEFT, lineId(cell.left), -1));
        // an edge inside the canvas always has a neighbour across it, so it can be dragged
        float[] lines = {cell.top, cell.right, cell.bottom, cell.left};
        for (int i = 0; i < slots.size(); i++) {
            // Edges at 0 or 1 lie on the canvas border and get no drag handle.
            if (lines[i] > 0 && lines[i] < 1) {
                anchors.add(new CellAnchor(slots.get(i)));
            }
        }
    }

    private static int lineId(float fraction) {
        // Rounds to 1/10000, so 0.3333 and 1/3 both give 3333 and count as the same line.
        return Math.round(fraction * 10000);
    }

    public Rect getBounds() {
        return bounds;
    }

    public Rect getRect() {
        // Returns the same object as getBounds.
        return bounds;
    }

    public void setDrawer(CollageChangeListener drawer) {
        this.drawer = drawer;
    }

    /** Puts the cell back where the template first placed it. */
    public void reset() {
        frame.set(original);
        place();
        rebuildPath();
    }

    /** Rectangular cells need no mask. */
    public Bitmap getOverlayBitmap(Context context) {
        return null;
    }

    /** The cell's outline in its own coordinates (0,0 at the top left of the bounds). */
    public Path getClipPath() {
        return clipPath;
    }

    /** The cell's outline in layout coordinates. */
    public Path getPath() {
        return path;
    }

    public List<CellAnchor> getAnchors() {
        return Collections.unmodifiableList(anchors);
    }

    public List<CollageSlot> getSlots() {
        return Collections.unmodifiableList(slots);
    }

    /** Takes the cell's edges from where its slots were moved to and recomputes the bounds. */
    public void updateBounds() {
        int left = slots.get(LEFT).getStartPoint().x;
        int top = slots.get(TOP).getStartPoint().y;
        int right = slots.get(RIGHT).getStartPoint().x;
        int bottom = slots.get(BOTTOM).getStartPoint().y;
        setEdges(left, top, right, bottom);
        // The fractions are taken from the dragged pixels, so a later resize keeps the drag.
        frame.set(left * 1f / layout.getLayoutWidth(), top * 1f / layout.getLayoutHeight(),
                right * 1f / layout.getLayoutWidth(), bottom * 1f / layout.getLayoutHeight());
        computeBounds();
    }

    /** Rebuilds the outlines from the bounds and tells the drawer. */
    public void rebuildPath() {
        clipPath.reset();
        clipPath.addRect(0, 0, bounds.width(), bounds.height(), Path.Direction.CW);
        path.reset();
        path.addRect(new RectF(bounds), Path.Direction.CW);
        if (drawer != null) {
            drawer.onCollageChanged(this);
        }
    }

    public boolean contains(float x, float y) {
        return x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
    }

    // Lays the edges out from the fractions at the layout's current size.
    void place() {
        int width = layout.getLayoutWidth();
        int height = layout.getLayoutHeight();
        setEdges(Math.round(frame.left * width), Math.round(frame.top * height),
                Math.round(frame.right * width), Math.round(frame.bottom * height));
        computeBounds();
    }

    private void setEdges(int left, int top, int right, int bottom) {
        // TOP starts at the top left and BOTTOM starts at the bottom right; computeBounds and
        // updateBounds depend on this. The points run clockwise.
        slots.get(TOP).getStartPoint().set(left, top);
        slots.get(TOP).getEndPoint().set(right, top);
        slots.get(RIGHT).getStartPoint().set(right, top);
        slots.get(RIGHT).getEndPoint().set(right, bottom);
        slots.get(BOTTOM).getStartPoint().set(right, bottom);
        slots.get(BOTTOM).getEndPoint().set(left, bottom);
        slots.get(LEFT).getStartPoint().set(left, bottom);
        slots.get(LEFT).getEndPoint().set(left, top);
    }

    private void computeBounds() {
        Point topLeft = slots.get(TOP).getStartPoint();
        Point bottomRight = slots.get(BOTTOM).getStartPoint();
        int inner = layout.getInnerWidth();
        int outer = layout.getOuterWidth();
        // The inner spacing is split between the two neighbours. For 5 px, a left or top side
        // takes 2 and a right or bottom side takes 3, so the gap is exactly 5.
        int left = topLeft.x + (topLeft.x <= 0 ? outer : inner / 2);
        int top = topLeft.y + (topLeft.y <= 0 ? outer : inner / 2);
        int right = bottomRight.x - (bottomRight.x >= layout.getLayoutWidth() ? outer : inner - inner / 2);
        int bottom = bottomRight.y - (bottomRight.y >= layout.getLayoutHeight() ? outer : inner - inner / 2);
        // The bounds stay at least 1 px wide and high, even when the spacing exceeds the cell.
        bounds.set(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
    }

    public interface CollageChangeListener {
        void onCollageChanged(CollageInfo collageInfo);
    }
}
