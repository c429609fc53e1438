package effectres;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects in assets/effect, in the order the selector and the editor both show them (the
 * selector's position is the editor's index).
 */
public class EffectCatalog {
    private static final String EFFECT_DIR = "file:///android_asset/effect/";
    /**
     * The order here is the index shared by selector and editor. Inserting a name shifts every
     * later effect.
     */
    private static final String[] EFFECT_NAMES = {"e1", "e2", "e3"};

    private final List<EffectRes> effects = new ArrayList<>();

    public void load() {
        // Clearing first keeps a repeated call to load() from listing effects twice.
        effects.clear();
        for (String name : EFFECT_NAMES) {
            // Each effect folder must hold bg.png, overlay.png and icon.png.
            String dir = EFFECT_DIR + name + "/";
            effects.add(new EffectRes(dir + "bg.png", dir + "overlay.png", dir + "icon.png"));
        }
    }

    public List<EffectRes> getEffects() {
        return effects;
    }
}
