package photoeditor.photoart.effect.photoedit.text.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import app.text.StyledText;

/**
 * The text editor's input field. It keeps the StyledText being edited in step with what is typed
 * and shows that StyledText in place of its own (transparent) text; the caret stays its own.
 */
public class PAEditText extends EditText {
    private StyledText textDrawer;
    private boolean showCaretFlag = true;
    private KeyCodeListener keyCodeListener;

    public interface KeyCodeListener {
    }

    public PAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super call is needed because the override below never touches this field's own text.
        // Calling it would leave the typed text visible under the drawn StyledText.
        super.setTextColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textDrawer != null) {
                    // Every edit is copied into the StyledText, and the view is redrawn so the
                    // copy shows.
                    textDrawer.setText(s.toString());
                    invalidate();
                }
            }
        });
    }

    public StyledText getTextDrawer() {
        return textDrawer;
    }

    // Starts editing the given text (shown at this field's text size), or ends it with null.
    public void setTextDrawer(StyledText textDrawer) {
        // The field is cleared first so the setText calls below don't fire the watcher. Otherwise
        // the outgoing text would be emptied, or the incoming one rewritten with itself.
        this.textDrawer = null;
        if (textDrawer == null) {
            setText("");
        } else {
            // The StyledText takes this field's size, not the other way round.
            textDrawer.setTextSize(getTextSize());
            setTypeface(textDrawer.getPaint().getTypeface());
            setText(textDrawer.getText());
            // The caret starts after the last character.
            setSelection(length());
        }
        this.textDrawer = textDrawer;
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        setTypeface(typeface);
        if (textDrawer != null) {
            textDrawer.setTypeface(typeface);
        }
        invalidate();
    }

    // The colour goes to the StyledText; this field's own text stays transparent.
    @Override
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setColor(color);
        }
        invalidate();
    }

    public boolean isShowCaretFlag() {
        return showCaretFlag;
    }

    public void setShowCaretFlag(boolean showCaretFlag) {
        this.showCaretFlag = showCaretFlag;
        setCursorVisible(showCaretFlag);
    }

    /**
     * This restores whatever the flag says. onHidden hides the caret regardless of the flag.
     */
    public void onShown() {
        setCursorVisible(showCaretFlag);
    }

    public void onHidden() {
        setCursorVisible(false);
    }

    public void setKeyCodeListener(KeyCodeListener keyCodeListener) {
        this.keyCodeListener = keyCodeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textDrawer != null) {
            // The scroll offsets keep the text centred in the visible area, because the canvas is
            // in scrolled content coordinates.
            textDrawer.draw(canvas, getScrollX() + (getWidth() - textDrawer.getWidth()) / 2,
                    getScrollY() + (getHeight() - textDrawer.getHeight()) / 2);
        }
    }
}
