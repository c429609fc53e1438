/*
 * Shows one photo bitmap over a solid color or a center-cropped background image, and lets the
 * user pan, pinch-zoom, rotate, flip and zoom it by gesture or by API call. Each transform goes
 * through ImageLocation, which holds a base matrix that fits the bitmap to the view and a working
 * matrix that is drawn. It keeps the mapped corners and center of the image in step with both
 * matrices. Flips and zoom steps run through FlingController, stepped from computeScroll. The
 * center and fill animations use a ValueAnimator. Both kinds replay a fraction of the change on
 * savedMatrix each frame, and the shared animating flag blocks a new animation until the current
 * one ends.
 */
package photoeditor.photoart.effect.photoedit.libsquare.core;

import util.DensityUtil;
import util.VectorMath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;

/**
 * Custom View that owns the bitmap, the background, the border, the snap guides and all the
 * transform state used during gestures and animations.
 */
public class PhotoZoomView extends View {
   /**
    * Static, so every instance shares it; each constructor call rewrites it in initView from its
    * own context density, to 5dp in pixels.
    */
   private static int edgeSnapDistance;
   /**
    * Tolerance in the angle units VectorMath.angle returns, used both to show the center grid and
    * to snap on release.
    */
   private static float rotateSnapAngle = 2.2F;
   private static int gridSegmentLength;
   private static int gridGapLength;
   /**
    * Border width in dp that initView converts to pixels for the starting borderWidth.
    */
   public static int defaultBorderDp = 3;
   /**
    * Flip state is kept apart from the matrix so onLayout can rebuild a refitted matrix with the
    * same mirroring; angle measures also use it.
    */
   private boolean flippedHorizontally;
   private boolean flippedVertically;
   private float borderWidth;
   /**
    * Border stroke width in bitmap pixels, set by setBorderWidth; onDraw scales it by the current
    * zoom so the border keeps its on-screen size relative to the image.
    */
   private float borderStrokeScale;
   private int borderColor;
   private Paint borderPaint;
   /**
    * Border rectangle in bitmap coordinates; onDraw maps it through the working matrix into
    * drawBorderPath each frame.
    */
   private Path borderSourcePath;
   private Path drawBorderPath;
   private boolean showVerticalGuide;
   private boolean showHorizontalGuide;
   private boolean showCenterGrid;
   private boolean originalMode;
   /**
    * Makes the next onLayout refit the bitmap even when the view bounds did not change; cleared
    * once a refit has run.
    */
   private boolean forceLayout;
   /**
    * Set while a flip, zoom, center or fill animation runs, so the public animation methods ignore
    * calls until it is cleared.
    */
   private boolean animating;
   private int lastWidth;
   private int lastHeight;
   /**
    * Drives the timed scale used by flips and zoom steps.
    */
   private FlingController scroller;
   private Bitmap sourceBitmap;
   private Bitmap backgroundImage;
   private int backgroundColor;
   private Matrix backgroundMatrix;
   /**
    * Snapshot of the working matrix taken when an animation starts; each frame restores it before
    * applying the animated fraction, so errors do not build up from frame to frame.
    */
   private Matrix savedMatrix;
   private Paint guidePaint;
   private PhotoZoomView.ImageLocation imageLocation;
   private float touchX;
   private float touchY;
   private float touch2X;
   private float touch2Y;
   /**
    * Pointer span and angle from the previous two-finger move; the next move scales by the span
    * ratio and rotates by the angle difference.
    */
   private float lastSpan;
   private float lastAngle;
   /**
    * -1 means no scroller animation; 1 makes computeScroll apply the scroller values as a scale
    * about the anchor; 0 would apply them as a translation.
    */
   private int scrollMode = -1;
   private ImageMatrixUtils.ScaleType scaleType;
   /**
    * Set on a pointer-up so the next move only re-baselines the touch state and does not jump by
    * the distance between pointers.
    */
   private boolean ignoreMove;
   /**
    * Set on a second pointer-down so the first two-finger move only records span and angle and
    * does not scale or rotate against stale values.
    */
   private boolean secondPointerDown;
   /**
    * Tells onLayout to refit a new bitmap and rebuild the border even if the view bounds stayed
    * the same.
    */
   private boolean sourceChanged;
   private boolean backgroundChanged;

   public PhotoZoomView(Context context) {
      super(context);
      this.scaleType = ImageMatrixUtils.ScaleType.CENTER_INSIDE;
      this.ignoreMove = false;
      this.secondPointerDown = false;
      this.sourceChanged = false;
      this.backgroundChanged = false;
      this.initView();
   }

   /**
    * Angle of the line from the first pointer to the second, measured against a reference point on
    * the horizontal line through the first pointer, at twice its x.
    */
   private float pointerAngle(float x1, float y1, float x2, float y2) {
      return this.vectorAngle(x1, y1, x1 * 2.0F, y1, x2, y2);
   }

   /**
    * Packs the three points into arrays and passes start, end and base to VectorMath.angle;
    * callers compare the result with multiples of 90.
    */
   private float vectorAngle(float baseX, float baseY, float startX, float startY, float endX, float endY) {
      float[] base = new float[]{baseX, baseY};
      float[] start = new float[]{startX, startY};
      float[] end = new float[]{endX, endY};
      return VectorMath.angle(start, end, base);
   }

