package textinit;

import android.app.Activity;
import android.view.WindowManager;

import font.FontProvider;

/**
 * Readies an editor for its text view: the window resizes for the keyboard (TextEditLayout sizes
 * its panels from that) and the font list is loaded.
 */
public final class TextInitializer {
    private TextInitializer() {
    }

    public static void init(Activity activity) {
        // ADJUST_RESIZE shrinks the window above the keyboard, which is the height TextEditLayout
        // sees.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The result is unused; the call loads the list.
        FontProvider.getFontList(activity);
    }
}
