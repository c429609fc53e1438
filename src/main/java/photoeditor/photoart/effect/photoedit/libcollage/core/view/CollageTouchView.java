/*
 * Overlays a collage's cells and turns touches into selection, image swapping and edge dragging. A
 * down event records the cell under the finger. While no long press is active, events are shifted
 * into that cell's bounds and passed to its CollageImageView. A single tap selects a cell, draws
 * its outline and adds draggable handle views at its anchors. A long press lifts a translucent
 * thumbnail that follows the finger and, on release, swaps the image data of two cells, while
 * dragging a handle gathers every slot sharing that edge and moves them together, limited by
 * snapDistance.
 */
package photoeditor.photoart.effect.photoedit.libcollage.core.view;

import effects.ImageEffect;
import effects.EffectFilter;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcollage.core.view.PACollageView.OnBarVisibilityChangeListener;
import photoeditor.photoart.effect.photoedit.libcollage.core.view.PACollageView.OnSwapPhotoFinishListener;

import layout.CellAnchor;
import layout.CollageInfo;
import layout.CollageLayout;
import layout.CollageSlot;

import app.collage.view.CollageImageView;

public class CollageTouchView extends FrameLayout {
    /**
     * Static, so one value is shared by all instances and each constructor resets it to 180dp in
     * pixels; onLongPress scales the thumbnail so its longer side matches it.
     */
    private static int magnifierSize;
    /**
     * Thumbnail shown during a long-press drag; both it and dragMatrix are set in onLongPress and
     * cleared on release, and onDraw paints it only when both are non-null.
     */
    private Bitmap dragBitmap;
    private Matrix dragMatrix;
    private CollageImageView selectedDrawer;
    private OnSwapPhotoFinishListener swapListener;
    private CollageLayout collageData;
    private List<CollageImageView> collageDrawers;
    private CollageInfo selectedCell;
    private float cornerRadius;
    private CornerPathEffect cornerEffect;
    private Paint borderPaint;
    private GestureDetector gestureDetector;
    private OnBarVisibilityChangeListener editorBarListener;
    /**
     * Slots and their collages gathered by collectDragChain on a handle's down event and moved by
     * slideDragChain on each move; they stay until the next handle down.
     */
    private List<CollageSlot> dragCells;
    private List<CollageInfo> dragCollages;
    private int handleWidth;
    private int handleHeight;
    private int snapDistance;
    /**
     * Cell under the finger at the last down event, or -1; set in dispatchTouchEvent so it is
     * known before children or the gesture detector see the event.
     */
    private int downIndex = -1;
    private int selectedIndex = -1;
    /**
     * Selection saved when a long press starts; on release it decides whether the drop target gets
     * selected with handles or the selection is cleared (-1).
     */
    private int longPressSelectedIndex = -1;
    /**
     * Cell lifted by a long press, or -1; reset on every down, and while it is valid, events are
     * no longer forwarded to the pressed cell's drawer.
     */
    private int longPressIndex = -1;
    /**
     * -1 marks that no move has been seen yet in the current long-press drag.
     */
    private float lastX = -1;
    private float lastY = -1;
    private int dragIndex = -1;
    /**
     * When set, tapping another cell swaps its images with the selected cell; cleared after any
     * successful swap.
     */
    private boolean swapMode;
    /**
     * When false, long presses are ignored and tapping the selected cell does not deselect it.
     */
    private boolean canCancelSelection = true;
    private Paint magnifierPaint;

