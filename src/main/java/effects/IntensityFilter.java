/*
 * Holds one color value and tracks whether it was set explicitly.
 */
package effects;

public class IntensityFilter extends Filter {
    private int color = -1;
    private boolean colorSet;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Lets callers tell an explicit -1 apart from the default -1.
        this.colorSet = true;
    }

}
