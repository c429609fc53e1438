/*
 * Square editing screen built on the shared square activity, naming PAShareActivity as the screen
 * for its result.
 */
package photoeditor.photoart.effect.photoedit.ui;

import photoeditor.photoart.effect.photoedit.libsquare.ui.PAAbsSquareActivity;

public class PASquareEditActivity extends PAAbsSquareActivity {

    @Override
    protected Class getResultActivityClass() {
        return PAShareActivity.class;
    }

}
