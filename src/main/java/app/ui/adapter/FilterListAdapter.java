/*
 * Flattens the items of several MaterialGroups into one list, keeping group order. Each row shows
 * an effect's name and a thumbnail, which is the effect applied asynchronously to a shared preview
 * bitmap or to the effect's own mask. Scroll callbacks map the first visible row to its group and
 * report it through onGroupScrolled, while scrollToGroup moves the list to a given group. A tap
 * sets suppressScroll, and that flag stays on until a later scroll goes idle or starts dragging.
 * While it is on, the scroll caused by the tap reports no groups of its own. Tapping an enabled
 * effect applies it, and tapping any other effect marks the row and asks for a purchase.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.MaterialGroup;

import effects.Filter;
import effects.ImageEffect;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

import ads.AdTestMode;
import util.DensityUtil;
import util.RecyclerScrollHelper;

public class FilterListAdapter extends RecyclerView.Adapter
implements ItemAdapter {

	private Context context;
	/**
	 * Adapter positions index this flattened list, so position 0 is the first item of the first
	 * group.
	 */
	private List items = new ArrayList();
	private int itemMargin;

	private FilterListener listener;
	private RecyclerView recyclerView;

	private int selectedIndex = 0;
	private boolean suppressScroll;
	/**
	 * Holds a group position, not an item position: the group last reported or jumped to, used to
	 * report only real group changes.
	 */
	private int lastPosition = 0;

	private Bitmap previewBitmap;
	/**
	 * When true, bindItem shows the bitmap as it is and starts no processing.
	 */
	private boolean keepPreview;

	public FilterListAdapter(Context context, List groups) {
		this.context = context;
		itemMargin = DensityUtil.dp2px(context, 5);
		for (MaterialGroup group : (List<MaterialGroup>) groups) {
			items.addAll(group.getItems());
		}
	}

	/**
	 * Calls clear on every effect in the list.
	 */
	public void recycleItems() {
		if (items == null) return;
		for (ImageEffect effect : (List<ImageEffect>) items) {
			effect.clear();
		}
	}

	public List getItems() {
		return items;
	}

	public void bindItem(FilterViewHolder holder, final int position) {
		final ImageEffect effect = (ImageEffect) items.get(position);

		holder.nameView.setText(effect.getDescription());
		// A preview bitmap, when set, is the same source for every row; otherwise each row starts
		// from its effect's mask.
		Bitmap bitmap = previewBitmap != null ? previewBitmap : effect.getMask();
		holder.icon.setImageBitmap(bitmap);

		boolean selected = selectedIndex == position;
		// Row 0 uses its own none-selected marker instead of the regular selection marker.
		if (position == 0) {
			holder.selectedView.setVisibility(View.INVISIBLE);
			holder.noneSelectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

		} else {
			holder.noneSelectedView.setVisibility(View.INVISIBLE);
			holder.selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
		// Margins are reset first because a recycled view may still carry the edge margin of an
		// earlier row. A group's first item then gets a 5 dp left margin and its last item a right
		// one, and a one-item group gets both.
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		Filter target = (ImageEffect) items.get(position);
		MaterialGroup group = target.getAvailability();
		if (target == group.getFirstItem())
			layoutParams.leftMargin = itemMargin;
		if (target == group.getLastItem())
			layoutParams.rightMargin = itemMargin;

		holder.itemView.setLayoutParams(layoutParams);

		if (!keepPreview) {
			// The tag marks which effect this holder was last bound to, so applyBitmap can drop a
			// result that arrives after the holder has been rebound.
			holder.icon.setTag(effect.getDescription());
			effect.process(context, bitmap,
					result -> applyBitmap(holder, effect, result));
		}
	}

	private static void applyBitmap(FilterViewHolder holder, ImageEffect effect, Bitmap result) {
		// The result is shown only if the tag is still the same description object set in bindItem
		// and the result is not null.
		if (holder.icon.getTag() == effect.getDescription() && result != null) {
			holder.icon.setImageBitmap(result);
		}
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (recyclerView == null && parent instanceof RecyclerView) {
			recyclerView = (RecyclerView) parent;
			// Installed only once, on the first RecyclerView captured.
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					AdTestMode.log("list_test", "scroll");
					if (suppressScroll) return;

					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if (layoutManager != null) {
						int firstItem = layoutManager.findFirstVisibleItemPosition();
						ImageEffect item = (ImageEffect) items.get(firstItem);
						MaterialGroup group = item.getAvailability();

						// Only a change of group is reported: scrolling from group 0 into group 2
						// reports 2, and scrolling inside one group reports nothing.
						int oldPos = lastPosition;
						lastPosition = group.getPosition();
						AdTestMode.log("list_test",  "scroll " + "old pos " + oldPos + "new pos " + lastPosition);
						if (listener != null && lastPosition != oldPos) {
							listener.onGroupScrolled(FilterListAdapter.this, group, lastPosition);
						}
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					AdTestMode.log("list_test", "scroll idle " + newState);
					// While suppressed, the flag is cleared once the list settles or the user
					// drags again, and that event itself reports nothing.
					if (suppressScroll) {
						if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
							suppressScroll = false;
						}
						return;
					}
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					// When the list comes to rest, the group of the first visible row is reported
					// even if it has not changed.
					if (layoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
						int firstItem = layoutManager.findFirstVisibleItemPosition();
						ImageEffect item = (ImageEffect) items.get(firstItem);
						MaterialGroup group = item.getAvailability();

						lastPosition = group.getPosition();
						AdTestMode.log("list_test", "scroll " + "idle pos " + lastPosition);
						if (listener != null) {
							listener.onGroupScrolled(FilterListAdapter.this, group, lastPosition);
						}
					}
				}
			});
		}

		View view = LayoutInflater.from(context).inflate(R.layout.abc_item_filter_list, parent, false);
		return new FilterViewHolder(view);
	}

	public void scrollToGroup(MaterialGroup group) {
		if (group == null) return;

		// Jumps to the group's first item with offset 0, which places that item at the start edge
		// of the list.
		ImageEffect effect = (ImageEffect) group.getFirstItem();
		int position = items.indexOf(effect);
		if (recyclerView != null) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager != null) {
				// Setting lastPosition before the jump stops the onScrolled that follows from
				// reporting this same group as a change.
				lastPosition = group.getPosition();
				// Any fling still running is stopped so it does not carry the list past the
				// target.
				recyclerView.stopScroll();
				layoutManager.scrollToPositionWithOffset(position, 0);
				layoutManager.setStackFromEnd(false);
			}
		}
	}

	/**
	 * Only stores the values, and rows pick them up when they are next bound.
	 */
	public void setPreview(Bitmap bitmap, boolean keep) {
		previewBitmap = bitmap;
		keepPreview = keep;
	}

	/**
	 * Does nothing visible when the position equals the current selection; otherwise it re-binds
	 * the old and new rows and scrolls to the new one.
	 */
	public void selectPosition(int position) {
		int lastIndex = selectedIndex;
		selectedIndex = position;
		if (lastIndex >= 0) {
			if (lastIndex != selectedIndex)
				notifyItemChanged(lastIndex);
		}
		if (selectedIndex >= 0 && lastIndex != selectedIndex) {
			notifyItemChanged(selectedIndex);
			RecyclerScrollHelper.scrollToPosition(recyclerView, selectedIndex);
		}
	}

	public void setListener(FilterListener listener) {
		this.listener = listener;
	}

	public void setSuppressScroll(boolean lock) {
		suppressScroll = lock;
	}

	/**
	 * Stores the index without re-binding or scrolling; rows reflect it when next bound.
	 */
	public void setSelectedIndex(int position) {
		selectedIndex = position;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((FilterViewHolder) holder, position);
	}

	public interface FilterListener {

		void onItemApplied(FilterListAdapter adapter, ImageEffect effect);

		void onItemPurchaseRequested(FilterListAdapter adapter, ImageEffect effect);

		void onGroupScrolled(FilterListAdapter adapter, MaterialGroup group, int position);

	}

	public class FilterViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private TextView nameView;

		private View selectedView;
		private View noneSelectedView;

		public FilterViewHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.icon);
			nameView = itemView.findViewById(R.id.name);
			selectedView = itemView.findViewById(R.id.selected_view);
			noneSelectedView = itemView.findViewById(R.id.none_selected_view);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			int position = getAdapterPosition();

			ImageEffect item = (ImageEffect) items.get(position);
			MaterialGroup availability = item.getAvailability();

			// Set before the group is reported so the scroll that follows does not report other
			// groups while the list is moving.
			suppressScroll = true;
			if (listener != null) {
				listener.onGroupScrolled(FilterListAdapter.this, availability, availability.getPosition());
			}

			// On the enabled path selectedIndex is left as it is. On the other path the row is
			// marked, and row 0 sends null to onItemPurchaseRequested.
			boolean enabled = item.isEnabled(context);
			if (enabled) {
				RecyclerScrollHelper.scrollToPosition(recyclerView, position);
				if (listener != null) {
					listener.onItemApplied(FilterListAdapter.this, item);
				}
			} else {
				if (position == 0) {
					item = null;
				}
				selectPosition(position);
				if (listener != null) {
					listener.onItemPurchaseRequested(FilterListAdapter.this, item);
				}
			}

		}
	}
}
