/*
 * Process-wide instance of the grouped singer source with singerType 3. init must run before
 * getInstance, which returns null until then.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

public class SingerIndexSource extends SingerGroupedSource {
    private static SingerIndexSource instance;

    private SingerIndexSource(Context context) {
        super(context, 3);
    }

    public static void init(Context context) {
        instance = new SingerIndexSource(context);
    }

    public static SingerIndexSource getInstance() {
        return instance;
    }
}
