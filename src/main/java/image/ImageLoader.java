/*
 * Returns Glide's request manager for a context; the private constructor keeps the class from
 * being instantiated.
 */
package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads the pickers' thumbnails, on Glide.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestManager get(Context context) {
        return Glide.with(context);
    }
}
