/*
 * Holds an ordered stack of FreestyleView photo items, draws them in list order and routes touches
 * to them. On ACTION_DOWN it hit-tests from the top, changes the selection and moves the new pick
 * to the top; later events of the gesture go only to the selected item. Filter and glitch effects
 * run in a background task on the selected item, or on every item when nothing is selected,
 * bracketed by the async listener callbacks. A FreestyleRes layout that arrives before the view
 * has a size is held and applied in onLayout. renderDrawers redraws the items and their borders at
 * any output size by scaling from view coordinates.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.core;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.Filter;

import util.DensityUtil;
import util.ThreadUtil;

import drawer.DrawerData;
import drawer.DrawerMatrix;

import template.FreestyleItem;
import template.FreestyleRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libtext.R;

/**
 * 负责管理展示Freestyle
 */
public class FreestyleDrawersView extends View implements FreestyleView.TapListener {
    /**
     * Selects which setter applyToAll and applyToSelected call, and which effect type the shared
     * Filter argument is cast to.
     */
    private enum ResType {
        Filter,
        Glitch
    }

    /**
     * 选中的Freestyle
     */
    private FreestyleView selectedDrawer;

    /**
     * 上一次选中的Freestyle
     */
    private FreestyleView previousSelected;

    /**
     * 上一次的selected的状态
     */
    private boolean wasSelected;

    /**
     * List order is z-order. onDraw paints from first to last, so the last item is on top, and
     * findDrawerAt tests from last to first, so the top item wins a touch.
     */
    private List<FreestyleView> drawers = new ArrayList<>();

    /**
     * 控制点的删除图标
     */
    private Bitmap deleteIcon;

    /**
     * 控制点的缩放旋转图标
     */
    private Bitmap scaleIcon;

    /**
     * 控制点的大小
     */
    private int iconSize;

    /**
     * 单击入失效是否可以取消选中状态
     */
    private boolean canCancelSelected = true;

    /**
     * Told of selections made on ACTION_DOWN, of deselection and of taps. It may be null, and
     * every caller here checks for that.
     */
    private PAFreestyleView.FreestyleSelectListener selectListener;

    /**
     * Gets onAsyncTaskStart on the calling thread and onAsyncTaskEnd from inside the background
     * task; both receive null as their argument.
     */
    private PAFreestyleView.AsyncTaskListener asyncListener;

    public FreestyleDrawersView(Context context) {
        super(context);
        init();
    }

