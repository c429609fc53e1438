/*
 * Drives a photo-collage editor screen. onCreate wires the views, then a background thread loads
 * the selected media into a CollageConfig, and posts to the UI thread, in order, the creation of
 * hidden tool panels and the display of the first layout. Bottom-bar buttons open panels that are
 * built lazily inside one shared container; showFuncView and hideCurrentFuncView move the bars and
 * the collage view and track the open panel in currentFuncView. Selecting a photo brings up a
 * per-photo toolbar through onBarShow. onBarHide and the back key unwind the open layers from the
 * top down. Saving renders the collage asynchronously and writes a PNG to DCIM.
 */
package photoeditor.photoart.effect.photoedit.libcollage.ui.activity;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.ImageFilter;
import effects.LookupFilter;
import effects.MultiLayerFilter;
import effects.TileFilter;

import util.DensityUtil;
import utils.ImageSaver;
import utils.SaveCallbacks;
import util.ThreadUtil;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.collage.view.CollageHelper;
import app.collage.view.CollageImageView;
import config.CollageConfig;
import app.util.ActivityHelper;
import layout.CollageLayout;
import app.editor.providers.FrameCatalog;

import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcollage.core.view.PACollageView;
import photoeditor.photoart.effect.photoedit.libcollage.ui.CollageAdjustView;
import photoeditor.photoart.effect.photoedit.libcollage.ui.CollageTemplateView;
import photoeditor.photoart.effect.photoedit.libcollage.ui.PACollageBottomBarView;
import photoeditor.photoart.effect.photoedit.libcommon.crop.view.CropView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.BackgroundPanelView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.BottomBarView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FilterListenerNotifier;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FilterPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FramePanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncBlurView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GlitchListenerNotifier;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GlitchPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.GraffitiPanel;
import photoeditor.photoart.effect.photoedit.libcommon.ui.ScaleView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.SinglePhotoEditView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.StickerPagerView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseEditActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import photoeditor.photoart.effect.photoedit.text.ui.PATextView;

/**
 * The activity is its own bottom-bar, click and bar-visibility listener, so all three callback
 * paths act on the same shared fields below.
 */
public abstract class PAAbsCollageActivity extends BaseEditActivity implements BottomBarView.OnBottomBarListener, View.OnClickListener, PACollageView.OnBarVisibilityChangeListener {
    private View statusBarBg;
    private View topBar;

    private PACollageBottomBarView bottomBar;
    /**
     * Set once in onCreate to 75 dp in pixels; showFuncView lifts the collage view by this amount
     * while a panel is open.
     */
    private int bottomBarHeight;
    private ViewGroup rootLayout;

    private PACollageView collageView;
    /**
     * Assigned on a background thread in loadCollageData and read later by the blur and template
     * panels when they are created, so creating those panels relies on it being set.
     */
    private CollageConfig mediaLoader;

    /**
     * Snapshot taken at the end of onCreate; onResume compares it with the live status so that it
     * reacts only once, when the status turns on.
     */
    private boolean isVip;

    private View loadingView;
    private AVLoadingIndicatorView loadingIndicator;
    private ViewGroup bottomFuncContainer;
    private CollageTemplateView templatePanel;
    private ScaleView scalePanel;
    private StickerPagerView stickerPanel;
    private FramePanel framePanel;
    private BackgroundPanelView backgroundPanel;
    private FuncBlurView blurPanel;
    private FilterPanel filterPanel;
    private GlitchPanel glitchPanel;
    private CollageAdjustView adjustPanel;
    private GraffitiPanel drawPanel;
    /**
     * The single tool panel now shown, or null. showFuncView sets it, and hideCurrentFuncView and
     * onBarShow clear it; back handling and both bar callbacks branch on it.
     */
    private FuncView currentFuncView;

    private SinglePhotoEditView singlePhotoEditView;
    private ViewGroup singlePhotoEditContainer;

    private PATextView textView;

