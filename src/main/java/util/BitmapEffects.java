package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

/**
 * Bitmap copies for the editors: rotations, scaled-down copies and thumbnails.
 */
public final class BitmapEffects {
    private static final float PREVIEW_SIZE_DP = 60f;

    private BitmapEffects() {
    }

    // Rotate left: a new bitmap turned by -90 degrees
    public static Bitmap rotateLeft(Bitmap bitmap) {
        return rotate(bitmap, -90f);
    }

    // Rotate right: a new bitmap turned by +90 degrees
    public static Bitmap rotateRight(Bitmap bitmap) {
        return rotate(bitmap, 90f);
    }

    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new bitmap with width and height swapped; filtering smooths the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // A copy whose longer side is at most maxSide; a bitmap already small enough is returned as is
    public static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            // The same instance, not a copy, so recycling the result recycles the input.
            return bitmap;
        }
        // Example: 4000 x 3000 with maxSide 1000 gives scale 0.25 and 1000 x 750.
        float scale = (float) maxSide / longer;
        // Keeps a very thin side from rounding to 0, e.g. 5000 x 2 at 1000.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    // The square 60dp thumbnail (centre-cropped) shown in the filter lists
    public static Bitmap createPreview(Context context, Bitmap bitmap) {
        // Example: 60 dp at density 2 is 120 px.
        int size = DensityUtil.dp2px(context, PREVIEW_SIZE_DP);
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }
}
