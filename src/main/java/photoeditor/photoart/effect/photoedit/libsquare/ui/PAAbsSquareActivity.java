/*
 * Runs a square-canvas photo editor. On create it loads the intent's image on a background thread,
 * capped at 720 or 1080 pixels depending on the device, and builds a preview plus a blurred
 * default background. It then hands these to squareView on the UI thread and fades the view in.
 * Each bottom-bar button opens a tool panel that is built once, added to bottomFuncContainer and
 * wired to squareView setters; activeFuncView allows one open panel at a time. Original mode, read
 * from squareView, dims some controls and clears the background and blur selections. Saving
 * exports squareView's bitmap on a background thread and reports through SaveResultCallback.
 */
package photoeditor.photoart.effect.photoedit.libsquare.ui;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.ImageFilter;
import effects.IntensityFilter;
import effects.LookupFilter;
import effects.MultiLayerFilter;
import effects.TileFilter;

import app.util.BitmapBlender;
import util.BitmapEffects;
import util.BitmapLoader;
import util.DensityUtil;
import util.DeviceUtils;
import utils.ImageSaver;
import util.ThreadUtil;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.editor.providers.FrameCatalog;
import filter.EffectGroup;
import textinit.TextInitializer;

import photoeditor.photoart.effect.photoedit.libcommon.crop.view.CropView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.AdjustPanelView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.BackgroundPanelView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.BottomBarView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FilterListenerNotifier;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FilterPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FramePanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FreeStyleFuncBorderView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncBlurView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GlitchListenerNotifier;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GlitchPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GraffitiPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.ScaleView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.StickerPagerView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseEditActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import photoeditor.photoart.effect.photoedit.libsquare.R;
import photoeditor.photoart.effect.photoedit.libsquare.core.PASquareView;
import photoeditor.photoart.effect.photoedit.text.ui.PATextView;

