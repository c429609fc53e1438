/*
 * Checks EffectFilter: createFilter builds the filter class that matches each effect type and maps
 * the effect's offset onto that filter's strength. process delivers its result to a callback on
 * the main thread and hands back the same bitmap when called again with the same input.
 */
package effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.filter.GlitchFilter;
import app.filter.ShaderToyFilter;
import effect.EffectLayer;
import gl.BulgeFilter;
import gl.EmbossFilter;
import gl.GaussianBlurFilter;
import gl.MosaicEffect;
import gl.MotionBlurFilter;
import gl.SmoothToonFilter;
import gl.SwirlFilter;
import gl.ZoomBlurFilter;
import sketch.SketchFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every type gets the same glitch shader path, so the Shader type has a path to load.
     */
    private EffectLayer create(EffectFilter.EffectType type) {
        return new EffectFilter.EffectBuilder().withType(type)
                .withShaderPath("file:///android_asset/glitch/glitch_rgb.data").build().createFilter(context);
    }

    @Test
    public void createFilterBuildsTheFilterTheTypeNames() {
        // Sketch and ColorSketch both build a SketchFilter; every other type here builds a class
        // of its own.
        assertTrue(create(EffectFilter.EffectType.Shader) instanceof ShaderToyFilter);
        assertTrue(create(EffectFilter.EffectType.Emboss) instanceof EmbossFilter);
        assertTrue(create(EffectFilter.EffectType.Pixel) instanceof MosaicEffect);
        assertTrue(create(EffectFilter.EffectType.SmoothToon) instanceof SmoothToonFilter);
        assertTrue(create(EffectFilter.EffectType.Swirl) instanceof SwirlFilter);
        assertTrue(create(EffectFilter.EffectType.ZoomBlur) instanceof ZoomBlurFilter);
        assertTrue(create(EffectFilter.EffectType.MotionBlur) instanceof MotionBlurFilter);
        assertTrue(create(EffectFilter.EffectType.GlitchCam) instanceof GlitchFilter);
        assertTrue(create(EffectFilter.EffectType.Sketch) instanceof SketchFilter);
        assertTrue(create(EffectFilter.EffectType.ColorSketch) instanceof SketchFilter);
        assertTrue(create(EffectFilter.EffectType.BulgeDistortion) instanceof BulgeFilter);
        assertTrue(create(EffectFilter.EffectType.GaussianBlur) instanceof GaussianBlurFilter);
    }

    @Test
    public void createFilterMapsTheOffsetOntoTheFiltersStrength() {
        EffectFilter effect = new EffectFilter.EffectBuilder().withType(EffectFilter.EffectType.Emboss).build();
        // An offset of 0.25 has to come out as an emboss intensity of exactly 1.
        effect.setOffset(0.25f);
        EmbossFilter emboss = (EmbossFilter) effect.createFilter(context);
        assertEquals(1f, emboss.getFilter().getIntensity(), 1e-6f);
    }

    @Test
    public void processDeliversOnTheMainThreadAndReusesTheResultForTheSameInput() throws Exception {
        EffectFilter effect = new EffectFilter.EffectBuilder().withType(EffectFilter.EffectType.Swirl)
                .withIntensity(0.5f).build();
        Bitmap input = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        List<Bitmap> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // The callback records the bitmap and the thread it ran on, so the assertions can check
        // where the result was delivered.
        effect.process(context, input, result -> {
            results.add(result);
            threads.add(Thread.currentThread());
        });
        // process works asynchronously. This waits up to 500 × 10 ms, about 5 s, and idles the
        // main looper each time so that a posted callback gets to run, stopping as soon as a
        // result arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        // The output keeps the input's 4 × 3 size.
        assertEquals(4, results.get(0).getWidth());
        assertEquals(3, results.get(0).getHeight());

        // No waiting happens here. The result is already there right after the call, and it is the
        // same Bitmap instance, so the first result was kept and reused for the same input.
        effect.process(context, input, results::add);
        assertEquals(2, results.size());
        assertSame(results.get(0), results.get(1));
    }
}
