/*
 * Shared base for every filter type, carrying a key, a label, a description, an enabled flag and a
 * MaterialGroup availability. Subclasses add their own settings; this class only stores these
 * values and answers two context-taking checks from them.
 */
package effects;

import app.material.MaterialGroup;

import android.content.Context;

public abstract class Filter {

    private MaterialGroup availability;
    private String description;
    private boolean enabled;
    private String key;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public MaterialGroup getAvailability() {
        return availability;
    }

    /**
     * Returns the stored flag as set by setEnabled.
     */
    public boolean isEnabled(Context context) {
        return enabled;
    }

    /**
     * True only when an availability group is set and its isUnlockExpired check passes for this
     * context; with no group this is always false.
     */
    public boolean isAvailable(Context context) {
        return availability != null && availability.isUnlockExpired(context);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAvailability(MaterialGroup availability) {
        this.availability = availability;
    }

}
