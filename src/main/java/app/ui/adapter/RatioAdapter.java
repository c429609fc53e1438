/*
 * Lists crop ratio options from CropRatioProvider with a single selection. Each row sizes its icon
 * container to the option's icon dimensions and shows either an icon or a text label. A click
 * selects the row, scrolls to it and reports the option to the listener.
 */
package app.ui.adapter;

import util.RecyclerScrollHelper;

import effects.TileFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.providers.CropRatioProvider;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 比例列表Adapter
 *
 */
public class RatioAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    /**
     * Starts at 0, so the first ratio is selected before any click.
     */
    private int selectedIndex = 0;
    private RecyclerView recyclerView;
    private RatioListener listener;

    public RatioAdapter(Context context) {
        this.context = context;
        items = new CropRatioProvider(context).getRatios();
    }

    public void bindHolder(RatioHolder holder, int position) {
        TileFilter ratio = (TileFilter) this.items.get(position);
        // The container is resized on every bind because rows are recycled, and each option has
        // its own icon width and height.
        ViewGroup.LayoutParams layoutParams = holder.iconContainer.getLayoutParams();
        layoutParams.width = ratio.getIconWidth();
        layoutParams.height = ratio.getIconHeight();
        holder.iconContainer.setSelected(position == selectedIndex);
        // An option without a description shows its icon resource, and one with a description
        // shows the text; both branches set both visibilities so recycled rows cannot keep the
        // other view visible.
        if (ratio.getDescription() == null) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.INVISIBLE);
            holder.icon.setBackgroundResource(ratio.getIconRes());
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(ratio.getDescription());
        }
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_ratio_list, parent, false);
        return new RatioHolder(view);
    }

    /**
     * The new index is notified and scrolled to without a range check, so it must be a valid
     * position; a negative previous index is not notified.
     */
    public void selectItem(int selectedIndex) {
        int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectedIndex >= 0) {
            this.notifyItemChanged(lastSelectedIndex);
        }

        this.notifyItemChanged(this.selectedIndex);
        RecyclerScrollHelper.scrollToPosition(recyclerView, selectedIndex);
    }

    public void setListener(RatioAdapter.RatioListener listener) {
        this.listener = listener;
    }

    public class RatioHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View iconContainer;
        private TextView label;

        public RatioHolder(View itemView) {
            super(itemView);
            this.iconContainer = itemView.findViewById(R.id.icon_container);
            this.icon = itemView.findViewById(R.id.icon);
            this.label = itemView.findViewById(R.id.name);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            // Selects and scrolls before the listener runs.
            selectItem(position);
            if (listener != null) {
                listener.onRatioSelected((TileFilter) items.get(position));
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RatioHolder) holder, position);
    }
    /**
     * 比例的回调
     */
    public interface RatioListener {
        /**
         * Receives the chosen TileFilter option itself; its position is not passed.
         */
        void onRatioSelected(TileFilter item);
    }
}