    /**
     * Asks each item, top first, whether it accepts the event through its own onTouch, which also
     * hands the event to that item. Returns null when none does.
     */
    private FreestyleView findDrawerAt(MotionEvent event) {
        for (int i = drawers.size() - 1; i >= 0; i--) {
            FreestyleView item = drawers.get(i);
            if (item.onTouch(event)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Last layout template passed in. It is kept even when it cannot be applied yet because the
     * view has no size.
     */
    private FreestyleRes freestyleRes;
    /**
     * Set once setFreeStyleRes has positioned the items, so onLayout stops applying the stored
     * template again.
     */
    private boolean resApplied;

    /**
     * Decodes the control icons once; setDrawers hands the same bitmaps and the 25 dp size to
     * every item.
     */
    private void init() {
        deleteIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.abc_sticker_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.abc_sticker_zoom);
        iconSize = DensityUtil.dp2px(getContext(), 25.0f);
    }

    private void applyResToAll(Filter filter, ResType resType) {
        if (asyncListener != null) {
            asyncListener.onAsyncTaskStart(null);
        }

        // Copies the list so the background loop walks a fixed snapshot, even if items are added
        // or removed on the UI thread meanwhile.
        List<FreestyleView> items = new ArrayList<>(drawers);
        ThreadUtil.runInBackground(() -> applyToAll(resType, filter, items));
    }

    /**
     * Runs inside the background task. Each item in turn gets the effect and re-renders, and the
     * end callback fires once after the last item.
     */
    private void applyToAll(ResType resType, Filter filter, List<FreestyleView> items) {
        for (int i = 0; i < items.size(); i++) {
            FreestyleView freestyleDrawerView = items.get(i);
            if (resType == ResType.Filter) {
                freestyleDrawerView.setFilterRes((ImageEffect) filter);
            } else if (resType == ResType.Glitch) {
                freestyleDrawerView.setGlitchRes((EffectFilter) filter);
            }
            freestyleDrawerView.renderFilters();
        }
        if (asyncListener != null) {
            asyncListener.onAsyncTaskEnd(null);
        }
    }

    private void applyResToSelected(Filter filter, ResType resType) {
        // Reads the selection into a local first, so the task keeps working on this item even if
        // the selection changes or is cleared before it runs.
        FreestyleView drawer = selectedDrawer;
        if (drawer == null) {
            return;
        }

        if (asyncListener != null) {
            asyncListener.onAsyncTaskStart(null);
        }

        ThreadUtil.runInBackground(() -> applyToSelected(resType, filter, drawer));
    }

    private void applyToSelected(ResType resType, Filter filter, FreestyleView drawer) {
        if (resType == ResType.Filter) {
            drawer.setFilterRes((ImageEffect) filter);
        } else if (resType == ResType.Glitch) {
            drawer.setGlitchRes((EffectFilter) filter);
        }
        drawer.renderFilters();
        if (asyncListener != null) {
            asyncListener.onAsyncTaskEnd(null);
        }
    }

    /**
     * Changes every item, not only the selected one, then redraws.
     */
    public void setBorderColor(int color) {
        for (FreestyleView item : drawers) {
            item.setBorderColor(color);
        }
        invalidate();
    }

    public void setBorderWidth(int width) {
        for (FreestyleView item : drawers) {
            item.setBorderWidth(width);
        }
        invalidate();
    }

    public FreestyleView getCurSelectedFreestyleDrawer() {
        return selectedDrawer;
    }

    /**
     * Returns the same item as getCurSelectedFreestyleDrawer.
     */
    public FreestyleView getCurTouchedFreestyleDrawer() {
        return selectedDrawer;
    }

    /**
     * Returns the live list, so changes made by a caller alter draw and hit-test order.
     */
    public List<FreestyleView> getFreestyleDrawers() {
        return drawers;
    }

    public PAFreestyleView.FreestyleSelectListener getFreestyleSelectListener() {
        return selectListener;
    }

    /**
     * Bitmaps shown before a press, in drawers order, so the release can put them back. Both
     * snapshot handlers share it, and every ACTION_DOWN clears it.
     */
    private List<Bitmap> savedBitmaps = new ArrayList<>();

    /**
     * While a finger is down, every item shows its original bitmap instead of its current one. On
     * up or cancel each gets its saved bitmap back by index, so the list must keep its size and
     * order during the press.
     */
    private void handleAllDrawersTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBitmaps.clear();
            for (int i = 0; i < drawers.size(); i++) {
                FreestyleView item = drawers.get(i);
                savedBitmaps.add(item.getModel().getCurrentBitmap());
                item.setBitmap(item.getModel().getOriginalBitmap());
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < drawers.size(); i++) {
                FreestyleView item = drawers.get(i);
                item.setBitmap(savedBitmaps.get(i));
            }
        }
    }

    /**
     * Same press-to-compare swap for the selected item only, using slot 0 of savedBitmaps.
     */
    private void handleSelectedTouch(MotionEvent event) {
        if (selectedDrawer == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedBitmaps.clear();
            savedBitmaps.add(selectedDrawer.getModel().getCurrentBitmap());
            selectedDrawer.setBitmap(selectedDrawer.getModel().getOriginalBitmap());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectedDrawer.setBitmap(savedBitmaps.get(0));
        }
    }

    /**
     * previousSelected and wasSelected were set by the ACTION_DOWN of this same gesture in
     * onTouchEvent. A tap on an item that was already selected before the press therefore
     * deselects it when allowed; a tap on any other item is only reported through onTapped.
     */
    @Override
    public void onTapBody(FreestyleView freestyleView) {
        if (freestyleView == previousSelected && wasSelected && freestyleView.getModel().isSelected()) { //点击了上一次选中的，并且还没取消选中，则取消选中
            if (canCancelSelected) {
                freestyleView.getModel().setSelected(false);
                invalidate();
                selectedDrawer = null;
                if (selectListener != null) {
                    selectListener.onDeselected();
                }
            }
        } else {
            if (selectListener != null) {
                selectListener.onTapped(freestyleView);
            }
        }
    }

    /**
     * Called when an item's control icon is tapped. The item leaves the list, so it is no longer
     * drawn or hit-tested, and a selection on it is dropped with a deselect callback.
     */
    @Override
    public void onTapControl(FreestyleView freestyleView) {
        drawers.remove(freestyleView);
        if (freestyleView == selectedDrawer) {
            freestyleView.getModel().setSelected(false);
            invalidate();
            selectedDrawer = null;
            if (selectListener != null) {
                selectListener.onDeselected();
            }
        }
    }

    /**
     * Subscribes this view to the selected item's DrawerMatrix and does nothing without a
     * selection. detachMatrixListener acts on whatever is selected at its own call, so the
     * selection should be the same for both calls.
     */
    public void attachMatrixListener() {
        if (selectedDrawer != null) {
            selectedDrawer.getModel().getDrawerMatrix().attach(this);
        }
    }

