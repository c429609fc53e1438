/*
 * Shows a zoomed preview of a base bitmap with a mask bitmap laid over it at half opacity, both
 * placed by one shared matrix. Nothing is drawn until setBitmap and setMask have both been given;
 * updateMatrix positions the pair and repaints.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PACutOutPreview extends View {
    private Bitmap baseBitmap;
    private Bitmap maskBitmap;
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();

    public PACutOutPreview(Context context, AttributeSet attrs){
        super(context,attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAlpha(128);
    }

    public void setBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
    }

    /**
     * (x, y) is a point given as a fraction of the base bitmap. The scale is cut to 60% and the
     * point is moved to the view center. Example: width 1000, x 0.5 and scale 1 give scale 0.6 and
     * offsetX 300; a 400-wide view translates by 200 - 300 = -100, so bitmap x 500 lands at 300 -
     * 100 = 200, the center. Before layout the view has zero size and this does nothing.
     */
    public void updateMatrix(float x, float y, float scale) {
        if(baseBitmap != null && getWidth() > 0 && getHeight() > 0) {
            scale *= 0.6f;
            matrix.setScale(scale, scale);
            float offsetX = x * baseBitmap.getWidth() * scale;
            float offsetY = y * baseBitmap.getHeight() * scale;
            matrix.postTranslate(getWidth() / 2.0f - offsetX, getHeight() / 2.0f - offsetY);
            invalidate();
        }
    }

    public void setMask(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(baseBitmap == null || maskBitmap == null){
            return;
        }
        canvas.drawBitmap(baseBitmap, matrix, null);
        // Drawn with the base's matrix so mask pixels line up with it; the paint's alpha of 128
        // shows the mask at half opacity.
        canvas.drawBitmap(maskBitmap, matrix, paint);

    }

}
