/*
 * Lets the user pick one of eight image adjustments from a horizontal list and drive it with a
 * seek bar, turning each progress change into a parameter object kept in one shared EffectGroup.
 * Picking an item sets adjustType and shows a bar at that adjustment's last value: the two-way
 * bar, neutral at 50, or the one-way bar, neutral at 0. User drags go through onProgressChanged to
 * one apply method. That method updates the parameter, adds it to the group the first time, and
 * refreshes the list mark and the compare button. Releasing the bar inside the neutral band
 * removes the parameter again, and changes are reported to OnAdjustListener with the whole group.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import util.VectorMath;

import filter.BrightnessParam;
import filter.ContrastParam;
import filter.ExposureParam;
import filter.RangeParam;
import filter.SaturationParam;
import filter.SharpenParam;
import filter.WhiteBalanceParam;
import filter.EffectGroup;

import app.ui.adapter.AdjustAdapter;

import effects.AdjustFilter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountDoubleDirectSeekBar;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectSeekBar;

public class AdjustPanelView
		extends FuncView
		implements AdjustAdapter.Listener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Chooses which branch of onProgressChanged and onStopTrackingTouch handles the bar; set only
	 * from the AdjustFilter.Adjustment of the picked item.
	 */
	public enum AdjustType {
		BRIGHTNESS, CONTRAST, SATURATION, EXPOSURE, SHARPEN, WHITE_BALANCE, HIGHLIGHT, SHADOW
	}
	
	/**
	 * Receives the shared effect group after edits; added is true when a parameter was just put
	 * into the group, and also after a release removes one.
	 */
	public interface OnAdjustListener {
		void onAdjustChanged(EffectGroup effectGroup, boolean added);
		
		/**
		 * Gets each raw touch event from the compare button, so the receiver can tell a press from
		 * a release.
		 */
		void onCompareTouch(MotionEvent event);
	}
	
	private AdjustAdapter adapter;
	
	/**
	 * The list item being edited, whose applied mark updateAdjustState sets; it starts as the
	 * adapter's first item.
	 */
	private AdjustFilter layer;
	
	private PACountSingleDirectSeekBar singleSeekBar;
	
	private PACountDoubleDirectSeekBar doubleSeekBar;
	
	private View compareButton;
	
	/**
	 * Single group that every adjustment parameter is added to and removed from; it is the object
	 * handed to the listener.
	 */
	private EffectGroup history;
	
	/**
	 * Like the *Changed fields below: true while the last brightness value lay outside the neutral
	 * band 49 to 51.
	 */
	private boolean brightnessApplied;
	
	private OnAdjustListener listener;
	
	/**
	 * Like the other *Active fields: true while the matching parameter sits in history, so it is
	 * added only once per activation.
	 */
	private boolean brightnessActive;
	
	private boolean contrastActive;
	
	private boolean contrastChanged;
	
	private boolean saturationChanged;
	
	private boolean exposureChanged;
	
	private boolean sharpenChanged;
	
	private boolean whiteBalanceChanged;
	
	private boolean highlightChanged;
	
	private boolean shadowChanged;
	
	private boolean saturationActive;
	
	private boolean exposureActive;
	
	private boolean sharpenActive;
	
	private boolean whiteBalanceActive;
	
	private boolean highlightActive;
	
	private boolean shadowActive;
	
	/**
	 * The default matches the two-way bar set to 50 in initContent, so a drag before any item is
	 * picked edits brightness.
	 */
	private AdjustType adjustType = AdjustType.BRIGHTNESS;
	
	private BrightnessParam brightnessParam = new BrightnessParam();
	
	private ContrastParam contrastParam = new ContrastParam();
	
	private SaturationParam saturationParam = new SaturationParam();
	
	private ExposureParam exposureParam = new ExposureParam();
	
	private SharpenParam sharpenParam = new SharpenParam();
	
	private WhiteBalanceParam whiteBalanceParam = new WhiteBalanceParam();
	
	private RangeParam highlightParam = new RangeParam();
	
	private RangeParam shadowParam = new RangeParam();
	
	/**
	 * Last progress for each adjustment, put back on the bar when its item is picked again;
	 * two-way adjustments start at their neutral 50.
	 */
	private int brightnessValue = 50;
	
	private int contrastValue = 50;
	
	private int saturationValue = 50;
	
	private int exposureValue = 50;
	
	private int sharpenValue = 50;
	
	private int whiteBalanceValue = 50;
	
	/**
	 * One-way adjustments start at their neutral 0.
	 */
	private int highlightValue = 0;
	
	private int shadowValue = 0;
	
	public AdjustPanelView(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.abc_view_func_square_adjust;
	}
	
	@Override
	protected void initContent() {
		// Created here because the apply methods add to it without a null check.
		this.history = new EffectGroup();
		RecyclerView adjustList = findViewById(R.id.adjust_list);
		adjustList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		this.adapter = new AdjustAdapter(getContext());
		this.adapter.setListener(this);
		adjustList.setAdapter(this.adapter);
		this.singleSeekBar = (PACountSingleDirectSeekBar)findViewById(R.id.seekbar_adjust_progress);
		this.singleSeekBar.setOnSeekBarChangeListener(this);
		this.doubleSeekBar = (PACountDoubleDirectSeekBar)findViewById(R.id.double_seekbar_adjust_progress);
		// Matches the default brightnessValue of 50, the neutral point.
		this.doubleSeekBar.setProgress(50);
		this.doubleSeekBar.setOnSeekBarChangeListener(this);
		this.compareButton = findViewById(R.id.btn_contrast);
		// Returns true to consume the whole gesture, so the listener keeps getting the events that
		// follow the press.
		this.compareButton.setOnTouchListener((view, event) -> {
			if (this.listener != null)
				this.listener.onCompareTouch(event);
			return true;
		});
		// Until an item is picked, updateAdjustState marks this first list item.
		this.layer = (AdjustFilter) this.adapter.getItems().get(0);
	}
	/**
	 * Sets progress before showing the bar; INVISIBLE on the other bar keeps its layout space.
	 */
	private void showDoubleSeekBar(int progress) {
		if (this.doubleSeekBar != null) {
			this.doubleSeekBar.setProgress(progress);
			this.doubleSeekBar.setVisibility(View.VISIBLE);
		}
		if (this.singleSeekBar != null)
			this.singleSeekBar.setVisibility(View.INVISIBLE);
	}
	
	private void showSingleSeekBar(int progress) {
		if (this.doubleSeekBar != null)
			this.doubleSeekBar.setVisibility(View.INVISIBLE);
		if (this.singleSeekBar != null) {
			this.singleSeekBar.setProgress(progress);
			this.singleSeekBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only switches bars, layer and adjustType; nothing is applied until the user drags.
	 */
	@Override
	public void onItemSelected(AdjustFilter filter) {
		this.layer = filter;
		AdjustFilter.Adjustment adjustment = filter.getAdjustment();
		if (adjustment == AdjustFilter.Adjustment.BRIGHTNESS) {
			this.adjustType = AdjustType.BRIGHTNESS;
			showDoubleSeekBar(this.brightnessValue);
		} else if (adjustment == AdjustFilter.Adjustment.CONTRAST) {
			this.adjustType = AdjustType.CONTRAST;
			showDoubleSeekBar(this.contrastValue);
		} else if (adjustment == AdjustFilter.Adjustment.SATURATION) {
			this.adjustType = AdjustType.SATURATION;
			showDoubleSeekBar(this.saturationValue);
		} else if (adjustment == AdjustFilter.Adjustment.EXPOSURE) {
			this.adjustType = AdjustType.EXPOSURE;
			showDoubleSeekBar(this.exposureValue);
		} else if (adjustment == AdjustFilter.Adjustment.SHARPEN) {
			this.adjustType = AdjustType.SHARPEN;
			showDoubleSeekBar(this.sharpenValue);
		} else if (adjustment == AdjustFilter.Adjustment.WHITE_BALANCE) {
			this.adjustType = AdjustType.WHITE_BALANCE;
			showDoubleSeekBar(this.whiteBalanceValue);
		} else if (adjustment == AdjustFilter.Adjustment.HIGHLIGHT) {
			this.adjustType = AdjustType.HIGHLIGHT;
			showSingleSeekBar(this.highlightValue);
		} else if (adjustment == AdjustFilter.Adjustment.SHADOW) {
			this.adjustType = AdjustType.SHADOW;
			showSingleSeekBar(this.shadowValue);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		boolean isChanged;
		// Programmatic setProgress calls from the show methods and from the snap-back in
		// onStopTrackingTouch arrive with fromUser false and are dropped, so they never re-apply a
		// value.
		if (!fromUser)
			return;
		// Each value is stored before it is applied, so picking the item again restores the bar to
		// it.
		switch (this.adjustType) {
			default:
				isChanged = false;
				break;
			case BRIGHTNESS:
				this.brightnessValue = progress;
				isChanged = applyBrightness(progress);
				break;
			case CONTRAST:
				this.contrastValue = progress;
				isChanged = applyContrast(progress);
				break;
			case SATURATION:
				this.saturationValue = progress;
				isChanged = applySaturation(progress);
				break;
			case EXPOSURE:
				this.exposureValue = progress;
				isChanged = applyExposure(progress);
				break;
			case SHARPEN:
				this.sharpenValue = progress;
				isChanged = applySharpen(progress);
				break;
			case WHITE_BALANCE:
				this.whiteBalanceValue = progress;
				isChanged = applyWhiteBalance(progress);
				break;
			case HIGHLIGHT:
				this.highlightValue = progress;
				isChanged = applyHighlight(progress);
				break;
			
			case SHADOW:
				this.shadowValue = progress;
				isChanged = applyShadow(progress);
				break;
		}
		// Fires on every user move; isChanged is true only on the move that first adds the
		// parameter, e.g. a first drag to 60 gives true and the next move to 61 gives false.
		if (this.listener != null)
			this.listener.onAdjustChanged(this.history, isChanged);
	}
	
	// A value released near neutral snaps back and its filter is removed from the group.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (this.adjustType) {
			default:
				return;
			// Two-way bars use the band 49 to 51: releasing brightness at 50 with its parameter in
			// history resets it to exactly 50, removes the parameter and clears brightnessActive,
			// so the next drag adds it again; releasing at 48 returns without notifying.
			case BRIGHTNESS:
				if (this.brightnessValue < 49)
					return;
				if (this.brightnessValue > 51)
					return;
				if (!this.brightnessActive)
					return;
				this.brightnessValue = 50;
				this.history.removeFilter(this.brightnessParam);
				this.brightnessActive = false;
				// Programmatic, so onProgressChanged ignores it.
				this.doubleSeekBar.setProgress(50);
				break;
			case CONTRAST:
				if (this.contrastValue < 49)
					return;
				if (this.contrastValue > 51)
					return;
				if (!this.contrastActive)
					return;
				this.contrastValue = 50;
				this.history.removeFilter(this.contrastParam);
				this.contrastActive = false;
				this.doubleSeekBar.setProgress(50);
				break;
			case SATURATION:
				if (this.saturationValue < 49)
					return;
				if (this.saturationValue > 51)
					return;
				if (!this.saturationActive)
					return;
				this.saturationValue = 50;
				this.history.removeFilter(this.saturationParam);
				this.saturationActive = false;
				this.doubleSeekBar.setProgress(50);
				break;
			case EXPOSURE:
				if (this.exposureValue < 49)
					return;
				if (this.exposureValue > 51)
					return;
				if (!this.exposureActive)
					return;
				this.exposureValue = 50;
				this.history.removeFilter(this.exposureParam);
				this.exposureActive = false;
				this.doubleSeekBar.setProgress(50);
				break;
			case SHARPEN:
				if (this.sharpenValue < 49)
					return;
				if (this.sharpenValue > 51)
					return;
				if (!this.sharpenActive)
					return;
				this.sharpenValue = 50;
				this.history.removeFilter(this.sharpenParam);
				this.sharpenActive = false;
				this.doubleSeekBar.setProgress(50);
				break;
			case WHITE_BALANCE:
				if (this.whiteBalanceValue < 49)
					return;
				if (this.whiteBalanceValue > 51)
					return;
				if (!this.whiteBalanceActive)
					return;
				this.whiteBalanceValue = 50;
				this.history.removeFilter(this.whiteBalanceParam);
				this.whiteBalanceActive = false;
				this.doubleSeekBar.setProgress(50);
				break;
			// One-way bars use the band 0 to 1.
			case HIGHLIGHT:
				if (this.highlightValue < 0)
					return;
				if (this.highlightValue > 1)
					return;
				if (!this.highlightActive)
					return;
				this.highlightValue = 0;
				this.history.removeFilter(this.highlightParam);
				this.highlightActive = false;
				this.singleSeekBar.setProgress(0);
				break;
			case SHADOW:
				if (this.shadowValue < 0)
					return;
				if (this.shadowValue > 1)
					return;
				if (!this.shadowActive)
					return;
				this.shadowValue = 0;
				this.history.removeFilter(this.shadowParam);
				this.shadowActive = false;
				this.singleSeekBar.setProgress(0);
				break;
		}
		// Reached only after a snap-back removal; every early return above skips the notification.
		if (this.listener != null)
			this.listener.onAdjustChanged(this.history, true);
	}
	
	public void setOnAdjustListener(OnAdjustListener onAdjustListener) {
		this.listener = onAdjustListener;
	}
	
	/**
	 * Pattern shared by the apply methods: set the parameter via VectorMath.mapProgress with this
	 * adjustment's bounds, flag whether progress lies outside 49 to 51 (50 gives false, 52 gives
	 * true), refresh the marks, then add the parameter to history once. Returns true only on that
	 * first add.
	 */
	private boolean applyBrightness(int progress) {
		this.brightnessParam.setBrightness(VectorMath.mapProgress(progress, -0.5F, 0.5F));
		this.brightnessApplied = (progress < 49 || progress > 51);
		updateAdjustState(this.brightnessApplied);
		if (!this.brightnessActive) {
			this.history.addFilter(this.brightnessParam);
			this.brightnessActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applyContrast(int progress) {
		// Bounds differ per adjustment: 0 to 2 here and for saturation, -1 to 1 for exposure, -4
		// to 4 for sharpen, -100 to 100 for white balance.
		this.contrastParam.setContrast(VectorMath.mapProgress(progress, 0.0F, 2.0F));
		this.contrastChanged = (progress < 49 || progress > 51);
		updateAdjustState(this.contrastChanged);
		if (!this.contrastActive) {
			this.history.addFilter(this.contrastParam);
			this.contrastActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applyExposure(int progress) {
		this.exposureParam.setExposure(VectorMath.mapProgress(progress, -1.0F, 1.0F));
		this.exposureChanged = (progress < 49 || progress > 51);
		updateAdjustState(this.exposureChanged);
		if (!this.exposureActive) {
			this.history.addFilter(this.exposureParam);
			this.exposureActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applySaturation(int progress) {
		this.saturationParam.setSaturation(VectorMath.mapProgress(progress, 0.0F, 2.0F));
		this.saturationChanged = (progress < 49 || progress > 51);
		updateAdjustState(this.saturationChanged);
		if (!this.saturationActive) {
			this.history.addFilter(this.saturationParam);
			this.saturationActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applySharpen(int progress) {
		this.sharpenParam.setSharpness(VectorMath.mapProgress(progress, -4.0F, 4.0F));
		this.sharpenChanged = (progress < 49 || progress > 51);
		updateAdjustState(this.sharpenChanged);
		if (!this.sharpenActive) {
			this.history.addFilter(this.sharpenParam);
			this.sharpenActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applyWhiteBalance(int progress) {
		this.whiteBalanceParam.setWhiteBalance(VectorMath.mapProgress(progress, -100.0F, 100.0F));
		this.whiteBalanceChanged = (progress < 49 || progress > 51);
		updateAdjustState(this.whiteBalanceChanged);
		if (!this.whiteBalanceActive) {
			this.history.addFilter(this.whiteBalanceParam);
			this.whiteBalanceActive = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Bounds are passed as 1.0 then 0.0, the reverse order of applyShadow; the flag is true only
	 * from progress 2 up, so 0 and 1 count as neutral, matching onStopTrackingTouch.
	 */
	private boolean applyHighlight(int progress) {
		this.highlightParam.setHighlights(VectorMath.mapProgress(progress, 1.0F, 0.0F));
		this.highlightChanged = (progress > 1);
		updateAdjustState(this.highlightChanged);
		if (!this.highlightActive) {
			this.history.addFilter(this.highlightParam);
			this.highlightActive = true;
			return true;
		}
		return false;
	}
	
	private boolean applyShadow(int progress) {
		this.shadowParam.setShadows(VectorMath.mapProgress(progress, 0.0F, 1.0F));
		this.shadowChanged = (progress > 1);
		updateAdjustState(this.shadowChanged);
		if (!this.shadowActive) {
			this.history.addFilter(this.shadowParam);
			this.shadowActive = true;
			return true;
		}
		return false;
	}
	
	// Marks the selected item and shows the compare button while any adjustment is away from neutral.
	private void updateAdjustState(boolean changed) {
		// The mark follows only the adjustment just edited, and the adapter is refreshed only when
		// the mark flips, not on every move.
		if (changed != this.layer.isApplied()) {
			this.layer.setApplied(changed);
			this.adapter.refresh();
		}
		// The compare button instead reflects all eight flags: it stays shown while any one is off
		// neutral, e.g. contrast at 70 after brightness went back to 50.
		changed = (this.brightnessApplied || this.contrastChanged || this.saturationChanged || this.exposureChanged || this.whiteBalanceChanged || this.highlightChanged || this.shadowChanged || this.sharpenChanged);
		boolean compareShown = false;
		if (this.compareButton.getVisibility() == View.VISIBLE)
			compareShown = true;
		if (changed != compareShown)
			this.compareButton.setVisibility((changed) ? View.VISIBLE : View.INVISIBLE);
	}
}
