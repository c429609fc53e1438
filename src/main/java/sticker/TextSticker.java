package sticker;

import app.text.StyledText;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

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
        // room around the glyph box for the outline and the shadow, which reach past it
        Paint paint = text.getPaint();
        // Example: stroke 4, shadow radius 3, dx 2 and dy -5 give ceil(4 + 3 + 5) = 12 px on every
        // side.
        int pad = (int) Math.ceil(text.getOutlinePaint().getStrokeWidth() + paint.getShadowLayerRadius()
                + Math.max(Math.abs(paint.getShadowLayerDx()), Math.abs(paint.getShadowLayerDy())));
        // createBitmap rejects a zero size, so empty text still gets a 1 px core.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, text.getWidth()) + 2 * pad,
                Math.max(1, text.getHeight()) + 2 * pad, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap), pad, pad);
        return bitmap;
    }

    public StyledText getStyledText() {
        return styledText;
    }

    /** Renders the text again after an edit. */
    public void refresh() {
        getContent().setBitmap(render(styledText));
        // Only an attached sticker asks its parent to redraw.
        if (parent != null) {
            parent.invalidate();
        }
    }
}
