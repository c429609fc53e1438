/*
 * Draws a bitmap through a uniform scale-and-translate matrix so that it always covers the crop
 * rect it is given. Pinches scale the image about the fingers, and single-finger drags move it.
 * Each change goes through keepCropRectCovered, which clamps the zoom, closes any gap, reports the
 * crop size in bitmap pixels and redraws. setTargetAspectRatio marks a reset and reports the
 * ratio, and the next setCropRect refits and centres the image. cropImage maps the rect back
 * through the inverse matrix.
 */
package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import callback.CropBoundsChangeListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * The image under the crop frame: it always covers the crop rect; one finger moves it, two fingers zoom
 * it (up to {@link #MAX_ZOOM} times the covering scale). {@link #cropImage()} cuts the framed part out.
 * An aspect ratio of 0 or less means the image's own ratio.
 */
public class PAGestureCropImageView extends View {

    /** The crop rect's size in image pixels changed. */
    public interface CropSizeListener {
        /**
         * This is called from keepCropRectCovered after every move, zoom or crop-rect change.
         */
        void onCropSizeChanged(int width, int height);
    }

    /**
     * This is the upper zoom limit, as a multiple of coverScale rather than of the bitmap's own
     * size.
     */
    private static final float MAX_ZOOM = 10f;

    /**
     * The matrix maps bitmap pixels to view coordinates. Only equal x/y scales and translations
     * are applied to it, so MSCALE_X is the whole scale.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The crop rect is in view coordinates and is supplied by setCropRect.
     */
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float targetAspectRatio;
    /**
     * While this is true, the next setCropRect fits and centres the image afresh instead of
     * keeping the user's pan and zoom.
     */
    private boolean resetPending = true;
    private float lastX;
    private float lastY;
    private CropBoundsChangeListener cropBoundsChangeListener;
    private CropSizeListener cropSizeListener;

    public PAGestureCropImageView(Context context) {
        this(context, null);
    }

    public PAGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The image scales about the pinch focus point, and the clamp that follows undoes
                // any zoom beyond the limits.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCropRectCovered();
                return true;
            }
        });
    }

    protected void processStyledAttributes(TypedArray a) {
        float x = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0);
        float y = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0);
        // Both values must be positive, or the ratio is 0, meaning the image's own ratio. For
        // example, 16 and 9 give about 1.78.
        targetAspectRatio = x > 0 && y > 0 ? x / y : 0;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    public void setCropSizeListener(CropSizeListener listener) {
        this.cropSizeListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The current ratio is re-applied so a new bitmap is refitted and the ratio listener hears
        // about it.
        setTargetAspectRatio(targetAspectRatio);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** A new frame ratio: the image goes back to covering the new frame, centred. */
    public void setTargetAspectRatio(float ratio) {
        this.targetAspectRatio = ratio;
        // Without a bitmap, the ratio is only stored; setImageBitmap applies it later.
        if (bitmap == null) {
            return;
        }
        resetPending = true;
        // For example, ratio 0 with a 4000x3000 bitmap reports 1.333. The matrix itself is rebuilt
        // only on the next setCropRect.
        float cropRatio = ratio > 0 ? ratio : bitmap.getWidth() * 1.0f / bitmap.getHeight();
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(cropRatio);
        }
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (bitmap == null) {
            return;
        }
        if (resetPending) {
            resetPending = false;
            // Example: a 1000x750 crop rect over a 4000x2000 bitmap gives max(0.25, 0.375) =
            // 0.375. The image becomes 1500x750 and is shifted so its centre matches the rect's
            // centre.
            float scale = coverScale();
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                    cropRect.centerY() - bitmap.getHeight() * scale / 2);
        }
        keepCropRectCovered();
    }

    private float coverScale() {
        // The larger of the two ratios makes both sides reach at least the crop rect's size.
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Skipped until both a bitmap and a non-empty crop rect exist.
     */
    private void keepCropRectCovered() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float min = coverScale();
        float scale = currentScale();
        if (scale < min) {
            // The zoom is clamped to the range [cover, cover * MAX_ZOOM], scaling about the crop
            // rect's centre.
            imageMatrix.postScale(min / scale, min / scale, cropRect.centerX(), cropRect.centerY());
        } else if (scale > min * MAX_ZOOM) {
            imageMatrix.postScale(min * MAX_ZOOM / scale, min * MAX_ZOOM / scale, cropRect.centerX(), cropRect.centerY());
        }
        // Because the scale is now at least the cover scale, the image is at least as large as the
        // rect on each axis. So on each axis only one edge can leave a gap, and that gap is
        // closed.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        if (cropSizeListener != null) {
            float s = currentScale();
            // The rect's size in bitmap pixels is its view size divided by the scale. For example,
            // 1000 view pixels at scale 0.375 reports 2667.
            cropSizeListener.onCropSizeChanged(Math.round(cropRect.width() / s), Math.round(cropRect.height() / s));
        }
        invalidate();
    }

    /** The part of the image inside the crop rect, or null without an image or a crop rect. */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        float scale = currentScale();
        // The size is rounded and then clamped to between 1 and the bitmap's own size.
        int width = Math.min(bitmap.getWidth(), Math.max(1, Math.round(cropRect.width() / scale)));
        int height = Math.min(bitmap.getHeight(), Math.max(1, Math.round(cropRect.height() / scale)));
        Matrix inverse = new Matrix();
        // The inverse matrix carries the rect's top-left corner from view coordinates back into
        // bitmap pixels.
        imageMatrix.invert(inverse);
        float[] leftTop = {cropRect.left, cropRect.top};
        inverse.mapPoints(leftTop);
        // The corner is clamped so the cut of width by height always lies inside the bitmap.
        int left = Math.max(0, Math.min(Math.round(leftTop[0]), bitmap.getWidth() - width));
        int top = Math.max(0, Math.min(Math.round(leftTop[1]), bitmap.getHeight() - height));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap, touches are not consumed and go on to other views.
            return false;
        }
        // The scale detector sees every event, including those that end up used for panning.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN) {
            // the remaining finger moves on from where it is
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            keepCropRectCovered();
        }
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both a bitmap and a crop rect exist.
        if (bitmap != null && !cropRect.isEmpty()) {
            canvas.drawBitmap(bitmap, imageMatrix, paint);
        }
    }
}
