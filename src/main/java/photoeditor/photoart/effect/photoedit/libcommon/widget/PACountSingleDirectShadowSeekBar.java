/*
 * Wraps a SeekBar whose layout adds a shadow thumb to the value label and bubble. The label shows
 * progress unchanged, and the bar keeps the layout's own progress drawable. The inner listener
 * moves the bubble and the shadow thumb by the same offset, shows the bubble only while dragging,
 * and forwards each event to the listener set from outside. The shadow thumb stays visible
 * throughout.
 */
package photoeditor.photoart.effect.photoedit.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class PACountSingleDirectShadowSeekBar extends FrameLayout {

    private SeekBar seekBar;

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Everything is inflated and wired here, so callers can use the accessors straight away.
     */
    public PACountSingleDirectShadowSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaching the inflated layout to this view lets the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.abc_layout_count_shadow_seek_bar, this, true);

        View progressBg = findViewById(R.id.txt_progress_bg);
        TextView progressTxt = findViewById(R.id.txt_progress);
        // Raises the label above its siblings in its parent so the bubble and shadow thumb cannot
        // hide it.
        progressTxt.bringToFront();
        View shadowThumb = findViewById(R.id.shadow_thumb);

        seekBar = findViewById(R.id.seekbar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // One offset serves both moving views: on a 200 px bar, progress 30 gives 0.3*200 = 60
            // px, and the label reads "30". The qualified reference is needed because the
            // parameter shadows the field.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTxt.setText((progress) + "");
                float translationX = progress / (float) 100 * PACountSingleDirectShadowSeekBar.this.seekBar.getProgressDrawable().getBounds().width();
                progressBg.setTranslationX(translationX);
                shadowThumb.setTranslationX(translationX);
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sets the text and position first, so the bubble appears in the right place when
                // made visible.
                progressTxt.setText((seekBar.getProgress()) + "");
                float translationX = seekBar.getProgress() / (float) 100 * PACountSingleDirectShadowSeekBar.this.seekBar.getProgressDrawable().getBounds().width();
                progressBg.setTranslationX(translationX);
                progressBg.setVisibility(VISIBLE);
                shadowThumb.setTranslationX(translationX);
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides only the bubble; the shadow thumb keeps its last position.
                progressBg.setVisibility(INVISIBLE);
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * The SeekBar keeps the value within its range and, when the value changes, fires
     * onProgressChanged with fromUser false, moving the label and both views.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
