/*
 * Sends the user to the store's subscription page for this app by firing a VIEW intent at a web
 * Uri. When no installed app can handle it, a short toast is shown instead.
 */
package subscription;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import photoeditor.photoart.effect.photoedit.R;

public abstract class SubscriptionHelper {

    // The store's page where the user manages (and cancels) this app's subscriptions
    public static void openSubscriptionManager(Activity activity) {
        // The query carries the running app's own package name, read at call time rather than
        // fixed in the string.
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // The caller gets no result, so the toast is the only sign that the page did not open.
            Toast.makeText(activity, R.string.setting_no_app_store_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
