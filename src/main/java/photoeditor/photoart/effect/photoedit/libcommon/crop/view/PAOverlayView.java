/*
 * Holds the crop frame rectangle in view coordinates, sizes it to the largest centred rect of the
 * target ratio inside the padding, and hands a copy to the change listener whenever it changes.
 * Drawing dims everything outside the frame with an even-odd path, then adds optional grid lines
 * and the frame outline. In freestyle mode, a touch that starts near a corner drags that corner,
 * clamped to the padding and a 48dp minimum size. Any other touch returns false so it reaches the
 * view beneath.
 */
package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import callback.OverlayViewChangeListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * The crop frame over the image: dims what is cut away, draws the frame and its grid, and keeps the
 * largest frame of the target aspect ratio inside its padding. In freestyle mode the frame's corners
 * can be dragged; other touches go to the image below.
 */
public class PAOverlayView extends View {

    /**
     * This is the live frame rect returned by getCropViewRect; listeners receive copies of it.
     */
    private final RectF cropViewRect = new RectF();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A touch within this radius of a corner (24dp) grabs that corner.
     */
    private final float touchThreshold;
    /**
     * This is the smallest width or height a corner drag can leave (48dp).
     */
    private final float minSize;
    private boolean showFrame = true;
    private boolean showGrid = true;
    private int gridRowCount = 2;
    private int gridColumnCount = 2;
    private float targetAspectRatio;
    private boolean freestyleCropEnabled;
    /**
     * This holds a corner index as numbered by findCorner, or -1 while no corner is being dragged.
     */
    private int draggedCorner = -1;
    private OverlayViewChangeListener overlayViewChangeListener;

    public PAOverlayView(Context context) {
        this(context, null);
    }

    public PAOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchThreshold = 24 * density;
        minSize = 48 * density;
        dimmedPaint.setStyle(Paint.Style.FILL);
        framePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    protected void processStyledAttributes(TypedArray a) {
        float density = getResources().getDisplayMetrics().density;
        // Each attribute falls back to the given default when it is absent from the styled
        // attributes.
        dimmedPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, 0x8c000000));
        showFrame = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_frame, true);
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, 0xffffffff));
        framePaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_frame_stroke_size, 1.5f * density));
        showGrid = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_grid, true);
        gridRowCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_row_count, 2);
        gridColumnCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_column_count, 2);
        gridPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_grid_color, 0x80ffffff));
        gridPaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_grid_stroke_size, density));
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.overlayViewChangeListener = listener;
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        this.freestyleCropEnabled = enabled;
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    /** The frame takes this width / height ratio, as large as fits and centred. */
    public void setTargetAspectRatio(float ratio) {
        this.targetAspectRatio = ratio;
        // Before layout, width and height are 0, so the frame is built later in onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On a resize, the frame is rebuilt only for a positive ratio.
        if (targetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int cropWidth = width;
        // The frame first spans the full width, and falls back to the full height if it is too
        // tall. Example: a 1000x1400 inner area at 4:3 gives 1000x750. At 9:16 it needs 1778,
        // which is above 1400, so it becomes 788x1400.
        int cropHeight = Math.round(width / targetAspectRatio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * targetAspectRatio);
        }
        // The integer division rounds the centring offset down to a whole pixel.
        float cropLeft = left + (width - cropWidth) / 2;
        float cropTop = top + (height - cropHeight) / 2;
        cropViewRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        notifyCropRect();
        invalidate();
    }

    private void notifyCropRect() {
        if (overlayViewChangeListener != null) {
            // A copy is sent so the listener cannot change this view's frame through it.
            overlayViewChangeListener.onCropRectUpdated(new RectF(cropViewRect));
        }
    }

    /** 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, -1 none. */
    private int findCorner(float x, float y) {
        // The corners are stored as x,y pairs in index order: left-top, right-top, right-bottom,
        // left-bottom. The first corner within range wins.
        float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) <= touchThreshold) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float x, float y) {
        RectF r = cropViewRect;
        float minX = getPaddingLeft();
        float minY = getPaddingTop();
        float maxX = getWidth() - getPaddingRight();
        float maxY = getHeight() - getPaddingBottom();
        // Corners 0 and 3 move the left edge, and 1 and 2 move the right. Each edge stays inside
        // the padding and at least minSize from the opposite edge, and the aspect ratio is not
        // kept.
        if (draggedCorner == 0 || draggedCorner == 3) {
            r.left = Math.max(minX, Math.min(x, r.right - minSize));
        } else {
            r.right = Math.min(maxX, Math.max(x, r.left + minSize));
        }
        if (draggedCorner == 0 || draggedCorner == 1) {
            r.top = Math.max(minY, Math.min(y, r.bottom - minSize));
        } else {
            r.bottom = Math.min(maxY, Math.max(y, r.top + minSize));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside freestyle mode, every touch is left to the image view below.
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = findCorner(event.getX(), event.getY());
                // Returning false for a down away from the corners means this view gets none of
                // that gesture, so it pans or zooms the image instead.
                return draggedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                // Moves with more than one finger are consumed but ignored.
                if (event.getPointerCount() == 1 && draggedCorner != -1) {
                    moveCorner(event.getX(), event.getY());
                    notifyCropRect();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedCorner = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        Path dimmed = new Path();
        // Even-odd fill leaves the area covered by both rects unpainted, so only the outside of
        // the frame is dimmed.
        dimmed.setFillType(Path.FillType.EVEN_ODD);
        dimmed.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimmed.addRect(cropViewRect, Path.Direction.CW);
        canvas.drawPath(dimmed, dimmedPaint);
        if (showGrid) {
            for (int i = 1; i <= gridRowCount; i++) {
                // n lines split the frame into n + 1 equal bands; the default of 2 gives thirds.
                float y = cropViewRect.top + cropViewRect.height() * i / (gridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= gridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (gridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
    }
}
