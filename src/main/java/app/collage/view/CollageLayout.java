/*
 * Hosts a full-size background ImageView beneath a set of CollageImageView cells and places each
 * cell by the width, height and left/top margins taken from its CollageInfo bounds. Setting the
 * cell list rebuilds all children with the background added first, so it stays lowest.
 * arrangeImages either snaps cells to their bounds or animates them there. The background shows a
 * color, or an image over that color.
 */
package app.collage.view;

import util.RectAnimator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.List;

public class CollageLayout extends FrameLayout {
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundImage;
    private ImageView backgroundView;
    /**
     * Raw list of CollageImageView cells; every method casts its elements, and each cell must
     * carry a CollageInfo.
     */
    private List collageImageDrawers;

    public CollageLayout(Context context) {
        super(context);
        initBackgroundView();
    }

    private void initBackgroundView() {
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setBackgroundColor(backgroundColor);
        addView(backgroundView);
    }

    /**
     * Animation frame callback; each frame moves the cell to the interpolated rect through its
     * layout params.
     */
    private void applyAnimatedBounds(CollageImageView collageImageView, RectAnimator rectAnimator, Rect rect) {
        applyBounds(collageImageView, rect);
    }

    private void applyLayoutParams(View view, int width, int height, int x, int y) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view not yet added has no params; FrameLayout's default params are margin params, so
        // the sizing below still applies.
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            marginLayoutParams.width = width;
            marginLayoutParams.height = height;
            marginLayoutParams.leftMargin = x;
            marginLayoutParams.topMargin = y;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    private void applyBounds(View view, Rect rect) {
        applyLayoutParams(view, rect.width(), rect.height(), rect.left, rect.top);
    }

    /**
     * Places cells at their bounds for the current layout pass without touching their layout
     * params, so a later layout pass uses the params again.
     */
    public void layoutCollageImages() {
        if (collageImageDrawers != null) {
            for (Object obj : collageImageDrawers) {
                CollageImageView collageImageView = (CollageImageView) obj;
                Rect l = collageImageView.getCollageInfo().getBounds();
                collageImageView.layout(l.left, l.top, l.right, l.bottom);
            }
        }
    }

    public void arrangeImages(boolean updateLayout) {
        if (collageImageDrawers == null) {
            return;
        }
        // Without animation, each cell jumps straight to its bounds through new layout params.
        if (!updateLayout) {
            for (Object obj : collageImageDrawers) {
                CollageImageView collageImageView = (CollageImageView) obj;
                applyBounds(collageImageView, collageImageView.getCollageInfo().getBounds());
            }
            return;
        }
        // Animate each image from its current bounds to the collage bounds
        Iterator imageDrawers = collageImageDrawers.iterator();
        while (imageDrawers.hasNext()) {
            final CollageImageView collageImageView = (CollageImageView) imageDrawers.next();
            Rect targetBounds = collageImageView.getCollageInfo().getBounds();
            // Starts from the cell's current frame, so a relayout moves cells from where they are
            // now; each animation takes 300 ms and all run at the same time.
            RectAnimator.of(new Rect(collageImageView.getLeft(), collageImageView.getTop(), collageImageView.getRight(), collageImageView.getBottom()), targetBounds).setDuration(300L).setUpdateListener((rectAnimator, rect) -> applyAnimatedBounds(collageImageView, rectAnimator, rect)).start();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public List<CollageImageView> getCollageImageDrawers() {
        return collageImageDrawers;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
        backgroundView.setBackgroundColor(color);
    }

    public void setBackgroundImage(Bitmap backgroundBitmap) {
        // null is ignored, so setBgColor is the way to remove an image.
        if (backgroundBitmap != null) {
            backgroundImage = backgroundBitmap;
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Switches to a plain color by clearing the image from both the view and the stored field.
     */
    public void setBgColor(int color) {
        backgroundColor = color;
        backgroundView.setBackgroundColor(color);
        backgroundView.setImageBitmap(null);
        backgroundImage = null;
    }

    public void setCollageImageDrawers(List<CollageImageView> collageImageViews) {
        collageImageDrawers = collageImageViews;
        // Removing every child and re-adding the background first keeps it beneath every cell.
        removeAllViews();
        addView(backgroundView);
        if (collageImageViews != null) {
            for (Object obj : collageImageDrawers) {
                CollageImageView collageImageView = (CollageImageView) obj;
                addView(collageImageView);
                applyBounds(collageImageView, collageImageView.getCollageInfo().getBounds());
            }
        }
    }

    public void setCorner(float corner) {
        // Requires setCollageImageDrawers to have been given a non-null list first.
        for (CollageImageView collageImageView : (List<CollageImageView>) collageImageDrawers) {
            collageImageView.setCorner(corner);
        }
    }

}
