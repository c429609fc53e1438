/*
 * Supplies a full-size texture bitmap for a filter. tileBitmap returns an override bitmap if one
 * is set, otherwise the bitmap at overlayPath, and only if both are missing tiles the bitmap at
 * basePath across the requested size, centred so the overhang is split evenly on both sides. level
 * starts at -1, and levelSet records whether setLevel was ever called, so the two states can be
 * told apart. ImageFilterBuilder fills in level, description and availability.
 */
package effects;

import util.BitmapLoader;
import util.DensityUtil;

import app.material.MaterialGroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ImageFilter extends Filter {

    private String basePath;
    private String overlayPath;
    private int level = -1;
    private boolean levelSet;
    /**
     * When set, this takes priority over loading from overlayPath.
     */
    private Bitmap overrideBitmap;

    private Bitmap resolveBitmap(Context context) {
        if (overrideBitmap != null) {
            return overrideBitmap;
        }
        return BitmapLoader.load(context, getOverlayPath());
    }

    private Bitmap loadFilterBitmap(Context context) {
        return BitmapLoader.load(context, getBasePath());
    }

    public int getLevel() {
        return level;
    }

    // Returns the overlay if present; otherwise tiles the base bitmap, centred, over the target size.
    public Bitmap tileBitmap(Context context, int targetWidth, int targetHeight) {
        Bitmap overlay = resolveBitmap(context);
        if (overlay != null) {
            return overlay;
        }
        Bitmap base = loadFilterBitmap(context);
        // A missing or recycled base bitmap yields null, and no tiling is attempted.
        if (base == null || base.isRecycled()) {
            return null;
        }
        // Each stamp is drawn at half a dp per source pixel; example: if one dp is 3 px, the scale
        // is 1.5 and a 40x40 base becomes a 60x60 stamp.
        float scale = DensityUtil.dp2px(context, 1f) / 2f;
        int stampWidth = (int) (base.getWidth() * scale);
        int stampHeight = (int) (base.getHeight() * scale);

        // Ceiling division so the stamps fully cover the target; example: width 200 with 60-pixel
        // stamps gives 3 full stamps plus 1, so 4 columns.
        int columns = targetWidth % stampWidth == 0 ? targetWidth / stampWidth : targetWidth / stampWidth + 1;
        int rows = targetHeight % stampHeight == 0 ? targetHeight / stampHeight : targetHeight / stampHeight + 1;

        // Negative when the stamps overhang; example: 200 - 4*60 = -40, halved to -20, so 20
        // pixels are cut from each side.
        int startX = (int) ((targetWidth - stampWidth * columns) / 2f);
        int startY = (int) ((targetHeight - stampHeight * rows) / 2f);

        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                Rect dest = new Rect();
                dest.left = startX + col * stampWidth;
                dest.top = startY + row * stampHeight;
                dest.right = startX + (col + 1) * stampWidth;
                dest.bottom = startY + (row + 1) * stampHeight;
                // A null source rect draws the whole base bitmap scaled into each destination
                // cell.
                canvas.drawBitmap(base, null, dest, null);
            }
        }
        return result;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public String getBasePath() {
        return basePath;
    }

    public boolean isLevelSet() {
        return levelSet;
    }

    public void setLevel(int level) {
        this.level = level;
        // Marks that the level was set explicitly, even if the value passed is -1.
        this.levelSet = true;
    }

    public void setOverrideBitmap(Bitmap bitmap) {
        this.overrideBitmap = bitmap;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public static class ImageFilterBuilder {
        private ImageFilter build;

        public ImageFilterBuilder() {
            build = new ImageFilter();
        }

        public ImageFilter build() {
            return build;
        }

        public ImageFilterBuilder withLevel(int level) {
            build.setLevel(level);
            return this;
        }

        public ImageFilterBuilder withDescription(String description) {
            build.setDescription(description);
            return this;
        }

        public ImageFilterBuilder withAvailability(MaterialGroup availability) {
            build.setAvailability(availability);
            return this;
        }

    }
}
