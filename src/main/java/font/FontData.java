package font;

import android.content.Context;
import android.graphics.Typeface;

import effects.Filter;

/**
 * A text font of the font list. Like the other filters, "enabled" means locked.
 */
public class FontData extends Filter {
    private final Typeface typeface;

    public FontData(String family, Typeface typeface, boolean locked) {
        this.typeface = typeface;
        // The family name is the key, so keys are unique as long as the families are.
        setKey(family);
        // Stored in Filter's enabled flag, which here means locked.
        setEnabled(locked);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isLocked() {
        return isEnabled(null);
    }

    // A locked font needs the purchase unless a timed unlock of its group is still running.
    public boolean requiresPurchase(Context context) {
        return getAvailability() == null || isAvailable(context);
    }
}
