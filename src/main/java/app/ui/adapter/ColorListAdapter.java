/*
 * Shows a fixed colour palette, fetched once from DefaultColorPalette in the constructor, as a
 * list in which one row carries a check mark. A tap goes through the view holder to setSelected,
 * which moves the mark by re-binding the old and new rows and scrolls the list to the tapped row.
 * Only after that does the ColorListener hear which colour and position were picked. The
 * RecyclerView used for scrolling is taken from the first parent seen in onCreateViewHolder, so it
 * is unset until a row has been created.
 */
package app.ui.adapter;

import effects.AngleFilter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.providers.DefaultColorPalette;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class ColorListAdapter extends RecyclerView.Adapter {

	private Context context;
	private List items;

	private ColorListener listener;
	private RecyclerView recyclerView;

	/**
	 * Starts at 0 so the first colour is checked; a negative value leaves every row unchecked
	 * because selectPosition skips negative indices.
	 */
	private int selectedIndex = 0;

	public ColorListAdapter(Context context) {
		this.context = context;
		items = DefaultColorPalette.getInstance().getColors();
	}

	public int getSelected() {
		return selectedIndex;
	}

	public void bindItem(ColorViewHolder holder, int position) {
		final AngleFilter colorRes = (AngleFilter) items.get(position);

		// Both branches set visibility because holders are reused and may still show the mark from
		// a row bound earlier.
		if (position == selectedIndex) {
			holder.checkedView.setVisibility(View.VISIBLE);
		} else {
			holder.checkedView.setVisibility(View.INVISIBLE);
		}
		holder.icon.setBackgroundColor(colorRes.getColor());
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Captured only once, from the first parent that is a RecyclerView.
		if (recyclerView == null && parent instanceof RecyclerView) {
			recyclerView = (RecyclerView) parent;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.abc_item_graffiti_color_list, parent, false);
		return new ColorViewHolder(view);
	}

	public void setSelected(int position) {
		selectPosition(position, true);
	}

	public void selectPosition(int position, boolean scroll) {

		int lastIndex = selectedIndex;
		selectedIndex = position;
		// The old row is re-bound to clear its mark and the new one to show it; moving from 2 to 5
		// notifies 2 and then 5, and reselecting 3 notifies 3 twice.
		if (lastIndex >= 0)
			notifyItemChanged(lastIndex);

		if (selectedIndex >= 0) {
			notifyItemChanged(selectedIndex);
			if (scroll)
				RecyclerScrollHelper.scrollToPosition(recyclerView, position);
		}
	}

	public void setListener(ColorListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ColorViewHolder) holder, position);
	}

	public interface ColorListener {

		void onColorPicked(AngleFilter angle, int position);
	}

	class ColorViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private View checkedView;

		public ColorViewHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.icon);
			checkedView = itemView.findViewById(R.id.checked_view);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			int position = getAdapterPosition();

			// Selection is updated before the listener runs, so getSelected already returns the
			// tapped position inside onColorPicked.
			setSelected(position);
			if (listener != null) {
				listener.onColorPicked((AngleFilter) items.get(position), position);
			}
		}
	}
}
