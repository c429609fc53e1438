/*
 * Tests the editor's material panels for filters, frames, backgrounds and blur. Each panel is
 * shown in an editor activity through PanelTestSupport, list rows are tapped, and whatever the
 * panel reports to its listener is recorded. The catalogues are loaded first through
 * MaterialConfig.loadAll or FrameCatalog.initFrames, and expected items are taken from those same
 * lists, so assertSame ties each report to the catalogue entry itself. The background tests also
 * check list behaviour: scrolling to a group must survive a relayout, and a reused row must drop
 * both its old colour and its pending image load.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.drag;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.editor;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.show;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.tapItem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.providers.FrameCatalog;
import app.material.MaterialConfig;
import app.material.MaterialGroup;
import app.ui.adapter.BackgroundAdapter;
import effects.ImageEffect;
import effects.ImageFilter;
import effects.MultiLayerFilter;
import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class MaterialPanelsTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own editor activity.
     */
    private final Activity activity = editor();

    @Test
    public void filterListReportsTheChosenFilterAtStrength90AndNoneForOriginal() {
        MaterialConfig.loadAll(activity);
        List<ImageEffect> chosen = new ArrayList<>();
        FilterPanel panel = show(activity, new FilterPanel(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        panel.setOnFilterListener(new FilterPanel.FilterListener() {
            @Override
            public void onFilterApplied(ImageEffect filterRes) {
                chosen.add(filterRes);
            }

            @Override
            public void onAdjustProgress(ImageEffect filterRes, int progress) {
            }

            @Override
            public void onAdjustFinished(ImageEffect filterRes, int progress) {
            }

            @Override
            public void onContrastTouch(MotionEvent event) {
            }
        });
        // Taps row 2 and then row 0. Row 2 must report the very object at item 1 of filter group 1
        // with strength 90, and row 0 must report null.
        tapItem(panel, R.id.pager_filter, 2);
        tapItem(panel, R.id.pager_filter, 0);

        MaterialGroup film = (MaterialGroup) MaterialConfig.getFilters().get(1);
        assertSame(film.getItems().get(1), chosen.get(0));
        assertEquals(90, chosen.get(0).getStrength());
        assertNull(chosen.get(1));
    }

    @Test
    public void frameListReportsTheChosenFrameAtFullOpacity() {
        FrameCatalog.initFrames();
        List<MultiLayerFilter> chosen = new ArrayList<>();
        FramePanel panel = show(activity, new FramePanel(activity));
        panel.setOnFrameListener(new FramePanel.FrameListener() {
            @Override
            public void onFrameProgress(MultiLayerFilter frameRes, int progress) {
            }

            @Override
            public void onContrastTouch(MotionEvent event) {
            }

            @Override
            public void onFrameSelected(MultiLayerFilter frame) {
                chosen.add(frame);
            }
        });
        // Row 3 must map to frame 3 of the catalogue, reported at opacity 100, and the frame
        // strength bar must become visible.
        tapItem(panel, R.id.list_frame, 3);

        assertSame(FrameCatalog.getFrames().get(3), chosen.get(0));
        assertEquals(100f, chosen.get(0).getOpacity(), 0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.seekbar_adjust_frame_progress).getVisibility());
    }

    @Test
    public void backgroundListReportsTheChosenBackground() {
        MaterialConfig.loadAll(activity);
        List<ImageFilter> chosen = new ArrayList<>();
        BackgroundPanelView panel = show(activity, new BackgroundPanelView(activity, BackgroundPanelView.BgType.SquareBgType));
        // Every reported background is added to chosen, so comparing it with a one-item list also
        // proves there was exactly one report.
        panel.setOnBgListener(chosen::add);
        tapItem(panel, R.id.pager_bg, 2);

        MaterialGroup colors = (MaterialGroup) MaterialConfig.getBackgrounds().get(0);
        assertEquals(Collections.singletonList(colors.getItems().get(2)), chosen);
    }

    @Test
    public void backgroundListKeepsTheChosenGroupAtTheLeftWhenLaidOutAgain() {
        MaterialConfig.loadAll(activity);
        BackgroundPanelView panel = show(activity, new BackgroundPanelView(activity, BackgroundPanelView.BgType.SquareBgType));
        RecyclerView list = panel.findViewById(R.id.pager_bg);
        ((BackgroundAdapter) list.getAdapter()).scrollToGroup((MaterialGroup) MaterialConfig.getBackgrounds().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutParams().width = list.getWidth() / 2;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void backgroundRowRecycledBetweenPhotoAndColourKeepsNeitherTheColourNorTheLoad() {
        MaterialConfig.loadAll(activity);
        BackgroundPanelView panel = show(activity, new BackgroundPanelView(activity, BackgroundPanelView.BgType.SquareBgType));
        RecyclerView list = panel.findViewById(R.id.pager_bg);
        // Binds one holder by hand three times to mimic recycling. It binds position 0, then the
        // position equal to the colour group's item count, then 0 again.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ImageView icon = row.itemView.findViewById(R.id.icon);
        int firstPhoto = ((MaterialGroup) MaterialConfig.getBackgrounds().get(0)).getItems().size();
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, firstPhoto);
        // After the holder is rebound from a colour row to a photo row, the icon must have no
        // background left. After it goes back to a colour row, no Glide target tag may remain on
        // it.
        assertNull(icon.getBackground());

        list.getAdapter().bindViewHolder(row, 0);
        assertNull(icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void normalBlurReportsTheBackgroundBlurred() throws Exception {
        // black left half, white right half
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLACK);
            }
        }
        // A synchronized list is used because the blur result may be added from another thread
        // while the loop below polls it.
        List<ImageFilter> results = Collections.synchronizedList(new ArrayList<>());
        FuncBlurView panel = show(activity, new FuncBlurView(activity, Collections.singletonList(photo), BackgroundPanelView.BgType.SquareBgType));
        panel.setOnFuncBlurViewListener(new FuncBlurView.FuncBlurViewListener() {
            @Override
            public void onBlurResult(ImageFilter imageFilter) {
                results.add(imageFilter);
            }

            @Override
            public void onBlurProcessing() {
            }

            @Override
            public void onBlurPrepared() {
            }
        });
        // Drags the blur size bar fully to the right, then waits up to five seconds for a result,
        // running the main looper every 20 ms.
        drag(panel.findViewById(R.id.seekbar_change_blur_size), 1f);
        long end = SystemClock.uptimeMillis() + 5000;
        while (results.isEmpty() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap blurred = results.get(0).tileBitmap(activity, 100, 100);
        // Tiles the result at 100 by 100 and reads the red channel at x 50, where black (0) meets
        // white (255). A blur mixes the two there, so only a value strictly between 40 and 215
        // passes.
        int edge = Color.red(blurred.getPixel(50, 50));
        assertTrue("grey at the edge: " + edge, edge > 40 && edge < 215);
        // The source pixel at x 49 must still be black, which shows the blur did not change the
        // input photo in place.
        assertEquals(Color.BLACK, photo.getPixel(49, 50));
    }
}
