/*
 * Abstract source of a Path that runs from a start point to an end point.
 */
package transition;

import android.graphics.Path;

public abstract class PathCreator {
    public abstract Path createPath(float startX, float startY, float endX, float endY);
}
