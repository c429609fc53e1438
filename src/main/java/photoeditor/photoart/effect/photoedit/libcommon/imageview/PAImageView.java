/*
 * Shows one bitmap on a custom Android view through a transform matrix, and lets the user pan with
 * one finger, pinch-zoom with two, double-tap to zoom and flip the image, with animated
 * spring-back into a size range and onto the view's edges. ImageLocation owns two matrices: the
 * fit matrix built by ImageScaler and the live matrix that onDraw paints with. It also holds the
 * bitmap corners mapped through each matrix, and the bound checks read those corners. Finger moves
 * change the live matrix at once. On release, snapToBounds picks a zoom or a scroll, and
 * ScrollController with computeScroll replays it frame by frame from a snapshot kept in
 * scrollMatrix. setBitmap requests a layout, and onLayout builds the fit matrix and the zoom
 * limits that touch handling reads.
 */
package photoeditor.photoart.effect.photoedit.libcommon.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;

public class PAImageView extends View {
    private Bitmap bitmap; //要显示的图片
    private boolean doubleTapped; //标记是否双击过,防止双击后ACTION_UP时再执行回弹
    private boolean doubleTapZoom = false; //双击是否缩放
    /**
     * Scratch outputs for exceedsBounds: the projected bitmap top-left and bottom-right under a
     * trial matrix. Because they are fields, every touch move reuses them rather than allocating
     * new arrays.
     */
    private float[] mappedEnd = new float[2];
    private float[] mappedStart = new float[2];
    /**
     * Finger distance from the previous two-finger move; each pinch frame's scale factor is the
     * new distance divided by this. ACTION_POINTER_DOWN does not set it, so the first two-finger
     * move after a second finger lands only records it through the secondPointerDown branch.
     */
    private float lastSpan;
    private float lastTouchX;//上次ACTION_MOVE时的位置，用来计算X方向的偏移量
    private float lastTouchY;//上次ACTION_MOVE时的位置，用来计算Y方向的偏移量
    private float secondTouchX;//第二个手指上次ACTION_MOVE时的位置，用来计算X方向的偏移量
    private float secondTouchY;//第二个手指上次ACTION_MOVE时的位置，用来计算Y方向的偏移量
    /**
     * Largest allowed mapped width and height, set in updateBounds as the fit size times maxScale;
     * e.g. a fit width of 1080 at scale 25 gives 27000. exceedsBounds, snapToBounds and
     * onDoubleTap compare against them.
     */
    private float boundX; //图片变换后边界
    private float boundY;
    /**
     * Zoom ceiling relative to the fit size; only updateBounds reads it, so a new value takes
     * effect at the next layout that rebuilds the matrices.
     */
    private float maxScale = 25.0f;
    /**
     * Set once the live matrix goes past the size range during a pinch or an animated zoom. It
     * tells snapToBounds to zoom back rather than only scroll, and pendingMatrix then holds the
     * matrix from before that point. ACTION_DOWN clears it.
     */
    private boolean snapPending;
    /**
     * Makes onLayout rebuild both ImageLocation matrices from scratch even when the view size is
     * unchanged; setBitmap sets it for a first bitmap or a size change, and a rebuild clears it.
     */
    private boolean needsRelayout;
    /**
     * View size at the end of the previous onLayout, used to scale the kept pan offset when the
     * view is resized; it is zero before the first layout, which turns that scaling off.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Which scroller animation computeScroll replays: -1 none, 0 a translation from
     * scrollByDuration, 1 a zoom from zoomAnimated.
     */
    private int animationMode = -1;
    /**
     * True while computeScroll is stepping a scroller animation; ImageLocation's flip, translate
     * and zoom animations refuse to start while it is set.
     */
    private boolean isAnimating;
    private boolean secondPointerLifted = false;//第二个手指是否抬起
    private ScrollController scroller;
    /**
     * Scratch for onLayout's freshly computed fit matrix; Matrix.set copies its values into
     * ImageLocation, which keeps its own instances.
     */
    private Matrix baseMatrix;
    /**
     * Holds the live matrix as it was when a scroller animation began, so computeScroll can
     * rebuild each frame as that start plus progress. exceedsBounds also writes into it, so the
     * two uses must not overlap in time.
     */
    private Matrix scrollMatrix;
    /**
     * Copy of the live matrix saved by snapshotMatrix when the image first leaves the size range;
     * snapToBounds shifts it onto the view edges and zooms the image to its size.
     */
    private Matrix pendingMatrix;
    private boolean secondPointerDown = false;//第二个手指是否刚按下
    /**
     * Fed only while a GestureCallback is set, so taps, long presses and double-tap zoom are all
     * inactive without one.
     */
    private GestureDetector gestureDetector;
    private GestureCallback gestureListener;
    /**
     * Fit rule for the base matrix, also checked by snapToBounds; a change is picked up at the
     * next layout that rebuilds the matrices.
     */
    private ImageScaler.ScaleType scaleType = ImageScaler.ScaleType.CENTER_CROP;
    private ImageInfo imageInfo;
    private ImageLocation imageLocation;

    /**
     * Pairs the shown bitmap with its ImageLocation for callers of getImageInfo; the view keeps
     * both in step through the private setters.
     */
    public static class ImageInfo {
        private Bitmap bitmap;
        private ImageLocation location;

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setLocation(ImageLocation location) {
            this.location = location;
        }

    }

    /**
     * Receiver for the taps GestureHandler reports; only the single tap must be handled, while
     * double tap and long press default to doing nothing.
     */
    public static abstract class GestureCallback {
        public void onDoubleTap(PAImageView imageView, MotionEvent event) {

        }

        public void onLongPress(PAImageView imageView, MotionEvent event) {

        }

        public abstract void onSingleTap(PAImageView imageView, MotionEvent event);
    }

