/*
 * Final screen after editing. It decodes the saved image named by the key_share_file_path extra,
 * shows it in a zoomable preview, and lets the user share it or go home. A single tap toggles the
 * preview between its laid-out frame and the full screen, animating the view bounds and a black
 * overlay. isExpanded, originRect and fullRect hold that toggle state. Each share button saves the
 * bitmap as a JPEG and passes a FileProvider URI on.
 */
package photoeditor.photoart.effect.photoedit.ui;

import share.SocialShare;

import util.DensityUtil;
import utils.ImageSaver;
import util.RectAnimator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

import rate.RateHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PAShareActivity extends BaseActivity implements View.OnClickListener {

    private PAImageView previewView;
    /**
     * True between expandImage and collapseImage. It decides both the tap toggle and whether back
     * collapses or leaves.
     */
    private boolean isExpanded;
    /**
     * originRect is captured on the first expand and reused as the collapse target, and fullRect
     * is the screen size. Both are computed once and not refreshed afterwards.
     */
    private Rect  originRect, fullRect;
    private Bitmap sourceBitmap;
    private View blackAlphaView;

    private BroadcastReceiver closeRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                "android.close.rate.dialog".equals(action);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(closeRateReceiver, new IntentFilter("android.close.rate.dialog"));
        setNavigationColor(blackColor);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.abc_activity_share);
        bindShareButtons();
        loadSourceBitmap();
        // Posted with a 500 ms delay on this thread's looper.
        new Handler().postDelayed(() -> {
            showRateIfNeeded();
        }, 500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(closeRateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadSourceBitmap() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("key_share_file_path");
        if (path != null) {
            sourceBitmap = BitmapFactory.decodeFile(path);
        }
        // With no path or an undecodable file the bitmap stays null, and the screen shows an error
        // toast and closes.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Context context = this;
            String msg = "error";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        blackAlphaView = findViewById(R.id.view_black_alpha);
        previewView = findViewById(R.id.share_touch_preview);
        if (previewView == null) {
            // The draw view is null
            return;
        }
        previewView.setScaleType(PAImageView.ImageScaler.ScaleType.CENTER_INSIDE);
        previewView.setBitmap(sourceBitmap);
        previewView.setOnSPImageViewGestureListener(new PAImageView.GestureCallback() {
            @Override
            public void onSingleTap(PAImageView sender, MotionEvent e) {
                if (!isExpanded) {
                    expandImage();
                } else {
                    collapseImage();
                }
            }
        });
    }

    private void bindShareButtons() {
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        findViewById(R.id.tv_share_home).setOnClickListener(this);
        findViewById(R.id.ll_share_more).setOnClickListener(this);
        findViewById(R.id.ll_share_instagram).setOnClickListener(this);
        findViewById(R.id.ll_share_facebook).setOnClickListener(this);
        findViewById(R.id.ll_share_twitter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share_back) {
            onBackPressed();
        } else if (id == R.id.tv_share_home) {
            Intent intent = new Intent(this, PAHomeActivity.class);
            // CLEAR_TOP removes the screens above an existing home instance in the task. The
            // enter_from extra is what PAHomeActivity checks to skip its VIP prompt.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("enter_from", "share");

            startActivity(intent);
            finish();
        } else if (id == R.id.ll_share_instagram) {
            // Every share saves the bitmap again to get a URI. A failed save gives null, which is
            // passed to SocialShare as is.
            Uri uri = buildShareUri();
            SocialShare.shareToInstagram(this, uri);
        } else if (id == R.id.ll_share_facebook) {
            Uri uri = buildShareUri();
            SocialShare.shareToFacebook(this, uri);
        } else if (id == R.id.ll_share_twitter) {
            Uri uri = buildShareUri();
            SocialShare.shareToTwitter(this, uri);
        } else if (id == R.id.ll_share_more) {
            Uri uri = buildShareUri();
            SocialShare.shareMore(this, uri);
        }
    }

    /**
     * Saves the bitmap as the app name plus .jpg (app name Foo gives Foo.jpg) and turns the path
     * into a content URI. Returns null when the bitmap is missing or recycled, when saving returns
     * no path, or when anything throws; the last two cases also show an error toast.
     */
    private Uri buildShareUri() {
        Uri uri = null;
        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                Context context = getApplicationContext();
                String fileName = getResources().getString(R.string.app_name);
                fileName = fileName + ".jpg";
                String path = ImageSaver.save(context, fileName, sourceBitmap);
                if (path == null) {
                    Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                    return null;
                }
                File file = new File(path);
                // The authority must match a provider declared for this package and cover the
                // saved path, or getUriForFile throws and the catch shows the toast.
                String authority = getPackageName() + ".fileprovider";
                uri = FileProvider.getUriForFile(this, authority, file);
            }
        } catch (Exception e) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
        return uri;
    }

    private void showRateIfNeeded() {
        boolean ok = RateHelper.checkRateDialog(this);
        if (!ok) {
            VipManager.isVip();
        }
    }

    // 点击 Preview, 放大到全屏
    private void expandImage() {
        if (previewView == null) {
            return;
        }
        setBarColor(blackColor);
        isExpanded = true;
        // Captured from the view's bounds before any animation, so every later collapse returns to
        // the original frame.
        if (originRect == null) {
            originRect = new Rect(previewView.getLeft(), previewView.getTop(),
                    previewView.getRight(), previewView.getBottom());
        }
        if (fullRect == null) {
            int w = DensityUtil.getScreenWidth(this);
            int h = DensityUtil.getScreenHeight(this);
            fullRect = new Rect(0, 0, w, h);
        }
        PAShareActivity context = this;
        // Starts from the current bounds, not originRect, so it begins wherever the view is now.
        // For 300 ms each frame lays out the view again and fades the overlay in.
        RectAnimator
                .of(new Rect(previewView.getLeft(), previewView.getTop(),
                        previewView.getRight(),
                        previewView.getBottom()), fullRect)
                .setDuration(300)
                .setUpdateListener((animator, rect) -> context.onExpandFrame(animator, rect))
                .start();
    }

    private void onExpandFrame(RectAnimator animator, Rect rect) {
        previewView.layout(rect.left, rect.top, rect.right, rect.bottom);
        // Overlay alpha follows the animation fraction, from 0 at the start to 1 when the preview
        // fills the screen.
        blackAlphaView.setAlpha(animator.getAnimator().getAnimatedFraction());
    }

    // 缩放回来
    private void collapseImage() {
        if (previewView == null) {
            return;
        }
        setBarColor(darkGrayColor);
        isExpanded = false;
        // 原图宽度
        PAImageView.ImageLocation position = previewView.getImageLocation();
        float originImageWidth = position.getBaseMappedWidth();

        float[] origin = position.getBaseMappedTopLeft();
        float[] current = position.getMappedTopLeft();

        float currentImageWidth = position.getMappedWidth();
        // Ratio of the fitted width to the current width. For example, 500 px fitted and 1000 px
        // zoomed gives 0.5, so the image is scaled back down before the frame shrinks.
        float targetScale = originImageWidth / currentImageWidth;

        long delay;
        // Below 0.999 the image is zoomed in, so zoom and pan back together over 200 ms. Otherwise
        // only an offset of at least 1 px is scrolled back, and with no offset there is no wait.
        if (targetScale < 0.999) {
            float[] tran = previewView.interpolatePoint(current, origin, targetScale);

            previewView.zoomAnimated(targetScale, targetScale, tran[0], tran[1], 200);
            delay = 200;
        } else {
            delay = 200;
            float tranX = (origin[0] - current[0]);
            float tranY = (origin[1] - current[1]);

            if (Math.abs(tranX) >= 1 || Math.abs(tranY) >= 1) {
                previewView.scrollByDuration(tranX, tranY, 200);
            } else {
                delay = 0;
            }
        }

        PAShareActivity context = this;
        Handler handler = new Handler();
        // The frame animation waits for the zoom or scroll to finish, so the image is back in
        // place before the bounds shrink.
        handler.postDelayed(() -> context.settleToOrigin(), delay);
    }

    private void settleToOrigin() {
        PAShareActivity context = this;
        RectAnimator.of(new Rect(previewView.getLeft(), previewView.getTop(), previewView.getRight(),
                previewView.getBottom()), originRect).setDuration(200).setUpdateListener((animator, rect) -> context.onSettleFrame(animator, rect)).start();
    }

    private void onSettleFrame(RectAnimator animator, Rect rect) {
        previewView.layout(rect.left, rect.top, rect.right, rect.bottom);
        // The overlay fades the other way, from 1 to 0.
        blackAlphaView.setAlpha(1 - animator.getAnimator().getAnimatedFraction());
    }

    @Override
    public void onBackPressed() {
        if (isExpanded) {
            collapseImage();
            return;
        }
        super.onBackPressed();
    }
}
