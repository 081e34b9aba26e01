package com.garvovex.tcmlive.project.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A list item that can be shown in groups (by day or by month). The grouping state is set locally,
 * not read from JSON.
 */
public abstract class IGrouped implements MultiItemEntity {

    private boolean dispose;        // groupTitle 已计算
    private String groupTitle;
    private boolean groupFirst;
    private boolean groupLast;

    /**
     * The time the item is grouped by, in seconds.
     */
    public abstract long getGroupTime();

    @Override
    public int getItemType() {
        // Every grouped item uses the same view type, 0.
        return 0;
    }

    public boolean isDispose() {
        return dispose;
    }

    public void setDispose(boolean dispose) {
        this.dispose = dispose;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isGroupFirst() {
        return groupFirst;
    }

    public void setGroupFirst(boolean groupFirst) {
        this.groupFirst = groupFirst;
    }

    public boolean isGroupLast() {
        return groupLast;
    }

    public void setGroupLast(boolean groupLast) {
        this.groupLast = groupLast;
    }

    /**
     * Groups items by day in place: each item gets a "yyyy-MM-dd" title and the first/last flags
     * of its day. hasItems is the list already shown (or null); its last element decides whether
     * the first new item continues that day, and its group-last flag is corrected.
     */
    public static void groupedByDay(List<? extends IGrouped> items, List<? extends IGrouped> hasItems) {
        IGrouped lastItem = null;
        if (hasItems != null && !hasItems.isEmpty()) {
            lastItem = hasItems.get(hasItems.size() - 1);
        }
        // Uses the device's time zone, so one item can fall on different days on different
        // devices.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (int index = 0; index < items.size(); ++index) {
            IGrouped item = items.get(index);
            // A title is worked out once per item. A later call reuses it, and a changed group
            // time does not update it.
            if (!item.isDispose()) {
                // Seconds to milliseconds in long arithmetic: 1,700,000,000 becomes
                // 1,700,000,000,000.
                item.setGroupTitle(format.format(new Date(item.getGroupTime() * 1000)));
                item.setDispose(true);
            }
            // Items must already be in time order. A day interrupted by another day starts a
            // second group.
            boolean groupFirst = lastItem == null || !item.getGroupTitle().equals(lastItem.getGroupTitle());
            item.setGroupFirst(groupFirst);
            // For now, only the last new item closes a group. The next call fixes this if the
            // following page continues the same day.
            item.setGroupLast(index == items.size() - 1);
            if (lastItem != null) {
                // The previous item closes its group exactly when this item opens a new one. With
                // hasItems, this also updates the last row already shown.
                lastItem.setGroupLast(groupFirst);
            }
            lastItem = item;
        }
    }
}
