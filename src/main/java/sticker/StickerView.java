/*
 * Keeps Sticker objects in a list drawn first to last and runs one touch state machine over them.
 * ACTION_DOWN picks a mode (delete icon, zoom icon, sticker body or nothing) from the selected
 * sticker's mapped corners and a front-to-back hit test; later moves change only the selected
 * sticker's StickerTransform matrix, and ACTION_UP acts on the mode. The view and each added
 * Sticker are linked through the package-private parent field. Each consumed event ends in a
 * redraw that paints bitmaps through their matrices, then the selected one's border and icons.
 */
package sticker;

import app.text.StyledText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * Layer of stickers over the photo. A tap selects a sticker (border, delete icon at its top-left corner,
 * zoom icon at its bottom-right corner) and brings it to the front; one finger moves it, the zoom icon or
 * two fingers scale and rotate it, the delete icon removes it. Touches beside every sticker pass through.
 */
public class StickerView extends View {

    /** Fires before a sticker's border is shown, so the editor can drop its own selection. */
    public interface OnStickerBorderWillShowListener {
        void onStickerBorderWillShow();
    }

    /**
     * The mode is set on ACTION_DOWN, or on POINTER_DOWN for pinch, and returns to MODE_NONE on
     * up, cancel, or a pinch finger lifting.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_PINCH = 3;
    private static final int MODE_DELETE = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap zoomIcon;
    private final float iconRadius;
    private final int touchSlop;
    private Sticker selected;
    private OnStickerBorderWillShowListener borderWillShowListener;
    private int mode = MODE_NONE;
    /**
     * wasSelected means the touched sticker was already selected before this down, and only then
     * can a still tap fire its listener; moved turns true once a drag passes touch slop or a pinch
     * starts.
     */
    private boolean wasSelected;
    private boolean moved;
    /**
     * downX/downY anchor the slop test; lastX/lastY hold the previous event's point for
     * incremental dragging.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Previous distance and angle of a zoom or pinch gesture; each move applies only the change
     * since then.
     */
    private float lastDistance;
    private float lastAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.abc_sticker_delete);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.abc_sticker_zoom);
        float density = getResources().getDisplayMetrics().density;
        // 12dp, e.g. 36 px at density 3; the drawn icon is twice this wide and the touch target
        // radius is 1.5 times it.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1.5f * density);
    }

    public void setOnStickerBorderWillShowListener(OnStickerBorderWillShowListener listener) {
        this.borderWillShowListener = listener;
    }

    /** The stickers, back to front. */
    public List<Sticker> getStickers() {
        // Returns the live list, not a copy, so changes made through it alter what is drawn and
        // hit-tested.
        return stickers;
    }

    public Sticker addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        // a picture takes half the short side
        int side = Math.min(getWidth(), getHeight());
        // Example: a 2000x1000 bitmap in a 1080x1920 view gets 540 / 2000 = 0.27, its long side
        // becoming 540 px.
        add(sticker, side * 0.5f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return sticker;
    }

    public TextSticker addText(StyledText text) {
        TextSticker sticker = new TextSticker(text);
        // a text keeps its size unless it is wider than the view
        Bitmap bitmap = sticker.getContent().getBitmap();
        // The cap at 1 means text is never enlarged; e.g. a 1200 px wide text in a 1000 px view
        // gets 900 / 1200 = 0.75.
        add(sticker, Math.min(1.0f, getWidth() * 0.9f / bitmap.getWidth()));
        return sticker;
    }

    private void add(Sticker sticker, float scale) {
        Bitmap bitmap = sticker.getContent().getBitmap();
        // Before layout the view is 0x0, so the new sticker keeps its identity matrix and sits at
        // the top-left at full size.
        if (getWidth() > 0 && getHeight() > 0) {
            // setScale replaces the matrix, then the offset (view size - bitmap size * scale) / 2
            // centres the scaled bitmap.
            sticker.getContent().getTransform().getMatrix().setScale(scale, scale);
            sticker.getContent().getTransform().translate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        sticker.parent = this;
        stickers.add(sticker);
        // A new sticker is always selected and, being appended last, on top.
        select(sticker);
        invalidate();
    }

    private void select(Sticker sticker) {
        // The listener fires only when selection moves to a different sticker, including the first
        // selection from none.
        if (sticker != selected && borderWillShowListener != null) {
            borderWillShowListener.onStickerBorderWillShow();
        }
        selected = sticker;
    }

    private void remove(Sticker sticker) {
        stickers.remove(sticker);
        sticker.parent = null;
        if (selected == sticker) {
            selected = null;
        }
    }

    private Sticker findSticker(float x, float y) {
        // Walks from the end so the front-most sticker under the point wins where stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getContent().getTransform().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean onIcon(float[] corners, int index, float x, float y) {
        // Index 0 is the left-top corner and 4 the right-bottom, the corners the icons are drawn
        // on.
        return Math.hypot(x - corners[index], y - corners[index + 1]) <= iconRadius * 1.5f;
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Degrees in (-180, 180]; screen y grows downward, so a positive change turns clockwise on
        // screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private void startCenterGesture(float x, float y) {
        float[] center = selected.getContent().getTransform().getCenter();
        // Zoom-icon gestures pivot on the sticker centre, measuring distance and angle from it to
        // the finger.
        lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
        lastAngle = angle(center[0], center[1], x, y);
    }

    private void onDown(float x, float y) {
        // Icons are tested before the body hit test and only for the selected sticker, so an icon
        // lying over another sticker still wins.
        if (selected != null) {
            float[] corners = selected.getContent().getTransform().getCorners();
            if (onIcon(corners, 0, x, y)) {
                mode = MODE_DELETE;
                return;
            }
            if (onIcon(corners, 4, x, y)) {
                mode = MODE_ZOOM;
                startCenterGesture(x, y);
                return;
            }
        }
        Sticker hit = findSticker(x, y);
        if (hit == null) {
            mode = MODE_NONE;
            return;
        }
        wasSelected = hit == selected;
        select(hit);
        // Re-appending the hit sticker brings it to the front for both drawing and hit tests.
        stickers.remove(hit);
        stickers.add(hit);
        mode = MODE_DRAG;
    }

    private void onMove(MotionEvent event, float x, float y) {
        StickerTransform transform = selected.getContent().getTransform();
        if (mode == MODE_DRAG) {
            // Nothing moves until the finger passes touch slop from the down point, so a tap does
            // not nudge the sticker; the distance covered inside the slop is not applied.
            if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
            }
            if (moved) {
                transform.translate(x - lastX, y - lastY);
            }
        } else if (mode == MODE_ZOOM) {
            float[] center = transform.getCenter();
            float distance = (float) Math.hypot(x - center[0], y - center[1]);
            float angle = angle(center[0], center[1], x, y);
            // Scaling is skipped when either distance is 0, avoiding division by zero; rotation
            // still applies. Example: the finger going from 100 px to 150 px from the centre
            // scales by 1.5.
            if (lastDistance > 0 && distance > 0) {
                transform.scale(distance / lastDistance);
            }
            transform.rotate(angle - lastAngle);
            lastDistance = distance;
            lastAngle = angle;
        } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            float distance = (float) Math.hypot(x1 - x0, y1 - y0);
            float angle = angle(x0, y0, x1, y1);
            if (lastDistance > 0 && distance > 0) {
                transform.scale(distance / lastDistance);
            }
            transform.rotate(angle - lastAngle);
            lastDistance = distance;
            lastAngle = angle;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                wasSelected = false;
                downX = x;
                downY = y;
                onDown(x, y);
                // Returning false declines the rest of this gesture so it can reach views below;
                // any selection is dropped first.
                if (mode == MODE_NONE) {
                    if (selected != null) {
                        selected = null;
                        invalidate();
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch even mid-drag, and moved is set so lifting
                // does not count as a tap; a third finger is ignored.
                if (selected != null && mode != MODE_DELETE && event.getPointerCount() == 2) {
                    mode = MODE_PINCH;
                    moved = true;
                    lastDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    onMove(event, x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one pinch finger ends the gesture; the remaining finger does not resume
                // dragging.
                if (mode == MODE_PINCH) {
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deletion needs the finger still on the delete icon when lifted, so sliding off
                // cancels it; otherwise a still tap on an already-selected sticker fires its
                // listener, while the first tap only selects.
                if (mode == MODE_DELETE && selected != null
                        && onIcon(selected.getContent().getTransform().getCorners(), 0, x, y)) {
                    remove(selected);
                } else if (mode == MODE_DRAG && !moved && wasSelected
                        && selected.getStickerListener() != null) {
                    selected.getStickerListener().onStickerSelected(selected);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        // Updated after every event so the next move translates by only the change since this one.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy) {
        if (icon != null) {
            // Icons keep a fixed size and stay upright, centred on the corner whatever the
            // sticker's scale or rotation.
            canvas.drawBitmap(icon, null,
                    new RectF(cx - iconRadius, cy - iconRadius, cx + iconRadius, cy + iconRadius), bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is paint order, so later stickers cover earlier ones.
        for (Sticker sticker : stickers) {
            StickerContent content = sticker.getContent();
            canvas.drawBitmap(content.getBitmap(), content.getTransform().getMatrix(), bitmapPaint);
        }
        if (selected != null) {
            float[] corners = selected.getContent().getTransform().getCorners();
            // The border joins the mapped corners, so it follows the sticker's rotation instead of
            // an axis-aligned box.
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            border.lineTo(corners[2], corners[3]);
            border.lineTo(corners[4], corners[5]);
            border.lineTo(corners[6], corners[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            drawIcon(canvas, deleteIcon, corners[0], corners[1]);
            drawIcon(canvas, zoomIcon, corners[4], corners[5]);
        }
    }
}
