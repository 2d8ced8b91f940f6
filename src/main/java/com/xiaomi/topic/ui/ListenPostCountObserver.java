/*
 * Player listener that starts a ListenPostCountUpdateTask for its post each time the player begins
 * loading. It reports the fixed name listen_post_count_observer.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListenerAdapter;
import com.xiaomi.topic.data.Topic;

public class ListenPostCountObserver extends PlayerListenerAdapter {

    private final Context context;
    private String observerName;
    private final Topic post;

    public ListenPostCountObserver(Context context1, Topic post1) {
        observerName = "listen_post_count_observer";
        context = context1;
        post = post1;
    }

    @Override
    public String getName() {
        return observerName;
    }

    @Override
    public void onLoadingStarted(KMusicPlayer kmusicplayer) {
        (new ListenPostCountUpdateTask(context, post)).execute(new Void[0]);
    }
}