   // Snaps rotation to the nearest multiple of 90 degrees and position to the view center when close enough.
   private void snapToGuides() {
      // The angle is measured from the image center toward the midpoint of its right edge, so an
      // unrotated, unflipped image reads as zero.
      float[] imageCenter = this.imageLocation.getCenter();
      float viewCenterX = (float)this.getWidth() * 0.5F;
      float viewCenterY = (float)this.getHeight() * 0.5F;
      float[] reference = VectorMath.midpoint(this.imageLocation.getTopRight(), this.imageLocation.getBottomRight());
      float currentAngle = this.vectorAngle(imageCenter[0], imageCenter[1], imageCenter[0] * 2.0F, imageCenter[1], reference[0], reference[1]);
      float snapDelta = 0.0F;
      // Picks the first multiple of 90 within rotateSnapAngle; for example 88.5 gives a delta of
      // 1.5 and rotates the image to 90, while 87 is 3 away and is left as it is.
      if (currentAngle >= -360.0F && currentAngle <= 360.0F) {
         if (Math.abs(0.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = 0.0F - currentAngle;
         } else if (Math.abs(90.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = 90.0F - currentAngle;
         } else if (Math.abs(180.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = 180.0F - currentAngle;
         } else if (Math.abs(270.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = 270.0F - currentAngle;
         } else if (Math.abs(360.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = 360.0F - currentAngle;
         } else if (Math.abs(-90.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = -90.0F - currentAngle;
         } else if (Math.abs(-180.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = -180.0F - currentAngle;
         } else if (Math.abs(-270.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = -270.0F - currentAngle;
         } else if (Math.abs(-360.0F - currentAngle) < rotateSnapAngle) {
            snapDelta = -360.0F - currentAngle;
         }

         // The image rotates about its own center, so the center array read above still holds the
         // right position for the centering step below.
         if (snapDelta != 0.0F && snapDelta >= -360.0F && snapDelta <= 360.0F) {
            this.imageLocation.postRotate(snapDelta, imageCenter[0], imageCenter[1]);
         }
      }

      // Each axis snaps on its own, so an image close to center horizontally but far off
      // vertically moves only horizontally.
      float offsetToCenterX = viewCenterX - imageCenter[0];
      float offsetToCenterY = viewCenterY - imageCenter[1];

      if (Math.abs(offsetToCenterX) < (float)edgeSnapDistance) {
         this.imageLocation.postTranslate(offsetToCenterX, 0.0F);
      }

      if (Math.abs(offsetToCenterY) < (float)edgeSnapDistance) {
         this.imageLocation.postTranslate(0.0F, offsetToCenterY);
      }

   }

   /**
    * AT_MOST shrinks to the bitmap size if it fits, EXACTLY takes the parent size, and UNSPECIFIED
    * gives zero.
    */
   private int resolveMeasureSize(int measureSpec, int imageSize) {
      int specMode = MeasureSpec.getMode(measureSpec);
      int specSize = MeasureSpec.getSize(measureSpec);
      switch(specMode) {
      case MeasureSpec.AT_MOST:
         return Math.min(imageSize, specSize);
      case MeasureSpec.EXACTLY:
         return specSize;
      default:
         return 0;
      }
   }

   /**
    * Builds the paints, matrices, ImageLocation and scroller. It also converts the dp values for
    * snap distance, grid dashes and border into pixels for this context.
    */
   private void initView() {
      this.guidePaint = new Paint();
      this.guidePaint.setColor(Color.WHITE);
      this.guidePaint.setStyle(Paint.Style.STROKE);
      float guideStrokeWidth = DensityUtil.dp2px(this.getContext(), 2.0F);
      this.guidePaint.setStrokeWidth(guideStrokeWidth);
      this.backgroundMatrix = new Matrix();
      this.savedMatrix = new Matrix();
      this.imageLocation = new PhotoZoomView.ImageLocation();
      this.scroller = new FlingController(new Scroller(this.getContext()));
      // Static fields are assigned here, so the last view created sets the values that every
      // instance uses.
      edgeSnapDistance = DensityUtil.dp2px(this.getContext(), 5.0F);
      gridSegmentLength = DensityUtil.dp2px(this.getContext(), 5.0F);
      gridGapLength = DensityUtil.dp2px(this.getContext(), 5.0F);
      // Border color starts at zero, and onDraw skips the border while the color is zero, so no
      // border shows until setBorderColor gives it a nonzero color.
      this.borderWidth = (float)DensityUtil.dp2px(this.getContext(), (float)defaultBorderDp);
      this.borderColor = 0;
      this.borderPaint = new Paint();
      this.borderPaint.setAntiAlias(true);
      this.borderPaint.setDither(true);
      this.borderPaint.setColor(this.borderColor);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.borderPaint.setStrokeWidth(this.borderWidth);
      this.borderSourcePath = new Path();
      this.drawBorderPath = new Path();
   }

   /**
    * Drives the vertical guide line while panning; true when the image center is within
    * edgeSnapDistance of the view's center x.
    */
   private boolean isHorizontallyCentered() {
      float viewCenterX = (float)this.getWidth() * 0.5F;
      float imageCenterX = this.imageLocation.getCenter()[0];
      return Math.abs(viewCenterX - imageCenterX) <= (float)edgeSnapDistance;
   }

   /**
    * Uses the same nine targets and tolerance as snapToGuides, so the center grid shows exactly
    * when a release would snap the rotation.
    */
   private boolean isRotationSnapped() {
      float[] imageCenter = this.imageLocation.getCenter();
      float[] reference = VectorMath.midpoint(this.imageLocation.getTopRight(), this.imageLocation.getBottomRight());
      float currentAngle = this.vectorAngle(imageCenter[0], imageCenter[1], imageCenter[0] * 2.0F, imageCenter[1], reference[0], reference[1]);
      if (!(currentAngle >= -360.0F) || !(currentAngle <= 360.0F)) {
         return false;
      } else {
         return Math.abs(0.0F - currentAngle) < rotateSnapAngle || Math.abs(90.0F - currentAngle) < rotateSnapAngle || Math.abs(180.0F - currentAngle) < rotateSnapAngle || Math.abs(270.0F - currentAngle) < rotateSnapAngle || Math.abs(360.0F - currentAngle) < rotateSnapAngle || Math.abs(-90.0F - currentAngle) < rotateSnapAngle || Math.abs(-180.0F - currentAngle) < rotateSnapAngle || Math.abs(-270.0F - currentAngle) < rotateSnapAngle || Math.abs(-360.0F - currentAngle) < rotateSnapAngle;
      }
   }

   private boolean isVerticallyCentered() {
      float viewCenterY = (float)this.getHeight() * 0.5F;
      float imageCenterY = this.imageLocation.getCenter()[1];
      return Math.abs(viewCenterY - imageCenterY) <= (float)edgeSnapDistance;
   }

   /**
    * Applies one frame of animateToCenter: restores savedMatrix, moves by the animated fraction of
    * dx/dy, then scales by 1 + fraction*dScale and rotates by fraction*dAngle about the moved
    * center. At fraction 1 the full change is applied.
    */
   private void animateCenterFrame(float dx, float dy, float dScale, float dRotate, ValueAnimator animator) {
      float fraction = (Float)animator.getAnimatedValue();
      float offsetX = dx * fraction;
      float offsetY = dy * fraction;
      float scale = dScale * fraction + 1.0F;
      float rotation = dRotate * fraction;
      // Restarting from the snapshot makes every frame absolute, so skipped or repeated frames
      // still land on the right transform.
      this.imageLocation.setMatrix(this.savedMatrix);
      if (offsetX != 0.0F || offsetY != 0.0F) {
         this.imageLocation.postTranslate(offsetX, offsetY);
      }

      // Read after the translation so scale and rotation pivot on where the center is in this
      // frame, which is on its way to the base center.
      float[] anchor = this.imageLocation.getCenter();
      if (scale != 1.0F) {
         this.imageLocation.postScale(scale, scale, anchor[0], anchor[1]);
      }

      if (rotation != 0.0F) {
         this.imageLocation.postRotate(rotation, anchor[0], anchor[1]);
      }

      this.invalidate();
   }

   /**
    * Applies one frame of animateToFill in the same way as animateCenterFrame: restore the
    * snapshot, then translate, scale and rotate by the animated fraction.
    */
   private void animateFillFrame(float dx, float dy, float dScale, float dRotate, ValueAnimator animator) {
      float fraction = (Float)animator.getAnimatedValue();
      float offsetX = dx * fraction;
      float offsetY = dy * fraction;
      float scale = dScale * fraction + 1.0F;
      float rotation = dRotate * fraction;
      this.imageLocation.setMatrix(this.savedMatrix);
      if (offsetX != 0.0F || offsetY != 0.0F) {
         this.imageLocation.postTranslate(offsetX, offsetY);
      }

      float[] anchor = this.imageLocation.getCenter();
      if (scale != 1.0F) {
         this.imageLocation.postScale(scale, scale, anchor[0], anchor[1]);
      }

      if (rotation != 0.0F) {
         this.imageLocation.postRotate(rotation, anchor[0], anchor[1]);
      }

      this.invalidate();
   }

   /**
    * These three helpers post one change onto the working matrix and request a redraw; gestures
    * and scroller steps go through them.
    */
   private void rotateBy(float angle, float pivotX, float pivotY) {
      this.imageLocation.postRotate(angle, pivotX, pivotY);
      this.invalidate();
   }

   private void scaleBy(float sx, float sy, float pivotX, float pivotY) {
      this.imageLocation.postScale(sx, sy, pivotX, pivotY);
      this.invalidate();
   }

   private void translateBy(float dx, float dy) {
      this.imageLocation.postTranslate(dx, dy);
      this.invalidate();
   }

   @Override
   public void computeScroll() {
      if (this.scrollMode == -1) {
         // nothing to step here; the center and fill animations clear the busy flag when they end
      } else if (this.scroller != null && this.scroller.computeScrollOffset()) {
         this.animating = true;
         // The scroller reports an absolute scale, not a step, so the matrix is reset to the
         // snapshot before it is applied; for zoomIn at halfway the scale is 1 + 500/1000 * 0.07 =
         // 1.035.
         this.imageLocation.getMatrix().set(this.savedMatrix);
         // Each scale or translate calls invalidate, so another draw follows and this method is
         // called again until the scroller ends.
         if (this.scrollMode == 0) {
            this.translateBy(this.scroller.getCurrentX(), this.scroller.getCurrentY());
         } else if (this.scrollMode == 1) {
            PointF anchor = (PointF)this.scroller.getAnchor();
            if (anchor != null) {
               this.scaleBy(this.scroller.getCurrentX(), this.scroller.getCurrentY(), anchor.x, anchor.y);
            }
         }
      } else {
         // Reached once the scroller ends; clears the busy flag set by flips and zoom steps, so
         // the next animation can start.
         this.scrollMode = -1;
         this.animating = false;
      }
   }

   /**
    * Animates the image back to its fitted base layout over 300 ms: center back to the base
    * center, width back to the base width, rotation back to a multiple of 180.
    */
   public void animateToCenter() {
      if (!this.animating) {
         float baseWidth = this.imageLocation.getBaseWidth();
         float currentWidth = this.imageLocation.getCurrentWidth();
         float[] imageTopLeft = this.imageLocation.getTopLeft();
         float[] imageTopRight = this.imageLocation.getTopRight();
         float[] baseCenter = this.imageLocation.getBaseCenter();
         float[] currentCenter = this.imageLocation.getCenter();
         float dx = baseCenter[0] - currentCenter[0];
         float dy = baseCenter[1] - currentCenter[1];
         // The ratio that turns the current width into the base width; getCurrentWidth is a corner
         // distance, so it stays valid under rotation and flips.
         float scaleNow = Math.abs(baseWidth / currentWidth);
         float dScale = scaleNow - 1.0F;
         float dAngle;
         float angleNow;
         // When flipped horizontally the reference point is placed at minus twice the x of the
         // top-left corner, because the top edge now runs the other way.
         if (!this.flippedHorizontally) {
            angleNow = this.vectorAngle(imageTopLeft[0], imageTopLeft[1], imageTopLeft[0] * 2.0F, imageTopLeft[1], imageTopRight[0], imageTopRight[1]);
         } else {
            angleNow = this.vectorAngle(imageTopLeft[0], imageTopLeft[1], imageTopLeft[0] * -2.0F, imageTopLeft[1], imageTopRight[0], imageTopRight[1]);
         }

         if (angleNow >= -360.0F && angleNow <= 360.0F && angleNow != 0.0F) {
            float targetAngle = angleNow > 0.0F ? 1.0F : -1.0F;
            // The Java operators here group as (-|angle|) % 180, so the result is minus the
            // remainder with the sign of the angle; for example 200 gives -20, which turns the
            // image to 180, and -30 gives 30, which turns it to 0.
            targetAngle *= -1.0F * Math.abs(angleNow) % 180.0F;
            dAngle = targetAngle;
         } else {
            dAngle = 0.0F;
         }

         // Starts nothing when the image already sits in its base layout, so the busy flag is not
         // left set by an animation that never runs.
         if (dx != 0.0F || dy != 0.0F || dScale != 0.0F || dAngle != 0.0F) {
            // The snapshot must be taken before start, because each frame restores it.
            this.savedMatrix.set(this.imageLocation.getMatrix());
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(300L);
            animator.addUpdateListener((value) -> {
               this.animateCenterFrame(dx, dy, dScale, dAngle, value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animation) {
                  PhotoZoomView.this.animating = false;
               }
            });
            // Set just before start; the end listener clears it, which keeps other animations
            // blocked until then.
            this.animating = true;
            animator.start();
         }

      }
   }

   /**
    * Sets forceLayout so the next onLayout refits the bitmap even if the view bounds are
    * unchanged.
    */
   public void requestFullLayout() {
      this.forceLayout = true;
      this.requestLayout();
   }

   public int getBackgroundColor() {
      return this.backgroundColor;
   }

   public Bitmap getBackgroundImage() {
      return this.backgroundImage;
   }

   public Matrix getBackgroundMatrix() {
      return this.backgroundMatrix;
   }

   public int getBorderColor() {
      return this.borderColor;
   }

   public float getBorderWidth() {
      return this.borderWidth;
   }

   /**
    * Border path in view coordinates as of the last draw; onDraw overwrites it each frame while
    * the border is drawn.
    */
   public Path getDrawBorderPath() {
      return this.drawBorderPath;
   }

   /**
    * On-screen stroke width as of the last border draw, which differs from getBorderWidth once the
    * image is zoomed.
    */
   public float getDrawBorderWidth() {
      return this.borderPaint.getStrokeWidth();
   }

   /**
    * Returns the live ImageLocation, so changes through it act on what is drawn.
    */
   public PhotoZoomView.ImageLocation getImageLocation() {
      return this.imageLocation;
   }

   public Bitmap getSrc() {
      return this.sourceBitmap;
   }

   /**
    * Mirrors the image top to bottom about its center by animating the y scale from 1 to -1 over
    * 600 ms; at halfway the y scale is 0 and the image is flat.
    */
   public void flipVertical() {
      if (!this.animating) {
         this.animating = true;
         this.flippedVertically = !this.flippedVertically;
         float[] currentCenter = this.imageLocation.getCenter();
         this.animateScale(1.0F, -1.0F, currentCenter[0], currentCenter[1]);
      }
   }

   /**
    * Same as animateToCenter but with a target width that makes the unrotated image cover the
    * whole view.
    */
   public void animateToFill() {
      if (!this.animating) {
         float baseWidth = this.imageLocation.getBaseWidth();
         float baseHeight = this.imageLocation.getBaseHeight();
         float viewWidth = (float)this.getWidth();
         float viewHeight = (float)this.getHeight();
         // Takes the larger axis ratio so both axes cover the view; for a 1080x1920 view and a
         // 1080x608 base this is max(1, 3.158), so the target width is about 3411.
         float fillScale = Math.max(Math.abs(viewWidth / baseWidth), Math.abs(viewHeight / baseHeight));
         float targetWidth = this.imageLocation.getBaseWidth() * fillScale;
         float currentWidth = this.imageLocation.getCurrentWidth();
         float[] imageTopLeft = this.imageLocation.getTopLeft();
         float[] imageTopRight = this.imageLocation.getTopRight();
         float[] baseCenter = this.imageLocation.getBaseCenter();
         float[] currentCenter = this.imageLocation.getCenter();
         float dx = baseCenter[0] - currentCenter[0];
         float dy = baseCenter[1] - currentCenter[1];
         // The ratio of target width to current width, so the animation ends at the fill size
         // whatever zoom the user had applied.
         float scaleNow = Math.abs(targetWidth / currentWidth);
         float dScale = scaleNow - 1.0F;
         float dAngle;
         float angleNow;
         if (!this.flippedHorizontally) {
            angleNow = this.vectorAngle(imageTopLeft[0], imageTopLeft[1], imageTopLeft[0] * 2.0F, imageTopLeft[1], imageTopRight[0], imageTopRight[1]);
         } else {
            angleNow = this.vectorAngle(imageTopLeft[0], imageTopLeft[1], imageTopLeft[0] * -2.0F, imageTopLeft[1], imageTopRight[0], imageTopRight[1]);
         }

         if (angleNow >= -360.0F && angleNow <= 360.0F && angleNow != 0.0F) {
            float targetAngle = angleNow > 0.0F ? 1.0F : -1.0F;
            targetAngle *= -1.0F * Math.abs(angleNow) % 180.0F;
            dAngle = targetAngle;
         } else {
            dAngle = 0.0F;
         }

         // Same start sequence as animateToCenter: snapshot, 300 ms animator, busy flag cleared on
         // end.
         if (dx != 0.0F || dy != 0.0F || dScale != 0.0F || dAngle != 0.0F) {
            this.savedMatrix.set(this.imageLocation.getMatrix());
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(300L);
            animator.addUpdateListener((value) -> {
               this.animateFillFrame(dx, dy, dScale, dAngle, value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animation) {
                  PhotoZoomView.this.animating = false;
               }
            });
            this.animating = true;
            animator.start();
         }

      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // In original mode neither the color nor the background image is painted, so only the photo
      // and its overlays appear.
      if (!this.originalMode) {
         canvas.drawColor(this.backgroundColor);
      }

      if (!this.originalMode && this.backgroundImage != null && !this.backgroundImage.isRecycled() && this.backgroundMatrix != null) {
         canvas.drawBitmap(this.backgroundImage, this.backgroundMatrix, null);
      }

      // Recycled bitmaps are skipped, because drawing a recycled bitmap throws.
      if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled() && this.imageLocation != null) {
         canvas.drawBitmap(this.sourceBitmap, this.imageLocation.getMatrix(), null);
      }

      // A zero border color, as set by initView, turns the border off.
      if (this.borderWidth > 0.0F && this.borderColor != 0 && this.imageLocation != null && this.sourceBitmap != null) {
         // Path.transform changes only the geometry, not the stroke width, so the stroke is scaled
         // by hand. For a 2000 px bitmap shown 1000 px wide with a 6 px border, the stroke scale
         // is 12 and the ratio 0.5, which gives 6 px on screen. Zoom to 2000 px wide and the
         // stroke becomes 12 px.
         float currentScale = this.imageLocation.getCurrentWidth() / (float)this.sourceBitmap.getWidth();
         this.borderPaint.setStrokeWidth(this.borderStrokeScale * currentScale);
         this.borderSourcePath.transform(this.imageLocation.getMatrix(), this.drawBorderPath);
         canvas.drawPath(this.drawBorderPath, this.borderPaint);
      }

      // Each guide is drawn as two pieces that leave the middle half of the view open.
      if (this.showVerticalGuide) {
         canvas.drawLine((float)this.getWidth() * 0.5F, 0.0F, (float)this.getWidth() * 0.5F, (float)this.getHeight() * 0.25F, this.guidePaint);
         canvas.drawLine((float)this.getWidth() * 0.5F, (float)this.getHeight() * 0.75F, (float)this.getWidth() * 0.5F, (float)this.getHeight(), this.guidePaint);
      }

      if (this.showHorizontalGuide) {
         canvas.drawLine(0.0F, (float)this.getHeight() * 0.5F, (float)this.getWidth() * 0.25F, (float)this.getHeight() * 0.5F, this.guidePaint);
         canvas.drawLine((float)this.getWidth() * 0.75F, (float)this.getHeight() * 0.5F, (float)this.getWidth(), (float)this.getHeight() * 0.5F, this.guidePaint);
      }

      // Dashed cross through the image center, about three quarters of the image size.
      if (this.showCenterGrid && this.imageLocation != null) {
         float[] center = this.imageLocation.getCenter();
         float centerX = center[0];
         float centerY = center[1];
         float imageWidth = this.imageLocation.getCurrentWidth();
         float imageHeight = this.imageLocation.getCurrentHeight();
         // Counts how many dash-plus-gap steps fit in three quarters of the image, adding one gap
         // back because the last dash has none after it. With 10 px dashes and gaps and a 400 px
         // wide image, this gives (10 + 300) / 20 = 15 dashes.
         int horizontalCount = (int)(((float)gridGapLength + imageWidth * 0.75F) / (float)(gridSegmentLength + gridGapLength));
         int verticalCount = (int)(((float)gridGapLength + imageHeight * 0.75F) / (float)(gridSegmentLength + gridGapLength));
         // Length covered by the dashes and the gaps between them; in the example above, 15*10 +
         // 14*10 = 290. A count of zero gives a negative total, and the loop then draws nothing.
         int horizontalTotal = horizontalCount * gridSegmentLength + gridGapLength * (horizontalCount - 1);
         int verticalTotal = verticalCount * gridSegmentLength + gridGapLength * (verticalCount - 1);
         // Starts half the total length before the center so the dashes sit evenly on both sides
         // of it.
         float startX = centerX - (float)horizontalTotal * 0.5F;

         int i;
         for(i = 0; i < horizontalCount; ++i) {
            float segmentX = startX + (float)(i * (gridSegmentLength + gridGapLength));
            canvas.drawLine(segmentX, centerY, segmentX + (float)gridSegmentLength, centerY, this.guidePaint);
         }

         float startY = centerY - (float)verticalTotal * 0.5F;

         for(i = 0; i < verticalCount; ++i) {
            float segmentY = startY + (float)(i * (gridSegmentLength + gridGapLength));
            canvas.drawLine(centerX, segmentY, centerX, segmentY + (float)gridSegmentLength, this.guidePaint);
         }
      }

   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      int currentWidth = r - l;
      int currentHeight = b - t;
      // Refits when the bounds changed, when a new bitmap of a new size arrived, or when
      // requestFullLayout asked for it.
      if (changed || this.sourceChanged || this.forceLayout) {
         if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            float imageWidth = (float)this.sourceBitmap.getWidth();
            float imageHeight = (float)this.sourceBitmap.getHeight();
            Matrix scaleMatrix = ImageMatrixUtils.createScaleMatrix(this.scaleType, (float)this.getWidth(), (float)this.getHeight(), imageWidth, imageHeight);
            Matrix currentBaseMatrix = this.imageLocation.getBaseMatrix();
            Matrix currentMatrix = this.imageLocation.getMatrix();
            // The user has moved the image away from its fitted layout, so offset, zoom and
            // rotation are carried over onto the new fit instead of being lost.
            if (!this.originalMode && !currentMatrix.equals(currentBaseMatrix)) {
               // Keep the user's offset, scale and rotation relative to the new base layout.
               int oldWidth = this.lastWidth;
               int oldHeight = this.lastHeight;
               float[] baseCenter = this.imageLocation.getBaseCenter();
               float[] currentCenter = this.imageLocation.getCenter();
               float xDiff = currentCenter[0] - baseCenter[0];
               float yDiff = currentCenter[1] - baseCenter[1];
               float offsetX = 0.0F;
               float offsetY = 0.0F;
               // The offset is scaled by the change in view size; a 100 px offset in a 1000 px
               // wide view becomes 50 px in a 500 px one. A zero old size (the first layout) keeps
               // no offset.
               if (oldWidth > 0 && oldHeight > 0) {
                  offsetX = xDiff / (float)oldWidth * (float)currentWidth;
                  offsetY = yDiff / (float)oldHeight * (float)currentHeight;
               }

               // Zoom relative to the old base width, applied again to the new base so the image
               // keeps the same size relative to its fit.
               float scaleRatio = 1.0F;
               if (this.imageLocation.getBaseWidth() > 0.0F) {
                  scaleRatio = this.imageLocation.getCurrentWidth() / this.imageLocation.getBaseWidth();
               }

               float rotationAngle;
               // Rotation is measured from the center toward the right-edge midpoint, matching
               // snapToGuides, with the reference mirrored when flipped.
               float[] referenceEdge = VectorMath.midpoint(this.imageLocation.getTopRight(), this.imageLocation.getBottomRight());
               if (!this.flippedHorizontally) {
                  rotationAngle = this.vectorAngle(currentCenter[0], currentCenter[1], currentCenter[0] * 2.0F, currentCenter[1], referenceEdge[0], referenceEdge[1]);
               } else {
                  rotationAngle = this.vectorAngle(currentCenter[0], currentCenter[1], currentCenter[0] * -2.0F, currentCenter[1], referenceEdge[0], referenceEdge[1]);
               }

               // Setting both matrices first puts the image in the new fitted place, so the
               // translate, scale and rotate below are applied to it in that order.
               this.imageLocation.setBaseMatrix(scaleMatrix);
               this.imageLocation.setMatrix(scaleMatrix);
               this.imageLocation.postTranslate(offsetX, offsetY);
               float[] finalCenter = this.imageLocation.getCenter();
               // The fitted matrix carries no mirroring, so a flip is put back here as a negative
               // scale.
               float scaleX = this.flippedHorizontally ? -scaleRatio : scaleRatio;
               float scaleY = this.flippedVertically ? -scaleRatio : scaleRatio;
               this.imageLocation.postScale(scaleX, scaleY, finalCenter[0], finalCenter[1]);
               if (rotationAngle >= -360.0F && rotationAngle <= 360.0F) {
                  this.imageLocation.postRotate(rotationAngle, finalCenter[0], finalCenter[1]);
               }
            } else {
               this.imageLocation.setBaseMatrix(scaleMatrix);
               this.imageLocation.setMatrix(scaleMatrix);
               // In the plain refit the flips are applied again, so a flipped image stays flipped
               // after a size change.
               if (this.flippedVertically || this.flippedHorizontally) {
                  float[] center = this.imageLocation.getCenter();
                  float scaleX = this.flippedHorizontally ? -1.0F : 1.0F;
                  float scaleY = this.flippedVertically ? -1.0F : 1.0F;
                  this.imageLocation.postScale(scaleX, scaleY, center[0], center[1]);
               }
            }

            // The border path is built from the base width, which has just changed, so it is
            // rebuilt once for a new bitmap.
            if (this.sourceChanged) {
               this.setBorderWidth(this.borderWidth);
               this.sourceChanged = false;
            }

            this.forceLayout = false;
         }
      }

      // The background needs a new matrix only when the bounds or its own size changed;
      // center-crop makes it cover the whole view.
      if ((changed || this.backgroundChanged) && this.backgroundImage != null && !this.backgroundImage.isRecycled()) {
         float backgroundImageWidth = (float)this.backgroundImage.getWidth();
         float backgroundImageHeight = (float)this.backgroundImage.getHeight();
         Matrix backgroundScaleMatrix = ImageMatrixUtils.createScaleMatrix(ImageMatrixUtils.ScaleType.CENTER_CROP, (float)this.getWidth(), (float)this.getHeight(), backgroundImageWidth, backgroundImageHeight);
         this.backgroundMatrix.set(backgroundScaleMatrix);
         this.backgroundChanged = false;
      }

      // Recorded for the next proportional offset in onLayout.
      this.lastWidth = currentWidth;
      this.lastHeight = currentHeight;
   }

   @Override
   protected void onMeasure(int widthSpec, int heightSpec) {
      // Without a usable bitmap the default View measuring applies.
      if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
         int imageWidth = this.sourceBitmap.getWidth();
         int imageHeight = this.sourceBitmap.getHeight();
         this.setMeasuredDimension(this.resolveMeasureSize(widthSpec, imageWidth), this.resolveMeasureSize(heightSpec, imageHeight));
      } else {
         super.onMeasure(widthSpec, heightSpec);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // In original mode every touch is consumed and ignored, so the image cannot be moved.
      if (this.originalMode) {
         return true;
      } else {
         int actionMasked = event.getActionMasked();
         switch(actionMasked) {
         case MotionEvent.ACTION_DOWN:
            this.touchX = event.getX();
            this.touchY = event.getY();
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // On release any showing guide means the image is close to a snap target, so it is
            // snapped and the guides are hidden.
            if (this.showVerticalGuide || this.showHorizontalGuide || this.showCenterGrid) {
               this.snapToGuides();
               this.showVerticalGuide = this.showHorizontalGuide = this.showCenterGrid = false;
               this.invalidate();
            }
            break;
         case MotionEvent.ACTION_MOVE:
            // Two or more pointers pinch and rotate; only pointers 0 and 1 are used.
            if (event.getPointerCount() > 1) {
               float firstPointerX = event.getX(0);
               float firstPointerY = event.getY(0);
               float secondPointerX = event.getX(1);
               float secondPointerY = event.getY(1);
               float span = VectorMath.distance(firstPointerX, firstPointerY, secondPointerX, secondPointerY);
               float angle = this.pointerAngle(firstPointerX, firstPointerY, secondPointerX, secondPointerY);
               float[] currentCenter = this.imageLocation.getCenter();
               float pivotX = currentCenter[0];
               float pivotY = currentCenter[1];
               // This move only records span, angle and touch points, so a pointer change does not
               // cause a jump.
               if (this.ignoreMove || this.secondPointerDown) {
                  this.ignoreMove = false;
                  this.secondPointerDown = false;
               } else {
                  // On the first pinch lastSpan is still zero, which skips the divide; later a
                  // span going from 200 to 220 scales by 1.1.
                  if (this.lastSpan > 0.0F) {
                     float spanScale = span / this.lastSpan;
                     this.scaleBy(spanScale, spanScale, pivotX, pivotY);
                  }

                  // A zero lastAngle (the start value) skips rotation, so the first pinch move
                  // only sets the baseline angle.
                  if (this.lastAngle != 0.0F) {
                     this.rotateBy(angle - this.lastAngle, pivotX, pivotY);
                     // While rotating, only the center grid can show, and only when the angle is
                     // within the snap tolerance.
                     this.showCenterGrid = this.isRotationSnapped();
                     this.showVerticalGuide = this.showHorizontalGuide = false;
                  }
               }

               this.lastSpan = span;
               this.lastAngle = angle;
               this.touchX = firstPointerX;
               this.touchY = firstPointerY;
               this.touch2X = secondPointerX;
               this.touch2Y = secondPointerY;
            } else {
               float x = event.getX();
               float y = event.getY();
               // After a pointer-up the remaining finger may be a different pointer than
               // touchX/touchY came from, so this move only resets the baseline.
               if (this.ignoreMove) {
                  this.ignoreMove = false;
               } else {
                  // Panning follows the finger at 0.65 speed; a 20 px drag moves the image 13 px.
                  this.translateBy((x - this.touchX) * 0.65F, (y - this.touchY) * 0.65F);
                  this.showCenterGrid = false;
                  this.showVerticalGuide = this.isHorizontallyCentered();
                  this.showHorizontalGuide = this.isVerticallyCentered();
               }

               // The baseline updates on every move, so each step is the change since the last
               // event.
               this.touchX = x;
               this.touchY = y;
            }
            break;
         case MotionEvent.ACTION_OUTSIDE:
         default:
            break;
         // Records both pointer positions, and secondPointerDown makes the next move re-baseline
         // span and angle.
         case MotionEvent.ACTION_POINTER_DOWN:
            this.secondPointerDown = true;
            this.touchX = event.getX(0);
            this.touchY = event.getY(0);
            this.touch2X = event.getX(1);
            this.touch2Y = event.getY(1);
            break;
         // Sets ignoreMove so the next move re-baselines the touch state.
         case MotionEvent.ACTION_POINTER_UP:
            this.ignoreMove = true;
         }

         return true;
      }
   }

   public boolean isOriginalMode() {
      return this.originalMode;
   }

   /**
    * Mirrors the image left to right about its center with the same 600 ms scale animation as
    * flipVertical.
    */
   public void flipHorizontal() {
      if (!this.animating) {
         this.animating = true;
         this.flippedHorizontally = !this.flippedHorizontally;
         float[] currentCenter = this.imageLocation.getCenter();
         this.animateScale(-1.0F, 1.0F, currentCenter[0], currentCenter[1]);
      }
   }

   /**
    * Does not call the View background setter; the color is painted in onDraw, and setting it
    * drops any background image.
    */
   @Override
   public void setBackgroundColor(int color) {
      this.backgroundImage = null;
      this.backgroundColor = color;
      this.invalidate();
   }

   /**
    * Layout is requested only when there was no image before or the size changed, because the
    * background matrix depends only on sizes. A same-size swap is just redrawn.
    */
   public void setBackgroundImage(Bitmap background) {
      if (this.backgroundImage != null && !this.backgroundImage.isRecycled()) {
         int oldWidth = this.backgroundImage.getWidth();
         int oldHeight = this.backgroundImage.getHeight();
         int newWidth = 0;
         int newHeight = 0;
         if (background != null && !background.isRecycled()) {
            newWidth = background.getWidth();
            newHeight = background.getHeight();
         }

         this.backgroundImage = background;
         // backgroundChanged lets onLayout rebuild the matrix even when the view bounds, and so
         // its changed argument, stay the same.
         if (oldWidth != newWidth || oldHeight != newHeight) {
            this.backgroundChanged = true;
            this.requestLayout();
         }

         this.invalidate();
      } else {
         // With no usable current image the new one, or null, always goes through layout.
         this.backgroundChanged = true;
         this.backgroundImage = background;
         this.requestLayout();
         this.invalidate();
      }

   }

   /**
    * Same-size replacements are drawn with the current fit and transform; a new size resets the
    * source corners and schedules a refit in onLayout.
    */
   public void setBitmap(@NonNull Bitmap bitmap) {
      if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
         int oldWidth = this.sourceBitmap.getWidth();
         int oldHeight = this.sourceBitmap.getHeight();
         int newWidth = 0;
         int newHeight = 0;
         // A recycled bitmap reads as size zero here, which always counts as a size change.
         if (!bitmap.isRecycled()) {
            newWidth = bitmap.getWidth();
            newHeight = bitmap.getHeight();
         }

         this.sourceBitmap = bitmap;
         if (oldWidth != newWidth || oldHeight != newHeight) {
            this.sourceChanged = true;
            // Source corners are reset to the new bitmap size before layout, so the refit maps the
            // right corners.
            this.imageLocation.setBounds(0, 0, bitmap.getWidth(), this.sourceBitmap.getHeight());
            this.requestLayout();
         }

         this.invalidate();
      } else {
         this.sourceChanged = true;
         this.sourceBitmap = bitmap;
         this.imageLocation.setBounds(0, 0, bitmap.getWidth(), this.sourceBitmap.getHeight());
         this.requestLayout();
         this.invalidate();
      }

   }

   /**
    * Only stores and applies the color; a zero color hides the border in onDraw.
    */
   public void setBorderColor(int color) {
      if (this.borderPaint != null) {
         this.borderColor = color;
         this.borderPaint.setColor(color);
         this.invalidate();
      }
   }

   /**
    * Needs a bitmap and a laid-out base matrix, because the width is converted into bitmap pixels
    * using the base width.
    */
   public void setBorderWidth(float width) {
      if (this.imageLocation != null && this.sourceBitmap != null && this.borderSourcePath != null && this.borderPaint != null) {
         this.borderWidth = width;
         float imageWidth = (float)this.sourceBitmap.getWidth();
         float imageHeight = (float)this.sourceBitmap.getHeight();
         // Divides the screen width by the base scale. A 6 px border on a 2000 px bitmap fitted to
         // 1000 px becomes 12 bitmap pixels.
         float scaleRatio = width / (this.imageLocation.getBaseWidth() / imageWidth);
         this.borderStrokeScale = scaleRatio;
         // The path is inset by half the stroke so the whole stroke falls inside the bitmap edge.
         float inset = scaleRatio * 0.5F;
         this.borderSourcePath.reset();
         this.borderSourcePath.moveTo(inset, inset);
         this.borderSourcePath.lineTo(imageWidth - inset, inset);
         this.borderSourcePath.lineTo(imageWidth - inset, imageHeight - inset);
         this.borderSourcePath.lineTo(inset, imageHeight - inset);
         this.borderSourcePath.lineTo(inset, inset);
         this.borderSourcePath.close();
         this.invalidate();
      }

   }

   /**
    * Only stores the flag; onDraw and onTouchEvent read it, and no redraw is requested here.
    */
   public void setOriginalMode(boolean originalMode) {
      this.originalMode = originalMode;
   }

   /**
    * Scale animation with a fixed duration of 600 ms.
    */
   public void animateScale(float targetScaleX, float targetScaleY, float pivotX, float pivotY) {
      this.animateScaleWithDuration(targetScaleX, targetScaleY, pivotX, pivotY, 600);
   }

   /**
    * Runs a scale from 1 to the target, about the pivot, through the scroller; computeScroll
    * applies each step onto the snapshot taken here.
    */
   public void animateScaleWithDuration(float targetScaleX, float targetScaleY, float pivotX, float pivotY, int duration) {
      if (!this.scroller.isFinished()) {
         this.scroller.abort();
      }

      this.scrollMode = 1;
      // A running scroller is aborted first, so the snapshot is taken from wherever the image is
      // now.
      this.savedMatrix.set(this.imageLocation.getMatrix());
      this.scroller.setAnchor(new PointF(pivotX, pivotY));
      // Start 1 and range target-1 make the scale run from 1 to the target; a target of -1 passes
      // through 0 at halfway.
      this.scroller.start(1.0F, 1.0F, targetScaleX - 1.0F, targetScaleY - 1.0F, duration);
      this.invalidate();
   }

   /**
    * One step that shrinks the image to 93% about its center over 300 ms.
    */
   public void zoomOut() {
      if (!this.animating) {
         this.animating = true;
         float scaleOut = 0.93F;
         float[] currentCenter = this.imageLocation.getCenter();
         this.animateScaleWithDuration(scaleOut, scaleOut, currentCenter[0], currentCenter[1], 300);
      }
   }

   /**
    * One step that grows the image to 107% about its center over 300 ms.
    */
   public void zoomIn() {
      if (!this.animating) {
         this.animating = true;
         float scaleIn = 1.07F;
         float[] currentCenter = this.imageLocation.getCenter();
         this.animateScaleWithDuration(scaleIn, scaleIn, currentCenter[0], currentCenter[1], 300);
      }
   }

   /**
    * Builds the base matrix that fits a bitmap into a container for each ScaleType.
    */
   abstract static class ImageMatrixUtils {
      /**
       * CENTER keeps the bitmap at its own size, CENTER_INSIDE fits it all inside, and CENTER_CROP
       * covers the container. Offsets are rounded to whole pixels.
       */
      private static Matrix createScaleMatrix(ScaleType scaleType, float containerWidth, float containerHeight, float imageWidth, float imageHeight) {
         Matrix scaleMatrix = new Matrix();
         if (scaleType == ScaleType.CENTER) {
            scaleMatrix.setTranslate((float)Math.round((containerWidth - imageWidth) * 0.5F), (float)Math.round((containerHeight - imageHeight) * 0.5F));
         } else {
            float scaleRatio;
            float translateX;
            float translateY;
            if (scaleType == ScaleType.CENTER_INSIDE) {
               // The smaller ratio fits the whole image; 4000x3000 in 1080x1920 gives 0.27, a
               // 1080x810 image and a y offset of 555.
               scaleRatio = Math.min(containerWidth / imageWidth, containerHeight / imageHeight);
               translateX = (float)Math.round((containerWidth - imageWidth * scaleRatio) * 0.5F);
               translateY = (float)Math.round((containerHeight - imageHeight * scaleRatio) * 0.5F);
               scaleMatrix.setScale(scaleRatio, scaleRatio);
               scaleMatrix.postTranslate(translateX, translateY);
            } else if (scaleType == ScaleType.CENTER_CROP) {
               // The larger ratio makes the image cover both axes, cropping the overflow evenly on
               // both sides.
               scaleRatio = Math.max(containerWidth / imageWidth, containerHeight / imageHeight);
               translateX = (float)Math.round((containerWidth - imageWidth * scaleRatio) * 0.5F);
               translateY = (float)Math.round((containerHeight - imageHeight * scaleRatio) * 0.5F);
               scaleMatrix.setScale(scaleRatio, scaleRatio);
               scaleMatrix.postTranslate(translateX, translateY);
            }
         }

         return scaleMatrix;
      }

      enum ScaleType {
         CENTER,
         CENTER_INSIDE,
         CENTER_CROP
      }
   }

   // Tracks the image corners and center under the base (fitted) matrix and the current working matrix.
   class ImageLocation {
      /**
       * The base matrix is the fitted layout and the working matrix is the one drawn and changed
       * by gestures.
       */
      private Matrix baseMatrix;
      private Matrix workingMatrix;
      /**
       * Corners and center in bitmap coordinates, set by setBounds; the other point sets are these
       * mapped through a matrix.
       */
      private float[] srcTopLeft;
      private float[] srcTopRight;
      private float[] srcBottomLeft;
      private float[] srcBottomRight;
      private float[] srcCenter;
      /**
       * Source points mapped through the base matrix, refreshed by setBaseMatrix.
       */
      private float[] baseTopLeft;
      private float[] baseTopRight;
      private float[] baseBottomLeft;
      private float[] baseBottomRight;
      private float[] baseCenter;
      /**
       * Source points mapped through the working matrix, refreshed by every set and post call; the
       * getters return these same arrays, so their values change after later transforms.
       */
      private float[] topLeft;
      private float[] topRight;
      private float[] bottomLeft;
      private float[] bottomRight;
      private float[] center;

      ImageLocation() {
         this.baseMatrix = new Matrix();
         this.workingMatrix = new Matrix();
         this.srcTopLeft = new float[2];
         this.srcTopRight = new float[2];
         this.srcBottomLeft = new float[2];
         this.srcBottomRight = new float[2];
         this.srcCenter = new float[2];
         this.baseTopLeft = new float[2];
         this.baseTopRight = new float[2];
         this.baseBottomLeft = new float[2];
         this.baseBottomRight = new float[2];
         this.baseCenter = new float[2];
         this.topLeft = new float[2];
         this.topRight = new float[2];
         this.bottomLeft = new float[2];
         this.bottomRight = new float[2];
         this.center = new float[2];
      }

      /**
       * Each post call and setMatrix runs this, so the points always match the working matrix
       * after them.
       */
      private void updateWorkingPoints() {
         this.workingMatrix.mapPoints(this.topLeft, this.srcTopLeft);
         this.workingMatrix.mapPoints(this.topRight, this.srcTopRight);
         this.workingMatrix.mapPoints(this.bottomLeft, this.srcBottomLeft);
         this.workingMatrix.mapPoints(this.bottomRight, this.srcBottomRight);
         this.workingMatrix.mapPoints(this.center, this.srcCenter);
      }

      private void updateBasePoints() {
         this.baseMatrix.mapPoints(this.baseTopLeft, this.srcTopLeft);
         this.baseMatrix.mapPoints(this.baseTopRight, this.srcTopRight);
         this.baseMatrix.mapPoints(this.baseBottomLeft, this.srcBottomLeft);
         this.baseMatrix.mapPoints(this.baseBottomRight, this.srcBottomRight);
         this.baseMatrix.mapPoints(this.baseCenter, this.srcCenter);
      }

      public float[] getCenter() {
         return this.center;
      }

      /**
       * Uses the distance along the left edge, so it stays correct under rotation and is positive
       * under flips.
       */
      public float getCurrentHeight() {
         return VectorMath.pointDistance(this.topLeft, this.bottomLeft);
      }

      public float[] getTopLeft() {
         return this.topLeft;
      }

      public float[] getBottomRight() {
         return this.bottomRight;
      }

      public float[] getTopRight() {
         return this.topRight;
      }

      public float getCurrentWidth() {
         return VectorMath.pointDistance(this.topLeft, this.topRight);
      }

      public Matrix getMatrix() {
         return this.workingMatrix;
      }

      public float[] getBaseCenter() {
         return this.baseCenter;
      }

      /**
       * Axis-aligned differences work because the base matrix only scales and translates.
       */
      public float getBaseHeight() {
         return this.baseBottomRight[1] - this.baseTopLeft[1];
      }

      public Matrix getBaseMatrix() {
         return this.baseMatrix;
      }

      public float getBaseWidth() {
         return this.baseBottomRight[0] - this.baseTopLeft[0];
      }

      public void postRotate(float degrees, float pivotX, float pivotY) {
         this.workingMatrix.postRotate(degrees, pivotX, pivotY);
         this.updateWorkingPoints();
      }

      public void postScale(float scaleX, float scaleY, float pivotX, float pivotY) {
         this.workingMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
         this.updateWorkingPoints();
      }

      /**
       * A null matrix is ignored and leaves the current transform in place.
       */
      public void setMatrix(Matrix matrix) {
         if (matrix != null) {
            this.workingMatrix.set(matrix);
            this.updateWorkingPoints();
         }

      }

      public void setBaseMatrix(Matrix matrix) {
         if (matrix != null) {
            this.baseMatrix.set(matrix);
            this.updateBasePoints();
         }

      }

      /**
       * Changes only the source points; the mapped points update on the next set or post call,
       * which onLayout makes.
       */
      void setBounds(int left, int top, int right, int bottom) {
         this.srcTopLeft[0] = (float)left;
         this.srcTopLeft[1] = (float)top;
         this.srcTopRight[0] = (float)right;
         this.srcTopRight[1] = (float)top;
         this.srcBottomLeft[0] = (float)left;
         this.srcBottomLeft[1] = (float)bottom;
         this.srcBottomRight[0] = (float)right;
         this.srcBottomRight[1] = (float)bottom;
         this.srcCenter[0] = (float)(left + right) * 0.5F;
         this.srcCenter[1] = (float)(top + bottom) * 0.5F;
      }

      public void postTranslate(float dx, float dy) {
         this.workingMatrix.postTranslate(dx, dy);
         this.updateWorkingPoints();
      }
   }

   // Uses a Scroller running from 0 to 1000 as a timed interpolator from start to start + range.
   private class FlingController {
      /**
       * A Scroller moved from 0 to 1000 on both axes; only its progress is used.
       */
      private Scroller scroller;
      private float startX;
      private float startY;
      private float rangeX;
      private float rangeY;
      /**
       * Pivot point for the scale animation, read by computeScroll.
       */
      private Object anchor;

      private void abort() {
         this.scroller.abortAnimation();
      }

      /**
       * Moves the scroller to the current time and returns false once it has ended, which makes
       * computeScroll stop.
       */
      private boolean computeScrollOffset() {
         return this.scroller.computeScrollOffset();
      }

      /**
       * Maps scroller progress onto start + fraction * range; at 250 of 1000 with start 1 and
       * range -2 it gives 0.5.
       */
      private float getCurrentX() {
         return (float)this.scroller.getCurrX() * 1.0F / 1000.0F * this.rangeX + this.startX;
      }

      private float getCurrentY() {
         return (float)this.scroller.getCurrY() * 1.0F / 1000.0F * this.rangeY + this.startY;
      }

      private Object getAnchor() {
         return this.anchor;
      }

      private boolean isFinished() {
         return this.scroller.isFinished();
      }

      private void setAnchor(Object object) {
         this.anchor = object;
      }

      /**
       * Stores the mapping, then starts a 0-to-1000 run, so the values go from start to start +
       * range over the duration.
       */
      private void start(float startX, float startY, float rangeX, float rangeY, int duration) {
         this.startX = startX;
         this.startY = startY;
         this.rangeX = rangeX;
         this.rangeY = rangeY;
         this.scroller.startScroll(0, 0, 1000, 1000, duration);
      }

      private FlingController(Scroller scroller) {
         this.scroller = scroller;
      }
   }
}
