/*
 * Effect editing screen built on the shared effect activity, naming PAShareActivity as the screen
 * for its result.
 */
package photoeditor.photoart.effect.photoedit.ui;

import photoeditor.photoart.effect.photoedit.libeffect.ui.activity.PAAbsEffectActivity;

public class PAEffectActivity extends PAAbsEffectActivity {

    @Override
    protected Class getResultActivityClass() {
        return PAShareActivity.class;
    }
}
