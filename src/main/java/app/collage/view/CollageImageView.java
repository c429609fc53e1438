/*
 * Draws one cell of a collage: the shape from CollageInfo clips the view, then either a solid
 * color or the displayed bitmap is painted and masked with DST_IN, first by the cell's overlay
 * bitmap and then by its clip path. Shape and overlay come from setCollageInfo or bindCollage, and
 * onDraw paints nothing until one of them has run. renderFilters turns the unfiltered src into the
 * displayed bitmap. createCollageBitmap repeats the on-screen drawing at any output size for
 * export, scaling the image matrix, path and corner radius to match.
 */
package app.collage.view;

import effects.EffectFilter;
import effects.ImageEffect;

import util.ThreadUtil;

import filter.EffectGroup;
import effect.EffectLayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import imaging.BitmapFilters;

import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;

import layout.CollageInfo;

public class CollageImageView extends PAImageView implements CollageInfo.CollageChangeListener {
    /**
     * Fill used instead of the image when colorFilled is true; bindCollage overwrites it.
     */
    private int backgroundColor = Color.BLUE;
    private Paint paint;
    private Path clipPath;
    /**
     * Mask image from the CollageInfo, composited with DST_IN over the whole view so the cell
     * keeps only the parts where the mask is opaque.
     */
    private Bitmap overlayBitmap;
    private PorterDuffXfermode xfermode;
    /**
     * Set by bindCollage; when true, onDraw and export paint backgroundColor in place of the
     * bitmap, and setCollageInfo leaves it as it is.
     */
    private boolean colorFilled;

    /**
     * Reused destination rect for the overlay in onDraw; only right and bottom are updated, so
     * left and top stay 0.
     */
    private RectF bounds = new RectF();
    private CollageInfo collageInfo;
    private CornerPathEffect cornerEffect;
    /**
     * transformedPath and matrix are reused on every onDraw to hold the clip path scaled to the
     * current view size.
     */
    private Path transformedPath;
    private Matrix matrix;
    private int indexAtCollage;
    /**
     * Corner radius in view pixels; export scales it by the smaller of the two output scale
     * factors.
     */
    private float corner;
    private EffectFilter glitchRes;
    private ImageEffect filterRes;
    private Uri uri;
    /**
     * Unfiltered source bitmap; renderFilters reads it and never replaces it, so filters are
     * always reapplied from the original.
     */
    private Bitmap src;
    private Bitmap srcFilterIcon;

    public CollageImageView(Context context) {
        super(context);
        init();
    }

