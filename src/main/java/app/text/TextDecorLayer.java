package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;


import java.util.ArrayList;
import java.util.List;

public class TextDecorLayer {
    private Paint paint = new Paint();
    private Rect bounds = new Rect();

    private List<EffectBase> effects = new ArrayList<>();

    public abstract static class EffectStyle extends EffectBase {

    }

    public abstract static class EffectBase {

    }

    public TextDecorLayer(StyledText styledText) {

    }

    public void draw(Canvas canvas, int x, int y) {
        if(effects == null) return;

        try {
            for (EffectBase e : effects) {
                // entries cannot be handled; the first one ends the pass with an exception
                throw null;
            }

        }
        catch(Exception e) {e.printStackTrace();}
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * This alpha belongs to the layer's own paint and is separate from the text paint's alpha set
     * by StyledText.setAlpha.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

        for (EffectBase e : effects) {
            // entries cannot be handled; the first one ends the call with an exception
            throw null;
        }
    }

    public void attach(EffectStyle effectStyle) {

    }

    public void reset()
    {
        if(effects == null) return;

        try {

            for (EffectBase e : effects) {
                // entries cannot be handled; the first one ends the pass with an exception
                throw null;
            }
        }

        catch(Exception e) {e.printStackTrace();}

        // After every layout refresh, left and top are 0, so computeRect finds no negative
        // overhang on those sides.
        bounds.set(0,0,0,0);
    }
}
