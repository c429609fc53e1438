/*
 * Builds a background-blur panel: a list of background bitmaps, a strength slider and a list of
 * blur types, which together turn one source bitmap into a blurred ImageFilter. Picking a
 * background, a blur type, a slider position or an image from the broadcast sets sourceBitmap,
 * strength or blurType. getBlurBgRes then runs on a background thread, and its result is posted to
 * the main thread and handed on by notifyListener. The listener hears onBlurProcessing before the
 * work and onBlurPrepared from the worker thread. lastSelected lets clearSelection and
 * restoreSelection pass the selection back and forth with a BackgroundPanelView.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.ImageFilter;

import app.util.AssetReader;
import imaging.BitmapFilters;

import app.filter.HorizontalBlurFilter;
import app.filter.ShaderToyFilter;
import app.filter.VerticalBlurFilter;
import gl.ZoomBlurFilter;

import gl.MosaicEffect;

import app.ui.adapter.BitmapAdapter;
import app.ui.adapter.BlurTypeAdapter;

import app.util.BitmapBlender;
import util.BitmapEffects;
import util.BitmapLoader;
import util.DeviceUtils;
import util.RecyclerScrollHelper;
import util.ThreadUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.PABlurPhotoPickerActivity;
import photoeditor.photoart.effect.photoedit.libcommon.widget.PACountSingleDirectShadowSeekBar;

public class FuncBlurView extends FuncView implements View.OnClickListener {

    private BitmapAdapter bgAdapter;
    /**
     * Items shown by bgAdapter. It is a copy of the constructor list, and once hasBg is set, slot
     * 0 holds the picked or square bitmap.
     */
    private List bgList;
    /**
     * Background index saved by clearSelection and reapplied by restoreSelection; -1 means none.
     */
    private int lastSelected;
    /**
     * Bitmap the blur is computed from; when it is null, the blur paths return early and
     * getBlurBgRes returns null.
     */
    private Bitmap sourceBitmap;
    private PACountSingleDirectShadowSeekBar sizeBar;
    /**
     * Blur strength from 0 to 1, taken as slider progress / 100; reset to 0.5 whenever a new
     * source or type is chosen.
     */
    private float strength = 0.5f;
    /**
     * Whether slot 0 of bgList has already been inserted, so later images replace it instead of
     * shifting the list again.
     */
    private boolean hasBg;
    /**
     * Selects a branch of the switch in getBlurBgRes; 0 runs BitmapBlender on a scaled-down copy.
     */
    private int blurType = 0;
    private Context context;
    private BackgroundPanelView bottomBgView;

    public FuncBlurView(Context context, List list, BackgroundPanelView.BgType bgType) {
        super(context);
        this.context = context;
        // Copied so that inserting at index 0 leaves the caller's list unchanged.
        bgList = new ArrayList(list);
        // Runs after bgList is set, because initViews reads bgList.get(0) for the square type.
        initViews(bgType);
    }

    private void hideSeekBar() {
        if (sizeBar.getVisibility() != View.VISIBLE) {
            return;
        }
        sizeBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The result goes to the listener first. The bitmap is then inserted into slot 0 the first
     * time, shifting the other items by one, replaced after that, and selected.
     */
    private void applyPickedBitmap(ImageFilter blurRes) {
        notifyListener(blurRes);
        if (!hasBg) {
            bgList.add(0, sourceBitmap);
            bgAdapter.setSelectedIndexSilently(0);
            bgAdapter.notifyDataSetChanged();
            hasBg = true;
        } else {
            bgList.set(0, sourceBitmap);
            bgAdapter.selectItem(0);
        }
    }

    /**
     * Adapter callback for a tapped background. A null bitmap only clears the source; otherwise
     * the slider resets to 0.5 and the blur is recomputed off the main thread.
     */
    private void onBgBitmapSelected(Bitmap newBitmap) {
        sourceBitmap = newBitmap;
        if (sourceBitmap == null) {
            return;
        }
        resetSizeBar();
        listener.onBlurProcessing();
        ThreadUtil.runInBackground(() -> {
            ImageFilter blurRes = getBlurBgRes();
            // Called on the background thread, before the result is posted back.
            listener.onBlurPrepared();
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyListener(blurRes);
            });
        });
    }

    /**
     * Records the type even when there is no source, so the next blur uses it; in that case it
     * only scrolls the list to the adapter's selected index.
     */
    private void onBlurTypeSelected(RecyclerView blurTypeList, BlurTypeAdapter blurTypeAdapter, int blurType, int strength) {
        this.blurType = blurType;
        if (sourceBitmap == null) {
            RecyclerScrollHelper.scrollToPosition(blurTypeList, blurTypeAdapter.getSelectedIndex());
            return;
        }
        resetSizeBar();
        listener.onBlurProcessing();
        ThreadUtil.runInBackground(() -> {
            ImageFilter blurRes = getBlurBgRes();
            listener.onBlurPrepared();
            new Handler(Looper.getMainLooper()).post(() -> {
                RecyclerScrollHelper.scrollToPosition(blurTypeList, blurTypeAdapter.getSelectedIndex());
                notifyListener(blurRes);
            });
        });
    }

    /**
     * Every blur result also clears the selection in the linked bottom panel, if one was set.
     */
    private void notifyListener(ImageFilter imageFilter) {
        if (listener != null) {
            listener.onBlurResult(imageFilter);
        }
        if (bottomBgView != null) {
            bottomBgView.clearSelection();
        }
    }

    private FuncBlurViewListener listener;

    public interface FuncBlurViewListener {
        void onBlurResult(ImageFilter imageFilter);

        void onBlurProcessing();

        void onBlurPrepared();
    }

    /**
     * Listens for the local action "android.pick.blur.image" and reads a Uri from the
     * "key_blur_image_uri" extra; it is registered only while the view is attached to a window.
     */
    private BroadcastReceiver pickReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.pick.blur.image".equals(action)) {
                    Uri uri = intent.getParcelableExtra("key_blur_image_uri");
                    if (uri != null) {
                        onImagePicked(uri);
                    }
                }
            }
        }
    };

    private void openImagePicker() {
        ((Activity) context).startActivity(new Intent(context, PABlurPhotoPickerActivity.class));
    }

    /**
     * Loads the image off the main thread, passing 720 to BitmapLoader on low-end devices and 1080
     * otherwise, then blurs it and posts the result. If loading yields null, nothing is applied,
     * though onBlurPrepared still fires.
     */
    public void onImagePicked(Uri imageUri) {
        strength = 0.5f;
        // Posted to the main thread because it changes the slider view.
        new Handler(Looper.getMainLooper()).post(() -> {
            resetSizeBar();
        });
        listener.onBlurProcessing();
        ThreadUtil.runInBackground(() -> {
            sourceBitmap = BitmapLoader.loadBitmap(context, imageUri,
                    DeviceUtils.isLowEndDevice(getContext())?720:1080);
            ImageFilter filter = getBlurBgRes();
            listener.onBlurPrepared();
            if (sourceBitmap == null){
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                applyPickedBitmap(filter);
            });
        });
    }

    /**
     * Sets strength and progress to the same midpoint, 50 / 100 = 0.5, so the slider and the next
     * blur agree.
     */
    private void resetSizeBar() {
        strength = 0.5f;
        sizeBar.setProgress(50);
        if (sizeBar.getVisibility() == View.VISIBLE) {
            return;
        }
        sizeBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_blur;
    }

    /**
     * Wires the three controls. For SquareBgType, the first list item becomes the source and is
     * preselected, and the slider is shown later through post; otherwise the slider stays hidden
     * until a background is picked.
     */
    public void initViews(BackgroundPanelView.BgType bgType) {
        findViewById(R.id.btn_add_photo).setOnClickListener(this);
        RecyclerView bgListView = (RecyclerView) findViewById(R.id.blur_list);
        bgListView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        bgAdapter = new BitmapAdapter(getContext());
        bgAdapter.setItems(bgList);
        bgListView.setAdapter(bgAdapter);
        bgAdapter.setListener(bitmap -> onBgBitmapSelected(bitmap));
        sizeBar = (PACountSingleDirectShadowSeekBar) findViewById(R.id.seekbar_change_blur_size);
        if (bgType == BackgroundPanelView.BgType.SquareBgType) {
            // This requires bgList to be non-empty for the square type.
            sourceBitmap = (Bitmap) bgList.get(0);
            bgAdapter.setSelectedIndexSilently(0);
            this.post(() -> {
                resetSizeBar();
            });
        } else {
            hideSeekBar();
        }
        lastSelected = bgAdapter.getSelectedIndex();
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the slider starts a blur, so dragging does not run the filter on
                // every progress tick; progress 30 gives strength 0.3.
                strength = seekBar.getProgress() / 100f;
                if (sourceBitmap == null) {
                    return;
                }
                listener.onBlurProcessing();
                ThreadUtil.runInBackground(() -> {
                    ImageFilter filter = getBlurBgRes();
                    listener.onBlurPrepared();
                    new Handler(Looper.getMainLooper()).post(() -> notifyListener(filter));
                });
            }
        });

        RecyclerView blurTypeList = (RecyclerView) findViewById(R.id.blur_type_list);
        // Turning off change animations makes an updated blur-type item redraw in place, without
        // the default crossfade.
        if (blurTypeList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) blurTypeList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        blurTypeList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        BlurTypeAdapter blurTypeAdapter = new BlurTypeAdapter(getContext());
        blurTypeList.setAdapter(blurTypeAdapter);
        blurTypeAdapter.setListener((blurType, strength) -> {
            onBlurTypeSelected(blurTypeList, blurTypeAdapter, blurType, strength);
        });
    }

    /**
     * Returns to the background saved by the last clearSelection and shows the slider again. The
     * bounds check guards only the bgList read, and the blur is not recomputed here.
     */
    public void restoreSelection() {
        int selectedIndex = lastSelected;
        if (bgAdapter == null) {
            return;
        }
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex != bgAdapter.getSelectedIndex()) {
            if (selectedIndex >= 0 && selectedIndex < bgList.size()) {
                sourceBitmap = (Bitmap) bgList.get(selectedIndex);
            }
            bgAdapter.setSelectedIndex(selectedIndex, false);
            sizeBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the current index for restoreSelection, then deselects, drops the source and hides the
     * slider; if nothing is selected, the rest is skipped.
     */
    public void clearSelection() {
        lastSelected = bgAdapter.getSelectedIndex();
        if (bgAdapter == null) {
            return;
        }
        if (bgAdapter.getSelectedIndex() == -1) {
            return;
        }
        sourceBitmap = null;
        bgAdapter.setSelectedIndex(-1, false);
        hideSeekBar();
    }

    /**
     * Runs the effect chosen by blurType at the current strength and wraps the bitmap as the
     * override of a new ImageFilter. It is called from worker threads.
     */
    private ImageFilter getBlurBgRes() {
        if (sourceBitmap == null) {
            return null;
        }
        Bitmap blurBmp = null;
        switch (blurType) {
            case 0:
                // a small radius keeps the source bitmap unblurred
                blurBmp = sourceBitmap;
                // The radius scales from 0 to 48 with strength: 0.5 gives 24, so the blur runs,
                // while strength below 0.0625 gives 2 or less and the source is kept.
                int radius = (int) (48 * strength);
                if (radius > 2) {
                    // The copy is scaled down with the value 300 before blurring, so the result is
                    // not at the source's size.
                    Bitmap overlay = BitmapEffects.scaleDown(sourceBitmap, 300);
                    // A mutable ARGB_8888 copy serves as the output of blurBitmap, which reads
                    // from overlay.
                    blurBmp = overlay.copy(Bitmap.Config.ARGB_8888, true);
                    BitmapBlender.blurBitmap(overlay, blurBmp, radius);
                }
                break;
            case 1:
                ZoomBlurFilter zoomBlurFilter = new ZoomBlurFilter();
                zoomBlurFilter.setProgress(strength);
                blurBmp = BitmapFilters.apply(sourceBitmap, zoomBlurFilter);
                break;
            case 2:
                HorizontalBlurFilter horizontalBlurFilter = new HorizontalBlurFilter();
                horizontalBlurFilter.setProgress(strength);
                blurBmp = BitmapFilters.apply(sourceBitmap, horizontalBlurFilter);
                break;
            case 3:
                VerticalBlurFilter verticalBlurFilter = new VerticalBlurFilter();
                verticalBlurFilter.setProgress(strength);
                blurBmp = BitmapFilters.apply(sourceBitmap, verticalBlurFilter);
                break;
            case 4:
                MosaicEffect mosaicEffectFilter = new MosaicEffect();
                mosaicEffectFilter.setProgress(strength);
                blurBmp = BitmapFilters.apply(sourceBitmap, mosaicEffectFilter);
                break;
            case 5:
                // The fragment shader is read from assets every time this type runs.
                String fragmentShader = AssetReader.readAsset(getContext(),
                        "file:///android_asset/glitch/glitch_scatter.data");
                ShaderToyFilter shaderToyFilter = new ShaderToyFilter(fragmentShader);
                shaderToyFilter.setProgress(strength);
                blurBmp = BitmapFilters.apply(sourceBitmap, shaderToyFilter);
                break;
            // Any other type leaves blurBmp null, so the returned filter carries a null override.
            default:
                break;
        }
        ImageFilter filter = new ImageFilter();
        filter.setOverrideBitmap(blurBmp);
        return filter;
    }

    /**
     * Registering on attach and unregistering on detach keeps each registration paired with
     * exactly one removal.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pickReceiver, new IntentFilter("android.pick.blur.image"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pickReceiver);
    }

    public void setBottomBgView(BackgroundPanelView view) {
        this.bottomBgView = view;
    }
    
    /**
     * Places a square bitmap in slot 0 without starting a blur; the selection is cleared and the
     * slider is hidden.
     */
    public void setSquareBitmap(Bitmap bitmap) {
        if (!hasBg) {
            bgList.add(0, bitmap);
            hasBg = true;
        } else {
            bgList.set(0, bitmap);
        }
        bgAdapter.setSelectedIndexSilently(-1);
        bgAdapter.notifyDataSetChanged();
        hideSeekBar();
    }

    public void setOnFuncBlurViewListener(FuncBlurViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only the add-photo button is handled. It launches PABlurPhotoPickerActivity, and picked
     * images come in separately through pickReceiver.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_photo) {
            openImagePicker();
        }
    }

}
