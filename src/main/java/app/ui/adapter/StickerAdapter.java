/*
 * Binds one material group's items as sticker rows, each showing its label image through Glide. A
 * lock flag is shown when isEnabled returns true for the context. A tap does not reuse the bound
 * state: it calls isEnabled again to choose the listener method. Items are the list returned by
 * the group's getItems and are read as LookupFilter.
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
import effects.LookupFilter;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 贴纸列表Adapter (one page of a sticker category). As in the other lists, an item whose
 * enabled flag is set is locked and goes to onStickerChosen; the others to onStickerSelected.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> implements ItemAdapter {
    private Context context;
    private List items;
    private StickerListener listener;

    public interface StickerListener {
        void onStickerSelected(LookupFilter lookupFilter);

        void onStickerChosen(LookupFilter lookupFilter);
    }

    public StickerAdapter(Context context, MaterialGroup group) {
        this.context = context;
        // May be null, in which case getItemCount reports zero rows.
        items = group.getItems();
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_sticker_list, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        LookupFilter sticker = (LookupFilter) items.get(position);
        Glide.with(context).load(sticker.getLabel()).into(holder.icon);
        // INVISIBLE keeps the flag's space, so rows line up whether locked or not.
        holder.lockFlag.setVisibility(sticker.isEnabled(context) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View lockFlag;

        StickerHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            lockFlag = itemView.findViewById(R.id.view_lock_flag);
            itemView.setOnClickListener(v -> onItemClicked());
        }

        private void onItemClicked() {
            int position = getAdapterPosition();
            // With no listener set, taps return before the item is read.
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            LookupFilter sticker = (LookupFilter) items.get(position);
            // Checked at tap time, so a change since binding takes effect even if the row wasn't
            // redrawn.
            if (sticker.isEnabled(context)) {
                listener.onStickerChosen(sticker);
            } else {
                listener.onStickerSelected(sticker);
            }
        }
    }
}
