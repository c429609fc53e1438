/*
 * Lists canvas ratios from CropRatioIconProvider. Each is drawn as a box sized to the ratio's icon
 * size, holding either an icon or a text label. One selected index marks a box. select moves that
 * index, refreshes both rows and, when asked, scrolls the attached RecyclerView to the new row. A
 * tap calls select with scrolling and then passes the ratio to the listener. select can also be
 * called from outside to move the mark without a listener call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.providers.CropRatioIconProvider;
import effects.TileFilter;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import util.RecyclerScrollHelper;

/**
 * 画布比例列表Adapter: #0 is the photo's own ratio (scale -1), #1 is 1:1 (selected at first).
 */
public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.ScaleHolder> {
    private Context context;
    private List items;
    private int selectedIndex = 1;
    /**
     * Set when the adapter is attached; select skips scrolling while it is null.
     */
    private RecyclerView recyclerView;
    private ScaleListener listener;

    public interface ScaleListener {
        void onScaleSelected(TileFilter ratio);
    }

    public ScaleAdapter(Context context) {
        this.context = context;
        items = new CropRatioIconProvider(context).getRatios();
    }

    public void setScaleListener(ScaleListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selectedIndex;
    }

    /**
     * Notifies the old and new rows even when they are the same; position must be a valid row
     * index.
     */
    public void select(int position, boolean scroll) {
        int last = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(last);
        notifyItemChanged(position);
        if (scroll && recyclerView != null) {
            RecyclerScrollHelper.scrollToPosition(recyclerView, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ScaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_ratio_list, parent, false);
        return new ScaleHolder(view);
    }

    @Override
    public void onBindViewHolder(ScaleHolder holder, int position) {
        TileFilter ratio = (TileFilter) items.get(position);
        // Resized on every bind because a recycled row may have been sized for another ratio.
        ViewGroup.LayoutParams params = holder.iconContainer.getLayoutParams();
        params.width = ratio.getIconWidth();
        params.height = ratio.getIconHeight();
        holder.iconContainer.setLayoutParams(params);
        holder.iconContainer.setSelected(position == selectedIndex);
        // A ratio with no description is shown by its icon, and one with a description by its
        // text.
        boolean hasIcon = ratio.getDescription() == null;
        // INVISIBLE keeps both children's space, so switching between icon and text doesn't shift
        // the row.
        holder.icon.setVisibility(hasIcon ? View.VISIBLE : View.INVISIBLE);
        holder.label.setVisibility(hasIcon ? View.INVISIBLE : View.VISIBLE);
        if (hasIcon) {
            holder.icon.setBackgroundResource(ratio.getIconRes());
        } else {
            holder.label.setText(ratio.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ScaleHolder extends RecyclerView.ViewHolder {
        private View iconContainer;
        private ImageView icon;
        private TextView label;

        ScaleHolder(View itemView) {
            super(itemView);
            iconContainer = itemView.findViewById(R.id.icon_container);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(v -> onItemClicked());
        }

        private void onItemClicked() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Asks for a scroll to the tapped row before the listener runs.
            select(position, true);
            if (listener != null) {
                listener.onScaleSelected((TileFilter) items.get(position));
            }
        }
    }
}
