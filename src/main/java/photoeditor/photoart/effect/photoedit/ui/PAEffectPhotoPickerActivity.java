/*
 * A single-image picker: once the base picker reports a confirmed image, this opens
 * PAEffectActivity with that image's Uri as the intent data.
 */
package photoeditor.photoart.effect.photoedit.ui;

import android.content.Intent;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.ui.activity.PAAbsSingleImagePickerActivity;

public class PAEffectPhotoPickerActivity extends PAAbsSingleImagePickerActivity {

    @Override
    protected void onMediaConfirmed(PAMedia media) {
        Intent intent = new Intent(this, PAEffectActivity.class);
        intent.setData(media.getUri());
        startActivity(intent);
    }
}
