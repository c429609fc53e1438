package frame;

import effects.MultiLayerFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a frame over the photo from the eight pieces of a {@link MultiLayerFilter}: the top and bottom
 * fill strips (t_f, b_f) stretched across the whole width, the corners (l_t, l_b, r_t, r_b) and the top
 * and bottom centre pieces (t_c, b_c). Opacity is 0..100.
 */
public class FrameView extends View {

    /** The pieces are drawn for a picture whose short side is this long. */
    private static final float DESIGN_SIZE = 1080f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private MultiLayerFilter frame;
    private Bitmap leftTop;
    private Bitmap leftBottom;
    private Bitmap rightTop;
    private Bitmap rightBottom;
    private Bitmap topCenter;
    private Bitmap bottomCenter;
    private Bitmap topFill;
    private Bitmap bottomFill;
    private boolean comparing;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param frame        the frame, null for none
     * @param opacityOnly  true when only the frame's opacity changed (its pieces are kept)
     */
    public void setFrame(MultiLayerFilter frame, boolean opacityOnly) {
        // Pieces are reloaded unless only the opacity changed on the same frame. A different frame
        // always reloads, even with opacityOnly true.
        if (!opacityOnly || frame != this.frame) {
            Context context = getContext();
            boolean none = frame == null;
            leftTop = none ? null : frame.loadLayer1(context);
            leftBottom = none ? null : frame.loadLayer2(context);
            rightTop = none ? null : frame.loadLayer3(context);
            rightBottom = none ? null : frame.loadLayer4(context);
            topCenter = none ? null : frame.loadLayer5(context);
            bottomCenter = none ? null : frame.loadLayer6(context);
            topFill = none ? null : frame.loadLayer7(context);
            bottomFill = none ? null : frame.loadLayer8(context);
        }
        // Stored after loading, so the check above compares against the previous frame.
        this.frame = frame;
        invalidate();
    }

    /** Hides the frame while the compare button is held. */
    public void onCompareTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_CANCEL also clears the flag, so a cancelled gesture does not leave the frame
        // hidden.
        if (action == MotionEvent.ACTION_DOWN) {
            comparing = true;
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            comparing = false;
            invalidate();
        }
    }

    /**
     * A frame whose pieces all came back null draws nothing at all.
     */
    private boolean hasPieces() {
        return leftTop != null || leftBottom != null || rightTop != null || rightBottom != null
                || topCenter != null || bottomCenter != null || topFill != null || bottomFill != null;
    }

    private void drawPiece(Canvas canvas, Bitmap piece, float left, float top, float scale) {
        if (piece != null) {
            canvas.drawBitmap(piece, null,
                    new RectF(left, top, left + piece.getWidth() * scale, top + piece.getHeight() * scale), paint);
        }
    }

    private void drawFrame(Canvas canvas, int width, int height) {
        // For example, a 720x1280 view gives 720/1080 ≈ 0.67, so a 300 px corner is drawn 200 px
        // wide.
        float scale = Math.min(width, height) / DESIGN_SIZE;
        // Maps opacity 0..100 onto alpha 0..255; 50 gives 128. The shared paint is set again on
        // every draw.
        paint.setAlpha(Math.round(frame.getOpacity() * 255 / 100f));
        // The fill strips are stretched to the full width but keep their scaled height.
        if (topFill != null) {
            canvas.drawBitmap(topFill, null, new RectF(0, 0, width, topFill.getHeight() * scale), paint);
        }
        if (bottomFill != null) {
            canvas.drawBitmap(bottomFill, null,
                    new RectF(0, height - bottomFill.getHeight() * scale, width, height), paint);
        }
        // Centres are drawn after the fills and corners come last, so the corners sit over the
        // ends of the strips.
        if (topCenter != null) {
            drawPiece(canvas, topCenter, (width - topCenter.getWidth() * scale) / 2, 0, scale);
        }
        if (bottomCenter != null) {
            drawPiece(canvas, bottomCenter, (width - bottomCenter.getWidth() * scale) / 2,
                    height - bottomCenter.getHeight() * scale, scale);
        }
        // drawPiece checks for null itself, so this piece needs no guard.
        drawPiece(canvas, leftTop, 0, 0, scale);
        if (rightTop != null) {
            drawPiece(canvas, rightTop, width - rightTop.getWidth() * scale, 0, scale);
        }
        if (leftBottom != null) {
            drawPiece(canvas, leftBottom, 0, height - leftBottom.getHeight() * scale, scale);
        }
        if (rightBottom != null) {
            drawPiece(canvas, rightBottom, width - rightBottom.getWidth() * scale,
                    height - rightBottom.getHeight() * scale, scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!comparing && frame != null && hasPieces()) {
            drawFrame(canvas, getWidth(), getHeight());
        }
    }

    /** The frame rendered at width x height, or null when there is no frame. */
    public Bitmap createBitmap(int width, int height) {
        // Unlike onDraw, the compare state is ignored here, so export always includes the frame.
        if (frame == null || !hasPieces()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The scale follows the output size, so the frame keeps its proportions at export
        // resolution.
        drawFrame(new Canvas(bitmap), width, height);
        return bitmap;
    }
}
