/*
 * Keys news topics by their createTime, so two topics with the same creation time resolve to the
 * same key.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.KeyResolver;
import com.xiaomi.topic.data.Topic;

class NewsItemIdProvider implements KeyResolver {

    final FreshNewsActivity activity;

    NewsItemIdProvider(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getKey(Topic topic) {
        return topic.createTime;
    }    
    
}
