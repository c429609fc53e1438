/*
 * Holds a photo being edited and stacks four child layers over it, all sized to one centered
 * rectangle: a zoomable photo view, then frame, sticker and graffiti layers. The rectangle's
 * width-to-height ratio is `scale`. setSrc hands the source bitmap to an EffectHistory, and the
 * filter, draw and frame effect layers are combined in applyEffects and rendered by that history.
 * The static applyBitmap passes a finished bitmap on to the photo view. setScale refits the
 * rectangle, animating it except in original mode, where the source's own ratio is used.
 * exportBitmap composites every layer in on-screen order into a new bitmap whose fixed base width
 * is reshaped to `scale`.
 */
package photoeditor.photoart.effect.photoedit.libsquare.core;

import effects.EffectFilter;
import effects.ImageEffect;
import effects.ImageFilter;

import history.EffectHistory;

import util.DeviceUtils;
import util.RectAnimator;

import filter.EffectGroup;
import effect.EffectLayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.HistoryListener;

import sticker.Sticker;
import sticker.StickerContent;
import sticker.StickerView;

import frame.FrameView;

import graffiti.GraffitiView;

public class PASquareView extends FrameLayout {
  private PhotoZoomView editorView;
  
  private FrameView frameView;
  
  private GraffitiView graffitiView;
  
  private EffectLayer frameEffects;
  
  private EffectHistory history;
  
  private EffectLayer filterEffect;
  
  /**
   * Set once by onLayout on the first pass with a real size, so that later layout passes do not
   * reset the children's rectangle.
   */
  private boolean laidOut;
  
  /**
   * Holds the bitmap the photo view was showing when a press began, so showOriginalOnTouch can put
   * it back on release.
   */
  private Bitmap originalBitmap;
  
  private EffectLayer drawEffect;
  
  /**
   * Width-to-height ratio of the edit rectangle, read by computeFitRect and exportBitmap. It
   * starts at 1.0, which is square, and setScale never stores a non-positive value.
   */
  private float scale;
  
  private StickerView stickerView;
  
  /**
   * The unfiltered source given to setSrc. It is shown as is when no effects are active, and
   * during a press in showOriginalOnTouch.
   */
  private Bitmap src;
  
  /**
   * True when setSrc received a bitmap other than the current src. applyBitmapToEditor clears it
   * after one refit in original mode.
   */
  private boolean srcChanged;
  
  private AsyncTaskListener asyncTaskListener;
  
