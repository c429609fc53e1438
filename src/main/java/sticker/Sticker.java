package sticker;

import android.graphics.Bitmap;

/**
 * One sticker on a {@link StickerView}.
 */
public class Sticker {

    /** Fires when the user taps a sticker that is already selected. */
    public interface StickerListener {
        void onStickerSelected(Sticker sticker);
    }

    private final StickerContent content;
    private StickerListener stickerListener;
    /**
     * StickerView sets this on add and clears it on remove.
     */
    StickerView parent;

    /**
     * This is package-private, so stickers come only from StickerView's addSticker and addText.
     */
    Sticker(Bitmap bitmap) {
        this.content = new StickerContent(bitmap);
    }

    public StickerContent getContent() {
        return content;
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    StickerListener getStickerListener() {
        return stickerListener;
    }
}
