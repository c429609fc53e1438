/*
 * Loads the shipped material configuration and checks that every filter, background and sticker it
 * lists leads to a file that can actually be loaded. Each list starts with one special group that
 * is checked on its own before the rest are walked item by item.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import effects.ImageEffect;
import effects.ImageFilter;
import effects.LookupFilter;
import util.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class MaterialConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsTheShippedConfigAndItsFiles() {
        // The getters below read static state, so loadAll has to run first.
        MaterialConfig.loadAll(context);

        List<MaterialGroup> filters = MaterialConfig.getFilters();
        // The first filter group must be "None", and only its first item is checked, through its
        // mask; every other group's items must load a source bitmap.
        assertEquals("None", filters.get(0).getGroupName());
        assertNotNull(((ImageEffect) filters.get(0).getFirstItem()).getMask());
        for (MaterialGroup group : filters.subList(1, filters.size())) {
            for (Object item : group.getItems()) {
                assertNotNull(((ImageEffect) item).loadSourceBitmap(context));
            }
        }

        List<MaterialGroup> backgrounds = MaterialConfig.getBackgrounds();
        // The first background group must be "Color" and is checked through its icon; the later
        // groups hold ImageFilter items whose base paths must load.
        assertEquals("Color", backgrounds.get(0).getGroupName());
        assertNotNull(BitmapLoader.load(context, backgrounds.get(0).getIconUrl()));
        for (MaterialGroup group : backgrounds.subList(1, backgrounds.size())) {
            for (Object item : group.getItems()) {
                assertNotNull(BitmapLoader.load(context, ((ImageFilter) item).getBasePath()));
            }
        }

        List<MaterialGroup> stickers = MaterialConfig.getStickers();
        // Without this check an empty sticker list would pass the loop below without testing
        // anything.
        assertFalse(stickers.isEmpty());
        for (MaterialGroup group : stickers) {
            for (Object item : group.getItems()) {
                assertNotNull(((LookupFilter) item).loadLookup(context));
            }
        }
    }
}
