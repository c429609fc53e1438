/*
 * Hosts a photo collage editor: one image cell per slot of a collage layout, stacked under a touch
 * mask, a frame, stickers and graffiti, all sized to one centred rectangle whose aspect ratio is
 * the scale field. Callers must supply the source bitmaps and filter icons, and optionally URIs,
 * before the first setCollageRes call, because that call builds one CollageImageView per layout
 * slot from those lists and adds the child views. onLayout fits the collage rectangle once the
 * view has a size, and setScale refits it later, with or without animation. Filters, glitch
 * effects and rotations run through ThreadUtil.runInBackground and are bracketed by
 * OnAsyncTaskListener start and end calls. renderCollageAsync redraws every layer into one bitmap
 * in the same order as the on-screen stacking.
 */
package photoeditor.photoart.effect.photoedit.libcollage.core.view;

import util.BitmapEffects;
import util.DensityUtil;
import util.DeviceUtils;
import util.RectAnimator;
import util.ThreadUtil;

import effects.EffectFilter;
import effects.Filter;
import effects.ImageEffect;
import effects.ImageFilter;

import frame.FrameView;
import graffiti.GraffitiView;
import sticker.Sticker;
import sticker.StickerContent;
import sticker.StickerView;

import layout.CollageInfo;
import layout.CollageLayout;

import app.collage.view.CollageImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;

public class PACollageView extends FrameLayout
{
    /**
     * The current layout; its layout size is kept equal to the on-screen collage rectangle, so
     * renderCollage can scale cell rectangles from it to any output size.
     */
    private CollageLayout collageRes;
    private app.collage.view.CollageLayout collageImageView;
    private CollageTouchView collageTouchMaskView;
    /**
     * Source lists are indexed by cell position; setCollageRes reads entry i for slot i, so each
     * needs at least as many entries as the layout has slots.
     */
    private List srcBitmaps;
    private List srcFilterIcons;
    private List srcUris;
    private GraffitiView graffitiView;
    private boolean mIsLayoutAlready;
    private OnAsyncTaskListener listener;
    /**
     * The centred rectangle that all child layers share, in this view's coordinates; it stays null
     * until onLayout or setScale computes it.
     */
    private Rect collageRect;
    private StickerView stickerView;
    private FrameView frameView;

    /**
     * Aspect ratio (width / height) of the collage area.
     */
    private float scale = 1;
    /**
     * Holds the bitmaps hidden during a press, in the same order as collageDrawers, so the release
     * can put them back.
     */
    private List<Bitmap> savedBitmaps = new ArrayList<>();
    /**
     * One CollageImageView per layout slot, created on the first setCollageRes or updateCollage
     * call and reused when the layout changes.
     */
    private List collageDrawers;

    /**
     * Chooses which setter applyResToAll and applyResToDrawer call, and so which cast the resource
     * must pass.
     */
    private enum EffectType
    {
        Filter,
        Glitch
    }

    public PACollageView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void applyBackground(ImageFilter imageFilter)
    {
        // Tiles to the whole view size rather than to the collage rectangle; getWidth and
        // getHeight are only meaningful after layout, which is why setBgRes posts this call.
        Bitmap bitmap = imageFilter.tileBitmap(getContext(), getWidth(), getHeight());
        collageImageView.setBackgroundImage(bitmap);
    }

    private void rotateDrawer(CollageImageView collageImageView, boolean rotateLeft, boolean rotateRight)
    {
        Bitmap oldBitmap = collageImageView.getSrc();
        if (oldBitmap != null) {
            Bitmap newBitmap = null;
            if (rotateLeft) {
                newBitmap = BitmapEffects.rotateLeft(oldBitmap);
            }
            else if (rotateRight) {
                newBitmap = BitmapEffects.rotateRight(oldBitmap);
            }
            if (newBitmap != null) {
                collageImageView.setSrc(newBitmap);
                collageImageView.renderFilters();
            }
        }
        // End is reported even when nothing was rotated, so every onAsyncTaskStart from
        // rotateSelected gets its matching end.
        if (listener != null) {
            listener.onAsyncTaskEnd(this);
        }
    }

