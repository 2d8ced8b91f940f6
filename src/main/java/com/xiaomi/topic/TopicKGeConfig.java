/*
 * Single shared callback that forwards each update's path, with the caller's Context, to
 * StatLogger.postStat.
 */
package com.xiaomi.topic;

import android.content.Context;

import com.xiaomi.channel.common.kge.KgeCallback;

class TopicKGeConfig implements KgeCallback {
    /**
     * Created when the class loads, so get() never returns null.
     */
    private static final TopicKGeConfig instance = new TopicKGeConfig();

    static TopicKGeConfig get() {
        return instance;
    }

    @Override
    public void onUpdate(Context context, String path) {
        StatLogger.postStat(context, path);
    }
}
