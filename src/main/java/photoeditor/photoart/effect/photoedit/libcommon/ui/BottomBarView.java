/*
 * Builds a bottom bar from a subclass layout and makes each child of one container a clickable
 * item, with at most one selected view at a time. Construction inflates the layout, tags every
 * child with its index and routes its clicks to onClick. onClick updates the selection and then
 * notifies the listener. One view can be marked unselectable: clicking it still reaches the
 * listener but leaves the current selection unchanged.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public abstract class BottomBarView extends FrameLayout implements View.OnClickListener {

    public interface OnBottomBarListener {
        void onBottomItemClick(View item, int position);
    }

    private ViewGroup itemContainer;
    private HorizontalScrollView scroller;

    private OnBottomBarListener listener;

    private View selectedItem;
    private View cannotSelectedItem;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the constructor, before a subclass's field initializers, so overrides of
        // getLayoutId, getBottomItemsContainerId and getItemWidth must not read subclass fields.
        setupItems();
    }

    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    /**
     * Zero keeps each item's width from the layout; any other value overwrites the layout width of
     * every item in setupItems.
     */
    protected int getItemWidth() {
        return 0;
    }

    private void setupItems() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        itemContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        // The cast requires the container's direct parent in the layout to be a
        // HorizontalScrollView.
        scroller = (HorizontalScrollView) itemContainer.getParent();

        final int width = getItemWidth();

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            // The tag is the child index at setup time, and onClick reads it back as the reported
            // position.
            item.setTag(i);
            item.setOnClickListener(this);

            if (width != 0) {
                ViewGroup.LayoutParams params = item.getLayoutParams();
                params.width = width;
                item.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (v != cannotSelectedItem) {
            setItemViewSelected(v);
        }

        if (listener != null) {
            listener.onBottomItemClick(v, position);
        }
    }

    public void setCannotSelectedItemView(View view) {
        cannotSelectedItem = view;
    }

    public void setItemCannotSelected(int position) {
        if (position >= 0 && position < itemContainer.getChildCount()) {
            setCannotSelectedItemView(itemContainer.getChildAt(position));
        }
    }

    public void setItemSelected(int position) {
        if (position >= 0 && position < itemContainer.getChildCount()) {
            setItemViewSelected(itemContainer.getChildAt(position));
        }
    }

    public void setItemViewSelected(View selectedItem) {
        // Null and the already selected view are ignored, so reselecting does not toggle anything;
        // the old item is cleared before the new one is marked.
        if (selectedItem != null && selectedItem != this.selectedItem) {
            View lastSelectedItem = this.selectedItem;
            this.selectedItem = selectedItem;

            if (lastSelectedItem != null) {
                lastSelectedItem.setSelected(false);
            }

            this.selectedItem.setSelected(true);
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * If the id is not found under the container, the stored view becomes null and every item is
     * selectable again.
     */
    public void setCannotSelectedItemView(int id) {
        setCannotSelectedItemView(itemContainer.findViewById(id));
    }

    /**
     * Takes a view id, not a position; setItemSelected takes an index. An id that is not found
     * gives null, which is ignored.
     */
    public void setItemViewSelected(int id) {
        setItemViewSelected(itemContainer.findViewById(id));
    }
}
