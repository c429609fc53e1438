package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import effects.TileFilter;

import util.BitmapLoader;
import util.ThreadUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.RatioAdapter;
import photoeditor.photoart.effect.photoedit.libcommon.R;

/**
 * Full-screen crop panel over an editor: the photo under a crop frame ({@link PACropView}), the ratio
 * list (Original = the photo's ratio, Free = the frame's corners can be dragged, fixed ratios), the
 * crop size in pixels, cancel and confirm. The caller adds it to its root view, then calls show.
 */
public class CropView extends FrameLayout {

    public interface CropBarClickListener {
        void onCancel();

        void onConfirm(Bitmap bitmap);
    }

    /** The photo is decoded with its longer side at most this. */
    private static final int MAX_SIZE = 2048;

    private final PACropView cropView;
    private final TextView sizeView;
    private CropBarClickListener listener;

    public CropView(Context context, Uri uri) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.abc_view_cut, this, true);
        // the editor below gets no touches while cropping
        setClickable(true);
        cropView = findViewById(R.id.ucv_content);
        sizeView = findViewById(R.id.tv_crop_wh);
        // Called with the crop size in image pixels after every move, zoom or frame change.
        cropView.getCropImageView().setCropSizeListener((width, height) -> sizeView.setText(width + " x " + height));

        RecyclerView ratioList = findViewById(R.id.list_scale);
        ratioList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RatioAdapter ratioAdapter = new RatioAdapter(context);
        ratioAdapter.setListener(this::onRatioSelected);
        ratioList.setAdapter(ratioAdapter);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                // cropImage returns null until the background load has set the image, so onConfirm
                // can receive null.
                listener.onConfirm(cropView.getCropImageView().cropImage());
            }
        });

        // The application context keeps the background task from holding the activity.
        Context appContext = context.getApplicationContext();
        ThreadUtil.runInBackground(() -> {
            Bitmap bitmap = BitmapLoader.loadBitmap(appContext, uri, MAX_SIZE);
            // View calls must run on the main thread; setImageBitmap also reapplies the current
            // ratio.
            ThreadUtil.runOnMain(() -> cropView.getCropImageView().setImageBitmap(bitmap));
        });
    }

    /** Scale -1 is the photo's own ratio, 0 a free frame. */
    private void onRatioSelected(TileFilter ratio) {
        float scale = ratio.getTileScale();
        // Only 0 turns on corner dragging; a fixed ratio or -1 fixes the frame again.
        cropView.getOverlayView().setFreestyleCropEnabled(scale == 0);
        if (scale != 0) {
            // Free keeps the previous frame as its start. -1 is passed as is, and the image view
            // reads 0 or less as the photo's own ratio.
            cropView.getCropImageView().setTargetAspectRatio(scale);
        }
    }

    public void setOnCropBarClickListner(CropBarClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        setVisibility(VISIBLE);
        setAlpha(0);
        // setListener(null) clears any listener an earlier animation left on this view's animator.
        animate().alpha(1).setDuration(200).setListener(null).start();
    }

    public void dismiss(Activity activity) {
        setVisibility(GONE);
        // Removes itself so a new panel can be added next time.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
