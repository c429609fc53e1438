/*
 * Relays save results to the activity: success passes the saved path, failure passes null on the
 * UI thread, and progress goes to SaveCallbacks.
 */
package photoeditor.photoart.effect.photoedit.libsquare.ui;

import utils.SaveCallbacks;

import android.net.Uri;

class SaveResultCallback implements SaveCallbacks.Listener {

    final PAAbsSquareActivity activity;

    SaveResultCallback(PAAbsSquareActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls onSaveResult directly, unlike onFailure, which posts to the UI thread.
     */
    @Override
    public void onSuccess(String path, Uri uri) {
        activity.onSaveResult(path);
    }

    @Override
    public void onProgress(int percent) {
        SaveCallbacks.onProgress(this, percent);
    }

    @Override
    public void onFailure(Exception e) {
        activity.runOnUiThread(this::clearResult);
    }

    private void clearResult() {
        activity.onSaveResult(null);
    }
}
