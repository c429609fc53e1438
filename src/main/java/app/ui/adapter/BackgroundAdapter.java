/*
 * Shows the background items of several material groups as one flat horizontal list and keeps a
 * current group index in step with what is scrolled into view. The constructor appends each
 * group's items in order, so a group's items sit next to each other, and every item finds its
 * group through getAvailability. Scroll callbacks report the group of the first visible item to
 * the listener, while clicks and scrollToGroup set the group directly. The ignoreScroll flag,
 * raised by a click, makes the scroll listener skip the scroll that the click starts until the
 * list goes idle or is dragged again.
 */
package app.ui.adapter;

import effects.ImageFilter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.material.MaterialGroup;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 背景列表Adapter
 *
 */
public class BackgroundAdapter extends RecyclerView.Adapter implements ItemAdapter {
    /**
     * Flat list of ImageFilter items from all groups in group order; every position used in this
     * adapter indexes into it.
     */
    private List items;
    private Context context;
    /**
     * -1 means nothing is selected; setSelectedIndex sends no change notification for a negative
     * index.
     */
    private int selectedIndex = -1;
    /**
     * 5 dp in pixels, put on the outer side of a group's first and last item so that neighbouring
     * groups stand apart.
     */
    private int edgeMargin;
    private BackgroundListener listener;
    /**
     * Holds the position of the group last reported or jumped to; onScrolled compares against it
     * so that onGroupChanged fires only when the group really changes.
     */
    private int currentGroupIndex = 0;
    /**
     * Taken from the first parent passed to onCreateViewHolder, so it stays null until the list
     * creates its first row, and scrollToGroup returns early until then.
     */
    private RecyclerView recyclerView;
    /**
     * Raised by a click so that scroll events from the click's own scroll cannot replace the group
     * the click reported; the next idle or dragging state clears it.
     */
    private boolean ignoreScroll;

    /**
     * 背景列表的回调
     */
    public interface BackgroundListener {
        /**
         * Receives the group's getPosition value as index; it is fired by scrolling and also on
         * every click, before the unlock or lock callback.
         */
        void onGroupChanged(BackgroundAdapter adapter, MaterialGroup group, int index);

        /**
         * Fired on click when the item's isEnabled(context) is true, after scrolling to it; the
         * selection is left unchanged in this case.
         */
        void onItemUnlocked(BackgroundAdapter adapter, ImageFilter item);

        /**
         * Fired on click when the item is not enabled, after the item has been selected and
         * scrolled to.
         */
        void onItemLocked(BackgroundAdapter adapter, ImageFilter item);
    }

