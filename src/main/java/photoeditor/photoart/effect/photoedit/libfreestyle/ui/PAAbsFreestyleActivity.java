/*
 * Runs a multi-photo freestyle collage editor. On creation it loads the selected media on a
 * background thread, builds a PAFreestyleView canvas from it, and then lets the user open either
 * one bottom tool panel at a time or a per-photo edit bar. Each panel is built lazily on first
 * use, added once to bottomFuncContainer and reused afterwards, and its listener forwards choices
 * straight to the canvas. The currentFuncView field records the open panel; showFuncPanel,
 * hideCurrentPanel, the selection callbacks and onBackPressed all read it to decide layout and
 * routing. Loading indicators are toggled from worker callbacks through runOnUiThread, and saving
 * exports the canvas off the main thread and reports back through the nested SaveCallback.
 */
package photoeditor.photoart.effect.photoedit.libfreestyle.ui;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.ImageFilter;
import effects.IntensityFilter;
import effects.LookupFilter;
import effects.MultiLayerFilter;
import effects.TileFilter;

import util.DensityUtil;
import utils.ImageSaver;
import utils.SaveCallbacks;
import util.ThreadUtil;

import template.FreestyleRes;
import media.MediaSource;

import android.graphics.Bitmap;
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

import app.editor.providers.FrameCatalog;
import app.util.ActivityHelper;
import photoeditor.photoart.effect.photoedit.libcommon.crop.view.CropView;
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
import photoeditor.photoart.effect.photoedit.libcommon.ui.SinglePhotoEditUtils;
import photoeditor.photoart.effect.photoedit.libcommon.ui.SinglePhotoEditView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.StickerPagerView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseEditActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import photoeditor.photoart.effect.photoedit.libfreestyle.R;
import photoeditor.photoart.effect.photoedit.libfreestyle.core.FreestyleView;
import photoeditor.photoart.effect.photoedit.libfreestyle.core.PAFreestyleView;
import photoeditor.photoart.effect.photoedit.text.ui.PATextView;

/**
 * Receives its own top-bar button clicks, bottom-bar item clicks and canvas selection events, and
 * routes all three through the panel state kept in the fields below.
 */
public abstract class PAAbsFreestyleActivity extends BaseEditActivity implements View.OnClickListener, BottomBarView.OnBottomBarListener, PAFreestyleView.FreestyleSelectListener {
   /**
    * Root layout that CropView overlays are appended to, so onBackPressed checks its last child to
    * dismiss an open crop before anything else.
    */
   private ViewGroup rootContainer;
   private View topBar;
   private PAFreestyleBottomBarView bottomBar;
   private PAFreestyleView freestyleView;
   private View loadingView;
   private AVLoadingIndicatorView loadingIndicator;
   private ViewGroup bottomFuncContainer;
   private ScaleView scaleView;
   private StickerPagerView stickerView;
   private FramePanel frameView;
   private BackgroundPanelView backgroundView;
   private FuncBlurView blurView;
   private FilterPanel filterView;
   private GlitchPanel glitchView;
   private FreeStyleFuncBorderView borderView;
   private GraffitiPanel drawView;
   /**
    * The bottom panel now on screen, or null while the bottom bar is showing; it is compared by
    * identity with glitchView and filterView to route selection and tap events.
    */
   private FuncView currentFuncView;
   /**
    * Built lazily in showSingPhotoEdit; its visibility being VISIBLE (0) is the test used
    * everywhere for whether per-photo edit mode is open.
    */
   private SinglePhotoEditView singlePhotoEditView;
   private ViewGroup singlePhotoContainer;
   private PATextView textView;
   private View statusBarBg;
   /**
    * Assigned on the worker thread in loadMediaItems; the blur panel and the crop action read
    * items and URIs from it, so both depend on loading having started.
    */
   private MediaSource mediaSource;
   /**
    * Snapshot of VIP status taken in onCreate; onResume compares it with the current status so the
    * panels are refreshed only once after an upgrade.
    */
   private boolean vipUnlocked;

