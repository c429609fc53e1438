/*
 * Ends the cut-out animation on the activity. When the animation finishes, it hides the loading
 * views, gives the effect view the cut-out bitmap, makes the view visible and detaches the
 * animation container.
 */
package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

class CutOutAnimListener implements Animation.AnimationListener {
    final Bitmap bitmap;
    final PAAbsEffectActivity activity;

    CutOutAnimListener(PAAbsEffectActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override public void onAnimationStart(Animation animation) {

    }

    @Override public void onAnimationEnd(Animation animation) {
        activity.hideLoading();
        activity.effectView.setBitmap(bitmap);
        activity.effectView.setVisibility(View.VISIBLE);
        activity.removeCutOutAnimContainer();
    }

    @Override public void onAnimationRepeat(Animation animation) {

    }

}
