/*
 * Builds a static catalogue of MultiLayerFilter entries, each pointing at an icon and eight layer
 * images inside an asset folder named from its id. initFrames fills the shared list once: a blank
 * MultiLayerFilter first, then ids 1 to 36 in order. Some of these entries are attached to a
 * MaterialGroup that has a key and a lock offset. initFrames returns early when the list already
 * holds entries, so later calls leave it unchanged. The class is abstract and has only static
 * members, so it is used without creating instances.
 */
package app.editor.providers;

import java.util.ArrayList;
import java.util.List;

import app.material.MaterialGroup;

import effects.MultiLayerFilter;

public abstract class FrameCatalog {

    /**
     * Shared across the whole process. It starts as an empty list, so calling getFrames before
     * initFrames returns an empty list rather than null.
     */
    private static List frames = new ArrayList();

    private static void addFrame(int id, boolean isVip, MaterialGroup group) {
        String frameBasePath = "file:///android_asset/frame/F" + id + "/";

        MultiLayerFilter filter = new MultiLayerFilter();
        filter.setLabel(frameBasePath + "icon.png");
        filter.setDescription("F-" + id);
        // setEnabled receives isVip, and every call in initFrames passes false.
        filter.setEnabled(isVip);
        // Null for standalone entries. Grouped entries all receive one shared MaterialGroup
        // object, so a change to that group reaches all of its members.
        filter.setAvailability(group);
        filter.setLayer1Path(frameBasePath + "l_t.png");
        filter.setLayer2Path(frameBasePath + "l_b.png");
        filter.setLayer3Path(frameBasePath + "r_t.png");
        filter.setLayer4Path(frameBasePath + "r_b.png");
        filter.setLayer5Path(frameBasePath + "t_c.png");
        filter.setLayer6Path(frameBasePath + "b_c.png");
        filter.setLayer7Path(frameBasePath + "t_f.png");
        filter.setLayer8Path(frameBasePath + "b_f.png");

        frames.add(filter);
    }

    /**
     * Gets frames.
     *
     * @return the frames
     */
    public static List getFrames() {
        return frames;
    }

    /**
     * Init frames.
     */
    public static void initFrames() {

        // A non-empty list means an earlier call already filled it; returning here keeps entries
        // from being added twice.
        if (frames != null && frames.size() > 0) {
            return;
        }

        frames = new ArrayList();

        // This blank entry has no label or layer paths. Because it occupies index 0 and ids follow
        // without gaps, the list index equals the id for entries 1 to 36.
        frames.add(new MultiLayerFilter());

        addFrame(1, false, null);
        addFrame(2, false, null);
        addFrame(3, false, null);
        addFrame(4, false, null);
        addFrame(5, false, null);

        //材料分组
        MaterialGroup group6 = new MaterialGroup();
        // Each group object is fully configured before its members are added, and the same object
        // is then passed to each member.
        group6.setKey("frame_group1");
        group6.setLockOffset(4);
        addFrame(6, false, group6);
        addFrame(7, false, group6);
        addFrame(8, false, group6);
        addFrame(9, false, group6);

        addFrame(10, false, null);

        //材料分组
        MaterialGroup group11 = new MaterialGroup();
        group11.setKey("frame_group2");
        group11.setLockOffset(4);
        addFrame(11, false, group11);
        addFrame(12, false, group11);
        addFrame(13, false, group11);
        addFrame(14, false, group11);

        addFrame(15, false, null);

        //材料分组
        MaterialGroup group16 = new MaterialGroup();
        group16.setKey("frame_group3");
        group16.setLockOffset(4);

        addFrame(16, false, group16);
        addFrame(17, false, group16);
        addFrame(18, false, group16);
        addFrame(19, false, group16);

        addFrame(20, false, null);

        //材料分组
        MaterialGroup group21 = new MaterialGroup();
        group21.setKey("frame_group4");
        group21.setLockOffset(5);
        addFrame(21, false, group21);
        addFrame(22, false, group21);
        addFrame(23, false, group21);
        addFrame(24, false, group21);
        addFrame(25, false, group21);

        addFrame(26, false, null);
        addFrame(27, false, null);

        MaterialGroup group28 = new MaterialGroup();
        group28.setKey("frame_group5");
        group28.setLockOffset(5);

        addFrame(28, false, group28);
        addFrame(29, false, group28);
        addFrame(30, false, group28);
        addFrame(31, false, group28);
        addFrame(32, false, group28);
        // Id 33 is standalone; group28 covers only ids 28 to 32.
        addFrame(33, false, null);

        MaterialGroup group34 = new MaterialGroup();
        group34.setKey("frame_group6");
        group34.setLockOffset(4);

        // Ids 34 to 36 close the list, so after initFrames the list holds 37 entries.
        addFrame(34, false, group34);
        addFrame(35, false, group34);
        addFrame(36, false, group34);
    }
}