   /**
    * With show false the blur panel is only created and attached, which is what
    * prepareHiddenPanels needs. Every call re-links it to backgroundView so each of the two
    * background panels holds a reference to the other.
    */
   private void showBlurPanel(boolean show) {
      if (this.blurView == null) {
         this.blurView = new FuncBlurView(this, this.mediaSource.getItems(), BackgroundPanelView.BgType.FreestyleBgType);
         this.blurView.setOnFuncBlurViewListener(new FuncBlurView.FuncBlurViewListener() {
            @Override
            public void onBlurPrepared() {
               // Posted with runOnUiThread so the loading views are changed on the main thread,
               // whichever thread the panel reports from.
               PAAbsFreestyleActivity.this.runOnUiThread(() -> {
                  PAAbsFreestyleActivity.this.hideLoading();
               });
            }

            @Override
            public void onBlurResult(ImageFilter bgRes) {
               // Blur output replaces the canvas background through the same setter that
               // applyBgRes uses for plain backgrounds.
               PAAbsFreestyleActivity.this.freestyleView.setBgRes(bgRes);
            }

            @Override
            public void onBlurProcessing() {
               PAAbsFreestyleActivity.this.runOnUiThread(() -> {
                  PAAbsFreestyleActivity.this.showLoading();
               });
            }
         });
         this.bottomFuncContainer.addView(this.blurView);
      }

      this.blurView.setBottomBgView(this.backgroundView);
      if (show) {
         this.showFuncPanel(this.blurView);
      }

   }

   /**
    * Unlike the filter, glitch, sticker, background and blur panels, this one is never pre-built;
    * it is created on its first click and shown on every call.
    */
   private void showBorderPanel() {
      if (this.borderView == null) {
         this.borderView = new FreeStyleFuncBorderView(this);
         this.borderView.setOnFreeStyleFuncBorderViewListener(new FreeStyleFuncBorderView.FreeStyleFuncBorderViewListener() {
            @Override
            public void onColorChosen(IntensityFilter borderRes) {
               // Only the color of the chosen resource reaches the canvas; the width arrives
               // separately through onWidthChanged.
               PAAbsFreestyleActivity.this.freestyleView.setBorderColor(borderRes.getColor());
            }

            @Override
            public void onWidthChanged(int width) {
               PAAbsFreestyleActivity.this.freestyleView.setBorderWidth(width);
            }
         });
         this.bottomFuncContainer.addView(this.borderView);
      }

      this.showFuncPanel(this.borderView);
   }

   /**
    * The panel is bound to the canvas's own graffiti view, so drawing happens on the collage
    * itself; the binding is made once, at creation.
    */
   private void showDrawPanel() {
      if (this.drawView == null) {
         this.drawView = new GraffitiPanel(this);
         this.drawView.setGraffitiView(this.freestyleView.getGraffitiView());
         this.bottomFuncContainer.addView(this.drawView);
      }

      this.showFuncPanel(this.drawView);
   }

   /**
    * With show false this only creates and attaches the panel. When shown, the preview is seeded
    * from the selected photo's preview bitmap and current filter; with no selection it gets a null
    * bitmap and the panel's own current filter.
    */
   private void showFilterPanel(boolean show) {
      if (this.filterView == null) {
         this.filterView = new FilterPanel(this, null);
         this.filterView.setOnFilterListener(new FilterPanel.FilterListener() {
            @Override
            public void onContrastTouch(MotionEvent event) {
               // Raw touch events from the compare control are passed unchanged to the canvas.
               PAAbsFreestyleActivity.this.freestyleView.handleTouch(event);
            }

            @Override
            public void onFilterApplied(ImageEffect filterRes) {
               // Both a final pick and the end of an adjustment commit the resource to the canvas;
               // in-progress adjustments go only to FilterListenerNotifier.
               PAAbsFreestyleActivity.this.freestyleView.setFilterRes(filterRes);
            }

            @Override
            public void onAdjustFinished(ImageEffect filterRes, int position) {
               PAAbsFreestyleActivity.this.freestyleView.setFilterRes(filterRes);
            }

            @Override
            public void onAdjustProgress(ImageEffect filterRes, int position) {
               // Here this is the anonymous listener, not the activity.
               FilterListenerNotifier.onFilterPreview(this, filterRes, position);
            }
         });
         this.bottomFuncContainer.addView(this.filterView);
      }

      if (show) {
         this.showFuncPanel(this.filterView);
         FreestyleView drawer = this.freestyleView.getCurSelectedFreestyleDrawer();
         if (drawer != null) {
            this.filterView.updateFilterPreview(drawer.getPreviewBitmap(), drawer.getFilterRes());
         } else {
            this.filterView.updateFilterPreview(null, this.filterView.getCurSelectedFilterRes());
         }
      }

   }

