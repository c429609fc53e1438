package util;

/**
 * Small 2D helpers for points given as float[]{x, y}.
 */
public final class VectorMath {
    private VectorMath() {
    }

    // Seekbar progress 0..100 mapped linearly onto min..max
    public static float mapProgress(int progress, float min, float max) {
        // Example: progress 50 between 1 and 3 gives 2. Progress outside 0..100 extrapolates.
        return min + (max - min) * progress / 100f;
    }

    // Signed angle in degrees, around base, from start to end (clockwise on screen is positive)
    public static float angle(float[] start, float[] end, float[] base) {
        double a = Math.atan2(start[1] - base[1], start[0] - base[0]);
        double b = Math.atan2(end[1] - base[1], end[0] - base[0]);
        // Not wrapped: 170° to -170° gives -340, not +20; results lie between -360 and 360.
        return (float) Math.toDegrees(b - a);
    }

    public static float[] midpoint(float[] p, float[] q) {
        return new float[]{(p[0] + q[0]) / 2f, (p[1] + q[1]) / 2f};
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float pointDistance(float[] p, float[] q) {
        return distance(p[0], p[1], q[0], q[1]);
    }
}
