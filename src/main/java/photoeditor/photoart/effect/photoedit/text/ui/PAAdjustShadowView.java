/*
 * Binds a shadow switch, shadow-position buttons, an outline switch, an outline colour gallery and
 * an alpha seek bar to the StyledText of one PAEditText, and redraws a second PAEditText after
 * every change. Each change is dropped while no text view is set. syncValues copies the text's
 * current values into the controls. The last chosen shadow position is kept here, so switching the
 * shadow off and on again restores it.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import app.text.StyledText;

import palette.ColorPalette;

import photoeditor.photoart.effect.photoedit.libtext.R;
import photoeditor.photoart.effect.photoedit.text.ui.edit.PAEditText;

/**
 * The text's shadow (on/off and its position), outline (on/off and its colour) and alpha.
 */
public class PAAdjustShadowView extends FrameLayout {
    /**
     * The StyledText read and written by every control comes from this view.
     */
    private PAEditText textFixedView;
    /**
     * Only this view is invalidated after a change.
     */
    private PAEditText fixedView;
    private CompoundButton shadowSwitch;
    private CompoundButton strokeSwitch;
    private ViewGroup positionButtons;
    private PAColorChooseView strokeColorView;
    private SeekBar alphaBar;
    /**
     * This remembers the position to apply when the shadow is switched on; it is never NONE.
     */
    private StyledText.ShadowPosition shadowPosition = StyledText.ShadowPosition.RIGHT_BOTTOM;

    public PAAdjustShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.abc_view_adjust_shadow, this, true);
        shadowSwitch = findViewById(R.id.button_basic_shadow_switch);
        positionButtons = findViewById(R.id.linearLayout1);
        strokeSwitch = findViewById(R.id.button_basic_stroke_switch);
        strokeColorView = findViewById(R.id.stoke_color_gallery_view);
        alphaBar = findViewById(R.id.seekBar1);

        shadowSwitch.setOnCheckedChangeListener((button, checked) ->
                applyShadow(checked ? shadowPosition : StyledText.ShadowPosition.NONE));
        for (int i = 0; i < positionButtons.getChildCount(); i++) {
            View button = positionButtons.getChildAt(i);
            // Each button's tag must be a String naming a ShadowPosition constant, or valueOf
            // throws here while the view is being built.
            StyledText.ShadowPosition position = StyledText.ShadowPosition.valueOf((String) button.getTag());
            button.setOnClickListener(view -> onPositionClick(position));
        }
        strokeSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (getText() != null) {
                getText().setOutlineEnabled(checked);
                refresh();
            }
        });
        // One cell is a fifth of the gallery's height in pixels.
        int cell = (int) getResources().getDimension(R.dimen.basic_color_gallery_h) / 5;
        strokeColorView.setPointerParams(cell, cell * 4, 0, Gravity.CENTER);
        strokeColorView.setListener(color -> {
            if (getText() != null) {
                getText().setOutlineColor(color);
                refresh();
            }
        });
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getText() != null) {
                    // The progress value is stored directly as the text's alpha.
                    getText().setAlpha(progress);
                    refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // The edit text whose StyledText these controls change.
    public void setTextFixedView(PAEditText textFixedView) {
        this.textFixedView = textFixedView;
    }

    // The edit text redrawn after each change.
    public void setFixedView(PAEditText fixedView) {
        this.fixedView = fixedView;
    }

    // Shows the values of the text being edited.
    public void syncValues() {
        StyledText text = getText();
        if (text == null) {
            return;
        }
        if (text.getShadowPosition() != StyledText.ShadowPosition.NONE) {
            // A text with no shadow leaves the remembered position unchanged, so switching on
            // brings back the last one chosen.
            shadowPosition = text.getShadowPosition();
        }
        markPosition();
        // Changing a control's state can fire its listener, which writes the value shown back into
        // the text.
        shadowSwitch.setChecked(text.getShadowPosition() != StyledText.ShadowPosition.NONE);
        strokeSwitch.setChecked(text.isOutlineEnabled());
        alphaBar.setProgress(text.getAlpha());
        // The pointer goes to the first palette entry equal to the outline colour, and stays where
        // it was if none matches.
        for (int i = 0; i < ColorPalette.count; i++) {
            if (ColorPalette.colorAt(i) == text.getOutlinePaint().getColor()) {
                strokeColorView.setPointTo(i);
                break;
            }
        }
    }

    private void onPositionClick(StyledText.ShadowPosition position) {
        shadowPosition = position;
        markPosition();
        // When the switch is off, turning it on fires its listener, which applies the new
        // position, so the shadow is written once on either path.
        if (shadowSwitch.isChecked()) {
            applyShadow(position);
        } else {
            shadowSwitch.setChecked(true);
        }
    }

    private void markPosition() {
        for (int i = 0; i < positionButtons.getChildCount(); i++) {
            View button = positionButtons.getChildAt(i);
            // Only the button whose tag equals the remembered position's name is marked selected.
            button.setSelected(shadowPosition.name().equals(button.getTag()));
        }
    }

    private void applyShadow(StyledText.ShadowPosition position) {
        if (getText() != null) {
            getText().setShadowPosition(position);
            refresh();
        }
    }

    private StyledText getText() {
        // This returns null until an edit text is set, and each writer checks for that before
        // changing anything.
        return textFixedView == null ? null : textFixedView.getTextDrawer();
    }

    private void refresh() {
        if (fixedView != null) {
            fixedView.invalidate();
        }
    }
}
