package palette;

/**
 * The colour table the text colour galleries show, in gallery order. Index 33 (white) is a new
 * text's colour.
 */
public final class ColorPalette {
    /**
     * Order is the gallery order. Indices are what the galleries point to, so reordering moves the
     * pointers.
     */
    private static final int[] COLORS = {
            0xFFFF0000, 0xFFFF4500, 0xFFFF8C00, 0xFFFFA500, 0xFFFFD700, 0xFFFFFF00,
            0xFFADFF2F, 0xFF7FFF00, 0xFF00FF00, 0xFF32CD32, 0xFF008000, 0xFF006400,
            0xFF00FA9A, 0xFF40E0D0, 0xFF00FFFF, 0xFF00BFFF, 0xFF1E90FF, 0xFF0000FF,
            0xFF00008B, 0xFF4B0082, 0xFF8A2BE2, 0xFF9400D3, 0xFFFF00FF, 0xFFFF1493,
            0xFFFF69B4, 0xFFFFC0CB, 0xFFA52A2A, 0xFF8B4513, 0xFFD2691E, 0xFFF5DEB3,
            0xFF000000, 0xFF555555, 0xFFAAAAAA, 0xFFFFFFFF,
    };

    public static final int count = COLORS.length;

    private ColorPalette() {
    }

    /**
     * index must be 0 to count - 1; other values throw ArrayIndexOutOfBoundsException.
     */
    public static int colorAt(int index) {
        return COLORS[index];
    }
}
