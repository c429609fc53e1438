/*
 * Builds a border-editing panel with a width slider and a horizontal list of colors, and forwards
 * both to one registered listener. initContent wires the slider and the color adapter. The slider
 * reports a width in pixels, and the adapter reports the chosen color as an IntensityFilter. Both
 * paths check the listener for null, so events that arrive before
 * setOnFreeStyleFuncBorderViewListener is called are dropped.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.IntensityFilter;

import app.ui.adapter.BorderColorAdapter;

import util.DensityUtil;

import android.content.Context;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectSeekBar;

public class FreeStyleFuncBorderView extends FuncView {

    /**
     * Receives color and width events; while it is null, every event from the panel is ignored.
     */
    private FreeStyleFuncBorderViewListener listener;
    /**
     * Kept as a field so selectDefaultColor can reach the list after initContent has created it.
     */
    private BorderColorAdapter colorAdapter;

    public FreeStyleFuncBorderView(Context context) {
        super(context);
    }

    /**
     * Adapter callback; the position is not used, and only the filter is passed on.
     */
    private void onColorSelected(IntensityFilter filter, int position) {
        if (listener != null) {
            listener.onColorChosen(filter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_border;
    }

    @Override
    protected void initContent() {
        PACountSingleDirectSeekBar sizeBar = (PACountSingleDirectSeekBar) findViewById(R.id.seekbar_change_border_width);
        // The slider starts at 20, and its change listener is attached only afterwards, so this
        // starting value sends no onWidthChanged.
        sizeBar.setProgress(20);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress maps linearly to 0–15 dp, then converts to pixels: progress 20
                    // gives 0.2 × 15 = 3 dp, and 100 gives 15 dp. It fires on every change,
                    // whether or not the user made it.
                    listener.onWidthChanged(DensityUtil.dp2px(
                            getContext(), (progress / 100f) * 15));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        RecyclerView colorList = (RecyclerView) findViewById(R.id.border_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new BorderColorAdapter(getContext());
        colorAdapter.setListener((filter, position) -> onColorSelected(filter, position));
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Has no effect if called before initContent has created the adapter.
     */
    public void selectDefaultColor() {
        if (colorAdapter != null){
            colorAdapter.setSelectedIndex(0, false);
        }
    }

    /**
     * Callbacks for a color chosen in the list and for a border width, in pixels, from the slider.
     */
    public interface FreeStyleFuncBorderViewListener {
        void onColorChosen(IntensityFilter filter);
        void onWidthChanged(int width);
    }

    public void setOnFreeStyleFuncBorderViewListener(FreeStyleFuncBorderViewListener listener) {
        this.listener = listener;
    }
}
