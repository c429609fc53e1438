package utils;

import android.net.Uri;

/**
 * How ImageSaver reports a save.
 */
public final class SaveCallbacks {
    private SaveCallbacks() {
    }

    public interface Listener {
        /**
         * ImageSaver never calls onProgress; it reports only onSuccess or onFailure.
         */
        void onProgress(int progress);

        // path of the written file and its uri
        void onSuccess(String path, Uri uri);

        void onFailure(Exception e);
    }

    // A listener's default progress handling: the editors show no progress while saving
    public static void onProgress(Listener listener, int progress) {
    }
}
