/*
 * Base for editor screens, adding a non-cancelable saving dialog and navigation to a result
 * screen. showSavingDialog opens the dialog. onSaveResult closes it and, for a non-null uri, opens
 * the class a subclass returns from getResultActivityClass. onStart registers the activity with
 * ActivityTracker, and onDestroy dismisses any dialog still held.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui.activity;

import tracker.ActivityTracker;

import app.util.ActivityHelper;
import util.EditorNavigator;

import android.app.Dialog;
import android.os.Bundle;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class BaseEditActivity extends BaseActivity {


    /**
     * The last dialog created by showSavingDialog; each call replaces it.
     */
    private Dialog savingDialog;

    /**
     * A null uri only dismisses the dialog.
     */
    public void onSaveResult(String uri) {
        if (savingDialog != null && !isFinishing()) {
            savingDialog.dismiss();
        }
        if (uri != null) {
            EditorNavigator.openResult(this, uri, getResultActivityClass());
        }
    }

    protected void showSavingDialog() {
        // Skipped while the activity is finishing or destroyed, because the dialog needs a live
        // window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        savingDialog = new Dialog(this, R.style.DarkDialogTheme);
        savingDialog.setContentView(R.layout.abc_dialog_saving_no_ad);
        savingDialog.setCancelable(false);
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
    }

    protected Class getResultActivityClass() {
        return null;
    }

    protected void exitEditor() {
        ActivityHelper.showExitDialog(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance().track(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        if (savingDialog != null) {
            savingDialog.dismiss();
        }
        super.onDestroy();
    }
}
