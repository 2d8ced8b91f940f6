/*
 * Orders Accompany objects by descending musicId, as mergeItems in AccompanyLoader requires. For
 * example, ids 7 and 3 compare as -1, so 7 sorts first.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.Comparator;

import com.xiaomi.kge.lyrics.Accompany;

class MusicIdComparator implements Comparator {

    final AccompanyLoader owner;

    MusicIdComparator(AccompanyLoader loader) {
        owner = loader;
    }

    public int compareByIdDesc(Accompany left, Accompany right) {
        return left.musicId > right.musicId ? -1 :
                (left.musicId == right.musicId ? 0 : 1);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareByIdDesc((Accompany) left, (Accompany) right);
    }

}
