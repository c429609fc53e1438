package sticker;

import android.graphics.Bitmap;

/**
 * A sticker's bitmap and its transform (bitmap coordinates to view coordinates).
 */
public class StickerContent {

    private Bitmap bitmap;
    private final StickerTransform transform;

    StickerContent(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap must not be null. The transform starts as identity at the bitmap's size.
        this.transform = new StickerTransform(bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public StickerTransform getTransform() {
        return transform;
    }

    /** A new bitmap in place of the old one, centred where the old one was. */
    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The transform's size follows so corners, centre and hit tests match the new bitmap.
        transform.setSize(bitmap.getWidth(), bitmap.getHeight());
    }
}
