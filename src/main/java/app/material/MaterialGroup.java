/*
 * Describes one material group parsed from the config: its name, key, count, lock settings and
 * data URL, plus the effect items the loaders attach. Two values are computed lazily and then
 * cached. The first is the source type, derived from whether dataUrl points into android_asset.
 * The second is the cache path under the app's files directory. resolvePath uses them to give the
 * folder that item file names are appended to, and applyLockState enables items once the list is
 * filled.
 */
package app.material;

import effects.Filter;

import util.PrefsHelper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaterialGroup {
    private String bannerUrl;
    private int count;
    private String groupDescribe;
    private boolean groupLock;
    private int[] groupLockItems;
    private String groupName;
    private String iconUrl;
    private List items = new ArrayList();
    private String key;
    private int lockOffset;
    private int position;
    private String previewUrl;
    private String dataUrl;
    private String cachePath;
    private int sourceType = -1;

    private String resolveCachePath(Context context) {
        // The path is built from the group name on the first call, so renaming the group later
        // does not change it.
        if (this.cachePath == null)
            this.cachePath = context.getFilesDir().getAbsolutePath() + File.separator + getGroupName() + File.separator + "Content";
        return this.cachePath;
    }

    public int getCount() {
        return this.count;
    }

    public String getDataUrl() {
        return this.dataUrl;
    }

    /**
     * Returns null when the item list is null or empty; getLastItem behaves the same way.
     */
    public Filter getFirstItem() {
        if (this.items != null)
            if (this.items.size() > 0)
                return (Filter) this.items.get(0);
        return null;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public int[] getGroupLockItems() {
        return this.groupLockItems;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getKey() {
        return this.key;
    }

    public int getPosition() {
        return this.position;
    }

    public Filter getLastItem() {
        if (this.items != null) {
            if (this.items.size() > 0) {
                List list = this.items;
                return (Filter) list.get(list.size() - 1);
            }
        }
        return null;
    }

    public String resolvePath(android.content.Context context) {
        // Asset groups use dataUrl itself as the folder. Other groups use the cache path, for
        // example <filesDir>/Retro/Content for a group named Retro.
        if (getSourceType() == 0)
            return getDataUrl();
        return resolveCachePath(context);
    }

    // 0 = bundled asset, 1 = downloaded content
    public int getSourceType() {
        // -1 means the type has not been derived yet, and a null dataUrl counts as downloaded.
        // Once set, the value sticks, so a later setDataUrl does not change it unless
        // setSourceType is called.
        if (this.sourceType == -1) {
            if (this.dataUrl != null && this.dataUrl.startsWith("file:///android_asset")) {
                this.sourceType = 0;
            } else
                this.sourceType = 1;
        }
        return this.sourceType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setLockOffset(int lockOffset) {
        this.lockOffset = lockOffset;
    }

    public List getItems() {
        return this.items;
    }

    public void applyLockState() {
        if (this.items == null)
            return;
        // A locked group enables every item. Otherwise only the items at the 0-based indices in
        // groupLockItems are enabled, so [0, 2] on three items enables the first and third, which
        // are img1 and img3 in the loaders' 1-based file names.
        if (isGroupLock()) {
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext())
                ((Filter) iterator.next()).setEnabled(true);
        } else {
            int lockItems[] = getGroupLockItems();
            if (lockItems != null)
                if (lockItems.length > 0) {
                    int length = lockItems.length;
                    int index = 0;
                    while (index < length) {
                        int itemIndex = lockItems[index];
                        // Indices below 0, or at or beyond the item count, are skipped without
                        // error.
                        if (itemIndex >= 0)
                            if (itemIndex < this.items.size())
                                ((Filter) this.items.get(itemIndex)).setEnabled(true);
                        index++;
                    }
                }
        }
    }

    public boolean isGroupLock() {
        return this.groupLock;
    }

    // An unlock lasts one day.
    public boolean isUnlockExpired(android.content.Context context) {
        long now = System.currentTimeMillis();
        long unlockTime = PrefsHelper.getLong(context, "unlock_time", this.key);
        // A returned value of -1 counts as expired. Otherwise, an unlock made at time T still
        // holds at exactly T plus 86400000 ms and expires one millisecond later.
        return (unlockTime != -1L) ? ((now - unlockTime > 86400000)) : true;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setGroupLock(boolean groupLock) {
        this.groupLock = groupLock;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setGroupDescribe(String groupDescribe) {
        this.groupDescribe = groupDescribe;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setGroupLockItems(int[] groupLockItems) {
        this.groupLockItems = groupLockItems;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
