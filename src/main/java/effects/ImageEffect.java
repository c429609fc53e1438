/*
 * Blends a source image loaded from path onto an input bitmap, choosing a SmallEffect or
 * LargeEffect by the source image's width. process reuses the cached result for the same input
 * Bitmap object, or runs applyEffect on a background thread, which stores the output in result and
 * posts the callback to the main thread. createFilter builds the same layer for callers that apply
 * it themselves. clear empties the source/result cache.
 */
package effects;

import util.BitmapLoader;
import util.ThreadUtil;

import effect.EffectLayer;
import gl.LargeEffect;
import gl.SmallEffect;
import gl.SourceEffect;

import imaging.BitmapFilters;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageEffect extends Filter {

    private String path;
    /**
     * Percentage in which 100 means full effect; it is divided by 100 to get the layer's progress.
     */
    private int strength = 100;
    private Bitmap mask;
    private Bitmap result;
    private Bitmap source;

    private void notifyResult(ResultCallback callback) {
        callback.onResult(result);
    }

    private void applyEffect(Context context, Bitmap input, ResultCallback callback) {
        Bitmap effectBitmap = loadSourceBitmap(context);
        if (effectBitmap != null) {
            SourceEffect filter;
            // Example: a 64-pixel-wide source picks SmallEffect, and a source of 100 pixels or
            // wider picks LargeEffect.
            if (effectBitmap.getWidth() < 100) {
                filter = new SmallEffect();
                filter.setSource(effectBitmap);
            } else {
                filter = new LargeEffect();
                filter.setSource(effectBitmap);
            }
            // Example: strength 50 gives progress 0.5, and the default 100 gives 1.0.
            filter.setProgress(getStrength() / 100f);
            result = BitmapFilters.apply(input, filter);
        } else {
            // If the source image fails to load, the input is passed through unchanged as the
            // result.
            result = input;
        }
        if (callback != null) {
            ThreadUtil.runOnMain(() -> notifyResult(callback));
        }
    }

    public void clear() {
        source = null;
        result = null;
    }

    public void process(Context context, Bitmap input, ResultCallback callback) {
        // Compared by reference; any other Bitmap object triggers a fresh background run.
        boolean sameInput = source == input;
        source = input;
        if (result == null || !sameInput) {
            ThreadUtil.runInBackground(() -> applyEffect(context, input, callback));
        } else {
            if (callback != null) {
                // The cached result goes back synchronously on the caller's thread.
                callback.onResult(result);
            }
        }
    }

    public Bitmap getMask() {
        return mask;
    }

    /**
     * Loads the source image again on each call and returns null when it cannot be loaded.
     */
    public EffectLayer createFilter(Context context) {
        Bitmap bitmap = loadSourceBitmap(context);
        SourceEffect effectFilter = null;
        if (bitmap != null) {
            if (bitmap.getWidth() < 100) {
                effectFilter = new SmallEffect();
                effectFilter.setProgress(getStrength() / 100f);
                effectFilter.setSource(bitmap);
            } else {
                effectFilter = new LargeEffect();
                effectFilter.setProgress(getStrength() / 100f);
                effectFilter.setSource(bitmap);
            }
        }
        return effectFilter;
    }

    public int getStrength() {
        return strength;
    }

    public Bitmap loadSourceBitmap(Context context) {
        return BitmapLoader.load(context, getPath());
    }

    public String getPath() {
        return path;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public interface ResultCallback {
        void onResult(Bitmap result);
    }
}
