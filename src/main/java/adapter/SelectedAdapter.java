/*
 * Binds the caller's picked-media list, held by reference, to rows that each show a center-cropped
 * picture. Only the delete button takes taps; it reports the item and its position to the
 * listener.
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

/**
 * The multi picker's strip of picked photos; each has a button that removes it.
 * Shows the caller's list as it is: the caller changes it and notifies.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> {
    private final Context context;
    /**
     * Null until setData is called, which getItemCount treats as an empty list.
     */
    private List<PAMedia> media;
    private OnSelectedRemoveListener listener;

    public interface OnSelectedRemoveListener {
        void onSelectedRemoved(PAMedia media, int position);
    }

    public SelectedAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSelectedRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference and redraws all rows; elements are read as PAMedia, so the list must
     * hold only PAMedia, while null shows nothing.
     */
    public void setData(List data) {
        this.media = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_selected_photo_list, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is on the delete button, not the whole row, so tapping the picture does
        // nothing.
        holder.delete.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Read at tap time, and NO_POSITION taps are dropped, which covers a row still leaving
            // after a removal.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onSelectedRemoved(media.get(position), position);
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
        return media == null ? 0 : media.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
