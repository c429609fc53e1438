package brush;

import android.graphics.Path;

/**
 * A brush stroke that remembers how it was painted, so it can be painted again after an undo.
 */
public class StrokePath extends Path {
    /**
     * These are the paint settings kept with the stroke. The Path itself holds only the shape.
     */
    private float width;
    private float blur;
    private int color;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
