/*
 * Orders MusicItems by musicName with the supplied comparator, which LocalMusicLoader passes as a
 * Chinese-locale Collator.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.Comparator;

class TitleCollatorComparator implements Comparator {
	final Comparator collator;
	final LocalMusicLoader owner;
    TitleCollatorComparator(LocalMusicLoader localmusicloader, Comparator comparator) {
		super();
        owner = localmusicloader;
        collator = comparator;
    }

    public int compareTitles(MusicItem a, MusicItem b) {
        // Only titles are compared, so equal titles give 0 and Arrays.sort, being stable, keeps
        // their earlier order.
        return collator.compare(a.musicName, b.musicName);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareTitles((MusicItem) a, (MusicItem) b);
    }
}
