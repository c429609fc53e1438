/*
 * Holds a palette of IntensityFilter objects, each carrying one ARGB colour. The list starts
 * empty, and getColors returns nothing useful until initColors has been called. Each call to
 * initColors appends all 36 entries again, so a second call leaves every colour in the list twice.
 * The first entry is fully transparent, followed by greys from white to black and then coloured
 * swatches.
 */
package app.editor.providers;

import java.util.ArrayList;
import java.util.List;

import effects.IntensityFilter;

/**
 * 色盘数据
 */
public class ColorPalette {

    /**
     * Created empty along with the instance; only initColors adds to it.
     */
    private List colors = new ArrayList();

    /**
     * Gets colors.
     *
     * @return the colors
     */
    public List getColors() {
        return colors;
    }

    private IntensityFilter createColor(int color) {
        // Only the colour is set here; every other IntensityFilter property is left untouched.
        IntensityFilter filter = new IntensityFilter();
        filter.setColor(color);

        return filter;
    }

    /**
     * Init colors.
     */
    public void initColors() {

        // 0x00000000 has alpha zero, so this first swatch is fully transparent rather than black;
        // opaque black comes later as 0xFF000000.
        colors.add(createColor(0x00000000));
        colors.add(createColor(0xFFFFFFFF));
        colors.add(createColor(0xFFCCCCCC));
        colors.add(createColor(0xFFAAAAAA));
        colors.add(createColor(0xFF777777));
        colors.add(createColor(0xFF4A4A48));
        colors.add(createColor(0xFF000000));
        colors.add(createColor(0xFFDBC2F5));
        colors.add(createColor(0xFFEFC0F5));
        colors.add(createColor(0xFFCE68D2));
        colors.add(createColor(0xFF853B89));
        colors.add(createColor(0xFF9C92C8));
        colors.add(createColor(0xFF9B61E9));
        colors.add(createColor(0xFF6732AC));
        colors.add(createColor(0xFF6A5AA2));
        colors.add(createColor(0xFF554423));
        colors.add(createColor(0xFF775545));
        colors.add(createColor(0xFF663536));
        colors.add(createColor(0xFFAA6D6F));
        colors.add(createColor(0xFFF0EE67));
        colors.add(createColor(0xFFF0DA67));
        colors.add(createColor(0xFFFFC601));
        colors.add(createColor(0xFFFFAA12));
        colors.add(createColor(0xFFF58812));
        colors.add(createColor(0xFFF67057));
        colors.add(createColor(0xFFEF5366));
        colors.add(createColor(0xFFED6CA6));
        colors.add(createColor(0xFFE76C7F));
        colors.add(createColor(0xFFFF0256));
        colors.add(createColor(0xFFBDDA47));
        colors.add(createColor(0xFF75A256));
        colors.add(createColor(0xFF5EC396));
        colors.add(createColor(0xFF3AE26A));
        colors.add(createColor(0xFF90D7E8));
        colors.add(createColor(0xFF117BFF));
        colors.add(createColor(0xFF2C5DA6));
    }
}
