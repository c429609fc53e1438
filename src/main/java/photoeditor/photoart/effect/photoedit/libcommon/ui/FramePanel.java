/*
 * Builds the frame picker: a horizontal list of multi-layer frame filters, an opacity seek bar and
 * a compare button. Picking a frame stores it, resets its opacity to 100 and shows the bar at 100.
 * Dragging the bar writes opacity to the stored frame and reports each step through FrameListener.
 * The bar and button are hidden with INVISIBLE when no frame is picked, so they keep their layout
 * space.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.MultiLayerFilter;

import app.ui.adapter.FrameListAdapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectShadowSeekBar;

public class FramePanel extends FuncView {

    private FrameListener      frameListener;
    private FrameListAdapter   frameAdapter;
    /**
     * Frame the seek bar edits; null means none is picked.
     */
    private MultiLayerFilter selectedFrame;
    private PACountSingleDirectShadowSeekBar adjustSeekBar;
    private View                 contrastButton;

    public FramePanel(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_frame;
    }

    @Override
    protected void initContent() {
        RecyclerView frameRecycler = findViewById(R.id.list_frame);
        frameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameListAdapter(getContext());
        frameRecycler.setAdapter(frameAdapter);
        frameAdapter.setListener(new FrameListAdapter.FrameListener() {
            @Override
            public void onItemApplied(final MultiLayerFilter frameRes) {
                onItemPicked(frameRes, frameAdapter, "Frames");
            }

            @Override
            public void onItemDeselected(final MultiLayerFilter frameRes) {
                // Stores the reported frame as the current one before showAdjustBar runs; a null
                // frame clears the selection and hides the bar.
                selectedFrame = frameRes;
                if (frameRes != null) {
                    // Opacity 100 matches the progress showAdjustBar sets, so the bar and the
                    // frame agree right after a pick.
                    frameRes.setOpacity(100.0F);
                }

                if (frameRes == null) {
                    hideAdjustBar();
                } else {
                    showAdjustBar();
                }

                onShow();
                if (null != frameListener) {
                    frameListener.onFrameSelected(frameRes);
                }
            }
        });

        adjustSeekBar = findViewById(R.id.seekbar_adjust_frame_progress);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // fromUser skips showAdjustBar's programmatic setProgress. Progress maps
                // one-to-one to opacity, so 60 gives 60.
                if (null != frameListener && fromUser) {
                    if (selectedFrame != null) {
                        selectedFrame.setOpacity(progress);
                        frameListener.onFrameProgress(selectedFrame, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });

        contrastButton = findViewById(R.id.btn_contrast);
        contrastButton.setOnTouchListener((View v, MotionEvent event) -> onContrastTouch(v, event));
    }


    private boolean onContrastTouch(final View v, final MotionEvent event) {
        if (frameListener != null) {
            frameListener.onContrastTouch(event);
        }
        // Consuming the touch keeps the whole down-move-up sequence flowing to the listener's
        // onContrastTouch.
        return true;
    }

    public void setOnFrameListener(final FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void onHide() {
        // Rebinds the frame list when the panel hides.
        if (null != frameAdapter) {
            frameAdapter.notifyDataSetChanged();
        }
    }

    private void showAdjustBar() {
        // Progress is reset even when the bar is already visible, matching the opacity of 100 set
        // on each pick.
        adjustSeekBar.setProgress(100);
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
        adjustSeekBar.setVisibility(INVISIBLE);
        contrastButton.setVisibility(INVISIBLE);
    }

    /**
     * onFrameProgress gets each user drag step, with progress equal to the opacity just written to
     * the frame.
     */
    public interface FrameListener {
        void onFrameProgress(MultiLayerFilter frameRes, int progress);
        void onContrastTouch(MotionEvent event);
        void onFrameSelected(MultiLayerFilter frame);
    }
}
