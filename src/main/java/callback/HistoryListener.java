package callback;

import android.graphics.Bitmap;

import history.EffectHistory;
import photoeditor.photoart.effect.photoedit.libsquare.core.PASquareView;

/**
 * Hands each bitmap the square view's effect history renders back to the view.
 */
public class HistoryListener implements EffectHistory.Listener {

    /**
     * Fixed at construction, so every rendered bitmap goes to this one view.
     */
    private final PASquareView view;

    public HistoryListener(PASquareView view) {
        this.view = view;
    }

    @Override
    public void onRendered(Bitmap bitmap) {
        // Hands over each bitmap as it arrives. Nothing is kept here.
        PASquareView.applyBitmap(view, bitmap);
    }
}
