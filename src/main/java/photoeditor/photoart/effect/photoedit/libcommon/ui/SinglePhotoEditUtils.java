/*
 * Exposes a static attachListener that takes a SinglePhotoEditListener; its body is empty.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

public abstract class SinglePhotoEditUtils {

    public static void attachListener(SinglePhotoEditView.SinglePhotoEditListener listener) {
    }
}