public abstract class PAAbsSquareActivity
        extends BaseEditActivity
        implements
        BottomBarView.OnBottomBarListener, View.OnClickListener
{
    private PASquareBottomBarView bottomBar;
    private View topBar;
    private PASquareView squareView;
    private Bitmap previewBitmap;                       // 预览使用的bitmap
    private Bitmap sourceBitmap;                       // 处理的原图的bitmap
    private Uri imageUri;                          // 原图的Uri
    private View loadingView;
    private AVLoadingIndicatorView loadingIndicator;

    private ViewGroup rootView;
    private ViewGroup bottomFuncContainer;

    private StickerPagerView stickerFuncView;
    private ScaleView scaleFuncView;
    private FilterPanel filterFuncView;
    private GlitchPanel glitchFuncView;
    private AdjustPanelView adjustFuncView;
    private SquareEditFuncView editFuncView;
    private FuncBlurView blurFuncView;              // 背景界面-模糊界面
    private BackgroundPanelView bgFuncView;
    private FramePanel frameFuncView;
    private GraffitiPanel drawFuncView;
    private PATextView textView;

    private FreeStyleFuncBorderView borderFuncView;

    /**
     * The open panel, or null. showFuncView does nothing while this is set, so hideFuncView must
     * clear it before another panel can open.
     */
    private FuncView activeFuncView;

    /**
     * Pixel distance squareView slides up while a panel is open, set from 75dp in onCreate.
     */
    private int translationDistance;

    /**
     * VIP state seen at creation; onResume acts only on its first change from false to true.
     */
    private boolean isVipUnlocked;

    private View originalView;
    private TextView originalTextView;

    private View statusBarBgView;
    /**
     * Builds a new CropView on each call and puts it on top of rootView; onBackPressed looks for
     * it as rootView's last child. On confirm, a non-null, unrecycled bitmap replaces sourceBitmap
     * and squareView's source; otherwise both stay as they were.
     */
    private void showCrop() {
        final CropView cropView = new CropView(getApplicationContext(), imageUri);
        cropView.setOnCropBarClickListner(new CropView.CropBarClickListener() {
            @Override
            public void onCancel() {
                cropView.dismiss(PAAbsSquareActivity.this);
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                cropView.dismiss(PAAbsSquareActivity.this);
                if (bitmap != null && !bitmap.isRecycled()) {
                    sourceBitmap = bitmap;
                    squareView.setSrc(bitmap);
                }
            }
        });
        rootView.addView(cropView);
        cropView.show(this);
    }

    /**
     * Creates the edit panel once. Original mode is pushed on each call, before the panel opens,
     * so the panel's zoom and fit buttons match squareView's current mode.
     */
    private void showEdit() {
        if (editFuncView == null) {
            editFuncView = new SquareEditFuncView(this);
            editFuncView.setOnEditItemClickListener(new SquareEditFuncView.EditItemClickListener() {
                @Override
                public void onFlip() {
                    squareView.flipVertical();
                }

                @Override
                public void onZoomOut() {
                    squareView.zoomOut();
                }

                @Override
                public void onZoomIn() {
                    squareView.zoomIn();
                }

                @Override
                public void onMirror() {
                    squareView.flipHorizontal();
                }

                @Override
                public void onFull() {
                    squareView.animateToFill();
                }

                @Override
                public void onCenterInside() {
                    squareView.animateToCenter();
                }
            });
            bottomFuncContainer.addView(editFuncView);
        }
        editFuncView.setOriginalMode(squareView.isOriginalMode());
        showFuncView(editFuncView);
    }

    /**
     * With showPanel false, only builds and attaches the panel; hideFuncViewsForLoad uses this to
     * pre-create it. The panel is built from previewBitmap, so it must not be created before
     * loadImage has set that bitmap.
     */
    private void showFilter(boolean showPanel) {
        if (filterFuncView == null) {
            filterFuncView = new FilterPanel(this, previewBitmap);
            filterFuncView.setOnFilterListener(new FilterPanel.FilterListener() {

                @Override
                public void onContrastTouch(MotionEvent event) {
                    squareView.showOriginalOnTouch(event);
                }

                @Override
                public void onFilterApplied(ImageEffect imageFilter) {
                    squareView.setFilterEffect(imageFilter, false);
                }

                @Override
                public void onAdjustProgress(ImageEffect imageFilter, int intensity) {
                    // Intermediate slider values go to FilterListenerNotifier rather than to
                    // squareView; only onAdjustFinished applies the result.
                    FilterListenerNotifier.onFilterPreview(this,imageFilter, intensity);
                }

                @Override
                public void onAdjustFinished(ImageEffect imageFilter, int intensity) {
                    squareView.setFilterEffect(imageFilter, true);
                }
            });
            bottomFuncContainer.addView(filterFuncView);
        }
        if (showPanel) {
            // Overlays hidden here are restored by showOverlays in hideFuncView.
            squareView.hideOverlays();
            showFuncView(filterFuncView);
        }
    }

    /**
     * Not pre-created during loading. Frame changes go to squareView's frame view: slider progress
     * passes true and a plain selection passes false.
     */
    private void showFrame() {
        if(frameFuncView == null) {
            frameFuncView = new FramePanel(this);
            frameFuncView.setOnFrameListener(new FramePanel.FrameListener() {
                @Override
                public void onFrameProgress(MultiLayerFilter multiLayerFilter, int intensity) {
                    squareView.getFrameView().setFrame(multiLayerFilter, true);
                }

                @Override
                public void onContrastTouch(MotionEvent event) {
                    squareView.getFrameView().onCompareTouch(event);
                }

                @Override
                public void onFrameSelected(MultiLayerFilter multiLayerFilter) {
                    squareView.getFrameView().setFrame(multiLayerFilter, false);
                }
            });

            bottomFuncContainer.addView(frameFuncView);
        }
        showFuncView(frameFuncView);
    }

    /**
     * Mirrors showFilter: built from previewBitmap, pre-created with showPanel false during
     * loading, and only finished adjustments or selections reach squareView.
     */
    private void showGlitch(boolean showPanel) {
        if (glitchFuncView == null) {
            glitchFuncView = new GlitchPanel(this, previewBitmap);
            glitchFuncView.setOnGlitchListener(new GlitchPanel.GlitchListener() {
                @Override
                public void onContrastTouch(MotionEvent event) {
                    squareView.showOriginalOnTouch(event);
                }

                @Override
                public void onGlitchAdjustProgress(EffectFilter effectFilter, int value) {
                    GlitchListenerNotifier.onGlitchPreview(this, effectFilter, value);
                }

                @Override
                public void onGlitchSelected(EffectFilter effectFilter) {
                    squareView.setDrawEffect(effectFilter, false);
                }

                @Override
                public void onGlitchAdjustFinished(EffectFilter effectFilter, int value) {
                    squareView.setDrawEffect(effectFilter, true);
                }
            });
            bottomFuncContainer.addView(glitchFuncView);
        }
        if (showPanel) {
            squareView.hideOverlays();
            showFuncView(glitchFuncView);
        }
    }

    /**
     * The panel is bound to squareView's graffiti view only once, when it is first created.
     */
    private void showDraw() {
        if (drawFuncView == null) {
            drawFuncView = new GraffitiPanel(this);
            drawFuncView.setGraffitiView(squareView.getGraffitiView());
            bottomFuncContainer.addView(drawFuncView);
        }
        showFuncView(drawFuncView);
    }

    /**
     * Passes 1 to setScale while original mode is on and -1 otherwise. It then re-reads the mode
     * to update the button and the background and blur panels.
     */
    private void toggleOriginal() {
        if (squareView == null) {
            return;
        }
        squareView.setScale(((squareView.isOriginalMode()) ? 1 : -1));
        updateOriginalButton();
        refreshModeViews();
    }

    /**
     * The scale panel receives the current original mode before it opens, and each chosen tile
     * ratio's scale goes to squareView.
     */
    private void showScale() {
        if (scaleFuncView == null) {
            scaleFuncView = new ScaleView(this);
            scaleFuncView.setOnScaleListener(tileFilter -> applyScale(tileFilter));
            scaleFuncView.setOnScaleListener(tileFilter -> applyScaleAndRefresh(tileFilter));
            bottomFuncContainer.addView(scaleFuncView);
        }
        scaleFuncView.setOriginalMode(squareView.isOriginalMode());
        showFuncView(scaleFuncView);
    }

    /**
     * With clickFrom false, only pre-creates the panel. A chosen sticker's lookup bitmap is loaded
     * and set as squareView's sticker image.
     */
    private void showSticker(boolean clickFrom) {
        if (stickerFuncView == null) {
            stickerFuncView = new StickerPagerView(this);
            stickerFuncView.setOnStickerListener(imageFilter -> applySticker(imageFilter));
            bottomFuncContainer.addView(stickerFuncView);
        }
        if (clickFrom) {
            showFuncView(stickerFuncView);
        }
    }
    /**
     * Does nothing if the text view was not found. Otherwise it closes any open panel, restoring
     * the bars and squareView's position, before adding a new text item.
     */
    private void showText() {
        if (textView != null) {
            if (activeFuncView != null) {
                hideFuncView();
            }
            textView.addNewText();
        }
    }
    /**
     * Panels that have not been created yet are skipped. Example: in original mode, the background
     * and blur panels both drop their selection; leaving original mode restores it.
     */
    private void refreshModeViews() {
        final boolean originalMode = squareView.isOriginalMode();
        BackgroundPanelView bgPanelView = bgFuncView;
        if (bgPanelView != null) {
            if (originalMode) {
                bgPanelView.clearSelection();
            } else {
                bgPanelView.restoreSelection();
            }
        }

        FuncBlurView blurPanelView = blurFuncView;
        if (blurPanelView != null) {
            if (originalMode) {
                blurPanelView.clearSelection();
            } else {
                blurPanelView.restoreSelection();
            }
        }
    }

    /**
     * In original mode the button shows the fit icon and label, and the original icon and label
     * otherwise. The toast appears on every call made while original mode is on, not only on the
     * switch.
     */
    private void updateOriginalButton() {
        final boolean originalMode = squareView.isOriginalMode();

        originalView.setBackgroundResource(originalMode
                ? photoeditor.photoart.effect.photoedit.libcommon.R.drawable.abc_bottom_fit
                : photoeditor.photoart.effect.photoedit.libcommon.R.drawable.abc_bottom_original);
        originalTextView.setText(originalMode
                ? photoeditor.photoart.effect.photoedit.libcommon.R.string.fit
                : photoeditor.photoart.effect.photoedit.libcommon.R.string.original);

        if (originalMode) {
            Toast.makeText(this, photoeditor.photoart.effect.photoedit.libcommon.R.string.original_mode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_save) {
            onSaveClicked();
        }
    }
    /**
     * Dispatches on the clicked view's id. Crop, text and original act directly; the other buttons
     * go through showFuncView, which ignores the request while another panel is open.
     */
    @Override
    public void onBottomItemClick(final View v, int clickPos) {
        final int id = v.getId();

        //功能按钮
        if (id == R.id.btn_original) {
            toggleOriginal();
        } else if (id == R.id.btn_scale) {
            showScale();
        } else if (id == R.id.btn_adjust) {
            showAdjust();
        } else if (id == R.id.btn_background) {
            showBg(true);
        } else if (id == R.id.btn_sticker) {
            showSticker(true);
        } else if (id == R.id.btn_filter) {
            showFilter(true);
        } else if (id == R.id.btn_glitch) {
            showGlitch(true);
        } else if (id==R.id.btn_crop){
            showCrop();
        } else if (id == R.id.btn_edit) {
            showEdit();
        } else if (id == R.id.btn_blur) {
            showBlur(true);
        } else if (id == R.id.btn_draw) {
            showDraw();
        } else if (id == R.id.btn_text) {
            showText();
        } else if (id == R.id.btn_frame) {
            showFrame();
        } else if (id == R.id.btn_border) {
            showBorder(true);
        }
    }

    /**
     * Back is consumed in order of priority. First a visible CropView that is rootView's last
     * child is dismissed, then an open, visible panel is closed, and only then does the editor
     * exit.
     */
    @Override
    public void onBackPressed() {
        // 如果正在裁切, 优先消耗返回键事件
        if (rootView.getChildCount() > 0) {
            final View childView = rootView.getChildAt(rootView.getChildCount() - 1);
            if (childView.getVisibility() == View.VISIBLE && childView instanceof CropView) {
                ((CropView) childView).dismiss(this);
                return;
            }
        }

        if (activeFuncView != null && activeFuncView.getVisibility() == View.VISIBLE) {
            hideFuncView();
        } else {
            exitEditor();
        }
    }

    /**
     * translationDistance is set before any panel can open. startLoading needs the loading views,
     * so it must follow initViews. The VIP snapshot is compared again in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_square);

        translationDistance = DensityUtil.dp2px(this, 75);

        initViews();
        startLoading();
        isVipUnlocked = VipManager.isVip();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: a user who becomes VIP while away triggers this block once. After that
        // isVipUnlocked is true, so later resumes skip it.
        if (!isVipUnlocked && VipManager.isVip()) {
            isVipUnlocked = true;
            onVipChanged();

            if (stickerFuncView != null) {
                stickerFuncView.onHide();
            }
            if (frameFuncView != null) {
                frameFuncView.onHide();
            }
            if (bgFuncView != null) {
                bgFuncView.onHide();
            }
            if (filterFuncView != null) {
                filterFuncView.onHide();
            }
            if (glitchFuncView != null) {
                glitchFuncView.onHide();
            }
        }
    }

    private void onVipChanged() {
    }
    /**
     * TextInitializer.init runs before the text view is used. The text view binds to squareView's
     * sticker view, so this must run after squareView is assigned.
     */
    private void initTextView() {
        TextInitializer.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.setStickerView(squareView.getStickerView());
    }
    /**
     * Only looks up views and sets listeners; no bitmap exists yet, so no panel is created here.
     */
    private void initViews() {
        topBar = findViewById(R.id.top_bar);
        bottomFuncContainer = findViewById(R.id.bottom_func_view_container);

        rootView = findViewById(R.id.root);

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        originalView = findViewById(R.id.view_original);
        originalTextView = findViewById(R.id.txt_original);
        statusBarBgView = findViewById(R.id.view_status_bg);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);

        squareView = findViewById(R.id.view_square);
        squareView.setOnAsyncTaskListener(new PASquareView.AsyncTaskListener() {

        });
        initTextView();

    }

    /**
     * Applies a chosen background. In original mode it calls setScale(1), the same value
     * toggleOriginal uses when leaving original mode, then refreshes the button. It does not call
     * refreshModeViews.
     */
    private void onBgChanged(ImageFilter imageFilter) {
        squareView.setBgRes(imageFilter);
        if (squareView.isOriginalMode()) {
            squareView.setScale(1);
            updateOriginalButton();
        }
    }
    private void applyScale(TileFilter ratio) {
        squareView.setScale(ratio.getTileScale());
    }
    /**
     * Compares original mode before and after scaling, and refreshes the button and panels only
     * when it changed. Example: picking a ratio that leaves the mode unchanged touches neither.
     */
    private void applyScaleAndRefresh(TileFilter ratio) {
        final boolean originalMode = squareView.isOriginalMode();
        squareView.setScale(ratio.getTileScale());
        if (squareView.isOriginalMode() != originalMode) {
            updateOriginalButton();
            refreshModeViews();
        }
    }

    private void applySticker(LookupFilter imageFilter) {
        Bitmap stickerBitmap = imageFilter.loadLookup(getApplicationContext());
        squareView.setStickerImage(stickerBitmap);
    }
    /**
     * Runs on the background thread started by save(). The exported bitmap is written as PNG to
     * the DCIM directory, and the outcome goes to SaveResultCallback.
     */
    private void saveImage() {
        Bitmap saveBitmap = squareView.exportBitmap();
        ImageSaver.save(
                getApplicationContext(),
                saveBitmap,
                ImageSaver.SaveDirectory.DCIM,
                Bitmap.CompressFormat.PNG,
                new SaveResultCallback(this));
    }

    private void onSaveClicked() {
        save();
    }
    /**
     * The saving dialog is shown on the UI thread before the export starts off it.
     */
    private void save() {
        showSavingDialog();
        ThreadUtil.runInBackground(() -> saveImage());
    }

    /**
     * The indicator and the loading overlay are toggled together. These are public and called from
     * the blur listener through runOnUiThread.
     */
    public void hideLoading(){
        // 隐藏加载指示器
        loadingIndicator.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
    }

    public void showLoading(){
        loadingIndicator.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getRootBackgroundView() {
        return statusBarBgView;
    }

    /**
     * Shows the loading overlay, then reads and decodes the image off the UI thread.
     */
    private void startLoading(){
        showLoading();
        ThreadUtil.runInBackground(() -> loadImage());
    }

    /**
     * Hides the six panels pre-created at 0.01 alpha, fades squareView to full opacity over 300ms,
     * then removes the loading overlay.
     */
    private void showImageAnimated() {

        hideAllFuncViews();

        squareView.animate().alpha(1).setDuration(300).start();

        hideLoading();

    }

    private void onFuncClosed(FuncView funcView) {
        hideFuncView();
    }
    /**
     * Adjustment results go to setFrameEffects, and the panel's delayApply flag is passed through
     * unchanged.
     */
    private void showAdjust() {
        if (adjustFuncView == null) {
            adjustFuncView = new AdjustPanelView(this);
            adjustFuncView.setOnAdjustListener(new AdjustPanelView.OnAdjustListener() {
                @Override
                public void onCompareTouch(MotionEvent event) {
                    squareView.showOriginalOnTouch(event);
                }
                @Override
                public void onAdjustChanged(EffectGroup result, boolean delayApply) {
                    squareView.setFrameEffects(result, delayApply);
                }
            });
            bottomFuncContainer.addView(adjustFuncView);
        }
        squareView.hideOverlays();
        showFuncView(adjustFuncView);
    }

    /**
     * Re-links the blur panel on every call. During loading this runs before showBlur, so
     * blurFuncView is still null here; showBlur then links this panel back into the blur panel.
     */
    private void showBg(boolean clickFromButton) {
        if (bgFuncView == null) {
            bgFuncView = new BackgroundPanelView(this, BackgroundPanelView.BgType.SquareBgType);
            bgFuncView.setOnBgListener(this::onBgChanged);
            bottomFuncContainer.addView(bgFuncView);
        }
        bgFuncView.setBottomBlurView(blurFuncView);
        if (clickFromButton) {
            showFuncView(bgFuncView);
        }
    }
    /**
     * The blur panel captures sourceBitmap as it is when the panel is first created, wrapped in a
     * one-element list.
     */
    private void showBlur(boolean clickFromButton) {
        if (blurFuncView == null) {
            final List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(sourceBitmap);
            blurFuncView = new FuncBlurView(this, bitmaps, BackgroundPanelView.BgType.SquareBgType);
            blurFuncView.setOnFuncBlurViewListener(new FuncBlurView.FuncBlurViewListener() {
                @Override
                public void onBlurPrepared() {
                    // Wrapped in runOnUiThread because the loading views are touched and the
                    // callback may come from any thread.
                    runOnUiThread(() -> hideLoadingIndicator());
                }

                @Override
                public void onBlurResult(ImageFilter imageFilter) {
                    // Same handling as onBgChanged: in original mode it calls setScale(1) and
                    // refreshes the button.
                    squareView.setBgRes(imageFilter);
                    if (squareView.isOriginalMode()) {
                        squareView.setScale(1);
                        updateOriginalButton();
                    }
                }

                @Override
                public void onBlurProcessing() {
                    runOnUiThread(() -> showLoadingIndicator());
                }

                private void hideLoadingIndicator() {
                    PAAbsSquareActivity.this.hideLoading();
                }

                private void showLoadingIndicator() {
                    PAAbsSquareActivity.this.showLoading();
                }
            });
            bottomFuncContainer.addView(blurFuncView);
        }

        blurFuncView.setBottomBgView(bgFuncView);
        if (clickFromButton) {
            showFuncView(blurFuncView);
        }
    }

    /**
     * The default color is selected once, at creation, after the listener is attached and before
     * the panel joins the container.
     */
    private void showBorder(boolean clickFromButton) {
        if (borderFuncView == null) {
            borderFuncView = new FreeStyleFuncBorderView(this);
            borderFuncView.setOnFreeStyleFuncBorderViewListener(new FreeStyleFuncBorderView.FreeStyleFuncBorderViewListener() {
                @Override
                public void onColorChosen(IntensityFilter filter) {
                    squareView.setBorderColor(filter.getColor());
                }

                @Override
                public void onWidthChanged(int borderWidth) {
                    squareView.setBorderWidth(borderWidth);
                }
            });
            borderFuncView.selectDefaultColor();
            bottomFuncContainer.addView(borderFuncView);
        }
        if (clickFromButton) {
            showFuncView(borderFuncView);
        }
    }

    /**
     * Runs on a background thread and does nothing if there is no intent. A null or recycled
     * decode shows a toast and finishes the activity on the UI thread. Otherwise it builds the
     * preview, pre-creates the panels, prepares the blurred background and frame catalog, and
     * posts onBitmapLoaded.
     */
    private void loadImage() {
        if (getIntent() != null) {
            imageUri = getIntent().getData();

            // Example: a low-end device loads the image capped at 720 pixels; any other device
            // uses 1080.
            final int maxSize = DeviceUtils.isLowEndDevice(getApplicationContext()) ? 720 : 1080;
            sourceBitmap = BitmapLoader.loadBitmap(getApplicationContext(), imageUri, maxSize);

            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                runOnUiThread(this::showReselectAndFinish);
                return;
            }

            previewBitmap = BitmapEffects.createPreview(getApplicationContext(), sourceBitmap);

            // 加载预览图后，显示预览图同时，后面一堆对象初始化时隐藏掉
            runOnUiThread(this::hideFuncViewsForLoad);

            final ImageFilter imageFilter = new ImageFilter();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // The default background is a 300-pixel downscale blurred with radius 24 into a
                // mutable ARGB_8888 copy, used as the filter's override bitmap.
                Bitmap smallBitmap = BitmapEffects.scaleDown(sourceBitmap, 300);
                Bitmap blurredBitmap = smallBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapBlender.blurBitmap(smallBitmap, blurredBitmap, 24);
                imageFilter.setOverrideBitmap(blurredBitmap);
            }

            FrameCatalog.initFrames();
            // Posted after hideFuncViewsForLoad, so the main thread runs that first and all six
            // panels exist before showImageAnimated touches them.
            runOnUiThread(() -> onBitmapLoaded(imageFilter));
        }
    }

    /**
     * Pre-creates six panels without opening them and keeps them nearly transparent at 0.01 alpha.
     * Filter and glitch need previewBitmap and blur needs sourceBitmap, both set before this is
     * posted. Background is created before blur so the two panels end up linked to each other.
     */
    private void hideFuncViewsForLoad() {
        showFilter(false);
        filterFuncView.setAlpha(0.01f);
        showSticker(false);
        stickerFuncView.setAlpha(0.01f);
        showGlitch(false);
        glitchFuncView.setAlpha(0.01f);
        showBg(false);
        bgFuncView.setAlpha(0.01f);
        showBlur(false);
        blurFuncView.setAlpha(0.01f);
        showBorder(false);
        borderFuncView.setAlpha(0.01f);
    }

    private void showReselectAndFinish() {
        Toast.makeText(PAAbsSquareActivity.this, photoeditor.photoart.effect.photoedit.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }
    /**
     * Sets the decoded source and the blurred default background. showImageAnimated is posted to
     * the main looper so it runs after the current message finishes.
     */
    private void onBitmapLoaded(ImageFilter imageFilter) {
        squareView.setSrc(sourceBitmap);
        squareView.setBgRes(imageFilter);
        new Handler().post(this::showImageAnimated);
    }
    /**
     * Requires all six panels to exist, as hideFuncViewsForLoad guarantees. A null panel here
     * would throw.
     */
    private void hideAllFuncViews() {
        filterFuncView.setVisibility(View.INVISIBLE);
        stickerFuncView.setVisibility(View.INVISIBLE);
        glitchFuncView.setVisibility(View.INVISIBLE);
        bgFuncView.setVisibility(View.INVISIBLE);
        blurFuncView.setVisibility(View.INVISIBLE);
        borderFuncView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each call re-attaches the close listener. The bottom bar slides down by its own height and
     * fades out, the top bar is hidden, squareView moves up by translationDistance over 300ms, and
     * the bar color turns black.
     */
    private void showFuncView(FuncView view) {
        if (activeFuncView != null) {
            return;
        }

        view.enter();
        view.setOnFuncViewListener(funcView -> onFuncClosed(funcView));
        bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0).setDuration(300).start();
        topBar.setVisibility(View.INVISIBLE);
        squareView.animate().translationY(-translationDistance).setDuration(300).start();

        activeFuncView = view;
        setBarColor(BaseActivity.blackColor);
    }

    /**
     * Reverses showFuncView. Bottom bar alpha is reset at once, since the slide back does not
     * animate alpha. Overlays hidden by the filter, glitch or adjust panels are shown again, and
     * the bar color returns to dark gray.
     */
    private void hideFuncView() {
        if (activeFuncView == null) {
            return;
        }

        activeFuncView.exit();
        bottomBar.setAlpha(1);
        bottomBar.animate().translationY(0).setDuration(300).start();
        topBar.setVisibility(View.VISIBLE);
        squareView.animate().translationY(0).setDuration(300).start();
        squareView.showOverlays();

        activeFuncView = null;

        onVipChanged();

        setBarColor(BaseActivity.darkGrayColor);
    }

}
