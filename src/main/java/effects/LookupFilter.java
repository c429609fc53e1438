/*
 * Stores the path to a lookup image and loads it as a Bitmap on request.
 */
package effects;

import util.BitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;

public class LookupFilter extends Filter {
    private String lookupPath;

    public Bitmap loadLookup(Context context) {
        // Loads through BitmapLoader on each call; this class does not cache the bitmap.
        return BitmapLoader.load(context, getLookupPath());
    }

    public String getLookupPath() {
        return lookupPath;
    }

    public void setLookupPath(String lookupPath) {
        this.lookupPath = lookupPath;
    }

}
