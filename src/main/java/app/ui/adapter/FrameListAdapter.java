/*
 * Lists the frames from FrameCatalog. Row 0 is a "none" tile, and every other row shows a frame's
 * name, a lock flag, a selection marker and a thumbnail that Glide loads from the filter's label.
 * A tap either marks the row and calls onItemDeselected, or scrolls to the row and calls
 * onItemApplied, depending on VIP status and the frame's enabled and available checks. The
 * RecyclerView used for scrolling is taken from the first parent passed to onCreateViewHolder.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.editor.providers.FrameCatalog;

import effects.Filter;
import effects.MultiLayerFilter;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

import util.RecyclerScrollHelper;

public class FrameListAdapter extends RecyclerView.Adapter
implements ItemAdapter {

	private Context context;
	private List items;

	private FrameListener listener;
	private RecyclerView recyclerView;

	private int selectedIndex = 0;

	public FrameListAdapter(Context context) {
		this.context = context;
		items = FrameCatalog.getFrames();
	}
	public void bindItem(FrameViewHolder holder, final int position) {

		// Row 0 shows only the none tile and its marker; its lock flag, name and icon are not
		// updated.
		if (position == 0) {
			holder.frameView.setVisibility(View.INVISIBLE);
			holder.noneItemView.setVisibility(View.VISIBLE);
			holder.noneSelectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);

		} else {
			Filter filter = (MultiLayerFilter) items.get(position);
			// The lock flag is visible when isEnabled returns true.
			holder.lockFlagView.setVisibility(filter.isEnabled(context) ? View.VISIBLE : View.INVISIBLE);

			holder.frameView.setVisibility(View.VISIBLE);
			holder.noneItemView.setVisibility(View.INVISIBLE);
			holder.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
			holder.nameView.setText(filter.getDescription());

			// DiskCacheStrategy.NONE keeps these thumbnails out of Glide's disk cache.
			Glide.with(context).load(filter.getLabel()).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
		}
	}

	@Override
	public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (recyclerView == null && parent instanceof RecyclerView) {
			recyclerView = (RecyclerView) parent;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.abc_item_frame_list, parent, false);
		return new FrameViewHolder(view);
	}

	/**
	 * Unlike the other adapters, this always notifies both rows and scrolls, even when the
	 * position is unchanged; a negative position clears the marker without scrolling.
	 */
	public void setSelected(int position) {
		int lastIndex = selectedIndex;
		selectedIndex = position;
		if (lastIndex >= 0)
			notifyItemChanged(lastIndex);
		if (selectedIndex >= 0) {
			notifyItemChanged(selectedIndex);
			RecyclerScrollHelper.scrollToPosition(recyclerView, selectedIndex);
		}
	}

	public void setListener(FrameListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list from FrameCatalog gives an empty list rather than an error.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((FrameViewHolder) holder, position);
	}

	public interface FrameListener {

		void onItemApplied(MultiLayerFilter filter);

		void onItemDeselected(MultiLayerFilter filter);

	}

	public class FrameViewHolder extends RecyclerView.ViewHolder {

		private View frameView;
		private ImageView icon;
		private TextView nameView;

		private View selectedView;
		private View noneSelectedView;
		private View lockFlagView;
		private View noneItemView;

		public FrameViewHolder(View itemView) {
			super(itemView);

			frameView = itemView.findViewById(R.id.item_frame);
			icon = itemView.findViewById(R.id.icon);
			nameView = itemView.findViewById(R.id.name);
			selectedView = itemView.findViewById(R.id.selected_view);
			lockFlagView = itemView.findViewById(R.id.view_lock_flag);
			noneItemView = itemView.findViewById(R.id.item_none);
			noneSelectedView = itemView.findViewById(R.id.none_selected_view);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			int position = getAdapterPosition();
			MultiLayerFilter item = (MultiLayerFilter) items.get(position);

			// A VIP always takes the first branch. A non-VIP takes the apply branch only when the
			// frame is both enabled and available, so a frame that fails either check is marked
			// and reported to onItemDeselected, with null for row 0.
			if (VipManager.isVip() || !(item.isEnabled(context) && item.isAvailable(context))) {

				if (position == 0) {
					item = null;
				}
				setSelected(position);
				if (listener != null) {
					listener.onItemDeselected(item);
				}

			} else {
				RecyclerScrollHelper.scrollToPosition(recyclerView, position);
				if (listener != null) {
					listener.onItemApplied(item);
				}
			}
		}
	}
}
