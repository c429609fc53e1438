/*
 * Composite cut-out canvas: it inflates a touch drawing view, a transparent background, a
 * magnified touch preview and a brush-size tip, and forwards most calls to the touch view with
 * null checks. As the touch view's touch listener, it updates the preview during drags and hides
 * it on release. It also moves the preview container to the other side when the finger comes near
 * it. setPaintWidth keeps the brush width, the tip size and the preview indicator size in step,
 * and setMaskBitmap feeds the preview whatever mask the touch view ends up holding.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;
import photoeditor.photoart.effect.photoedit.libeffect.R;

public class PACutOutView extends FrameLayout implements PACutOutTouchView.OnCutOutTouchListener {

    private PACutOutTouchView touchView;
    private PACutOutTransparentBgView transparentBgView;
    private PACutOutPreview preview;
    private View touchPreviewContainer;
    private View paintWidthTipContainer;
    private View paintWidthTipView;
    private View touchPreviewIndicator;

    public PACutOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.abc_view_cut_out, this, true);

        transparentBgView = findViewById(R.id.transparent_bg_view);
        touchView = (PACutOutTouchView) findViewById(R.id.cutout_touch_view);
        touchView.setOnCutOutTouchListener(this);
        preview = (PACutOutPreview) findViewById(R.id.touch_preview);

        touchPreviewContainer = findViewById(R.id.touch_preview_container);

        paintWidthTipContainer = findViewById(R.id.paint_width_tip_view_container);

        paintWidthTipView = findViewById(R.id.paint_width_tip_view);
        ViewGroup.LayoutParams layoutParams = paintWidthTipView.getLayoutParams();
        // Initial tip size of 15 dp, the same width the bar's seek bar yields at its starting
        // progress of 25.
        layoutParams.height = layoutParams.width = DensityUtil.dp2px(getContext(), 15);
        paintWidthTipView.setLayoutParams(layoutParams);

        touchPreviewIndicator = findViewById(R.id.touch_preview_indicator);
        ViewGroup.LayoutParams params = touchPreviewIndicator.getLayoutParams();
        // Uses the same 0.6 factor that setPaintWidth later applies to the width plus the paint
        // blur.
        params.height = params.width = (int) (DensityUtil.dp2px(getContext(), 16.5f) * 0.6f);
        touchPreviewIndicator.setLayoutParams(params);
    }

    @Override
    public void onCutOutTouch(PACutOutTouchView view, MotionEvent event, float viewX, float viewY) {
        if (touchPreviewContainer != null) {
            float touchX = event.getX();
            float touchY = event.getY();
            // Any event within 16 dp of the container's bounds flips its gravity between LEFT and
            // RIGHT. For example, at 3x density the margin is 48 px, so with the container at
            // 0–200 px a touch at x = 240 triggers a flip. Gravity is compared exactly, so a
            // combined value such as LEFT|TOP is left unchanged.
            float touchPointPadding = DensityUtil.dp2px(getContext(), 16);
            if (touchX >= touchPreviewContainer.getLeft() - touchPointPadding
                    && touchX <= touchPreviewContainer.getRight() + touchPointPadding
                    && touchY >= touchPreviewContainer.getTop() - touchPointPadding
                    && touchY <= touchPreviewContainer.getBottom() + touchPointPadding) {
                //与容器有重叠的触摸，则切换容器左右
                ViewGroup.LayoutParams layoutParams = touchPreviewContainer.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                    if (flLayoutParams.gravity == Gravity.LEFT) {
                        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
                    } else if (flLayoutParams.gravity == Gravity.RIGHT) {
                        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.LEFT;
                    }
                    touchPreviewContainer.setLayoutParams(flLayoutParams);
                }
            }
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                PAImageView.ImageLocation location = view.getImageLocation();
                float scale = 1;
                if (location != null) {
                    // Ratio of shown to real image width. For example, a 1000 px wide image drawn
                    // 500 px wide gives 0.5. It stays 1 when the touch view reports no location.
                    scale = location.getMappedWidth() / location.getOriginalWidth();
                }
                preview.updateMatrix(viewX, viewY, scale);
                // Shown only on moves, so a tap without movement never shows the preview.
                if (touchPreviewContainer.getVisibility() != VISIBLE) {
                    touchPreviewContainer.setVisibility(VISIBLE);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchPreviewContainer.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    public Bitmap getCutOutBitmap() {
        if (touchView != null) {
            return touchView.getCutOutResult();
        }
        return null;
    }

    public void hidePaintWidthTip() {
        if (paintWidthTipContainer.getVisibility() == VISIBLE) {
            paintWidthTipContainer.setVisibility(GONE);
        }
    }

    public boolean isEraser() {
        if (touchView != null) {
            return touchView.isEraserMode();
        }
        return false;
    }

    /**
     * True only once the touch view reports a drawn stroke, and false when there is no touch view;
     * the bar uses this to choose between its two confirm paths.
     */
    public boolean canConfirm() {
        if (touchView != null) {
            return touchView.isStrokeDrawn();
        }
        return false;
    }

    public void redo() {
        if (touchView != null) {
            touchView.redo();
        }
    }

    public Bitmap getMaskBitmap() {
        if (touchView != null) {
            return touchView.getMaskBitmap();
        }
        return null;
    }

    public void showPaintWidthTip() {
        if (paintWidthTipContainer.getVisibility() != VISIBLE) {
            paintWidthTipContainer.setVisibility(VISIBLE);
        }
    }

    public void undo() {
        if (touchView != null) {
            touchView.undo();
        }
    }

    /**
     * The same bitmap goes to the touch view and to the preview, so the magnifier shows the image
     * being edited.
     */
    public void setBitmap(Bitmap bitmap) {
        if (touchView != null) {
            touchView.setBitmap(bitmap);
        }
        if (preview != null) {
            preview.setBitmap(bitmap);
        }
    }

    /**
     * The transparent background shows only while contrast is on; if the touch view is missing,
     * nothing changes.
     */
    public void setContrastMode(boolean contrastMode) {
        if (touchView != null) {
            touchView.setContrastMode(contrastMode);
            if (contrastMode) {
                transparentBgView.setVisibility(VISIBLE);
            } else {
                transparentBgView.setVisibility(GONE);
            }
        }
    }

    public void setEraser(boolean eraser) {
        if (touchView != null) {
            touchView.setEraser(eraser);
        }
    }

    /**
     * The preview receives the touch view's mask after the touch view has taken the new one, so it
     * matches what the touch view holds rather than the raw argument; the argument is used only
     * when there is no touch view.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        if (touchView != null) {
            touchView.setMaskBitmap(bitmap);
        }
        if (preview != null) {
            if (touchView != null) {
                preview.setMask(touchView.getMaskBitmap());
            } else {
                preview.setMask(bitmap);
            }
        }
    }

    public void setOnDoEnableStatusChangedListener(PACutOutTouchView.OnUndoRedoStateListener listener) {
        if (touchView != null) {
            touchView.setOnDoEnableStatusChangedListener(listener);
        }
    }

    /**
     * The tip matches the brush width exactly, while the indicator is (width + blur) × 0.6. For
     * example, width 45 px with blur 5 px gives 30 px. The indicator is left unchanged without a
     * touch view, since the blur comes from it.
     */
    public void setPaintWidth(int width) {
        if (touchView != null) {
            touchView.setPaintWidth(width);
        }
        if (paintWidthTipView != null) {
            ViewGroup.LayoutParams params = paintWidthTipView.getLayoutParams();
            params.width = width;
            params.height = width;
            paintWidthTipView.setLayoutParams(params);
        }
        if (touchPreviewIndicator != null && touchView != null) {
            ViewGroup.LayoutParams params = touchPreviewIndicator.getLayoutParams();
            params.width = params.height = (int) ((width + touchView.getPaintBlur()) * 0.6f);
            touchPreviewIndicator.setLayoutParams(params);
        }
    }
}
