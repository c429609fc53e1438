/*
 * Builds a fixed, ordered list of eight AdjustFilter entries, one for each adjustment kind set up
 * here. Each entry pairs two bundled asset image URLs with a description read from localized
 * string resources. The constructor does all the work through initTools, which calls createTool
 * once per entry. getTools then hands back that same list without rebuilding it. The Context is
 * used only during construction, so descriptions stay in the locale that was active when the
 * provider was created.
 */
package app.editor.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import effects.AdjustFilter;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class AdjustToolsProvider {

    /**
     * Raw-typed list of AdjustFilter objects in display order. Only initTools assigns it, and it
     * is returned as-is, so every caller shares it and can change it.
     */
    private List tools;

    /**
     * The list is complete once the constructor returns, so there is no separate init call to
     * make.
     */
    public AdjustToolsProvider(Context context) {
        initTools(context);
    }

    /**
     * 创建filter.
     */
    private AdjustFilter createTool(String label,
                                    String path,
                                    AdjustFilter.Adjustment adjustment,
                                    String description) {
        // In every call made here, the label argument receives an asset URL rather than display
        // text; the readable text goes into description instead.
        AdjustFilter filter = new AdjustFilter();
        filter.setLabel(label);
        filter.setPath(path);
        filter.setAdjustment(adjustment);
        filter.setDescription(description);

        return filter;
    }

    /**
     * 初始化 编辑工具 数据
     *
     * @param context 上下文
     */
    private void initTools(Context context) {
        // Replaces any previous list. In each entry, the first asset URL becomes the label and the
        // second becomes the path.
        tools = new ArrayList();
        //先 加亮度
        tools.add(createTool("file:///android_asset/adjust/abc_aj_brightness_n.png",
                "file:///android_asset/adjust/abc_aj_brightness_s.png",
                AdjustFilter.Adjustment.BRIGHTNESS, context.getString(R.string.adjust_brightness)));
        //加对比度
        tools.add(createTool("file:///android_asset/adjust/abc_aj_contrast_n.png",
                "file:///android_asset/adjust/abc_aj_contrast_s.png",
                AdjustFilter.Adjustment.CONTRAST, context.getString(R.string.adjust_contrast)));
        //加饱和
        tools.add(createTool("file:///android_asset/adjust/abc_aj_saturation_n.png",
                "file:///android_asset/adjust/abc_aj_saturation_s.png",
                AdjustFilter.Adjustment.SATURATION, context.getString(R.string.adjust_saturation)));
        //加曝光
        tools.add(createTool("file:///android_asset/adjust/abc_aj_exposure_n.png",
                "file:///android_asset/adjust/abc_aj_exposure_s.png",
                AdjustFilter.Adjustment.EXPOSURE, context.getString(R.string.adjust_exposure)));
        //加白平衡
        tools.add(createTool("file:///android_asset/adjust/abc_aj_white_balance_n.png",
                "file:///android_asset/adjust/abc_aj_white_balance_s.png",
                AdjustFilter.Adjustment.WHITE_BALANCE, context.getString(R.string.adjust_white)));
        //加高光
        tools.add(createTool("file:///android_asset/adjust/abc_aj_highlight_n.png",
                "file:///android_asset/adjust/abc_aj_highlight_s.png",
                AdjustFilter.Adjustment.HIGHLIGHT, context.getString(R.string.adjust_high)));
        //加阴影
        tools.add(createTool("file:///android_asset/adjust/abc_aj_shadow_n.png",
                "file:///android_asset/adjust/abc_aj_shadow_s.png",
                AdjustFilter.Adjustment.SHADOW, context.getString(R.string.adjust_shadow)));
        //加锐度和清晰度
        tools.add(createTool("file:///android_asset/adjust/abc_aj_sharpen_n.png",
                "file:///android_asset/adjust/abc_aj_sharpen_s.png",
                AdjustFilter.Adjustment.SHARPEN, context.getString(R.string.adjust_sharpen)));

    }

    /**
     * Gets tools.
     *
     * @param context 上下文
     * @return the tools
     */
    public List getTools(Context context) {
        // The context parameter is ignored. The list built in the constructor is returned, so
        // changes one caller makes are seen by every later caller of this instance.
        return tools;
    }
}
