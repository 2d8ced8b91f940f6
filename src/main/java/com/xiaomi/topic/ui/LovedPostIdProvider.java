/*
 * Resolves each topic's key to its likeTime value, so loved posts are keyed by the time they were
 * liked.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.KeyResolver;
import com.xiaomi.topic.data.Topic;

class LovedPostIdProvider implements KeyResolver {
    final MyLovedPostsActivity host;

    LovedPostIdProvider(MyLovedPostsActivity host) {
        this.host = host;
    }

    @Override
    public long getKey(Topic topic) {
        return topic.likeTime;
    }
}