    /**
     * Builds the panel on first use and adds it to the shared container, and later calls reuse
     * that instance. Its sizes go straight to the collage view as inner and outer border widths.
     */
    private void showAdjustPanel() {
        if (adjustPanel == null) {
            adjustPanel = new CollageAdjustView(this);
            adjustPanel.setOnCollageAdjustListener(new CollageAdjustView.CollageAdjustListener() {
                @Override
                public void onInnerFrameChanged(int size) {
                    collageView.setInnerWidth(size);
                }

                @Override
                public void onOuterFrameChanged(int size) {
                    collageView.setOuterWidth(size);
                }
            });
            bottomFuncContainer.addView(adjustPanel);
        }
        showFuncView(adjustPanel);
    }

    /**
     * The flag lets prepareHiddenPanels create the panel without opening it as currentFuncView.
     */
    private void showBackgroundPanel(boolean bShowFuncView) {
        if (backgroundPanel == null) {
            backgroundPanel = new BackgroundPanelView(this, BackgroundPanelView.BgType.CollageBgType);
            backgroundPanel.setOnBgListener(bgRes -> applyBackground(bgRes));
            bottomFuncContainer.addView(backgroundPanel);
        }
        // Set on every call, not only at creation. In prepareHiddenPanels this runs before
        // showBlurPanel, so on the first call blurPanel is still null here and is only filled in
        // on a later call.
        backgroundPanel.setBottomBlurView(blurPanel);

        if (bShowFuncView) {
            showFuncView(backgroundPanel);
        }
    }

    /**
     * The blur panel is built from all the source bitmaps. Its progress callbacks toggle the
     * loading overlay through runOnUiThread, so the overlay is changed on the UI thread.
     */
    private void showBlurPanel(boolean bShowFuncView) {
        if (blurPanel == null) {
            blurPanel = new FuncBlurView(this, mediaLoader.getBitmaps(), BackgroundPanelView.BgType.CollageBgType);
            blurPanel.setOnFuncBlurViewListener(new FuncBlurView.FuncBlurViewListener() {
                @Override
                public void onBlurPrepared() {
                    runOnUiThread(() -> hideLoading());
                }

                @Override
                public void onBlurProcessing() {
                    runOnUiThread(() -> showLoading());
                }

                @Override
                public void onBlurResult(ImageFilter blur) {
                    // Uses the same setter as applyBackground, so a blur result and a plain
                    // background replace each other as the collage background.
                    collageView.setBgRes(blur);
                }
            });
            bottomFuncContainer.addView(blurPanel);
        }
        // In the prepareHiddenPanels sequence, backgroundPanel already exists when this runs, so
        // the link back to it is complete.
        blurPanel.setBottomBgView(backgroundPanel);

        if (bShowFuncView) {
            showFuncView(blurPanel);
        }
    }

    /**
     * Hands the panel the collage view's graffiti view to draw on.
     */
    private void showDrawPanel() {
        if (drawPanel == null) {
            drawPanel = new GraffitiPanel(this);
            drawPanel.setGraffitiView(collageView.getGraffitiView());
            bottomFuncContainer.addView(drawPanel);
        }
        showFuncView(drawPanel);
    }

    /**
     * Bottom-bar entry point that creates the filter panel if needed and opens it.
     */
    private void openFilterPanel() {
        showFilterPanel(true);
    }

    /**
     * Picks and finished adjustments both commit through collageView.setFilterRes, and compare
     * touches are forwarded to collageView.handleTouchEvent.
     */
    private void showFilterPanel(boolean bShowFuncView) {
        if (filterPanel == null) {
            filterPanel = new FilterPanel(this, null);
            filterPanel.setOnFilterListener(new FilterPanel.FilterListener() {
                @Override
                public void onFilterApplied(ImageEffect filter) {
                    collageView.setFilterRes(filter);
                }

                @Override
                public void onContrastTouch(MotionEvent event) {
                    collageView.handleTouchEvent(event);
                }

                @Override
                public void onAdjustProgress(ImageEffect mFilter, int progress) {
                    FilterListenerNotifier.onFilterPreview(this, mFilter, progress);
                }

                @Override
                public void onAdjustFinished(ImageEffect filter, int progress) {
                    collageView.setFilterRes(filter);
                }
            });
            bottomFuncContainer.addView(filterPanel);
        }
        // On opening, the preview shows the selected photo's icon with that photo's own filter.
        // With no selection it shows no source icon and the panel's current filter.
        if (bShowFuncView) {
            showFuncView(filterPanel);
            // Selected image preview to keep on filterpreview
            CollageImageView bkImage = collageView.getCurSelectedCollageImageDrawer();
            if (null != bkImage){
                filterPanel.updateFilterPreview(bkImage.getSrcFilterIcon(), bkImage.getFilterRes());
            }else {
                filterPanel.setFilterPreview(null, filterPanel.getCurSelectedFilterRes());
            }
        }
    }

