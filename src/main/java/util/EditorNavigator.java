package util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens an editor's result screen on the saved picture.
 */
public final class EditorNavigator {
    private EditorNavigator() {
    }

    public static void openResult(Activity activity, String path, Class target) {
        Intent intent = new Intent(activity, target);
        // The result screen reads the path under this key; both sides must use the same name.
        intent.putExtra("key_share_file_path", path);
        activity.startActivity(intent);
    }
}
