/*
 * Decodes each source photo so its longer side is at most the screen width, and keeps a
 * 60dp-bounded preview and the uri alongside it. All of this happens in the constructor. Photos
 * that fail to decode are dropped from all three lists together. load then fills the arrangement
 * list, which is based only on the number of decoded photos.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import template.FreestyleRes;
import util.DensityUtil;

/**
 * The freestyle editor's photos: decoded (at most the screen width on a side) when constructed, with a
 * 60dp preview of each, and the starting arrangements once loaded. Photos that can't be decoded are left out.
 */
public class MediaSource {

    /**
     * items, previews and uris are filled together, so the same index refers to the same photo in
     * each list.
     */
    private final List<Bitmap> items = new ArrayList<>();
    private final List<Bitmap> previews = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    /**
     * This list stays empty until load is called.
     */
    private final List<FreestyleRes> freestyleResList = new ArrayList<>();

    /**
     * With null sources, every list stays empty.
     */
    public MediaSource(Context context, ArrayList<PACollageSource> sources) {
        if (sources == null) {
            return;
        }
        int size = DensityUtil.getScreenWidth(context);
        int thumbSize = DensityUtil.dp2px(context, 60);
        for (PACollageSource source : sources) {
            Bitmap bitmap = decode(context, source.getImageUri(), size);
            if (bitmap != null) {
                items.add(bitmap);
                previews.add(fit(bitmap, thumbSize));
                uris.add(source.getImageUri());
            }
        }
    }

    /**
     * The first pass reads only the bounds, and the second pass decodes with a power-of-two sample
     * size. A width that is not positive after the bounds pass means the stream could not be read
     * or decoded.
     */
    private static Bitmap decode(Context context, Uri uri, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(context, uri, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // The sample size doubles only while the sampled longer side would still be at least size.
        // For example, a 4000x3000 photo with size 1080 stops at 2, which decodes 2000x1500; fit
        // then brings it to 1080x810.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = read(context, uri, options);
        return bitmap == null ? null : fit(bitmap, size);
    }

    private static Bitmap read(Context context, Uri uri, BitmapFactory.Options options) {
        // The stream is closed by try-with-resources, and any exception during open or decode
        // gives null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    // Scales down so that the longer side is at most size
    private static Bitmap fit(Bitmap bitmap, int size) {
        // When no scaling is needed, the same Bitmap is returned, so a small photo's preview can
        // be the very instance stored in items. For example, 2000x1500 with size 1080 gives s =
        // 0.54 and 1080x810, and each side is kept at least 1.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= size) {
            return bitmap;
        }
        float s = size / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                Math.max(1, Math.round(bitmap.getHeight() * s)), true);
    }

    /**
     * Builds the starting arrangements for the decoded photos.
     */
    public void load() {
        // Clearing first means repeated calls leave exactly one entry.
        freestyleResList.clear();
        freestyleResList.add(new FreestyleRes(items.size()));
    }

    /**
     * The getters return the live lists themselves, so a caller's changes show up here.
     */
    public List<Bitmap> getItems() {
        return items;
    }

    public List<Bitmap> getPreviews() {
        return previews;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public List<FreestyleRes> getFreestyleResList() {
        return freestyleResList;
    }
}
