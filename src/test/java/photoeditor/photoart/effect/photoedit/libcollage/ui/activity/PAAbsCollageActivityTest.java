/*
 * Drives PACollageActivity end to end with solid-colour photos: red, green and blue 60 px PNGs
 * passed in through the selected-media intent extra. Helpers start the activity and wait for the
 * collage to be built, read each cell's bounds, sample the drawn view at cell centres, and feed
 * raw touch events to the view's touch mask. Because photo i always has colour COLORS[i], the
 * sampled colours show which photo sits in which cell. The tests check layout, swapping, border
 * drags, per-photo filter and zoom, and saving by comparing colours and bounds before and after
 * each action.
 */
package photoeditor.photoart.effect.photoedit.libcollage.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.collage.view.CollageImageView;
import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcollage.core.view.PACollageView;
import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;
import photoeditor.photoart.effect.photoedit.ui.PACollageActivity;
import photoeditor.photoart.effect.photoedit.ui.PAShareActivity;
import testsupport.FakeMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAAbsCollageActivityTest {
    /**
     * Index i is both the photo number and its colour, so start can build at most three photos.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Runs every task already due on the main looper without advancing its clock, so delayed work
     * needs idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no photos the activity closes, so the wait ends on isFinishing as well as on a built
     * collage. Each of up to 300 rounds sleeps 10 ms and then runs the looper, about three seconds
     * in all, and the final idle flushes whatever the last round posted.
     */
    private PACollageActivity start(int photos) throws Exception {
        ArrayList<PACollageSource> sources = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            PACollageSource source = new PACollageSource();
            source.setLabel("image/png");
            // FakeMedia supplies a 60 by 60 PNG in the given colour, and that colour is what
            // colorsAtCells later samples.
            source.setImageUri(FakeMedia.png("photo" + i + ".png", 60, 60, COLORS[i]));
            sources.add(source);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PACollageActivity.class)
                .putParcelableArrayListExtra("key_selected_media_items", sources);
        PACollageActivity collage = Robolectric.buildActivity(PACollageActivity.class, intent).setup().get();
        PACollageView view = collage.findViewById(R.id.collage_view);
        for (int i = 0; i < 300 && view.getCollageRes() == null && !collage.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return collage;
    }

    private static List<CollageImageView> cells(PACollageActivity collage) {
        return ((PACollageView) collage.findViewById(R.id.collage_view)).getCollageDrawers();
    }

    // the view's pixels at the middle of each cell
    private static int[] colorsAtCells(PACollageActivity collage) {
        PACollageView view = collage.findViewById(R.id.collage_view);
        // Draws the whole view into an offscreen bitmap. Cell bounds are relative to the collage
        // rect, so each centre is shifted by the rect's left and top before sampling.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        Rect area = view.getCollageRect();
        int[] colors = new int[cells(collage).size()];
        for (int i = 0; i < colors.length; i++) {
            Rect bounds = cells(collage).get(i).getCollageInfo().getBounds();
            colors[i] = shot.getPixel(area.left + bounds.centerX(), area.top + bounds.centerY());
        }
        return colors;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event goes straight to dispatchTouchEvent, bypassing the window, so x and y are in
        // the receiving view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tapCell(PACollageActivity collage, int index) {
        // Cell bounds are used unshifted here, unlike in colorsAtCells, so the touch mask's origin
        // must match the collage rect's.
        Rect bounds = cells(collage).get(index).getCollageInfo().getBounds();
        View touchView = ((PACollageView) collage.findViewById(R.id.collage_view)).getCollageTouchMaskView();
        touch(touchView, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(touchView, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        idle();
    }

    private static List<Rect> bounds(PACollageActivity collage) {
        List<Rect> bounds = new ArrayList<>();
        for (CollageImageView cell : cells(collage)) {
            // Each Rect is copied, so later changes to a cell cannot alter the snapshot used for
            // before-and-after comparisons.
            bounds.add(new Rect(cell.getCollageInfo().getBounds()));
        }
        return bounds;
    }

    @Test
    public void noReadablePhotoShowsTheReselectTipAndCloses() throws Exception {
        // Zero sources leaves nothing to decode, so the activity shows the reselect tip and
        // finishes, and start returns at once because of isFinishing.
        PACollageActivity collage = start(0);
        assertEquals(collage.getString(photoeditor.photoart.effect.photoedit.libcommon.R.string.please_reselect_photo_tip),
                ShadowToast.getTextOfLatestToast());
        assertTrue(collage.isFinishing());
    }

    @Test
    public void laysThreePhotosInThreeCellsAndAnotherTemplateMovesThem() throws Exception {
        PACollageActivity collage = start(3);
        assertArrayEquals(COLORS, colorsAtCells(collage));
        List<Rect> before = bounds(collage);

        // Opens the template list and picks adapter position 1. idleFor then advances the looper
        // clock by 400 ms so that any timed relayout completes.
        collage.findViewById(R.id.btn_template).performClick();
        idle();
        RecyclerView templates = collage.findViewById(R.id.list_template);
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // The bounds must change while each photo stays in its own cell, and each cell view must
        // take on its new width.
        assertNotEquals(before, bounds(collage));
        assertArrayEquals(COLORS, colorsAtCells(collage));
        for (CollageImageView cell : cells(collage)) {
            assertEquals(cell.getCollageInfo().getBounds().width(), cell.getWidth());
        }
    }

    @Test
    public void innerSpacingNarrowsTheCells() throws Exception {
        PACollageActivity collage = start(3);
        Rect before = bounds(collage).get(0);
        collage.findViewById(R.id.btn_adjust).performClick();
        idle();
        View inner = collage.findViewById(R.id.seekbar_change_inner_frame);
        ((SeekBar) inner.findViewById(photoeditor.photoart.effect.photoedit.libcommon.R.id.seekbar)).setProgress(100);
        idle();

        // 60 px between cells instead of 6: the top cell ends 27 px higher
        Rect after = bounds(collage).get(0);
        // Worked example: 60 - 6 = 54 px of extra spacing, shared between the two cells on either
        // side of the gap, gives 27.
        assertEquals(before.bottom - 27, after.bottom);
        assertEquals(after.height(), cells(collage).get(0).getHeight());
    }

    @Test
    public void longPressAndDropSwapsTwoPhotos() throws Exception {
        PACollageActivity collage = start(3);
        Uri first = cells(collage).get(1).getUri();
        View touchView = ((PACollageView) collage.findViewById(R.id.collage_view)).getCollageTouchMaskView();
        Rect from = bounds(collage).get(1);
        Rect to = bounds(collage).get(2);
        touch(touchView, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        // Holding the press for 700 ms of looper time makes it a long press. The first move, at
        // the same point, begins the drag before the second move carries it onto cell 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(touchView, MotionEvent.ACTION_MOVE, from.centerX(), from.centerY());
        touch(touchView, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(touchView, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
        idle();

        // Green and blue trade cells while red stays put, and the URI that was in cell 1 is now in
        // cell 2.
        assertArrayEquals(new int[]{Color.RED, Color.BLUE, Color.GREEN}, colorsAtCells(collage));
        assertEquals(first, cells(collage).get(2).getUri());
    }

    @Test
    public void draggingABorderResizesBothNeighbours() throws Exception {
        PACollageActivity collage = start(3);
        // the first template: one photo on top, two below; the lower left cell's right edge is dragged 20 px
        tapCell(collage, 1);
        List<Rect> before = bounds(collage);
        ViewGroup touchView = ((PACollageView) collage.findViewById(R.id.collage_view)).getCollageTouchMaskView();
        View handle = null;
        // Finds the handle by position alone: the last child of the touch mask whose left edge
        // lies to the right of cell 1's centre.
        for (int i = 0; i < touchView.getChildCount(); i++) {
            View child = touchView.getChildAt(i);
            if (child.getLeft() > before.get(1).centerX()) {
                handle = child;
            }
        }
        // These coordinates are in the handle's own space, so moving from 0 to 20 drags it 20 px
        // to the right.
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 20, 0);
        idle();

        List<Rect> after = bounds(collage);
        // The top cell is untouched, cell 1 grows by 20 px and cell 2 shrinks by the same 20 px
        // from its left side.
        assertEquals(before.get(0), after.get(0));
        assertEquals(before.get(1).right + 20, after.get(1).right);
        assertEquals(before.get(2).left + 20, after.get(2).left);
        assertEquals(after.get(2).width(), cells(collage).get(2).getWidth());
    }

    @Test
    public void filterFromTheSinglePhotoBarAppliesToThatPhotoOnly() throws Exception {
        PACollageActivity collage = start(3);
        tapCell(collage, 1);
        collage.findViewById(R.id.single_photo_edit_view_container)
                .findViewById(photoeditor.photoart.effect.photoedit.libcommon.R.id.btn_filter).performClick();
        idle();
        RecyclerView filters = collage.findViewById(photoeditor.photoart.effect.photoedit.libcommon.R.id.pager_filter);
        // Picks position 2 in the filter list, then waits up to about one second for a filter to
        // reach cell 1.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        for (int i = 0; i < 100 && cells(collage).get(1).getFilterRes() == null; i++) {
            Thread.sleep(10);
            idle();
        }

        assertNotNull(cells(collage).get(1).getFilterRes());
        // The other two cells must stay without a filter, which shows the choice applies to the
        // tapped photo only.
        assertNull(cells(collage).get(0).getFilterRes());
        assertNull(cells(collage).get(2).getFilterRes());
    }

    @Test
    public void zoomInOnTheSinglePhotoBarEnlargesThatPhoto() throws Exception {
        PACollageActivity collage = start(3);
        tapCell(collage, 1);
        float before = cells(collage).get(1).getImageLocation().getMappedWidth();
        collage.findViewById(R.id.single_photo_edit_view_container)
                .findViewById(photoeditor.photoart.effect.photoedit.libcommon.R.id.btn_zoom_in).performClick();
        // Advances the looper clock by 300 ms so that any timed zoom step can finish before the
        // width is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Zoom-in scales the mapped width by 1.07 with half a pixel of slack; for example, a
        // mapped width of 200 must become 214 plus or minus 0.5.
        assertEquals(before * 1.07f, cells(collage).get(1).getImageLocation().getMappedWidth(), 0.5f);
    }

    @Test
    public void aCollageBuiltByUpdateCollageKeepsItsTouchStickerAndDrawingLayers() throws Exception {
        PACollageActivity collage = start(3);
        // A fresh view, not attached to the activity's layout, is built from plain bitmaps and the
        // collage resource currently on screen. The down and up events at 0,0 then run its touch
        // handling before the layer views are checked.
        PACollageView built = new PACollageView(collage, null);
        List<Bitmap> photos = new ArrayList<>();
        for (int color : COLORS) {
            Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            photos.add(photo);
        }
        built.setSrcBitmaps(photos);
        built.updateCollage(((PACollageView) collage.findViewById(R.id.collage_view)).getCollageRes(), Color.WHITE);
        long t = SystemClock.uptimeMillis();
        built.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        built.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));

        assertNotNull(built.getStickerView());
        assertNotNull(built.getGraffitiView());
    }

    @Test
    public void savingWritesAPngOfTheCollageAndOpensTheShareScreen() throws Exception {
        PACollageActivity collage = start(3);
        collage.findViewById(R.id.btn_save).performClick();
        Intent result = null;
        // Saving reports back only after later looper work, so this polls for up to about three
        // seconds for the next started activity.
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(10);
            idle();
            result = shadowOf(collage).getNextStartedActivity();
        }

        assertEquals(PAShareActivity.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("key_share_file_path");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // square, as the collage: the top row red, then green and blue below
        assertEquals(saved.getWidth(), saved.getHeight());
        int w = saved.getWidth();
        // For a saved image of side w, the samples are the top middle (w/2, w/4), the lower left
        // (w/4, 3w/4) and the lower right (3w/4, 3w/4); for w = 1000 these are (500, 250), (250,
        // 750) and (750, 750).
        assertEquals(Color.RED, saved.getPixel(w / 2, w / 4));
        assertEquals(Color.GREEN, saved.getPixel(w / 4, w * 3 / 4));
        assertEquals(Color.BLUE, saved.getPixel(w * 3 / 4, w * 3 / 4));
    }
}