    /**
     * An inner class because its methods read the view's size, scale type, bitmap, bounds and
     * animation flag. The original points are in bitmap coordinates, the baseMapped ones are those
     * points through baseMatrix, and the mapped ones are through currentMatrix; the view's size
     * and bound checks read these points.
     */
    public class ImageLocation {
        /**
         * Set while one of this class's own ValueAnimators runs; it is separate from the view's
         * isAnimating, and both are checked before a new animation starts.
         */
        private boolean isAnimating;
        private Matrix baseMatrix; //基础变换矩阵，记录图片适应屏幕的初始状态（比如居中、缩放到合适大小）
        private Matrix currentMatrix; //当前变换矩阵，实时记录图片的变换状态（比如拖动、缩放后的图片位置）
        private float[] originalTopLeft;
        private float[] originalBottomRight;
        private float[] originalCenter;
        private float[] baseMappedTopLeft;
        private float[] baseMappedBottomRight;
        private float[] baseMappedCenter;
        private float[] mappedTopLeft;
        private float[] mappedBottomRight;
        private float[] mappedCenter;
        /**
         * Flip and quarter-turn state, folded into baseMatrix by updateBaseMatrix and by onLayout;
         * rotationAngle is in degrees and is divided by 90 where used.
         */
        private boolean flippedHorizontal;
        private boolean flippedVertical;
        private int rotationAngle;

        public ImageLocation() {
            baseMatrix = new Matrix();
            currentMatrix = new Matrix();
            originalTopLeft = new float[2];
            originalBottomRight = new float[2];
            originalCenter = new float[2];
            baseMappedTopLeft = new float[2];
            baseMappedBottomRight = new float[2];
            baseMappedCenter = new float[2];
            mappedTopLeft = new float[2];
            mappedBottomRight = new float[2];
            mappedCenter = new float[2];
            rotationAngle = 0;
        }

        /**
         * Refreshes only the base-mapped points; the live-mapped ones need updateMappedCorners.
         */
        private void updateMappedPoints() {
            baseMatrix.mapPoints(baseMappedTopLeft, originalTopLeft);
            baseMatrix.mapPoints(baseMappedBottomRight, originalBottomRight);
            baseMatrix.mapPoints(baseMappedCenter, originalCenter);
        }

        /**
         * Rebuilds the fit matrix from the current flips and rotation, then resets the original
         * bounds. It takes the axis-aligned box that a bitmap of the rotated size would fill under
         * a rotation-free fit, and pulls the box's corners back through the inverse of the new
         * base matrix, so those bitmap-space corners map onto that box on screen. currentMatrix is
         * left for the caller to animate.
         */
        private void updateBaseMatrix() {
            float bitmapWidth = (float) bitmap.getWidth();
            float bitmapHeight = (float) bitmap.getHeight();

            float viewCenterX = (float) getWidth() / 2f;
            float viewCenterY = (float) getHeight() / 2f;

            // 重新计算基础矩阵
            ImageScaler.computeScaleMatrix(baseMatrix, scaleType,
                    getWidth(), getHeight(), bitmapWidth, bitmapHeight, rotationAngle);

            // 更新原始中心点的映射位置
            baseMatrix.mapPoints(baseMappedCenter, originalCenter);

            // 应用当前翻转状态
            float scaleX = flippedHorizontal ? -1f : 1f;
            float scaleY = flippedVertical ? -1f : 1f;
            // A scale of -1 about the view center mirrors the fitted image in place; e.g. with a
            // view width of 1000, a point at x 100 moves to x 900.
            baseMatrix.postScale(scaleX, scaleY, viewCenterX, viewCenterY);

            // 计算旋转后的实际宽度和高度
            float rotatedWidth = rotationAngle / 90 % 2 == 0 ? bitmapWidth : bitmapHeight;
            // An odd number of quarter turns swaps the sides; e.g. 90 degrees on a 2000 by 1000
            // bitmap gives 1000 by 2000.
            float rotatedHeight = rotationAngle / 90 % 2 == 0 ? bitmapHeight : bitmapWidth;

            // 计算无旋转的矩阵（用于原始边界）
            Matrix noRotateBaseMatrix = new Matrix();
            ImageScaler.computeScaleMatrix(noRotateBaseMatrix, scaleType,
                    getWidth(), getHeight(), rotatedWidth, rotatedHeight, 0);

            float[] originalTopLeft = new float[2];
            float[] originalBottomRight = new float[2];
            noRotateBaseMatrix.mapPoints(originalTopLeft, new float[]{0, 0});
            noRotateBaseMatrix.mapPoints(originalBottomRight, new float[]{rotatedWidth, rotatedHeight});

            // 计算逆矩阵并映射原始边界
            Matrix reverseMatrix = new Matrix();
            // Matrix.invert returns false and leaves reverseMatrix unchanged (identity here) when
            // the base matrix is singular, e.g. when a scale is zero.
            baseMatrix.invert(reverseMatrix);
            reverseMatrix.mapPoints(this.originalTopLeft, originalTopLeft);
            reverseMatrix.mapPoints(this.originalBottomRight, originalBottomRight);

            updateMappedPoints();
        }

        public float[] getOriginalBottomRight() {
            return originalBottomRight;
        }

        public float[] getOriginalTopLeft() {
            return originalTopLeft;
        }

        public float getOriginalWidth() {
            return originalBottomRight[0] - originalTopLeft[0];
        }

        /**
         * Scaling and translation are post-concatenated, so they act in view coordinates after
         * everything already in currentMatrix. Both refresh the mapped corners right away, so
         * later bound checks see the new position.
         */
        public void scaleMatrix(float scaleX, float scaleY, float pivotX, float pivotY) {
            currentMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            updateMappedCorners();
        }

        /**
         * Copies the values in rather than keeping the caller's matrix; null is ignored.
         */
        public void setCurrentMatrix(Matrix matrix) {
            if (matrix != null) {
                currentMatrix.set(matrix);
                updateMappedCorners();
            }
        }

        public void setBaseMatrix(Matrix matrix) {
            if (matrix != null) {
                baseMatrix.set(matrix);
                updateMappedPoints();
            }
        }

        /**
         * Stores only the bitmap-space corners and center; the mapped points stay stale until a
         * matrix setter or updateMappedCorners runs.
         */
        public void setOriginalBounds(float left, float top, float right, float bottom) {
            originalTopLeft[0] = left;
            originalTopLeft[1] = top;
            originalBottomRight[0] = right;
            originalBottomRight[1] = bottom;
            originalCenter[0] = (left + right) * 0.5f;
            originalCenter[1] = (top + bottom) * 0.5f;
        }

