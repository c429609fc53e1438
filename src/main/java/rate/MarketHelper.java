/*
 * Static helpers that open this app's store listing, with a short toast when no installed activity
 * can handle either address.
 */
package rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class MarketHelper {

    // Opens this app's page in the store app, else in the browser
    public static void launch(Context context) {
        String packageName = context.getPackageName();
        // The && short-circuits, so the web address is tried only when the market link found no
        // activity.
        if (!openUrl(context, "market://details?id=" + packageName)
                && !openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName)) {
            Toast.makeText(context, R.string.setting_no_app_store_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false only when no activity resolves the address; NEW_TASK lets a non-activity
     * Context, such as the application context, start it.
     */
    private static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
