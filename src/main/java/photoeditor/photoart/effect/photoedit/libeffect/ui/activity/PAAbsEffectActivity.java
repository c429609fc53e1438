/*
 * Runs the photo effect editor. It loads the chosen photo in the background and segments the
 * person with the ML Kit selfie segmenter. On success, the photo is cropped by the mask in the
 * background, and an animation on the UI thread reveals the cut-out in the effect view. On
 * failure, it uses an empty mask, opens the manual cut-out bar and shows a dialog. sourceBitmap,
 * maskBitmap and hasMask are shared by these steps and by the cut-out bar callbacks.
 */
package photoeditor.photoart.effect.photoedit.libeffect.ui.activity;

import util.BitmapLoader;
import util.DeviceUtils;
import utils.ImageSaver;
import util.ThreadUtil;

import segmentation.SegmentationResult;

import effectres.EffectCatalog;
import effectres.EffectRes;

import adapter.EffectAdapter;

import app.segmentation.SegmentationMask;
import app.segmentation.SegmenterFactory;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseEditActivity;
import photoeditor.photoart.effect.photoedit.libeffect.R;
import photoeditor.photoart.effect.photoedit.libeffect.cutout.CutOutBarView;
import photoeditor.photoart.effect.photoedit.libeffect.cutout.PACutOutTouchView;
import photoeditor.photoart.effect.photoedit.libeffect.effect.PAEffectView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PAAbsEffectActivity extends BaseEditActivity implements View.OnClickListener {
    private View statusBarView;
    private ViewGroup rootView;

    private View loadingView;
    private AVLoadingIndicatorView loadingIndicator;
    private EffectAdapter effectAdapter;
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    /**
     * True once a usable mask exists, either from segmentation or from a confirmed manual cut-out.
     * Back and cancel on the cut-out bar only hide the bar when this is true; otherwise they
     * finish the activity.
     */
    private boolean hasMask;

    /**
     * Static, so the chosen catalog index outlives this activity instance. A value of -1 or one
     * out of range applies no catalog effect at start.
     */
    public static int selectedIndex;
    private Uri sourceUri;

    private ImageView cutOutAnimImage;
    private ImageView cutOutMaskImage;
    private View cutOutAnimContainer;

    PAEffectView effectView;
    /**
     * Receives the photo chosen in the picker that list position 0 opens, sent as a local
     * broadcast that carries its Uri.
     */
    private BroadcastReceiver effectBgReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null || !"android.pick.effect.bg".equals(intent.getAction())) {
                return;
            }
            Uri uri = intent.getParcelableExtra("key_effect_bg_uri");
            if (uri == null) {
                return;
            }

            Context appContext = getApplicationContext();
            // Tablets load at 720 and other devices at 1080, the same limit used for the source
            // photo.
            int longestEdge = DeviceUtils.isTablet(appContext) ? 720 : 1080;
            Bitmap bitmap = BitmapLoader.loadBitmap(appContext, uri, longestEdge);
            if (bitmap != null && !bitmap.isRecycled()) {
                EffectRes effectRes = new EffectRes();
                effectRes.setPreviewBitmap(bitmap);

                // Posted to the main looper so the view update runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> applyEffectRes(effectRes));
            }
        }

        private void applyEffectRes(EffectRes effectRes) {
            if (effectView != null) {
                effectView.setEffectRes(effectRes);
            }

            if (effectAdapter != null) {
                // -1 clears the list highlight, because the new background matches no catalog
                // item.
                effectAdapter.setSelectedIndex(-1);
            }
        }
    };

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        effectView = findViewById(R.id.effect_view);

        statusBarView = findViewById(R.id.view_status_bg);
        cutOutAnimContainer = findViewById(R.id.cut_out_anim_container);
        cutOutAnimImage = findViewById(R.id.cutout_anim_imageview);
        cutOutMaskImage = findViewById(R.id.cutout_anim_maskview);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);

        RecyclerView effectList = findViewById(R.id.effect_list);
        effectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        EffectCatalog catalog = new EffectCatalog();
        catalog.load();
        List<EffectRes> effectResList = catalog.getEffects();
        // The catalog effect is applied only for an in-range index. A null resource clears both
        // image view bitmaps.
        if (selectedIndex >= 0 && selectedIndex < effectResList.size()) {
            effectView.setEffectRes(effectResList.get(selectedIndex));
        } else {
            effectView.setEffectRes(null);
        }

        effectAdapter = new EffectAdapter(this, effectResList);
        effectAdapter.setOnItemSelectedListener(
                (position, effectRes) -> onEffectItemSelected(position, effectRes));
        effectList.setAdapter(effectAdapter);
        // List positions are the catalog index plus two: index 0 selects position 2, and -1
        // selects position 1.
        effectList.scrollToPosition(selectedIndex + 2);
        effectAdapter.setSelectedIndex(selectedIndex + 2);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cutout).setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_effect);

        initViews();
        prepareSource();

        // Registered after initViews, because the receiver writes to effectView and effectAdapter.
        // It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(effectBgReceiver, new IntentFilter("android.pick.effect.bg"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(effectBgReceiver);
    }

    private void startCutOutAnimation(Bitmap cutoutBitmap) {
        cutOutAnimImage.setImageBitmap(sourceBitmap);
        cutOutMaskImage.setImageBitmap(maskBitmap);
        // Fades the mask overlay from 0 to 0.5 alpha and back. One run plus two reversed repeats
        // takes 3 x 360 ms = 1080 ms before the listener swaps in the cut-out.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 0.5f);
        anim.setRepeatCount(2);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(360);
        anim.setAnimationListener(new CutOutAnimListener(this, cutoutBitmap));
        cutOutMaskImage.startAnimation(anim);
    }

    private void cutOutInBackground() {
        // Runs on a background thread. The crop goes back to the UI thread because starting the
        // animation touches views.
        Bitmap cutoutBitmap = PACutOutTouchView.cropBitmapByMask(sourceBitmap, maskBitmap);
        runOnUiThread(() -> startCutOutAnimation(cutoutBitmap));
    }

    private void onSegmentationResult(SegmentationResult res) {
        // On failure, falls back to a new ARGB_8888 bitmap, which starts fully transparent, and to
        // the manual cut-out bar. This is the same path as useEmptyMask.
        if (!res.isSuccessful()) {
            hasMask = false;
            hideLoading();
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            addCutOutView(false);
            removeCutOutAnimContainer();
            effectView.setBitmap(sourceBitmap);
            effectView.setVisibility(View.VISIBLE);
            showCutOutDialog();
        } else {
            hasMask = true;
            maskBitmap = res.getMask();

            ThreadUtil.runInBackground(() -> cutOutInBackground());
        }
    }

    private void onSegmentationSuccess(SegmentationMask mask) {
        SegmentationResult res = new SegmentationResult(mask);
        // The result is started here and only then handed to the UI thread.
        res.start();
        runOnUiThread(() -> onSegmentationResult(res));
    }

    private void useEmptyMask() {
        hasMask = false;
        hideLoading();
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        addCutOutView(false);
        removeCutOutAnimContainer();
        effectView.setBitmap(sourceBitmap);
        effectView.setVisibility(View.VISIBLE);
        showCutOutDialog();
    }

    private void onSegmentationError(Exception e) {
        runOnUiThread(() -> useEmptyMask());
    }

    private void runSegmentation() {
        SelfieSegmenterOptions options = new SelfieSegmenterOptions.Builder()
                .setDetectorMode(2)
                .build();
        // Segmentation runs asynchronously. Success leads to the cut-out, and failure leads to the
        // empty-mask fallback.
        SegmenterFactory.createSelfieSegmenter(options)
                .process(InputImage.fromBitmap(sourceBitmap, 0))
                .addOnSuccessListener(s -> onSegmentationSuccess(s))
                .addOnFailureListener(e -> onSegmentationError(e));
    }

    /**
     * Runs in the background from prepareSource. A missing or recycled bitmap ends the activity
     * with a toast on the UI thread; otherwise segmentation starts.
     */
    private void loadSourceBitmap() {
        Intent intent = getIntent();
        if (intent != null) {
            sourceUri = intent.getData();
            Context appContext = getApplicationContext();
            int newWidth = DeviceUtils.isTablet(appContext) ? 720 : 1080;
            sourceBitmap = BitmapLoader.loadBitmap(appContext, sourceUri, newWidth);
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                runOnUiThread(() -> finishWithMissingPhotoToast());
                return;
            }

            runSegmentation();
        }
    }

    private void finishWithMissingPhotoToast() {
        Toast.makeText(getApplicationContext(),
                photoeditor.photoart.effect.photoedit.libcommon.R.string.please_reselect_photo_tip,
                Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onEffectItemSelected(int position, EffectRes effectRes) {
        // Position 0 opens the background picker instead of applying an effect. The chosen photo
        // comes back through effectBgReceiver.
        if (position == 0) {
            openBgPicker();
        } else {
            effectView.setEffectRes(effectRes);
        }
    }

    private void openBgPicker() {
        startActivity(new Intent(this, PAEffectBgPhotoPickerActivity.class));
    }

    final void removeCutOutAnimContainer() {
        if (cutOutAnimContainer != null) {
            // After removal the parent is null, so a second call does nothing.
            ViewParent viewParent = cutOutAnimContainer.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(cutOutAnimContainer);
            }
        }
    }

    @Override public void onBackPressed() {
        // The cut-out bar is added last to rootView, so a visible CutOutBarView on top means the
        // bar is open. Without a mask there is nothing behind it, so the activity finishes.
        if (rootView.getChildCount() > 0) {
            View lastView = rootView.getChildAt(rootView.getChildCount() - 1);
            if (lastView.getVisibility() == View.VISIBLE
                    && lastView instanceof CutOutBarView) {
                if (hasMask) {
                    ((CutOutBarView) lastView).hideBar(this);
                } else {
                    finish();
                }

                return;
            }
        }

        exitEditor();
    }

    private void saveEffectImage() {
        // Called on a background thread. Saves the effect view's bitmap as a PNG into DCIM, and
        // SaveResultCallback reports the result to the activity.
        Bitmap bitmap = effectView.getBitmap();
        ImageSaver.save(getApplicationContext(),
                bitmap,
                ImageSaver.SaveDirectory.DCIM,
                Bitmap.CompressFormat.PNG,
                new SaveResultCallback(this));
    }

    private void onSaveClicked() {
        // The saving dialog is shown on the UI thread before the save starts in the background.
        showSavingDialog();
        ThreadUtil.runInBackground(() -> saveEffectImage());
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            onSaveClicked();
        } else if (id == R.id.btn_cutout) {
            addCutOutView(true);
        }
    }

    private void prepareSource() {
        showLoading();
        ThreadUtil.runInBackground(() -> loadSourceBitmap());
    }

    @Override public View getRootBackgroundView() {
        return statusBarView;
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * hasAnim is true for the cut-out button. The fallback path adds the bar without animation and
     * only turns the bar color black.
     */
    private void addCutOutView(boolean hasAnim) {
        CutOutBarView cutOutBarView = new CutOutBarView(this);
        cutOutBarView.setOnCutOutBarListener(new CutOutBarView.CutOutBarListener() {
            @Override public void onCancel() {
                if (hasMask) {
                    cutOutBarView.hideBar(PAAbsEffectActivity.this);
                } else {
                    finish();
                }
            }

            @Override public void onConfirm(boolean hasChanges, Bitmap cutoutBitmap,
                    Bitmap maskBitmap) {
                hasMask = true;
                cutOutBarView.hideBar(PAAbsEffectActivity.this);
                // Confirm sets hasMask even with no changes. The stored mask and the effect bitmap
                // are replaced only when there are changes and a cut-out bitmap.
                if (hasChanges && cutoutBitmap != null) {
                    PAAbsEffectActivity.this.maskBitmap = maskBitmap;
                    if (effectView != null) {
                        effectView.setBitmap(cutoutBitmap);
                    }
                }
            }
        });

        // The bar edits the original photo with the current mask, which is empty on the fallback
        // path.
        cutOutBarView.setBitmap(sourceBitmap);
        cutOutBarView.setMaskBitmap(maskBitmap);

        rootView.addView(cutOutBarView);

        if (hasAnim) {
            cutOutBarView.show(this);
        } else {
            setBarColor(BaseActivity.blackColor);
        }
    }

    private void showCutOutDialog() {
        // Reached from async segmentation callbacks, so it does nothing once the activity is
        // finishing or destroyed and has no window to show a dialog on.
        if (isFinishing()) {
            return;
        }

        if (isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(this,
                photoeditor.photoart.effect.photoedit.libcommon.R.style.DarkDialogTheme);
        dialog.setContentView(R.layout.abc_dialog_cutout_no_body);
        // The dialog can only be closed with its OK button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.btn_ok)
                .setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }
}
