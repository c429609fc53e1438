package ads;

import android.util.Log;

/**
 * Test mode switch: when enabled, the billing and ad flows log what they do.
 */
public final class AdTestMode {
    /**
     * Off by default: log writes nothing until setEnabled(true).
     */
    private static boolean enabled;

    private AdTestMode() {
    }

    public static void setEnabled(boolean enabled) {
        AdTestMode.enabled = enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