    /**
     * The frame view gets false for a selection and true during progress updates. Compare touches
     * go to the frame view, not to the collage view.
     */
    private void showFramePanel() {
        if (framePanel == null) {
            framePanel = new FramePanel(this);
            framePanel.setOnFrameListener(new FramePanel.FrameListener() {

                @Override
                public void onFrameSelected(MultiLayerFilter mFrameRes) {
                    collageView.getFrameView().setFrame(mFrameRes, false);
                }

                @Override
                public void onFrameProgress(MultiLayerFilter mFrameRes, int progress) {
                    collageView.getFrameView().setFrame(mFrameRes, true);
                }

                @Override
                public void onContrastTouch(MotionEvent event) {
                    collageView.getFrameView().onCompareTouch(event);
                }
            });
            bottomFuncContainer.addView(framePanel);
        }
        showFuncView(framePanel);
    }

    /**
     * Follows the same pattern as showFilterPanel: a selection and a finished adjustment both set
     * the glitch on the collage view, and opening the panel refreshes its animated preview from
     * the selected photo.
     */
    private void showGlitchPanel(boolean bShowFuncView) {
        if (glitchPanel == null) {
            glitchPanel = new GlitchPanel(this, null);
            glitchPanel.setOnGlitchListener(new GlitchPanel.GlitchListener() {
                @Override
                public void onGlitchAdjustProgress(EffectFilter glitchFilterRes, int progress) {
                    GlitchListenerNotifier.onGlitchPreview(this, glitchFilterRes, progress);
                }

                @Override
                public void onGlitchAdjustFinished(EffectFilter glitchFilterRes, int progress) {
                    collageView.setGlitchRes(glitchFilterRes);
                }

                @Override
                public void onGlitchSelected(EffectFilter glitchFilterRes) {
                    collageView.setGlitchRes(glitchFilterRes);
                }

                @Override
                public void onContrastTouch(MotionEvent event) {
                    collageView.handleTouchEvent(event);
                }
            });
            bottomFuncContainer.addView(glitchPanel);
        }
        if (bShowFuncView) {
            showFuncView(glitchPanel);
            CollageImageView bkImage = collageView.getCurSelectedCollageImageDrawer();
            if (null != bkImage){
                glitchPanel.setGlitchPreviewAnimated(bkImage.getSrcFilterIcon(), bkImage.getGlitchRes());
            }else {
                glitchPanel.setGlitchPreviewAnimated(null, glitchPanel.getCurSelectedGlitchRes());
            }
        }
    }

    /**
     * Each chosen scale goes through applyScale, which also resizes the layouts that are not in
     * use.
     */
    private void showScalePanel() {
        if (scalePanel == null) {
            scalePanel = new ScaleView(this);
            scalePanel.setOnScaleListener(scale -> applyScale(scale));
            bottomFuncContainer.addView(scalePanel);
        }
        showFuncView(scalePanel);
    }

    /**
     * Created hidden by prepareHiddenPanels and opened here from the bottom bar. A chosen sticker
     * goes through applySticker.
     */
    private void showStickerPanel(boolean bShowFuncView) {
        if (stickerPanel == null) {
            stickerPanel = new StickerPagerView(this);
            stickerPanel.setOnStickerListener(sticker -> applySticker(sticker));
            bottomFuncContainer.addView(stickerPanel);
        }
        if (bShowFuncView) {
            showFuncView(stickerPanel);
        }
    }

    /**
     * The panel receives the loaded media config, and a chosen template replaces the collage
     * view's layout through applyTemplate.
     */
    private void showTemplatePanel() {
        if (templatePanel == null) {
            templatePanel = new CollageTemplateView(this, mediaLoader);
            templatePanel.setOnTemplateListener(collageRes -> applyTemplate(collageRes));
            bottomFuncContainer.addView(templatePanel);
        }
        showFuncView(templatePanel);
    }

