package listener;

/**
 * Told the colour that a colour gallery's pointer now points at.
 */
public interface ColorChooseListener {
    /**
     * Receives a packed colour int, the form Paint.setColor takes.
     */
    void onColorSelected(int color);
}
