/*
 * Switches between a sticker canvas and a text editor overlay. New text or a selected text sticker
 * opens a TextEditLayout on top and hides the StickerView, and commitText or dismiss fades the
 * editor out and brings the canvas back. The editing flag decides at commit time whether the text
 * becomes a new sticker or refreshes the selected one. setStickerView should be called first,
 * since committing new text adds to that container.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import app.text.StyledText;

import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

import font.FontProvider;
import font.FontData;

import photoeditor.photoart.effect.photoedit.text.ui.edit.TextEditLayout;

public class PATextView extends FrameLayout implements Sticker.StickerListener {
    /**
     * True after showEditText; reset once a posted finishUpdate runs for an existing sticker.
     */
    private boolean editing = false;
    protected Handler handler = new Handler();
    private TextSticker textSticker;
    private StickerView stickerContainer;
    private TextEditLayout editView;

    public PATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Starts new text with the first font from FontProvider, so that list must not be empty, and
     * stores index 33 through setMaxLines, matching the color chooser's start position.
     */
    public void addNewText() {
        final StyledText text = new StyledText(getContext(), "");
        final List<FontData> fonts = FontProvider.getFontList(getContext());
        text.setTypeface(fonts.get(0).getTypeface());
        text.setExtra(0);
        text.setMaxLines(33);
        showEditText(text);
    }

    protected void showEditText(final StyledText text) {
        createEditView();
        hideStickerView();
        // Posted so the editor is shown only after the freshly added edit view is attached; any
        // exception from it is dropped.
        handler.post(() -> updateTextSafely(text));
        editing = true;
    }


    private void updateTextSafely(StyledText text) {
        if (editView != null) {
            try {
                editView.showTextEditor(text);
            } catch (Exception e) {

            }
        }
    }


    private void hideStickerView() {
        if (stickerContainer != null) {
            stickerContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void restoreStickerView() {
        showStickerView();
    }

    private void showStickerView() {
        if (stickerContainer != null) {
            stickerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            this.textSticker = (TextSticker) sticker;
            StyledText text = this.textSticker.getStyledText();
            if (text != null) {
                // Only text stickers that carry styled text open the editor; other stickers are
                // ignored.
                startEdit(text);
            }
        }
    }

    public void dismiss() {
        finishSticker();
        hideEditView();
        restoreStickerView();
    }

    public void startEdit(final StyledText text) {
        createEditView();
        hideStickerView();
        // Unlike showEditText, this path leaves editing false, so commitText refreshes the
        // selected sticker instead of adding a new one.
        handler.post(() -> finishUpdate(text));
    }

    private void finishUpdate(StyledText text) {
        editView.showTextEditor(text);
        editing = false;
    }


    public void commitText(final StyledText text) {
        if (editing) {
            attachText(text);
        } else {
            finishSticker();
        }
        hideEditView();
    }

    private void attachText(StyledText text) {
        // Empty or missing text adds no sticker.
        if (text == null || text.getText() == null || text.getText().length() == 0) {
            return;
        }
        stickerContainer.addText(text).setStickerListener(this);
    }

    private void finishSticker() {
        if (textSticker != null) {
            textSticker.refresh();
        }
    }

    public void hideEditView() {
        // Captured locally so the fade-out removes this view even if createEditView replaces
        // editView in the 300 ms before the animation ends.
        final TextEditLayout view = editView;
        if (view != null) {
            view.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(view);
                }
            }).start();
        }
    }

    public void createEditView() {
        // A new editor is built on every call and fades in from transparent over 300 ms.
        editView = new TextEditLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editView.setLayoutParams(layoutParams);
        addView(editView);
        editView.setInstaTextView(this);
        editView.setAlpha(0);
        editView.animate().alpha(1).setDuration(300).start();
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerContainer = stickerView;
        if (stickerContainer != null) {
            // Registers this view on stickers already present, so selecting one of them opens the
            // editor.
            for (Sticker sticker : stickerContainer.getStickers()) {
                sticker.setStickerListener(this);
            }
        }
    }

    public void setOnKeyBoardVisibleChangeLister(TextEditLayout.KeyBoardVisibleListener listener) {

    }

    public void setFinishEditTextCall(OnFinishEditTextListener listener) {

    }


    public interface OnFinishEditTextListener {
    }
}
