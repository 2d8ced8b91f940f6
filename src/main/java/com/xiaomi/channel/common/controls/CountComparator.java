/*
 * Comparator for rows held as Object arrays that orders them by the Integer at index 2, largest
 * first.
 */
package com.xiaomi.channel.common.controls;

import java.util.Comparator;

class CountComparator implements Comparator {
    CountComparator(PhoneContactsListActivity a) {
        this.activity = a;
    }

    public int compareCounts(Object[] lhs, Object[] rhs) {
        Integer c1 = (Integer)lhs[2];
        Integer c2 = (Integer)rhs[2];

        // Larger counts sort first: comparing 5 with 3 returns -1, so the row with 5 comes before
        // the row with 3, and equal counts return 0.
        if (c1.intValue() < c2.intValue()) {
            return 1;
        } else if (c1.intValue() > c2.intValue()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCounts((Object[])lhs, (Object[])rhs);
    }

    final PhoneContactsListActivity activity;
}
