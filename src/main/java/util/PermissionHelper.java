/*
 * Chooses the photo-read permissions for the running Android version, then checks or requests
 * them. checkPermission reports granted, limited or denied straight to the given
 * PermissionCallback. checkPermissions answers the Callback stored by requestPermission(Callback),
 * at once when any access exists, or else by starting a system request. The activity must forward
 * onRequestPermissionsResult here for that callback to hear the outcome. The stored callback must
 * be set before checkPermissions, because answer calls it without a null check.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Read access to the device's photos: granted, limited to the photos the user chose (Android 14+)
 * or denied. Asks for it, and tells a waiting {@link Callback} the answer.
 */
public class PermissionHelper {
    /**
     * Tags this helper's request so that onRequestPermissionsResult can ignore results from other
     * requests.
     */
    private static final int REQUEST_CODE = 1001;

    private Callback callback;

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionCallback {
        void onLimited();

        void onGranted();

        void onDenied();
    }

    /**
     * Order matters here: index 0 is the full-access permission, and on Android 14+ index 1 is the
     * user-selected permission that checkPermission reads as limited access.
     */
    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermission(Activity activity, PermissionCallback callback) {
        String[] permissions = permissions();
        // Full access is checked first, so a device that grants both permissions reports granted,
        // not limited.
        if (isGranted(activity, permissions[0])) {
            callback.onGranted();
        } else if (permissions.length > 1 && isGranted(activity, permissions[1])) {
            callback.onLimited();
        } else {
            callback.onDenied();
        }
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE);
    }

    /** The callback that {@link #checkPermissions(Activity)} answers. */
    public void requestPermission(Callback callback) {
        this.callback = callback;
    }

    /** Full or limited access answers at once; otherwise asks, and the result answers. */
    public void checkPermissions(Activity activity) {
        answer(activity, () -> requestPermission(activity));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or arriving before any callback is stored, are
        // dropped.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // The grant arrays are not read; the live permission state is checked again. If it is
        // still denied, onDenied fires instead of a new request, so each checkPermissions call
        // asks at most once.
        answer(activity, callback::onDenied);
    }

    /**
     * Limited and full access both end in Callback.onGranted; only the denied branch differs, and
     * it runs whenDenied.
     */
    private void answer(Activity activity, Runnable whenDenied) {
        checkPermission(activity, new PermissionCallback() {
            @Override
            public void onLimited() {
                callback.onGranted();
            }

            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                whenDenied.run();
            }
        });
    }
}
