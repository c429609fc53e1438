/*
 * Shows one thumbnail per layout in the config's layout list. Each thumbnail is drawn at bind time
 * by painting the layout's cell rectangles in gray on a new square bitmap. A single selected index
 * drives each row's selected state. A tap moves that index, refreshes the old and new rows and
 * hands the tapped layout to the listener. Positions map straight onto the config's layout list,
 * which is read again on every count, bind and tap.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import config.CollageConfig;
import layout.CollageInfo;
import layout.CollageLayout;
import photoeditor.photoart.effect.photoedit.libcollage.R;
import util.DensityUtil;

/**
 * The templates for the loaded photos, each shown as a small drawing of its cells.
 */
public class CollageTemplateAdapter extends RecyclerView.Adapter<CollageTemplateAdapter.TemplateHolder> {
    private final Context context;
    private final CollageConfig collageConfig;
    /**
     * Shared by every preview; its gray color is set once in the constructor.
     */
    private final Paint cellPaint = new Paint();
    /**
     * Starts at 0, so the first template shows as selected before any tap.
     */
    private int selectedIndex = 0;
    private OnTemplateSelectedListener listener;

    public CollageTemplateAdapter(Context context, CollageConfig collageConfig) {
        this.context = context;
        this.collageConfig = collageConfig;
        cellPaint.setColor(Color.GRAY);
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_template_list, parent, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        // A new bitmap is drawn on each bind rather than cached.
        holder.icon.setImageBitmap(drawPreview(collageConfig.getLayouts().get(position)));
        holder.itemView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return collageConfig.getLayouts().size();
    }

    // The template's cells, scaled to fit a 48dp square.
    private Bitmap drawPreview(CollageLayout collageLayout) {
        int size = DensityUtil.dp2px(context, 48);
        // Taking the smaller ratio keeps the whole layout inside the square. With a 48-pixel
        // square, a 300x200 layout gives min(0.16, 0.24) = 0.16, so it is drawn 48x32.
        float scale = Math.min(size * 1f / collageLayout.getLayoutWidth(), size * 1f / collageLayout.getLayoutHeight());
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        // Centers the scaled layout: in the 300x200 example the x offset is (48 - 48) / 2 = 0 and
        // the y offset is (48 - 32) / 2 = 8. Translating before scaling keeps these offsets in
        // pixels, while the cell bounds drawn afterwards are in layout units.
        canvas.translate((size - collageLayout.getLayoutWidth() * scale) / 2, (size - collageLayout.getLayoutHeight() * scale) / 2);
        canvas.scale(scale, scale);
        for (CollageInfo info : collageLayout.getInfos()) {
            canvas.drawRect(info.getBounds(), cellPaint);
        }
        return preview;
    }

    /**
     * Both rows are notified so the old one drops its selected look; tapping the current item
     * notifies it twice, which just rebinds it.
     */
    private void selectItem(int position) {
        int lastSelectedIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(selectedIndex);
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public class TemplateHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        public TemplateHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(v -> onItemClicked());
        }

        private void onItemClicked() {
            // Read when the tap happens, so it matches the row's current place in the adapter.
            int position = getBindingAdapterPosition();
            selectItem(position);
            if (listener != null) {
                listener.onTemplateSelected(collageConfig.getLayouts().get(position));
            }
        }
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(CollageLayout collageLayout);
    }
}
