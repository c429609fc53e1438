/*
 * Builds a fixed list of sixteen crop-ratio entries as TileFilter objects. Each entry holds a
 * width-over-height scale and an icon size given in dp, converted to pixels with the given
 * Context. An entry shows either a drawable with a null description, or, when iconRes is -1, a
 * text label such as "5:4". The constructor fills the list, and the public initRatios replaces it
 * with a fresh one on each call.
 */
package app.editor.providers;

import effects.TileFilter;

import util.DensityUtil;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 裁剪比例数据
 */
public class CropRatioIconProvider {

    /**
     * Replaced as a whole by each initRatios call; getRatios returns whichever list was built
     * last.
     */
    private List ratios;

    /**
     * Instantiates a new Crop ratio provider.
     *
     * @param context 上下文
     */
    public CropRatioIconProvider(Context context) {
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

    /**
     * Sizes are passed in dp and converted through DensityUtil with this Context, so the stored
     * pixel sizes depend on the device the list was built on.
     */
    private TileFilter createRatio(Context context, int iconRes, String description,
                                   float scale, int iconWidth, int iconHeight) {
        TileFilter filter = new TileFilter();
        filter.setIconRes(iconRes);
        filter.setTileScale(scale);
        filter.setDescription(description);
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
        // This first entry is the only one with a negative scale, and it uses a square 48 by 48 dp
        // icon.
        ratios.add(createRatio(context, R.drawable.abc_ratio_full_n, null, -1.0f, 48, 48));
        ratios.add(createRatio(context, R.drawable.abc_ratio_ins_1_1_n, null, 1.0f, 48, 48));
        ratios.add(createRatio(context, R.drawable.abc_ratio_ins_4_5_n, null, 0.8f, 42, 48));
        ratios.add(createRatio(context, R.drawable.abc_ratio_ins_story_n, null, 0.5625f, 28, 48));

        // From here, entries with iconRes -1 carry their label in description. Scale is width over
        // height, so 5:4 gives 1.25.
        ratios.add(createRatio(context, -1, "5:4", 1.25f, 48, 42));
        ratios.add(createRatio(context, -1, "3:4", 0.75f, 38, 48));
        // 4.0f / 3.0f is computed in float, about 1.3333. A later drawable entry reuses this same
        // scale with a flatter 48 by 34 icon.
        ratios.add(createRatio(context, -1, "4:3", 4.0f / 3.0f, 48, 42));
        ratios.add(createRatio(context, R.drawable.abc_ratio_poto_post_n, null,
                0.6666667f, 42, 48));
        ratios.add(createRatio(context, R.drawable.abc_ratio_fb_post_n, null, 4.0f / 3.0f, 48, 34));
        // 0.66666667f and the 0.6666667f two entries above round to the same float, so both
        // 2:3-shaped entries hold one identical scale value.
        ratios.add(createRatio(context, -1, "2:3", 0.66666667f, 30, 48));
        ratios.add(createRatio(context, -1, "3:2", 1.5f, 48, 30));
        ratios.add(createRatio(context, -1, "9:16", 0.5625f, 29, 48));
        // 16.0f / 9.0f is about 1.7778; the last entry in the list reuses it with a drawable icon.
        ratios.add(createRatio(context, -1, "16:9", 16.0f / 9.0f, 48, 28));
        ratios.add(createRatio(context, R.drawable.abc_ratio_twitter_post_n, null, 2.0f, 48, 26));
        ratios.add(createRatio(context, R.drawable.abc_ratio_twitter_header_n, null, 3.0f, 48, 24));
        ratios.add(createRatio(context,
                R.drawable.abc_ratio_youtube_conver_n, null, 16.0f / 9.0f, 48, 30));

    }

}
