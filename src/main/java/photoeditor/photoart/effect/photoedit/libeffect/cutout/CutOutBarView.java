/*
 * Hosts the cut-out editing bar: it inflates a layout holding a PACutOutView together with
 * undo/redo, brush/eraser, contrast, brush-width and cancel/confirm controls, and routes each
 * control to that view. Confirm has two paths. If no stroke has been drawn, it reports straight
 * away. Otherwise it shows a loading overlay, reads the cut-out and mask bitmaps on a background
 * thread, and posts them back to the main thread for the listener. show slides the bar up after a
 * post, and hideBar slides it down and detaches it; both change the activity's bar color.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import util.DensityUtil;
import util.ThreadUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.wang.avi.AVLoadingIndicatorView;

import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectSeekBar;
import photoeditor.photoart.effect.photoedit.libeffect.R;

public class CutOutBarView extends FrameLayout {

    /**
     * Receives the bar's two exit actions, both delivered on the main thread: cancel directly from
     * its click, and confirm either from its click or from a runnable posted to the main looper.
     */
    public interface CutOutBarListener {

        /**
         * 点击了取消
         */
        void onCancel();

        /**
         * 点击了确定
         * @param isCutted 是否抠过图
         * @param grayBitmap 抠图结果，未抠过图时为null
         * @param paintBitmap 权重图
         */
        void onConfirm(boolean isCutted, Bitmap grayBitmap, Bitmap paintBitmap);
    }

    private View loadingView;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Editing canvas from the inflated layout; some handlers null-check it, while the seek bar,
     * undo/redo and tool handlers call it directly.
     */
    PACutOutView cutOutView;

    CutOutBarListener listener;

    public CutOutBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.abc_view_cutout_bar, this, true);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);
        cutOutView = findViewById(R.id.view_cutout);


        View undo = findViewById(R.id.btn_undo);
        View redo = findViewById(R.id.btn_redo);
        // Undo/redo enabled states mirror what the touch view reports about its history; both
        // buttons start disabled below until the first report arrives.
        cutOutView.setOnDoEnableStatusChangedListener(new PACutOutTouchView.OnUndoRedoStateListener() {
            @Override
            public void setUndoEnabled(boolean enable) {
                undo.setEnabled(enable);

            }

            @Override
            public void setRedoEnabled(boolean enable) {
                redo.setEnabled(enable);
            }
        });
        undo.setEnabled(false);
        undo.setOnClickListener(this::onUndoClick);

        redo.setEnabled(false);
        redo.setOnClickListener(this::onRedoClick);

        View eraser = findViewById(R.id.btn_eraser);
        View brush = findViewById(R.id.btn_brush);
        // Brush starts selected; the tool handlers change selection only when the view's eraser
        // mode actually flips, so repeated clicks on the active tool do nothing.
        brush.setSelected(true);
        eraser.setOnClickListener(v -> onEraserClick(eraser, brush, v));
        brush.setOnClickListener(v -> onBrushClick(eraser, brush, v));

        // Contrast is press-and-hold: down turns it on, and up or cancel turns it off. Returning
        // true claims the gesture so the later UP or CANCEL reaches this listener.
        findViewById(R.id.btn_contrast).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (cutOutView != null) {
                        cutOutView.setContrastMode(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (cutOutView != null) {
                        cutOutView.setContrastMode(false);
                    }
                }
                return true;
            }
        });
        PACountSingleDirectSeekBar seekBar = findViewById(R.id.seekbar_change_paint_width);
        // Progress is set before the listener is attached, so this initial value does not pass
        // through setPaintWidth here.
        seekBar.setProgress(25);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0–100 linearly onto 0–60 dp. For example, 25 gives 15 dp, which
                // matches the tip size PACutOutView sets at start, and 100 gives 60 dp.
                int width = DensityUtil.dp2px(getContext(), 60 * (progress / 100f));
                cutOutView.setPaintWidth(width);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The width tip is visible only while the thumb is being dragged.
                cutOutView.showPaintWidthTip();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                cutOutView.hidePaintWidthTip();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Restores the black bar color only after the slide-in animation has finished.
     */
    private static class ShowEndListener extends AnimatorListenerAdapter {

        final BaseActivity activity;

        ShowEndListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.setBarColor(BaseActivity.blackColor);
        }
    }

    private class ConfirmClickListener implements OnClickListener {

        /**
         * Carries the bitmaps read on the background thread back to the main thread, where the
         * overlay is hidden and the listener is called.
         */
        private  class ConfirmResultRunnable implements Runnable {

            final Bitmap bitmap;
            final Bitmap maskBitmap;

            ConfirmResultRunnable(Bitmap bitmap, Bitmap maskBitmap) {
                this.bitmap = bitmap;
                this.maskBitmap = maskBitmap;
            }

            @Override
            public void run() {
                hideLoading();
                //主线程回调结果
                if (listener != null) {
                    // Reads canConfirm again at run time instead of keeping the value checked at
                    // click time.
                    listener.onConfirm(cutOutView.canConfirm(), bitmap, maskBitmap);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Without a drawn stroke there is no loading overlay and no background work: the
            // grayBitmap argument is null and the current mask is passed as is.
            if (cutOutView.canConfirm()) {
                //抠过图才显示loading指示
                showLoading();
                ThreadUtil.runInBackground(this::deliverResult);
            } else {
                if (listener != null) {
                    listener.onConfirm(false, null, cutOutView.getMaskBitmap());
                }
            }
        }

        /**
         * Runs on the background thread, so both bitmaps are fetched off the UI thread; a new
         * main-looper Handler is made on each call to post the result.
         */
        private void deliverResult() {
            Bitmap cutoutBitmap = cutOutView.getCutOutBitmap();
            Bitmap maskBitmap = cutOutView.getMaskBitmap();
            //主线程回调
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ConfirmResultRunnable(cutoutBitmap, maskBitmap));
        }
    }

    /**
     * Starts one full height below its resting place and animates translationY to 0 over 300 ms;
     * visibility becomes VISIBLE right after the animation starts.
     */
    private void showWithAnimation(BaseActivity activity) {
        ObjectAnimator cutOutViewObjectAnimator = ObjectAnimator.ofFloat(CutOutBarView.this, "translationY",
                getHeight(), 0);
        cutOutViewObjectAnimator.setDuration(300);
        cutOutViewObjectAnimator.addListener(new ShowEndListener(activity));
        cutOutViewObjectAnimator.start();
        setVisibility(VISIBLE);
    }

    private void onUndoClick(View v) {
        cutOutView.undo();
    }

    private void onRedoClick(View v) {
        cutOutView.redo();
    }

    private void onEraserClick(View eraser, View brush, View v) {
        if (!cutOutView.isEraser()) {
            cutOutView.setEraser(true);
            eraser.setSelected(true);
            brush.setSelected(false);
        }
    }

    private void onBrushClick(View eraser, View brush, View v) {
        if (cutOutView.isEraser()) {
            cutOutView.setEraser(false);
            eraser.setSelected(false);
            brush.setSelected(true);
        }
    }

    /**
     * Slides from the current offset down by the view's height. At the end the bar turns invisible
     * and removes itself from its parent, so it must be added again before a later show. The dark
     * gray bar color is applied at once, not when the animation ends.
     */
    public void hideBar(BaseActivity activity) {
        ObjectAnimator cutOutViewObjectAnimator =
                ObjectAnimator.ofFloat(CutOutBarView.this, "translationY", getHeight());
        cutOutViewObjectAnimator.setDuration(300);
        cutOutViewObjectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(CutOutBarView.this);
                }
            }
        });
        cutOutViewObjectAnimator.start();
        activity.setBarColor(BaseActivity.darkGrayColor);
    }

    /**
     * Stays invisible and defers the slide-in through post, so getHeight() is read later, once
     * layout has had a chance to run, rather than now.
     */
    public void show(BaseActivity activity) {
        setVisibility(INVISIBLE);
        post(() -> showWithAnimation(activity));
    }

    /**
     * Toggles both the indicator and the view behind it, so the overlay hides or shows as one
     * unit.
     */
    public void hideLoading() {
        loadingIndicator.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingIndicator.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Both setters forward to the canvas and do nothing if it is missing.
     */
    public void setBitmap(Bitmap bitmap) {
        if (cutOutView != null) {
            cutOutView.setBitmap(bitmap);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        if (cutOutView != null) {
            cutOutView.setMaskBitmap(bitmap);
        }
    }

    public void setOnCutOutBarListener(CutOutBarListener listener) {
        this.listener = listener;
    }
}
