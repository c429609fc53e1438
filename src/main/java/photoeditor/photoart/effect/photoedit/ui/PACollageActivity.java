/*
 * Collage screen built on the shared collage activity, naming PAShareActivity as the screen for
 * its result.
 */
package photoeditor.photoart.effect.photoedit.ui;

import photoeditor.photoart.effect.photoedit.libcollage.ui.activity.PAAbsCollageActivity;

public class PACollageActivity extends PAAbsCollageActivity {

    @Override
    protected Class getResultActivityClass() {
        return PAShareActivity.class;
    }
}