    /**
     * Returns null when there are no items; renderBitmap in PAFreestyleView checks for that.
     */
    public Bitmap renderDrawers(int width, int height) {
        if (drawers == null || drawers.isEmpty()) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawARGB(0, 0, 0, 0);
        // 按视图尺寸等比换算到输出尺寸
        float scaleX = width * 1.0f / getWidth();
        // For example, a 540 by 720 view exported at 1080 by 1440 gives 2.0 on both axes.
        float scaleY = height * 1.0f / getHeight();
        for (FreestyleView item : drawers) {
            DrawerData data = item.getModel();
            Matrix matrix = data.getDrawerMatrix().getMatrix();
            // Copies the live matrix so scaling for export leaves the on-screen placement
            // unchanged.
            Matrix postMatrix = new Matrix();
            postMatrix.set(matrix);
            postMatrix.postScale(scaleX, scaleY);
            canvas.drawBitmap(data.getCurrentBitmap(), postMatrix, paint);
            //绘制边框
            Matrix borderMatrix = new Matrix();
            // The border path is only scaled, not passed through the item's matrix, so it is taken
            // as already being in view coordinates.
            borderMatrix.setScale(scaleX, scaleY);
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            borderPaint.setColor(data.getBorderColor());
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke uses the smaller of the two scales. A width of 5 at scales 2.0 and 1.5
            // becomes 7.5.
            borderPaint.setStrokeWidth(data.getBorderWidth() * Math.min(scaleX, scaleY));
            Path path = new Path();
            data.getBorderPath().transform(borderMatrix, path);
            canvas.drawPath(path, borderPaint);
        }
        return bmp;
    }

