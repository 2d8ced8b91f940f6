/*
 * Keys each topic on the songs tab by its createTime, so two topics created at the same time share
 * one key.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.KeyResolver;
import com.xiaomi.topic.data.Topic;

class SongsItemIdProvider implements KeyResolver {
    final MibaSongsTabActivity activity;

    SongsItemIdProvider(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getKey(Topic arg0) {
        return arg0.createTime;
    }
}
