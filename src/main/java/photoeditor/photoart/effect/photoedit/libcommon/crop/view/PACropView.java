/*
 * Combines a gesture crop image view and an overlay frame, both inflated from one layout, into one
 * crop widget. Both children read the same styled attributes, then each gets a listener that
 * forwards its changes to the other: aspect ratio flows from the image view to the overlay, and
 * crop rectangles flow from the overlay to the image view.
 */
package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import callback.CropBoundsChangeListener;
import callback.OverlayViewChangeListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class PACropView extends FrameLayout {

    private final PAGestureCropImageView cropImageView;
    private final PAOverlayView overlayView;

    public PACropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @NonNull
    public PAGestureCropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public PAOverlayView getOverlayView() {
        return overlayView;
    }

    public PACropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the two lookups below find their children only after
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.abc_crop_view, this, true);

        cropImageView = findViewById(R.id.image_view_crop);
        overlayView = findViewById(R.id.view_overlay);

        // One TypedArray feeds both children and is recycled only after both have read it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        a.recycle();

        // Keep the overlay frame and the image crop bounds in sync with each other
        cropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                overlayView.setTargetAspectRatio(cropRatio);
            }
        });
        overlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                // The overlay drives the image's crop area, so dragging the frame changes what
                // gets cropped.
                cropImageView.setCropRect(cropRect);
            }
        });
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