        public void translateMatrix(float dx, float dy) {
            currentMatrix.postTranslate(dx, dy);
            updateMappedCorners();
        }

        /**
         * Must follow any change to currentMatrix that later code measures; the animation frame
         * methods skip it and rely on their end listeners.
         */
        public void updateMappedCorners() {
            currentMatrix.mapPoints(mappedTopLeft, originalTopLeft);
            currentMatrix.mapPoints(mappedBottomRight, originalBottomRight);
            currentMatrix.mapPoints(mappedCenter, originalCenter);
        }


        /**
         * Toggles the vertical flip in the base matrix, then animates the live matrix over 300 ms
         * through a vertical squash about the view center into its mirror image. The frames write
         * currentMatrix without refreshing the mapped corners; that happens once at the end. A
         * call made while either animation flag is set is dropped.
         */
        public void flipVertical() {
            if (isAnimating || PAImageView.this.isAnimating) return;

            flippedVertical = !flippedVertical;
            updateBaseMatrix();

            float centerX = PAImageView.this.getWidth() / 2f;
            float centerY = PAImageView.this.getHeight() / 2f;
            Matrix startMatrix = new Matrix(currentMatrix);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            animator.addUpdateListener(animation -> {
                applyFlipVerticalFrame(startMatrix, centerX, centerY, animation);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    updateMappedCorners();
                }
            });

            animator.start();
            isAnimating = true;

        }

        /**
         * Same sequence as flipVertical, on the horizontal axis.
         */
        public void flipHorizontal() {
            if (isAnimating || PAImageView.this.isAnimating) return;

            flippedHorizontal = !flippedHorizontal;
            updateBaseMatrix();

            float centerX = PAImageView.this.getWidth() / 2f;
            float centerY = PAImageView.this.getHeight() / 2f;
            Matrix startMatrix = new Matrix(currentMatrix);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            animator.addUpdateListener(animation -> {
                applyFlipHorizontalFrame(startMatrix, centerX, centerY, animation);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    updateMappedCorners();
                }
            });

