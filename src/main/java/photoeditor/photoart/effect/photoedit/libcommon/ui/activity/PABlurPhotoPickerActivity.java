/*
 * When the inherited single-photo picker confirms a photo, sends the photo's uri in an in-process
 * local broadcast and closes.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.ui.activity.PAAbsSingleImagePickerActivity;

/**
 * Picks a photo for the editor's blur panel: broadcasts its uri locally and closes.
 */
public class PABlurPhotoPickerActivity extends PAAbsSingleImagePickerActivity {

    @Override
    protected void onMediaConfirmed(PAMedia media) {
        // A receiver must register for this exact action and read the uri from this extra key.
        Intent intent = new Intent("android.pick.blur.image");
        intent.putExtra("key_blur_image_uri", media.getUri());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
