/*
 * Holds one Adjustment choice, a path string and an applied flag on top of the shared Filter
 * fields, each as a plain get/set property with no logic here.
 */
package effects;

public class AdjustFilter extends Filter {

    public enum Adjustment {
        BRIGHTNESS, CONTRAST, SATURATION, EXPOSURE, SHARPEN, WHITE_BALANCE, HIGHLIGHT, SHADOW
    }

    private Adjustment adjustment;
    private String path;
    /**
     * Starts false and changes only through setApplied.
     */
    private boolean applied;

    public Adjustment getAdjustment() {
        return adjustment;
    }

    public String getPath() {
        return path;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setAdjustment(Adjustment adjustment) {
        this.adjustment = adjustment;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
