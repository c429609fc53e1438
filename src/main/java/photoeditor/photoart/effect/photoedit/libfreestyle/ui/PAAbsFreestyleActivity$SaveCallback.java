package photoeditor.photoart.effect.photoedit.libfreestyle.ui;

import utils.SaveCallbacks;

import android.net.Uri;

class PAAbsFreestyleActivity$SaveCallback implements SaveCallbacks.Listener {
   final PAAbsFreestyleActivity activity;

   PAAbsFreestyleActivity$SaveCallback(PAAbsFreestyleActivity activity) {
      this.activity = activity;
   }

   private void reportFailure() {
      this.activity.onSaveResult(null);
   }

   @Override
   public void onFailure(Exception e) {
      this.activity.runOnUiThread(() -> {
         this.reportFailure();
      });
   }

   @Override
   public void onProgress(int progress) {
      SaveCallbacks.onProgress(this, progress);
   }

   @Override
   public void onSuccess(String path, Uri uri) {
      this.activity.onSaveResult(path);
   }
}
