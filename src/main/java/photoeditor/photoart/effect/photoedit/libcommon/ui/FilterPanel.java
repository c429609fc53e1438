/*
 * Builds the filter picker: a horizontal list of filter effects grouped by category, a row of
 * group indicators kept in step with it, a strength seek bar and a compare button. Picking an
 * effect stores it in selectedFilter, sets its strength to 90 and shows the bar. Dragging the bar
 * writes strength to that same effect and reports it through FilterListener. Callers swap the
 * preview bitmap with setFilterPreview or updateFilterPreview, which also restore the selection.
 * updateFilterPreview differs by passing true to the adapter and repeating the call with false 420
 * ms later.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.ImageEffect;

import app.material.MaterialConfig;
import app.material.MaterialGroup;

import app.ui.adapter.FilterListAdapter;
import app.ui.adapter.ItemAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectShadowSeekBar;

public class FilterPanel extends FuncView {

    private RecyclerView             filterRecycler;
    private FilterListAdapter        filterAdapter;
    private app.ui.adapter.IndicatorAdapter indicatorAdapter;
    private PACountSingleDirectShadowSeekBar adjustSeekBar;
    private View              contrastButton;
    /**
     * Bitmap shown inside each filter thumbnail, and also the identity key that both preview
     * setters compare against.
     */
    private Bitmap                   sourceBitmap;
    /**
     * Effect whose strength the seek bar edits; null means no effect is picked and the bar is
     * hidden.
     */
    private ImageEffect selectedFilter;
    private FilterListener           filterListener;

    public FilterPanel(Context context, Bitmap preIcon) {
        super(context);
        sourceBitmap = preIcon;
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_filter;
    }

    private void init() {
        adjustSeekBar = findViewById(R.id.seekbar_adjust_filter_progress);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // fromUser keeps showAdjustBar's own setProgress call from writing strength back
                // or firing the listener.
                if (fromUser && filterListener != null) {
                    if (null != selectedFilter) {
                        selectedFilter.setStrength(progress);
                        filterListener.onAdjustProgress(selectedFilter, progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Sends the final value once the drag ends, after the per-step onAdjustProgress
                // calls.
                if (null != filterListener && null != selectedFilter) {
                    selectedFilter.setStrength(seekBar.getProgress());
                    filterListener.onAdjustFinished(selectedFilter, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
        });

        contrastButton = findViewById(R.id.btn_contrast);
        contrastButton.setOnTouchListener((v, event) -> onContrastTouch(v, event));

        setupFilterPager();
    }

    private void setupFilterPager() {
        List<MaterialGroup> groups = MaterialConfig.getFilters();
        filterRecycler = findViewById(R.id.pager_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        filterAdapter = new FilterListAdapter(getContext(), groups);
        // Both adapters take the same group list, so a group position means the same group in
        // each.
        indicatorAdapter = new app.ui.adapter.IndicatorAdapter(getContext(), groups);

        filterAdapter.setPreview(sourceBitmap, false);

        filterAdapter.setListener(new FilterListAdapter.FilterListener() {
            @Override
            public void onGroupScrolled(final FilterListAdapter adapter, final MaterialGroup group, final int groupPosition) {
                // Keeps the indicator row in step as the filter list scrolls across groups;
                // onIndicatorSelected covers the reverse direction.
                indicatorAdapter.selectItem(groupPosition);
            }

            @Override
            public void onItemApplied(final FilterListAdapter adapter, final ImageEffect filter) {
                onItemPicked(filter, adapter, "Filters");
            }

            @Override
            public void onItemPurchaseRequested(final FilterListAdapter adapter, final ImageEffect filter) {
                // Stores the effect before showAdjustBar, which reads its strength. Each pick
                // resets strength to 90, so the bar starts at 90.
                selectedFilter = filter;
                if (selectedFilter != null) {
                    selectedFilter.setStrength(90);
                    showAdjustBar();
                } else {
                    hideAdjustBar();
                }

                onShow();

                if (filterListener != null) {
                    filterListener.onFilterApplied(selectedFilter);
                }
            }
        });

        filterRecycler.setAdapter(filterAdapter);

        RecyclerView indicatorRecycler = findViewById(R.id.filter_pager_indicator);
        // Turns off the change cross-fade, so an indicator item rebound after a selection change
        // updates in place.
        if (indicatorRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) indicatorRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        indicatorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indicatorRecycler.setAdapter(indicatorAdapter);
        indicatorAdapter.setListener((group, position) -> onIndicatorSelected(group, position));
    }

    private boolean onContrastTouch(final View v, final MotionEvent event) {
        if (filterListener != null) {
            filterListener.onContrastTouch(event);
        }
        // Returning true consumes the event, so after a down event the listener keeps getting the
        // move and up events of the same gesture.
        return true;
    }

    private void onIndicatorSelected(final MaterialGroup group, final int position) {
        filterAdapter.scrollToGroup(group);
    }

    public void setOnFilterListener(final FilterListener listener) {
        filterListener = listener;
    }

    @Override
    public void onHide() {
        if (null != indicatorAdapter) {
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the filter items' resources once the panel leaves the window; super runs first.
        if (null != filterAdapter) {
            filterAdapter.recycleItems();
        }
    }

    public void setFilterPreview(final Bitmap newPreIcon, final ImageEffect filterRes) {
        if (null == filterAdapter || null == indicatorAdapter) {
            return;
        }

        // The new bitmap is stored before the identity check. Passing the current bitmap again
        // therefore returns early and leaves the selection untouched.
        Bitmap oldPreIcon = sourceBitmap;
        sourceBitmap = newPreIcon;

        if (oldPreIcon == newPreIcon) {
            return;
        }

        selectedFilter = filterRes;

        int position = 0;
        if (null != filterRes) {
            // indexOf gives -1 when the effect is not in the list; with a null effect, position
            // stays 0.
            position = filterAdapter.getItems().indexOf(filterRes);
        }
        if (null == filterRes) {
            hideAdjustBar();
        } else {
            showAdjustBar();
        }

        filterAdapter.setPreview(sourceBitmap, false);

        // Scrolling is suppressed while the selection and rebind happen. post defers the reset
        // until the UI queue reaches it, after this call returns.
        filterAdapter.setSuppressScroll(true);
        filterAdapter.setSelectedIndex(position);
        filterAdapter.notifyDataSetChanged();

        filterRecycler.post(() -> restorePagerState());
    }

    private void restorePagerState() {
        filterAdapter.setSuppressScroll(false);
    }

    public void updateFilterPreview(final Bitmap newPreIcon, final ImageEffect filterRes) {
        if (null == filterAdapter) {
            return;
        }

        Bitmap oldPreIcon = sourceBitmap;
        sourceBitmap = newPreIcon;

        if (oldPreIcon == newPreIcon) {
            return;
        }

        selectedFilter = filterRes;

        int position = 0;
        if (null != filterRes) {
            position = filterAdapter.getItems().indexOf(filterRes);
        }
        if (null == filterRes) {
            hideAdjustBar();
        } else {
            showAdjustBar();
        }

        // Passes true where setFilterPreview passes false; refreshFilterBitmap repeats the call
        // with false 420 ms later.
        filterAdapter.setPreview(sourceBitmap, true);

        filterAdapter.setSuppressScroll(true);
        filterAdapter.setSelectedIndex(position);
        filterAdapter.notifyDataSetChanged();

        filterRecycler.post(() -> resetPagerState());
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // Looper thread such as the main one.
        new Handler().postDelayed(() -> refreshFilterBitmap(newPreIcon), 420);
    }

    private void resetPagerState() {
        filterAdapter.setSuppressScroll(false);
    }

    private void refreshFilterBitmap(final Bitmap newPreIcon) {
        // Drops stale callbacks. If update A is followed by update B 200 ms later, A's callback at
        // 420 ms sees B as sourceBitmap and returns, leaving B's own callback to finish.
        if (newPreIcon != sourceBitmap) {
            return;
        }
        filterAdapter.setPreview(newPreIcon, false);
        filterAdapter.notifyDataSetChanged();
    }

    public ImageEffect getCurSelectedFilterRes() {
        return selectedFilter;
    }

    public Bitmap getFilterSrcIcon() {
        return sourceBitmap;
    }

    private void showAdjustBar() {
        // Progress is set before the visibility check, so an already visible bar still moves to
        // the new effect's strength. selectedFilter must be non-null here.
        adjustSeekBar.setProgress(selectedFilter.getStrength());

        if (adjustSeekBar.getVisibility() == VISIBLE) {
            return;
        }
        adjustSeekBar.setVisibility(VISIBLE);
        contrastButton.setVisibility(VISIBLE);
    }

    private void hideAdjustBar() {
        if (adjustSeekBar.getVisibility() != VISIBLE) {
            return;
        }
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        adjustSeekBar.setVisibility(GONE);
        contrastButton.setVisibility(GONE);
    }

    /**
     * Callbacks raised by this panel. Progress values are the seek bar's raw progress, which also
     * becomes the effect's strength.
     */
    public interface FilterListener {
        void onFilterApplied(ImageEffect filterRes);

        void onAdjustProgress(ImageEffect filterRes, int progress);

        void onAdjustFinished(ImageEffect filterRes, int progress);

        void onContrastTouch(MotionEvent event);
    }
}
