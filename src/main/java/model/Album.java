package model;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;

/**
 * A folder of the device's photos (or the "all" album) as the pickers list it.
 */
public class Album {
    private final String name;
    /**
     * Mutable; the loader fills it in place through getMedia, newest first.
     */
    private final List<PAMedia> media = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PAMedia> getMedia() {
        return media;
    }
}
