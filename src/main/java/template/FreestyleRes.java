package template;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A starting arrangement of the prints: a grid of near-square cells, the last row centred, each print
 * in its own cell and tilted a little, alternately left and right.
 */
public class FreestyleRes {

    private static final float FILL = 0.8f;
    private static final float TILT = (float) Math.toRadians(6);

    private final List<FreestyleItem> items = new ArrayList<>();

    public FreestyleRes(int count) {
        // Example: 5 prints give 3 columns, 2 rows and scale 0.8 / 3 ≈ 0.27. A count of 0 adds no
        // items.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) cols);
        float scale = FILL / Math.max(cols, rows);
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int inRow = Math.min(cols, count - row * cols);
            // A short last row shifts by half a cell per missing print: for 5, items 3 and 4 sit
            // at x 1/3 and 2/3.
            float x = (i % cols + 0.5f + (cols - inRow) * 0.5f) / cols;
            float y = (row + 0.5f) / rows;
            // A lone print stays upright.
            float rotation = count == 1 ? 0 : (i % 2 == 0 ? -TILT : TILT);
            items.add(new FreestyleItem(new PointF(x, y), scale, rotation));
        }
    }

    public List<FreestyleItem> getItems() {
        return items;
    }
}
