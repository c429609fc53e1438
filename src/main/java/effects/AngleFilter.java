/*
 * Adds one int color, defaulting to -1, to the shared Filter fields.
 */
package effects;

public class AngleFilter extends Filter {
    private int color = -1;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
