/*
 * Builds the app's sticker, filter and background catalogues from material_config.json, which it
 * reads through AssetReader. loadAll parses the JSON once and passes each section's array to a
 * loader. Each loader turns the entries into MaterialGroup objects through parseGroups, fills each
 * group with one effect object per numbered file under the group's resolved path, and then applies
 * the group's lock state. The filter and background loaders also insert a built-in group at index
 * 0. The three lists are static and shared, each load replaces them whole, and callers read them
 * through the getters.
 */
package app.material;

import effects.ImageEffect;
import effects.ImageFilter;
import effects.LookupFilter;

import app.util.AssetReader;
import util.BitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MaterialConfig {
    /**
     * Each list holds MaterialGroup objects. The static block and the loaders always assign
     * non-null lists, so the getters never return null, even before loadAll runs.
     */
    private static List backgrounds;
    private static List filters;
    private static List stickers;

    static {
        stickers = new ArrayList();
        backgrounds = new ArrayList();
        filters = new ArrayList();
    }

    /**
     * Returns the live list, not a copy. A reference taken before a later load keeps pointing at
     * the old list, because the loaders assign a new one.
     */
    public static List getBackgrounds() {
        return backgrounds;
    }

    public static List getFilters() {
        return filters;
    }

    public static List getStickers() {
        return stickers;
    }

    /**
     * Parsed groups get positions 1 to n, because the built-in color group is added at index 0
     * afterwards.
     */
    private static void loadBackgrounds(Context context, JSONArray array) {
        backgrounds = parseGroups(context, "Bg", array);
        for (int i = 0; i < backgrounds.size(); i++) {
            MaterialGroup materialGroup = (MaterialGroup) backgrounds.get(i);
            ArrayList items = new ArrayList();
            materialGroup.setItems(items);
            materialGroup.setPosition(i + 1);
            materialGroup.setIconUrl(materialGroup.resolvePath(context) + "/img1.jpg");
            // Image files are numbered from 1 to count. For a downloaded group named "Nature" with
            // count 3, the items point at <filesDir>/Nature/Content/img1.jpg through img3.jpg and
            // get the descriptions N1, N2 and N3.
            for (int j = 1; j <= materialGroup.getCount(); j++) {
                ImageFilter imageFilter = new ImageFilter();
                imageFilter.setBasePath(materialGroup.resolvePath(context) + "/img" + j + ".jpg");
                imageFilter.setLabel(materialGroup.resolvePath(context) + "/img" + j + ".jpg");
                // This takes the first letter of the group name, so group names must be non-empty.
                // optString yields an empty string when group_name is missing, and an empty name
                // throws here.
                imageFilter.setDescription(materialGroup.getGroupName().substring(0, 1) + j);
                imageFilter.setAvailability(materialGroup);
                items.add(imageFilter);
            }
            // This runs after the items are filled, because applyLockState only touches items that
            // are already in the list.
            materialGroup.applyLockState();
        }
        // Built-in solid color backgrounds, placed first.
        MaterialGroup materialGroup2 = new MaterialGroup();
        List colors = new ArrayList();
        // Each color entry has a fixed level value, shares materialGroup2 for availability and is
        // described C1 to C36 in list order.
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1).withAvailability(materialGroup2).withDescription("C1").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1779520).withAvailability(materialGroup2).withDescription("C2").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-3355444).withAvailability(materialGroup2).withDescription("C3").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-5592406).withAvailability(materialGroup2).withDescription("C4").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-8947849).withAvailability(materialGroup2).withDescription("C5").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-11908536).withAvailability(materialGroup2).withDescription("C6").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-16777216).withAvailability(materialGroup2).withDescription("C7").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-2374923).withAvailability(materialGroup2).withDescription("C8").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1064715).withAvailability(materialGroup2).withDescription("C9").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-3249966).withAvailability(materialGroup2).withDescription("C10").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-8045687).withAvailability(materialGroup2).withDescription("C11").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-6516024).withAvailability(materialGroup2).withDescription("C12").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-6594071).withAvailability(materialGroup2).withDescription("C13").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-10014036).withAvailability(materialGroup2).withDescription("C14").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-9807198).withAvailability(materialGroup2).withDescription("C15").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-11189213).withAvailability(materialGroup2).withDescription("C16").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-8956603).withAvailability(materialGroup2).withDescription("C17").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-10078922).withAvailability(materialGroup2).withDescription("C18").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-5608081).withAvailability(materialGroup2).withDescription("C19").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-987545).withAvailability(materialGroup2).withDescription("C20").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-992665).withAvailability(materialGroup2).withDescription("C21").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-14847).withAvailability(materialGroup2).withDescription("C22").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-21998).withAvailability(materialGroup2).withDescription("C23").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-686062).withAvailability(materialGroup2).withDescription("C24").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-626601).withAvailability(materialGroup2).withDescription("C25").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1092762).withAvailability(materialGroup2).withDescription("C26").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1217370).withAvailability(materialGroup2).withDescription("C27").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-1610625).withAvailability(materialGroup2).withDescription("C28").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-64938).withAvailability(materialGroup2).withDescription("C29").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-4335033).withAvailability(materialGroup2).withDescription("C30").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-9067946).withAvailability(materialGroup2).withDescription("C31").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-10566762).withAvailability(materialGroup2).withDescription("C32").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-12918166).withAvailability(materialGroup2).withDescription("C33").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-7284760).withAvailability(materialGroup2).withDescription("C34").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-15631361).withAvailability(materialGroup2).withDescription("C35").build());
        colors.add(new ImageFilter.ImageFilterBuilder().withLevel(-13869658).withAvailability(materialGroup2).withDescription("C36").build());
        // Setting source type 0 explicitly stops getSourceType from deriving 1 from this group's
        // null dataUrl.
        materialGroup2.setSourceType(0);
        materialGroup2.setGroupName("Color");
        materialGroup2.setIconUrl("file:///android_asset/bg/color/group_icon.png");
        materialGroup2.setKey("BgColor");
        materialGroup2.setPosition(0);
        materialGroup2.setItems(colors);
        // Inserting at index 0 shifts the parsed groups to indices 1 to n, which matches the
        // positions set above.
        backgrounds.add(0, materialGroup2);
    }

    /**
     * Filter groups get positions 1 to n. A "None" group holds a single "Original" effect, has the
     * key filter_none, takes position 0 and is inserted at index 0 at the end.
     */
    private static void loadFilters(Context context, JSONArray array) {
        filters = parseGroups(context, "Filter", array);
        MaterialGroup materialGroup = new MaterialGroup();
        materialGroup.setPosition(0);
        materialGroup.setGroupName("None");
        List noneItems = new ArrayList();
        ImageEffect imageEffect = new ImageEffect();
        imageEffect.setDescription("Original");
        imageEffect.setAvailability(materialGroup);
        noneItems.add(imageEffect);
        materialGroup.setItems(noneItems);
        materialGroup.setKey("filter_none");
        for (int i = 0; i < filters.size(); i++) {
            MaterialGroup materialGroup2 = (MaterialGroup) filters.get(i);
            materialGroup2.setPosition(i + 1);
            ArrayList items = new ArrayList();
            materialGroup2.setItems(items);
            // The group icon is loaded once and shared as the mask of every effect in the group.
            Bitmap icon = BitmapLoader.load(context, materialGroup2.resolvePath(context) + "/group_icon.png");
            // The "Original" effect borrows the first parsed group's icon; when no groups were
            // parsed, its mask is never set.
            if (i == 0) {
                imageEffect.setMask(icon);
            }
            for (int j = 1; j <= materialGroup2.getCount(); j++) {
                ImageEffect imageEffect2 = new ImageEffect();
                // Lookup files are numbered from 1. The description uses a hyphen, so a group
                // named "Retro" gives R-1, R-2 and so on, which again needs a non-empty name.
                imageEffect2.setPath(materialGroup2.resolvePath(context) + "/lookup" + j + ".png");
                // The label is the group's icon URL from the JSON and is the same for every item,
                // unlike the per-item path labels used for stickers and backgrounds.
                imageEffect2.setLabel(materialGroup2.getIconUrl());
                imageEffect2.setDescription(materialGroup2.getGroupName().substring(0, 1) + "-" + j);
                imageEffect2.setAvailability(materialGroup2);
                imageEffect2.setMask(icon);
                items.add(imageEffect2);
            }
            materialGroup2.applyLockState();
        }
        filters.add(0, materialGroup);
    }

    /**
     * Sections load in the order stickers, filters, backgrounds. A missing section key makes
     * optJSONArray return null, so parseGroups yields an empty list and that section holds only
     * its built-in group, if it has one. If the text is not a JSON object, the constructor throws,
     * the exception is printed and all three lists keep their previous contents.
     */
    public static void loadAll(Context context) {
        String content = AssetReader.readAsset(context, "material_config.json");
        try {
            JSONObject json = new JSONObject(content);
            loadStickers(context, json.optJSONArray("sticker"));
            loadFilters(context, json.optJSONArray("filter"));
            loadBackgrounds(context, json.optJSONArray("bg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticker groups get no position and no built-in group. Each group gets count LookupFilter
     * items pointing at img1.png through img<count>.png under the resolved path.
     */
    private static void loadStickers(Context context, JSONArray array) {
        stickers = parseGroups(context, "Sticker", array);
        Iterator iterator = stickers.iterator();
        while (iterator.hasNext()) {
            MaterialGroup materialGroup = (MaterialGroup) iterator.next();
            ArrayList items = new ArrayList();
            materialGroup.setItems(items);
            for (int i = 1; i <= materialGroup.getCount(); i++) {
                LookupFilter lookupFilter = new LookupFilter();
                lookupFilter.setLookupPath(materialGroup.resolvePath(context) + "/img" + i + ".png");
                lookupFilter.setLabel(materialGroup.resolvePath(context) + "/img" + i + ".png");
                lookupFilter.setAvailability(materialGroup);
                items.add(lookupFilter);
            }
            materialGroup.applyLockState();
        }
    }

    /**
     * Builds one MaterialGroup per array element and returns an empty list for a null array.
     * Missing fields fall back to the org.json defaults: count 0 (so the group gets no items),
     * empty strings and an unlocked group. The key joins the prefix and the name, so "Sticker" and
     * "Cute" give Sticker_Cute.
     */
    private static List parseGroups(Context context, String prefix, JSONArray array) {
        int i = 0;
        List groups = new ArrayList();
        if (array != null) {
            try {
                while (i < array.length()) {
                    // getJSONObject throws if an element is not an object. The catch below then
                    // ends parsing and returns the groups built so far.
                    JSONObject json = array.getJSONObject(i);
                    MaterialGroup materialGroup = new MaterialGroup();
                    materialGroup.setCount(json.optInt("count"));
                    materialGroup.setDataUrl(json.optString("data_url"));
                    materialGroup.setGroupName(json.optString("group_name"));
                    materialGroup.setGroupLock(json.optBoolean("group_lock"));
                    materialGroup.setGroupDescribe(json.optString("group_describe"));
                    materialGroup.setBannerUrl(json.optString("group_banner_url"));
                    materialGroup.setPreviewUrl(json.optString("group_preview_url"));
                    materialGroup.setIconUrl(json.optString("group_icon_url"));
                    materialGroup.setKey(prefix + "_" + materialGroup.getGroupName());
                    JSONArray lockItems = json.optJSONArray("group_lock_items");
                    // A missing or empty group_lock_items array leaves groupLockItems null.
                    // Entries that are not numbers become 0 through optInt.
                    if (!(lockItems == null || lockItems.length() <= 0)) {
                        int[] indices = new int[lockItems.length()];
                        for (int j = 0; j < indices.length; j++) {
                            indices[j] = lockItems.optInt(j);
                        }
                        materialGroup.setGroupLockItems(indices);
                    }
                    groups.add(materialGroup);
                    i++;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return groups;
    }
}
