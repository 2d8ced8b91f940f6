/*
 * Comparator for sorting BackgroundItem objects by their size field; any other element type makes
 * compare throw ClassCastException.
 */
package com.xiaomi.channel.common.controls;

import java.util.Comparator;

/**
 * Orders background items by size, largest first.
 */
class ItemComparator implements Comparator {
    final BackgroundSelectActivity activity;

    ItemComparator(BackgroundSelectActivity activity) {
        this.activity = activity;
    }
    
    public int compareByCount(BackgroundItem item1, BackgroundItem item2) {
        // Example: sizes 5, 9, 2 sort to 9, 5, 2. Equal sizes return 0, so a stable sort such as
        // Collections.sort keeps their order.
        return (item1.size > item2.size) ? -1 : ((item1.size == item2.size) ? 0 : 1);
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByCount((BackgroundItem) arg0, (BackgroundItem) arg1);
    }
}