    /**
     * Does nothing until initTextView has found the text view. This path never sets
     * currentFuncView, so the bottom bar stays in place.
     */
    private void toggleTextPanel() {
        if (textView == null) {
            return;
        }
        if (currentFuncView != null) {// close other editor before opening text editor
            hideCurrentFuncView();
        }
        textView.addNewText();
    }

    /**
     * Reverses showFuncView, using the same 300 ms slides. Alpha is reset at once because
     * showFuncView faded the bottom bar to 0. Returns early when no panel is open, so calling it
     * twice does nothing extra.
     */
    private void hideCurrentFuncView() {
        if (currentFuncView == null) {
            return;
        }
        currentFuncView.exit();

        bottomBar.setAlpha(1f);
        bottomBar.animate().translationY(0).setDuration(300).start();

        topBar.setVisibility(View.VISIBLE);

        collageView.animate().translationY(0).setDuration(300).start();
        collageView.resetTouchMask();
        collageView.showBars();
        collageView.setCanCancelAlreadySelectedCollage(true);
        currentFuncView = null;
        resetPanelState();
        // Restores the dark gray bar color; showFuncView switches it to black while a panel is
        // open.
        setBarColor(BaseActivity.darkGrayColor);
    }

    /**
     * Reached only from showCollageAfterLoad, after prepareHiddenPanels has created all five
     * panels. None of them is null-checked, so calling this any earlier would throw
     * NullPointerException.
     */
    private void hideAllPanels() {
        filterPanel.setVisibility(View.INVISIBLE);
        stickerPanel.setVisibility(View.INVISIBLE);
        glitchPanel.setVisibility(View.INVISIBLE);
        backgroundPanel.setVisibility(View.INVISIBLE);
        blurPanel.setVisibility(View.INVISIBLE);
    }

    private void resetPanelState() {
    }

    /**
     * ActivityHelper.init runs before the lookup. The text view is tied to the collage's sticker
     * view, so initViews calls this only after collageView is found.
     */
    private void initTextView() {
        ActivityHelper.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.setStickerView(collageView.getStickerView());
    }

    /**
     * Only finds views and attaches listeners; photo data is loaded afterwards by initCollage.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        statusBarBg = findViewById(R.id.view_status_bg);

        topBar = findViewById(R.id.top_bar);
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.loading_indicator_view);
        bottomFuncContainer = findViewById(R.id.bottom_func_view_container);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        singlePhotoEditContainer = findViewById(R.id.single_photo_edit_view_container);

        collageView = findViewById(R.id.collage_view);
        collageView.setOnSinglePhotoEditorBarVisibilityChangeListener(this);
        // Background work in the collage view toggles the same loading overlay used elsewhere, and
        // each toggle is posted with runOnUiThread.
        collageView.setOnAsyncTaskListener(new PACollageView.OnAsyncTaskListener() {
            @Override
            public void onAsyncTaskStart(PACollageView view) {
                runOnUiThread(() -> showLoading());
            }

            @Override
            public void onAsyncTaskEnd(PACollageView view) {
                runOnUiThread(() -> hideLoading());
            }
        });

        // After two photos are swapped, any tip showing on the single-photo toolbar fades out.
        collageView.setOnSwapPhotoFinishListener((swapPosition, selectedPosition) -> onSwapFinished(swapPosition, selectedPosition));

        initTextView();
    }

    private void applyBackground(ImageFilter bgRes) {
        collageView.setBgRes(bgRes);
    }

    /**
     * Applies the current collage rect's size to every layout except the active one. The test
     * compares references, so only that exact object is skipped. For example, a 1080x1080 rect
     * calls setLayoutSize(1080, 1080) on each other layout.
     */
    private void resizeOtherCollages(Rect rect) {
        for (CollageLayout collageRes : mediaLoader.getLayouts()) {
            if (collageRes != collageView.getCollageRes()) {
                collageRes.setLayoutSize(rect.width(), rect.height());
            }
        }
    }