  public PASquareView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
    super(context, attributeSet);
    this.scale = 1.0F;
    initChildViews();
  }
  
  public static void applyBitmap(PASquareView view, Bitmap bitmap) {
    view.applyBitmapToEditor(bitmap);
  }
  
  private Rect computeFitRect(float ratio) {
    Rect rect = new Rect();
    int width = getWidth();
    int height = getHeight();
    float w = width;
    float h = height;
    int rectWidth;
    int rectHeight;
    // If the ratio is wider than the view, the rectangle spans the full width; otherwise it spans
    // the full height. Either way it is centred. Example with a 1000x800 view and scale 1.0: 1.0
    // is not greater than 1.25, so the rectangle is 800x800 with left round(200*0.5)=100, giving
    // (100,0,900,800).
    if (ratio > 1.0F * w / h) {
      rectHeight = Math.round(w / this.scale);
      rectWidth = width;
    } else {
      rectWidth = Math.round(h * this.scale);
      rectHeight = height;
    } 
    int left = Math.round((width - rectWidth) * 0.5F);
    int top = Math.round((height - rectHeight) * 0.5F);
    rect.left = left;
    rect.top = top;
    rect.right = left + rectWidth;
    rect.bottom = top + rectHeight;
    return rect;
  }
  
  /**
   * The order of addView sets the drawing order: photo at the bottom, then frame, stickers, and
   * graffiti on top. renderBitmap composites in the same order.
   */
  private void initChildViews() {
    this.history = new EffectHistory();
    this.history.setListener(new HistoryListener(this));
    this.editorView = new PhotoZoomView(getContext());
    addView(this.editorView);
    this.frameView = new FrameView(getContext());
    addView(this.frameView);
    this.stickerView = new StickerView(getContext());
    addView(this.stickerView);
    this.graffitiView = new GraffitiView(getContext());
    addView(this.graffitiView);
  }
  
  private void layoutChildren(Rect rect) {
    layoutViewToRect(this.editorView, rect);
    layoutViewToRect(this.frameView, rect);
    layoutViewToRect(this.stickerView, rect);
    layoutViewToRect(this.graffitiView, rect);
  }
  
  private void layoutView(View view, int width, int height, int leftMargin, int topMargin) {
    if (view == null)
      return; 
    // Children added through this FrameLayout's addView carry FrameLayout.LayoutParams, which
    // extend MarginLayoutParams. The margins put each child at the rectangle's top-left corner.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    if (layoutParams == null)
      layoutParams = generateDefaultLayoutParams(); 
    layoutParams.width = width;
    layoutParams.height = height;
    layoutParams.leftMargin = leftMargin;
    layoutParams.topMargin = topMargin;
    view.setLayoutParams(layoutParams);
  }
  
  private void layoutViewToRect(View view, Rect rect) {
    layoutView(view, rect.width(), rect.height(), rect.left, rect.top);
  }
  
  private void loadBackground(ImageFilter imageFilter) {
    // The tile covers this whole view, not only the edit rectangle.
    Bitmap bitmap = imageFilter.tileBitmap(getContext(), getWidth(), getHeight());
    this.editorView.setBackgroundImage(bitmap);
  }
  
  private void onRectAnimated(RectAnimator animator, Rect rect) {
    layoutChildren(rect);
  }
  
  public void zoomIn() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.zoomIn(); 
  }
  
  public void zoomOut() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.zoomOut(); 
  }
  
  private void applyBitmapToEditor(Bitmap bitmap) {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView == null)
      return; 
    // Shows the bitmap first, then refits once per new source when in original mode, because the
    // new source may have a different aspect ratio.
    photoZoomView.setBitmap(bitmap);
    if (this.editorView.isOriginalMode() && this.srcChanged) {
      setScale(-1.0F);
      this.srcChanged = false;
    } 
  }
  
  public void applyEffects() {
    // Layers are added in a fixed order: filter, then draw, then frame.
    EffectGroup effectGroup = new EffectGroup();
    EffectLayer effectLayer = this.filterEffect;
    if (effectLayer != null)
      effectGroup.addFilter(effectLayer); 
    effectLayer = this.drawEffect;
    if (effectLayer != null)
      effectGroup.addFilter(effectLayer); 
    effectLayer = this.frameEffects;
    if (effectLayer != null)
      effectGroup.addFilter(effectLayer); 
    // With no layers, the history's filter is cleared and the raw source is shown directly,
    // skipping a render.
    if (effectGroup.isEmpty()) {
      this.history.setFilter(null);
      this.editorView.setBitmap(this.src);
    } else {
      // A single layer is given to the history on its own rather than wrapped in the group.
      if (effectGroup.getFilters().size() == 1) {
        effectLayer = (EffectLayer)effectGroup.getFilters().get(0);
        this.history.setFilter(effectLayer);
      } else {
        this.history.setFilter(effectGroup);
      } 
      this.history.render();
    } 
  }
  
  public void flipHorizontal() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.flipHorizontal(); 
  }
  
  public void flipVertical() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.flipVertical(); 
  }
  
  public Bitmap exportBitmap() {
    int width;
    int height;
    // The base width depends on the device class. Landscape ratios widen from that base; other
    // ratios grow taller. Examples: base 1080 with scale 1.5 gives 1620x1080, and scale 0.75 gives
    // 1080x1440.
    if (DeviceUtils.isLowEndDevice(getContext())) {
      width = 720;
    } else {
      width = 1080;
    } 
    float f = this.scale;
    if (f > 1.0F) {
      height = width;
      width = (int)(width * f);
    } else {
      height = (int)(width / f);
    } 
    return renderBitmap(width, height);
  }
  
  public FrameView getFrameView() {
    return this.frameView;
  }
  
  public GraffitiView getGraffitiView() {
    return this.graffitiView;
  }
  
  public StickerView getStickerView() {
    return this.stickerView;
  }
  
  public void animateToCenter() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.animateToCenter(); 
  }
  
  public void hideOverlays() {
    StickerView stickerView = this.stickerView;
    // INVISIBLE hides the layer but keeps its place in the layout. Each layer is changed only if
    // it is currently visible.
    if (stickerView != null && stickerView.getVisibility() == View.VISIBLE)
      this.stickerView.setVisibility(View.INVISIBLE); 
    GraffitiView graffitiView = this.graffitiView;
    if (graffitiView != null && graffitiView.getVisibility() == View.VISIBLE)
      this.graffitiView.setVisibility(View.INVISIBLE); 
  }
  
  public boolean isOriginalMode() {
    PhotoZoomView photoZoomView = this.editorView;
    return (photoZoomView != null) ? photoZoomView.isOriginalMode() : false;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EffectHistory effectHistory = this.history;
    // Frees the history's resources once the view leaves the window.
    if (effectHistory != null)
      effectHistory.release(); 
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Only the first layout with a non-zero size places the children. Later changes to the
    // rectangle go through setScale.
    if (!this.laidOut && changed && getWidth() > 0 && getHeight() > 0) {
      this.laidOut = true;
      Rect rect = computeFitRect(this.scale);
      layoutChildren(rect);
    } 
  }
  
  public Bitmap renderBitmap(int width, int height) {
    try {
      // Any Throwable, including an OutOfMemoryError from a large createBitmap, is caught by the
      // block below, which returns null.
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
      // including the ones made with a null paint.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      // These factors map the photo view's on-screen coordinates to output pixels. Each layer's
      // matrix is first copied and then post-scaled by them.
      float scaleX = width * 1.0F / this.editorView.getWidth();
      float scaleY = height * 1.0F / this.editorView.getHeight();
      // In original mode no background is drawn, so any area outside the image stays transparent.
      if (!isOriginalMode()) {
        if (this.editorView.getBackgroundImage() != null) {
          Matrix matrix = new Matrix();
          matrix.set(this.editorView.getBackgroundMatrix());
          matrix.postScale(scaleX, scaleY);
          canvas.drawBitmap(this.editorView.getBackgroundImage(), matrix, null);
        } else {
          canvas.drawColor(this.editorView.getBackgroundColor());
        } 
      } 
      Matrix matrix = new Matrix();
      matrix.set(this.editorView.getImageLocation().getMatrix());
      matrix.postScale(scaleX, scaleY);
      canvas.drawBitmap(this.editorView.getSrc(), matrix, paint);
      // A border is drawn only when it has both a positive width and a non-zero color. Its stroke
      // grows by the larger of the two factors, so it does not thin out along one axis.
      if (this.editorView.getBorderWidth() > 0.0F && this.editorView.getBorderColor() != 0) {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(this.editorView.getBorderColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        float f = this.editorView.getDrawBorderWidth();
        borderPaint.setStrokeWidth(f * Math.max(scaleX, scaleY));
        Matrix borderMatrix = new Matrix();
        borderMatrix.postScale(scaleX, scaleY);
        Path path = new Path();
        this.editorView.getDrawBorderPath().transform(borderMatrix, path);
        canvas.drawPath(path, borderPaint);
      } 
      // Frame and graffiti layers render themselves at the full output size and are drawn at the
      // origin, unlike stickers, which each use their own transform.
      Bitmap frameBitmap = this.frameView.createBitmap(width, height);
      if (frameBitmap != null)
        canvas.drawBitmap(frameBitmap, 0.0F, 0.0F, null); 
      for (Sticker sticker : this.stickerView.getStickers()) {
        StickerContent stickerContent = sticker.getContent();
        Matrix stickerMatrix = new Matrix();
        stickerMatrix.set(stickerContent.getTransform().getMatrix());
        stickerMatrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(stickerContent.getBitmap(), stickerMatrix, paint);
      } 
      Bitmap graffitiBitmap = this.graffitiView.createBitmap(width, height);
      if (graffitiBitmap != null)
        canvas.drawBitmap(graffitiBitmap, 0.0F, 0.0F, null); 
      return bitmap;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return null;
    } 
  }
  
  public void setBgRes(ImageFilter imageFilter) {
    if (imageFilter == null || this.editorView == null)
      return; 
    // A set level is used as a solid background color; otherwise a tiled image is built. post
    // defers building that image to a later pass of the UI message loop.
    if (imageFilter.isLevelSet()) {
      this.editorView.setBackgroundColor(imageFilter.getLevel());
    } else {
      post(() -> loadBackground(imageFilter));
    } 
  }
  
  public void setBorderColor(int color) {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.setBorderColor(color); 
  }
  
  public void setBorderWidth(float width) {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.setBorderWidth(width); 
  }
  
  public void setDrawEffect(EffectFilter effectFilter, boolean adjustOnly) {
    // Does nothing until a source exists. adjustOnly changes only the strength of the existing
    // draw layer and re-renders; if there is no draw layer, it does nothing. Otherwise the layer
    // is replaced, or removed when passed null, and the effect group is rebuilt.
    if (this.editorView != null && this.src != null)
      if (adjustOnly) {
        EffectLayer effectLayer = this.drawEffect;
        if (effectLayer != null) {
          if (this.history == null)
            return; 
          effectLayer.setProgress(effectFilter.getOffset());
          this.history.render();
        } 
      } else {
        if (effectFilter != null) {
          this.drawEffect = effectFilter.createFilter(getContext());
        } else {
          this.drawEffect = null;
        } 
        applyEffects();
      }  
  }
  
  public void setFilterEffect(ImageEffect imageEffect, boolean adjustOnly) {
    if (this.editorView != null && this.src != null)
      if (adjustOnly) {
        EffectLayer effectLayer = this.filterEffect;
        if (effectLayer != null) {
          if (this.history == null)
            return; 
          // Strength is on a 0 to 100 scale, while layer progress is on a 0 to 1 scale: for
          // example, 75 becomes 0.75.
          effectLayer.setProgress(imageEffect.getStrength() / 100.0F);
          this.history.render();
        } 
      } else {
        // Replacing the layer, or removing it with null, requires applyEffects to rebuild the
        // group the history renders.
        if (imageEffect != null) {
          this.filterEffect = imageEffect.createFilter(getContext());
        } else {
          this.filterEffect = null;
        } 
        applyEffects();
      }  
  }
  
  public void setFrameEffects(EffectGroup effectGroup, boolean rebuild) {
    this.frameEffects = effectGroup;
    // A group with no filters counts as having no frame effect.
    if (effectGroup.getFilters().size() <= 0)
      this.frameEffects = null; 
    // If a frame group is still present and no rebuild is asked for, re-rendering the existing
    // group is enough.
    if (!rebuild && this.frameEffects != null) {
      this.history.render();
      return;
    } 
    applyEffects();
  }
  
  public void setOnAsyncTaskListener(AsyncTaskListener listener) {
    this.asyncTaskListener = listener;
  }
  
  public void setScale(float scale) {
    if (this.editorView == null)
      return; 
    // A non-positive scale means: use the source bitmap's own aspect ratio.
    if (scale <= 0.0F) {
      // Example: a 1200x900 source gives scale 1.333..., so the rectangle matches the photo
      // exactly.
      this.scale = 1.0F * this.src.getWidth() / this.src.getHeight();
      this.editorView.setOriginalMode(true);
    } else {
      this.scale = scale;
      this.editorView.setOriginalMode(false);
    } 
    Rect rect = computeFitRect(this.scale);
    // Original mode relays out the children at once. Otherwise the children animate over 300 ms
    // from the photo view's current bounds to the target, and every animation frame relays out all
    // four children. The animation is skipped if the bounds already match.
    if (this.editorView.isOriginalMode()) {
      layoutChildren(rect);
      this.editorView.requestFullLayout();
    } else {
      Rect rect2 = new Rect(this.editorView.getLeft(), this.editorView.getTop(), this.editorView.getRight(), this.editorView.getBottom());
      if (rect2.equals(rect))
        return; 
      RectAnimator.of(rect2, rect).setDuration(300L).setUpdateListener((animator, animatedRect) -> onRectAnimated(animator, animatedRect)).start();
    } 
  }
  
  public void setSrc(Bitmap bitmap) {
    boolean bool;
    if (this.src != bitmap) {
      bool = true;
    } else {
      bool = false;
    } 
    // srcChanged is recorded before the null and recycled checks, so passing the same bitmap again
    // clears it.
    this.srcChanged = bool;
    if (bitmap == null || bitmap.isRecycled() || !this.srcChanged)
      return; 
    this.src = bitmap;
    this.history.setSource(bitmap);
    // With an active filter, the history renders from the new source. Without one, the source is
    // shown directly and, in original mode, refit to its ratio.
    if (this.history.getFilter() != null) {
      this.history.render();
    } else {
      PhotoZoomView photoZoomView = this.editorView;
      if (photoZoomView != null) {
        photoZoomView.setBitmap(this.src);
        if (this.editorView.isOriginalMode())
          setScale(-1.0F); 
      } 
    } 
  }
  
  public void setStickerImage(Bitmap bitmap) {
    // Null bitmaps are ignored; each other call adds one new sticker.
    if (bitmap == null)
      return; 
    StickerView stickerView = this.stickerView;
    if (stickerView != null)
      stickerView.addSticker(bitmap); 
  }
  
  public void showOverlays() {
    StickerView stickerView = this.stickerView;
    if (stickerView != null && stickerView.getVisibility() != View.VISIBLE)
      this.stickerView.setVisibility(View.VISIBLE); 
    GraffitiView graffitiView = this.graffitiView;
    if (graffitiView != null && graffitiView.getVisibility() != View.VISIBLE)
      this.graffitiView.setVisibility(View.VISIBLE); 
  }
  
  public void animateToFill() {
    PhotoZoomView photoZoomView = this.editorView;
    if (photoZoomView != null)
      photoZoomView.animateToFill(); 
  }
  
  // Shows the unedited source while pressed and restores the current bitmap on release or cancel.
  public void showOriginalOnTouch(MotionEvent event) {
    // getSrc() returns whatever the photo view currently shows, usually the filtered result, so a
    // release restores the edited image rather than this.src.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.originalBitmap = this.editorView.getSrc();
      this.editorView.setBitmap(this.src);
    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      this.editorView.setBitmap(this.originalBitmap);
    } 
  }
  
  public static interface AsyncTaskListener {}
}
