/*
 * Gives the shared BottomBarView base the freestyle bar's layout, the container that holds its
 * items, and the width of each item.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.ui;

import util.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photoeditor.photoart.effect.photoedit.libcommon.ui.BottomBarView;
import photoeditor.photoart.effect.photoedit.libfreestyle.R;

public class PAFreestyleBottomBarView extends BottomBarView {
    public PAFreestyleBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_freestyle_items_container;
    }

    @Override
    protected int getItemWidth() {
        // Each item is the screen width divided by 5.5, so on a 1080 px screen it is (int)(1080 /
        // 5.5) = 196 px and five and a half items fit across.
        return (int) (DensityUtil.getScreenWidth(getContext()) / 5.5f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_freestyle_bottom_bar;
    }
}
