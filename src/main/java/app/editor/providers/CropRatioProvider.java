/*
 * Builds a list of twelve text-labelled crop ratios as TileFilter objects. Each has a
 * width-over-height scale and a dp icon size, converted to pixels through the Context. No drawable
 * is set, only a description. initRatios runs in the constructor and can be called again to
 * rebuild the list from scratch.
 */
package app.editor.providers;

import effects.TileFilter;

import util.DensityUtil;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪比例数据
 */
public class CropRatioProvider {

    /**
     * Reassigned on every initRatios call; getRatios returns the current list itself.
     */
    private List ratios;

    /**
     * Instantiates a new Crop ratio provider.
     *
     * @param context 上下文
     */
    public CropRatioProvider(Context context) {
        initRatios(context);
    }

    /**
     * Gets ratios.
     *
     * @return the ratios
     */
    public List getRatios() {
        return ratios;
    }

    private TileFilter createRatio(Context context, String description,
                                   float scale, int iconWidth, int iconHeight) {
        // Icon width and height are converted with DensityUtil using the caller's Context, so the
        // pixel values depend on the device.
        TileFilter filter = new TileFilter();
        filter.setDescription(description);
        filter.setTileScale(scale);
        filter.setIconWidth(DensityUtil.dp2px(context, iconWidth));
        filter.setIconHeight(DensityUtil.dp2px(context, iconHeight));

        return filter;
    }

    /**
     * Init ratios.
     *
     * @param context the context
     */
    public void initRatios(Context context) {
        ratios = new ArrayList();
        // Original and Free hold -1 and 0 where the other entries hold a ratio; they are the only
        // non-positive scales in this list.
        ratios.add(createRatio(context, "Original", -1.0f, 49, 48));
        ratios.add(createRatio(context, "Free", 0.0f, 49, 48));
        // Gold is the one entry whose label is not a ratio. Its 0.618 falls between 3:4 (0.75) and
        // 9:16 (0.5625), and it gets a 34 by 48 dp icon.
        ratios.add(createRatio(context, "Gold", 0.618f, 34, 48));
        ratios.add(createRatio(context, "1:1", 1.0f, 48, 48));
        ratios.add(createRatio(context, "3:4", 0.75f, 38, 48));
        // 4.0f / 3.0f and 16.0f / 9.0f below are float divisions, about 1.3333 and 1.7778.
        ratios.add(createRatio(context, "4:3", 4.0f / 3.0f, 48, 42));
        ratios.add(createRatio(context, "9:16", 0.5625f, 29, 48));
        ratios.add(createRatio(context, "16:9", 16.0f / 9.0f, 48, 28));
        ratios.add(createRatio(context, "4:5", 0.8f, 42, 48));
        ratios.add(createRatio(context, "5:4", 1.25f, 48, 42));
        ratios.add(createRatio(context, "2:3", 0.66666667f, 30, 48));
        ratios.add(createRatio(context, "3:2", 1.5f, 48, 30));
    }

}
