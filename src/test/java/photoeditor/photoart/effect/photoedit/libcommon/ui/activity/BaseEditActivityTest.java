/*
 * Tests the saving and exit flow shared by every BaseEditActivity, using a minimal subclass. The
 * subclass sends results to an empty activity, so the test can check the started intent without
 * building a real result screen. The saving dialog must close before the result screen opens.
 * Exiting asks for confirmation first: cancel keeps the editor open, and confirm finishes it.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class BaseEditActivityTest {

    // the ui/* editors return PAShareActivity, which needs the home screen in the build
    public static class Result extends Activity {
    }

    /**
     * Overrides only the result target, so every other behaviour under test is the base class's
     * own.
     */
    public static class Editor extends BaseEditActivity {
        @Override
        protected Class getResultActivityClass() {
            return Result.class;
        }
    }

    @Test
    public void savingDialogThenTheResultOpensTheResultScreen() {
        Editor editor = Robolectric.setupActivity(Editor.class);
        editor.showSavingDialog();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());

        // The saved path must come back as the key_share_file_path extra of the intent that starts
        // the result class.
        editor.onSaveResult("/saved/photo.jpg");
        assertFalse(saving.isShowing());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals("/saved/photo.jpg", result.getStringExtra("key_share_file_path"));
    }

    @Test
    public void exitEditorAsksBeforeLeaving() {
        Editor editor = Robolectric.setupActivity(Editor.class);
        editor.exitEditor();
        // The latest dialog is the exit prompt. Cancel must close it and leave the activity
        // running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());

        // A second call opens a new prompt, which is why the latest dialog is looked up again
        // before confirm is clicked.
        editor.exitEditor();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(editor.isFinishing());
    }
}