   private void showFramePanel() {
      if (this.frameView == null) {
         this.frameView = new FramePanel(this);
         this.frameView.setOnFrameListener(new FramePanel.FrameListener() {
            @Override
            public void onFrameProgress(MultiLayerFilter frameRes, int position) {
               // Live adjustment passes true as setFrame's second argument, while the final
               // selection below passes false.
               PAAbsFreestyleActivity.this.freestyleView.getFrameView().setFrame(frameRes, true);
            }

            @Override
            public void onContrastTouch(MotionEvent event) {
               // Frame compare touches go to the canvas's frame view rather than to the canvas
               // itself.
               PAAbsFreestyleActivity.this.freestyleView.getFrameView().onCompareTouch(event);
            }

            @Override
            public void onFrameSelected(MultiLayerFilter frameRes) {
               PAAbsFreestyleActivity.this.freestyleView.getFrameView().setFrame(frameRes, false);
            }
         });
         this.bottomFuncContainer.addView(this.frameView);
      }

      this.showFuncPanel(this.frameView);
   }

   /**
    * Same create-then-optionally-show pattern as showFilterPanel, but the preview is set with the
    * animated setter.
    */
   private void showGlitchPanel(boolean show) {
      if (this.glitchView == null) {
         this.glitchView = new GlitchPanel(this, null);
         this.glitchView.setOnGlitchListener(new GlitchPanel.GlitchListener() {
            @Override
            public void onContrastTouch(MotionEvent event) {
               PAAbsFreestyleActivity.this.freestyleView.handleTouch(event);
            }

            @Override
            public void onGlitchAdjustFinished(EffectFilter glitchRes, int position) {
               // As with filters, finishing an adjustment and picking an effect both commit to the
               // canvas; progress goes only to GlitchListenerNotifier.
               PAAbsFreestyleActivity.this.freestyleView.setGlitchRes(glitchRes);
            }

            @Override
            public void onGlitchSelected(EffectFilter glitchRes) {
               PAAbsFreestyleActivity.this.freestyleView.setGlitchRes(glitchRes);
            }

            @Override
            public void onGlitchAdjustProgress(EffectFilter glitchRes, int position) {
               GlitchListenerNotifier.onGlitchPreview(this, glitchRes, position);
            }
         });
         this.bottomFuncContainer.addView(this.glitchView);
      }

      if (show) {
         this.showFuncPanel(this.glitchView);
         FreestyleView drawer = this.freestyleView.getCurSelectedFreestyleDrawer();
         if (drawer != null) {
            this.glitchView.setGlitchPreviewAnimated(drawer.getPreviewBitmap(), drawer.getGlitchRes());
         } else {
            this.glitchView.setGlitchPreviewAnimated(null, this.glitchView.getCurSelectedGlitchRes());
         }
      }

   }

   /**
    * Created on first click and always shown; each chosen ratio is applied at once through
    * applyRatio.
    */
   private void showRatioPanel() {
      if (this.scaleView == null) {
         this.scaleView = new ScaleView(this);
         this.scaleView.setOnScaleListener(ratio -> {
            this.applyRatio(ratio);
         });
         this.bottomFuncContainer.addView(this.scaleView);
      }

      this.showFuncPanel(this.scaleView);
   }

   /**
    * With show false the sticker panel is only created, for prepareHiddenPanels; a picked sticker
    * is loaded and placed on the canvas right away.
    */
   private void showStickerPanel(boolean show) {
      if (this.stickerView == null) {
         this.stickerView = new StickerPagerView(this);
         this.stickerView.setOnStickerListener(sticker -> {
            this.addStickerFromRes(sticker);
         });
         this.bottomFuncContainer.addView(this.stickerView);
      }

      if (show) {
         this.showFuncPanel(this.stickerView);
      }

   }

   /**
    * Text has no bottom panel: any open panel is closed first, then a new text item is started on
    * the text view. Nothing happens if textView is null.
    */
   private void showTextPanel() {
      if (this.textView != null) {
         if (this.currentFuncView != null) {
            this.hideCurrentPanel();
         }

         this.textView.addNewText();
      }

   }

   /**
    * Reverses showFuncPanel over 300 ms: the bottom bar returns at full opacity, the top bar
    * reappears, and the canvas slides back to its rest position. It also clears the photo
    * selection and turns the canvas overlays back on; calling it with no open panel does nothing.
    */
   private void hideCurrentPanel() {
      if (this.currentFuncView != null) {
         FuncView funcView = this.currentFuncView;
         funcView.exit();
         this.bottomBar.setAlpha(1.0F);
         this.bottomBar.animate().translationY(0.0F).setDuration(300L).start();
         // 0 is View.VISIBLE; showFuncPanel set the top bar to INVISIBLE (4).
         this.topBar.setVisibility(0);
         this.freestyleView.animate().translationY(0.0F).setDuration(300L).start();
         this.freestyleView.clearSelection();
         this.freestyleView.setCanCancelAlreadySelectedFreestyle(true);
         this.freestyleView.showOverlays();
         this.currentFuncView = null;
         this.clearPanelState();
         // Restores the darker bar color that showFuncPanel replaced with black.
         this.setBarColor(BaseActivity.darkGrayColor);
      }

   }