    private void rotateSelected(final boolean rotateLeft, final boolean rotateRight)
    {
        if (collageTouchMaskView == null) {
            return;
        }
        // The drawer is captured before the background task starts, so a selection change during
        // the rotation does not redirect it.
        final CollageImageView collageImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (collageImageView == null) {
            return;
        }
        Bitmap bitmap = collageImageView.getSrc();
        if (bitmap == null) {
            return;
        }
        // Start is only reported after all guards pass, so an early return never leaves a start
        // without an end.
        if (listener != null) {
            listener.onAsyncTaskStart(this);
        }
        ThreadUtil.runInBackground(() -> rotateDrawer(collageImageView, rotateLeft, rotateRight));

    }

    private void applyRectToView(View view, Rect rect)
    {
        setViewLayout(view, rect.width(), rect.height(), rect.left, rect.top);
    }

    private void applyResAsync(Filter effect, EffectType effectType)
    {
        if (listener != null) {
            listener.onAsyncTaskStart(this);
        }
        ThreadUtil.runInBackground(() -> applyResToAll(effectType, effect));
    }

    /**
     * Runs as the background task from applyResAsync; for Filter, res must be an ImageEffect and
     * for Glitch an EffectFilter, or the cast throws. Each cell re-renders right after its
     * resource is set, and onAsyncTaskEnd fires once after the last cell.
     */
    private void applyResToAll(EffectType effectType, Filter res)
    {
        for (int i = 0; i < collageDrawers.size(); i++) {
            CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
            if (effectType == EffectType.Filter) {
                collageImageView.setFilterRes((ImageEffect) res);
            }
            else if (effectType == EffectType.Glitch) {
                collageImageView.setGlitchRes((EffectFilter) res);
            }
            collageImageView.renderFilters();
        }
        if (listener != null) {
            listener.onAsyncTaskEnd(this);
        }
    }

    /**
     * Single-cell form of applyResToAll, run in the background by applyResToSelected, which
     * captured the drawer first.
     */
    private void applyResToDrawer(EffectType effectType, CollageImageView collageImageView, Filter res)
    {
        if (effectType == EffectType.Filter) {
            collageImageView.setFilterRes((ImageEffect) res);
        }
        else if (effectType == EffectType.Glitch) {
            collageImageView.setGlitchRes((EffectFilter) res);
        }
        collageImageView.renderFilters();
        if (listener != null) {
            listener.onAsyncTaskEnd(this);
        }
    }

    private void applyResToSelected(final Filter res, final EffectType effectType)
    {
        final CollageImageView collageImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (collageImageView == null) {
            return;
        }
        if (listener != null) {
            listener.onAsyncTaskStart(this);
        }
        ThreadUtil.runInBackground(() -> applyResToDrawer(effectType, collageImageView, res));
    }

    /**
     * Fits the largest rectangle with the collage ratio inside the view and centres it. For a
     * 1080x1920 view (ratio 0.5625), a scale of 1 is wider, so the width stays 1080, the height is
     * 1080 and top = round(840 * 0.5) = 420. A scale of 0.5 is narrower, so the height stays 1920,
     * the width is 960 and left is 60.
     */
    private Rect computeCollageRect(float scale)
    {
        Rect rect = new Rect();
        int w = getWidth();
        int h = getHeight();
        int targetWidth;
        int targetHeight;
        float workspaceViewScale = 1.0f * w / h;
        if (scale > workspaceViewScale) {
            targetWidth = w;
            targetHeight = Math.round(w / this.scale);
        }
        else {
            targetHeight = h;
            targetWidth = Math.round(h * this.scale);
        }
        int left = Math.round((w - targetWidth) * 0.5f);
        int top = Math.round((h - targetHeight) * 0.5f);
        rect.left = left;
        rect.top = top;
        rect.right = left + targetWidth;
        rect.bottom = top + targetHeight;
        return rect;
    }

    /**
     * Children are only created here; setCollageRes adds them on its first call, and the add order
     * sets their stacking.
     */
    private void initViews()
    {
        collageImageView = new app.collage.view.CollageLayout(getContext());
        collageTouchMaskView = new CollageTouchView(getContext());
        stickerView = new StickerView(getContext());
        // Showing a sticker border ends any cell selection, so sticker and cell editing are not
        // active together.
        stickerView.setOnStickerBorderWillShowListener(()->onStickerBorderWillShow());
        frameView = new FrameView(getContext());
        graffitiView = new GraffitiView(getContext());
    }

