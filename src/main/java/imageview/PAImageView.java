package imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The effect editor's picture: the effect's background, the cut-out person (movable and
 * zoomable as in the libcommon view) and the effect's overlay over it.
 */
public class PAImageView extends photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap background;
    private Bitmap overlay;

    public PAImageView(Context context) {
        super(context);
        setScaleType(ImageScaler.ScaleType.CENTER_INSIDE);
    }

    public void setBitmaps(Bitmap background, Bitmap overlay) {
        this.background = background;
        this.overlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is background, then the person from the base view, then the overlay on
        // top.
        drawLayer(canvas, background);
        super.onDraw(canvas);
        drawLayer(canvas, overlay);
    }

    private void drawLayer(Canvas canvas, Bitmap layer) {
        if (layer != null && !layer.isRecycled()) {
            // Both layers stretch to the whole view, whatever their aspect ratio.
            canvas.drawBitmap(layer, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    /** The picture as saved: at the background's size, or at the view's size without one. */
    @Override
    public Bitmap getBitmap() {
        // The saved picture takes the background's size when there is one.
        int width = background != null ? background.getWidth() : getWidth();
        int height = background != null ? background.getHeight() : getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The scale maps view-size drawing onto the result. A 540x960 view with a 1080x1920
        // background scales by 2, so the layers fill it and the person lands in the same place.
        canvas.scale(width * 1.0f / getWidth(), height * 1.0f / getHeight());
        onDraw(canvas);
        return result;
    }
}
