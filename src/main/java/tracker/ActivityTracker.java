package tracker;

import android.app.Activity;

import app.manager.ActivityStackManager;

/**
 * Records the editor activities as they start, in the app's activity stack.
 */
public final class ActivityTracker {
    /**
     * Created when the class loads.
     */
    private static final ActivityTracker instance = new ActivityTracker();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void track(Activity activity) {
        // Adds on every call; what a repeated add does is up to ActivityStackManager.
        ActivityStackManager.getInstance().addActivity(activity);
    }
}
