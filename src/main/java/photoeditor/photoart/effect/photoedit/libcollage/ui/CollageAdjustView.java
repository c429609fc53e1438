/*
 * Backs the collage editor's adjust panel, where two seek bars set the inner and outer frame
 * widths and report them to a CollageAdjustListener. The inner bar starts from the static
 * CollageConfig.innerFrameWidth. Each progress change on either bar is scaled to a width of 0..60
 * and passed to the listener set by setOnCollageAdjustListener. Changes made while no listener is
 * set are dropped.
 */
package photoeditor.photoart.effect.photoedit.libcollage.ui;

import android.content.Context;
import android.widget.SeekBar;

import config.CollageConfig;

import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncView;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectSeekBar;

public class CollageAdjustView extends FuncView {
    private CollageAdjustListener adjustListener;

    public CollageAdjustView(Context context) {
        super(context);
        // The bars are looked up by id, so this must run after the super constructor so that
        // findViewById can find them.
        setupSeekBars();
    }

    // Seek bar progress 0..100 maps to a frame width of 0..60
    private void setupSeekBars(){
        PACountSingleDirectSeekBar seekBarChangeInnerFrame = findViewById(R.id.seekbar_change_inner_frame);
        // The cast truncates rather than rounds. For example, a width of 25 gives 41.67, which
        // becomes progress 41. Reading it back in onProgressChanged gives round(24.6) = 25, so the
        // width survives the round trip.
        seekBarChangeInnerFrame.setProgress((int)(CollageConfig.innerFrameWidth * 1f / 60f * 100f));
        seekBarChangeInnerFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Rounding picks the nearest width. For example, progress 37 gives 22.2, which
                // reports 22.
                int val = Math.round(i * 1f / 100f * 60f);
                if(adjustListener != null)
                    adjustListener.onInnerFrameChanged(val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        PACountSingleDirectSeekBar seekBarChangeOuterFrame = findViewById(R.id.seekbar_change_outer_frame);

        seekBarChangeOuterFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int val = Math.round(i * 1f / 100f * 60f);
                if(adjustListener != null)
                    adjustListener.onOuterFrameChanged(val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    public void setOnCollageAdjustListener(CollageAdjustListener listener){
        this.adjustListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_collage_func_adjust;
    }

    public interface CollageAdjustListener{
        void onInnerFrameChanged(int width);
        void onOuterFrameChanged(int width);
    }
}
