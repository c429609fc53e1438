/*
 * Builds the glitch effect picker: a horizontal effect list over the preview bitmap, two offset
 * seek bars and a compare button. Effects whose isInverted is true use the two-way bar, where
 * progress maps to an offset in steps of 1/50 around 50. Other effects use the one-way bar, where
 * offset is progress/100. Only one bar shows at a time. List picks and the preview setters feed
 * the same selection state, and bar moves write the offset to the selected effect and report it
 * through GlitchListener.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.EffectFilter;

import app.ui.adapter.GlitchListAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountDoubleDirectShadowSeekBar;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectShadowSeekBar;

public class GlitchPanel extends FuncView {
    private RecyclerView                   glitchRecycler;
    private GlitchListAdapter              glitchAdapter;
    private PACountSingleDirectShadowSeekBar singleSeekBar;
    private PACountDoubleDirectShadowSeekBar doubleSeekBar;
    private View                   contrastButton;
    private Bitmap                         sourceBitmap;
    private EffectFilter selectedGlitch;
    private GlitchListener                 glitchListener;

    public GlitchPanel(Context context, Bitmap preIcon) {
        super(context);
        sourceBitmap = preIcon;
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_glitch;
    }

    private void init() {
        singleSeekBar = findViewById(R.id.single_seekbar_adjust_glitch_progress);
        singleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // fromUser skips the setProgress calls in showSingleSeekBar and showDoubleSeekBar,
                // so selecting an effect never writes back or notifies.
                if (fromUser && glitchListener != null && null != selectedGlitch) {
                    // One-way mapping: progress 40 gives offset 0.4; showSingleSeekBar applies the
                    // inverse.
                    selectedGlitch.setOffset(progress / 100f);
                    glitchListener.onGlitchAdjustProgress(selectedGlitch, progress);
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Sends the final offset after the drag, following the per-step progress calls.
                if (null != glitchListener && null != selectedGlitch) {
                    selectedGlitch.setOffset(seekBar.getProgress() / 100f);
                    glitchListener.onGlitchAdjustFinished(selectedGlitch, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
        });

        doubleSeekBar = findViewById(R.id.double_seekbar_adjust_glitch_progress);
        doubleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (fromUser && glitchListener != null && null != selectedGlitch) {
                    // Two-way mapping centred on 50: progress 25 gives -0.5, 50 gives 0 and 75
                    // gives 0.5.
                    selectedGlitch.setOffset((progress - 50) / 50f);
                    glitchListener.onGlitchAdjustProgress(selectedGlitch, progress);
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (null != glitchListener && null != selectedGlitch) {
                    selectedGlitch.setOffset((seekBar.getProgress() - 50) / 50f);
                    glitchListener.onGlitchAdjustFinished(selectedGlitch, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
        });
        contrastButton = findViewById(R.id.btn_contrast);
        contrastButton.setOnTouchListener((v, event) -> onContrastTouch(v, event));

        glitchRecycler = findViewById(R.id.list_glitch);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        glitchRecycler.setLayoutManager(layoutManager);
        glitchAdapter = new GlitchListAdapter(getContext());
        glitchAdapter.setPreview(sourceBitmap, false);
        glitchRecycler.setAdapter(glitchAdapter);
        glitchAdapter.setListener(new GlitchListAdapter.GlitchListener() {
            @Override
            public void onItemApplied(final EffectFilter glitchRes) {
                onItemPicked(glitchRes, glitchAdapter, "Effects");
            }

            @Override
            public void onItemRequested(final EffectFilter glitchRes) {
                selectedGlitch = glitchRes;
                if (selectedGlitch != null) {
                    // Each list pick seeds the offset from the effect's strength before the bar
                    // reads it back.
                    selectedGlitch.setOffset(selectedGlitch.getStrength());
                    if (selectedGlitch.isInverted()) {
                        showDoubleSeekBar();
                    } else {
                        showSingleSeekBar();
                    }
                } else {
                    hideSeekBars();
                }

                onShow();
                if (glitchListener != null) {
                    glitchListener.onGlitchSelected(selectedGlitch);
                }
            }
        });
    }

    private boolean onContrastTouch(final View v, final MotionEvent event) {
        if (glitchListener != null) {
            glitchListener.onContrastTouch(event);
        }
        // Returning true consumes the touch, so the listener receives the full gesture, not just
        // the down event.
        return true;
    }

    public void setGlitchPreview(final Bitmap newPreIcon, final EffectFilter glitchRes) {
        if (null == glitchAdapter) {
            return;
        }

        final Bitmap oldPreIcon = sourceBitmap;

        // Stored before the identity check, so passing the current bitmap again returns early
        // without touching the selection.
        sourceBitmap = newPreIcon;
        if (oldPreIcon == newPreIcon) {
            return;
        }

        glitchAdapter.setPreview(sourceBitmap, false);
        // Unlike a list pick, this leaves the effect's offset as it is, so the bar shows the
        // offset it already had.
        selectGlitch(glitchRes);

        glitchAdapter.notifyDataSetChanged();
    }

    public void setGlitchPreviewAnimated(final Bitmap newPreIcon, final EffectFilter glitchRes) {
        if (null == glitchAdapter) {
            return;
        }

        final Bitmap oldPreIcon = sourceBitmap;

        sourceBitmap = newPreIcon;
        if (oldPreIcon == newPreIcon) {
            return;
        }

        glitchAdapter.setPreview(sourceBitmap, true);
        selectGlitch(glitchRes);

        glitchAdapter.notifyDataSetChanged();
        // The no-argument Handler posts on the calling thread's Looper; after 400 ms the adapter
        // gets the preview again with false.
        new Handler().postDelayed(() -> applyGlitchBitmap(), 400);
    }

    private void applyGlitchBitmap() {
        // Uses sourceBitmap as it stands when the delay ends, so a newer preview set in between is
        // the one applied.
        glitchAdapter.setPreview(sourceBitmap, false);
        glitchAdapter.notifyDataSetChanged();
    }

    private void selectGlitch(final EffectFilter glitchRes) {
        if (null == glitchAdapter) {
            return;
        }

        selectedGlitch = glitchRes;

        if (glitchRes == null) {
            glitchAdapter.setSelectedIndex(0);
            hideSeekBars();
        } else {
            // indexOf gives -1 when the effect is not in the list, and that value is passed on
            // unchanged.
            int index = glitchAdapter.getItems().indexOf(glitchRes);
            glitchAdapter.setSelectedIndex(index);

            if (glitchRes.isInverted()) {
                showDoubleSeekBar();
            } else {
                showSingleSeekBar();
            }
        }
    }

    public EffectFilter getCurSelectedGlitchRes() {
        return selectedGlitch;
    }

    public Bitmap getGlitchSrcIcon() {
        return sourceBitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != glitchAdapter) {
            // Releases the list items' resources once the panel leaves the window.
            glitchAdapter.recycleItems();
        }
    }

    @Override
    public void onHide() {
        if (null != glitchAdapter) {
            // Rebinds the effect list when the panel hides.
            glitchAdapter.notifyDataSetChanged();
        }
    }

    private void showSingleSeekBar() {
        // Inverse of the one-way mapping; the int cast truncates, so offset 0.333 gives 33.
        // Progress is set even if the bar is already visible.
        singleSeekBar.setProgress((int) (selectedGlitch.getOffset() * 100f));
        if (singleSeekBar.getVisibility() == VISIBLE) {
            return;
        }
        singleSeekBar.setVisibility(VISIBLE);
        doubleSeekBar.setVisibility(INVISIBLE);
        contrastButton.setVisibility(VISIBLE);
    }

    private void showDoubleSeekBar() {
        // Inverse of the two-way mapping: offset -0.5 gives 25 and 0.5 gives 75; selectedGlitch
        // must be non-null.
        doubleSeekBar.setProgress((int) (selectedGlitch.getOffset() * 50f + 50f));
        if (doubleSeekBar.getVisibility() == VISIBLE) {
            return;
        }
        singleSeekBar.setVisibility(INVISIBLE);
        doubleSeekBar.setVisibility(VISIBLE);
        contrastButton.setVisibility(VISIBLE);
    }

    private void hideSeekBars() {
        singleSeekBar.setVisibility(INVISIBLE);
        doubleSeekBar.setVisibility(INVISIBLE);
        contrastButton.setVisibility(INVISIBLE);
    }

    public void setOnGlitchListener(final GlitchListener listener) {
        glitchListener = listener;
    }

    /**
     * progress arguments are raw seek bar values; the offset already written to the effect is the
     * mapped one.
     */
    public interface GlitchListener {
        void onGlitchSelected(EffectFilter selectedGlitch);

        void onGlitchAdjustProgress(EffectFilter selectedGlitch, int progress);

        void onGlitchAdjustFinished(EffectFilter selectedGlitch, int progress);

        void onContrastTouch(MotionEvent event);
    }
}
