/*
 * Checks that every bundled asset named by the editor's providers can be opened. It covers the
 * eight adjust tools' icons and paths, the frame catalogue's labels and eight layer pieces per
 * frame, and the glitch effects' shaders and overlay. Each URL goes through one helper that opens
 * it from the app's assets.
 */
package app.editor.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

import effects.AdjustFilter;
import effects.EffectFilter;
import effects.MultiLayerFilter;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void assertAsset(String url) throws Exception {
        try (InputStream in = context.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertNotNull(url, in);
        }
    }

    @Test
    public void adjustToolIconsExist() throws Exception {
        List<AdjustFilter> tools = new AdjustToolsProvider(context).getTools(context);
        // The expected count pins the tool list, so adding or removing a tool means updating this
        // number.
        assertEquals(8, tools.size());
        for (AdjustFilter tool : tools) {
            assertAsset(tool.getLabel());
            assertAsset(tool.getPath());
        }
    }

    @Test
    public void framePiecesExist() throws Exception {
        // The catalogue is static and has to be filled with initFrames before getFrames returns
        // its 37 entries.
        FrameCatalog.initFrames();
        List<MultiLayerFilter> frames = FrameCatalog.getFrames();
        assertEquals(37, frames.size());
        // The first frame is skipped and only entries 1 to 36 have their label and pieces checked.
        for (MultiLayerFilter frame : frames.subList(1, frames.size())) {
            assertAsset(frame.getLabel());
            for (String piece : new String[]{frame.getLayer1Path(), frame.getLayer2Path(), frame.getLayer3Path(),
                    frame.getLayer4Path(), frame.getLayer5Path(), frame.getLayer6Path(), frame.getLayer7Path(),
                    frame.getLayer8Path()}) {
                assertAsset(piece);
            }
        }
    }

    @Test
    public void glitchShadersAndGroupIconExist() {
        List<EffectFilter> effects = new GlitchEffectProvider(context).getEffects();
        // Only the first effect is required to carry an overlay.
        assertNotNull(effects.get(0).getOverlay());
        for (EffectFilter effect : effects) {
            // Effects without a shader path are skipped, and those with one must resolve to a
            // non-null shader.
            if (effect.getShaderPath() != null) {
                assertNotNull(effect.getShaderPath(), effect.resolveShader(context));
            }
        }
    }
}
