/*
 * Shows an album's media in a grid of square cells. Each item's pick count is kept in the item
 * itself, in its position field. setSelected raises that count and deselect lowers it, each then
 * refreshing the item's row. Binding shows the count as a badge only when it is above zero. Taps
 * only report the item and position to the listener; the caller decides whether to call
 * setSelected.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import image.ImageLoader;
import model.Album;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import util.DensityUtil;

/**
 * The multi picker's photo grid. A photo may be picked more than once: its position field counts
 * how many times it is in the selection, shown on the photo.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list returned by the album's getMedia; adapter positions index it directly.
     */
    private final List<PAMedia> media;
    private OnPhotoSelectListener listener;

    public interface OnPhotoSelectListener {
        void onPhotoSelected(PAMedia media, int position);
    }

    public PhotoAdapter(Context context, Album album) {
        this.context = context;
        this.media = album.getMedia();
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    /** Counts the photo at {@code position} once more in the selection. */
    public void setSelected(int position) {
        // A photo already picked once goes from 1 to 2, and its badge reads "2".
        PAMedia item = media.get(position);
        item.setPosition(item.getPosition() + 1);
        notifyItemChanged(position);
    }

    /** One of the photo's picks was removed from the selection. */
    public void deselect(PAMedia item) {
        // Never goes below zero: a deselect on a photo at 0 leaves it at 0 but still refreshes its
        // row.
        if (item.getPosition() > 0) {
            item.setPosition(item.getPosition() - 1);
        }
        notifyMediaUpdated(item);
    }

    public void notifyMediaUpdated(PAMedia item) {
        // indexOf matches with PAMedia's equals; an item not in this album gives -1, and nothing
        // is refreshed.
        int position = media.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_multi_photo_list, parent, false);
        // square cells, four to a row
        view.getLayoutParams().height = DensityUtil.getScreenWidth(context) / 4;
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // A tap on a row at NO_POSITION, such as one being removed, is dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onPhotoSelected(media.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PAMedia item = media.get(position);
        ImageLoader.get(context).load(item.getUri()).centerCrop().into(holder.icon);
        // At 0 the badge is hidden, which also clears a recycled row's old count.
        if (item.getPosition() > 0) {
            holder.count.setText(String.valueOf(item.getPosition()));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return media.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            count = itemView.findViewById(R.id.txt_count);
        }
    }
}
