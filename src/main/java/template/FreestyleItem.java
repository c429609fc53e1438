package template;

import android.graphics.PointF;

/**
 * Where one print starts on the freestyle canvas.
 */
public class FreestyleItem {

    private final PointF center;
    private final float scale;
    private final float rotation;

    /**
     * @param center   centre, as fractions (0..1) of the canvas width and height
     * @param scale    the print fits in a box of this fraction of the canvas width and height
     * @param rotation in radians
     */
    public FreestyleItem(PointF center, float scale, float rotation) {
        // The PointF is kept as given; getCenter returns this same object, so changing it moves
        // the item.
        this.center = center;
        this.scale = scale;
        this.rotation = rotation;
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * Example: 0.4 on a 1000 x 800 canvas gives a 400 x 320 box.
     */
    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }
}
