/*
 * Shows a color chooser that recolors a linked PAEditText and stores the picked palette index
 * through the text drawer's setMaxLines, which syncPointer reads back to move the pointer. Picks
 * have no effect until setColorListener links the text, and onSizeChanged fixes the chooser's
 * height and pointer placement.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import palette.ColorPalette;

import listener.ColorChooseListener;

import photoeditor.photoart.effect.photoedit.libtext.R;
import photoeditor.photoart.effect.photoedit.text.ui.edit.PAEditText;

public class PAAdjustColorView extends FrameLayout {

    /**
     * Kept for resource lookups in onSizeChanged.
     */
    private Context context;
    private PAColorChooseView colorChooseView;
    private PAEditText editText;


    public PAAdjustColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.abc_view_adjust_color, null);
        this.addView(rootView);
        this.colorChooseView =  rootView.findViewById(R.id.color_gallery_view);
        colorChooseView.setFocusable(true);
    }

    /**
     * Moves the pointer to the stored palette index; with no linked text or a negative value the
     * pointer stays where it is.
     */
    public void syncPointer() {
        if (editText != null && editText.getTextDrawer() != null) {
            int maxLines = editText.getTextDrawer().getMaxLines();
            if (maxLines >= 0) {
                colorChooseView.setPointTo(maxLines);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float galleryDimen = context.getResources().getDimension(R.dimen.basic_color_gallery_h);
        int color_gallery_h = (int) galleryDimen;

        // The gallery dimension replaces the reported height, so the chooser keeps a fixed height.
        h = color_gallery_h;

        FrameLayout.LayoutParams color_gallery_layoutParams = new FrameLayout.LayoutParams(
                w, h, Gravity.TOP);
        colorChooseView.setLayoutParams(color_gallery_layoutParams);
        // For a 100 px gallery the offset is 20 and the second pointer value is 80.
        int color_point_offset = color_gallery_h / 5;
        colorChooseView.setPointerParams(color_point_offset, color_point_offset * 4, 0, Gravity.CENTER);
        // Only the first layout, coming from 0 by 0, starts the pointer at index 33, the same
        // value addNewText stores.
        if (oldw == 0 && oldh == 0) {
            colorChooseView.setPointTo(33);
        }
    }

    public void setColorListener(final PAEditText editText) {
        this.editText = editText;
        colorChooseView.setListener(new ColorChooseListener() {
            private boolean hasInit = false;

            @Override
            public void onColorSelected(int color) {
                // The first callback is skipped.
                for (int index = 0; hasInit && index < ColorPalette.count; ++index) {
                    if (color == ColorPalette.colorAt(index)) {
                        if (editText != null && editText.getTextDrawer() != null) {
                            editText.setTextColor(color);
                            editText.getTextDrawer().setMaxLines(index);
                            break;
                        }
                    }
                }

                if (!hasInit) {
                    hasInit = true;
                }
            }
        });
    }
}
