/*
 * Provides the edit panel's mirror, flip, center-inside, fill, zoom-out and zoom-in buttons, and
 * sends their clicks to one EditItemClickListener. Mirror and flip always forward. The other four
 * are disabled in original mode: they are dimmed to 0.4 alpha, lose their ripple background and
 * show a toast instead of acting.
 */
package photoeditor.photoart.effect.photoedit.libsquare.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncView;
import photoeditor.photoart.effect.photoedit.libsquare.R;

public class SquareEditFuncView extends FuncView implements View.OnClickListener {

    /**
     * One callback per button; the host maps each one to a squareView transform.
     */
    public static interface EditItemClickListener {
        void onFlip();
        void onZoomOut();
        void onZoomIn();
        void onMirror();
        void onFull();
        void onCenterInside();
    }

    /**
     * These four buttons are kept as fields because setOriginalMode restyles them. Mirror and flip
     * are never restyled, so they are not stored.
     */
    private View centerInsideButton;
    private View fullButton;
    private View zoomInButton;
    private View zoomOutButton;
    private EditItemClickListener editListener;

    /**
     * Starts false, so an initial setOriginalMode(false) returns early and leaves the buttons as
     * inflated.
     */
    private boolean isOriginalMode;

    public SquareEditFuncView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_square_edit;
    }

    @Override
    protected void initContent() {
        centerInsideButton = findViewById(R.id.btn_center_inside);
        centerInsideButton.setOnClickListener(this);
        fullButton = findViewById(R.id.btn_full);
        fullButton.setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);
    }

    private void showOriginalModeToast() {
        if (isOriginalMode) {
            Toast.makeText(getContext(), "Original mode not supported.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no listener set, every click is ignored. Example: in original mode, tapping zoom-in
     * shows the toast and onZoomIn is never called.
     */
    @Override
    public void onClick(View v) {
        if (editListener == null) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.btn_mirror) {
            editListener.onMirror();
        } else if (id == R.id.btn_flip) {
            editListener.onFlip();
        } else {        // 原图模式下锁住一些按钮
            if (isOriginalMode) {
                showOriginalModeToast();
            } else {
                if (id == R.id.btn_center_inside) {
                    editListener.onCenterInside();
                } else if (id == R.id.btn_full) {
                    editListener.onFull();
                } else if (id == R.id.btn_zoom_out) {
                    editListener.onZoomOut();
                } else if (id == R.id.btn_zoom_in) {
                    editListener.onZoomIn();
                }
            }
        }
    }

    public void setOnEditItemClickListener(final EditItemClickListener listener) {
        this.editListener = listener;
    }

    /**
     * Returns early when the mode is unchanged. Otherwise alpha becomes 0.4 or 1, and background
     * resource 0 removes the ripple in original mode. The buttons must already be found by
     * initContent.
     */
    public void setOriginalMode(final boolean originalMode) {
        if (isOriginalMode == originalMode) {
            return;
        }

        isOriginalMode = originalMode;

        float alpha = originalMode ? 0.4f : 1f;
        int bgRes = originalMode ? 0 : photoeditor.photoart.effect.photoedit.libcommon.R.drawable.abc_ripple_bg;
        centerInsideButton.setAlpha(alpha);
        fullButton.setAlpha(alpha);
        zoomOutButton.setAlpha(alpha);
        zoomInButton.setAlpha(alpha);

        centerInsideButton.setBackgroundResource(bgRes);
        fullButton.setBackgroundResource(bgRes);
        zoomOutButton.setBackgroundResource(bgRes);
        zoomInButton.setBackgroundResource(bgRes);
    }

}
