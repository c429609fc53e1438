/*
 * Shows border colour swatches from ColorPalette with a single selection. Position 0 is a "none"
 * entry drawn with a bitmap and its own selected marker, and every other position is drawn as its
 * entry's colour. A click selects the row, scrolls to it and reports the entry and its position.
 */
package app.ui.adapter;

import util.RecyclerScrollHelper;

import effects.IntensityFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.providers.ColorPalette;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 边框颜色Adapter
 *
 */
public class BorderColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    /**
     * Starts at 1, so the first real colour rather than the none entry is selected before any
     * click.
     */
    private int selectedIndex = 1;
    private BorderColorListener listener;
    /**
     * Decoded once in the constructor and shared by every row bound at position 0.
     */
    private Bitmap noneBitmap;
    private RecyclerView recyclerView;

    /**
     * 边框颜色的回调
     */
    public interface BorderColorListener {
        void onColorSelected(IntensityFilter intensityFilter, int position);
    }

    public BorderColorAdapter(Context context) {
        this.context = context;
        ColorPalette palette = new ColorPalette();
        // initColors is called before getColors so that the palette's colour list is filled when
        // it is read.
        palette.initColors();
        this.items = palette.getColors();
        noneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.abc_none);
    }

    public void bindHolder(BorderColorHolder holder, int position) {
        IntensityFilter colorPaletteEntity = (IntensityFilter) items.get(position);
        // Three cases: the selected row 0 shows the none marker, any other selected row shows the
        // check mark, and unselected rows hide both.
        if (position == selectedIndex) {
            if (position == 0) {
                holder.checkedView.setVisibility(View.INVISIBLE);
                holder.noneSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.checkedView.setVisibility(View.VISIBLE);
                holder.noneSelectedView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkedView.setVisibility(View.INVISIBLE);
            holder.noneSelectedView.setVisibility(View.INVISIBLE);
        }
        // The colour of entry 0 is never shown; both branches reset the icon's background and
        // image because recycled rows may keep the other kind of content.
        if (position == 0) {
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
            holder.icon.setImageBitmap(noneBitmap);
        } else {
            holder.icon.setBackgroundColor(colorPaletteEntity.getColor());
            holder.icon.setImageBitmap(null);
        }
    }

    @Override
    public BorderColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_border_color_list, parent, false);
        return new BorderColorHolder(view);
    }

    public void selectIndex(int position) {
        setSelectedIndex(position, true);
    }

    /**
     * The new index is always notified and scrolled to without a range check, so callers must pass
     * a position inside the list.
     */
    public void setSelectedIndex(int selectedIndex, boolean scroll) {
        int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectedIndex >= 0) {
            this.notifyItemChanged(lastSelectedIndex);
        }

        this.notifyItemChanged(this.selectedIndex);
        if (scroll) {
            RecyclerScrollHelper.scrollToPosition(recyclerView, selectedIndex);
        }

    }

    public void setListener(BorderColorAdapter.BorderColorListener listener) {
        this.listener = listener;
    }

    class BorderColorHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View checkedView;
        private View noneSelectedView;

        public BorderColorHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.checkedView = itemView.findViewById(R.id.checked_view);
            this.noneSelectedView = itemView.findViewById(R.id.none_selected_view);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }

        /**
         * Selects before the callback, so the listener sees the updated selection.
         */
        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            selectIndex(position);
            if (listener != null) {
                listener.onColorSelected((IntensityFilter) items.get(position), position);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BorderColorHolder) holder, position);
    }
}
