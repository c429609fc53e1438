/*
 * The collage variant of the bottom bar, which supplies its layout, the id of the container
 * holding the items and an item width tied to the screen width.
 */
package photoeditor.photoart.effect.photoedit.libcollage.ui;

import util.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.BottomBarView;

public class PACollageBottomBarView extends BottomBarView {
    public PACollageBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_collage_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_collage_items_container;
    }

    // 5.5 items fit across the screen width
    @Override
    protected int getItemWidth(){
        // For example, a screen width of 1080 gives 1080 / 5.5 = 196.36, which is truncated to
        // 196.
        return (int) (DensityUtil.getScreenWidth(getContext()) / 5.5f);
    }
}
