package util;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smoothly scrolls a list so that an item ends up in its middle.
 */
public final class RecyclerScrollHelper {
    private RecyclerScrollHelper() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        // Still posted, so the scroll starts after the caller returns.
        scrollToPosition(recyclerView, position, 0, 0);
    }

    // Waits delay ms (e.g. for an insert to be laid out), then centres the item; the last stretch
    // of the scroll takes duration ms (0: the default speed)
    public static void scrollToPosition(RecyclerView recyclerView, int position, int delay, int duration) {
        recyclerView.postDelayed(() -> centre(recyclerView, position, duration), delay);
    }

    private static void centre(RecyclerView recyclerView, int position, int duration) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a layout manager nothing scrolls, and nothing is reported.
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The offset that puts the item's centre on the list's centre: box 0..1000 and
                // item 1200..1400 give 500 - 1300 = -800.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                // Deceleration covers the last stretch once the item is laid out; duration
                // replaces only that time.
                return duration > 0 ? duration : super.calculateTimeForDeceleration(dx);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
