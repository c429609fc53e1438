/*
 * Shows each effect's thumbnail, loaded through EffectRes.loadIcon on every bind. Taps report the
 * effect and its list position, which is also its index in the same list elsewhere. Without a
 * listener, taps are ignored.
 */
package effectlist;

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
 * The effect selector's grid: one thumbnail per effect, position = index in the catalogue.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EffectRes item, int position);
    }

    private final Context context;
    private final List<EffectRes> effects;
    private OnItemClickListener listener;

    public EffectAdapter(Context context, List<EffectRes> effects) {
        this.context = context;
        this.effects = effects;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.abc_item_effect_selector_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.icon.setImageBitmap(effects.get(position).loadIcon(context));
        // The click handler reads the holder's position at tap time rather than the bound
        // position, so it stays correct after items shift.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; the constructor does not replace null with an empty one.
        return effects.size();
    }

    private void onItemClick(int position) {
        // A tap is dropped while the adapter position is NO_POSITION, which happens during pending
        // changes or removal.
        if (position != RecyclerView.NO_POSITION && listener != null) {
            listener.onItemClick(effects.get(position), position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