    /**
     * The scale is set first so that getCollageRect reflects it. A null rect ends the call after
     * only the active collage has been scaled.
     */
    private void applyScale(TileFilter scale) {
        collageView.setScale(scale.getTileScale());

        Rect rect = collageView.getCollageRect();
        if (rect == null) {
            return;
        }
        // Posted through ThreadUtil.runOnMain rather than run inline, and the rect captured here
        // is used when the task runs.
        ThreadUtil.runOnMain(() -> resizeOtherCollages(rect));
    }

    /**
     * Loads the sticker bitmap with the application context and adds it to the collage's sticker
     * layer.
     */
    private void applySticker(LookupFilter sticker) {
        collageView.addStickerBitmap(sticker.loadLookup(getApplicationContext()));
    }

    private void applyTemplate(CollageLayout collageRes) {
        collageView.setCollageRes(collageRes);
    }

    /**
     * Both positions are unused; only the toolbar tip reacts, and only if the toolbar has already
     * been created.
     */
    private void onSwapFinished(int swapPosition, int selectedPosition) {
        if (singlePhotoEditView != null) {
            singlePhotoEditView.fadeOutTipIfShown();
        }
    }

    /**
     * Used when loading yields no bitmaps. The activity finishes right after the toast, since
     * there is nothing to edit.
     */
    private void showSelectPhotoError() {
        Toast.makeText(this, photoeditor.photoart.effect.photoedit.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Posted by showCollage, so it runs after the first layout has been set. It hides the
     * pre-built panels, fades the collage in over 300 ms, and removes the overlay that initCollage
     * showed.
     */
    private void showCollageAfterLoad() {
        hideAllPanels();
        collageView.animate().alpha(1.0f).setDuration(300).start();

        hideLoading();
    }

    /**
     * Must run on the UI thread after mediaLoader.load(). The first layout in the list is the
     * starting template, so an empty layouts list would throw IndexOutOfBoundsException here.
     */
    private void showCollage() {
        collageView.setSrcBitmaps(mediaLoader.getBitmaps());
        collageView.setSrcFilterIconList(mediaLoader.getFilterIcons());
        collageView.setSrcUris(mediaLoader.getUris());
        collageView.setCollageRes(mediaLoader.getLayouts().get(0));

        // Defers the fade-in to a later turn of the main message queue, after the setters above
        // have returned.
        new Handler().post(() -> showCollageAfterLoad());
    }

    /**
     * Runs on a background thread started by initCollage. UI work is posted with runOnUiThread, so
     * prepareHiddenPanels and showCollage run in the order they were posted, while load and
     * initFrames run here between them. Example: on a 1080 px wide screen at density 3, the target
     * is 1080 by 1080 and thumbnails are 180 by 180.
     */
    private void loadCollageData() {
        ArrayList photosList = getIntent().getParcelableArrayListExtra("key_selected_media_items");
        int targetSize = DensityUtil.getScreenWidth(getApplicationContext());
        int thumbSize = DensityUtil.dp2px(getApplicationContext(), 60);
        mediaLoader = new CollageConfig(getApplicationContext(), photosList, targetSize, targetSize, thumbSize, thumbSize);
        List<Bitmap> bitmaps = mediaLoader.getBitmaps();
        // A null or empty bitmap list is checked before load() and ends the screen through
        // showSelectPhotoError.
        if (bitmaps == null || bitmaps.isEmpty()) {
            runOnUiThread(() -> showSelectPhotoError());
        } else {
            runOnUiThread(() -> prepareHiddenPanels());

            mediaLoader.load();

            FrameCatalog.initFrames();

            runOnUiThread(() -> showCollage());
        }
    }

    /**
     * The view argument is ignored; whichever panel is current gets hidden.
     */
    private void onFuncViewClosed(FuncView view) {
        hideCurrentFuncView();
    }

    private void savePhoto() {
        saveCollage();
    }

    /**
     * Called on the UI thread while media is still loading. With bShowFuncView false, none of
     * these panels becomes currentFuncView. Alpha 0.01 keeps them nearly transparent until
     * showCollageAfterLoad sets them INVISIBLE. Background must be created before blur so that
     * blur can link to it.
     */
    private void prepareHiddenPanels() {
        // create these panels up front, kept almost transparent
        showFilterPanel(false);
        filterPanel.setAlpha(0.01f);
        showStickerPanel(false);
        stickerPanel.setAlpha(0.01f);
        showGlitchPanel(false);
        glitchPanel.setAlpha(0.01f);
        showBackgroundPanel(false);
        backgroundPanel.setAlpha(0.01f);
        showBlurPanel(false);
        blurPanel.setAlpha(0.01f);
    }

    /**
     * Every outcome ends in onSaveResult: with the file path on success, or with null on a save
     * failure or a render error; a render error also shows a toast.
     */
    private void saveCollage() {
        showSavingDialog();
        collageView.renderCollageAsync(new PACollageView.OnCollageRenderListener() {
            @Override
            public void onRenderProgress(int progress) {
                CollageHelper.configure(this, progress);
            }

            @Override
            public void onRenderComplete(Bitmap bitmap) {
                // Success provides both a file path and a media-store Uri, and only the path is
                // passed on.
                ImageSaver.save(getApplicationContext(), bitmap, ImageSaver.SaveDirectory.DCIM, Bitmap.CompressFormat.PNG, new SaveCallbacks.Listener() {
                    @Override
                    public void onSuccess(String filePath, Uri mediaStoreUri) {
                        onSaveResult(filePath);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failure is posted to the UI thread, while success calls onSaveResult
                        // without posting.
                        runOnUiThread(() -> resetSaveResult());
                    }

                    @Override
                    public void onProgress(int progress) {
                        SaveCallbacks.onProgress(this, progress);
                    }

                    private void resetSaveResult() {
                        onSaveResult(null);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(() -> showSaveError());
            }

            private void showSaveError() {
                onSaveResult(null);
                Toast.makeText(getApplicationContext(), photoeditor.photoart.effect.photoedit.libcommon.R.string.save_image_error_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the overlay before the background load starts; on success it is removed by
     * showCollageAfterLoad.
     */
    private void initCollage() {
        showLoading();
        ThreadUtil.runInBackground(() -> loadCollageData());
    }

    /**
     * Does not exit a previously open panel. Example: with bottomBarHeight at 75 dp and density 3,
     * the collage view moves to translationY -225 while the bottom bar slides down by its own
     * height and fades out.
     */
    private void showFuncView(FuncView funcView) {
        funcView.enter();
        // Set on each opening, so a panel's close always routes to hideCurrentFuncView.
        funcView.setOnFuncViewListener(view -> onFuncViewClosed(view));
        bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0f).setDuration(300).start();
        topBar.setVisibility(View.INVISIBLE);
        collageView.animate().translationY(-bottomBarHeight).setDuration(300).start();
        currentFuncView = funcView;
        setBarColor(BaseActivity.blackColor);
    }

    /**
     * Touches views, so background callers in this class wrap it in runOnUiThread.
     */
    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hands the status-bar backing view to the base class as the root background.
     */
    @Override
    public View getRootBackgroundView() {
        return statusBarBg;
    }

    /**
     * If the glitch or filter panel is open, this only refreshes that panel's preview from the
     * selected photo and returns. If the photo toolbar is already visible, nothing happens.
     * Otherwise the toolbar is created once and then entered.
     */
    @Override
    public void onBarShow() {
        resetPanelState();
        CollageImageView selectedView = collageView.getCurSelectedCollageImageDrawer();
        if (currentFuncView != null && currentFuncView == glitchPanel) {
            if (selectedView != null) {
                glitchPanel.setGlitchPreview(selectedView.getSrcFilterIcon(), selectedView.getGlitchRes());
            }
            return;
        }
        if (currentFuncView != null && currentFuncView == filterPanel) {
            if (selectedView != null) {
                filterPanel.setFilterPreview(selectedView.getSrcFilterIcon(), selectedView.getFilterRes());
            }
            return;
        }
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Created on the first show and kept in singlePhotoEditContainer; later shows reuse it
        // together with its listener.
        if (singlePhotoEditView == null) {
            singlePhotoEditView = new SinglePhotoEditView(this, true);
            singlePhotoEditView.setOnSingPhotoEditListener(new SinglePhotoEditView.SinglePhotoEditListener() {
                @Override
                public void mirror() {
                    if (collageView != null) {
                        collageView.mirrorSelectedImage();
                    }
                }

                @Override
                public void swap() {
                    if (collageView != null) {
                        collageView.setSwapMode(true);
                    }
                }

                // Leaves the toolbar, then opens the glitch panel as currentFuncView, so later
                // onBarHide calls take the panel branch while it stays open.
                @Override
                public void glitch() {
                    if (singlePhotoEditView != null) {
                        singlePhotoEditView.exit();
                    }

                    showGlitchPanel(true);
                }

                @Override
                public void filter() {
                    if (singlePhotoEditView != null) {
                        singlePhotoEditView.exit();
                    }

                    showFilterPanel(true);
                }

                @Override
                public void rotateLeft() {
                    if (collageView != null) {
                        collageView.rotateSelectedLeft();
                    }
                }

                @Override
                public void rotateRight() {
                    if (collageView != null) {
                        collageView.rotateSelectedRight();
                    }
                }

                @Override
                public void flip() {
                    if (collageView != null) {
                        collageView.flipSelectedImage();
                    }
                }

                // Needs a selected photo that has a Uri; otherwise nothing opens. The crop view is
                // added at the end of rootLayout, where onBackPressed looks for it.
                @Override
                public void crop() {
                    CollageImageView preImage = collageView.getCurSelectedCollageImageDrawer();
                    if (preImage == null) {
                        return;
                    }
                    Uri uri = preImage.getUri();
                    if (uri == null) {
                        return;
                    }
                    CropView cropView = new CropView(getApplicationContext(), uri);
                    cropView.setOnCropBarClickListner(new CropView.CropBarClickListener() {
                        @Override
                        public void onCancel() {
                            cropView.dismiss(PAAbsCollageActivity.this);
                        }

                        @Override
                        public void onConfirm(Bitmap bitmap) {
                            cropView.dismiss(PAAbsCollageActivity.this);
                            // A null or recycled bitmap leaves the photo unchanged, even though
                            // the crop view is already dismissed.
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            // The cropped bitmap becomes the new source first. If a filter or
                            // glitch is set, the effects are re-rendered on a background thread
                            // behind the loading overlay; if neither is set, the bitmap is shown
                            // as it is.
                            preImage.setSrc(bitmap);
                            if (preImage.getFilterRes() != null
                                    || preImage.getGlitchRes() != null) {
                                showLoading();
                                ThreadUtil.runInBackground(() -> applyCropResult(preImage));
                            } else {
                                preImage.setBitmap(bitmap);
                            }
                        }

                        private void applyCropResult(CollageImageView preImage) {
                            preImage.renderFilters();
                            runOnUiThread(() -> hideLoading());
                        }
                    });
                    rootLayout.addView(cropView);
                    cropView.show(PAAbsCollageActivity.this);
                }

                // Closing the toolbar follows the same path as the collage view hiding its bar.
                @Override
                public void close() {
                    onBarHide();
                }

                @Override
                public void zoomOut() {
                    if (collageView != null) {
                        collageView.shrinkSelected();
                    }
                }

                @Override
                public void zoomIn() {
                    if (collageView != null) {
                        collageView.enlargeSelected();
                    }
                }

                @Override
                public void translateLeft() {
                    if (collageView != null) {
                        collageView.moveSelectedLeft();
                    }
                }

                @Override
                public void translateRight() {
                    if (collageView != null) {
                        collageView.moveSelectedRight();
                    }
                }

                @Override
                public void translateTop() {
                    if (collageView != null) {
                        collageView.moveSelectedUp();
                    }
                }

                @Override
                public void translateBottom() {
                    if (collageView != null) {
                        collageView.moveSelectedDown();
                    }
                }
            });
            singlePhotoEditContainer.addView(singlePhotoEditView);
        }
        // When a panel is open, the toolbar replaces it directly, and the top bar and collage view
        // are restored while the bottom bar stays hidden where showFuncView left it. When no panel
        // is open, the toolbar animates in over 200 ms as the bottom bar slides away.
        if (currentFuncView != null) {
            singlePhotoEditView.enter();

            currentFuncView.exit();
            topBar.setVisibility(View.VISIBLE);
            topBar.animate().alpha(1f).setDuration(300).setListener(null).start();
            collageView.animate().translationY(0).setDuration(300).start();
            currentFuncView = null;
        } else {
            singlePhotoEditView.enterAnimated(200);

            bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0f).setDuration(200).start();
        }
    }

    /**
     * Counterpart of hideLoading, and likewise for the UI thread only.
     */
    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * With the glitch or filter panel open, only the preview is reset to the panel's own selection
     * with no source icon, and the panel stays open. Otherwise a visible toolbar animates out and
     * the bottom bar returns over 200 ms, matching the timing in onBarShow.
     */
    @Override
    public void onBarHide() {
        if (currentFuncView != null && currentFuncView == glitchPanel) {
            glitchPanel.setGlitchPreview(null, glitchPanel.getCurSelectedGlitchRes());
            resetPanelState();
            return;
        }
        if (currentFuncView != null && currentFuncView == filterPanel) {
            filterPanel.setFilterPreview(null, filterPanel.getCurSelectedFilterRes());
            resetPanelState();
            return;
        }
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            singlePhotoEditView.animateOut(200);
            bottomBar.setAlpha(1f);
            bottomBar.animate().translationY(0).setDuration(200).start();

            collageView.resetTouchMask();
        }
    }

    /**
     * Dispatches on the clicked view's id; btnId is not read, and unmatched ids do nothing.
     */
    @Override
    public void onBottomItemClick(View btnView, int btnId) {
        int viewId = btnView.getId();
        if (viewId == R.id.btn_template) {
            showTemplatePanel();
        } else if (viewId == R.id.btn_adjust) {
            showAdjustPanel();
        } else if (viewId == R.id.btn_background) {
            showBackgroundPanel(true);
        } else if (viewId == R.id.btn_scale) {
            showScalePanel();
        } else if (viewId == R.id.btn_filter) {
            openFilterPanel();
        } else if (viewId == R.id.btn_sticker) {
            showStickerPanel(true);
        } else if (viewId == R.id.btn_blur) {
            showBlurPanel(true);
        } else if (viewId == R.id.btn_draw) {
            showDrawPanel();
        } else if (viewId == R.id.btn_text) {
            toggleTextPanel();
        } else if (viewId == R.id.btn_frame) {
            showFramePanel();
        } else if (viewId == R.id.btn_glitch) {
            showGlitchPanel(true);
        }
    }

    /**
     * Back unwinds one layer at a time: a visible CropView first, then the photo toolbar, then an
     * open panel, and only after that exitEditor.
     */
    @Override
    public void onBackPressed() {
        if (rootLayout.getChildCount() > 0) {
            // Only the last child is examined, because crop() appends the CropView to the end of
            // rootLayout.
            View child = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            if (child.getVisibility() == View.VISIBLE && child instanceof CropView) {
                ((CropView) child).dismiss(PAAbsCollageActivity.this);
                return;
            }
        }
        if (singlePhotoEditView != null && singlePhotoEditView.getVisibility() == View.VISIBLE) {
            onBarHide();
        } else if (currentFuncView != null) {
            hideCurrentFuncView();
        } else {
            exitEditor();
        }
    }

    /**
     * The back button reuses the layered handling in onBackPressed instead of finishing directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            savePhoto();
        }
    }

    /**
     * initViews must come before initCollage, because the background load posts work that uses
     * collageView and the panel container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_collage);
        bottomBarHeight = DensityUtil.dp2px(this, 75);
        initViews();
        initCollage();

        // Read after initCollage has started the background load.
        isVip = VipManager.isVip();
    }

    /**
     * Acts only when VIP status has turned on since the snapshot. Each panel that already exists
     * gets onHide, while panels never created are skipped, and isVip is updated so later resumes
     * do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isVip && VipManager.isVip()) {
            isVip = true;

            resetPanelState();
            if (stickerPanel != null) {
                stickerPanel.onHide();
            }
            if (framePanel != null) {
                framePanel.onHide();
            }
            if (backgroundPanel != null) {
                backgroundPanel.onHide();
            }
            if (filterPanel != null) {
                filterPanel.onHide();
            }
            if (glitchPanel != null) {
                glitchPanel.onHide();
            }
        }
    }
}
