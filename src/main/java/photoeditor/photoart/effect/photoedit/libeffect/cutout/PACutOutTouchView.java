/*
 * Lets the user paint or erase a cut-out mask over an image shown by the PAImageView base class,
 * then crops the image to that mask. Each touch becomes a fraction of the displayed image bounds,
 * is scaled to mask pixels and is stroked into maskBitmap through maskCanvas, while the base class
 * still gets most events so it can zoom and pan. Finished strokes go onto undoStack. Undo and redo
 * move strokes between the two stacks and rebuild the mask from sourceMask by replaying undoStack.
 * setMaskBitmap must be called before painting, since until then drawStroke and onDraw return
 * early.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import brush.StrokePath;
import util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;

public class PACutOutTouchView extends PAImageView {
    private Paint maskPaint;
    private Paint contrastPaint;
    private OnCutOutTouchListener cutOutListener;

    // 上次触摸的点
    private float lastX;
    private float lastY;

    private boolean drawingLocked = false;
    /**
     * Set when a second finger joins before a stroke has started; from then on, moves only zoom
     * until UP or CANCEL clears it.
     */
    private boolean multiTouch = false;
    /**
     * Distance in pixels a single finger must move from its down point, on either axis, before its
     * moves count as drawing.
     */
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * True once the current single-finger gesture has passed touchSlop; only then do moves and the
     * final UP reach handleTouch.
     */
    private boolean dragging = false;

    /**
     * Taken once in init and read by the coordinate and brush-size helpers for the on-screen
     * corners and width of the image.
     */
    private PAImageView.ImageLocation location;

    private boolean eraserMode = false;

    private Canvas maskCanvas;
    /**
     * The mask exactly as passed to setMaskBitmap; it is only read, as the base that redrawMask
     * restores before replaying strokes.
     */
    private Bitmap sourceMask;
    /**
     * Editable ARGB_8888 copy of sourceMask and the target of maskCanvas; strokes land here, and
     * onDraw and getCutOutResult read it.
     */
    private Bitmap maskBitmap;
    private OnUndoRedoStateListener undoRedoListener;

    private Paint strokePaint; // 用来画涂抹笔迹的画笔
    private StrokePath currentPath; // 当前笔迹的路径
    private ArrayList undoStack = new ArrayList(); // 操作过的笔迹
    private ArrayList redoStack = new ArrayList(); // undo后撤销的笔迹

    private int paintWidth;
    /**
     * Color copied into each new stroke: opaque red when painting, fully transparent when erasing.
     */
    private int paintColor = 0xFFFF0000;
    private PorterDuffXfermode dstInXfermode;
    /**
     * When true, onDraw shows only the parts of the image under the mask instead of a tinted
     * overlay.
     */
    private boolean contrastMode;

    private boolean hasStroke; // 是否画过笔迹
    private float paintBlur; // 笔迹的羽化程度

    public PACutOutTouchView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    // 拿遮罩区域再去源图获取一次
    public static Bitmap cropBitmapByMask(Bitmap bitmap, Bitmap mask){
        // Returns a copy of bitmap cut to the bounding box of the mask's visible pixels plus a
        // 10-pixel margin, with pixels outside the mask made transparent. Mask pixel (x, y) is
        // matched to bitmap pixel (x, y).
        if(bitmap == null || mask == null){
            return null;
        }

        // 求遮罩区域边界
        int left = -1; // 左边界
        int right = -1; // 右边界
        int top = -1; // 上边界
        int bottom = -1; // 下边界
        boolean found = false;
        // Scans columns from the left; the first column holding any pixel with alpha above 0 is
        // the left edge, and the flag breaks out of both loops.
        for(int x = 0; x < mask.getWidth(); x++){
            for(int y = 0; y < mask.getHeight(); y++){
                int color = mask.getPixel(x, y);
                int alpha = Color.alpha(color);
                if(alpha > 0){
                    left = x;
                    found = true;
                    break;
                }
            }
            if(found){
                break;
            }
        }
        // The right edge is searched only when a left edge was found; a mask with no visible pixel
        // has neither.
        if(left >= 0){
            found = false;
            for(int x = mask.getWidth() - 1; x >= 0; x --){
                for(int y = 0; y < mask.getHeight(); y++){
                    int color = mask.getPixel(x, y);
                    int alpha = Color.alpha(color);
                    if(alpha > 0){
                        right = x;
                        found = true;
                        break;
                    }
                }
                if(found){
                    break;
                }
            }
        }
        found = false;
        for(int y = 0; y < mask.getHeight(); y++){
            for(int x = 0; x < mask.getWidth(); x++){
                int color = mask.getPixel(x, y);
                int alpha = Color.alpha(color);
                if(alpha > 0){
                    top = y;
                    found = true;
                    break;
                }
            }
            if(found){
                break;
            }
        }
        if(top >= 0){
            found = false;
            for(int y = mask.getHeight() - 1; y >= 0; y--){
                for(int x = 0; x < mask.getWidth(); x++){
                    int color = mask.getPixel(x, y);
                    int alpha = Color.alpha(color);
                    if(alpha > 0){
                        bottom = y;
                        found = true;
                        break;
                    }
                }
                if(found){
                    break;
                }
            }
        }
        // Example: a 100-wide mask with visible columns 5 to 60 gives left 0 (5 - 10 clamped) and
        // right 70. An empty mask keeps the full 0..99 range.
        left = left >= 0 ? (left - 10 < 0 ? 0 : (left - 10)) : 0; // 如果没找到左边，就用0；找到了就用左边界左边10个像素
        right = right < 0 ? (mask.getWidth() - 1) : (right + 10 > mask.getWidth() - 1 ? (mask.getWidth() - 1) : (right + 10)); // 如果没找到右边，就用遮罩图最右一列；找到了就用右边界右边10个像素
        top = top >= 0 ? (top - 10 < 0 ? 0 : (top - 10)) : 0; // 如果没找到上边，就用0；找到了就用上边界上边10个像素
        bottom = bottom < 0 ? (mask.getHeight() - 1) : (bottom + 10 > mask.getHeight() - 1 ? (mask.getHeight() - 1) : (bottom + 10)); // 如果没找到下边，就用遮罩图最下一行；找到了就用下边界下边10个像素

        // Plus one because right and bottom are inclusive pixel indices.
        Bitmap result = Bitmap.createBitmap(right - left + 1, bottom - top + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        // Shifting by (-left, -top) puts the box's corner at the result's origin for both draws,
        // so bitmap and mask stay aligned.
        matrix.postTranslate(-left, -top);
        canvas.drawBitmap(bitmap, matrix, paint);
        // DST_IN keeps the bitmap pixels already drawn only where the mask is opaque, scaled by
        // the mask's alpha, and clears the rest.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, matrix, paint);
        paint.setXfermode(null);
        return result;
    }

    private void init(){
        // A hardware layer gives the view its own offscreen buffer, so the DST_IN draw in contrast
        // mode combines with this view's image and not with whatever lies behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setScaleType(PAImageView.ImageScaler.ScaleType.CENTER_INSIDE);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The 15dp width and 1.5dp blur are in screen pixels; getRealPaintWidth and
        // getRealPaintBlur rescale them to bitmap pixels at the start of each stroke.
        paintWidth = DensityUtil.dp2px(getContext(), 15);
        paintBlur = DensityUtil.dp2px(getContext(), 1.5f); // 画笔羽化图，默认1.5dp
        location = getImageLocation();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint = new Paint();
        maskPaint.setAlpha(128);
        contrastPaint = new Paint();

        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0xFFFF0000);
        // SRC replaces mask pixels with the paint color, so the transparent eraser color clears
        // pixels instead of drawing nothing.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); // 使用SRC混合模式
        strokePaint.setMaskFilter(new BlurMaskFilter(paintBlur, BlurMaskFilter.Blur.NORMAL)); // 设置羽化

        currentPath = new StrokePath(); // 指定当前画的路径
    }

    /**
     * Touches are scaled to the mask's size and brush sizes to the bitmap's, so mask and bitmap
     * are expected to share pixel dimensions.
     */
    public Bitmap getCutOutResult() {
        return cropBitmapByMask(getBitmap(), maskBitmap);
    }

    public boolean isEraserMode(){
        return eraserMode;
    }

    /**
     * Set by the first drawn move and not cleared by undo, so it stays true even after every
     * stroke is undone.
     */
    public boolean isStrokeDrawn() {
        return hasStroke;
    }

    /**
     * Moves the newest undone stroke back and rebuilds the whole mask, keeping the replay order
     * equal to the stack order.
     */
    public void redo(){
        if(redoStack.size() >= 1){
            StrokePath path = (StrokePath)redoStack.remove(redoStack.size() - 1);
            undoStack.add(path);
            redrawMask();
            invalidate();

            updateUndoRedoState();
        }
    }

    /**
     * A drawn path can't be lifted off the pixels, so undo pops it and redrawMask repaints
     * sourceMask plus every remaining stroke.
     */
    public void undo(){
        if(undoStack.size() >= 1){
            StrokePath path = (StrokePath)undoStack.remove(undoStack.size() - 1);
            redoStack.add(path);
            redrawMask();
            invalidate();

            updateUndoRedoState();
        }
    }

    public Bitmap getMaskBitmap(){
        return maskBitmap;
    }

    public float getPaintBlur(){
        return paintBlur;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        PAImageView.ImageLocation imageLocation = getImageLocation();
        // super has already drawn the image; without a mask or a matrix from the base class, only
        // the image shows.
        if(maskBitmap == null || maskBitmap.isRecycled() || imageLocation.getCurrentMatrix() == null){
            return;
        }

        // DST_IN keeps only the image under opaque mask pixels, previewing the cut-out; otherwise
        // the mask is laid over the image at maskPaint's half alpha.
        if(contrastMode){
            contrastPaint.setXfermode(dstInXfermode);
            canvas.drawBitmap(maskBitmap, imageLocation.getCurrentMatrix(), contrastPaint);
            contrastPaint.setXfermode(null);
        }else{
            canvas.drawBitmap(maskBitmap, imageLocation.getCurrentMatrix(), maskPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Most events also reach the base class for zooming. A second finger before drawing starts
        // switches to zoom for the rest of the gesture; a single finger draws only after moving
        // past touchSlop.
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_MOVE :
                // Once dragging has begun, extra fingers don't stop the stroke, and the first
                // pointer keeps drawing.
                if(event.getPointerCount() > 1 && dragging == false){
                    super.onTouchEvent(event);
                    multiTouch = true;
                }else {
                    if(drawingLocked || multiTouch){
                        super.onTouchEvent(event); // 当前正在锁定手势，直接调用父类方法缩放图片即可
                        multiTouch = true;
                    }else{
                        if(dragging == false){
                            float x = event.getX();
                            float y = event.getY();
                            float xDiff = x - touchDownX;
                            float yDiff = y - touchDownY;
                            // Each axis is tested on its own: with touchSlop 8, a move of (5, 9)
                            // from the down point starts drawing.
                            if(Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop){
                                dragging = true;
                            }
                        }
                        if(dragging){
                            handleTouch(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN :
                super.onTouchEvent(event); // 因为不知道是单点触摸还是多点触摸，所以直接调用父类方法缩放图片
                // The down point opens a new path and clears redoStack, but the path is committed
                // only if the finger later passes the slop, because UP draws only while dragging.
                if(!drawingLocked) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // 手指刚点下，直接调handleTouch，把当前手指触摸的点画上去
                    handleTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                super.onTouchEvent(event); // 把事件丢给父类
                if(!drawingLocked) {
                    if(dragging){
                        handleTouch(event); // 手指抬起，把最后一次的触摸点画上去
                    }
                }
                // Both gesture flags are cleared only here, at the end of a gesture.
                multiTouch = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN :
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_UP :
                super.onTouchEvent(event);
                break;
        }
        invalidate();
        return true;
    }

    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
        invalidate();
    }

    /**
     * Affects only strokes started after the call, since drawStroke copies paintColor into the
     * paint and the path on ACTION_DOWN.
     */
    public void setEraser(boolean eraser) {
        this.eraserMode = eraser;
        if(eraser){
            strokePaint.setColor(0x00000000);
            paintColor = 0x00000000;
        }else{
            strokePaint.setColor(0xFFFF0000);
            paintColor = 0xFFFF0000;
        }
    }

    /**
     * Copies the given mask into a new bitmap to paint on and keeps the original in sourceMask for
     * redrawMask. The stacks are not cleared, so a later undo or redo replays old strokes onto the
     * new mask.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        this.sourceMask = bitmap;
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), sourceMask.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        maskCanvas.drawBitmap(sourceMask, 0, 0, null);
    }

    public void setOnCutOutTouchListener(OnCutOutTouchListener cutOutTouchListener) {
        this.cutOutListener = cutOutTouchListener;
    }

    public void setOnDoEnableStatusChangedListener(OnUndoRedoStateListener onUndoRedoStateListener){
        this.undoRedoListener = onUndoRedoStateListener;
    }

    /**
     * Width in screen pixels; it takes effect at the next ACTION_DOWN.
     */
    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    /**
     * Uses the first pointer's position, turned into fractions of the displayed image, so the
     * listener gets coordinates that don't depend on zoom or pan.
     */
    private void handleTouch(MotionEvent event) {
        float[] touchedPoint = new float[2];
        touchedPoint[0] = event.getX();
        touchedPoint[1] = event.getY();

        toNormalized(touchedPoint, touchedPoint);
        drawStroke(event, touchedPoint[0], touchedPoint[1]);

        if (cutOutListener != null) {
            cutOutListener.onCutOutTouch(this, event, touchedPoint[0], touchedPoint[1]);
        }
    }

    /**
     * Example: image corners at (100, 200) and (500, 600) map a touch at (300, 400) to (0.5, 0.5).
     * Touches outside the image give values below 0 or above 1.
     */
    private void toNormalized(float[] raw, float[] out){
        float[] mLeftTop = location.getMappedTopLeft();
        float[] mRightBottom = location.getMappedBottomRight();

        out[0] = (raw[0] - mLeftTop[0]) / (mRightBottom[0] - mLeftTop[0]);
        out[1] = (raw[1] - mLeftTop[1]) / (mRightBottom[1] - mLeftTop[1]);
    }

    // 第二步：拿到点的值后，画在遮罩图上
    private void drawStroke(MotionEvent event, float x, float y){
        if(maskBitmap == null){
            return;
        }
        // Example: the fraction (0.5, 0.25) on an 800×600 mask gives (400, 150).
        x = x * maskBitmap.getWidth();
        y = y * maskBitmap.getHeight();

        // DOWN only starts the path; each MOVE draws the whole path so far onto the mask, and UP
        // or CANCEL draws it once more and commits it.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN :
                float strokeWidth = getRealPaintWidth();
                float blur = getRealPaintBlur();

                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(paintColor); // 把颜色准备好
                strokePaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));

                // Each stroke stores its own width, blur and color so redrawMask can replay it the
                // same way after the paint has changed.
                currentPath = new StrokePath();
                currentPath.setWidth(strokeWidth);
                currentPath.setBlur(blur);
                currentPath.setColor(paintColor);
                lastX = x;
                lastY = y;
                currentPath.moveTo(x, y);

                if(redoStack != null && !redoStack.isEmpty()){
                    redoStack.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE :
                lastX = x;
                lastY = y;
                currentPath.lineTo(x, y);
                maskCanvas.drawPath(currentPath, strokePaint);
                hasStroke = true;
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                maskCanvas.drawPath(currentPath, strokePaint);
                undoStack.add(currentPath);
                updateUndoRedoState();
                break;
        }
    }

    /**
     * Called after each commit, undo and redo to report whether each stack has any entries.
     */
    private void updateUndoRedoState(){
        if(undoRedoListener != null){
            undoRedoListener.setUndoEnabled(!undoStack.isEmpty());
            undoRedoListener.setRedoEnabled(!redoStack.isEmpty());
        }
    }

    /**
     * Example: a bitmap 2000 pixels wide shown 500 pixels wide gives realScale 4, so a 4-pixel
     * blur becomes 16 bitmap pixels and looks the same at any zoom. Without a bitmap, the screen
     * value is used as is.
     */
    private float getRealPaintBlur(){
        float blur = paintBlur;
        if(location == null || getBitmap() == null){
            return blur;
        }else{
            float realScale = getBitmap().getWidth() / location.getMappedWidth();
            return realScale * blur;
        }
    }

    /**
     * Same conversion as getRealPaintBlur, applied to the brush width.
     */
    private float getRealPaintWidth(){
        float width = paintWidth;
        if(location == null || getBitmap() == null){
            return width;
        }else{
            float realScale = getBitmap().getWidth() / location.getMappedWidth();
            return realScale * width;
        }
    }

    /**
     * Clears the mask to transparent, restores sourceMask, then replays undoStack oldest first
     * with each path's own color, width and blur, so later strokes and erasures cover earlier ones
     * as they did when drawn.
     */
    private void redrawMask() {
        if (maskCanvas != null) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            maskCanvas.drawBitmap(sourceMask, 0, 0, null);
            for (StrokePath path : (ArrayList<StrokePath>) undoStack) {
                strokePaint.setColor(path.getColor());
                strokePaint.setStrokeWidth(path.getWidth());
                strokePaint.setMaskFilter(new BlurMaskFilter(path.getBlur(), BlurMaskFilter.Blur.NORMAL));
                maskCanvas.drawPath(path, strokePaint);
            }
        }
    }

    /**
     * Told after each stack change whether undo and redo have anything to act on.
     */
    public interface OnUndoRedoStateListener{
        public void setUndoEnabled(boolean enabled);
        public void setRedoEnabled(boolean enabled);
    }

    /**
     * Receives each handled touch, with x and y as fractions of the displayed image's width and
     * height.
     */
    public interface OnCutOutTouchListener{
        public void onCutOutTouch(PACutOutTouchView view, MotionEvent event, float x, float y);
    }

}
