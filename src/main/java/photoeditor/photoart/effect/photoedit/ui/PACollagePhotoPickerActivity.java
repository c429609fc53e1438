/*
 * Multi-image picker for the collage flow. When the user confirms, each chosen image is wrapped in
 * a PACollageSource and the list is passed to PACollageActivity under the key_selected_media_items
 * extra. The lifecycle overrides only call the base picker.
 */
package photoeditor.photoart.effect.photoedit.ui;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMediaImage;
import photoeditor.photoart.effect.photoedit.libselector.ui.activity.PAAbsMultiImagePickerActivity;

public class PACollagePhotoPickerActivity extends PAAbsMultiImagePickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onMediaConfirmed(List selectedMedia) {

        // Only PAMediaImage entries are kept. The list can be shorter than the selection, or
        // empty, and it is sent either way.
        ArrayList<PACollageSource> pickedList = new ArrayList<>();
        for (PAMedia item : (List<PAMedia>) selectedMedia) {
            if (item instanceof PAMediaImage) {
                PAMediaImage photo = (PAMediaImage) item;
                PACollageSource media = new PACollageSource();
                // Each source uses the image's MIME type as its label.
                media.setLabel(photo.getMimeType());
                media.setImageUri(photo.getImageUri());
                // Every source gets position 0 here, whatever its place in the list.
                media.setPosition(0);
                pickedList.add(media);
            }
        }
        Intent intent = new Intent(this, PACollageActivity.class);
        intent.putParcelableArrayListExtra("key_selected_media_items", pickedList);
        startActivity(intent);
    }
}