    /**
     * Acts only when the selected item still reports itself selected. Unlike a tap deselection, it
     * sends no callback to selectListener.
     */
    public void clearSelection() {
        if (selectedDrawer != null && selectedDrawer.getModel().isSelected()) {
            selectedDrawer.getModel().setSelected(false);
            selectedDrawer = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FreestyleView item : drawers) {
            item.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the size changed and is non-zero. A template that arrived before layout
        // is applied now, then each item learns the new bounds.
        if (changed && getWidth() > 0 && getHeight() > 0) {
            if (!resApplied && freestyleRes != null) {
                setFreeStyleRes(freestyleRes);
            }
            for (FreestyleView item : drawers) {
                item.layoutSize(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the event goes to the default View handling.
        if (drawers == null || drawers.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Remembered here for onTapBody, which runs later in the same gesture and needs the
            // state from before this press.
            previousSelected = selectedDrawer;
            wasSelected = previousSelected != null ? previousSelected.getModel().isSelected() : false;

            FreestyleView touched = findDrawerAt(event);
            if (touched == null) {
                // A tap on empty space while deselection is disabled consumes the gesture and
                // keeps the current selection.
                if (!canCancelSelected) {//单击失效一直选中
                    return true;
                }
            }
            selectedDrawer = touched;

            if (previousSelected != selectedDrawer) {
                if (previousSelected != null) {
                    previousSelected.getModel().setSelected(false);
                }
                if (selectedDrawer != null) {
                    selectedDrawer.getModel().setSelected(true);
                    // Moving the newly selected item to the end brings it to the top for drawing
                    // and for the next hit test.
                    drawers.remove(selectedDrawer);
                    drawers.add(selectedDrawer);
                }
            } else {
                if (selectedDrawer != null && !selectedDrawer.getModel().isSelected()) {//点击的是同一个，没被选中则选中它
                    selectedDrawer.getModel().setSelected(true);
                }
            }

            invalidate();

            if (selectListener != null) {
                if (selectedDrawer == null) {
                    selectListener.onDeselected();
                } else {
                    selectListener.onSelected(selectedDrawer);
                }
            }
            // Returning false for ACTION_DOWN tells Android this view does not want the rest of
            // the gesture. Only a press that lands on an item gets the following move and up
            // events.
            return selectedDrawer != null;
        }

        if (selectedDrawer != null) {
            // Move, up and extra-pointer events go to the selected item alone, and the view
            // redraws after each one.
            boolean result = selectedDrawer.onTouch(event);
            invalidate();
            return result;
        }
        return false;
    }

    public void detachMatrixListener() {
        if (selectedDrawer != null) {
            selectedDrawer.getModel().getDrawerMatrix().detach(this);
        }
    }

    /**
     * 按下时临时替换显示的Bitmap，抬起或取消时恢复
     */
    public void handleSnapshotTouch(MotionEvent event) {
        // The choice is made from the selection at each event, so down and up must arrive with the
        // same selection for the saved bitmaps to line up.
        if (selectedDrawer == null) {
            handleAllDrawersTouch(event);
        } else {
            handleSelectedTouch(event);
        }
    }

    public void setCanCancelAlreadySelectedFreestyle(boolean canCancel) {
        canCancelSelected = canCancel;
    }

    /**
     * 设置滤镜资源
     *
     * @param filterRes 滤镜资源
     */
    public void setFilterRes(ImageEffect filterRes) {
        // With nothing selected the filter goes to every item; otherwise it goes only to the
        // selected one.
        if (getCurSelectedFreestyleDrawer() == null) {
            applyResToAll(filterRes, ResType.Filter);
        } else {
            applyResToSelected(filterRes, ResType.Filter);
        }
    }

    public void setFreeStyleRes(FreestyleRes freestyleRes) {
        int w = getWidth();
        int h = getHeight();
        // Stored before the size check so onLayout can apply it later if the view is still 0 by 0.
        this.freestyleRes = freestyleRes;
        if (w == 0 || h == 0 || freestyleRes == null) {
            return;
        }
        // Each item takes the template entry with the same index, so the template needs at least
        // as many items as there are drawers.
        for (int i = 0; i < drawers.size(); i++) {
            FreestyleView item = drawers.get(i);
            DrawerData data = item.getModel();
            DrawerMatrix matrix = data.getDrawerMatrix();
            // Starts from identity, then translates, scales and rotates in that order.
            matrix.reset();
            FreestyleItem freestyleItem = (FreestyleItem) freestyleRes.getItems().get(i);
            // The center is a fraction of the view size. Center (0.5, 0.25) in a 1000 by 800 view
            // moves the matrix center to (500, 200).
            matrix.postTranslate(
                    freestyleItem.getCenter().x * w - matrix.getCenter()[0],
                    freestyleItem.getCenter().y * h - matrix.getCenter()[1]);
            float scaleX = freestyleItem.getScale() * w / data.getCurrentBitmap().getWidth();
            float scaleY = freestyleItem.getScale() * h / data.getCurrentBitmap().getHeight();
            // Scale is the template fraction of the view size over the bitmap size, and the
            // smaller axis wins so the aspect is kept. Scale 0.4 with a 400 by 300 bitmap in a
            // 1000 by 800 view gives 1.0 and about 1.07, so 1.0.
            float s = Math.min(scaleX, scaleY);
            matrix.postScale(s, s);
            // Template rotation is in radians, while Matrix rotation takes degrees.
            matrix.postRotate((float) Math.toDegrees(freestyleItem.getRotation()));
        }
        resApplied = true;
        invalidate();
    }

    /**
     * Same selection rule as setFilterRes.
     */
    public void setGlitchRes(EffectFilter glitchRes) {
        if (getCurSelectedFreestyleDrawer() == null) {
            applyResToAll(glitchRes, ResType.Glitch);
        } else {
            applyResToSelected(glitchRes, ResType.Glitch);
        }
    }

    public void setOnAsyncTaskListener(PAFreestyleView.AsyncTaskListener listener) {
        asyncListener = listener;
    }

    public void setOnFreestyleSelectListener(PAFreestyleView.FreestyleSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 给选中的Freestyle微调旋转角度
     */
    public void rotateSelected(float degree) {
        if (selectedDrawer != null) {
            selectedDrawer.getModel().getDrawerMatrix().rotate(degree, this);
        }
    }

    /**
     * 设置抽屉和选择的freestyle
     */
    public void setDrawers(List drawers, List selected) {
        // A null list leaves the current items in place.
        if (drawers == null) {
            return;
        }
        // Replaces every item and clears the selection.
        this.drawers.clear();
        selectedDrawer = null;
        for (int i = 0; i < drawers.size(); i++) {
            // Both lists hold Bitmaps read by index, so selected must be at least as long as
            // drawers. The first list supplies the source and displayed bitmap; the second
            // supplies the preview.
            Bitmap bitmap = (Bitmap) drawers.get(i);
            FreestyleView freeStyleView = new FreestyleView(getContext(), this);
            freeStyleView.setPhotoIndex(i);
            freeStyleView.setSourceBitmap(bitmap);
            freeStyleView.setPreviewBitmap((Bitmap) selected.get(i));
            freeStyleView.setBitmap(bitmap);
            freeStyleView.setIcons(deleteIcon, scaleIcon, iconSize);
            freeStyleView.setTapListener(FreestyleDrawersView.this);
            this.drawers.add(freeStyleView);
        }
    }

    /**
     * 给选中Freestyle微调平移
     */
    public void translateSelected(float xOffset, float yOffset) {
        // Offsets are in pixels; PAFreestyleView passes plus or minus 6 dp.
        if (selectedDrawer != null) {
            selectedDrawer.getModel().getDrawerMatrix().translate(xOffset, yOffset, this);
        }
    }

    /**
     * 给选中Freestyle微调缩放
     */
    public void scaleSelected(float s) {
        if (selectedDrawer != null) {
            selectedDrawer.getModel().getDrawerMatrix().scale(s, this);
        }
    }
}
