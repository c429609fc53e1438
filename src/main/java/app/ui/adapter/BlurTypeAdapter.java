/*
 * Lists six fixed blur type labels with a single selection. A click on a different row selects it
 * without scrolling and reports that row's type value and position to the listener.
 */
package app.ui.adapter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * 模糊(Blur)类型Adapter
 *
 */
public class BlurTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts at 0, so the first type is selected before any click.
     */
    private int selectedIndex = 0;
    /**
     * labels and typeValues are parallel arrays, and the item count comes from typeValues, so both
     * must keep the same length; each type value here equals its index.
     */
    private String[] labels = new String[]{"Normal", "Zoom", "Motion-H", "Motion-V", "Pixel", "Scatter"};
    private int[] typeValues = new int[]{0, 1, 2, 3, 4, 5};
    private RecyclerView recyclerView;
    private BlurTypeListener listener;

    /**
     * 模糊(Blur)类型的回调
     */
    public interface BlurTypeListener {
        void onTypeSelected(int type, int position);
    }

    public BlurTypeAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindHolder(BlurTypeHolder holder, int position) {
        holder.label.setText(labels[position]);
        // The selection is shown through the row's selected state, so state-dependent drawables in
        // the layout draw the highlight.
        holder.itemView.setSelected(position == selectedIndex);
    }

    @Override
    public BlurTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_blur_type_list, parent, false);
        return new BlurTypeHolder(view);
    }

    /**
     * Redraws the previous and new rows when they are not negative; scrolling happens only when
     * scroll is true, which clicks do not request.
     */
    public void setSelectedIndex(int selectedIndex, boolean scroll) {
        int lastSelectedPosition = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectedPosition >= 0) {
            this.notifyItemChanged(lastSelectedPosition);
        }

        if (this.selectedIndex >= 0) {
            this.notifyItemChanged(this.selectedIndex);
            if (scroll){
                RecyclerScrollHelper.scrollToPosition(this.recyclerView, this.selectedIndex);
            }
        }
    }

    public void setListener(BlurTypeAdapter.BlurTypeListener listener) {
        this.listener = listener;
    }

    public class BlurTypeHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public BlurTypeHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.txt_blur_type_name);
            itemView.setOnClickListener((v) -> this.onItemClicked(v));
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            // A click on the row already selected returns early, so the listener is not called
            // again for the same type.
            if (position == selectedIndex) return;
            setSelectedIndex(position, false);
            if (listener != null) {
                // Reports typeValues[position]; for example, a click on "Motion-V" at position 3
                // reports type 3 and position 3.
                listener.onTypeSelected(typeValues[position], position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return typeValues.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BlurTypeHolder) holder, position);
    }
}
