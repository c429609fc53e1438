package drawer;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * One print on the freestyle canvas: its matrix, bitmaps, selection and border.
 */
public class DrawerData {

    /**
     * Held by reference, so anything sharing this matrix moves the print with it.
     */
    private DrawerMatrix drawerMatrix;
    private Bitmap currentBitmap;
    /**
     * Kept beside the current bitmap so that effects can be applied again from the unchanged
     * photo.
     */
    private Bitmap originalBitmap;
    private boolean selected;
    private int borderColor;
    private int borderWidth;
    private Path borderPath;

    public DrawerMatrix getDrawerMatrix() {
        return drawerMatrix;
    }

    public void setDrawerMatrix(DrawerMatrix drawerMatrix) {
        this.drawerMatrix = drawerMatrix;
    }

    /**
     * The bitmap shown, with the print's filter and glitch applied.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    /**
     * The decoded photo, before any effect.
     */
    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * The print's outline in view coordinates, rebuilt on each draw.
     */
    public Path getBorderPath() {
        return borderPath;
    }

    /**
     * Stores the given object, not a copy, so later edits the caller makes to it show here.
     */
    public void setBorderPath(Path borderPath) {
        this.borderPath = borderPath;
    }
}
