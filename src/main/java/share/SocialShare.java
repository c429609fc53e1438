/*
 * Static helpers that share one image Uri: each named target passes its app's package to
 * shareImage, and shareMore passes null so it goes straight to the system chooser.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class SocialShare {

    public static void shareToInstagram(Activity activity, Uri uri) {
        shareImage(activity, uri, "com.instagram.android");
    }

    public static void shareToFacebook(Activity activity, Uri uri) {
        shareImage(activity, uri, "com.facebook.katana");
    }

    public static void shareToTwitter(Activity activity, Uri uri) {
        shareImage(activity, uri, "com.twitter.android");
    }

    public static void shareMore(Activity activity, Uri uri) {
        shareImage(activity, uri, null);
    }

    // Sends the image to the given app, or through the chooser when that app is not installed
    private static void shareImage(Activity activity, Uri uri, String packageName) {
        // A null Uri shares nothing and opens no screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
            intent.setPackage(null);
        }
        // Reached for shareMore and whenever the named app does not resolve.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