   /**
    * Sets the five pre-built panels to INVISIBLE (4), so they keep their layout space but are not
    * seen. All five fields must be non-null, which holds because prepareHiddenPanels is queued on
    * the main looper before the fade-in that calls this.
    */
   private void hideAllPanels() {
      this.filterView.setVisibility(4);
      this.stickerView.setVisibility(4);
      this.glitchView.setVisibility(4);
      this.backgroundView.setVisibility(4);
      this.blurView.setVisibility(4);
   }

   // Intentionally empty hook.
   private void clearPanelState() {
   }

   /**
    * Acts only while the edit bar is visible: it slides the bar out in 200 ms, brings the bottom
    * bar back and clears the selection. currentFuncView is left unchanged.
    */
   private void hideSingPhotoEdit() {
      if (this.singlePhotoEditView != null && this.singlePhotoEditView.getVisibility() == 0) {
         this.singlePhotoEditView.animateOut(200L);
         this.bottomBar.setAlpha(1.0F);
         this.bottomBar.animate().translationY(0.0F).setDuration(200L).start();
         this.freestyleView.clearSelection();
      }

   }

   /**
    * Links the text view to the canvas's sticker view, so freestyleView must already be assigned;
    * this is why initViews calls it last.
    */
   private void initTextView() {
      ActivityHelper.init(this);
      this.textView = (PATextView)this.findViewById(R.id.instaTextView3);
      this.textView.setStickerView(this.freestyleView.getStickerView());
   }

   /**
    * Looks up every view from the layout and wires the listeners; it must run before
    * startLoadingMedia, because loading uses loadingView and the async callbacks use
    * freestyleView.
    */
   private void initViews() {
      this.rootContainer = (ViewGroup)this.findViewById(R.id.root);
      this.findViewById(R.id.btn_back).setOnClickListener(this);
      this.findViewById(R.id.btn_save).setOnClickListener(this);
      this.statusBarBg = this.findViewById(R.id.view_status_bg);
      this.loadingView = this.findViewById(R.id.view_loading);
      this.loadingIndicator = (AVLoadingIndicatorView)this.findViewById(R.id.loading_indicator_view);
      this.bottomFuncContainer = (ViewGroup)this.findViewById(R.id.bottom_func_view_container);
      this.singlePhotoContainer = (ViewGroup)this.findViewById(R.id.single_photo_edit_view_container);
      this.topBar = this.findViewById(R.id.top_bar);
      this.bottomBar = (PAFreestyleBottomBarView)this.findViewById(R.id.bottom_bar);
      this.bottomBar.setOnBottomBarListener(this);
      this.freestyleView = (PAFreestyleView)this.findViewById(R.id.freestyle_view);
      this.freestyleView.setOnFreestyleSelectListener(this);
      // The canvas reports its own background work here; both ends hop to the main thread before
      // touching the loading views.
      this.freestyleView.setOnAsyncTaskListener(new PAFreestyleView.AsyncTaskListener() {
         @Override
         public void onAsyncTaskStart(PAFreestyleView view) {
            PAAbsFreestyleActivity.this.runOnUiThread(() -> {
               PAAbsFreestyleActivity.this.showLoading();
            });
         }

         @Override
         public void onAsyncTaskEnd(PAFreestyleView view) {
            PAAbsFreestyleActivity.this.runOnUiThread(() -> {
               PAAbsFreestyleActivity.this.hideLoading();
            });
         }
      });
      this.initTextView();
   }

   private void applyBgRes(ImageFilter bgRes) {
      this.freestyleView.setBgRes(bgRes);
   }

   /**
    * Only the tile scale of the chosen ratio reaches the canvas.
    */
   private void applyRatio(TileFilter ratio) {
      this.freestyleView.setRatio(ratio.getTileScale());
   }

   private void addStickerFromRes(LookupFilter sticker) {
      // The sticker bitmap is loaded with the application context on whatever thread the sticker
      // panel calls back on.
      this.freestyleView.setStickerBitmap(sticker.loadLookup(this.getApplicationContext()));
   }

   /**
    * Runs on the worker started by startSave; it exports the canvas and writes it as a PNG to the
    * DCIM directory, and the outcome arrives through SaveCallback.
    */
   private void saveBitmap() {
      Bitmap bitmap = this.freestyleView.exportBitmap();
      ImageSaver.save(this.getApplicationContext(), bitmap, ImageSaver.SaveDirectory.DCIM, Bitmap.CompressFormat.PNG, new SaveCallback(this));
   }

