/*
 * Shows one movable photo on a host View's canvas and lets the user move, scale and rotate it by
 * touch. A DrawerData model holds the bitmaps and border settings, and its DrawerMatrix places the
 * photo; draw paints the bitmap, border, corner icons and a right-angle guide from that matrix.
 * onTouch first passes each event to the GestureDetector, then ACTION_DOWN records which region
 * was hit, ACTION_MOVE changes the matrix using the last pointer samples, and ACTION_UP clears
 * that state and snaps the rotation if the guide was showing. renderFilters applies the chosen
 * effects to the original bitmap and posts the result to setBitmap on the main thread, which keeps
 * the photo's centre in place when its size changes.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.core;

import effects.ImageEffect;
import effects.EffectFilter;

import util.VectorMath;
import util.DensityUtil;
import util.ThreadUtil;

import filter.EffectGroup;
import effect.EffectLayer;

import imaging.BitmapFilters;

import drawer.DrawerData;
import drawer.DrawerMatrix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FreestyleView {

    /**
     * Border width in dp, converted to pixels in the constructor to set the model's starting
     * border width.
     */
    public static int defaultPadding = 3;
    /**
     * Static, so every new instance's constructor overwrites the dash size and gap that all
     * instances use; both are set to 5dp in pixels.
     */
    private static int gridCellSize;
    private static int gridGap;

    private GestureDetector gestureDetector;

    private DrawerData model;
    private Paint bitmapPaint;
    private Paint borderPaint;

    private int viewWidth;
    private int viewHeight;

    /**
     * Pointer state kept between move events; a lastDistance or lastAngle of 0 means there is no
     * earlier sample yet, so the next move only records a baseline.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    /**
     * Hit flags set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; they choose which
     * action a move or a tap performs.
     */
    private boolean touchingDelete;
    private boolean touchingScale;
    private boolean touchingBody;

    private Bitmap deleteIcon;
    private Bitmap scaleIcon;
    /**
     * Side length in pixels of each icon square; drawIcons centres the square on its corner.
     */
    private int iconSize;

    private ImageEffect filterRes;
    private EffectFilter glitchRes;
    private Bitmap previewBitmap;

    /**
     * Set when a second finger lifts, because lastX and lastY still hold an older position;
     * skipping one move resyncs them so the photo does not jump.
     */
    private boolean ignoreNextMove = false;

    private int photoIndex;

    private Context context;
    private View view;

    /**
     * True while a rotation leaves the photo within 2.2 degrees of a right angle; draw shows the
     * guide and release snaps the rotation.
     */
    private boolean showGrid;
    private Paint gridPaint;

    private TapListener tapListener;

    public interface TapListener {

        void onTapControl(FreestyleView mgr);

        void onTapBody(FreestyleView mgr);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Delete wins over body when both were hit. The flags still hold their ACTION_DOWN values
         * here, because onTouch feeds the detector before its switch clears them on ACTION_UP.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (tapListener != null) {
                if (touchingDelete) {
                    tapListener.onTapControl(FreestyleView.this);
                } else if (touchingBody) {
                    tapListener.onTapBody(FreestyleView.this);
                }
            }

            return true;
        }
    }

    public FreestyleView(Context ct, View vw) {

        context = ct;
        view = vw;
        model = new DrawerData();
        model.setDrawerMatrix(new DrawerMatrix());
        model.setBorderColor(Color.WHITE);
        model.setBorderWidth(DensityUtil.dp2px(ct, defaultPadding));
        model.setBorderPath(new Path());

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(ct, new GestureListener());

        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DensityUtil.dp2px(ct, 2f));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        // borderPaint mirrors the model's border colour and width; setBorderColor and
        // setBorderWidth update both so they stay equal.
        borderPaint.setColor(model.getBorderColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(model.getBorderWidth());

        gridCellSize = DensityUtil.dp2px(ct, 5f);
        gridGap = DensityUtil.dp2px(ct, 5f);
    }

    /**
     * Measures the direction of p1 to p2 against a reference point on p1's row at x = 2 * p1x,
     * with p1 passed as the vertex argument, in the same way angleBetween does.
     */
    private float angleOf(float p1x, float p1y, float p2x, float p2y) {

        float[] pt = {p1x, p1y};
        float[] p2c = new float[]{p1x * 2f, p1y};

        return VectorMath.angle(p2c, new float[]{p2x, p2y}, pt);
    }

    /**
     * Reorders the arguments for VectorMath.angle so that the first point (h1) is passed last, as
     * the vertex.
     */
    private float angleBetween(float h1x, float h1y, float h2x, float h2y, float lx, float ly) {

        float[] o = new float[]{h1x, h1y};
        float[] h = new float[]{h2x, h2y};
        float[] l = new float[]{lx, ly};

        return VectorMath.angle(h, l, o);
    }

    /**
     * Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private float distance(float x0, float y0, float x1, float y1) {

        float x = x0 - x1;
        float y = y0 - y1;

        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Sets the matrix bounds to the bitmap's full pixel size. It needs a non-null current bitmap.
     */
    private void resetBounds() {

        DrawerMatrix mxvw = model.getDrawerMatrix();
        Bitmap bitmap = model.getCurrentBitmap();

        mxvw.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Rebuilds the model's shared Path on every frame from the four corners given by the matrix,
     * so the outline follows any rotation and scale.
     */
    private void drawBorder(Canvas canvas) {

        DrawerMatrix mxvw = model.getDrawerMatrix();

        float[] topLeft = mxvw.getTopLeft();
        float[] topRight = mxvw.getTopRight();
        float[] btmLeft = mxvw.getBottomLeft();
        float[] btmRight = mxvw.getBottomRight();

        Path path = model.getBorderPath();

        path.reset();
        path.moveTo(topLeft[0], topLeft[1]);
        path.lineTo(btmLeft[0], btmLeft[1]);
        path.lineTo(btmRight[0], btmRight[1]);
        path.lineTo(topRight[0], topRight[1]);
        path.lineTo(topLeft[0], topLeft[1]);
        path.close();

        canvas.drawPath(path, borderPaint);
    }

    /**
     * Places the delete icon on the top-left corner and the scale icon on the bottom-right one.
     * For example, with iconSize 48 and a corner at (100,200), the rect is (76,176,124,224). The
     * rects are stored on the matrix for onTouch to hit-test, so hit tests use the position from
     * the last drawn frame.
     */
    private void drawIcons(Canvas canvas) {

        DrawerMatrix mxvw = model.getDrawerMatrix();

        float[] pos = mxvw.getTopLeft();
        float x = pos[0] - (iconSize >> 1);
        float y = pos[1] - (iconSize >> 1);
        float x2 = x + iconSize;
        float y2 = y + iconSize;

        RectF dst = mxvw.getDeleteRect();

        if (dst == null) {
            dst = new RectF();
            mxvw.setDeleteRect(dst);
        }

        dst.set(x, y, x2, y2);
        canvas.drawBitmap(deleteIcon, null, dst, null);

        pos = mxvw.getBottomRight();
        x = pos[0] - (iconSize >> 1);
        y = pos[1] - (iconSize >> 1);
        x2 = x + iconSize;
        y2 = y + iconSize;

        dst = mxvw.getScaleRect();

        if (dst == null) {
            dst = new RectF();
            mxvw.setScaleRect(dst);
        }

        dst.set(x, y, x2, y2);
        canvas.drawBitmap(scaleIcon, null, dst, null);
    }

    // Rotates by the small remaining offset onto the nearest multiple of 90 degrees, if one is close
    private void snapRotation() {

        DrawerMatrix mxvw = model.getDrawerMatrix();

        float[] center = mxvw.getCenter();

        float[] line = VectorMath.midpoint(mxvw.getBottomLeft(), mxvw.getBottomRight());

        // Rotation is read as the angle at the centre between a point on the same row and the
        // midpoint of the bottom edge.
        float r = angleBetween(center[0], center[1], center[0] * 2f, center[1], line[0], line[1]);

        // Values outside ±360 are left as they are.
        if (r < -360 || r > 360) {
            return;
        }

        // 0 degrees
        float delta = 0 - r;

        // 90 degrees
        if (!(Math.abs(delta) < 2.2)) {
            // Each target is tried only if every earlier one missed, so the first target within
            // 2.2 degrees wins. For example, r = 88.5 misses 0 (delta -88.5), then gets delta 1.5
            // here, and the later checks are skipped.
            delta = 90 - r;
        }

        // 180 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = 180 - r;
        }

        // 270 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = 270 - r;
        }

        // 360 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = 360 - r;
        }

        // -90 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = -90 - r;
        }

        // -180 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = -180 - r;
        }

        // -270 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = -270 - r;
        }

        // -360 degrees
        if (!(Math.abs(delta) < 2.2)) {
            delta = -360 - r;
        }

        // No right angle close enough
        if (!(Math.abs(delta) < 2.2)) {
            delta = 0;
        }

        // Zero means no target was near, or r already sits exactly on one.
        if (delta == 0) {
            return;
        }

        if (delta < -360 || delta > 360) {
            return;
        }

        mxvw.postRotate(delta);
    }

    /**
     * Runs the same measurement and the same nine targets as snapRotation and returns at the first
     * one within 2.2 degrees, so the guide shows exactly when a release would bring the photo onto
     * a right angle.
     */
    private boolean isNearRightAngle() {

        DrawerMatrix mxvw = model.getDrawerMatrix();

        float[] center = mxvw.getCenter();

        float[] line = VectorMath.midpoint(mxvw.getBottomLeft(), mxvw.getBottomRight());

        float r = angleBetween(center[0], center[1], center[0] * 2f, center[1], line[0], line[1]);

        if (r < -360 || r > 360) {
            return false;
        }

        // 0 degrees
        float delta = 0 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // 90 degrees
        delta = 90 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // 180 degrees
        delta = 180 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // 270 degrees
        delta = 270 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // 360 degrees
        delta = 360 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // -90 degrees
        delta = -90 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // -180 degrees
        delta = -180 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // -270 degrees
        delta = -270 - r;

        if (Math.abs(delta) < 2.2) {
            return true;
        }

        // -360 degrees
        delta = -360 - r;

        return Math.abs(delta) < 2.2;
    }

    /**
     * Used as the main-thread callback in renderFilters.
     */
    private void applyBitmap(Bitmap b) {
        setBitmap(b);
    }

    /**
     * Paints the bitmap, then the border, icons and guide in that order, so the controls lie on
     * top; nothing is drawn until a bitmap is set.
     */
    public void draw(Canvas canvas) {

        Bitmap bitmap = model.getCurrentBitmap();

        if (bitmap == null) {
            return;
        }

        DrawerMatrix mxvw = model.getDrawerMatrix();

        canvas.drawBitmap(bitmap, mxvw.getMatrix(), bitmapPaint);

        // The border is skipped when its width is 0 or its colour int is 0 (fully transparent).
        if (model.getBorderWidth() > 0 && model.getBorderColor() != 0) {
            drawBorder(canvas);
        }

        if (model.isSelected()) {
            drawIcons(canvas);
        }

        // Draw grid
        if (showGrid) {

            float[] xy = mxvw.getCenter();
            float x = xy[0];
            float y = xy[1];

            // The guide covers 75% of the matrix's width and height. For example, with 10px
            // dashes, 10px gaps and w = 225: cols = (225+10)/20 = 11, aw = 110+100 = 210. If w is
            // less than one dash, cols is 0 and no dash is drawn.
            float w = mxvw.getWidth() * 0.75f;
            float h = mxvw.getHeight() * 0.75f;

            int cols = (int) ((w + gridGap) / (gridCellSize + gridGap));
            int rows = (int) ((h + gridGap) / (gridCellSize + gridGap));

            float aw = (cols * gridCellSize) + ((cols - 1) * gridGap);
            float ah = (rows * gridCellSize) + ((rows - 1) * gridGap);

            // Horizontal
            float ox = x - (aw * 0.5f);

            // Horizontal dashes run along the centre row, starting at ox so the run of dashes is
            // centred on x.
            for (int i = 0; i < cols; i++) {
                float x1 = ox + (i * (gridCellSize + gridGap));
                float y1 = y;
                canvas.drawLine(x1, y1, x1 + gridCellSize, y, gridPaint);
            }

            // Vertical
            ox = y - (ah * 0.5f);

            // Vertical dashes reuse ox as the starting y, centred on y down the centre column.
            for (int i = 0; i < rows; i++) {
                float y1 = ox + (i * (gridCellSize + gridGap));
                float x1 = x;
                canvas.drawLine(x1, y1, x, y1 + gridCellSize, gridPaint);
            }
        }
    }

    /**
     * With scaleToFit and a known earlier size, moves the photo so its centre keeps the same
     * relative place, without rescaling it. For example, going from 1000x800 to 500x400 with the
     * centre at (600,400) gives dx = 300-600 = -300 and dy = 200-400 = -200. The first call only
     * records the size.
     */
    public void layoutSize(boolean scaleToFit, int l, int t, int r, int b) {

        int w = r - l;
        int h = b - t;

        if (scaleToFit) {

            int prevWidth = viewWidth;
            int prevHeight = viewHeight;

            if (prevWidth > 0 && prevHeight > 0) {

                if (w == prevWidth && h == prevHeight) {
                    return;
                }

                int newWidth = w;
                int newHeight = h;

                DrawerData model = getModel();
                DrawerMatrix mxvw = model.getDrawerMatrix();
                float[] center = mxvw.getCenter();
                float cx = center[0];
                float cy = center[1];

                float dx = ((cx / (float) prevWidth) * newWidth) - cx;
                float dy = ((cy / (float) prevHeight) * newHeight) - cy;

                mxvw.postTranslate(dx, dy);
            }
        }

        viewWidth = w;
        viewHeight = h;
    }

    public boolean onTouch(MotionEvent ev) {

        DrawerMatrix mxvw = model.getDrawerMatrix();

        // The detector sees every event before the flags change, which is what onSingleTapUp
        // relies on.
        gestureDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {

            // Lifting one finger clears the pinch baseline, so a later pinch does not scale or
            // rotate against a stale sample.
            case MotionEvent.ACTION_POINTER_UP:
                ignoreNextMove = true;
                lastDistance = 0;
                lastAngle = 0;
                return false;

            case MotionEvent.ACTION_DOWN:

                touchingDelete = false;
                touchingScale = false;
                touchingBody = false;
                ignoreNextMove = false;
                lastDistance = 0;
                lastAngle = 0;

                float x = ev.getX();
                float y = ev.getY();

                lastX = x;
                lastY = y;

                // Icon hits count only while the photo is selected, and delete is checked before
                // scale. The body test is separate, so one touch can set both touchingDelete and
                // touchingBody.
                if (model.isSelected()) {

                    if (mxvw.getDeleteRect() != null && mxvw.getDeleteRect().contains(x, y)) {
                        touchingDelete = true;
                    } else if (mxvw.getScaleRect() != null && mxvw.getScaleRect().contains(x, y)) {
                        touchingScale = true;
                    }
                }

                if (mxvw.contains(x, y)) {
                    touchingBody = true;
                }

                // Returning false when nothing was hit lets the event go to other handlers.
                return touchingDelete || touchingScale || touchingBody;

            case MotionEvent.ACTION_MOVE:

                if (model.isSelected()) {

                    // Dragging the scale icon scales by the ratio of the finger's distance from
                    // the centre and rotates by the angle swept around the centre. For example,
                    // lastDistance 100 and dst 120 give a scale of 1.2. On the first move
                    // lastDistance is 0, so only rotation happens and the baseline is set.
                    if (touchingScale) {

                        float x1 = ev.getX();
                        float y1 = ev.getY();

                        float[] pt1 = new float[]{lastX, lastY};
                        float[] pt2 = new float[]{x1, y1};

                        // Scale + Rotation
                        float[] center = model.getDrawerMatrix().getCenter();
                        float rot = VectorMath.angle(pt1, pt2, center);
                        float dst = distance(x1, y1, center[0], center[1]);

                        if (lastDistance > 0 && dst > 0) {
                            float scale = dst / lastDistance;
                            model.getDrawerMatrix().postScale(scale, scale);
                        }

                        if (rot >= -360 && rot <= 360) {
                            model.getDrawerMatrix().postRotate(rot);
                            showGrid = isNearRightAngle();
                        }

                        lastDistance = dst;
                        lastX = x1;
                        lastY = y1;
                    }

                    // Pinch Zoom
                    else if (ev.getPointerCount() > 1) {

                        // Only the first two pointers are used. Scale and rotation are relative to
                        // the previous sample, so the first pinch move just records dst and deg.
                        float x0 = ev.getX(0);
                        float y0 = ev.getY(0);
                        float x1 = ev.getX(1);
                        float y1 = ev.getY(1);

                        float dst = distance(x0, y0, x1, y1);
                        float deg = angleOf(x0, y0, x1, y1);

                        if (lastDistance > 0) {
                            float scale = dst / lastDistance;
                            model.getDrawerMatrix().postScale(scale, scale);
                        }

                        if (lastAngle != 0) {
                            model.getDrawerMatrix().postRotate(deg - lastAngle);
                            showGrid = isNearRightAngle();
                        }

                        lastDistance = dst;
                        lastAngle = deg;
                    }

                    // Translate
                    else if (touchingBody) {

                        float x1 = ev.getX();
                        float y1 = ev.getY();

                        // Skips one delta after a finger lifts; see ignoreNextMove.
                        if (ignoreNextMove) {
                            ignoreNextMove = false;
                        } else {
                            float dx = x1 - lastX;
                            float dy = y1 - lastY;
                            model.getDrawerMatrix().postTranslate(dx, dy);
                        }

                        lastX = x1;
                        lastY = y1;
                    }

                    // A move while selected is claimed even when no branch applied.
                    return true;
                }

                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                touchingDelete = false;
                touchingScale = false;
                touchingBody = false;
                ignoreNextMove = false;
                lastDistance = 0;
                lastAngle = 0;

                // On release the photo snaps to the nearby right angle and the guide is hidden;
                // the case then falls through to return false.
                if (showGrid) {
                    snapRotation();
                    showGrid = false;
                }
        }

        return false;
    }

    /**
     * The first bitmap sets the bounds. Later bitmaps of the same size keep the matrix as it is; a
     * different size resets the bounds and translates back to the old centre. For example, a
     * centre at (400,300) that becomes (350,260) after the reset is moved by (50,40). newBitmap
     * must not be null.
     */
    public void setBitmap(Bitmap newBitmap) {

        Bitmap bitmap = model.getCurrentBitmap();

        if (bitmap == null) {
            model.setCurrentBitmap(newBitmap);
            resetBounds();
            view.invalidate();
            return;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int nw = newBitmap.getWidth();
        int nh = newBitmap.getHeight();

        model.setCurrentBitmap(newBitmap);

        if (w != nw || h != nh) {

            DrawerMatrix mxvw = model.getDrawerMatrix();

            float[] center = mxvw.getCenter();
            float x = center[0];
            float y = center[1];

            resetBounds();

            center = mxvw.getCenter();

            mxvw.postTranslate(x - center[0], y - center[1]);
        }

        view.invalidate();
    }

    /**
     * Only stored here and returned by getPreviewBitmap.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public DrawerData getModel() {
        return model;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public ImageEffect getFilterRes() {
        return filterRes;
    }

    public EffectFilter getGlitchRes() {
        return glitchRes;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public void setTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        model.setBorderColor(color);
    }

    public void setBorderWidth(int borderWidth) {
        borderPaint.setStrokeWidth(borderWidth);
        model.setBorderWidth(borderWidth);
    }

    /**
     * Both icons and their size must be set before draw runs on a selected model, because
     * drawIcons paints them.
     */
    public void setIcons(Bitmap del, Bitmap scale, int size) {
        deleteIcon = del;
        scaleIcon = scale;
        iconSize = size;
    }

    public void setFilterRes(ImageEffect filterRes) {
        this.filterRes = filterRes;
    }

    public void setGlitchRes(EffectFilter glitchRes) {
        this.glitchRes = glitchRes;
    }

    /**
     * Stores the unfiltered bitmap that renderFilters reads; it does not redraw the view.
     */
    public void setSourceBitmap(Bitmap b) {
        model.setOriginalBitmap(b);
    }

    /**
     * Filtering runs on the calling thread. Only the final setBitmap is posted to the main thread,
     * because it invalidates the View.
     */
    public void renderFilters() {

        final Bitmap source = getModel().getOriginalBitmap();

        if (source == null) {
            return;
        }

        EffectGroup group = new EffectGroup();

        // filterRes is added before glitchRes, so it is applied first.
        if (filterRes != null) {
            group.addFilter(filterRes.createFilter(context));
        }
        if (glitchRes != null) {
            group.addFilter(glitchRes.createFilter(context));
        }

        Bitmap b;

        // With no effects the source itself is shown. A single filter is applied directly as an
        // EffectLayer, and two are applied as the whole group.
        if (group.isEmpty()) {
            b = source;
        } else if (group.getFilters().size() == 1) {
            b = BitmapFilters.apply(source, (EffectLayer) group.getFilters().get(0));
        } else {
            b = BitmapFilters.apply(source, group);
        }

        // A final copy is needed so the lambda can capture it.
        final Bitmap destination = b;

        ThreadUtil.runOnMain(() -> applyBitmap(destination));
    }
}
