/*
 * Lists the adjust tools from AdjustToolsProvider with one selected index. Each row shows an icon
 * chosen by whether it is selected, the tool's name marked selected, and a dot when the tool
 * reports it is applied. A tap on another row moves the selection, redraws the old and new rows
 * and reports the tool, while a tap on the selected row does nothing. refresh redraws every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.editor.providers.AdjustToolsProvider;
import effects.AdjustFilter;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 调节工具列表Adapter: the selected tool shows its "_s" icon, a tool away from neutral a dot.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustHolder> {
    private Context context;
    /**
     * Built once in the constructor; its elements are read as AdjustFilter.
     */
    private List items;
    /**
     * Starts at 0, so the first tool is selected before any tap.
     */
    private int selectedIndex = 0;
    private Listener listener;

    public interface Listener {
        void onItemSelected(AdjustFilter filter);
    }

    public AdjustAdapter(Context context) {
        this.context = context;
        items = new AdjustToolsProvider(context).getTools(context);
    }

    public List getItems() {
        return items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_adjust_list, parent, false);
        return new AdjustHolder(view);
    }

    @Override
    public void onBindViewHolder(AdjustHolder holder, int position) {
        AdjustFilter filter = (AdjustFilter) items.get(position);
        boolean selected = position == selectedIndex;
        // getPath is loaded for the selected row and getLabel for the others.
        Glide.with(context).load(selected ? filter.getPath() : filter.getLabel()).into(holder.icon);
        holder.name.setText(filter.getDescription());
        holder.name.setSelected(selected);
        // INVISIBLE rather than GONE keeps the dot's space, so every row keeps the same layout.
        holder.dot.setVisibility(filter.isApplied() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AdjustHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private View dot;

        AdjustHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            dot = itemView.findViewById(R.id.circle_dot);
            itemView.setOnClickListener(v -> onItemClicked());
        }

        private void onItemClicked() {
            int position = getAdapterPosition();
            // Returning before any notify on a re-tap means the listener hears each selection
            // once.
            if (position == RecyclerView.NO_POSITION || position == selectedIndex) {
                return;
            }
            int last = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(last);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onItemSelected((AdjustFilter) items.get(position));
            }
        }
    }
}
