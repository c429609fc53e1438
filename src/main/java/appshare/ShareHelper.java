/*
 * Opens the system share chooser with plain text: the app's share description plus a Play Store
 * link. The link is built from the running package name, so it always matches the installed app's
 * id.
 */
package appshare;

import android.app.Activity;
import android.content.Intent;

import photoeditor.photoart.effect.photoedit.R;

public abstract class ShareHelper {

    // Shares a line about the app with its store link
    public static void shareApp(Activity activity) {
        String text = activity.getString(R.string.share_app_describe)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.setting_share)));
    }
}
