package sticker;

import app.text.StyledText;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sticker showing a {@link StyledText}; its bitmap is the rendered text.
 */
public class TextSticker extends Sticker {

    private final StyledText styledText;

    TextSticker(StyledText styledText) {
        super(render(styledText));
        this.styledText = styledText;
    }

    private static Bitmap render(StyledText text) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, text.getWidth()), Math.max(1, text.getHeight()),
                Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap), 0, 0);
        return bitmap;
    }

    public StyledText getStyledText() {
        return styledText;
    }

    /** Renders the text again after an edit. */
    public void refresh() {
        getContent().setBitmap(render(styledText));
        if (parent != null) {
            parent.invalidate();
        }
    }
}
