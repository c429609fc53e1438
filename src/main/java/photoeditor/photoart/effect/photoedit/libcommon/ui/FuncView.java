/*
 * Base panel for edit functions. The constructor inflates the subclass layout, wires an optional
 * confirm button to the listener and then calls the initContent hook. Showing and hiding slide the
 * panel by its own height. onShow, onHide, initContent and onItemPicked are empty hooks for
 * subclasses.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.Filter;

import app.ui.adapter.ItemAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class FuncView extends FrameLayout {

    public interface OnFuncViewListener {
        void onFuncConfirmed(FuncView funcView);
    }

    private OnFuncViewListener listener;

    public FuncView(Context context) {
        super(context);
        // Called from the constructor, so getLayoutId and initContent overrides run before
        // subclass field initializers.
        init();
    }

    protected abstract int getLayoutId();

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        View btnConfirm = findViewById(R.id.btn_confirm);
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(v -> onConfirmClick(v));
        }

        initContent();
    }

    protected void initContent() {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void exit() {
        animateOut(300);
    }

    /**
     * Example: with a height of 400 px, the panel slides translationY to 400 and alpha to 0 over
     * the duration, then the end listener makes it INVISIBLE.
     */
    public void animateOut(long duration) {
        animate().translationY(getHeight()).alpha(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        }).start();
    }

    public void enter() {
        enterAnimated(300);
    }

    public void enterAnimated(long duration) {
        setVisibility(INVISIBLE);
        // The slide is posted, so its start offset comes from getHeight() when the queued runnable
        // runs, not at this call.
        post(() -> animateIn(duration));
    }

    private void animateIn(long duration) {
        // Alpha is reset because animateOut leaves it at 0.
        setAlpha(1);
        setTranslationY(getHeight());
        animate().cancel();
        // Clearing the listener matters: the exit listener stays on the view's animator and would
        // otherwise hide the view when this slide ends.
        animate().translationY(0).setDuration(duration).setListener(null).start();
        setVisibility(VISIBLE);
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onFuncConfirmed(this);
        }
    }

    public void onItemPicked(Filter lookupFilter, ItemAdapter adapter, String type) {

    }

    public void setOnFuncViewListener(OnFuncViewListener listener) {
        this.listener = listener;
    }
}
