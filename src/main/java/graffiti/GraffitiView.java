/*
 * Records finger strokes as paths while intercepting is on and keeps undo and redo as two stacks.
 * Each touch-down starts a stroke holding the colour, width and eraser mode current at that
 * moment, so later setter calls only affect new strokes. Undo and redo move the last stroke
 * between the lists, a new stroke empties the redo list, and after each such change the listener
 * hears only about flags that flipped. Screen drawing and bitmap export share one routine that
 * replays every stroke through a matrix and width scale inside an offscreen layer.
 */
package graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing layer over the photo: brush and eraser strokes of a width and colour, with undo and redo.
 * It takes touches only while its panel is open ({@link #setInterceptTouchEvent(boolean)}).
 */
public class GraffitiView extends View {

    /** Fires when undo or redo becomes possible or impossible. */
    public interface OnDoEnableStatusChangedListener {
        void onRedoEnabledChanged(boolean enabled);

        void onUndoEnabledChanged(boolean enabled);
    }

    /**
     * A stroke keeps its own colour, width and mode, so replaying it never depends on the view's
     * current settings.
     */
    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;
        final boolean eraser;

        Stroke(int color, float width, boolean eraser) {
            this.color = color;
            this.width = width;
            this.eraser = eraser;
        }
    }

    /**
     * Strokes in drawing order; later ones paint over, or erase, earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes with the most recent at the end, so redo restores them in reverse undo order.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private float lastX;
    private float lastY;
    private int drawColor = Color.WHITE;
    private float paintWidth = 15;
    private boolean eraser;
    private boolean showPaintWidthTips;
    private boolean interceptTouchEvent;
    private boolean undoEnabled;
    private boolean redoEnabled;
    private OnDoEnableStatusChangedListener doEnableListener;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        tipsPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes effect from the next touch-down; strokes already drawn keep their width.
     */
    public void setPaintWidth(int width) {
        this.paintWidth = width;
    }

    public void setShowPaintWidthTips(boolean show) {
        this.showPaintWidthTips = show;
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    public void setOnDoEnableStatusChangedListener(OnDoEnableStatusChangedListener listener) {
        this.doEnableListener = listener;
    }

    /**
     * Does nothing on an empty history, so the listener is not called then.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        notifyDoStatus();
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        strokes.add(undone.remove(undone.size() - 1));
        notifyDoStatus();
        invalidate();
    }

    /**
     * The cached flags make the listener fire only on a real change, e.g. a second undo that still
     * leaves strokes sends nothing.
     */
    private void notifyDoStatus() {
        boolean canUndo = !strokes.isEmpty();
        boolean canRedo = !undone.isEmpty();
        if (canUndo != undoEnabled) {
            undoEnabled = canUndo;
            if (doEnableListener != null) {
                doEnableListener.onUndoEnabledChanged(canUndo);
            }
        }
        if (canRedo != redoEnabled) {
            redoEnabled = canRedo;
            if (doEnableListener != null) {
                doEnableListener.onRedoEnabledChanged(canRedo);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the down event means the rest of the gesture goes to views underneath
        // instead.
        if (!interceptTouchEvent) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Colour, width and eraser mode are captured now, at the start of the stroke.
                current = new Stroke(drawColor, paintWidth, eraser);
                current.path.moveTo(x, y);
                // a dot when the finger does not move
                current.path.lineTo(x + 0.1f, y);
                strokes.add(current);
                // A new stroke makes the undone ones unreachable, as in a usual undo history.
                undone.clear();
                lastX = x;
                lastY = y;
                notifyDoStatus();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Each move adds a curve with the previous touch as control point, ending
                    // halfway to the new one; from (0,0) to (10,4) it ends at (5,2), which smooths
                    // the line.
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // Closes the last half segment the midpoint curves left undrawn.
                    current.path.lineTo(x, y);
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void drawStrokes(Canvas canvas, Matrix matrix, float widthScale) {
        // The offscreen layer keeps the eraser's CLEAR mode confined to the strokes drawn into it,
        // leaving the canvas contents beneath untouched.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        Path path = new Path();
        for (Stroke stroke : strokes) {
            strokePaint.setStrokeWidth(stroke.width * widthScale);
            if (stroke.eraser) {
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                strokePaint.setColor(Color.BLACK);
            } else {
                strokePaint.setXfermode(null);
                strokePaint.setColor(stroke.color);
            }
            // Transforms into one reused path, leaving the stroke's own path in view coordinates.
            stroke.path.transform(matrix, path);
            canvas.drawPath(path, strokePaint);
        }
        // Resets the shared paint so it is not left in CLEAR mode after an eraser stroke.
        strokePaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!strokes.isEmpty()) {
            // Identity matrix and scale 1: on screen the strokes are drawn at view coordinates.
            drawStrokes(canvas, new Matrix(), 1f);
        }
        if (showPaintWidthTips) {
            // The preview circle's diameter is the brush width; in eraser mode it shows white.
            tipsPaint.setColor(eraser ? Color.WHITE : drawColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, paintWidth / 2f, tipsPaint);
        }
    }

    /** The strokes scaled from this view's size to width x height, or null when nothing is drawn. */
    public Bitmap createBitmap(int width, int height) {
        // A view not yet laid out would make the scale factors divide by zero.
        if (strokes.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // For a 500x1000 view exported at 1000x2000 both scales are 2, so a 15 px stroke becomes
        // 30 px; with unequal scales the larger one sets the width.
        float scaleX = width * 1.0f / getWidth();
        float scaleY = height * 1.0f / getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        drawStrokes(new Canvas(bitmap), matrix, Math.max(scaleX, scaleY));
        return bitmap;
    }
}
