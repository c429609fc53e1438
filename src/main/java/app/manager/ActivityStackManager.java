/*
 * Keeps one shared, synchronized list of weak references to activities, in the order they were
 * added. addActivity skips an activity already present. removeActivity drops the given activity
 * along with every entry whose activity has been collected.
 */
package app.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first (held weakly, so a destroyed one can't leak).
 */
public final class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Compared by identity, so adding the same activity twice keeps one entry.
        if (!contains(activity)) {
            activities.add(new WeakReference<>(activity));
        }
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Cleared references are removed here too, so each removal also prunes the list.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    private boolean contains(Activity activity) {
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }
}
