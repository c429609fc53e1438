/*
 * Shows a row of category icons loaded with Glide and marks one of them as selected. A tap, or an
 * outside call to setCurrentPosition, moves the mark. Only the old and new rows are refreshed, and
 * the attached RecyclerView is scrolled to the new row through RecyclerScrollHelper. A tap also
 * passes the category and its position to the listener. The RecyclerView is known only after
 * onAttachedToRecyclerView, so any earlier call marks the row without scrolling.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.material.MaterialGroup;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import util.RecyclerScrollHelper;

/**
 * 贴纸分类指示Adapter: one icon per category, the pager's current page marked.
 */
public class StickerIndicatorAdapter extends RecyclerView.Adapter<StickerIndicatorAdapter.IndicatorHolder> {
    private Context context;
    private List items;
    /**
     * Index of the marked item. It starts at 0, so the first icon is marked before any call.
     */
    private int currentPosition = 0;
    /**
     * Stays null until onAttachedToRecyclerView runs, which is why setCurrentPosition checks it
     * before scrolling.
     */
    private RecyclerView recyclerView;
    private IndicatorListener listener;

    public interface IndicatorListener {
        void onIndicatorClick(MaterialGroup category, int position);
    }

    public StickerIndicatorAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setIndicatorListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        int last = currentPosition;
        currentPosition = position;
        // Both indices are notified so the old row drops its mark and the new one gains it; moving
        // from 2 to 5 rebinds rows 2 and 5 only.
        notifyItemChanged(last);
        notifyItemChanged(position);
        if (recyclerView != null) {
            RecyclerScrollHelper.scrollToPosition(recyclerView, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_sticker_indicator_list, parent, false);
        return new IndicatorHolder(view);
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        MaterialGroup category = (MaterialGroup) items.get(position);
        Glide.with(context).load(category.getIconUrl()).into(holder.indicator);
        // The selected state is reset on every bind, so a recycled holder never keeps a mark from
        // its previous row.
        holder.selectedView.setSelected(position == currentPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than failing.
        return items == null ? 0 : items.size();
    }

    class IndicatorHolder extends RecyclerView.ViewHolder {
        private ImageView indicator;
        private View selectedView;

        IndicatorHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.iv_indicator);
            selectedView = itemView.findViewById(R.id.selected_view);
            itemView.setOnClickListener(v -> onItemClicked());
        }

        private void onItemClicked() {
            int position = getAdapterPosition();
            // NO_POSITION appears while the item is being removed or the adapter has pending
            // changes; such a click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is marked before the listener is told, so the listener already sees the
            // updated indicator.
            setCurrentPosition(position);
            if (listener != null) {
                listener.onIndicatorClick((MaterialGroup) items.get(position), position);
            }
        }
    }
}
