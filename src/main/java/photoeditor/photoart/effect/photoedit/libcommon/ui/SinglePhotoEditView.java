/*
 * Panel of single-photo edit buttons that forwards each click to one SinglePhotoEditListener and
 * manages a swap tip view. After the base constructor inflates the layout, initButtons wires the
 * buttons to onClick and finds the tip. When swapping is disabled, the swap button is hidden
 * instead of wired. The tip fades in again on each swap, fades out on request through
 * TipHideListener, and is hidden shortly after the panel exits.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import android.content.Context;
import android.view.View;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class SinglePhotoEditView extends FuncView implements View.OnClickListener {

    private SinglePhotoEditListener editListener;
    /**
     * Package-private so TipHideListener can hide it when the fade-out finishes.
     */
    View swapTip;

    public SinglePhotoEditView(Context context, boolean isSwapable) {
        super(context);
        initButtons(isSwapable);
    }

    private void hideTipAndShowAgain() {
        swapTip.setVisibility(INVISIBLE);
        // Hidden now and faded in on a later message, so each swap replays the tip's appearance.
        post(this::fadeInTip);
    }

    private void initButtons(boolean isSwapable) {
        if (isSwapable) {
            findViewById(R.id.btn_swap).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_swap).setVisibility(GONE);
        }

        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_glitch).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);

        findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);

        findViewById(R.id.btn_translate_left).setOnClickListener(this);
        findViewById(R.id.btn_translate_right).setOnClickListener(this);
        findViewById(R.id.btn_translate_top).setOnClickListener(this);
        findViewById(R.id.btn_translate_bottom).setOnClickListener(this);

        swapTip = findViewById(R.id.swap_photo_tip);
    }

    private void hideTip() {
        swapTip.setVisibility(INVISIBLE);
    }

    private void fadeOutTip() {
        // The 250 ms fade ends with TipHideListener making the tip INVISIBLE; its alpha stays at 0
        // until fadeInTip resets it.
        swapTip.animate().alpha(0).setDuration(250).setListener(new TipHideListener(SinglePhotoEditView.this)).start();
    }

    private void fadeInTip() {
        swapTip.setAlpha(0);
        // Null replaces a TipHideListener left by a fade-out, which would otherwise hide the tip
        // when this fade-in ends.
        swapTip.animate().alpha(1).setDuration(200).setListener(null).start();
        swapTip.setVisibility(VISIBLE);
    }

    @Override
    public void animateOut(long duration) {
        super.animateOut(duration);

        if (swapTip.getVisibility() == VISIBLE) {
            // The fixed 300 ms delay matches the duration exit() uses; with any other duration
            // passed here, the tip still hides after 300 ms.
            postDelayed(this::hideTip, 300);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_single_photo_edit;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped entirely, including the swap tip
        // refresh.
        if (editListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_rotate_left) {
            editListener.rotateLeft();
        } else if (id == R.id.btn_rotate_right) {
            editListener.rotateRight();
        } else if (id == R.id.btn_mirror) {
            editListener.mirror();
        } else if (id == R.id.btn_flip) {
            editListener.flip();
        } else if (id == R.id.btn_close) {
            editListener.close();
        } else if (id == R.id.btn_filter) {
            editListener.filter();
        } else if (id == R.id.btn_zoom_out) {
            editListener.zoomOut();
        } else if (id == R.id.btn_zoom_in) {
            editListener.zoomIn();
        } else if (id == R.id.btn_translate_left) {
            editListener.translateLeft();
        } else if (id == R.id.btn_translate_right) {
            editListener.translateRight();
        } else if (id == R.id.btn_translate_top) {
            editListener.translateTop();
        } else if (id == R.id.btn_translate_bottom) {
            editListener.translateBottom();
        } else if (id == R.id.btn_swap) {
            // Reached only when the view was built swappable; otherwise btn_swap has no click
            // listener and is GONE.
            hideTipAndShowAgain();
            editListener.swap();
        } else if (id == R.id.btn_crop) {
            editListener.crop();
        } else if (id == R.id.btn_glitch) {
            editListener.glitch();
        }
    }

    public void fadeOutTipIfShown() {
        if (swapTip.getVisibility() == VISIBLE) {
            post(this::fadeOutTip);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes onClick ignore every click.
     */
    public void setOnSingPhotoEditListener(SinglePhotoEditListener listener) {
        this.editListener = listener;
    }

    public interface SinglePhotoEditListener {
        void rotateLeft();

        void rotateRight();

        void mirror();

        void flip();

        void close();

        void filter();

        void zoomOut();

        void zoomIn();

        void translateLeft();

        void translateRight();

        void translateTop();

        void translateBottom();

        void swap();

        void crop();

        void glitch();

    }
}
