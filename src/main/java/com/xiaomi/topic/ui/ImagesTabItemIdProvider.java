/*
 * Keys each topic on the images tab by its createTime, so two topics created at the same time
 * share one key.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.KeyResolver;
import com.xiaomi.topic.data.Topic;

class ImagesTabItemIdProvider implements KeyResolver {
    final MibaImagesTabActivity activity;

    ImagesTabItemIdProvider(final MibaImagesTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getKey(Topic item) {
        return item.createTime;
    }
}
