/*
 * Creates the Firebase Analytics instance at startup; the returned instance is not kept.
 */
package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Starts the app's analytics.
 */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void init(Context context) {
        FirebaseAnalytics.getInstance(context);
    }
}
