/*
 * Static hooks for a filter panel listener, each given the effect and a progress value; both
 * bodies are empty, so calling them changes nothing.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.ImageEffect;

public abstract class FilterListenerNotifier {

    public static void onFilterPreview(final FilterPanel.FilterListener listener, final ImageEffect filterRes, final int progress) {
    }

    public static void onFilterCommit(final FilterPanel.FilterListener listener,
                                      final ImageEffect filterRes,
                                      final int progress) {
    }

}