    public CollageTouchView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Handles every event on one anchor handle and always consumes it. The down event picks the
     * drag axis from the anchor and gathers the edge chain; each move slides that chain by the
     * raw-screen delta and repositions all handles. Raw coordinates are used because the handle
     * itself moves during the drag, so coordinates relative to it would shift with each layout.
     */
    private boolean onDragHandleTouch(
            final View selectedHandle,
            final float[] lastX,
            final float[] lastY,
            final CellAnchor dragInfo,
            final CollageInfo collageInfo,
            final View view,
            MotionEvent event) {
        selectedHandle.performClick();
        // With no valid selection the event is still consumed, but nothing moves, since
        // collectDragChain reads the selected collage.
        if (!isValidIndex(selectedIndex)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final float nowX = event.getRawX();
                final float nowY = event.getRawY();
                final float dx = nowX - lastX[0];
                final float dy = nowY - lastY[0];

                // Horizontal anchors use only dx and vertical ones only dy; an anchor with neither
                // moves nothing.
                if (dragInfo.getHorizontalDrag() > 0) {
                    slideDragChain((int) dx, true);
                } else if (dragInfo.getVerticalDrag() > 0) {
                    slideDragChain((int) dy, false);
                }
                layoutHandles(collageInfo);
                // Advancing the last point after each move makes every delta incremental, e.g. raw
                // x 100, 108, 115 gives slides of 8 then 7.
                lastX[0] = nowX;
                lastY[0] = nowY;
                break;
            case MotionEvent.ACTION_DOWN:
                lastX[0] = event.getRawX();
                lastY[0] = event.getRawY();
                if (dragInfo.getHorizontalDrag() > 0) {
                    collectDragChain(dragInfo.getSlot(), true);
                } else if (dragInfo.getVerticalDrag() > 0) {
                    collectDragChain(dragInfo.getSlot(), false);
                }
                break;
        }
        return true;
    }

    /**
     * Replaces all child views with one handle per anchor of the given cell, centred on the
     * anchor: with 75px handles, an anchor at (300, 200) gets margins 262 and 162. An invalid
     * index only clears the handles. Children are added in anchor order, which layoutHandles
     * relies on.
     */
    private void addDragHandles(final int cellIndex) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        if (!isValidIndex(cellIndex)) {
            return;
        }

