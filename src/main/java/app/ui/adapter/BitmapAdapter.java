/*
 * Shows a list of bitmaps as thumbnails with a single selection. The items come from setItems;
 * clicking a row selects it, scrolls it into view and passes its bitmap to the listener. Selection
 * changes redraw only the old and the new rows.
 */
package app.ui.adapter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 模糊图片列表Adapter
 *
 */
public class BitmapAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setItems is called, and getItemCount reports 0 until then; elements must be
     * Bitmap objects.
     */
    private List items;
    /**
     * Taken from the first parent given to onCreateViewHolder and used as the scroll target of
     * selections.
     */
    private RecyclerView recyclerView;
    /**
     * -1 means no thumbnail is selected.
     */
    private int selectedIndex = -1;
    private BitmapSelectListener listener;

    public BitmapAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindHolder(BitmapHolder holder, int position) {
        Bitmap bitmap = (Bitmap)items.get(position);
        holder.icon.setImageBitmap(bitmap);
        // Unselected rows hide the check mark with GONE, so it takes no space in their layout.
        if (position == selectedIndex) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
    }

    @Override
    public BitmapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) parent;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_blur_list, parent, false);
        return new BitmapHolder(view);
    }

    /**
     * Stores the list as given without notifying the RecyclerView, so existing rows show old data
     * until the adapter is refreshed.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void selectItem(int position) {
        setSelectedIndex(position, true);
    }

    /**
     * Notifies the previous and new positions only when they are not negative, and scrolls only
     * for a valid index when scroll is true.
     */
    public void setSelectedIndex(int selectedIndex, boolean scroll) {
        int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectedIndex >= 0) {
            this.notifyItemChanged(lastSelectedIndex);
        }

        if (this.selectedIndex >= 0) {
            this.notifyItemChanged(this.selectedIndex);
            if (scroll){
                RecyclerScrollHelper.scrollToPosition(this.recyclerView, selectedIndex);
            }

        }

    }

    public void setListener(BitmapAdapter.BitmapSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the index without any notification, leaving bound rows as they are until rebound.
     */
    public void setSelectedIndexSilently(int index) {
        selectedIndex = index;
    }

    class BitmapHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View checkedView;

        private void onItemClicked(View view) {
            // Clicks on a row with no adapter position are ignored, which keeps the items lookup
            // below in range.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Selecting happens before the callback, so the listener already sees the new selected
            // index.
            selectItem(position);
            if (listener != null) {
                listener.onBitmapSelected((Bitmap)items.get(position));
            }
        }

        private BitmapHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.checkedView = itemView.findViewById(R.id.checked_view);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BitmapHolder) holder, position);
    }

    public interface BitmapSelectListener {
        void onBitmapSelected(Bitmap item);
    }
}