    /**
     * The groups list must hold MaterialGroup elements; groups holding items A, B and then C give
     * positions 0, 1 and 2, and an empty list gives an empty adapter.
     */
    public BackgroundAdapter(Context context, List groups) {
        items = new ArrayList<ImageFilter>();
        this.context = context;
        edgeMargin = util.DensityUtil.dp2px(context, 5.0f);
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            MaterialGroup group = (MaterialGroup) iterator.next();
            items.addAll(group.getItems());
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindHolder(BackgroundHolder holder, int position) {
        ImageFilter item = (ImageFilter) items.get(position);
        holder.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.label.setText(item.getDescription());
        // An item with a level set is drawn as a plain colour using its level value, and its Glide
        // load is cleared so a recycled view cannot later receive an image from an earlier row;
        // other items load getLabel with disk caching off.
        if (item.isLevelSet()) {
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageBitmap(null);
            holder.icon.setBackgroundColor(item.getLevel());
        } else {
            holder.icon.setBackground(null);
            Glide.with(context)
                    .load(item.getLabel())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.icon);
        }
        // Margins are reset to 0 first because holders are recycled and would otherwise keep an
        // edge margin from an earlier position; the checks compare references, so a group with a
        // single item gets both margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        ImageFilter filter = (ImageFilter) items.get(position);
        MaterialGroup group = filter.getAvailability();
        if (filter == group.getFirstItem()) {
            params.leftMargin = edgeMargin;
        }

        if (filter == group.getLastItem()) {
            params.rightMargin = edgeMargin;
        }

        holder.itemView.setLayoutParams(params);
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The scroll listener is attached only once, when the adapter first learns its
        // RecyclerView.
        if (recyclerView == null && parent instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) parent;
            this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // While ignoring, this only watches for the end of the click's scroll; a
                    // settling state leaves the flag raised.
                    if (ignoreScroll) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            ignoreScroll = false;
                        }
                        return;
                    }

                    // On idle the group of the first visible item is reported even when it has not
                    // changed, so the listener is brought back in step after each scroll; the
                    // layout manager must be a LinearLayoutManager.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }

                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        ImageFilter filter = (ImageFilter)items.get(firstItem);
                        MaterialGroup group = filter.getAvailability();
                        currentGroupIndex = group.getPosition();
                        if (listener != null) {
                            listener.onGroupChanged(BackgroundAdapter.this, group, currentGroupIndex);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // During a scroll the listener fires only when the group changes; for example,
                    // moving from the last item of group 0 into group 1 fires once with index 1,
                    // and further scrolling inside group 1 fires nothing.
                    if (!ignoreScroll) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }

                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        ImageFilter filter = (ImageFilter)items.get(firstItem);
                        MaterialGroup group = filter.getAvailability();
                        int index = currentGroupIndex;
                        currentGroupIndex = group.getPosition();
                        if (listener != null && currentGroupIndex != index) {
                            listener.onGroupChanged(BackgroundAdapter.this, group, currentGroupIndex);
                        }

                    }
                }
            });
        }

        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_bg_list, parent, false);
        return new BackgroundHolder(view);
    }

    /**
     * Jumps without animation so that the group's first item sits at the start of the list with
     * zero offset. stopScroll halts a running fling so it cannot carry the list away from the
     * target, and currentGroupIndex is set beforehand so onScrolled sees no change of group.
     */
    public void scrollToGroup(MaterialGroup group) {
        ImageFilter filter = (ImageFilter) group.getFirstItem();
        int position = items.indexOf(filter);
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        currentGroupIndex = group.getPosition();
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(false);
    }

    public void selectIndex(int position) {
        setSelectedIndex(position, true);
    }

    /**
     * Redraws only the old and the new rows; for example, going from 2 to 5 notifies 2 and 5, and
     * a negative index clears the selection without scrolling.
     */
    public void setSelectedIndex(int selectedIndex, boolean scroll) {
        int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectedIndex >= 0) {
            this.notifyItemChanged(lastSelectedIndex);
        }

        if (this.selectedIndex >= 0) {
            this.notifyItemChanged(this.selectedIndex);
            if (scroll) {
                RecyclerScrollHelper.scrollToPosition(this.recyclerView, selectedIndex);
            }
        }

    }

    public void setListener(BackgroundAdapter.BackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the index without notifying, so rows already bound keep their old marker until they
     * are bound again.
     */
    public void setSelectedIndexSilently(int index) {
        selectedIndex = index;
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder {
        private View selectedView;
        private ImageView icon;
        private TextView label;

        public BackgroundHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.label = itemView.findViewById(R.id.name);
            this.selectedView = itemView.findViewById(R.id.selected_view);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }

        private void onItemClicked(View view) {
            // Clicks that arrive while the row has no adapter position are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ImageFilter item = (ImageFilter) items.get(position);
            MaterialGroup group = item.getAvailability();
            // Raised before the listener is called and before scrolling, so the scroll events that
            // follow do not report other groups.
            ignoreScroll = true;
            if (listener != null) {
                listener.onGroupChanged(BackgroundAdapter.this, group, group.getPosition());
            }
            // Enabled items are only scrolled to, while locked ones are also selected.
            if (item.isEnabled(context)) {
                RecyclerScrollHelper.scrollToPosition(recyclerView, position);
                if (listener != null) {
                    listener.onItemUnlocked(BackgroundAdapter.this, item);
                }
            } else {
                selectIndex(position);
                if (listener != null) {
                    listener.onItemLocked(BackgroundAdapter.this, item);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BackgroundHolder) holder, position);
    }
}
