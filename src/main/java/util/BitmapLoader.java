/*
 * Decodes bitmaps from assets, file paths or content Uris. load chooses between asset and file by
 * the path's prefix. loadBitmap decodes a Uri in two passes: the first reads only the size to
 * choose a power-of-two sample size, and the second decodes and is trimmed to the exact limit with
 * BitmapEffects.scaleDown. Every failure comes back as null rather than as an exception.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a bitmap from an asset ("file:///android_asset/...") or a file path, or a photo from a Uri.
 */
public final class BitmapLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private BitmapLoader() {
    }

    public static Bitmap load(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith(ASSET_PREFIX)) {
            // A plain path goes straight to decodeFile, which itself returns null when the file
            // can't be decoded.
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    // The photo at uri, its longer side brought down to at most maxSize; null when it can't be read
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample size stops at the largest power of two that keeps the longer side at or
            // above maxSize. For longer 4000 and maxSize 1000, 4000/2=2000 gives 2, then
            // 4000/4=1000 gives 4, then 4000/8=500 stops at 4.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // The stream is opened a second time because the bounds pass already read the first
            // one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Sampling only roughly reduces the size, so scaleDown makes the longer side fit
            // maxSize exactly.
            return BitmapEffects.scaleDown(bitmap, maxSize);
        } catch (Exception e) {
            return null;
        }
    }
}
