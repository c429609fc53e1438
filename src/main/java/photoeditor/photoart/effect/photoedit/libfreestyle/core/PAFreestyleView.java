/*
 * Stacks five layers in one FrameLayout, bottom to top in the order init adds them: background
 * image, freestyle photo items, frame, stickers and graffiti. Every layer gets the same rectangle,
 * the largest one with the current aspect ratio centred in the view, and setRatio animates that
 * rectangle to a new ratio. Most editing calls are forwarded to FreestyleDrawersView, which owns
 * the photo items and their selection. renderBitmap recomposes the same layers at any output size
 * by scaling view coordinates, and exportBitmap picks that size from the ratio.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.core;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.ImageFilter;

import util.DensityUtil;
import util.RectAnimator;

import template.FreestyleRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sticker.Sticker;
import sticker.StickerContent;
import sticker.StickerView;

import frame.FrameView;
import graffiti.GraffitiView;

import java.util.List;

public class PAFreestyleView extends FrameLayout {
    /**
     * Start and end of the background effect work begun by setFilterRes or setGlitchRes;
     * FreestyleDrawersView passes null as the argument.
     */
    public interface AsyncTaskListener {
        void onAsyncTaskStart(PAFreestyleView freeStyleView);

        void onAsyncTaskEnd(PAFreestyleView freeStyleView);
    }

    private ImageView backgroundView;

    private FreestyleDrawersView drawersView;

    private FrameView frameView;

    private StickerView stickerView;

    private GraffitiView graffitiView;

    /**
     * Tiled background image kept for export; null when a solid color background is set.
     */
    private Bitmap backgroundBitmap;

    /**
     * Width over height of the working area. setRatio replaces a value of zero or less with the
     * view's own ratio.
     */
    private float ratio = 1;

    /**
     * Rectangle the layers were last laid out to, used as the start of the next setRatio
     * animation.
     */
    private Rect appliedRect;
    /**
     * Fill color drawn under everything, both on screen and in renderBitmap; setBgRes replaces it
     * for solid-color filters.
     */
    private int backgroundColor = -1779520;

    public PAFreestyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Fits the largest rectangle of the given ratio into the view and centres it. In a 1000 by 800
     * view, ratio 1.0 is not above 1.25, so the rect is 800 by 800 with 100 on the left. Ratio 2.0
     * is above it, giving 1000 by 500 with 150 on top.
     */
    private Rect calcRect(float ratio) {
        Rect rect = new Rect();
        int vw = getWidth();
        int vh = getHeight();

        int width;
        int height;

        if (ratio > vw * 1.0f / vh) {
            width = vw;
            height = Math.round(vw / ratio);
        } else {
            height = vh;
            width = Math.round(vh * ratio);
        }

        // 用四舍五入计算边距
        int leftMargin = Math.round((vw - width) * 0.5f);
        int topMargin = Math.round((vh - height) * 0.5f);

        rect.left = leftMargin;
        rect.top = topMargin;
        rect.right = leftMargin + width;
        rect.bottom = topMargin + height;

        return rect;
    }

    /**
     * Add order is z-order, and renderBitmap paints the layers in the same order.
     */
    private void init() {
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setBackgroundColor(backgroundColor);
        addView(backgroundView);
        drawersView = new FreestyleDrawersView(getContext());
        addView(drawersView);
        frameView = new FrameView(getContext());
        addView(frameView);
        stickerView = new StickerView(getContext());
        // Stickers are about to show a selection border, so the photo selection is dropped first.
        stickerView.setOnStickerBorderWillShowListener(this::onStickerBorderWillShow);
        addView(stickerView);
        graffitiView = new GraffitiView(getContext());
        addView(graffitiView);
    }

    private void onStickerBorderWillShow() {
        // stickerView显示边框 前 的操作
        clearSelection();
        // The listener is told even when no item was selected.
        if (drawersView.getFreestyleSelectListener() != null) {
            drawersView.getFreestyleSelectListener().onDeselected();
        }
    }

    /**
     * Reads the view size when it runs; setBgRes posts this call instead of making it at once.
     */
    private void loadBackground(ImageFilter filter) {
        Bitmap bmp = filter.tileBitmap(getContext(), getWidth(), getHeight());
        backgroundBitmap = bmp;
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    private void onRectAnimated(RectAnimator animator, Rect rect) {
        layoutChildren(rect);
    }

    /**
     * Every layer gets the same rectangle, so their coordinates line up and export can scale them
     * all by one factor.
     */
    private void layoutChildren(Rect rect) {
        layoutView(backgroundView, rect);
        layoutView(drawersView, rect);
        layoutView(stickerView, rect);
        layoutView(frameView, rect);
        layoutView(graffitiView, rect);
    }

    private void layoutView(View view, Rect rect) {
        if (view == null || rect == null) {
            return;
        }
        // FrameLayout's layout params extend MarginLayoutParams. The margins place the child, and
        // setLayoutParams asks for a new layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = (ViewGroup.MarginLayoutParams) generateDefaultLayoutParams();
        }
        lp.width = rect.width();
        lp.height = rect.height();
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        view.setLayoutParams(lp);
    }

    /**
     * 将选中的Freestyle向上微调
     */
    public void nudgeUp() {
        // Moves by 6 dp, converted to pixels for this screen.
        drawersView.translateSelected(0, -DensityUtil.dp2px(getContext(), 6.0f));
    }

    /**
     * 将选中的Freestyle缩小到93%
     */
    public void shrink() {
        drawersView.scaleSelected(0.93f);
    }

    /**
     * 将选中的Freestyle放大到107%
     */
    public void grow() {
        drawersView.scaleSelected(1.07f);
    }

    /**
     * 将选中的Freestyle上下翻转
     */
    public void flip() {
        flipSelected(1, -1);
    }

    /**
     * 将选中的Freestyle左右镜像
     */
    public void mirror() {
        flipSelected(-1, 1);
    }

    // The photo flips inside its print: the print keeps its place, and filters apply to the flipped original
    private void flipSelected(float sx, float sy) {
        // Does nothing without a selection.
        FreestyleView drawer = getCurSelectedFreestyleDrawer();
        if (drawer == null) {
            return;
        }
        Matrix m = new Matrix();
        // Scale (1, -1) turns the image upside down and (-1, 1) mirrors it left to right;
        // createBitmap returns a new bitmap.
        m.setScale(sx, sy);
        Bitmap src = drawer.getModel().getOriginalBitmap();
        Bitmap cur = drawer.getModel().getCurrentBitmap();
        Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        drawer.setSourceBitmap(flipped);
        // When no effect is applied, the current and original bitmaps are the same object, so the
        // one flipped copy serves both. Otherwise the filtered bitmap is flipped too, so the view
        // matches without re-running the effect.
        drawer.setBitmap(cur == src ? flipped : Bitmap.createBitmap(cur, 0, 0, cur.getWidth(), cur.getHeight(), m, true));
    }

    /**
     * 设置贴纸Bitmap
     */
    public void setStickerBitmap(Bitmap bitmap) {
        if (stickerView != null) {
            stickerView.addSticker(bitmap);
        }
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        drawersView.setBorderColor(color);
    }

    /**
     * 设置边框宽度
     */
    public void setBorderWidth(int width) {
        drawersView.setBorderWidth(width);
    }

    public FreestyleView getCurSelectedFreestyleDrawer() {
        return drawersView.getCurSelectedFreestyleDrawer();
    }

    public FrameView getFrameView() {
        return frameView;
    }

    public List<FreestyleView> getFreestyleDrawers() {
        return drawersView.getFreestyleDrawers();
    }

    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * 提交矩阵，并开始监听矩阵数据
     */
    public void attachSelected() {
        drawersView.attachMatrixListener();
    }

    /**
     * The shorter side stays 1080 and the longer one follows the ratio: ratio 1.5 gives 1620 by
     * 1080, and ratio 0.75 gives 1080 by 1440.
     */
    public Bitmap exportBitmap() {
        // 以1080为基准边长
        int w = 1080;
        int h = 1080;
        if (this.ratio > 1) {
            w *= ratio;
        } else {
            h /= ratio;
        }

        return renderBitmap(w, h);
    }

    /**
     * Draws background, photo items, frame, stickers and graffiti in that order into a new bitmap.
     * Any Throwable, such as an OutOfMemoryError from a large allocation, is printed and yields
     * null.
     */
    public Bitmap renderBitmap(int w, int h) {
        try {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(backgroundColor);
            // View-to-output factors used for stickers; the drawers view is laid out to the same
            // rectangle as the sticker view.
            float scaleX = w * 1.0f / drawersView.getWidth();
            float scaleY = h * 1.0f / drawersView.getHeight();
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                // Matches the ImageView's CENTER_CROP: the larger scale fills the output and the
                // overflow is centred. A 500 by 500 tile at 1080 by 1440 scales by 2.88 to 1440
                // square and shifts by -180 on x.
                float sTrue = Math.max(w * 1.0f / backgroundBitmap.getWidth(),
                        h * 1.0f / backgroundBitmap.getHeight());
                float dx = Math.round((w - backgroundBitmap.getWidth() * sTrue) * 0.5f);
                float dy = Math.round((h - backgroundBitmap.getHeight() * sTrue) * 0.5f);
                matrix.setScale(sTrue, sTrue);
                matrix.postTranslate(dx, dy);
                canvas.drawBitmap(backgroundBitmap, matrix, paint);
            }

            Bitmap drawersBmp = drawersView.renderDrawers(w, h);
            if (drawersBmp != null && !drawersBmp.isRecycled()) {
                canvas.drawBitmap(drawersBmp, 0, 0, paint);
            }

            Bitmap frameBmp = frameView.createBitmap(w, h);
            if (frameBmp != null) {
                canvas.drawBitmap(frameBmp, 0, 0, null);
            }

            for (Sticker sticker : stickerView.getStickers()) {
                StickerContent content = sticker.getContent();
                Matrix matrix = new Matrix();
                // Sticker matrices are in view coordinates. They are copied before scaling so the
                // stickers on screen keep their placement.
                matrix.set(content.getTransform().getMatrix());
                matrix.postScale(scaleX, scaleY);
                canvas.drawBitmap(content.getBitmap(), matrix, paint);
            }

            Bitmap graffitiBmp = graffitiView.createBitmap(w, h);
            if (graffitiBmp != null) {
                canvas.drawBitmap(graffitiBmp, 0, 0, null);
            }

            return bmp;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 清除矩阵操作选中
     */
    public void clearSelection() {
        drawersView.clearSelection();
    }

    /**
     * INVISIBLE hides the layers but keeps them in layout; showOverlays reverses it.
     */
    public void hideOverlays() {
        if (stickerView != null && stickerView.getVisibility() == VISIBLE) {
            stickerView.setVisibility(INVISIBLE);
        }

        if (graffitiView != null && graffitiView.getVisibility() == VISIBLE) {
            graffitiView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes the rectangle whenever the size changes, without animation.
        if (changed && getWidth() > 0 && getHeight() > 0) {
            Rect rect = calcRect(ratio);
            layoutChildren(rect);
            appliedRect = rect;
        }
    }

    /**
     * 取消提交矩阵
     */
    public void detachSelected() {
        drawersView.detachMatrixListener();
    }

    public void setBgRes(ImageFilter filter) {
        if (filter == null || backgroundView == null) {
            return;
        }
        // A level-set filter is a solid color: the image is cleared and the color becomes the fill
        // for both view and export. Otherwise tiling is posted to run later on the UI thread, and
        // it reads the view size at that time.
        if (filter.isLevelSet()) {
            backgroundView.setImageBitmap(null);
            backgroundView.setBackgroundColor(filter.getLevel());
            backgroundBitmap = null;
            backgroundColor = filter.getLevel();
        } else {
            post(() -> loadBackground(filter));
        }

    }

    /**
     * 设置单击已经选中的Freestyle会否取消选中
     */
    public void setCanCancelAlreadySelectedFreestyle(boolean bCan) {
        drawersView.setCanCancelAlreadySelectedFreestyle(bCan);
    }

    /**
     * 设置滤镜资源
     *
     * @param filterRes 滤镜资源
     */
    public void setFilterRes(ImageEffect filterRes) {
        drawersView.setFilterRes(filterRes);
    }

    public void setFreestyleRes(FreestyleRes freestyleRes) {
        drawersView.setFreeStyleRes(freestyleRes);
    }

    public void setGlitchRes(EffectFilter glitchRes) {
        drawersView.setGlitchRes(glitchRes);
    }

    public void setOnAsyncTaskListener(AsyncTaskListener listener) {
        if (drawersView != null) {
            drawersView.setOnAsyncTaskListener(listener);
        }
    }

    public void setOnFreestyleSelectListener(FreestyleSelectListener listener) {
        if (drawersView != null) {
            drawersView.setOnFreestyleSelectListener(listener);
        }
    }

    /**
     * 设置比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (ratio <= 0) {
            this.ratio = getWidth() * 1.0f / getHeight();
        }
        // appliedRect moves to the target at once, so a second call during the animation starts
        // from the target rather than from the frame on screen.
        Rect rcDst = calcRect(this.ratio);
        Rect rcSrc = appliedRect;
        appliedRect = rcDst;
        // Over 300 ms, each animation frame lays out all layers again to the interpolated
        // rectangle.
        RectAnimator.of(rcSrc, rcDst)
                .setDuration(300L)
                .setUpdateListener(this::onRectAnimated)
                .start();
    }

    /**
     * 给抽屉转发手势操作
     */
    public void handleTouch(MotionEvent event) {
        // Forwards a press so the drawers view shows original bitmaps on down and restores the
        // effected ones on up or cancel.
        drawersView.handleSnapshotTouch(event);
    }

    /**
     * 给抽屉微调旋转角度
     */
    public void rotate(float degree) {
        drawersView.rotateSelected(degree);
    }

    /**
     * 设置抽屉和选择的freestyle
     */
    public void setDrawers(List drawers, List selected) {
        drawersView.setDrawers(drawers, selected);
        // Applies the stored fill color to the background view again after the items change.
        backgroundView.setBackgroundColor(backgroundColor);
    }

    public void showOverlays() {
        if (stickerView != null && stickerView.getVisibility() != VISIBLE) {
            stickerView.setVisibility(VISIBLE);
        }

        if (graffitiView != null && graffitiView.getVisibility() != VISIBLE) {
            graffitiView.setVisibility(VISIBLE);
        }
    }

    /**
     * 将选中的Freestyle向下微调
     */
    public void nudgeDown() {
        drawersView.translateSelected(0, DensityUtil.dp2px(getContext(), 6.0f));
    }

    /**
     * 将选中的Freestyle向左微调
     */
    public void nudgeLeft() {
        drawersView.translateSelected(-DensityUtil.dp2px(getContext(), 6.0f), 0);
    }

    /**
     * 将选中的Freestyle向右微调
     */
    public void nudgeRight() {
        drawersView.translateSelected(DensityUtil.dp2px(getContext(), 6.0f), 0);
    }

    /**
     * onSelected and onDeselected come from the press itself in FreestyleDrawersView.onTouchEvent.
     * onTapped comes when a tap lands on an item that was not already selected before the press.
     */
    public interface FreestyleSelectListener {

        void onSelected(FreestyleView freestyleView);

        void onDeselected();

        void onTapped(FreestyleView freestyleView);
    }
}
