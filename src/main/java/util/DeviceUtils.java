package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device and the installed app are: low-end, tablet, version name.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    // Low-RAM devices get smaller working bitmaps
    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.isLowRamDevice();
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600 dp is the usual tablet cut-off. It doesn't change when the
        // device rotates.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // The app's versionName, or null when it can't be read
    public static String getVersionName(Context context) {
        try {
            // Flags 0: only the basic package info is needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