    private void layoutChildren(Rect rect)
    {
        if (collageImageView != null) {
            applyRectToView(collageImageView, rect);
        }
        if (collageTouchMaskView != null) {
            applyRectToView(collageTouchMaskView, rect);
        }
        if (frameView != null) {
            applyRectToView(frameView, rect);
        }
        if (stickerView != null) {
            applyRectToView(stickerView, rect);
        }
        if (graffitiView != null) {
            applyRectToView(graffitiView, rect);
        }
    }

    /**
     * Called on every animation frame; keeping the layout size in step with the rectangle lets the
     * cells re-fit as it grows or shrinks.
     */
    private void onCollageRectAnimated(RectAnimator animator, Rect rect)
    {
        layoutChildren(rect);
        collageRes.setLayoutSize(rect.width(), rect.height());
    }

    private void onStickerBorderWillShow()
    {
        resetTouchMask();
        if (collageTouchMaskView != null) {
            if (collageTouchMaskView.getSinglePhotoEditorBarVisibilityChangeListener() != null) {
                collageTouchMaskView.getSinglePhotoEditorBarVisibilityChangeListener().onBarHide();
            }
        }
    }

    /**
     * Draws the layers in on-screen order: background colour, background image, cells, frame,
     * stickers, graffiti. Any Throwable, including a failed bitmap allocation, goes to
     * listener.onError instead of escaping the background task.
     */
    private void renderCollage(int width, int height, OnCollageRenderListener listener)
    {
        try {
            Bitmap renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(renderedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The draw filter forces anti-aliasing and bitmap filtering on every draw, including
            // frame and graffiti drawn with a null paint.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(collageImageView.getBackgroundColor());

            Bitmap backgroundImage = collageImageView.getBackgroundImage();
            if (backgroundImage != null && !backgroundImage.isRecycled()) {
                // Centre-crops the background: the larger factor covers both sides. A 500x1000
                // image into 1000x1000 gives factors 2 and 1, so 2, a 1000x2000 image, tx = 0 and
                // ty = round((1000 - 2000) * 0.5) = -500.
                Matrix matrix = new Matrix();
                float scaleX = width * 1.0f / backgroundImage.getWidth();
                float scaleY = height * 1.0f / backgroundImage.getHeight();
                float backgroundScale = Math.max(scaleX, scaleY);
                float tx = Math.round((width - backgroundImage.getWidth() * backgroundScale) * 0.5f);
                float ty = Math.round((height - backgroundImage.getHeight() * backgroundScale) * 0.5f);
                matrix.setScale(backgroundScale, backgroundScale);
                matrix.postTranslate(tx, ty);
                canvas.drawBitmap(backgroundImage, matrix, paint);
            }

            int totalCount = collageDrawers.size();
            // Cell rectangles are in layout coordinates, which match the on-screen rectangle, so
            // these factors map them to the output. A 540x540 layout rendered at 1080x1080 gives
            // factor 2, and a cell (0,0,270,540) becomes (0,0,540,1080).
            float scaleX = width * 1.0f / collageRes.getLayoutWidth();
            float scaleY = height * 1.0f / collageRes.getLayoutHeight();
            for (int i = 0; i < collageDrawers.size(); i++) {
                CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
                CollageInfo collageInfo = collageImageView.getCollageInfo();
                RectF srcRect = new RectF(collageInfo.getRect());
                RectF scaledRect = new RectF();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(scaledRect, srcRect);
                Bitmap collageBitmap = collageImageView.createCollageBitmap((int) scaledRect.width(), (int) scaledRect.height());
                canvas.drawBitmap(collageBitmap, null, scaledRect, paint);
                // Progress is reported as each cell finishes, counting cells already done; with 4
                // cells the values are 0, 25, 50 and 75, and onRenderComplete signals the end.
                listener.onRenderProgress((int) (i * 1.0f / totalCount * 100.0f));
            }

            Bitmap frameImage = frameView.createBitmap(width, height);
            if (frameImage != null) {
                canvas.drawBitmap(frameImage, 0, 0, null);
            }

            List<Sticker> stickers = stickerView.getStickers();
            for (Sticker sticker : stickers) {
                StickerContent content = sticker.getContent();
                Matrix matrix = new Matrix();
                matrix.set(content.getTransform().getMatrix());
                // The sticker's on-screen transform is applied first and then scaled by the same
                // factors as the cells, so stickers keep their place relative to the cells.
                matrix.postScale(scaleX, scaleY);
                canvas.drawBitmap(content.getBitmap(), matrix, paint);
            }

            // Frame and graffiti layers are asked for bitmaps already at the output size, so they
            // are drawn at the origin without scaling.
            Bitmap graffitiLayer = graffitiView.createBitmap(width, height);
            if (graffitiLayer != null) {
                canvas.drawBitmap(graffitiLayer, 0, 0, null);
            }

            if (listener != null) {
                listener.onRenderComplete(renderedBitmap);
            }
        } catch (Throwable throwable) {
            listener.onError(throwable);
        }
    }

    /**
     * The shorter output side is fixed at 720 on low-end devices or 1080 otherwise, and the longer
     * side follows scale. With base 1080, scale 2 renders 2160x1080 and scale 0.5 renders
     * 1080x2160; scale 1 renders 1080x1080.
     */
    private void renderWithScreenSize(OnCollageRenderListener listener)
    {
        int biggerSize;
        if (DeviceUtils.isLowEndDevice(getContext())) {
            biggerSize = 720;
        } else {
            biggerSize = 1080;
        }
        int smallerSize;
        float ratio;
        if (scale > 1) {
            ratio = scale;
            smallerSize = biggerSize;
            biggerSize = (int) (biggerSize * ratio);
        }
        else {
            smallerSize = (int) (biggerSize / scale);
        }
        renderCollage(biggerSize, smallerSize, listener);
    }

    private void setViewLayout(View view, int width, int height, int leftMargin, int topMargin)
    {
        // Existing params must be MarginLayoutParams; FrameLayout's default params are, so a child
        // not yet added still gets margins.
        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    // Shows the selected image's source while pressed and restores the rendered bitmap on release or cancel.
    private void toggleSelectedBitmap(MotionEvent event)
    {
        // Pressing saves the cell's rendered bitmap and shows its source; releasing restores entry
        // 0, so a release relies on a preceding ACTION_DOWN having filled the list.
        CollageImageView collageImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (collageImageView == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBitmaps.clear();
            savedBitmaps.add(collageImageView.getBitmap());
            collageImageView.setBitmap(collageImageView.getSrc());
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            collageImageView.setBitmap(savedBitmaps.get(0));
        }
    }

    // Shows all source images while pressed and restores the rendered bitmaps on release or cancel.
    private void toggleBitmapsOnTouch(MotionEvent event)
    {
        // Both branches start at i = 0; entry i of savedBitmaps belongs to drawer i, so the drawer
        // list must not change between press and release.
        int i = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBitmaps.clear();
            while (i < collageDrawers.size()) {
                CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
                savedBitmaps.add(collageImageView.getBitmap());
                collageImageView.setBitmap(collageImageView.getSrc());
                i++;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            for (; i < collageDrawers.size(); i++) {
                CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
                collageImageView.setBitmap(savedBitmaps.get(i));
            }
        }
    }

    public void addStickerBitmap(Bitmap bitmap)
    {
        if (stickerView != null) {
            stickerView.addSticker(bitmap);
        }
    }

    public void rotateSelectedLeft()
    {
        rotateSelected(true, false);
    }

    public void rotateSelectedRight()
    {
        rotateSelected(false, true);
    }

    public List<CollageImageView> getCollageDrawers()
    {
        return collageDrawers;
    }

    public app.collage.view.CollageLayout getCollageImageView()
    {
        return collageImageView;
    }

    public Rect getCollageRect()
    {
        return collageRect;
    }

    public CollageLayout getCollageRes()
    {
        return collageRes;
    }

    public CollageTouchView getCollageTouchMaskView()
    {
        return collageTouchMaskView;
    }

    public CollageImageView getCurSelectedCollageImageDrawer()
    {
        if (collageTouchMaskView != null) {
            return collageTouchMaskView.getCurSelectedCollageImageDrawer();
        }
        return null;
    }

    public FrameView getFrameView()
    {
        return frameView;
    }

    public GraffitiView getGraffitiView()
    {
        return graffitiView;
    }

    public float getScale()
    {
        return scale;
    }

    public StickerView getStickerView()
    {
        return stickerView;
    }

    /**
     * With a selected cell only that cell is toggled; with none, every cell shows its source while
     * pressed.
     */
    public void handleTouchEvent(MotionEvent event)
    {
        if (collageTouchMaskView.getCurSelectedCollageImageDrawer() == null) {
            toggleBitmapsOnTouch(event);
        }
        else {
            toggleSelectedBitmap(event);
        }
    }

    public void hideBars()
    {
        // INVISIBLE keeps the sticker and graffiti layers in the layout, so showBars restores them
        // without a new layout pass.
        if (stickerView != null) {
            if (stickerView.getVisibility() == View.VISIBLE) {
                stickerView.setVisibility(View.INVISIBLE);
            }
        }
        if (graffitiView != null) {
            if (graffitiView.getVisibility() == View.VISIBLE) {
                graffitiView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBgRes(ImageFilter bg)
    {
        if (bg == null || collageImageView == null) {
            return;
        }
        // A set level is used as a plain background colour; otherwise the image is tiled later,
        // once the view has a size.
        if (bg.isLevelSet()) {
            collageImageView.setBgColor(bg.getLevel());
        }
        else {
            // post defers tiling to the view's message queue, so that width and height have been
            // set when applyBackground reads them.
            post(() -> applyBackground(bg));
        }
    }

    public void setCanCancelAlreadySelectedCollage(boolean canCancelAlreadySelectedCollage)
    {
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setCanCancelAlreadySelectedCollage(canCancelAlreadySelectedCollage);
        }
    }

    /**
     * Does nothing until setSrcBitmaps has been called. The first call builds the drawers and adds
     * the children; later calls rebind the existing drawers to the new layout's slots by index, so
     * the new layout needs at least as many slots as there are drawers.
     */
    public void setCollageRes(final CollageLayout collageRes)
    {
        if (collageRes == null || srcBitmaps == null) {
            return;
        }
        CollageLayout oldRes = this.collageRes;
        this.collageRes = collageRes;
        if (collageDrawers != null) {
            for (int i = 0; i < collageDrawers.size(); i++) {
                if (oldRes != null) {
                    // Detaches the old slot from its drawer before rebinding, so the old layout
                    // keeps no link to a view that now belongs to the new one.
                    oldRes.getInfos().get(i).setDrawer(null);
                }
                CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
                CollageInfo cellRes = collageRes.getInfos().get(i);
                cellRes.setDrawer(collageImageView);
                collageImageView.setCollageInfo(cellRes);
            }
            if (this.collageImageView != null) {
                // The swap is animated only when both the old and the new layout allow it.
                boolean swapAnim = collageRes.supportsAnimation() && oldRes != null && oldRes.supportsAnimation();
                this.collageImageView.arrangeImages(swapAnim);
            }
            if (collageTouchMaskView != null) {
                collageTouchMaskView.setCollageRes(collageRes);
                // Selection is cleared because the selected cell's geometry and handles belong to
                // the old layout.
                collageTouchMaskView.selectCollage(-1);
            }
        }
        else {
            collageDrawers = new ArrayList();
            for (int i = 0; i < collageRes.getInfos().size(); i++) {
                CollageInfo cellRes = collageRes.getInfos().get(i);
                // Slots are reset before first use, so a layout reused from elsewhere starts with
                // fresh cell state.
                cellRes.reset();
                CollageImageView collageImageView = new CollageImageView(getContext());
                collageImageView.setCollageInfo(cellRes);
                collageImageView.setIndexAtCollage(i);
                collageImageView.setSrc((Bitmap) srcBitmaps.get(i));
                collageImageView.setSrcFilterIcon((Bitmap) srcFilterIcons.get(i));
                if (srcUris != null) {
                    collageImageView.setUri((Uri) srcUris.get(i));
                }
                collageImageView.setBitmap((Bitmap) srcBitmaps.get(i));
                cellRes.setDrawer(collageImageView);
                collageDrawers.add(collageImageView);
            }
            // Add order sets the stacking from bottom to top: cells, touch mask, frame, stickers,
            // graffiti; the touch mask takes touches over the cells but sits under the decorative
            // layers.
            if (collageImageView != null) {
                addView(collageImageView);
            }
            if (collageTouchMaskView != null) {
                addView(collageTouchMaskView);
            }
            if (frameView != null) {
                addView(frameView);
            }
            if (stickerView != null) {
                addView(stickerView);
            }
            if (graffitiView != null) {
                addView(graffitiView);
            }
            if (collageImageView != null) {
                collageImageView.setCollageImageDrawers(collageDrawers);
            }
            if (collageTouchMaskView != null) {
                collageTouchMaskView.setCollageRes(collageRes);
                collageTouchMaskView.setCollageDrawers(collageDrawers);
                collageTouchMaskView.selectCollage(-1);
            }
        }
    }

    public void setCorner(int corner)
    {
        if (collageImageView != null) {
            collageImageView.setCorner(corner);
        }
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setCorner(corner);
        }
    }

    public void setFilterRes(ImageEffect effect)
    {
        // Without a selection the effect goes to every cell; with one, only to that cell.
        CollageImageView collageImageView = getCurSelectedCollageImageDrawer();
        if (collageImageView == null) {
            applyResAsync(effect, EffectType.Filter);
        }
        else {
            applyResToSelected(effect, EffectType.Filter);
        }
    }

    public void setGlitchRes(EffectFilter effect)
    {
        CollageImageView collageImageView = getCurSelectedCollageImageDrawer();
        if (collageImageView == null) {
            applyResAsync(effect, EffectType.Glitch);
        }
        else {
            applyResToSelected(effect, EffectType.Glitch);
        }
    }

    public void setInnerWidth(int width)
    {
        if (collageRes != null) {
            // Changing the inner spacing moves cell edges, so the selected cell's handles are laid
            // out again to follow it.
            collageRes.setInnerWidth(width);
            if (collageTouchMaskView != null) {
                if (collageTouchMaskView.getCurSelectedCollageImageDrawer() != null) {
                    collageTouchMaskView.layoutHandles(collageTouchMaskView.getCurSelectedCollageImageDrawer().getCollageInfo());
                }
            }
        }
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener)
    {
        this.listener = listener;
    }

    public void setOnSinglePhotoEditorBarVisibilityChangeListener(OnBarVisibilityChangeListener listener)
    {
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setOnSinglePhotoEditorBarVisibilityChangeListener(listener);
        }
    }

    public void setOnSwapPhotoFinishListener(OnSwapPhotoFinishListener listener)
    {
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setOnSwapPhotoFinishListener(listener);
        }
    }

    public void setOuterWidth(int width)
    {
        if (collageRes != null) {
            // Same as setInnerWidth, for the outer margin around the cells.
            collageRes.setOuterWidth(width);
            if (collageTouchMaskView != null) {
                if (collageTouchMaskView.getCurSelectedCollageImageDrawer() != null) {
                    collageTouchMaskView.layoutHandles(collageTouchMaskView.getCurSelectedCollageImageDrawer().getCollageInfo());
                }
            }
        }
    }

    public void setScale(float scale)
    {
        setScaleWithAnimation(scale, true);
    }

    /**
     * A scale of zero or below means fill the view, using its own width-to-height ratio. Both
     * paths set the layout size of collageRes, so a layout must have been set first.
     */
    public void setScaleWithAnimation(float scale, boolean animate)
    {
        this.scale = scale;
        if (scale <= 0) {
            this.scale = 1.0f * getWidth() / getHeight();
        }
        Rect newRect = computeCollageRect(this.scale);
        Rect oldRect = this.collageRect;
        this.collageRect = newRect;
        if (collageTouchMaskView != null) {
            // Selection is dropped because its handles would not follow the resized cells.
            collageTouchMaskView.selectCollage(-1);
        }
        if (!animate) {
            layoutChildren(newRect);
            collageRes.setLayoutSize(newRect.width(), newRect.height());
            return;
        }
        // Animates from the previous collage rectangle to the new one over 300 ms; each frame
        // re-lays out the children and resizes the layout.
        RectAnimator.of(oldRect, newRect)
            .setDuration(300L)
            .setUpdateListener((animator, rect) -> onCollageRectAnimated(animator, rect))
            .start();
    }

    public void setSrcBitmaps(List<Bitmap> srcBitmaps)
    {
        this.srcBitmaps = srcBitmaps;
    }

    public void setSrcFilterIconList(List<Bitmap> srcFilterIcons)
    {
        this.srcFilterIcons = srcFilterIcons;
    }

    public void setSrcUris(List<Uri> srcUris)
    {
        this.srcUris = srcUris;
    }

    public void setSwapMode(boolean canSwap)
    {
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setSwapMode(canSwap);
        }
    }

