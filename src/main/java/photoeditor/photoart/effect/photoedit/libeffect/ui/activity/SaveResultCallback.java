/*
 * Passes the image saver's outcome to the activity. Success gives the saved path, failure gives
 * null on the UI thread, and progress is forwarded to SaveCallbacks with this listener.
 */
package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import utils.SaveCallbacks;

import android.net.Uri;

class SaveResultCallback implements SaveCallbacks.Listener {
    final PAAbsEffectActivity activity;

    SaveResultCallback(PAAbsEffectActivity activity) {
        this.activity = activity;
    }

    @Override public void onProgress(int progress) {
        SaveCallbacks.onProgress(this, progress);
    }

    @Override public void onSuccess(String path, Uri uri) {
        activity.onSaveResult(path);
    }

    @Override public void onFailure(Exception e) {
        activity.runOnUiThread(() -> notifySaveFailed());
    }

    private void notifySaveFailed() {
        activity.onSaveResult(null);
    }

}
