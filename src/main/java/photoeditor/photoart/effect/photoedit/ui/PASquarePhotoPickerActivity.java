/*
 * Routes the confirmed pick from the shared single-image picker to PASquareEditActivity.
 */
package photoeditor.photoart.effect.photoedit.ui;

import android.content.Intent;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.ui.activity.PAAbsSingleImagePickerActivity;

/**
 * Picks the photo for the square editor and opens it there.
 */
public class PASquarePhotoPickerActivity extends PAAbsSingleImagePickerActivity {

    @Override
    protected void onMediaConfirmed(PAMedia media) {
        Intent intent = new Intent(this, PASquareEditActivity.class);
        // The photo travels as the intent's data Uri; no extras are added.
        intent.setData(media.getUri());
        startActivity(intent);
    }
}
