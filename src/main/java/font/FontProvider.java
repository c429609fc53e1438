package font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The font list of the text editor: the system's font families; those from FREE_COUNT on are for
 * VIP users.
 */
public final class FontProvider {
    private static final String[] FAMILIES = {
            "sans-serif", "serif", "monospace", "sans-serif-light", "sans-serif-condensed",
            "sans-serif-medium", "serif-monospace", "casual", "cursive", "sans-serif-smallcaps",
    };
    /**
     * Only index order decides which fonts are free, so reordering FAMILIES changes it.
     */
    private static final int FREE_COUNT = 6;
    private static List<FontData> fonts;

    private FontProvider() {
    }

    /**
     * Built once and reused for the life of the process. Being synchronized, concurrent first
     * calls build only one list. The context is not read.
     */
    public static synchronized List<FontData> getFontList(Context context) {
        if (fonts == null) {
            fonts = new ArrayList<>();
            for (int i = 0; i < FAMILIES.length; i++) {
                fonts.add(new FontData(FAMILIES[i], Typeface.create(FAMILIES[i], Typeface.NORMAL), i >= FREE_COUNT));
            }
        }
        return fonts;
    }
}
