/*
 * Clears all entries of the topic cache and then notifies KgeManager; the two methods differ only
 * in calling onSync or onPause afterwards.
 */
package com.xiaomi.topic.manager;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.topic.data.TopicCacheManager;

public abstract class CacheCleaner {
    public static void clearCacheAndStat()
    {
        TopicCacheManager.getInstance().removeAll();
        KgeManager.onSync();
    }

    public static void clearCacheAndLog()
    {
        TopicCacheManager.getInstance().removeAll();
        KgeManager.onPause();
    }
}