    private void showBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /**
     * Sizes and positions the view through its width, height and left/top margins; if the view's
     * layout params are not MarginLayoutParams the call changes nothing.
     */
    private void applyLayoutBounds(View view, int width, int height, int x, int y) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.width = width;
            marginLayoutParams.height = height;
            marginLayoutParams.leftMargin = x;
            marginLayoutParams.topMargin = y;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    private void applyRectLayout(View view, Rect rect) {
        applyLayoutBounds(view, rect.width(), rect.height(), rect.left, rect.top);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // DST_IN keeps the image only where the mask is opaque
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        transformedPath = new Path();
        matrix = new Matrix();
        // onDraw draws with DST_IN, which combines with pixels already on the canvas; giving the
        // view its own hardware layer confines that to this view's content instead of what lies
        // beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Rebuilds the displayed bitmap from src, adding filterRes before glitchRes so the glitch
     * works on the filtered image. Returns with no change when src is null. The result is posted
     * to the main thread, so the method may be called from a worker thread.
     */
    public void renderFilters() {
        if (src == null) {
            return;
        }
        EffectGroup effectGroup = new EffectGroup();
        if (filterRes != null) {
            effectGroup.addFilter(filterRes.createFilter(getContext()));
        }
        if (glitchRes != null) {
            effectGroup.addFilter(glitchRes.createFilter(getContext()));
        }
        Bitmap filteredBitmap;
        // With neither effect set, src itself is shown and BitmapFilters is not called.
        if (effectGroup.isEmpty()) {
            filteredBitmap = src;
        } else {
            // A single filter is applied as its own layer instead of through the group.
            if (effectGroup.getFilters().size() == 1) {
                filteredBitmap = BitmapFilters.apply(src, (EffectLayer) effectGroup.getFilters().get(0));
            } else {
                filteredBitmap = BitmapFilters.apply(src, effectGroup);
            }
        }
        Bitmap bitmap = filteredBitmap;
        ThreadUtil.runOnMain(() -> showBitmap(bitmap));
    }

    /**
     * Renders the cell at width x height for export, independent of the on-screen size. The scale
     * factors map view pixels to output pixels: a 200x100 cell exported at 400x300 gives
     * widthScale 2 and heightScale 3. The view must already be laid out so that getWidth and
     * getHeight are nonzero.
     */
    public Bitmap createCollageBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawColor(Color.TRANSPARENT);
        // Everything up to restoreToCount draws into this offscreen layer, so the DST_IN masks
        // below cut only the cell image; restoring composites the layer into the bitmap.
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint2, Canvas.ALL_SAVE_FLAG);
        float widthScale = (width * 1f) / getWidth();
        float heightScale = (height * 1f) / getHeight();
        Matrix imageLocation = getImageLocation().getCurrentMatrix();
        Matrix scaledMatrix = new Matrix();
        scaledMatrix.set(imageLocation);
        // postScale applies after the view's own image matrix, so the image keeps its on-screen
        // pan and zoom and is stretched to the output size.
        scaledMatrix.postScale(widthScale, heightScale);
        if (colorFilled) {
            canvas.drawColor(backgroundColor);
        } else if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), scaledMatrix, null);
        }
        RectF rectF2 = new RectF();
        // rectF2 spans the whole output, so the overlay and the mask are both stretched to fill
        // it.
        rectF2.right = (float) bitmap.getWidth();
        rectF2.bottom = (float) bitmap.getHeight();
        paint2.setXfermode(xfermode);
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, null, rectF2, paint2);
        }
        if (clipPath != null) {
            // Render the scaled clip path into a mask and apply it to the image layer
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(Color.TRANSPARENT);
            Path path = new Path();
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            clipPath.transform(matrix, path);
            Paint maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setDither(true);
            maskPaint.setColor(Color.BLACK);
            maskPaint.setStyle(Paint.Style.FILL);
            if (corner > 0) {
                // Radius scales by the smaller factor: corner 10 with scales 2 and 3 gives a
                // radius of 20. A corner of 0 or below leaves sharp edges.
                maskPaint.setPathEffect(new CornerPathEffect(corner * Math.min(widthScale, heightScale)));
            }
            maskCanvas.drawPath(path, maskPaint);
            // The path is filled black on a transparent mask, so DST_IN keeps the layer only
            // inside the path.
            canvas.drawBitmap(mask, null, rectF2, paint2);
        }
        paint2.setXfermode(null);
        canvas.restoreToCount(saveLayer);
        return bitmap;
    }

    /**
     * Unlike setCollageInfo, this also switches the cell to a solid backgroundColor fill in place
     * of the bitmap.
     */
    public void bindCollage(CollageInfo collageInfo, int backgroundColor) {
        this.collageInfo = collageInfo;
        colorFilled = true;
        overlayBitmap = this.collageInfo.getOverlayBitmap(getContext());
        clipPath = this.collageInfo.getClipPath();
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onCollageChanged(CollageInfo collageInfo) {
        // Resizes the view to the new bounds through its margins and redraws; onDraw rescales the
        // clip path from these bounds.
        applyRectLayout(this, collageInfo.getBounds());
        invalidate();
    }

    public CollageInfo getCollageInfo() {
        return collageInfo;
    }

    public float getCorner() {
        return corner;
    }

    public ImageEffect getFilterRes() {
        return filterRes;
    }

    public EffectFilter getGlitchRes() {
        return glitchRes;
    }

    public int getIndexAtCollage() {
        return indexAtCollage;
    }

    public Bitmap getSrc() {
        return src;
    }

    public Bitmap getSrcFilterIcon() {
        return srcFilterIcon;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing, not even the image, is drawn before a CollageInfo is set.
        if (collageInfo == null) {
            return;
        }
        if (clipPath != null) {
            Rect bounds = collageInfo.getBounds();
            // The clip path is in collage-bounds units; scaling by view size over bounds size fits
            // it to the current view, which differs from the bounds while the layout animates.
            float widthScale = (getWidth() * 1f) / bounds.width();
            float heightScale = (getHeight() * 1f) / bounds.height();
            matrix.setScale(widthScale, heightScale);
            clipPath.transform(matrix, transformedPath);
            if (cornerEffect != null) {
                // round the cell's corners as the export does
                paint.setPathEffect(cornerEffect);
                // clipPath takes no paint, so getFillPath bakes the rounded corners into
                // transformedPath itself; the effect is then taken off the shared paint.
                paint.getFillPath(transformedPath, transformedPath);
                paint.setPathEffect(null);
            }
            canvas.clipPath(transformedPath);
        }
        if (colorFilled) {
            canvas.drawColor(backgroundColor);
        } else {
            super.onDraw(canvas);
        }
        // The overlay covers the full view; DST_IN keeps drawn pixels only where the overlay is
        // opaque.
        if (overlayBitmap != null) {
            paint.setXfermode(xfermode);
            bounds.right = (float) getWidth();
            bounds.bottom = (float) getHeight();
            canvas.drawBitmap(overlayBitmap, null, bounds, paint);
            paint.setXfermode(null);
        }
        // Masks once more with the path itself through the antialiased paint, on top of the hard
        // canvas clip.
        if (clipPath != null) {
            paint.setXfermode(xfermode);
            canvas.drawPath(transformedPath, paint);
            paint.setXfermode(null);
        }
    }

    /**
     * Replaces shape and overlay but leaves colorFilled and backgroundColor unchanged; collageInfo
     * must not be null.
     */
    public void setCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
        overlayBitmap = this.collageInfo.getOverlayBitmap(getContext());
        clipPath = this.collageInfo.getClipPath();
    }

    /**
     * Takes effect on the next draw; export reads corner directly instead of this effect.
     */
    public void setCorner(float corner) {
        this.corner = corner;
        cornerEffect = new CornerPathEffect(corner);
        invalidate();
    }

    public void setFilterRes(ImageEffect filterRes) {
        this.filterRes = filterRes;
    }

    public void setGlitchRes(EffectFilter glitchRes) {
        this.glitchRes = glitchRes;
    }

    public void setIndexAtCollage(int indexAtCollage) {
        this.indexAtCollage = indexAtCollage;
    }

    public void setSrc(Bitmap src) {
        this.src = src;
    }

    public void setSrcFilterIcon(Bitmap srcFilterIcon) {
        this.srcFilterIcon = srcFilterIcon;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
