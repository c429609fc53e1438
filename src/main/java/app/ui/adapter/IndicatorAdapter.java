/*
 * Shows one icon per MaterialGroup as group tabs with a single selected position. Each icon is
 * loaded from the group's URL, and a lock flag appears for groups that are still locked for the
 * current user. selectItem redraws and scrolls to the new tab, while setSelectedIndex only stores
 * the index.
 */
package app.ui.adapter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.material.MaterialGroup;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

/**
 * 背景分组指示图标Adapter
 *
 */
public class IndicatorAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Elements must be MaterialGroup; a null list gives an item count of 0.
     */
    private List items;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so the first group is marked before any selection.
     */
    private int selectedPosition = 0;
    private ItemSelectListener listener;

    public IndicatorAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void bindHolder(IndicatorHolder holder, int position) {
        MaterialGroup group = (MaterialGroup) items.get(position);
        holder.selectedView.setSelected(selectedPosition == position);
        // Icons are loaded with disk caching off, so every bind fetches the image through Glide
        // again unless it is still cached in memory.
        Glide.with(context)
                .load(group.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.indicator);
        // The flag shows only when all three hold: the group is locked, the user is not VIP, and
        // the group's unlock has expired; a VIP user never sees it.
        int lockVisibility = (group.isGroupLock() && !VipManager.isVip()
                && group.isUnlockExpired(context)) ? View.VISIBLE : View.INVISIBLE;
        holder.lockFlag.setVisibility(lockVisibility);
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_bg_indicator_list, parent, false);
        return new IndicatorHolder(view);
    }

    /**
     * Redraws the old and new tabs and scrolls to the new one; negative positions are neither
     * notified nor scrolled to.
     */
    public void selectItem(int selectedPosition) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (lastSelectedPosition >= 0) {
            notifyItemChanged(lastSelectedPosition);
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
            RecyclerScrollHelper.scrollToPosition(recyclerView, this.selectedPosition);
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the index without a redraw or a scroll, so bound rows keep their old marker until
     * rebound.
     */
    public void setSelectedIndex(int index) {
        selectedPosition = index;
    }

    public class IndicatorHolder extends RecyclerView.ViewHolder {
        private ImageView indicator;
        private View selectedView;
        private View lockFlag;

        public IndicatorHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.iv_indicator);
            lockFlag = itemView.findViewById(R.id.view_lock_flag);
            selectedView = itemView.findViewById(R.id.selected_view);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }

        private void onItemClicked(View view) {
            int adapterPosition = getAdapterPosition();
            // Selection is updated before the listener runs, so the listener sees the new tab.
            selectItem(adapterPosition);
            if (listener != null) {
                listener.onItemSelected((MaterialGroup) items.get(adapterPosition), adapterPosition);
            }
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(MaterialGroup item, int position);
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IndicatorHolder) holder, position);
    }
}
