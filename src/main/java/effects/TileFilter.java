/*
 * Holds an icon resource id, the icon's width and height, and a tile scale as plain get/set
 * values, all zero until set.
 */
package effects;

public class TileFilter extends Filter {

    private int iconRes;
    private int iconWidth;
    /**
     * Kept as a float, unlike the int icon dimensions, and stored as given without any range
     * check.
     */
    private float tileScale;
    private int iconHeight;

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public float getTileScale() {
        return tileScale;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setTileScale(float tileScale) {
        this.tileScale = tileScale;
    }
}
