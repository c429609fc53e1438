/*
 * Lists the effects supplied by a GlitchEffectProvider built in the constructor. Each row shows an
 * effect's name, a lock flag and a thumbnail. Every row except row 0 is processed asynchronously
 * from a shared preview bitmap or from the effect's overlay. Selection is moved with
 * selectPosition, which re-binds only the rows that changed. A tap on an enabled effect scrolls to
 * it and calls onItemApplied; any other tap marks the row and calls onItemRequested, with null for
 * row 0.
 */
package app.ui.adapter;

import effects.EffectFilter;

import util.RecyclerScrollHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.providers.GlitchEffectProvider;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class GlitchListAdapter extends RecyclerView.Adapter
implements ItemAdapter {

	private Context context;
	private List items;

	private GlitchListener listener;
	private RecyclerView recyclerView;

	private int selectedIndex = 0;

	private Bitmap previewBitmap;
	private boolean keepPreview;

	public GlitchListAdapter(Context context) {
		this.context = context;
		GlitchEffectProvider effectProvider = new GlitchEffectProvider(context);
		items = effectProvider.getEffects();
	}

	/**
	 * Calls clear on every effect in the list.
	 */
	public void recycleItems() {
		if (items == null) return;
		for (EffectFilter effect : (List<EffectFilter>) items) {
			effect.clear();
		}
	}

	public List getItems() {
		return items;
	}

	public void bindItem(GlitchViewHolder holder, int position) {
		final EffectFilter effect = (EffectFilter) items.get(position);

		holder.nameView.setText(effect.getDescription());
		holder.lockFlagView.setVisibility(effect.isEnabled(context) ? View.VISIBLE : View.INVISIBLE);

		Bitmap bitmap;
		// A preview bitmap, when set, is the source for every row; otherwise each row starts from
		// its effect's overlay.
		if (previewBitmap != null) {
			bitmap = previewBitmap;
		} else {
			bitmap = effect.getOverlay();
		}

		holder.icon.setImageBitmap(bitmap);

		boolean selected = selectedIndex == position;
		// Row 0 is never processed and keeps the bitmap set just above.
		if (position == 0) {
			holder.selectedView.setVisibility(View.INVISIBLE);
			holder.noneSelectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

		} else {
			holder.noneSelectedView.setVisibility(View.INVISIBLE);
			holder.selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

			if (!keepPreview) {
				holder.icon.setImageBitmap(bitmap);
				// The tag marks which effect this holder was last bound to, so a late result for
				// another effect is not shown here.
				holder.icon.setTag(effect.getKey());
				effect.process(context, bitmap,
						result -> applyBitmap(holder, effect, result));
			}
		}
	}

	private static void applyBitmap(GlitchViewHolder holder, EffectFilter effect, Bitmap result) {
		// The result is shown only if the tag is still the same key object set in bindItem and the
		// result is not null.
		if (holder.icon.getTag() == effect.getKey()
				&& result != null) {
			holder.icon.setImageBitmap(result);
		}
	}

	@Override
	public GlitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (recyclerView == null && parent instanceof RecyclerView) {
			recyclerView = (RecyclerView) parent;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.abc_item_glitch_list, parent, false);
		return new GlitchViewHolder(view);
	}

	/**
	 * Only stores the values, and rows use them when they are next bound.
	 */
	public void setPreview(Bitmap bitmap, boolean keep) {
		keepPreview = keep;
		previewBitmap = bitmap;
	}

	public void setSelected(int position) {
		selectPosition(position, true);
	}

	/**
	 * Rows are re-bound only when the index changes, but the scroll runs whenever scroll is true.
	 * Moving from 0 to 4 re-binds 0 and 4 and scrolls to 4, while reselecting 4 only scrolls. A
	 * negative index skips both.
	 */
	public void selectPosition(int position, boolean scroll) {

		int lastIndex = selectedIndex;
		selectedIndex = position;
		if (lastIndex >= 0) {
			if (lastIndex != selectedIndex)
				notifyItemChanged(lastIndex);
		}
		if (selectedIndex >= 0) {
			if (lastIndex != selectedIndex)
				notifyItemChanged(selectedIndex);
			if (scroll) {
				RecyclerScrollHelper.scrollToPosition(recyclerView, selectedIndex);
			}
		}
	}

	public void setListener(GlitchListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the index without re-binding or scrolling.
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
		bindItem((GlitchViewHolder) holder, position);
	}

	public interface GlitchListener {

		void onItemApplied(EffectFilter filter);

		void onItemRequested(EffectFilter filter);

	}

	public class GlitchViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private TextView nameView;

		private View selectedView;
		private View lockFlagView;
		private View noneSelectedView;

		public GlitchViewHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.icon);
			nameView = itemView.findViewById(R.id.name);
			selectedView = itemView.findViewById(R.id.selected_view);
			lockFlagView = itemView.findViewById(R.id.view_lock_flag);
			noneSelectedView = itemView.findViewById(R.id.none_selected_view);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			int position = getAdapterPosition();
			EffectFilter item = (EffectFilter) items.get(position);

			// On the enabled path selectedIndex is left as it is; only the other path moves the
			// marker.
			if (item.isEnabled(context)) {
				RecyclerScrollHelper.scrollToPosition(recyclerView, position);
				if (listener != null) {
					listener.onItemApplied(item);
				}

			} else {
				if (position == 0) {
					item = null;
				}
				setSelected(position);
				if (listener != null) {
					listener.onItemRequested(item);
				}
			}
		}
	}
}
