/*
 * Maps RecyclerView positions onto the effect list behind LEADING_ITEMS fixed entries, binding
 * each row's icon, add-photo badge and selection mark. A tap goes through onItemClick, which moves
 * the selection (except on the add-photo entry) and then reports the position and effect to the
 * listener. The effect is null for the fixed entries. setSelectedIndex can also be called from
 * outside to move or clear the mark.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import effectres.EffectRes;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libeffect.R;

/**
 * The editor's effect list. Two items come before the effects: 0 picks a background photo of
 * one's own, 1 is no effect; effect i is at position i + 2.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private static final int LEADING_ITEMS = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(int position, EffectRes effectRes);
    }

    private final Context context;
    private final List<EffectRes> effects;
    private OnItemSelectedListener listener;
    /**
     * -1 means nothing is marked until a tap or a call to setSelectedIndex.
     */
    private int selectedIndex = -1;

    public EffectAdapter(Context context, List<EffectRes> effects) {
        this.context = context;
        this.effects = effects;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The selected position, -1 for none. */
    public void setSelectedIndex(int selectedIndex) {
        int previous = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // A -1 on either side skips that notify, so passing -1 clears the mark without refreshing
        // a nonexistent row.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_effect_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EffectRes effectRes = getEffect(position);
        // The fixed entries have no effect, so their icon is cleared; this also wipes a recycled
        // row's old icon.
        holder.icon.setImageBitmap(effectRes != null ? effectRes.loadIcon(context) : null);
        holder.addPhotoView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        // Set again on each bind; the position is looked up at tap time, so it follows inserts and
        // moves.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Three effects give five rows, positions 0 to 4.
        return effects.size() + LEADING_ITEMS;
    }

    private EffectRes getEffect(int position) {
        // With three effects, position 4 reads effects.get(2), while positions 0 and 1 return
        // null.
        return position >= LEADING_ITEMS ? effects.get(position - LEADING_ITEMS) : null;
    }

    private void onItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The add-photo entry is reported but never marked, so the previous selection stays
        // visible.
        if (position != 0) {
            setSelectedIndex(position);
        }
        if (listener != null) {
            listener.onItemSelected(position, getEffect(position));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View addPhotoView;
        final View selectedView;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            addPhotoView = itemView.findViewById(R.id.btn_add_photo);
            selectedView = itemView.findViewById(R.id.selected_view);
        }
    }
}
