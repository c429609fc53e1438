package photoeditor.photoart.effect.photoedit.libfreestyle.ui;

import util.ProgressReporter;
import util.SaveCallbacks;

import android.net.Uri;

class PAAbsFreestyleActivity$SaveCallback implements SaveCallbacks.SaveListener {
   final PAAbsFreestyleActivity activity;

   PAAbsFreestyleActivity$SaveCallback(PAAbsFreestyleActivity activity) {
      this.activity = activity;
   }

   private void reportFailure() {
      this.activity.onSaveResult(null);
   }

   @Override
   public void onError(Exception e) {
      this.activity.runOnUiThread(() -> {
         this.reportFailure();
      });
   }

   @Override
   public void onProgress(int progress) {
      ProgressReporter.reportProgress(this, progress);
   }

   @Override
   public void onSaved(String path, Uri uri) {
      this.activity.onSaveResult(path);
   }
}
