/*
 * Shows the given media list in a grid of square cells with each picture center-cropped. A tap on
 * a cell is reported to the listener as the item and its position, and the adapter keeps no
 * selection state of its own.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import image.ImageLoader;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import util.DensityUtil;

/**
 * The single picker's photo grid: a tap picks the photo.
 */
public class SinglePhotoAdapter extends RecyclerView.Adapter<SinglePhotoAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list, held by reference; adapter positions index it directly.
     */
    private final List<PAMedia> media;
    private OnPhotoSelectListener listener;

    public interface OnPhotoSelectListener {
        void onPhotoSelected(PAMedia media, int position);
    }

    public SinglePhotoAdapter(Context context, List<PAMedia> media) {
        this.context = context;
        this.media = media;
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_photo_list, parent, false);
        // square cells, four to a row
        view.getLayoutParams().height = DensityUtil.getScreenWidth(context) / 4;
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // Read at tap time, so the position is current even after the holder has been
            // recycled.
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // With no listener set, taps are ignored.
                listener.onPhotoSelected(media.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageLoader.get(context).load(media.get(position).getUri()).centerCrop().into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return media.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
