/*
 * Renders the current source through the current layer on a single background thread and posts the
 * bitmap to the main thread. Every render call takes a new generation number; a task no longer the
 * latest skips its work, and a finished result is dropped on the main thread unless it is still
 * the latest and a listener is set. Release bumps the generation, clears the listener and stops
 * the executor, after which render does nothing.
 */
package history;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import effect.EffectLayer;
import imaging.BitmapFilters;

/**
 * Renders the source bitmap through the current effect layer off the main thread and hands the
 * result to the listener on the main thread; only the latest render is delivered.
 */
public class EffectHistory {

    public interface Listener {
        void onRendered(Bitmap bitmap);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation;
    private Listener listener;
    private Bitmap source;
    private EffectLayer filter;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void setFilter(EffectLayer filter) {
        this.filter = filter;
    }

    public EffectLayer getFilter() {
        return filter;
    }

    public void render() {
        final Bitmap src = source;
        final EffectLayer layer = filter;
        // Bumped even when nothing gets queued, so an earlier in-flight render is still discarded.
        final int current = ++generation;
        if (src == null || layer == null || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            // Skips a task superseded while it waited in the queue.
            if (current != generation) {
                return;
            }
            Bitmap result = BitmapFilters.apply(src, layer);
            mainHandler.post(() -> {
                // Checked again because a newer render or release may have come while this one was
                // rendering.
                if (current == generation && listener != null) {
                    listener.onRendered(result);
                }
            });
        });
    }

    public void release() {
        // Invalidates any result already posted but not yet delivered.
        generation++;
        listener = null;
        executor.shutdownNow();
    }
}
