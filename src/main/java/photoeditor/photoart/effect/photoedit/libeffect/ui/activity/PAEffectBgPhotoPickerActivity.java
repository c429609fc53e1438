package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.ui.activity.PAAbsSingleImagePickerActivity;

/**
 * Picks a photo of one's own as the effect's background: broadcasts its uri locally and closes.
 */
public class PAEffectBgPhotoPickerActivity extends PAAbsSingleImagePickerActivity {

    @Override
    protected void onMediaConfirmed(PAMedia media) {
        // The action and extra key must match the editor's receiver. The Uri goes in as a
        // Parcelable extra.
        Intent intent = new Intent("android.pick.effect.bg");
        intent.putExtra("key_effect_bg_uri", media.getUri());
        // A local broadcast reaches only receivers in this process; any context gives the same
        // instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();
    }
}
