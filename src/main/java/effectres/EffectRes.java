package effectres;

import android.content.Context;
import android.graphics.Bitmap;

import util.BitmapLoader;

/**
 * An effect the cut-out person is placed on: a background under the person and an overlay over
 * it, or a photo of one's own as the background.
 */
public class EffectRes {
    private String backgroundPath;
    private String overlayPath;
    private String iconPath;
    private Bitmap previewBitmap;

    /**
     * The paths stay null, so the background can come only from setPreviewBitmap.
     */
    public EffectRes() {
    }

    /**
     * Package-private, so only code in effectres creates asset-backed effects.
     */
    EffectRes(String backgroundPath, String overlayPath, String iconPath) {
        this.backgroundPath = backgroundPath;
        this.overlayPath = overlayPath;
        this.iconPath = iconPath;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    /** The background. */
    public Bitmap loadBitmap(Context context) {
        // A preview bitmap, once set, takes the place of the background path.
        if (previewBitmap != null) {
            return previewBitmap;
        }
        return BitmapLoader.load(context, backgroundPath);
    }

    /** The overlay drawn over the person, null if there is none. */
    public Bitmap loadMask(Context context) {
        return BitmapLoader.load(context, overlayPath);
    }

    /** The thumbnail shown in the effect lists. */
    public Bitmap loadIcon(Context context) {
        return BitmapLoader.load(context, iconPath);
    }
}
