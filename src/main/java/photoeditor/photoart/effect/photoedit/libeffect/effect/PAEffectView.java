/*
 * Shows an image view in a frame and sizes it to the largest centered rectangle with the current
 * aspect ratio. setEffectRes takes the ratio from a resource's preview bitmap and fits the image
 * at once. Before the frame has a size, the fitted rect is empty, so onLayout fits the stored
 * ratio again on the first layout that has a size. The child is placed through width, height and
 * left/top margins on its layout params.
 */
package photoeditor.photoart.effect.photoedit.libeffect.effect;

import effectres.EffectRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import imageview.PAImageView;

public class PAEffectView extends FrameLayout {
    private PAImageView imageView;
    /**
     * Width divided by height. The default of 1 gives a square until a preview bitmap sets another
     * value.
     */
    private float aspectRatio = 1;
    /**
     * Set on the first sized layout. Later layouts keep the rect that setEffectRes chose.
     */
    private boolean laidOut;


    public PAEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImageView();
    }

    private Rect computeFitRect(float ratio) {
        Rect dstRect = new Rect();
        int width = this.getWidth();
        int height = this.getHeight();

        // If the ratio is wider than the frame, the image fills the width and is centered
        // vertically: a 1080x1920 frame with ratio 1 gives height 1080, top 420 and bottom 1500.
        // Otherwise it fills the height: ratio 0.5 gives width 960, left 60 and right 1020.
        if (ratio > width * 1.0f / height) {
            dstRect.left = 0;
            dstRect.right = width;
            int imageViewHeight = Math.round(width / ratio);
            dstRect.top = Math.round((height - imageViewHeight) * 0.5f);
            dstRect.bottom = dstRect.top + imageViewHeight;
        } else {
            dstRect.top = 0;
            dstRect.bottom = height;

            int imageViewWidth = Math.round(ratio * height);
            dstRect.left = Math.round((width - imageViewWidth) * 0.5f);
            dstRect.right = dstRect.left + imageViewWidth;
        }

        return dstRect;
    }

    private void addImageView() {
        PAImageView imageView = new PAImageView(getContext());
        addView(imageView);

        this.imageView = imageView;
    }

    private void layoutImageInRect(Rect dstRect) {
        layoutViewInRect(imageView, dstRect);
    }

    private void setViewLayout(View view, int width, int height, int x, int y) {
        if (view == null) {
            return;
        }

        // Falls back to the frame's default params when the child has none. The margins act as the
        // child's x/y offset.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }

        params.width = width;
        params.height = height;
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }

    private void layoutViewInRect(View view, Rect dstRect) {
        setViewLayout(view, dstRect.width(), dstRect.height(), dstRect.left, dstRect.top);
    }

    public Bitmap getBitmap() {
        return imageView.getBitmap();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!laidOut && changed && getWidth() > 0 && getHeight() > 0) {
            laidOut = true;
            layoutImageInRect(computeFitRect(aspectRatio));
        }
    }

    public void setBitmap(@NonNull Bitmap bitmap) {
        if (imageView != null) {
            imageView.setBitmap(bitmap);
        }
    }

    public void setEffectRes(EffectRes res) {
        if (res != null) {
            Bitmap previewBitmap = res.loadBitmap(getContext());
            Bitmap maskBitmap = res.loadMask(getContext());
            // A missing or recycled preview keeps the old ratio and layout, but both bitmaps are
            // still passed on.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                aspectRatio = previewBitmap.getWidth() * 1.0f / previewBitmap.getHeight();
                layoutImageInRect(computeFitRect(aspectRatio));
            }

            imageView.setBitmaps(previewBitmap, maskBitmap);
        } else {
            imageView.setBitmaps(null, null);
        }

    }

}