        final CollageInfo collageInfo = collageData.getInfos().get(cellIndex);
        for (final CellAnchor anchor : collageInfo.getAnchors()) {
            final View view = new View(getContext());
            addView(view);
            final Point position = anchor.getPosition();
            // addView without explicit params gives the child FrameLayout.LayoutParams, so this
            // cast holds.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = handleWidth;
            layoutParams.height = handleHeight;
            layoutParams.leftMargin = (int) (position.x - handleWidth * 0.5f);
            layoutParams.topMargin = (int) (position.y - handleHeight * 0.5f);
            if (anchor.getHorizontalDrag() > 0) {
                view.setBackgroundResource(R.drawable.abc_drag_left_right);
            } else if (anchor.getVerticalDrag() > 0) {
                view.setBackgroundResource(R.drawable.abc_drag_top_bottom);
            }
            // One-element arrays give each handle's lambda its own mutable last raw touch point.
            final float[] lastX = new float[1];
            final float[] lastY = new float[1];

            view.setOnTouchListener((view1, event) -> onDragHandleTouch(view, lastX, lastY, anchor, collageInfo, view1, event));
        }
    }

    /**
     * Exchanges the source bitmap, filter icon, displayed bitmap, URI, filter effect and glitch
     * effect between two drawers, leaving cell geometry unchanged. Equal, invalid or unset indices
     * do nothing. A successful swap ends swap mode and reports both indices to the listener;
     * redrawing is left to the callers, which follow with selectCollage.
     */
    private void swapCollageImages(final int fromIndex, final int toIndex) {
        if (collageDrawers != null && fromIndex != toIndex
                && isValidIndex(fromIndex) && isValidIndex(toIndex)) {
            final CollageImageView fromDrawer = collageDrawers.get(fromIndex);
            final CollageImageView toDrawer = collageDrawers.get(toIndex);
            Bitmap src = fromDrawer.getSrc();
            fromDrawer.setSrc(toDrawer.getSrc());
            toDrawer.setSrc(src);

            Bitmap filterBitmap = fromDrawer.getSrcFilterIcon();
            fromDrawer.setSrcFilterIcon(toDrawer.getSrcFilterIcon());
            toDrawer.setSrcFilterIcon(filterBitmap);

            filterBitmap = fromDrawer.getBitmap();
            fromDrawer.setBitmap(toDrawer.getBitmap());
            toDrawer.setBitmap(filterBitmap);

            Uri uri = fromDrawer.getUri();
            fromDrawer.setUri(toDrawer.getUri());
            toDrawer.setUri(uri);

            ImageEffect filterRes = fromDrawer.getFilterRes();
            fromDrawer.setFilterRes(toDrawer.getFilterRes());
            toDrawer.setFilterRes(filterRes);

            EffectFilter glitchRes = fromDrawer.getGlitchRes();
            fromDrawer.setGlitchRes(toDrawer.getGlitchRes());
            toDrawer.setGlitchRes(glitchRes);
            swapMode = false;
            if (swapListener != null) {
                swapListener.onSwapFinished(fromIndex, toIndex);
            }
        }
    }

    // Moves the collected edge chain by delta, clamped so no cell gets narrower than snapDistance.
    private void slideDragChain(final int delta, boolean horizontal) {
        // A zero delta, such as a move under one pixel after the int cast, skips clamping and the
        // bound rebuild.
        if (delta == 0) {
            return;
        }
        // actualDelta can only shrink towards each slot's limit; the smallest allowed magnitude
        // over the whole chain is then applied to every slot, so all slots move together.
        float actualDelta = delta;
        for (final CollageSlot dragCell : dragCells) {
            final List<CollageSlot> slots = dragCell.getInfo().getSlots();

            // Slot lists are treated as closed rings: the neighbours of the first and last slots
            // wrap around.
            int prevSlotIndex = dragCell.getIndex() - 1;
            if (prevSlotIndex < 0) {
                prevSlotIndex = slots.size() - 1;
            }
            CollageSlot prevSlot = slots.get(prevSlotIndex);

            int nextSlotIndex = dragCell.getIndex() + 1;
            if (nextSlotIndex > slots.size() - 1) {
                nextSlotIndex = 0;
            }
            CollageSlot nextSlot = slots.get(nextSlotIndex);

            if (horizontal) {
                // The reference is a neighbouring slot on another column; if both neighbours share
                // the column, the slot itself is used and the offset is zero.
                if (prevSlot.getColumnId() == dragCell.getColumnId()) {
                    if (nextSlot.getColumnId() != dragCell.getColumnId()) {
                        prevSlot = nextSlot;
                    } else {
                        prevSlot = dragCell;
                    }
                }
                float offset = dragCell.getStartPoint().x - prevSlot.getStartPoint().x;
                float newOffset = offset + delta;
                // Clamping applies when the move would bring the slot within snapDistance of the
                // reference or carry it past it. Example with snapDistance 45: offset 60 and delta
                // -40 give newOffset 20, so newDelta is 45 - 60 = -15 and the move is cut from -40
                // to -15.
                if (Math.abs(newOffset) < snapDistance || newOffset * offset <= 0) {
                    float newDelta;
                    // The limit is placed on the side the slot is on now: +snapDistance for a
                    // positive offset, otherwise -snapDistance.
                    if (snapDistance * offset > 0) {
                        newDelta = snapDistance - (dragCell.getStartPoint().x - prevSlot.getStartPoint().x);
                    } else {
                        newDelta = -snapDistance - (dragCell.getStartPoint().x - prevSlot.getStartPoint().x);
                    }

                    if (Math.abs(actualDelta) > Math.abs(newDelta)) {
                        actualDelta = newDelta;
                    }
                }
            } else {
                if (prevSlot.getRowId() == dragCell.getRowId()) {
                    if (nextSlot.getRowId() != dragCell.getRowId()) {
                        prevSlot = nextSlot;
                    } else {
                        prevSlot = dragCell;
                    }
                }
                final float offsetY = dragCell.getStartPoint().y - prevSlot.getStartPoint().y;
                float newOffsetY = offsetY + delta;
                // Here only a strictly negative product counts as crossing, so a zero offset
                // enters clamping only when the delta's magnitude is below snapDistance.
                if (Math.abs(newOffsetY) < snapDistance || newOffsetY * offsetY < 0) {
                    float newDelta;
                    if (snapDistance * offsetY > 0) {
                        newDelta = snapDistance - (dragCell.getStartPoint().y - prevSlot.getStartPoint().y);
                    } else {
                        newDelta = -snapDistance - (dragCell.getStartPoint().y - prevSlot.getStartPoint().y);
                    }
                    if (Math.abs(actualDelta) > Math.abs(newDelta)) {
                        actualDelta = newDelta;
                    }
                }
            }

            // Once any slot blocks the move entirely, nothing moves and no bounds are rebuilt.
            if (actualDelta == 0) {
                return;
            }
        }
        // Start and end points are shifted in place; the compound assignment narrows the float
        // delta to int.
        for (final CollageSlot cell : dragCells) {
            if (horizontal) {
                final Point start = cell.getStartPoint();
                start.x += actualDelta;
                Point end = cell.getEndPoint();
                end.x += actualDelta;
            } else {
                final Point start = cell.getStartPoint();
                start.y += actualDelta;
                Point end = cell.getEndPoint();
                end.y += actualDelta;
            }
        }
        // Each affected collage recomputes its bounds and path from the moved points; a collage
        // reached through several slots appears once per slot.
        for (CollageInfo info : dragCollages) {
            info.updateBounds();
            info.rebuildPath();
        }
    }

    // Breadth-first search for all slots (and their collages) that share the dragged edge.
    private void collectDragChain(final CollageSlot dragCell, boolean horizontal) {
        // Marks serve as visited flags: a slot is marked when queued, so each is queued once, and
        // all marks are cleared at the end so the next search starts unmarked.
        final LinkedList<CollageSlot> search = new LinkedList<>();
        final LinkedList<CollageSlot> cellsResult = new LinkedList<>();
        final LinkedList<CollageInfo> collagesResult = new LinkedList<>();
        dragCell.setMark(1);
        cellsResult.add(dragCell);
        // The starting slot's collage is taken to be the selected one and is recorded first.
        collagesResult.add(collageData.getInfos().get(selectedIndex));
        search.add(dragCell);
        while (search.size() > 0) {
            final CollageSlot cell = search.removeFirst();
            final List<CollageSlot> slots = cell.getInfo().getSlots();
            int prevSlotIndex = cell.getIndex() - 1;
            int nextSlotIndex = cell.getIndex() + 1;
            if (prevSlotIndex < 0) {
                prevSlotIndex = slots.size() - 1;
            }
            CollageSlot prevSlot = slots.get(prevSlotIndex);
            if (nextSlotIndex >= slots.size()) {
                nextSlotIndex = 0;
            }
            CollageSlot nextSlot = slots.get(nextSlotIndex);

            // Horizontal drags follow ring neighbours on the same column, vertical drags those on
            // the same row, within the slot's own list.
            if (horizontal) {
                if (prevSlot != null && prevSlot.getColumnId() == cell.getColumnId() && prevSlot.getMark() == null) {
                    prevSlot.setMark(1);
                    search.add(prevSlot);
                    cellsResult.add(prevSlot);
                }
                if (nextSlot != null && nextSlot.getColumnId() == cell.getColumnId() && nextSlot.getMark() == null) {
                    nextSlot.setMark(1);
                    search.add(nextSlot);
                    cellsResult.add(nextSlot);
                }
            } else {
                if (prevSlot != null && prevSlot.getRowId() == cell.getRowId() && prevSlot.getMark() == null) {
                    prevSlot.setMark(1);
                    search.add(prevSlot);
                    cellsResult.add(prevSlot);
                }
                if (nextSlot != null && nextSlot.getRowId() == cell.getRowId() && nextSlot.getMark() == null) {
                    nextSlot.setMark(1);
                    search.add(nextSlot);
                    cellsResult.add(nextSlot);
                }
            }

            // Adjacent slots in any collage join the chain; the break takes at most one new slot
            // per collage for each dequeued slot, and records that collage so its bounds get
            // rebuilt.
            for (final CollageInfo source : collageData.getInfos()) {
                for (final CollageSlot result : source.getSlots()) {
                    if (cell.isAdjacentTo(result) && result.getMark() == null) {
                        result.setMark(1);
                        search.add(result);
                        cellsResult.add(result);
                        collagesResult.add(source);
                        break;
                    }
                }
            }
        }

        for (final CollageSlot cell : cellsResult) {
            cell.setMark(null);
        }

        dragCells = cellsResult;
        dragCollages = collagesResult;
    }

    private void initViews() {
        // ViewGroups skip onDraw by default; drawing is needed for the selection border and the
        // drag thumbnail.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(getContext(), new CollageGestureListener());
        handleWidth = DensityUtil.dp2px(getContext(), 25.0f);
        handleHeight = DensityUtil.dp2px(getContext(), 25.0f);
        snapDistance = DensityUtil.dp2px(getContext(), 15.0f);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(photoeditor.photoart.effect.photoedit.libcommon.R.color.main_color_red));
        borderPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 4.0f));

        magnifierPaint = new Paint();
        // Alpha 153 of 255 draws the drag thumbnail at 60% opacity.
        magnifierPaint.setAlpha(153);
        magnifierPaint.setAntiAlias(true);
        magnifierPaint.setDither(true);
        magnifierSize = DensityUtil.dp2px(getContext(), 180.0f);
    }

    /**
     * True only when the index fits both the info list and the drawer list, which are used in
     * parallel by index; false while either is unset.
     */
    private boolean isValidIndex(final int index) {
        return collageData != null && collageData.getInfos() != null
                && index >= 0 && index < collageData.getInfos().size()
                && collageDrawers != null && index < collageDrawers.size();
    }

    /**
     * Sets the highlighted cell and its drawer. A valid index adds no handles, so callers pair it
     * with addDragHandles; an invalid one such as -1 clears the selection and removes all handles.
     */
    public void selectCollage(final int index) {
        selectedIndex = index;
        if (isValidIndex(selectedIndex)) {
            selectedCell = collageData.getInfos().get(selectedIndex);
            selectedDrawer = collageDrawers.get(selectedIndex);
        } else {
            selectedCell = null;
            selectedDrawer = null;
            addDragHandles(-1);
        }
        invalidate();
    }

    /**
     * Moves the existing handles to their anchors' current positions. Child i is matched to anchor
     * i, so the children must still be in the order addDragHandles added them; setLayoutParams
     * triggers the relayout.
     */
    public void layoutHandles(final CollageInfo collageInfo) {
        if (getChildCount() > 0 && collageInfo != null) {
            final List<CellAnchor> anchors = collageInfo.getAnchors();
            for (int i = 0; i < getChildCount(); i++) {
                final Point position = anchors.get(i).getPosition();
                View child = getChildAt(i);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                layoutParams.width = handleWidth;
                layoutParams.height = handleHeight;
                layoutParams.leftMargin = (int) (position.x - handleWidth * 0.5f);
                layoutParams.topMargin = (int) (position.y - handleHeight * 0.5f);
                child.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Runs before any child or onTouchEvent sees the event, so downIndex and the long-press reset
     * are in place even when a handle consumes the down.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = findCollageAt(ev.getX(), ev.getY());
                longPressIndex = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public CollageImageView getCurSelectedCollageImageDrawer() {
        return selectedDrawer;
    }

    public int getLongPressCollageChildViewIndex() {
        return longPressIndex;
    }

    public OnBarVisibilityChangeListener getSinglePhotoEditorBarVisibilityChangeListener() {
        return editorBarListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border follows the selected cell's path, rounded by any corner effect from
        // setCorner; the thumbnail is drawn afterwards so it sits on top.
        if (selectedCell != null) {
            canvas.drawPath(selectedCell.getPath(), borderPaint);
        }

        if (dragBitmap != null && dragMatrix != null) {
            canvas.drawBitmap(dragBitmap, dragMatrix, magnifierPaint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector runs first so that a long press recognised on this event sets
        // longPressIndex before it is read below.
        gestureDetector.onTouchEvent(event);
        int index = getLongPressCollageChildViewIndex();

        // Without a long press, the event is moved into the pressed cell's own coordinates and
        // passed to its drawer: a touch at (500, 300) on a cell whose bounds start at (400, 100)
        // arrives as (100, 200). setLocation changes this event, but the switch below reads
        // coordinates only during a long press, when no shift was made.
        if (isValidIndex(downIndex) && !isValidIndex(index)) {
            Rect bounds = collageData.getInfos().get(downIndex).getBounds();
            event.setLocation(event.getX() - bounds.left, event.getY() - bounds.top);
            collageDrawers.get(downIndex).onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isValidIndex(index)) {
                    final float touchX = event.getX();
                    final float touchY = event.getY();

                    // The first move only records the point; later ones shift the thumbnail by the
                    // delta and highlight the cell under the finger.
                    if (lastX != -1 && lastY != -1) {
                        if (dragMatrix != null) {
                            dragMatrix.postTranslate(touchX - lastX, touchY - lastY);
                        }
                        dragIndex = findCollageAt(touchX, touchY);

                        // Hovering over the lifted cell itself counts as no target, and
                        // selectCollage(-1) then also removes any handles.
                        if (dragIndex == index) {
                            dragIndex = -1;
                        }

                        selectCollage(dragIndex);
                    }
                    lastX = touchX;
                    lastY = touchY;
                }
                break;

            // Cancel is handled like up, so a cancelled drag that ends over another cell still
            // swaps.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isValidIndex(index)) {
                    if (isValidIndex(dragIndex)) {
                        swapCollageImages(index, dragIndex);
                    }
                    // If nothing was selected when the long press began, the selection is cleared;
                    // otherwise the drop target becomes selected with handles, or nothing if there
                    // was no target.
                    if (longPressSelectedIndex == -1) {
                        selectCollage(longPressSelectedIndex);
                        addDragHandles(longPressSelectedIndex);
                    } else {
                        selectCollage(dragIndex);
                        addDragHandles(dragIndex);
                    }
                }

                // The thumbnail is dropped after every up or cancel, whether or not a long press
                // happened.
                dragMatrix = null;
                dragBitmap = null;
                invalidate();
                break;
        }
        // Consuming every event keeps the rest of the gesture's events coming to this view.
        return true;
    }

    public void setCanCancelAlreadySelectedCollage(boolean canCancel) {
        this.canCancelSelection = canCancel;
    }

    public void setCollageDrawers(List<CollageImageView> drawer) {
        this.collageDrawers = drawer;
    }

    public void setCollageRes(CollageLayout data) {
        this.collageData = data;
    }

    /**
     * Rounds the selection border's corners by attaching a CornerPathEffect of this radius to
     * borderPaint.
     */
    public void setCorner(final float corner) {
        this.cornerRadius = corner;
        cornerEffect = new CornerPathEffect(corner);
        borderPaint.setPathEffect(cornerEffect);
        invalidate();
    }

    public void setOnSinglePhotoEditorBarVisibilityChangeListener(final OnBarVisibilityChangeListener listener) {
        this.editorBarListener = listener;
    }

    public void setOnSwapPhotoFinishListener(final OnSwapPhotoFinishListener listener) {
        this.swapListener = listener;
    }

    public void setSwapMode(final boolean swap) {
        this.swapMode = swap;
    }

    public int findCollageAt(final float x, final float y) {
        // Searches from the last cell back, so a later cell wins where cells overlap; returns -1
        // when none contains the point. collageData must already be set.
        for (int i = collageData.getInfos().size() - 1; i >= 0; i--) {
            if (collageData.getInfos().get(i).contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    public void clearSelection() {
        // Always leaves swap mode; the selection is cleared only when a cell and a drawer are both
        // selected, which also removes the handles.
        swapMode = false;
        if (selectedCell != null && selectedDrawer != null) {
            selectCollage(-1);
        }
    }

    /**
     * Receives gestures from gestureDetector, which onTouchEvent feeds with every event; it starts
     * long-press drags and handles tap selection.
     */
    public class CollageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            if (!canCancelSelection) {
                return;
            }

            longPressIndex = downIndex;
            longPressSelectedIndex = selectedIndex;

            if (isValidIndex(longPressIndex)) {
                dragBitmap = collageDrawers.get(longPressIndex).getBitmap();
                if (dragBitmap != null) {
                    final float dragBitmapWidth = dragBitmap.getWidth();
                    final float dragBitmapHeight = dragBitmap.getHeight();
                    // Scales the longer side to magnifierSize and centres the thumbnail on the
                    // finger. Example: a 1000x500 bitmap with magnifierSize 540 gives scale 0.54,
                    // a 540x270 image and offsets of 270 and 135 from the touch point.
                    final float scale = magnifierSize / Math.max(dragBitmapWidth, dragBitmapHeight);
                    final float translateX = dragBitmap.getWidth() * scale * 0.5f;
                    final float translateY = dragBitmap.getHeight() * scale * 0.5f;
                    dragMatrix = new Matrix();
                    dragMatrix.postScale(scale, scale);
                    dragMatrix.postTranslate(e.getX() - translateX, e.getY() - translateY);
                    invalidate();
                }
            }
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // Taps outside every cell do nothing.
            if (isValidIndex(downIndex)) {
                final CollageInfo cell = collageData.getInfos().get(downIndex);
                // Compared by reference: tapping the selected cell deselects it and hides the
                // editor bar, unless canCancelSelection is false.
                if (cell == selectedCell) {
                    if (canCancelSelection) {
                        selectCollage(-1);
                        if (editorBarListener != null) {
                            editorBarListener.onBarHide();
                        }
                    }
                } else {
                    // With no prior selection, selectedIndex is -1, so no swap happens.
                    if (swapMode) {
                        swapCollageImages(selectedIndex, downIndex);
                    }
                    // The tapped cell is selected with handles and the editor bar shown, whether
                    // or not a swap happened.
                    selectCollage(downIndex);
                    addDragHandles(downIndex);
                    if (editorBarListener != null) {
                        editorBarListener.onBarShow();
                    }
                }
            }
            return true;
        }
    }
}
