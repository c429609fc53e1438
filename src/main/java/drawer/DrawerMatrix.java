/*
 * Holds a print's transform: the matrix maps the bitmap-space bounds into view coordinates. Every
 * matrix change invalidates the attached views. Corners, centre and edge lengths are found by
 * mapping the bounds through the current matrix, so they follow rotation, and contains maps a
 * touch back through the inverse. Set the bounds before scaling or rotating, because both pivot on
 * the mapped centre of the bounds.
 */
package drawer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a print's bitmap on the canvas. The bounds are the bitmap's own rect; the matrix maps them to
 * the view. Scale and rotation pivot on the print's centre.
 */
public class DrawerMatrix {

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * Views are redrawn on each matrix change; attach skips a view that is already listed.
     */
    private final List<View> views = new ArrayList<>();

    /**
     * These hit rects are only stored here; matrix changes do not update them.
     */
    private RectF deleteRect;
    private RectF scaleRect;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void reset() {
        matrix.reset();
        changed();
    }

    public void postTranslate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        changed();
    }

    public void postScale(float sx, float sy) {
        // The pivot is the centre in view coordinates under the current matrix, so the print
        // scales about its visible centre wherever it has been moved.
        float[] center = getCenter();
        matrix.postScale(sx, sy, center[0], center[1]);
        changed();
    }

    public void postRotate(float degrees) {
        float[] center = getCenter();
        matrix.postRotate(degrees, center[0], center[1]);
        changed();
    }

    public void translate(float dx, float dy, View view) {
        postTranslate(dx, dy);
        // The view passed in is invalidated in addition to the attached views, so a view that is
        // both passed and attached is invalidated twice.
        view.invalidate();
    }

    public void scale(float s, View view) {
        postScale(s, s);
        view.invalidate();
    }

    public void rotate(float degrees, View view) {
        postRotate(degrees);
        view.invalidate();
    }

    /**
     * The view is redrawn on every later change of the matrix, until detached.
     */
    public void attach(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void detach(View view) {
        views.remove(view);
    }

    private void changed() {
        for (View view : views) {
            view.invalidate();
        }
    }

    private float[] map(float x, float y) {
        float[] pt = {x, y};
        matrix.mapPoints(pt);
        return pt;
    }

    public float[] getCenter() {
        return map(bounds.centerX(), bounds.centerY());
    }

    public float[] getTopLeft() {
        return map(bounds.left, bounds.top);
    }

    public float[] getTopRight() {
        return map(bounds.right, bounds.top);
    }

    public float[] getBottomLeft() {
        return map(bounds.left, bounds.bottom);
    }

    public float[] getBottomRight() {
        return map(bounds.right, bounds.bottom);
    }

    /**
     * Length of the mapped top edge.
     */
    public float getWidth() {
        float[] a = getTopLeft();
        float[] b = getTopRight();
        // Measuring the mapped edge keeps the width correct under rotation: a 100 px wide bitmap
        // scaled by 2 and rotated 90° still gives 200.
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    /**
     * Length of the mapped left edge.
     */
    public float getHeight() {
        float[] a = getTopLeft();
        float[] b = getBottomLeft();
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    /**
     * Whether the view point lies on the print.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with scale 0, reports every point as
        // outside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        // The point is mapped into bitmap space, where the bounds are axis-aligned, so hit tests
        // on rotated prints match the drawn shape.
        inverse.mapPoints(pt);
        return bounds.contains(pt[0], pt[1]);
    }

    public RectF getDeleteRect() {
        return deleteRect;
    }

    public void setDeleteRect(RectF deleteRect) {
        this.deleteRect = deleteRect;
    }

    public RectF getScaleRect() {
        return scaleRect;
    }

    public void setScaleRect(RectF scaleRect) {
        this.scaleRect = scaleRect;
    }
}
