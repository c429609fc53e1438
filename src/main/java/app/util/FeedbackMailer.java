/*
 * Opens an email composer with a subject naming the app. The body lists the app name, version name
 * and Android release, then a prompt for the user's suggestion. If no app can take the intent, or
 * any other step throws, a short toast is shown instead.
 */
package app.util;

import util.DeviceUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class FeedbackMailer {
    public static void sendFeedbackEmail(Context context) {
        try {
            String appName = context.getResources().getString(R.string.app_name);
            // ACTION_SENDTO with mailto data offers only apps that handle mail addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.setting_feedback_suggest_for) + " " + appName);
            intent.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.setting_feedback_app_name) + appName + "\n"
                    + context.getResources().getString(R.string.setting_feedback_app_version) + DeviceUtils.getVersionName(context) + "\n"
                    + context.getResources().getString(R.string.setting_feedback_system_version) + Build.VERSION.RELEASE
                    + "\n\n"
                    + context.getResources().getString(R.string.setting_feedback_your_suggest) + "\n");
            // With no matching app this throws ActivityNotFoundException, which lands in the catch
            // below.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.setting_feedback_no_email_found, Toast.LENGTH_SHORT).show();
        }
    }
}
