/*
 * Holds one singer-grouped source for the whole process. The constructor is private, so init is
 * the only way to create one, and getInstance only hands back that object.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

/**
 * Female singers: singer_type 0 rows whose sex is female; the sibling of MaleSingerSource.
 */
public class FemaleSingerSource extends SingerGroupedSource {
    private static FemaleSingerSource mSimpleInstance;

    private FemaleSingerSource(Context context) {
        // Passes 2 to SingerGroupedSource where MaleSingerSource passes 1; everything else comes
        // from the superclass.
        super(context, 2);
    }

    /**
     * init replaces any earlier instance, so callers holding the old one keep a stale manager.
     */
    public static void init(Context context){
        mSimpleInstance = new FemaleSingerSource(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static FemaleSingerSource getInstance() {
        return mSimpleInstance;
    }
}
