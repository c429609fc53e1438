/*
 * Thin wrappers over android.util.Log that add the "TRuntime." prefix to every tag. Each method
 * builds the full tag, writes only when Log.isLoggable allows that level for the tag, and formats
 * the message only after that check passes.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public abstract class RuntimeLogger {
    /**
     * Before Android O the prefixed tag is cut to 23 characters; from O onward it is used whole.
     */
    private static String buildTag(String tag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return clampTag("TRuntime.", tag);
        } else {
            return "TRuntime." + tag;
        }
    }

    // Before API 26 log tags may be at most 23 characters long.
    private static String clampTag(String prefix, String tag) {
        String result = prefix + tag;
        // For example, "TRuntime." (9 characters) plus "MaterialConfigLoader" (20) gives 29
        // characters, which is cut to the first 23.
        if (result.length() > 23) {
            return result.substring(0, 23);
        }
        return result;
    }

    public static void debug(String tag, String format, Object arg) {
        String fullTag = buildTag(tag);
        // Checking first means String.format runs only when the message will actually be written.
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }

    /**
     * Unlike debug, this passes the varargs array through, so the format string may use several
     * arguments.
     */
    public static void debugArgs(String tag, String format, Object... args) {
        String fullTag = buildTag(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, args));
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        String fullTag = buildTag(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, message, throwable);
        }
    }

    public static void info(String tag, String format, Object arg) {
        String fullTag = buildTag(tag);
        if (Log.isLoggable(fullTag, Log.INFO)) {
            Log.i(fullTag, String.format(format, arg));
        }
    }

    public static void warn(String tag, String format, Object arg) {
        String fullTag = buildTag(tag);
        if (Log.isLoggable(fullTag, Log.WARN)) {
            Log.w(fullTag, String.format(format, arg));
        }
    }
}
