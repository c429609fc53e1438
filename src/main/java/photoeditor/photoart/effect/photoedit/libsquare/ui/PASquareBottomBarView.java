/*
 * Configures the square editor's bottom bar: it supplies BottomBarView with its layout, item
 * container and item width, and marks the crop button as not selectable.
 */
package photoeditor.photoart.effect.photoedit.libsquare.ui;

import util.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photoeditor.photoart.effect.photoedit.libcommon.ui.BottomBarView;
import photoeditor.photoart.effect.photoedit.libsquare.R;

public class PASquareBottomBarView extends BottomBarView {

    public PASquareBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The crop button is registered as an item that cannot be selected.
     */
    private void init() {
        setCannotSelectedItemView(R.id.btn_crop);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_square_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_square_items_container;
    }

    /**
     * Example: on a 1080-pixel-wide screen each item is 1080 / 5.5 = 196.36, truncated to 196
     * pixels, so five and a half items fit across.
     */
    @Override
    protected int getItemWidth() {
        return (int) (DensityUtil.getScreenWidth(getContext()) / 5.5f);
    }

}
