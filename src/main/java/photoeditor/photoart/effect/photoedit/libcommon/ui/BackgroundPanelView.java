/*
 * Shows background materials in a horizontal list paired with a group indicator strip, and reports
 * picks to OnBgListener as ImageFilter objects. Scrolling the list moves the indicator, and
 * tapping the indicator scrolls the list. The gallery button opens PABgPhotoPickerActivity; its
 * result comes back as a local broadcast, which the receiver loads and delivers as an ImageFilter
 * carrying the bitmap. The receiver is registered only while the view is attached. clearSelection
 * saves the list's selected index and restoreSelection puts it back.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import app.material.MaterialConfig;
import app.material.MaterialGroup;

import app.ui.adapter.BackgroundAdapter;
import app.ui.adapter.IndicatorAdapter;

import effects.ImageFilter;

import util.BitmapLoader;
import util.DeviceUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.PABgPhotoPickerActivity;

public class BackgroundPanelView extends FuncView {
	public enum BgType {
		SquareBgType,
		CollageBgType,
		FreestyleBgType
	}
	
	public interface OnBgListener {
		void onBgSelected(ImageFilter imageFilter);
	}
	
	private IndicatorAdapter indicatorAdapter;
	
	private BackgroundAdapter bgAdapter;
	
	private OnBgListener listener;
	
	private int lastSelection;
	
	private FuncBlurView bottomBlurView;
	
	/**
	 * Handles the picker's result broadcast; the image is loaded with size 720 on low-end devices
	 * and 1080 otherwise, and a null or recycled bitmap is dropped.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		        @Override
		        public void onReceive(Context context, Intent intent) {
			            if (intent == null)
				                return;
			            if ("android.pick.bg.image".equals(intent.getAction())) {
				                Uri uri = (Uri)intent.getParcelableExtra("key_bg_image_uri");
				                if (uri == null)
					                    return;
				                Bitmap bitmap = BitmapLoader.loadBitmap(BackgroundPanelView.this.getContext(), uri, DeviceUtils.isLowEndDevice(BackgroundPanelView.this.getContext()) ? 720 : 1080);
				                if (bitmap == null || bitmap.isRecycled())
					                    return;
				                ImageFilter layer = new ImageFilter();
				                layer.setOverrideBitmap(bitmap);
				                // View updates go through the main looper: notify the listener,
				                // deselect the built-in list with -1, and hand the bitmap to the
				                // blur view.
				                Handler handler = new Handler(Looper.getMainLooper());
				                handler.post(() -> {
					                BackgroundPanelView.this.notifyBgSelected(layer);
					                    if (bgAdapter != null)
						                        bgAdapter.selectIndex(-1);
					                    if (bottomBlurView != null)
						                        bottomBlurView.setSquareBitmap(bitmap);
					                });
				            }
			        }
	};
	
	public BackgroundPanelView(Context context, BgType bgType) {
		super(context);
		setupViews(bgType);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.abc_view_func_bg;
	}
	
	/**
	 * Rebinds the indicator strip when the panel hides.
	 */
	@Override
	public void onHide() {
		if (this.indicatorAdapter != null)
			this.indicatorAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister in onDetachedFromWindow, so picks are received only while the
		// panel is attached.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.receiver, new IntentFilter("android.pick.bg.image"));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.receiver);
	}
	
	private void openBgPicker() {
		Intent intent = new Intent(getContext(), PABgPhotoPickerActivity.class);
		getContext().startActivity(intent);
	}
	
	
	
	private void setupViews(BgType bgType) {
		
		List<MaterialGroup> list = MaterialConfig.getBackgrounds();
		this.bgAdapter = new BackgroundAdapter(getContext(), list);
		this.indicatorAdapter = new IndicatorAdapter(getContext(), list);
		// Indicator and list both start on group 1; the list must hold at least two groups or
		// get(1) in selectDefaultBg throws.
		this.indicatorAdapter.setSelectedIndex(1);
		// Deferred with post, so the scroll runs on a later main-thread turn after setup finishes.
		post(() -> selectDefaultBg(list));
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pager_bg);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
				RecyclerView.HORIZONTAL, false));
		// The initial selection is set silently per panel type: none (-1) for square, 0 for
		// collage, 1 for freestyle; lastSelection captures it for restoreSelection.
		if (bgType == BgType.SquareBgType) {
			this.bgAdapter.setSelectedIndexSilently(-1);
		} else if (bgType == BgType.CollageBgType) {
			this.bgAdapter.setSelectedIndexSilently(0);
		} else if (bgType == BgType.FreestyleBgType) {
			this.bgAdapter.setSelectedIndexSilently(1);
		}
		this.lastSelection = this.bgAdapter.getSelectedIndex();
		recyclerView.setAdapter(this.bgAdapter);
		this.bgAdapter.setListener(new BackgroundAdapter.BackgroundListener() {
			
			@Override
			public void onGroupChanged(BackgroundAdapter adapter, MaterialGroup materialGroup, int position) {
				BackgroundPanelView.this.indicatorAdapter.selectItem(position);
			}
			
			@Override
			public void onItemUnlocked(BackgroundAdapter adapter, ImageFilter imageFilter) {
				BackgroundPanelView.this.onItemPicked(imageFilter, adapter, "Backgrounds");
			}
			
			// A locked item is still passed to the listener, after onShow.
			@Override
			public void onItemLocked(BackgroundAdapter adapter, ImageFilter imageFilter) {
				BackgroundPanelView.this.onShow();
				BackgroundPanelView.this.notifyBgSelected(imageFilter);
			}
		});
		RecyclerView indicatorList = findViewById(R.id.pager_bg_indicator);
		// Turns off change animations on the indicator so selection updates redraw in place.
		if (indicatorList.getItemAnimator() instanceof SimpleItemAnimator)
			((SimpleItemAnimator)indicatorList.getItemAnimator()).setSupportsChangeAnimations(false);
		indicatorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		indicatorList.setAdapter(this.indicatorAdapter);
		this.indicatorAdapter.setListener((materialGroup, position) -> onIndicatorSelected(materialGroup, position));
		findViewById(R.id.btn_gallery).setOnClickListener(view -> onGalleryClick(view));
	}
	
	private void selectDefaultBg(List<MaterialGroup> groups) {
		this.bgAdapter.scrollToGroup(groups.get(1));
	}
	
	private void onIndicatorSelected(MaterialGroup materialGroup, int position) {
		this.bgAdapter.scrollToGroup(materialGroup);
	}
	
	private void onGalleryClick(View view) {
		openBgPicker();
	}
	
	/**
	 * Also asks the blur view to clear its selection whenever a background is sent out.
	 */
	private void notifyBgSelected(ImageFilter imageFilter) {
		if (this.listener != null)
			this.listener.onBgSelected(imageFilter);
		if (this.bottomBlurView != null)
			this.bottomBlurView.clearSelection();
	}
	
	/**
	 * Reapplies the index saved by clearSelection or at setup; skipped when none was saved (-1) or
	 * it is already selected.
	 */
	public void restoreSelection() {
		int i = this.lastSelection;
		if (this.bgAdapter != null && i != -1 && i != this.bgAdapter.getSelectedIndex())
			this.bgAdapter.setSelectedIndex(i, false);
	}
	
	public void clearSelection() {
		// Saves the current index before clearing it, so a later restoreSelection can bring it
		// back.
		this.lastSelection = this.bgAdapter.getSelectedIndex();
		if (this.bgAdapter != null && this.bgAdapter.getSelectedIndex() != -1)
			this.bgAdapter.setSelectedIndex(-1, false);
	}
	
	public void setBottomBlurView(FuncBlurView blurView) {
		this.bottomBlurView = blurView;
	}
	
	public void setOnBgListener(OnBgListener onBgListener) {
		this.listener = onBgListener;
	}
}
