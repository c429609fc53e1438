package sticker;

import android.graphics.Matrix;

/**
 * Where a sticker sits: its matrix from bitmap coordinates to view coordinates. Scale and rotation
 * pivot on the sticker's centre.
 */
public class StickerTransform {

    private final Matrix matrix = new Matrix();
    private float width;
    private float height;

    StickerTransform(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** A new content size; the centre stays where it is. */
    void setSize(float newWidth, float newHeight) {
        // The shift is in bitmap coordinates, by half the size change. For example, 100 wide to 60
        // wide shifts by 20, so the new centre 20 + 30 lands on the old 50.
        matrix.preTranslate((width - newWidth) / 2, (height - newHeight) / 2);
        width = newWidth;
        height = newHeight;
    }

    float[] getCenter() {
        float[] center = {width / 2, height / 2};
        matrix.mapPoints(center);
        return center;
    }

    /** Corners in view coordinates: left-top, right-top, right-bottom, left-bottom (x, y pairs). */
    float[] getCorners() {
        // StickerView depends on this order: index 0 is the delete icon's corner and index 4 the
        // zoom icon's.
        float[] corners = {0, 0, width, 0, width, height, 0, height};
        matrix.mapPoints(corners);
        return corners;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as scale 0, makes the sticker impossible to hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    void scale(float scale) {
        float[] center = getCenter();
        // Post-operations work in view coordinates, pivoting on the current centre, so the centre
        // stays put.
        matrix.postScale(scale, scale, center[0], center[1]);
    }

    void rotate(float degrees) {
        float[] center = getCenter();
        matrix.postRotate(degrees, center[0], center[1]);
    }
}
