/*
 * Robolectric tests for four editor panels: adjust, glitch, border and scale. Each panel is shown
 * in a bare activity through PanelTestSupport and driven only by taps and drags. The checks read
 * the values that the panel hands to its listener, not the panel's internal state. In most tests
 * the listener appends every report to a list and the test checks the last entries, because a
 * single drag can report more than once.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.drag;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.editor;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.show;
import static photoeditor.photoart.effect.photoedit.libcommon.ui.PanelTestSupport.tapItem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.editor.providers.ColorPalette;
import effects.EffectFilter;
import effects.IntensityFilter;
import effects.TileFilter;
import filter.ContrastParam;
import filter.EffectGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own fresh
     * activity.
     */
    private final Activity activity = editor();

    @Test
    public void adjustSliderSetsTheChosenParameterAndSnapsBackAtNeutral() throws Exception {
        List<EffectGroup> groups = new ArrayList<>();
        AdjustPanelView panel = show(activity, new AdjustPanelView(activity));
        panel.setOnAdjustListener(new AdjustPanelView.OnAdjustListener() {
            @Override
            public void onAdjustChanged(EffectGroup effectGroup, boolean added) {
                groups.add(effectGroup);
            }

            @Override
            public void onCompareTouch(MotionEvent event) {
            }
        });
        tapItem(panel, R.id.adjust_list, 1); // contrast: 0..2 on a bar centred at 50
        View bar = panel.findViewById(R.id.double_seekbar_adjust_progress);
        int progress = drag(bar, 0.8f);

        // Only the last report matters, because a drag sends down, move and up events and each of
        // them may report.
        EffectGroup group = groups.get(groups.size() - 1);
        ContrastParam contrast = (ContrastParam) group.getFilters().get(0);
        // The contrast value is read from the private field declared on GPUImageContrastFilter.
        // The cast and the reflective read only work because ContrastParam is a subclass of that
        // filter.
        Field value = GPUImageContrastFilter.class.getDeclaredField("contrast");
        value.setAccessible(true);
        // Worked example: a drag to progress 80 expects a contrast of 80 / 50 = 1.6 and a label of
        // "30", the distance from the centre.
        assertEquals(progress / 50f, value.getFloat(contrast), 1e-4);
        assertEquals(String.valueOf(progress - 50), ((TextView) bar.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_contrast).getVisibility());

        // Progress 50 is the neutral point. The test expects the panel to take the contrast filter
        // out, which leaves the same group object empty.
        drag(bar, 0.5f);
        assertTrue(group.isEmpty());
    }

    @Test
    public void glitchListReportsTheChosenEffectAndNoneForOriginal() {
        List<EffectFilter> chosen = new ArrayList<>();
        GlitchPanel panel = show(activity, new GlitchPanel(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        panel.setOnGlitchListener(new GlitchPanel.GlitchListener() {
            @Override
            public void onGlitchSelected(EffectFilter selectedGlitch) {
                chosen.add(selectedGlitch);
            }

            @Override
            public void onGlitchAdjustProgress(EffectFilter selectedGlitch, int progress) {
            }

            @Override
            public void onGlitchAdjustFinished(EffectFilter selectedGlitch, int progress) {
            }

            @Override
            public void onContrastTouch(MotionEvent event) {
            }
        });
        tapItem(panel, R.id.list_glitch, 2);
        // Position 0 comes after position 2 here, so the first report is an effect and the second
        // is the null that position 0 sends.
        tapItem(panel, R.id.list_glitch, 0);

        assertEquals("GB", chosen.get(0).getDescription());
        assertNull(chosen.get(1));
    }

    @Test
    public void borderPanelReportsWidthAndColour() {
        List<Object> reported = new ArrayList<>();
        FreeStyleFuncBorderView panel = show(activity, new FreeStyleFuncBorderView(activity));
        panel.setOnFreeStyleFuncBorderViewListener(new FreeStyleFuncBorderView.FreeStyleFuncBorderViewListener() {
            @Override
            public void onColorChosen(IntensityFilter filter) {
                reported.add(filter);
            }

            @Override
            public void onWidthChanged(int width) {
                reported.add(width);
            }
        });
        View bar = panel.findViewById(R.id.seekbar_change_border_width);
        int progress = drag(bar, 0.6f);
        tapItem(panel, R.id.border_color_list, 3);

        float density = activity.getResources().getDisplayMetrics().density;
        // The colour tap comes after the drag and so is the last report; the final width is the
        // one just before it. Worked example: progress 60 at density 1 gives (int) (60 * 0.15 +
        // 0.5) = 9 px.
        assertEquals((int) (progress * 0.15f * density + 0.5f), reported.get(reported.size() - 2));
        assertEquals(String.valueOf(progress), ((TextView) bar.findViewById(R.id.txt_progress)).getText().toString());
        // A freshly initialised palette is the reference. This relies on it listing colours in the
        // same order as the panel's list, so that index 3 matches row 3.
        ColorPalette palette = new ColorPalette();
        palette.initColors();
        assertEquals(((IntensityFilter) palette.getColors().get(3)).getColor(),
                ((IntensityFilter) reported.get(reported.size() - 1)).getColor());
    }

    @Test
    public void ratioListReportsTheChosenRatio() {
        List<TileFilter> chosen = new ArrayList<>();
        ScaleView panel = show(activity, new ScaleView(activity));
        // The scale listener has a single method, so a method reference that appends each chosen
        // TileFilter is enough.
        panel.setOnScaleListener(chosen::add);
        tapItem(panel, R.id.list_scale, 2);

        assertEquals(0.8f, chosen.get(0).getTileScale(), 0);
    }
}
