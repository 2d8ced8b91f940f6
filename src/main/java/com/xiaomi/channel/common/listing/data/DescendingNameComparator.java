/*
 * Sorts work file names newest first, in descending string order of each name's second id part;
 * LocalWorksLoader parses that part as the work's creation timestamp.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.util.Comparator;

class DescendingNameComparator implements Comparator {
	final LocalWorksLoader owner;
    DescendingNameComparator(LocalWorksLoader loader) {
		super();
        owner = loader;
    }

    public int compareNames(String a, String b) {
        String id1 = MusicStorage.getSecondIdPart(a);
        String id2 = MusicStorage.getSecondIdPart(b);
        // Starting at 1 puts a name with no second part after any name that has one, and two such
        // names also give 1. With parts "200" and "100", -("200".compareTo("100")) is negative, so
        // "200" sorts first. The comparison is by string, not by number.
        int re = 1;
        if (id1 != null) {
            re = id2 == null ? -1 : -id1.compareTo(id2);
        }
        return re;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareNames((String) a, (String) b);
    }
}