            animator.start();
            isAnimating = true;
        }

        /**
         * Slides the live matrix by dx, dy over 150 ms from a copy of its starting state. It then
         * refreshes the mapped corners and calls snapToBounds, which scrolls the image back onto
         * the view edges, or zooms it back into range if a snapshot is pending.
         */
        public void translateAnimated(float dx, float dy) {
            if (isAnimating || PAImageView.this.isAnimating) return;
            Matrix startMatrix = new Matrix(currentMatrix);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
            animator.addUpdateListener(animation -> {
                applyTranslateFrame(startMatrix, dx, dy, animation);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    updateMappedCorners();
                    snapToBounds();
                }
            });

            animator.start();
            isAnimating = true;

        }

        /**
         * Zooms the live matrix from 1 to endScale over 150 ms about the view center. Each frame
         * checks that trial scale against the size range, so a zoom past the limits leaves a
         * snapshot that the closing snapToBounds uses to zoom back.
         */
        public void zoomCenterAnimated(float endScale) {
            if (isAnimating || PAImageView.this.isAnimating) return;
            float centerX = PAImageView.this.getWidth() / 2f;
            float centerY = PAImageView.this.getHeight() / 2f;
            Matrix startMatrix = new Matrix(currentMatrix);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
            animator.addUpdateListener(animation -> {
                applyZoomFrame(endScale, centerX, centerY, startMatrix, animation);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    updateMappedCorners();
                    snapToBounds();
                }
            });

            animator.start();
            isAnimating = true;

        }

        /**
         * Each frame rebuilds from the start matrix rather than stacking on the previous frame, so
         * uneven frame timing cannot accumulate. The factor 1 - 2f is 1 at f 0, 0 at f 0.5 (image
         * collapsed to a line) and -1 at f 1 (mirrored).
         */
        private void applyFlipVerticalFrame(Matrix startMatrix, float centerX, float centerY, ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            currentMatrix.set(startMatrix);
            currentMatrix.postScale(1, 1 - 2 * fraction, centerX, centerY);
            invalidate();
        }

        private void applyFlipHorizontalFrame(Matrix startMatrix, float centerX, float centerY, ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            currentMatrix.set(startMatrix);
            currentMatrix.postScale(1 - 2 * fraction, 1, centerX, centerY);
            invalidate();
        }

        /**
         * Moves a fraction of the full offset from the saved start; e.g. dx 200 at fraction 0.25
         * gives 50.
         */
        private void applyTranslateFrame(Matrix startMatrix, float dx, float dy, ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            currentMatrix.set(startMatrix);
            currentMatrix.postTranslate(fraction * dx, fraction * dy);
            invalidate();
        }

        /**
         * The scale runs linearly from 1 to endScale; e.g. endScale 2 at fraction 0.5 gives 1.5.
         * currentMatrix is reset first because exceedsBounds reads it, so the test covers the
         * start scaled by this frame's full factor. An in-range frame clears snapPending, so the
         * flag stays set only if the final frame is out of range.
         */
        private void applyZoomFrame(float endScale, float centerX, float centerY, Matrix startMatrix, ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            float scale = 1 + (endScale - 1) * fraction;
            currentMatrix.set(startMatrix);
            if (exceedsBounds(scale, scale, centerX, centerY)) {
                snapshotMatrix();
            } else {
                snapPending = false;
            }
            currentMatrix.postScale(scale, scale, centerX, centerY);
            invalidate();

        }

        public float[] getMappedCenter() {
            return mappedCenter;
        }

        public float getMappedHeight() {
            return mappedBottomRight[1] - mappedTopLeft[1];
        }

        public float[] getMappedTopLeft() {
            return mappedTopLeft;
        }

        public float[] getMappedBottomRight() {
            return mappedBottomRight;
        }
        public float getMappedWidth() {
            return mappedBottomRight[0] - mappedTopLeft[0];
        }
        public Matrix getCurrentMatrix() {
            return currentMatrix;
        }
        public float[] getBaseMappedCenter() {
            return baseMappedCenter;
        }

        public float getBaseMappedHeight() {
            return baseMappedBottomRight[1] - baseMappedTopLeft[1];
        }

        public float[] getBaseMappedTopLeft() {
            return baseMappedTopLeft;
        }

        public Matrix getBaseMatrix() {
            return baseMatrix;
        }
        public float getBaseMappedWidth() {
            return baseMappedBottomRight[0] - baseMappedTopLeft[0];
        }
    }

    /**
     * Uses a Scroller only as a 0-to-1000 progress clock on both axes and maps that progress onto
     * any float range, so it can drive either a translation or a scale factor; extra carries the
     * zoom focal point for computeScroll.
     */
    private class ScrollController {
        private Object extra;
        private float rangeX;
        private float rangeY;
        private Scroller scroller;
        private float startX;
        private float startY;

        private ScrollController(Scroller scroller) {
            this.scroller = scroller;
        }

        private void abort() {
            this.scroller.abortAnimation();
        }

        private boolean advance() {
            return this.scroller.computeScrollOffset();
        }

        /**
         * Progress over 1000, times the range, plus the start; e.g. start 1 and range 1 (a zoom to
         * 2) at scroller position 500 gives 1.5.
         */
        private float getCurrentX() {
            return (((((float) this.scroller.getCurrX()) * 1.0f) / 1000.0f) * this.rangeX) + this.startX;
        }

        private float getCurrentY() {
            return (((((float) this.scroller.getCurrY()) * 1.0f) / 1000.0f) * this.rangeY) + this.startY;
        }

        private Object getExtra() {
            return this.extra;
        }

        private boolean isFinished() {
            return this.scroller.isFinished();
        }

        private void setExtra(Object obj) {
            this.extra = obj;
        }

        /**
         * The Scroller always runs from 0 to 1000 on both axes; the float start and range are
         * applied only in getCurrentX and getCurrentY.
         */
        private void startScroll(float startX, float startY, float rangeX, float rangeY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.rangeX = rangeX;
            this.rangeY = rangeY;
            this.scroller.startScroll(0, 0, 1000, 1000, duration);
        }
    }

    public abstract static class ImageScaler {
        public enum ScaleType {
            CENTER,
            CENTER_INSIDE,
            CENTER_CROP
        }

        /**
         * Builds the fit matrix in three steps applied in order, all about the view center:
         * translate the bitmap center onto the view center (rounded to whole pixels), rotate by
         * the quarter turns, then scale. CENTER keeps scale 1. CENTER_INSIDE takes the smaller
         * view-to-image ratio so the whole image shows, and CENTER_CROP the larger so the image
         * covers the view. E.g. a 2000 by 1000 image in a 1080 by 1920 view gives 0.54 or 1.92,
         * with a translation of -460, 460.
         */
        private static void computeScaleMatrix(Matrix matrix, ScaleType scaleType, float viewWidth, float viewHeight, float imageWidth, float imageHeight, int rotationAngle) {
            // 归一化旋转角度
            rotationAngle /= 90;
            float viewCenterX = viewWidth * 0.5f;
            float viewCenterY = viewHeight * 0.5f;
            // 图片居中
            float translateX = Math.round(viewCenterX - imageWidth * 0.5f);
            float translateY = Math.round(viewCenterY - imageHeight * 0.5f);
            // 计算旋转后的实际尺寸
            float rotatedWidth = rotationAngle % 2 == 0 ? imageWidth : imageHeight;
            float rotatedHeight = rotationAngle % 2 == 0 ? imageHeight : imageWidth;
            // 计算缩放因子
            float scale = 1f;
            if (scaleType != ScaleType.CENTER) {
                if (scaleType == ScaleType.CENTER_INSIDE) {
                    scale = Math.min(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
                } else if (scaleType == ScaleType.CENTER_CROP) {
                    scale = Math.max(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
                }
            }
            // 设置变换矩阵
            matrix.setTranslate(translateX, translateY);
            // 添加旋转变换
            float rotationDegree = 90f * rotationAngle;
            matrix.postRotate(rotationDegree, viewCenterX, viewCenterY);
            // 添加缩放变换
            matrix.postScale(scale, scale, viewCenterX, viewCenterY);
        }

    }

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // When double-tap zoom is on and the image is wider than half the maximum width, it
            // zooms back to the fit width. The focal point comes from interpolatePoint, so the
            // top-left corner lands on its fit position. Otherwise it zooms about the tap to the
            // full maximum width; e.g. a fit width of 1000 at maxScale 25 gives a factor of 25.
            // doubleTapped keeps the following ACTION_UP from starting its own snap.
            if (doubleTapZoom) {
                doubleTapped = true;
                float mappedWidth = imageLocation.getMappedWidth();
                float boundWidth = boundX * 0.5f;
                float tapX = event.getX();
                float tapY = event.getY();
                if (mappedWidth > boundWidth) {
                    float scale = imageLocation.getBaseMappedWidth() / mappedWidth;
                    float[] pivot = imageLocation.getMappedTopLeft();
                    float[] target = imageLocation.getBaseMappedTopLeft();
                    float[] destination = interpolatePoint(pivot, target, scale);
                    // From here mappedWidth holds the zoom factor, not a width.
                    mappedWidth = scale;
                    tapX = destination[0];
                    tapY = destination[1];
                } else {
                    mappedWidth = boundX / mappedWidth;
                }
                zoomTo(mappedWidth, mappedWidth, tapX, tapY);
            }
            if (gestureListener != null) {
                gestureListener.onDoubleTap(PAImageView.this, event);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (gestureListener != null) {
                gestureListener.onLongPress(PAImageView.this, event);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (gestureListener != null) {
                gestureListener.onSingleTap(PAImageView.this, event);
            }
            return true;
        }
    }

    public PAImageView(Context context) {
        super(context);
        init();
    }

    public PAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Saves only on the first out-of-range frame, so pendingMatrix keeps the matrix from before
     * the limits were crossed; ACTION_DOWN and in-range frames clear the flag and allow a new
     * save.
     */
    private void snapshotMatrix() {
        if (!snapPending) {
            snapPending = true;
            //保存当前矩阵的拷贝，用于松手后回弹计算
            pendingMatrix.set(imageLocation.getCurrentMatrix());
        }
    }

    /**
     * Both helpers change the live matrix through ImageLocation so its mapped corners stay
     * current, then request a redraw.
     */
    private void applyScaleFrame(float scaleX, float scaleY, float pivotX, float pivotY) {
        imageLocation.scaleMatrix(scaleX, scaleY, pivotX, pivotY);
        invalidate();
    }

    private void applyTranslateFrame(float dx, float dy) {
        imageLocation.translateMatrix(dx, dy);
        invalidate();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Tests whether scaling the live matrix by the given factors about the pivot would make the
     * mapped image wider or taller than boundX and boundY, or narrower or shorter than its fit
     * size. Absolute differences measure flipped images correctly, since a flip swaps the order of
     * their mapped corners.
     */
    private boolean exceedsBounds(float scaleX, float scaleY, float pivotX, float pivotY) {
        scrollMatrix.set(imageLocation.getCurrentMatrix());
        scrollMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        scrollMatrix.mapPoints(mappedStart, imageLocation.getOriginalTopLeft());
        scrollMatrix.mapPoints(mappedEnd, imageLocation.getOriginalBottomRight());
        float projectedWidth = Math.abs(mappedEnd[0] - mappedStart[0]);
        float projectedHeight = Math.abs(mappedEnd[1] - mappedStart[1]);
        if (projectedWidth > boundX) {
            return true;
        }
        if (projectedWidth < imageLocation.getBaseMappedWidth()) {
            return true;
        }
        if (projectedHeight > boundY) {
            return true;
        }
        if (projectedHeight < imageLocation.getBaseMappedHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Finds the fixed point p of a scaling that carries start onto end: end = p + scale * (start -
     * p), so p = (end - scale * start) / (1 - scale). E.g. start (100, 0), end (0, 0) and scale 2
     * give p (200, 0), since 200 + 2 * (100 - 200) = 0. A scale of exactly 1 has no such point and
     * returns (0, 0).
     */
    public float[] interpolatePoint(float[] start, float[] end, float scale) {
        float[] point = new float[]{0.0f, 0.0f};
        if (scale != 1.0f) {
            point[0] = (end[0] - (start[0] * scale)) / (1.0f - scale);
            point[1] = (end[1] - (start[1] * scale)) / (1.0f - scale);
        }
        return point;
    }

    /**
     * Runs on finger release and after the animated translate and zoom. Without a pending snapshot
     * it only scrolls by computeBoundsOffset, and only when either offset rounds to a nonzero
     * pixel count, so shifts under half a pixel are ignored. With a snapshot it first finds the
     * factor that brings the mapped width back into the fit-to-maximum range and zooms. The edge
     * scroll runs only when no zoom is needed.
     */
    private void snapToBounds() {
        if (!snapPending) {
            float[] offset = computeBoundsOffset(imageLocation);
            float stepX = offset[0];
            float stepY = offset[1];
            int roundedX = Math.round(stepX);
            int roundedY = Math.round(stepY);
            if (roundedX != 0 || roundedY != 0) {
                scrollBy(stepX, stepY);
                return;
            }
            return;
        }
        snapPending = false;
        float[] pivot = imageLocation.getMappedTopLeft();
        float bitmapWidth = imageLocation.getMappedWidth();
        float scale = 1.0f;
        // E.g. a fit width of 1000 and a mapped width of 800 give 1.25; a mapped width of 30000
        // against a bound of 25000 gives about 0.833.
        if (bitmapWidth < imageLocation.getBaseMappedWidth()) {
            scale = imageLocation.getBaseMappedWidth() / bitmapWidth;
        } else if (bitmapWidth > boundX) {
            scale = boundX / bitmapWidth;
        }
        if (scale != 1.0f) {
            float targetX;
            float originX;
            float originY;
            // When growing back to the fit size under CENTER or CENTER_INSIDE, it zooms about the
            // point that sends the current top-left onto the fit top-left, so the image ends on
            // its fit box.
            if (scaleType != ImageScaler.ScaleType.CENTER_CROP && scale >= 1.0f) {
                if (scale > 1.0f) {
                    float[] endPoint = interpolatePoint(pivot, imageLocation.getBaseMappedTopLeft(), scale);
                    originX = endPoint[0];
                    originY = endPoint[1];
                    targetX = scale;
                    zoomTo(targetX, targetX, originX, originY);
                }
            } else {
                // Otherwise the target is the saved snapshot, moved onto the view edges by
                // computeMatrixOffset. The zoom factor is the snapshot's width over the current
                // width, and the focal point carries the current top-left onto the snapshot's
                // top-left, so the animation ends at the shifted snapshot.
                float[] startMappedTopLeft = new float[2];
                System.arraycopy(pivot, 0, startMappedTopLeft, 0, 2);
                float[] movedDistance = computeMatrixOffset(pendingMatrix);
                pendingMatrix.postTranslate(movedDistance[0], movedDistance[1]);
                float[] newMappedTopLeft = new float[2];
                float[] newMappedBottomRight = new float[2];
                pendingMatrix.mapPoints(newMappedTopLeft, imageLocation.getOriginalTopLeft());
                pendingMatrix.mapPoints(newMappedBottomRight, imageLocation.getOriginalBottomRight());
                targetX = (newMappedBottomRight[0] - newMappedTopLeft[0]) / bitmapWidth;
                float[] interpolated = interpolatePoint(startMappedTopLeft, newMappedTopLeft, targetX);
                originX = interpolated[0];
                originY = interpolated[1];
                zoomTo(targetX, targetX, originX, originY);
            }
            return;
        }
        float[] offset = computeBoundsOffset(imageLocation);
        float stepX = offset[0];
        float stepY = offset[1];
        int roundedX = Math.round(stepX);
        int roundedY = Math.round(stepY);
        if (!(roundedX == 0 && roundedY == 0)) {
            scrollBy(stepX, stepY);
        }
    }

    /**
     * Must run after the base matrix is set, since it reads the base-mapped width and height.
     */
    private void updateBounds() {
        boundX = (float) Math.round(imageLocation.getBaseMappedWidth() * maxScale);
        boundY = (float) Math.round(imageLocation.getBaseMappedHeight() * maxScale);
    }

    /**
     * Standard measure rule, with the bitmap's pixel size as the wanted size: AT_MOST caps it at
     * the spec, EXACTLY takes the spec, and UNSPECIFIED takes the bitmap size; e.g. a 4000-wide
     * bitmap under AT_MOST 1080 measures 1080.
     */
    private int measureDimension(int measureSpec, int intrinsicSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                return Math.min(intrinsicSize, size);
            case MeasureSpec.EXACTLY:
                return size;
            default:
                return intrinsicSize;
        }
    }

    /**
     * Shared by both constructors; the GestureHandler is created here but only receives events
     * once a GestureCallback is set.
     */
    private void init() {
        imageLocation = new ImageLocation();
        scroller = new ScrollController(new Scroller(getContext()));
        scrollMatrix = new Matrix();
        baseMatrix = new Matrix();
        pendingMatrix = new Matrix();
        imageInfo = new ImageInfo();
        imageInfo.setLocation(imageLocation);
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public ImageInfo getImageInfo() {
        return this.imageInfo;
    }

    public ImageLocation getImageLocation() {
        return this.imageLocation;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public void flipVertical() {
        imageLocation.flipVertical();
    }

    public void flipHorizontal() {
        imageLocation.flipHorizontal();
    }

    public ImageScaler.ScaleType getScaleType() {
        return this.scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn with the live matrix alone, so every pan, zoom and flip shows up here with no
        // further state; a recycled bitmap is skipped.
        if (bitmap != null && !bitmap.isRecycled() && imageLocation.getCurrentMatrix() != null) {
            canvas.drawBitmap(bitmap, imageLocation.getCurrentMatrix(), null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int newWidth = right - left;
        int newHeight = bottom - top;
        // Rebuilds the fit matrix only when the frame changed or a new bitmap asked for it, and
        // only with a usable bitmap; without one, needsRelayout is left as is.
        if (changed || needsRelayout) {
            // 确保bitmap有效
            if (bitmap != null && !bitmap.isRecycled()) {
                // 计算基础矩阵
                ImageScaler.computeScaleMatrix(baseMatrix, scaleType,
                        getWidth(), getHeight(),
                        bitmap.getWidth(), bitmap.getHeight(),
                        imageLocation.rotationAngle);
                // 处理翻转状态
                if (imageLocation.flippedHorizontal || imageLocation.flippedVertical) {
                    float viewCenterX = getWidth() / 2f;
                    float viewCenterY = getHeight() / 2f;
                    float scaleX = imageLocation.flippedHorizontal ? -1f : 1f;
                    float scaleY = imageLocation.flippedVertical ? -1f : 1f;
                    baseMatrix.postScale(scaleX, scaleY, viewCenterX, viewCenterY);
                }

                Matrix originalBaseMatrix = imageLocation.getBaseMatrix();
                // Compares against the fit matrix from the previous pass, still held by
                // ImageLocation; if they are equal, the user has not moved or zoomed, and the
                // image simply takes the new fit.
                boolean needsTransforming = !imageLocation.getCurrentMatrix().equals(originalBaseMatrix);
                if (!needsTransforming || needsRelayout) {
                    // 图片未被变换或需要重新布局时，直接使用计算好的矩阵
                    imageLocation.setBaseMatrix(baseMatrix);
                    imageLocation.setCurrentMatrix(baseMatrix);
                } else {
                    // 尺寸改变时，计算相对于中心的偏移量和缩放比例
                    int oldWidth = lastWidth;
                    int oldHeight = lastHeight;
                    // 获取旧的中心点
                    float[] oldCenter = imageLocation.getBaseMappedCenter();
                    float[] newCenter = imageLocation.getMappedCenter();
                    // 计算中心点偏移量
                    float deltaX = newCenter[0] - oldCenter[0];
                    float deltaY = newCenter[1] - oldCenter[1];
                    // 计算新的平移量
                    float translateX = 0;
                    float translateY = 0;
                    // The pan is kept as the live center's offset from the fit center, scaled by
                    // the change in view size; e.g. an offset of 100 in a view that grows from
                    // 1000 to 2000 wide becomes 200. Before any earlier layout lastWidth is 0, and
                    // the offset is dropped.
                    if (oldWidth > 0 && oldHeight > 0) {
                        // 根据尺寸变化计算平移量
                        translateX = (deltaX / oldWidth) * newWidth;
                        translateY = (deltaY / oldHeight) * newHeight;
                    }
                    // 计算缩放比例
                    float scaleX = 1.0f;
                    float scaleY = 1.0f;
                    // Zoom is kept per axis as live size over fit size; a zero fit size leaves the
                    // factor at 1 instead of dividing by zero.
                    if (imageLocation.getBaseMappedWidth() != 0) {
                        scaleX = imageLocation.getMappedWidth() / imageLocation.getBaseMappedWidth();
                    }
                    if (imageLocation.getBaseMappedHeight() != 0) {
                        scaleY = imageLocation.getMappedHeight() / imageLocation.getBaseMappedHeight();
                    }
                    // 设置新的基础矩阵
                    imageLocation.setBaseMatrix(baseMatrix);
                    // The state is rebuilt as the new fit, then the scaled pan, then the kept zoom
                    // about the new center, then a shift back onto the view edges. The order
                    // matters because each step reads the mapped points the previous one left.
                    imageLocation.setCurrentMatrix(baseMatrix);
                    // 应用平移
                    imageLocation.translateMatrix(translateX, translateY);
                    // 获取新的中心点位置
                    float[] newMappedCenter = imageLocation.getMappedCenter();
                    // 以新的中心点为支点应用缩放
                    imageLocation.scaleMatrix(scaleX, scaleY, newMappedCenter[0], newMappedCenter[1]);
                    // 调整位置以保持在有效范围内
                    float[] offset = computeBoundsOffset(imageLocation);
                    imageLocation.translateMatrix(offset[0], offset[1]);
                }

                // 更新bounds
                updateBounds();
                needsRelayout = false;
            }
        }
        // Recorded on every pass, including ones that skip the rebuild, so the next resize
        // compares against the latest size.
        lastWidth = newWidth;
        lastHeight = newHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null || bitmap.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measuredWidth = measureDimension(widthMeasureSpec, bitmap.getWidth());
        int measuredHeight = measureDimension(heightMeasureSpec, bitmap.getHeight());
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts clean, with no skipped frames, no double-tap hold and no
                // pending snapshot, so a snap-back state from an earlier gesture cannot leak into
                // this one.
                secondPointerLifted = false;
                secondPointerDown = false;
                doubleTapped = false;
                snapPending = false;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a double tap, the zoom it started is already running; snapping here would
                // call scrollBy, which aborts the running scroller.
                if (!doubleTapped) {
                    snapToBounds();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger movement halts a running scroller animation so the fingers take over,
                // except while a double-tap zoom or one of ImageLocation's animations is in
                // progress.
                if (!(scroller.isFinished() || doubleTapped || imageLocation.isAnimating)) {
                    scroller.abort();
                }
                if (event.getPointerCount() > 1) {
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float span = distance(x1, y1, x2, y2);
                    // The first two-finger move after a second finger lands has no valid lastSpan,
                    // which may still be 0, so that frame's factor is discarded by the
                    // secondPointerDown branch below.
                    float scaleFactor = span / lastSpan;
                    float pivotX = (x1 + x2) * 0.5f;
                    float pivotY = (y1 + y2) * 0.5f;
                    float deltaX = x1 - lastTouchX;
                    float deltaY = y1 - lastTouchY;
                    float deltaX2 = x2 - secondTouchX;
                    float deltaY2 = y2 - secondTouchY;
                    // The pan is the mean of both fingers' moves; e.g. deltas of 10 and 30 give
                    // 20.
                    float translateX = (deltaX + deltaX2) * 0.5f;
                    float translateY = (deltaY + deltaY2) * 0.5f;
                    if (!secondPointerLifted && !secondPointerDown) {
                        // Out of range, the pinch is damped: 40% of the scale's change is kept and
                        // the pan is halved, so e.g. a factor of 1.1 becomes 1.04. If even the
                        // damped step leaves the range, the pre-step matrix is saved for the
                        // snap-back on release.
                        if (exceedsBounds(scaleFactor, scaleFactor, pivotX, pivotY)) {
                            // 超出边界时减弱缩放和平移
                            scaleFactor = (scaleFactor - 1.0f) * 0.4f + 1.0f;
                            translateX *= 0.5f;
                            translateY *= 0.5f;
                            if (exceedsBounds(scaleFactor, scaleFactor, pivotX, pivotY)) {
                                snapshotMatrix();
                            } else {
                                snapPending = false;
                            }
                        } else {
                            snapPending = false;
                        }
                        applyScaleFrame(scaleFactor, scaleFactor, pivotX, pivotY);
                        applyTranslateFrame(translateX, translateY);
                    } else {
                        // A frame right after a finger went down or up only reseeds the span and
                        // positions, since the stored ones may not match the fingers now at index
                        // 0 and 1.
                        secondPointerLifted = false;
                        secondPointerDown = false;
                    }
                    lastSpan = span;
                    lastTouchX = x1;
                    lastTouchY = y1;
                    secondTouchX = x2;
                    secondTouchY = y2;
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                // After a finger lifts, index 0 may now be a different finger than the one
                // recorded in lastTouchX and lastTouchY. One move is therefore skipped and only
                // reseeds the position, which avoids a jump.
                if (secondPointerLifted) {
                    secondPointerLifted = false;
                } else {
                    float deltaX3 = x - lastTouchX;
                    float deltaY3 = y - lastTouchY;
                    applyTranslateFrame(deltaX3, deltaY3);
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerDown = true;
                lastTouchX = event.getX(0);
                lastTouchY = event.getY(0);
                secondTouchX = event.getX(1);
                secondTouchY = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                secondPointerLifted = true;
                break;
        }
        if (gestureListener != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the whole gesture stream coming to this view.
        return true;
    }

    public void setBitmap(@NonNull Bitmap b) {
        // For a first bitmap, or one replacing a recycled bitmap, it always asks for a full
        // rebuild. For a live replacement of the same pixel size, the current pan and zoom are
        // kept and only a redraw follows. A size change resets the bounds and requests a layout,
        // which rebuilds the matrices.
        if (bitmap == null || bitmap.isRecycled()) {
            needsRelayout = true;
            //不能使用增量更新
            bitmap = b;
            imageInfo.setBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                imageLocation.setOriginalBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            requestLayout();
            invalidate();
            return;
        }
        int oldWidth = 0;
        int oldHeight = 0;
        int newWidth = 0;
        int newHeight = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            oldWidth = bitmap.getWidth();
            oldHeight = bitmap.getHeight();
        }
        if (b != null && !b.isRecycled()) {
            newWidth = b.getWidth();
            newHeight = b.getHeight();
        }
        bitmap = b;
        imageInfo.setBitmap(bitmap);
        if (oldWidth != newWidth || oldHeight != newHeight) {
            needsRelayout = true;
            if (bitmap != null && !bitmap.isRecycled()) {
                imageLocation.setOriginalBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            //图片尺寸变化，需要重新布局
            requestLayout();
        }
        invalidate();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnSPImageViewGestureListener(GestureCallback listener) {
        this.gestureListener = listener;
    }

    public void setScaleType(ImageScaler.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Factors are relative to the live matrix at the moment of the call, not to the fit size.
     */
    public void zoomTo(float scaleX, float scaleY, float focalX, float focalY) {
        zoomAnimated(scaleX, scaleY, focalX, focalY, 600);
    }

    /**
     * Aborts any running scroller animation, snapshots the live matrix into scrollMatrix and
     * starts the scroller from 1 to the given factors. computeScroll then applies the interpolated
     * factor to that snapshot about the focal point on each frame. Unlike scrollByDuration, it
     * starts even for factors of 1.
     */
    public void zoomAnimated(float scaleX, float scaleY, float focalX, float focalY, int duration) {
        if (!scroller.isFinished()) {
            scroller.abort();
        }
        animationMode = 1;
        scrollMatrix.set(imageLocation.getCurrentMatrix());
        scroller.setExtra(new PointF(focalX, focalY));
        scroller.startScroll(1.0f, 1.0f, scaleX - 1.0f, scaleY - 1.0f, duration);
        invalidate();
    }

    /**
     * These two go through ImageLocation's ValueAnimator paths rather than the scroller, and are
     * ignored while either animation flag is set.
     */
    public void translateBy(float dx, float dy) {
        imageLocation.translateAnimated(dx, dy);
    }

    public void zoomBy(float endScale) {
        imageLocation.zoomCenterAnimated(endScale);
    }

    public void scrollBy(float dx, float dy) {
        scrollByDuration(dx, dy, 600);
    }

    /**
     * Same snapshot scheme as zoomAnimated, for a translation from 0 to dx, dy; a zero offset only
     * cancels the running animation.
     */
    public void scrollByDuration(float dx, float dy, int duration) {
        if (!scroller.isFinished()) {
            scroller.abort();
        }
        if (dx != 0.0f || dy != 0.0f) {
            animationMode = 0;
            scrollMatrix.set(imageLocation.getCurrentMatrix());
            scroller.startScroll(0.0f, 0.0f, dx, dy, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. Each frame resets the live matrix to the
        // snapshot and applies the scroller's current offset or factor. The invalidate inside
        // those calls asks for the next frame, until the scroller finishes and the mode returns to
        // -1.
        if (animationMode == -1) {
            isAnimating = false;
            return;
        }
        if (scroller != null && scroller.advance()) {
            isAnimating = true;
            imageLocation.getCurrentMatrix().set(scrollMatrix);
            if (animationMode == 0) {
                applyTranslateFrame(scroller.getCurrentX(), scroller.getCurrentY());
            } else if (animationMode == 1) {
                PointF focalPoint = (PointF) scroller.getExtra();
                if (focalPoint != null) {
                    applyScaleFrame(scroller.getCurrentX(), scroller.getCurrentY(), focalPoint.x, focalPoint.y);
                }
            }
        } else {
            animationMode = -1;
            isAnimating = false;
        }
    }

    /**
     * Same edge rule as computeBoundsOffset, but for any matrix rather than the live one, and with
     * absolute sizes; snapToBounds applies it to pendingMatrix.
     */
    public float[] computeMatrixOffset(Matrix matrix) {
        float[] topLeft = new float[2];
        float[] bottomRight = new float[2];
        matrix.mapPoints(topLeft, imageLocation.getOriginalTopLeft());
        matrix.mapPoints(bottomRight, imageLocation.getOriginalBottomRight());
        float imageWidth = Math.abs(bottomRight[0] - topLeft[0]);
        float imageHeight = Math.abs(bottomRight[1] - topLeft[1]);
        float scrollX = 0.0f;
        float scrollY = 0.0f;
        float viewWidth = (float) getWidth();
        float viewHeight = (float) getHeight();
        float[] viewBounds = new float[]{0.0f, 0.0f};
        float[] viewDimensions = new float[]{viewWidth, viewHeight};
        if (topLeft[0] > viewBounds[0]) {
            scrollX = viewWidth > imageWidth ? ((viewWidth - imageWidth) * 0.5f) - topLeft[0] : -topLeft[0];
        } else if (bottomRight[0] < viewDimensions[0]) {
            scrollX = viewWidth > imageWidth ? ((viewWidth - imageWidth) * 0.5f) - topLeft[0] : viewDimensions[0] - bottomRight[0];
        }
        if (topLeft[1] > viewBounds[1]) {
            scrollY = viewHeight > imageHeight ? ((viewHeight - imageHeight) * 0.5f) - topLeft[1] : -topLeft[1];
        } else if (bottomRight[1] < viewDimensions[1]) {
            scrollY = viewHeight > imageHeight ? ((viewHeight - imageHeight) * 0.5f) - topLeft[1] : viewDimensions[1] - bottomRight[1];
        }
        return new float[]{scrollX, scrollY};
    }

    /**
     * Finds the offset that puts the live image back against the view. On each axis, if the near
     * edge has moved inside the view or the far edge has pulled in, an image smaller than the view
     * is centered and a larger one is pushed until that edge meets the view edge. E.g. in a
     * 1000-wide view, an 800-wide image at left 50 moves by 50 to left 100. A 1500-wide image
     * spanning -700 to 800 moves by 200, so its right edge sits at 1000.
     */
    public float[] computeBoundsOffset(ImageLocation imageLocation) {
        float[] mappedTopLeft = imageLocation.getMappedTopLeft();
        float[] mappedBottomRight = imageLocation.getMappedBottomRight();
        float contentWidth = imageLocation.getMappedWidth();
        float contentHeight = imageLocation.getMappedHeight();
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        float viewWidth = (float) getWidth();
        float viewHeight = (float) getHeight();
        float[] viewBounds = new float[]{0.0f, 0.0f};
        float[] viewDimensions = new float[]{viewWidth, viewHeight};

        if (mappedTopLeft[0] > viewBounds[0]) {
            deltaX = viewWidth > contentWidth ? ((viewWidth - contentWidth) * 0.5f) - mappedTopLeft[0] : -mappedTopLeft[0];
        } else if (mappedBottomRight[0] < viewDimensions[0]) {
            deltaX = viewWidth > contentWidth ? ((viewWidth - contentWidth) * 0.5f) - mappedTopLeft[0] : viewDimensions[0] - mappedBottomRight[0];
        }

        if (mappedTopLeft[1] > viewBounds[1]) {
            deltaY = viewHeight > contentHeight ? ((viewHeight - contentHeight) * 0.5f) - mappedTopLeft[1] : -mappedTopLeft[1];
        } else if (mappedBottomRight[1] < viewDimensions[1]) {
            deltaY = viewHeight > contentHeight ? ((viewHeight - contentHeight) * 0.5f) - mappedTopLeft[1] : viewDimensions[1] - mappedBottomRight[1];
        }

        return new float[]{deltaX, deltaY};
    }

}
