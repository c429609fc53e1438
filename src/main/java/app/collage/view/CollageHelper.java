/*
 * Static configure takes a render listener and a progress value and does no work with them.
 */
package app.collage.view;

import photoeditor.photoart.effect.photoedit.libcollage.core.view.PACollageView;

public abstract class CollageHelper {

    public static void configure(PACollageView.OnCollageRenderListener onCollageRenderListener, int progress) {
    }
}
