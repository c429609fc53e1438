/*
 * Robolectric tests for two effect-list adapters, each fed the catalog that EffectCatalog loads.
 * Each test builds a 200 by 2000 pixel list around an adapter, clicks items, and checks what the
 * listeners received and which marks the rebound items show. Effects are compared by the top-left
 * pixel of their bitmaps, which is why the class runs in native graphics mode.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import effectres.EffectCatalog;
import effectres.EffectRes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photoeditor.photoart.effect.photoedit.libeffect.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<EffectRes> picked = new ArrayList<>();

    /**
     * Every call builds and loads its own catalog.
     */
    private static List<EffectRes> loadCatalog() {
        EffectCatalog catalog = new EffectCatalog();
        catalog.load();
        return catalog.getEffects();
    }

    /**
     * Exact measure specs give the list a definite size; RecyclerView only creates and binds its
     * item views during layout.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 2000);
    }

    /** Clicks the item at the position and returns it as shown afterwards. */
    private View click(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Without an item animator, the change caused by the click is bound directly rather than
        // run as an animation.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        layout(list);
        // The holder is found only because the item was laid out, and the low positions used here
        // fit within the 2000 pixel height.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Laying out again rebinds the clicked item, so the returned view reflects the selection
        // the click made.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int backgroundColor(EffectRes res) {
        // Pixel (0,0) of the effect's bitmap stands in for the effect when two picks are compared.
        return res.loadBitmap(context).getPixel(0, 0);
    }

    @Test
    public void selectorPositionIsTheEditorsPositionMinusTwo() {
        effectlist.EffectAdapter selector = new effectlist.EffectAdapter(context, loadCatalog());
        selector.setOnItemClickListener((item, position) -> picked.add(item));
        EffectAdapter editor = new EffectAdapter(context, loadCatalog());
        editor.setOnItemSelectedListener((position, res) -> picked.add(res));

        click(selector, 1);
        // The editor list has two leading items before the catalog, so its position 3 should pick
        // the same effect as the selector's position 1.
        View editorItem = click(editor, 1 + 2);

        assertEquals(backgroundColor(picked.get(0)), backgroundColor(picked.get(1)));
        // This check rules out the equality passing only because both sides picked the catalog's
        // first effect.
        assertNotEquals(backgroundColor(loadCatalog().get(0)), backgroundColor(picked.get(1)));
        assertEquals(View.VISIBLE, editorItem.findViewById(R.id.selected_view).getVisibility());
    }

    @Test
    public void leadingItemsAreOwnPhotoThenNoEffect() {
        List<Integer> positions = new ArrayList<>();
        EffectAdapter editor = new EffectAdapter(context, loadCatalog());
        editor.setOnItemSelectedListener((position, res) -> {
            positions.add(position);
            picked.add(res);
        });

        // Position 0 is the own-photo item and position 1 is no effect; each reports its own
        // position with a null effect.
        View addPhoto = click(editor, 0);
        View none = click(editor, 1);

        assertEquals(List.of(0, 1), positions);
        assertNull(picked.get(0));
        assertNull(picked.get(1));
        assertEquals(View.VISIBLE, addPhoto.findViewById(R.id.btn_add_photo).getVisibility());
        // The own-photo item shows its add button and never a selection mark, while the no-effect
        // item shows the mark.
        assertEquals(View.GONE, addPhoto.findViewById(R.id.selected_view).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.selected_view).getVisibility());
    }
}
