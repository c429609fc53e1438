/*
 * Checks CollageLayout on three cells given as fractions of a 200 × 100 area. Inner spacing only
 * moves the edges that two cells share, and outer spacing moves the border edges. Dragging a
 * shared edge resizes every cell that touches it and tells each cell's drawer, a new layout size
 * keeps the dragged proportions, and hit tests miss the gaps.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutTest {
    // one cell on the left half, two stacked on the right half
    private static CollageLayout threeCells(int innerWidth) {
        // The fractions are scaled by 200 × 100, so 0.5 becomes x 100 or y 50.
        return new CollageLayout(Arrays.asList(new RectF(0, 0, 0.5f, 1), new RectF(0.5f, 0, 1, 0.5f),
                new RectF(0.5f, 0.5f, 1, 1)), 200, 100, innerWidth);
    }

    @Test
    public void innerSpacingNarrowsCellsOnlyAtSharedEdges() {
        CollageLayout layout = threeCells(0);
        assertEquals(new Rect(0, 0, 100, 100), layout.getInfos().get(0).getBounds());

        // Each side of a shared edge gives up half of the 20 px: the vertical edge at 100 becomes
        // 90 and 110, and the horizontal one at 50 becomes 40 and 60. The outer edges stay at 0,
        // 200 and 100.
        layout.setInnerWidth(20);
        assertEquals(new Rect(0, 0, 90, 100), layout.getInfos().get(0).getBounds());
        assertEquals(new Rect(110, 0, 200, 40), layout.getInfos().get(1).getBounds());
        assertEquals(new Rect(110, 60, 200, 100), layout.getInfos().get(2).getBounds());

        // The outer width moves only the border edges in by 10; the left cell's right edge stays
        // at 90.
        layout.setOuterWidth(10);
        assertEquals(new Rect(10, 10, 90, 90), layout.getInfos().get(0).getBounds());
    }

    @Test
    public void draggingSharedBorderResizesBothNeighbours() {
        CollageLayout layout = threeCells(0);
        List<CollageInfo> changed = new ArrayList<>();
        for (CollageInfo info : layout.getInfos()) {
            // Each cell reports to this list when it changes, so the list shows which cells were
            // notified and in what order.
            info.setDrawer(changed::add);
        }
        CollageInfo left = layout.getInfos().get(0);
        CellAnchor anchor = left.getAnchors().get(0);
        // The left cell has exactly one anchor, its shared border, which can be dragged
        // horizontally.
        assertEquals(1, left.getAnchors().size());
        assertTrue(anchor.getHorizontalDrag() > 0);

        // what CollageTouchView does: move the edge and every edge adjacent to it along the line
        List<CollageSlot> chain = new ArrayList<>();
        chain.add(anchor.getSlot());
        for (CollageInfo info : layout.getInfos()) {
            for (CollageSlot slot : info.getSlots()) {
                if (anchor.getSlot().isAdjacentTo(slot)) {
                    chain.add(slot);
                }
            }
        }
        // The chain holds the dragged edge plus the two edges found adjacent to it.
        assertEquals(3, chain.size());
        for (CollageSlot slot : chain) {
            // Both ends of each edge move by 30 px, taking the border from x 100 to x 130.
            slot.getStartPoint().x += 30;
            slot.getEndPoint().x += 30;
        }
        // Moving the points does not update any cell; each one has to recompute its bounds and
        // path.
        for (CollageInfo info : layout.getInfos()) {
            info.updateBounds();
            info.rebuildPath();
        }

        assertEquals(new Rect(0, 0, 130, 100), left.getBounds());
        assertEquals(new Rect(130, 0, 200, 50), layout.getInfos().get(1).getBounds());
        assertEquals(new Rect(130, 50, 200, 100), layout.getInfos().get(2).getBounds());
        // Every cell is notified exactly once, in layout order.
        assertEquals(layout.getInfos(), changed);

        // a new size keeps the dragged proportions
        layout.setLayoutSize(400, 200);
        // The border now sits at 130 / 200 = 0.65 of the width, and 0.65 × 400 = 260.
        assertEquals(new Rect(0, 0, 260, 200), left.getBounds());
    }

    @Test
    public void hitTestFindsTheCellAndMissesTheGap() {
        // With 20 px spacing the gaps run along x 90–110 and, on the right, y 40–60. (150, 80)
        // lies in the lower right cell, and (95, 50) lies in the vertical gap, so it hits neither
        // cell beside it.
        CollageLayout layout = threeCells(20);
        assertTrue(layout.getInfos().get(2).contains(150, 80));
        assertFalse(layout.getInfos().get(1).contains(150, 80));
        assertFalse(layout.getInfos().get(0).contains(95, 50));
        assertFalse(layout.getInfos().get(1).contains(95, 50));
    }
}