    public void showBars()
    {
        if (stickerView != null) {
            if (stickerView.getVisibility() != View.VISIBLE) {
                stickerView.setVisibility(View.VISIBLE);
            }
        }
        if (graffitiView != null) {
            if (graffitiView.getVisibility() != View.VISIBLE) {
                graffitiView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The selected drawer is used as a PAImageView, so CollageImageView is a PAImageView; with no
     * selection nothing happens.
     */
    public void flipSelectedImage()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.flipVertical();
    }

    public void moveSelectedDown()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        // Each nudge moves the image by 6 dp converted to pixels, so the step looks the same size
        // across screen densities.
        paImageView.translateBy(0, DensityUtil.dp2px(getContext(), 6));
    }

    public void moveSelectedLeft()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.translateBy(-DensityUtil.dp2px(getContext(), 6), 0);
    }

    public void moveSelectedRight()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.translateBy(DensityUtil.dp2px(getContext(), 6), 0);
    }

    public void moveSelectedUp()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.translateBy(0, -DensityUtil.dp2px(getContext(), 6));
    }

    public void mirrorSelectedImage()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.flipHorizontal();
    }

    public void resetTouchMask()
    {
        if (collageTouchMaskView != null) {
            collageTouchMaskView.clearSelection();
        }
    }

    public void enlargeSelected()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        // Enlarge and shrink steps are not exact inverses: 1.07 * 0.93 = 0.9951, so an enlarge
        // then a shrink leaves the image about 0.5% smaller.
        paImageView.zoomBy(1.07f);
    }

    public void shrinkSelected()
    {
        if (collageTouchMaskView == null) {
            return;
        }
        PAImageView paImageView = collageTouchMaskView.getCurSelectedCollageImageDrawer();
        if (paImageView == null) {
            return;
        }
        paImageView.zoomBy(0.93f);
    }

    /**
     * Like setCollageRes but binds each drawer with bindCollage and oldIndex; on its first call it
     * sets only the displayed bitmap and adds only the cell layer, not the touch mask, frame,
     * sticker or graffiti layers.
     */
    public void updateCollage(CollageLayout collageLayout, int oldIndex)
    {
        if (collageLayout == null || srcBitmaps == null) {
            return;
        }
        if (collageDrawers != null) {
            for (int i = 0; i < collageDrawers.size(); i++) {
                // Slots are read by drawer index, so the layout must have at least as many slots
                // as there are drawers.
                CollageInfo cellRes = collageLayout.getInfos().get(i);
                CollageImageView collageImageView = (CollageImageView) collageDrawers.get(i);
                collageImageView.bindCollage(cellRes, oldIndex);
            }
            if (collageImageView != null) {
                collageImageView.layoutCollageImages();
            }
        }
        else {
            collageDrawers = new ArrayList();
            for (int i = 0; i < collageLayout.getInfos().size(); i++) {
                CollageInfo cellRes = collageLayout.getInfos().get(i);
                CollageImageView collageImageView = new CollageImageView(getContext());
                collageImageView.bindCollage(cellRes, oldIndex);
                collageImageView.setIndexAtCollage(i);
                collageImageView.setBitmap((Bitmap) srcBitmaps.get(i));
                collageDrawers.add(collageImageView);
            }
            if (collageImageView != null) {
                addView(collageImageView);
            }
            if (collageImageView != null) {
                collageImageView.setCollageImageDrawers(collageDrawers);
            }
        }
    }

    /**
     * Listener callbacks come from the task passed to ThreadUtil.runInBackground, not from the
     * caller of this method.
     */
    public void renderCollageAsync(OnCollageRenderListener listener)
    {
        ThreadUtil.runInBackground(() -> renderWithScreenSize(listener));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once: the first layout with a change and a positive size fixes the collage
        // rectangle, and later size changes are left to setScale.
        if (!mIsLayoutAlready && changed) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                mIsLayoutAlready = true;
                Rect newRect = computeCollageRect(scale);
                layoutChildren(newRect);
                collageRect = newRect;
            }
        }
    }

    /**
     * Start and end calls come in pairs around filter, glitch and rotation work; the end call is
     * made from the background task.
     */
    public interface OnAsyncTaskListener
    {
        void onAsyncTaskEnd(PACollageView collageView);

        void onAsyncTaskStart(PACollageView collageView);
    }

    public interface OnBarVisibilityChangeListener
    {
        void onBarHide();

        void onBarShow();
    }

    /**
     * Each render ends with either onRenderComplete or onError, after zero or more
     * onRenderProgress calls with values from 0 up to below 100.
     */
    public interface OnCollageRenderListener
    {
        void onError(Throwable e);

        void onRenderComplete(Bitmap bitmap);

        void onRenderProgress(int percentage);
    }

    public interface OnSwapPhotoFinishListener
    {
        void onSwapFinished(int index1, int index2);
    }
}
