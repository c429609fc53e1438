/*
 * Static hooks for a glitch panel listener, given the effect and a progress value; both bodies are
 * empty, so calls change nothing.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.EffectFilter;

public abstract class GlitchListenerNotifier {

    public static void onGlitchPreview(GlitchPanel.GlitchListener listener, EffectFilter glitchRes, int progress) {
    }

    public static void onGlitchCommit(GlitchPanel.GlitchListener listener, EffectFilter glitchRes, int progress) {
    }
}
