package com.xiaomi.channel.common.listing.data;

import android.content.Context;

/**
 * Manager of chat data.
 */
public class ChatDataManager extends SingerGroupedSource {
    private static ChatDataManager mSimpleInstance;

    private ChatDataManager(Context context) {
        super(context, 2);
    }

    /**
     * init replaces any earlier instance, so callers holding the old one keep a stale manager.
     */
    public static void init(Context context){
        mSimpleInstance = new ChatDataManager(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static ChatDataManager getInstance() {
        return mSimpleInstance;
    }
}
