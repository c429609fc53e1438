/*
 * Runs work on one shared cached thread pool, or on the main thread. Main-thread work runs
 * directly when the caller is already there, and is posted through a main-looper Handler
 * otherwise.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or posts it to the main thread.
 */
public final class ThreadUtil {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so background tasks don't wait
     * behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        // Running inline keeps the work in order with the caller's own main-thread code instead of
        // deferring it to a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
