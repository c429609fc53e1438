/*
 * Wraps a ValueAnimator that moves between two Rects. It is created with of, set up with the
 * chained setDuration and setUpdateListener, then started.
 */
package util;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * Animates a Rect from one value to another and reports each frame's Rect.
 */
public final class RectAnimator {
    public interface UpdateListener {
        void onUpdate(RectAnimator animator, Rect rect);
    }

    private final ValueAnimator animator;

    private RectAnimator(Rect from, Rect to) {
        // RectEvaluator interpolates each edge on its own; a left edge going from 0 to 100 is at
        // 50 when the fraction is 0.5.
        animator = ValueAnimator.ofObject(new RectEvaluator(), from, to);
    }

    public static RectAnimator of(Rect from, Rect to) {
        return new RectAnimator(from, to);
    }

    public RectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public RectAnimator setUpdateListener(UpdateListener listener) {
        // Each call adds another listener rather than replacing the last one. Each listener
        // receives this wrapper, so it can reach getAnimator.
        animator.addUpdateListener(a -> listener.onUpdate(this, (Rect) a.getAnimatedValue()));
        return this;
    }

    public void start() {
        animator.start();
    }

    public ValueAnimator getAnimator() {
        return animator;
    }
}