   private void finishWithReselectTip() {
      // Shown when the intent held no usable media; the activity then closes right away.
      Toast.makeText(this, photoeditor.photoart.effect.photoedit.libcommon.R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
      this.finish();
   }

   /**
    * Final step of startup: it hides the pre-built panels, fades the canvas to full opacity over
    * 300 ms and removes the loading view that startLoadingMedia showed.
    */
   private void showCanvasFadeIn() {
      this.hideAllPanels();
      this.freestyleView.animate().alpha(1.0F).setDuration(300L).start();
      this.hideLoading();
   }

   private void initFreestyleCanvas() {
      // Gives the canvas both the media items and their previews.
      this.freestyleView.setDrawers(this.mediaSource.getItems(), this.mediaSource.getPreviews());
      // Only the first freestyle template is applied; an empty list leaves the canvas with its
      // default layout.
      if (this.mediaSource.getFreestyleResList().size() > 0) {
         this.freestyleView.setFreestyleRes((FreestyleRes)this.mediaSource.getFreestyleResList().get(0));
      }

      (new Handler()).post(() -> {
         this.showCanvasFadeIn();
      });
   }

   /**
    * Runs on a background thread. A null or empty selection finishes the activity with a tip.
    * Otherwise panel pre-building is queued on the main thread, the media and frame catalog load
    * on this worker, and canvas setup is queued last. Because the main looper runs messages in
    * order, the panels always exist before showCanvasFadeIn calls hideAllPanels.
    */
   private void loadMediaItems() {
      // Raw list from the intent; it may be null, and MediaSource receives it as is.
      ArrayList mediaItems = this.getIntent().getParcelableArrayListExtra("key_selected_media_items");
      this.mediaSource = new MediaSource(this.getApplicationContext(), mediaItems);
      List items = this.mediaSource.getItems();
      if (items != null && !items.isEmpty()) {
         this.runOnUiThread(() -> {
            this.prepareHiddenPanels();
         });
         this.mediaSource.load();
         FrameCatalog.initFrames();
         this.runOnUiThread(() -> {
            this.initFreestyleCanvas();
         });
      } else {
         this.runOnUiThread(() -> {
            this.finishWithReselectTip();
         });
      }

   }

   /**
    * The closed view passed in is ignored; whichever panel is current gets closed.
    */
   private void onFuncViewClosed(FuncView funcView) {
      this.hideCurrentPanel();
   }

   private void saveEdit() {
      this.startSave();
   }

   // Creates the panels ahead of time, almost transparent, until hideAllPanels() hides them.
   private void prepareHiddenPanels() {
      this.showFilterPanel(false);
      this.filterView.setAlpha(0.01F);
      this.showStickerPanel(false);
      this.stickerView.setAlpha(0.01F);
      this.showGlitchPanel(false);
      this.glitchView.setAlpha(0.01F);
      this.showBackgroundPanel(false);
      this.backgroundView.setAlpha(0.01F);
      this.showBlurPanel(false);
      this.blurView.setAlpha(0.01F);
   }

   /**
    * The saving dialog is shown on the main thread before the export starts on a worker, so the UI
    * responds while the PNG is encoded.
    */
   private void startSave() {
      this.showSavingDialog();
      ThreadUtil.runInBackground(() -> {
         this.saveBitmap();
      });
   }

   /**
    * The loading view stays up until showCanvasFadeIn hides it on success, or until the activity
    * finishes on empty input.
    */
   private void startLoadingMedia() {
      this.showLoading();
      ThreadUtil.runInBackground(() -> {
         this.loadMediaItems();
      });
   }

   /**
    * Enters the panel and re-registers its close listener on every call, so closing always leads
    * to hideCurrentPanel. It then slides the bottom bar down by its own height while fading it
    * out, hides the top bar, and lifts the canvas by 75 dp converted to pixels, all over 300 ms.
    * Any previously current panel is not exited here.
    */
   private void showFuncPanel(FuncView funcView) {
      funcView.enter();
      funcView.setOnFuncViewListener(closedView -> {
         this.onFuncViewClosed(closedView);
      });
      this.bottomBar.animate().translationY(this.bottomBar.getHeight()).alpha(0.0F).setDuration(300L).start();
      this.topBar.setVisibility(4);
      // Negative translation moves the canvas up, making room for the panel that rises from the
      // bottom.
      this.freestyleView.animate().translationY(-DensityUtil.dp2px(this, 75.0F)).setDuration(300L).start();
      this.currentFuncView = funcView;
      this.setBarColor(BaseActivity.blackColor);
   }

   /**
    * Does nothing while the edit bar is already visible. Otherwise it builds the bar once and
    * enters by one of two paths, depending on whether a tool panel is currently open.
    */
   private void showSingPhotoEdit() {
      if (this.singlePhotoEditView == null || this.singlePhotoEditView.getVisibility() != 0) {
         if (this.singlePhotoEditView == null) {
            this.singlePhotoEditView = new SinglePhotoEditView(this, false);
            this.singlePhotoEditView.setOnSingPhotoEditListener(new SinglePhotoEditView.SinglePhotoEditListener() {
               @Override
               public void flip() {
                  PAAbsFreestyleActivity.this.freestyleView.flip();
               }

               @Override
               public void zoomOut() {
                  PAAbsFreestyleActivity.this.freestyleView.shrink();
               }

               @Override
               public void zoomIn() {
                  PAAbsFreestyleActivity.this.freestyleView.grow();
               }

               @Override
               public void mirror() {
                  PAAbsFreestyleActivity.this.freestyleView.mirror();
               }

               @Override
               public void rotateRight() {
                  // Positive 90 rotates right; rotateLeft below passes -90.
                  PAAbsFreestyleActivity.this.freestyleView.rotate(90.0F);
               }

               @Override
               public void close() {
                  PAAbsFreestyleActivity.this.hideSingPhotoEdit();
               }

               // Swaps the edit bar for the glitch panel; with currentFuncView now the glitch
               // panel, later taps refresh its preview instead of reopening this bar.
               @Override
               public void glitch() {
                  PAAbsFreestyleActivity.this.singlePhotoEditView.exit();
                  PAAbsFreestyleActivity.this.showGlitchPanel(true);
               }

               @Override
               public void swap() {
                  // Here this is the edit-bar listener, which is passed to SinglePhotoEditUtils.
                  SinglePhotoEditUtils.attachListener(this);
               }

               @Override
               public void translateLeft() {
                  PAAbsFreestyleActivity.this.freestyleView.nudgeLeft();
               }

               @Override
               public void rotateLeft() {
                  PAAbsFreestyleActivity.this.freestyleView.rotate(-90.0F);
               }

               @Override
               public void translateTop() {
                  PAAbsFreestyleActivity.this.freestyleView.nudgeUp();
               }

               @Override
               public void translateBottom() {
                  PAAbsFreestyleActivity.this.freestyleView.nudgeDown();
               }

               @Override
               public void crop() {
                  // The selected photo's index is mapped to its source URI; a null URI list or an
                  // out-of-range index leaves uri null, and no crop view is opened.
                  int index = PAAbsFreestyleActivity.this.freestyleView.getCurSelectedFreestyleDrawer().getPhotoIndex();
                  List uris = PAAbsFreestyleActivity.this.mediaSource.getUris();
                  Uri uri = null;
                  if (uris != null && index >= 0 && index < uris.size()) {
                     uri = (Uri)uris.get(index);
                  }

                  if (uri != null) {
                     CropView cropView = new CropView(PAAbsFreestyleActivity.this.getApplicationContext(), uri);
                     cropView.setOnCropBarClickListner(new CropView.CropBarClickListener() {
                        // Runs on a worker: the filters are re-rendered on the new source, then
                        // the loading view started in onConfirm is removed on the main thread.
                        private void applyCropResult(FreestyleView drawer) {
                           drawer.renderFilters();
                           PAAbsFreestyleActivity.this.runOnUiThread(() -> {
                              PAAbsFreestyleActivity.this.hideLoading();
                           });
                        }

                        @Override
                        public void onCancel() {
                           cropView.dismiss(PAAbsFreestyleActivity.this);
                        }

                        @Override
                        public void onConfirm(Bitmap bitmap) {
                           // The overlay is dismissed before the result is checked, so a null or
                           // recycled bitmap simply closes the crop view with no change.
                           cropView.dismiss(PAAbsFreestyleActivity.this);
                           if (bitmap != null && !bitmap.isRecycled()) {
                              FreestyleView drawer = PAAbsFreestyleActivity.this.freestyleView.getCurSelectedFreestyleDrawer();
                              if (drawer != null) {
                                 // The cropped bitmap becomes the new source in every case; the
                                 // two branches differ only in how the displayed image is
                                 // produced.
                                 drawer.setSourceBitmap(bitmap);
                                 // With no filter and no glitch the crop is shown directly;
                                 // otherwise the effects must be applied again, which happens off
                                 // the main thread behind the loading view.
                                 if (drawer.getFilterRes() == null && drawer.getGlitchRes() == null) {
                                    drawer.setBitmap(bitmap);
                                 } else {
                                    PAAbsFreestyleActivity.this.showLoading();
                                    ThreadUtil.runInBackground(() -> {
                                       this.applyCropResult(drawer);
                                    });
                                 }
                              }
                           }

                        }
                     });
                     // Added as the last child of rootContainer, which is the position
                     // onBackPressed checks when dismissing a crop.
                     PAAbsFreestyleActivity.this.rootContainer.addView(cropView);
                     cropView.show(PAAbsFreestyleActivity.this);
                  }

               }

               @Override
               public void filter() {
                  // Same hand-off as glitch(), but to the filter panel.
                  PAAbsFreestyleActivity.this.singlePhotoEditView.exit();
                  PAAbsFreestyleActivity.this.showFilterPanel(true);
               }

               @Override
               public void translateRight() {
                  PAAbsFreestyleActivity.this.freestyleView.nudgeRight();
               }
            });
            this.singlePhotoContainer.addView(this.singlePhotoEditView);
         }

         // A panel is open: the edit bar enters without animation, the panel exits, and the top
         // bar and canvas return to their rest positions. The bottom bar stays hidden, since it
         // was already down.
         if (this.currentFuncView != null) {
            this.singlePhotoEditView.enter();
            this.currentFuncView.exit();
            this.topBar.setVisibility(0);
            this.topBar.animate().alpha(1.0F).setDuration(300L).setListener(null).start();
            this.freestyleView.animate().translationY(0.0F).setDuration(300L).start();
            this.currentFuncView = null;
         } else {
            // No panel is open: the edit bar animates in over 200 ms while the bottom bar slides
            // away, mirroring hideSingPhotoEdit.
            this.singlePhotoEditView.enterAnimated(200L);
            this.bottomBar.animate().translationY(this.bottomBar.getHeight()).alpha(0.0F).setDuration(200L).start();
         }

      }
   }

   /**
    * Same pattern as showBlurPanel: create once, re-link on every call, and show only when asked.
    */
   private void showBackgroundPanel(boolean show) {
      if (this.backgroundView == null) {
         this.backgroundView = new BackgroundPanelView(this, BackgroundPanelView.BgType.FreestyleBgType);
         this.backgroundView.setOnBgListener(bgRes -> {
            this.applyBgRes(bgRes);
         });
         this.bottomFuncContainer.addView(this.backgroundView);
      }

      // On the first call from prepareHiddenPanels, blurView is still null because the blur panel
      // is built afterwards; showBlurPanel then sets the link in the other direction.
      this.backgroundView.setBottomBlurView(this.blurView);
      if (show) {
         this.showFuncPanel(this.backgroundView);
      }

   }

   /**
    * Both views go to GONE (8); callers on worker threads reach this through runOnUiThread.
    */
   public void hideLoading() {
      this.loadingIndicator.setVisibility(8);
      this.loadingView.setVisibility(8);
   }

   @Override
   public View getRootBackgroundView() {
      // The status-bar background view is what this activity provides as its root background view.
      return this.statusBarBg;
   }

   public void showLoading() {
      this.loadingIndicator.setVisibility(0);
      this.loadingView.setVisibility(0);
   }

   /**
    * The argument is ignored and the selection is read back from the canvas. Only an open glitch
    * or filter panel reacts, by updating its preview without animation; in every other state
    * nothing happens.
    */
   @Override
   public void onSelected(FreestyleView selected) {
      FreestyleView drawer = this.freestyleView.getCurSelectedFreestyleDrawer();
      if (this.currentFuncView != null && this.currentFuncView == this.glitchView) {
         if (drawer != null) {
            this.glitchView.setGlitchPreview(drawer.getPreviewBitmap(), drawer.getGlitchRes());
         }

         this.clearPanelState();
      } else if (this.currentFuncView != null && this.currentFuncView == this.filterView) {
         if (drawer != null) {
            this.filterView.setFilterPreview(drawer.getPreviewBitmap(), drawer.getFilterRes());
         }

         this.clearPanelState();
      }

   }

   @Override
   public void onBackPressed() {
      // Checks only the topmost child of the root, so a crop overlay is dismissed only while it is
      // the last view added and visible.
      if (this.rootContainer.getChildCount() > 0) {
         ViewGroup group = this.rootContainer;
         View childAt = group.getChildAt(group.getChildCount() - 1);
         if (childAt.getVisibility() == 0 && childAt instanceof CropView) {
            ((CropView)childAt).dismiss(this);
            return;
         }
      }

      // Otherwise, layers are closed from the innermost out: first the edit bar, then an open
      // panel, and only then is the editor exited.
      if (this.singlePhotoEditView != null && this.singlePhotoEditView.getVisibility() == 0) {
         this.hideSingPhotoEdit();
      } else if (this.currentFuncView != null) {
         this.hideCurrentPanel();
      } else {
         this.exitEditor();
      }

   }

   /**
    * With a glitch or filter panel open, the preview falls back to no bitmap plus the panel's own
    * current effect; otherwise the edit bar is closed, which does nothing if it is not showing.
    */
   @Override
   public void onDeselected() {
      if (this.currentFuncView != null && this.currentFuncView == this.glitchView) {
         this.glitchView.setGlitchPreview(null, this.glitchView.getCurSelectedGlitchRes());
         this.clearPanelState();
      } else if (this.currentFuncView != null && this.currentFuncView == this.filterView) {
         this.filterView.setFilterPreview(null, this.filterView.getCurSelectedFilterRes());
         this.clearPanelState();
      } else {
         this.hideSingPhotoEdit();
      }

   }

   /**
    * Dispatch is by view id; position is unused, and ids that match no tool are ignored.
    */
   @Override
   public void onBottomItemClick(View view, int position) {
      int id = view.getId();
      if (id == R.id.btn_background) {
         this.showBackgroundPanel(true);
      } else if (id == R.id.btn_ratio) {
         this.showRatioPanel();
      } else if (id == R.id.btn_border) {
         this.showBorderPanel();
      } else if (id == R.id.btn_filter) {
         this.showFilterPanel(true);
      } else if (id == R.id.btn_sticker) {
         this.showStickerPanel(true);
      } else if (id == R.id.btn_blur) {
         this.showBlurPanel(true);
      } else if (id == R.id.btn_draw) {
         this.showDrawPanel();
      } else if (id == R.id.btn_text) {
         this.showTextPanel();
      } else if (id == R.id.btn_frame) {
         this.showFramePanel();
      } else if (id == R.id.btn_glitch) {
         this.showGlitchPanel(true);
      }

   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.btn_back) {
         // The back button shares the hardware back logic, so it also closes overlays and panels
         // before leaving.
         this.onBackPressed();
      } else if (id == R.id.btn_save) {
         this.saveEdit();
      }

   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.abc_activity_freestyle);
      this.initViews();
      this.startLoadingMedia();
      // The VIP snapshot is taken after loading has been started; onResume compares against it.
      this.vipUnlocked = VipManager.isVip();
   }

   @Override
   public void onTapped(FreestyleView selected) {
      // Opens the edit bar unless the glitch or filter panel is showing; in those two panels a tap
      // should not replace the panel.
      if (this.currentFuncView == null || this.currentFuncView != this.glitchView && this.currentFuncView != this.filterView) {
         this.clearPanelState();
         this.showSingPhotoEdit();
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs only on the first resume after VIP becomes active: the flag is set so the refresh
      // happens once, and each panel that has been created gets onHide, with null panels skipped.
      if (!this.vipUnlocked && VipManager.isVip()) {
         this.vipUnlocked = true;
         this.clearPanelState();
         if (this.stickerView != null) {
            this.stickerView.onHide();
         }

         if (this.frameView != null) {
            this.frameView.onHide();
         }

         if (this.backgroundView != null) {
            this.backgroundView.onHide();
         }

         if (this.filterView != null) {
            this.filterView.onHide();
         }

         if (this.glitchView != null) {
            this.glitchView.onHide();
         }
      }

   }

   /**
    * Static nested class, so it holds the activity only through the explicit field and not as an
    * implicit outer reference.
    */
   static class SaveCallback implements SaveCallbacks.Listener {
      final PAAbsFreestyleActivity activity;

      SaveCallback(PAAbsFreestyleActivity activity) {
         this.activity = activity;
      }

      private void reportFailure() {
         this.activity.onSaveResult(null);
      }

      @Override
      public void onFailure(Exception e) {
         // The failure is posted to the main thread and reported as a null path; the exception
         // itself is not passed on.
         this.activity.runOnUiThread(() -> {
            this.reportFailure();
         });
      }

      @Override
      public void onProgress(int progress) {
         // Progress goes straight to the static SaveCallbacks helper, with this listener as its
         // first argument.
         SaveCallbacks.onProgress(this, progress);
      }

      @Override
      public void onSuccess(String path, Uri uri) {
         // Unlike onFailure, this calls onSaveResult with the saved path directly, without
         // runOnUiThread.
         this.activity.onSaveResult(path);
      }
   }
}
