/*
 * Drives a GraffitiView from its tool panel: undo and redo buttons, brush and eraser toggles, a
 * brush width seek bar and a color list. setGraffitiView attaches the view, sets a 15 dp width and
 * the palette's first color, and wires undo and redo enablement back to the buttons. Each handler
 * checks graffitiView for null, so the controls do nothing until a view is attached. Switching to
 * the eraser remembers the selected color index and clears the color highlight; switching back to
 * the brush restores it.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.AngleFilter;

import app.editor.providers.DefaultColorPalette;

import app.ui.adapter.ColorListAdapter;

import graffiti.GraffitiView;

import util.DensityUtil;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectSeekBar;

public class GraffitiPanel extends FuncView {
    private View        undoButton;
    private View        redoButton;
    private GraffitiView graffitiView;

    /**
     * Color position saved when the eraser is turned on and restored when the brush is picked
     * again.
     */
    private int savedColorIndex = 0;
    public GraffitiPanel(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_graffiti;
    }

    @Override
    protected void initContent() {

        undoButton = findViewById(R.id.btn_undo);
        // Both buttons start disabled; only the status listener set in setGraffitiView enables
        // them.
        undoButton.setEnabled(false);
        undoButton
                .setOnClickListener((View v) -> onUndoClick(v));
        redoButton = findViewById(R.id.btn_redo);
        redoButton.setEnabled(false);
        redoButton
                .setOnClickListener((View v) -> onRedoClick(v));

        View eraser = findViewById(R.id.btn_eraser);
        View brush = findViewById(R.id.btn_brush);
        brush.setSelected(true);
        final PACountSingleDirectSeekBar widthSeekBar = findViewById(R.id.seekbar_change_paint_width);
        // Progress 25 maps to 15 dp in the listener below, the same width setGraffitiView sets.
        widthSeekBar.setProgress(25);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (graffitiView != null) {
                    graffitiView.setShowPaintWidthTips(true);
                    // Width is progress/100 × 60 dp, converted to pixels: 25 gives 15 dp and 50
                    // gives 30 dp.
                    graffitiView.setPaintWidth(DensityUtil.dp2px(getContext(), (progress / 100f) * 60));
                    graffitiView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (graffitiView != null) {
                    // Hides the width hint shown while dragging; invalidate redraws the view
                    // without it.
                    graffitiView.setShowPaintWidthTips(false);
                    graffitiView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        RecyclerView colorRecycler = findViewById(R.id.graffiti_color_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);

        ColorListAdapter colorAdapter = new ColorListAdapter(getContext());
        colorAdapter.setListener((color, position) ->
                onColorSelected(eraser, brush, color, position));

        colorRecycler.setAdapter(colorAdapter);

        eraser.setOnClickListener((View v) ->
                selectEraser(eraser, brush, colorAdapter, v));
        brush.setOnClickListener((View v) ->
                selectBrush(eraser, brush, colorAdapter, v));
    }

    private void onUndoClick(View v) {
        if (graffitiView != null) {
            graffitiView.undo();
        }
    }

    private void onRedoClick(View v) {
        if (graffitiView != null) {
            graffitiView.redo();
        }
    }

    private void selectBrush(final View eraser,
                             final View brush,
                             final ColorListAdapter colorAdapter,
                             final View target) {
        // Acts only when the eraser is on, so clicking an already active brush leaves the color
        // selection alone.
        if (graffitiView != null && graffitiView.isEraser()) {
            graffitiView.setEraser(false);
            eraser.setSelected(false);
            brush.setSelected(true);
            colorAdapter.setSelected(savedColorIndex);
        }
    }

    private void selectEraser(final View eraser,
                              final View brush,
                              final ColorListAdapter colorAdapter,
                              final View target) {
        if (graffitiView != null && !graffitiView.isEraser()) {
            graffitiView.setEraser(true);
            eraser.setSelected(true);
            brush.setSelected(false);
            // Saves the color before selectPosition(-1) clears the highlight, so selectBrush can
            // put it back.
            savedColorIndex = colorAdapter.getSelected();
            colorAdapter.selectPosition(-1, false);
        }
    }

    private void onColorSelected(final View eraser,
                                  final View brush,
                                  final AngleFilter colorRes,
                                  final int position) {
        if (graffitiView != null) {
            // Picking a color while erasing switches the view and the toggles back to the brush
            // before the color is applied.
            if (graffitiView.isEraser()) {
                graffitiView.setEraser(false);
                eraser.setSelected(false);
                brush.setSelected(true);
            }
            graffitiView.setDrawColor(colorRes.getColor());
        }
    }

    @Override
    public void enter() {
        super.enter();
        if (graffitiView != null) {
            // Touch interception is on only between enter and exit.
            graffitiView.setInterceptTouchEvent(true);
        }
    }

    @Override
    public void exit() {
        super.exit();
        if (graffitiView != null) {
            graffitiView.setInterceptTouchEvent(false);
        }
    }

    public void setGraffitiView(final GraffitiView view) {
        graffitiView = view;
        // view must be non-null. The status listener below writes to undoButton and redoButton,
        // which initContent assigns, so it relies on initContent having run.
        view.setPaintWidth(DensityUtil.dp2px(getContext(), 15.0F));
        // The default color is the first palette entry, read through its AngleFilter color.
        view.setDrawColor(((AngleFilter) DefaultColorPalette.getInstance().getColors().get(0)).getColor());
        view.setOnDoEnableStatusChangedListener(
                new GraffitiView.OnDoEnableStatusChangedListener() {
                    @Override
                    public void onRedoEnabledChanged(boolean enabled) {
                        redoButton.setEnabled(enabled);
                    }

                    @Override
                    public void onUndoEnabledChanged(boolean enabled) {
                        undoButton.setEnabled(enabled);
                    }
                });
    }
}
