/*
 * Animator listener that makes a SinglePhotoEditView's swap tip INVISIBLE when its fade-out ends,
 * leaving its alpha at 0.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TipHideListener extends AnimatorListenerAdapter {
    final SinglePhotoEditView singlePhotoEditView;

    TipHideListener(SinglePhotoEditView singlePhotoEditView) {
        this.singlePhotoEditView = singlePhotoEditView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        singlePhotoEditView.swapTip.setVisibility(View.INVISIBLE);
    }
}
