/*
 * Freestyle screen built on the shared freestyle activity, naming PAShareActivity as the screen
 * for its result.
 */
package photoeditor.photoart.effect.photoedit.ui;

import photoeditor.photoart.effect.photoedit.libfreestyle.ui.PAAbsFreestyleActivity;

public class PAFreestyleActivity extends PAAbsFreestyleActivity {

    @Override
    protected Class getResultActivityClass() {
        return PAShareActivity.class;
    }

}
