/*
 * Lists albums from a private copy that setData replaces wholesale, then redraws every row. Each
 * row shows the album's name, its media count and a center-cropped picture of its first media
 * item. Taps go to the optional listener with the album and its adapter position.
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

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import model.Album;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * The album list: cover, name and photo count of each album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    private final Context context;
    /**
     * Filled only by copying in setData, so later changes to the caller's list don't show until
     * setData is called again.
     */
    private final List<Album> albums = new ArrayList<>();
    private OnAlbumSelectListener listener;

    public interface OnAlbumSelectListener {
        void onAlbumSelected(Album album, int position);
    }

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnAlbumSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the copy, then redraws every row; an empty list leaves the grid empty.
     * data must not be null, since addAll throws on null.
     */
    public void setData(List<Album> data) {
        albums.clear();
        albums.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_bucket_list, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Attached once per created holder and reads the holder's position at tap time, so it
        // stays correct after rows are recycled or moved.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION comes back for a row being removed or pending layout; such taps are
            // dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onAlbumSelected(albums.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Album album = albums.get(position);
        holder.name.setText(album.getName());
        // The count is the media list's size, so an album of 12 photos shows "12".
        holder.count.setText(String.valueOf(album.getMedia().size()));
        // A cover is loaded only when the album has at least one item, and index 0 is used as the
        // cover.
        if (!album.getMedia().isEmpty()) {
            ImageLoader.get(context).load(album.getMedia().get(0).getUri()).centerCrop().into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.txt_name);
            count = itemView.findViewById(R.id.txt_photo_count);
        }
    }
}
