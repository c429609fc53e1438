/*
 * Robolectric helpers that put an editor panel on screen in a bare activity, then tap its list
 * items or drag its seek bars the way a finger would. Each step that changes views drains the main
 * looper before returning, so layout passes and callbacks the views post have already run when the
 * test asserts.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/** Shows panels in an activity, as the editors do, and taps or drags their views. */
final class PanelTestSupport {
    private PanelTestSupport() {
    }

    static Activity editor() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends View> T show(Activity activity, T panel) {
        activity.setContentView(panel);
        // Drains the main looper so the panel is laid out and its posted work has run before the
        // caller looks up child views.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    static void tapItem(View panel, int listId, int position) {
        RecyclerView list = panel.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // scrolls first and the looper is drained before the row is clicked.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Drains again so listener calls that the click posts have run before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the bar's thumb to the given fraction of its track and lets go; returns the progress. */
    static int drag(View countSeekBar, float fraction) {
        SeekBar bar = countSeekBar.findViewById(R.id.seekbar);
        // The touch point lies inside the padded track. For example, a bar 100 px wide with 10 px
        // padding on each side and fraction 0.8 gives x = 10 + 0.8 * 80 = 74.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all use the same point and time, so the bar takes the position and
        // then ends tracking, as a short tap-drag would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        return bar.getProgress();
    }
}
